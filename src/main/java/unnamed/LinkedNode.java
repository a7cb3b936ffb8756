/*
 * Singly linked node holding four int edges and a Bounds reference, with a recursive lookup of the
 * last node in its chain.
 */
package unnamed;

public class LinkedNode {
    public LinkedNode next;

    public int left;
    public int right;
    public int top;
    public int bottom;

    public Bounds bounds;

    public LinkedNode getNext() {
        return next;
    }

    public LinkedNode getTail() {
        LinkedNode tail = findTail(this);


        return tail;
    }

    /**
     * Recurses along next until a node has none; a lone node returns itself.
     */
    public final LinkedNode findTail(LinkedNode node){
        if(node.getNext() != null){
            return findTail(node.getNext());
        }else {
            return node;
        }
    }
    // 将node设置为原点节点的next节点
    public void setNext(LinkedNode next) {
        this.next = next;
    }
}
