/*
 * Immutable singly linked cell that pairs a type reference with the node that follows it.
 */
package app.dispatch2;

public final class ListNode {
    public final ListNode next;
    public final nodes.KotlinTypeRef value;

    public ListNode(nodes.KotlinTypeRef typeRef, ListNode nextNode) {
        this.value = typeRef;
        this.next = nextNode;
    }
}
