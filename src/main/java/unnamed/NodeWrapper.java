/*
 * Thin comparable wrapper around a NodeData value; ordering, equality, string form and the index,
 * count and depth accessors all delegate to the held data.
 */
package unnamed;

@SuppressWarnings({"OverlyCoupledClass", "ClassTooDeepInInheritanceTree"})
public final class NodeWrapper implements Comparable<NodeWrapper> {
    public NodeData data;

    // prepare runs before the lookup and is empty, so data is simply the store's entry for the
    // schema's key.
    public NodeWrapper(NodeStore xmlutils, NodeSchema schemautils) {
        prepare(xmlutils, schemautils);
        data = xmlutils.lookup(schemautils.getKey());
    }

    // A null name becomes an empty one, so data is never null after this constructor.
    public NodeWrapper(final String nodename) {
        if (nodename == null) {
            data = new NodeData("");
        } else {
            data = new NodeData(nodename);
        }
    }

    public NodeWrapper() {
        this("");
    }

    public void prepare(NodeStore xmlutils, NodeSchema schemautils) {

    }

    @Override
    public String toString() {
        return data.toString();
    }

    @Override
    public int compareTo(final NodeWrapper o) {
        return data.compareTo(o.data);
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof NodeWrapper) && data.equals(((NodeWrapper) o).data);
    }

    // A constant hash keeps equal wrappers in one bucket even after setData swaps the data that
    // equals compares.
    @Override
    public int hashCode() {
        return 42;
    }

    public short getShortAt(int idx) {
        return data.entryAt(idx).getShort();
    }

    public int getIntAt(int idx) {
        return data.entryAt(idx).getInt();
    }

    public String getName() {
        return data.getName();
    }

    public int count() {
        return data.getCount();
    }

    public int depth() {
        return data.getDepth();
    }

    public void setData(NodeData value) {
        data = value;
    }
}
