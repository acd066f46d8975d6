package guitools.toolkit;

import jet.util.IntVector;

/**
 * A last-in first-out stack of int.
 */
public class IntStack extends IntVector {

	/**
	 * Returns the item pushed.
	 */
	public int push(int item) {
		addElement(item);
		return item;
	}

	/**
	 * @return the top item, which is removed; throws when the stack is empty
	 */
	public int pop() {
		// peek() throws on an empty stack before anything is removed.
		int item = peek();
		removeElementAt(elementCount - 1);
		return item;
	}

	public int peek() {
		if (elementCount == 0)
			throw new java.util.EmptyStackException();
		return elementData[elementCount - 1];
	}

	public boolean empty() {
		return elementCount == 0;
	}

	public int getSize() {
		return elementCount;
	}

	public void clear() {
		removeAllElements();
	}
}
