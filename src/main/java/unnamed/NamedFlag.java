/*
 * Immutable pair of a name and a flag saying whether the name is quoted; toString shows the class
 * name with the name in brackets, in single quotes when quoted.
 */
package unnamed;

@SuppressWarnings("InstanceVariableOfConcreteClass")
public class NamedFlag {

    /**
     * 名
     */
    public final String name;

    public final boolean quoted;

    /**
     * Constructs a NamedFlag with the supplied name and quoting flag.
     */
    public NamedFlag(String name, boolean quoted) {
        this.name = name;
        this.quoted = quoted;
    }

    public String getName() {
        return name;
    }

    public boolean isQuoted() {
        return quoted;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer(64);
        sb.append(NamedFlag.class.getName()).append(" [");
        // Example: name x with quoted true gives unnamed.NamedFlag ['x'].
        if (quoted) {
            sb.append("'").append(name).append("'");
        } else {
            sb.append(name);
        }
        sb.append("]");
        return sb.toString();
    }
}
