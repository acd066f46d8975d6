/*
 * Keeps a doubly linked list of ints inside one flat int array, three ints per node: the value,
 * then the array offsets of the previous and next nodes. Nodes always fill slots 0 to length-1.
 * Inserting writes the new node at slot length and links it in; removing moves the last slot into
 * the freed one and repairs its links. head and tail hold slot numbers, while links hold offsets,
 * which are slot times three.
 */
package jet.util;

import java.util.NoSuchElementException;

public class intChain {

  static int sizePerNode = 3;
  public static int DEFAULT_SIZE = 10;
  public static int DEFAULT_CAPACITYINCREMENT = 10;
  /**
   * Offsets of the previous and next links within a node.
   */
  public static int prev = 1;
  public static int next = 2;

  private int length = 0;
  private int[] nodes;

  private int head = 0;
  private int tail = 0;
  private int capacityIncrement;

  public final synchronized int capacity() {
    return nodes.length / sizePerNode;
  }

  /**
   * Searches slots in storage order, not list order, and returns the array offset of the first
   * match or -1.
   */
  private int posOfValue(int element) {
    int i;
    int pos = -1;
    for (i=0; i<length * sizePerNode; i += sizePerNode) {
         if (nodes[i] == element) {
         pos = i;
         break;
         }
    }
    return pos;
  }

  private void capacityInc() {
    int[] oldnodes = nodes;
    nodes = new int[oldnodes.length +
                                  capacityIncrement * sizePerNode];
    System.arraycopy(oldnodes, 0, nodes, 0, oldnodes.length);
  }

  public String toString() {
    int i, jj;
    String str = "";
    for (i=0; i<length; i++) {
     jj = i * sizePerNode;
     str += "[" + i + "," + nodes[jj] + "," + nodes[jj + prev] + "," + nodes[jj + next] + "]";
    }
    return str;
  }

  public intChain(int initialCapacity, int capacityIncrement) {
    this.capacityIncrement = capacityIncrement;
    nodes = new int[initialCapacity * sizePerNode];
  }

  public intChain(int initialCapacity) {
    this(initialCapacity, DEFAULT_CAPACITYINCREMENT);
  }

  public intChain() {
    this(DEFAULT_SIZE, DEFAULT_CAPACITYINCREMENT);
  }

  /**
   * An index of -1 or length appends at the tail, 0 links before the head, and any other index
   * links before the node reached by walking from head; an index above length throws. The first
   * element needs no links because it sits in slot 0, where head and tail point.
   */
  public synchronized void insertElementAt(int element, int index) {
    if (index > length)
    throw new ArrayIndexOutOfBoundsException(index + " >= " +
                                                             length);

    if (length == 0) {
    nodes[0] = element;
    } else {
        // Full when every slot is used; growth adds capacityIncrement nodes and copies the old
        // array.
        if (length == nodes.length / sizePerNode) capacityInc();
        int curPosition = length * sizePerNode;
        nodes[curPosition] = element;

        if (index != -1 && index != length) {
          if (index == 0) {
          int tempPosition = head * sizePerNode;
          nodes[curPosition + next] = tempPosition;
          nodes[tempPosition + prev] = curPosition;
          head = length;
          } else {
            int basePosition = posOfIndex(index);
            int prevPosition = nodes[basePosition + prev];
            nodes[curPosition + prev] = prevPosition;
            nodes[curPosition + next] = basePosition;
            nodes[prevPosition + next] = curPosition;
            nodes[basePosition + prev] = curPosition;
          }

        } else {        //the end
        int tempPosition = tail * sizePerNode;
        nodes[curPosition + prev] = tempPosition;
        nodes[tempPosition + next] = curPosition;
        tail = length;
        }

      }
      length += 1;
  }

  public synchronized int removeLastElement() {
    if (length == 0) throw new NoSuchElementException();

    return removeElementAtPos(tail * sizePerNode);
  }

  public synchronized boolean removeElement(int obj) {
    int curPosition = posOfValue(obj);
    if (curPosition != -1) {
      removeElementAtPos(curPosition);
      return true;
    }
    return false;
  }

  /**
   * Follows next offsets from head, so the result is in list order, unlike toString, which prints
   * slots in storage order as slot, value, prev, next.
   */
  public synchronized int[] elements() {
    int[] elements = new int[length];
    int curPosition = head * sizePerNode;
    for (int i=0; i<length; i++) {
      elements[i] = nodes[curPosition];
      curPosition = nodes[curPosition + next];
    }
     return elements;
  }

  public final synchronized int size() {
    return length;
  }

  public void addElement(int element) {
    insertElementAt(element, -1);
  }

  public synchronized int lastElement() {
    if (length == 0) throw new NoSuchElementException();
    return nodes[tail * sizePerNode];
  }

  public synchronized int firstElement() {
    if (length == 0) throw new NoSuchElementException();
    return nodes[head * sizePerNode];
  }

  public synchronized int removeFirstElement() {
    if (length == 0) throw new NoSuchElementException();
    return removeElementAtPos(head * sizePerNode);
  }

  private int posOfIndex(int index) {
    int i;
    int curPosition = head * sizePerNode;
    for(i=0; i<index; i++) {
        curPosition = nodes[curPosition + next];
    }
    return curPosition;
  }

  private int removeElementAtPos(int curPosition) {

    int temp = nodes[curPosition];
    if (length == 1) {
    } else {
      int tempPosition = (length - 1) * sizePerNode;
      int headPosition = head * sizePerNode;
      int tailPosition = tail * sizePerNode;

      // Unlink first: a removed head or tail only moves head or tail along its link, and a middle
      // node joins its two neighbours.
      if (curPosition == headPosition) {        //head
      headPosition = nodes[curPosition + next];
      head = headPosition / sizePerNode;

      } else if (curPosition == tailPosition){  //tail
      tailPosition = nodes[curPosition + prev];
      tail = tailPosition / sizePerNode;

      } else {
        nodes[nodes[curPosition + prev] + next] = nodes[curPosition + next];
        nodes[nodes[curPosition + next] + prev] = nodes[curPosition + prev];
      }

      // move the last stored node into the freed slot
      if ( curPosition != tempPosition)  {
        nodes[curPosition] = nodes[tempPosition];
        nodes[curPosition+1] = nodes[tempPosition + 1];
        nodes[curPosition+2] = nodes[tempPosition + 2];

        if (tempPosition == headPosition) {        //head
        if (tempPosition != tailPosition) {
          nodes[nodes[curPosition + next] + prev] = curPosition;
          head = curPosition / sizePerNode;

        } else {  //head == tail
          head = tail = curPosition / sizePerNode;
        }

      } else if (tempPosition == tailPosition){  //tail
        if (tempPosition != headPosition) {
          nodes[nodes[curPosition + prev] + next] = curPosition;
          tail = curPosition / sizePerNode;

        } else {  //head == tail
          head = tail = curPosition / sizePerNode;
        }

      } else {
        nodes[nodes[curPosition + next] + prev] = curPosition;
        nodes[nodes[curPosition + prev] + next] = curPosition;
      }

      }
    }
    // With one element nothing is relinked; dropping the count alone empties the list, and slot 0
    // is reused next.
    length--;
    return temp;
  }

  public synchronized int removeElementAt(int index) {
    if (index >= length)
    throw new ArrayIndexOutOfBoundsException(index + " >= " +
                                                             length);
    int curPosition = posOfIndex(index);
    return removeElementAtPos(curPosition);
  }
}
