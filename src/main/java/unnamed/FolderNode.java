/*
 * Directory-style ProtocolRecord that owns an ordered list of child records and refuses two
 * children with the same label. add keeps the name set and the child list in step. Both iterator
 * and childIterator walk the children in insertion order.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"ClassTooDeepInInheritanceTree", "OverlyCoupledClass"})
public class FolderNode extends ProtocolRecord implements ProductItemMarker, Iterable<ProtocolRecord> {
    /**
     * Children
     */
    public List<ProtocolRecord> children = new ArrayList<>();

    /**
     * The set of child names
     */
    public Set<String> names = new HashSet<>();

    /**
     * Creates a folder with the supplied name.
     *
     * @param name name of the folder
     */

    public FolderNode(final String name) {
        // A folder built from a name starts empty, with checksum and length 0 and type and status
        // bytes 1.
        setLabel(name);
        setChecksum(0);
        setType((byte) 1);
        setLength(0);
        setStatus((byte) 1);
    }

    /**
     * Reads the record from the byte buffer.
     *
     * @param i The index passed to the record
     * @param buf The buffer as an array of bytes
     */
    public FolderNode(final int i, final byte[] buf, final int psibNum) {
        // Parsing is left to the superclass; the child list and name set start empty and fill only
        // through add.
        super(i, buf, psibNum);
    }

    @Override
    public boolean isComplete() {
        return true;
    }

    @Override
    public Iterator<ProtocolRecord> iterator() {
        return childIterator();
    }

    /**
     * add a child component
     *
     * @param child The child to be added
     */

    public void add(final ProtocolRecord child) throws IOException {
        final String name = child.getLabel();

        // A duplicate throws before either collection changes; a null child fails on getLabel.
        if (names.contains(name)) {
            throw new IOException("Duplicate name \"" + name + "\"");
        }
        names.add(name);
        children.add(child);
    }

    /**
     * return an Iterator over our children
     *
     * @return an Iterator over our children
     */
    public Iterator<ProtocolRecord> childIterator() {
        return children.iterator();
    }
}
