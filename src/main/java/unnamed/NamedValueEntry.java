/*
 * A Property that also holds a NamedFlag value; appendTo writes the superclass text, a colon and
 * the value's name, in single quotes when isQuoted is true, giving :x or :'x'. A null value makes
 * appendTo throw.
 */
package unnamed;

/**
 * A PROPERTY where value is a NAME
 */

public class NamedValueEntry
        extends Property
{
    public NamedFlag value;

    public NamedValueEntry(final String option, final NamedFlag name, final NamedFlag value)
    {
        super(option, name);
        this.value = value;
    }

    @Override
    public void appendTo(final StringBuffer buffer)
    {
        super.appendTo(buffer);
        buffer.append(':');
        if (value.isQuoted())
        {
            buffer.append("\'").append(value.getName()).append("\'");
        }
        else
        {
            buffer.append(value.getName());
        }
    }

    public NamedFlag getValue() { return value; }
}
