/*
 * Chain node for IntKeyHashtable; clone shares the value and recursively copies the rest of the
 * chain.
 */
package jet.util;

class IntKeyHashNode {
  int key;
  Object value;
  IntKeyHashNode next;
  
  protected Object clone() {
    IntKeyHashNode n = new IntKeyHashNode();
    n.key = this.key;
    n.value = this.value;
    n.next = (this.next != null) ? (IntKeyHashNode) this.next.clone() : null;
    return n;
  }
}
