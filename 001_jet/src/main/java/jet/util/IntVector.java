/*
 * Holds ints in elementData, of which only the first elementCount slots are live; every add and
 * insert goes through ensureCapacity, which replaces the array with a larger copy when it is full.
 * Index checks compare only against elementCount, and removals shift the later values down. clone
 * and getAllElements hand out copies of the array, so they share no storage with this vector.
 */
package jet.util;

/**
 * A growable array of int, in the manner of java.util.Vector.
 */
public class IntVector implements Cloneable {
	protected int[] elementData;
	protected int elementCount;
	/**
	 * Amount added to the array length on each growth; 0 or less makes the length double instead.
	 */
	protected int capacityIncrement;

	public IntVector(int initialCapacity, int capacityIncrement) {
		elementData = new int[initialCapacity];
		this.capacityIncrement = capacityIncrement;
	}

	public IntVector(int initialCapacity) {
		this(initialCapacity, 0);
	}

	public IntVector() {
		this(10);
	}

	private void ensureCapacity(int minCapacity) {
		if (minCapacity > elementData.length) {
			// Grows by capacityIncrement, or doubles when it is 0.
			int newCapacity = elementData.length + (capacityIncrement > 0 ? capacityIncrement : elementData.length);
			// The max covers a step too small for the request, e.g. an empty array with increment
			// 0 grows by 0 + 0 = 0, so the new length becomes minCapacity, 1.
			int[] newData = new int[Math.max(newCapacity, minCapacity)];
			System.arraycopy(elementData, 0, newData, 0, elementCount);
			elementData = newData;
		}
	}

	public int size() {
		return elementCount;
	}

	public boolean isEmpty() {
		return elementCount == 0;
	}

	public void setSize(int newSize) {
		ensureCapacity(newSize);
		// When shrinking, the dropped slots are set to 0; when growing, ensureCapacity has already
		// made room.
		for (int i = newSize; i < elementCount; i++)
			elementData[i] = 0;
		elementCount = newSize;
	}

	public void trimToSize() {
		if (elementCount < elementData.length) {
			int[] newData = new int[elementCount];
			System.arraycopy(elementData, 0, newData, 0, elementCount);
			elementData = newData;
		}
	}

	public int elementAt(int index) {
		if (index >= elementCount)
			throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
		return elementData[index];
	}

	public int firstElement() {
		return elementAt(0);
	}

	public int lastElement() {
		return elementAt(elementCount - 1);
	}

	public void setElementAt(int value, int index) {
		if (index >= elementCount)
			throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
		elementData[index] = value;
	}

	public void addElement(int value) {
		ensureCapacity(elementCount + 1);
		elementData[elementCount++] = value;
	}

	/**
	 * Adds all values of v; with unique true a value already held is not added again.
	 */
	public void addElements(IntVector v, boolean unique) {
		for (int i = 0; i < v.elementCount; i++) {
			// contains also sees values added earlier in this loop, so a value repeated inside v
			// is added only once.
			if (!unique || !contains(v.elementData[i]))
				addElement(v.elementData[i]);
		}
	}

	public void insertElementAt(int value, int index) {
		ensureCapacity(elementCount + 1);
		// Shifts the values from index to the end one slot right to open the gap; arraycopy
		// handles the overlap.
		System.arraycopy(elementData, index, elementData, index + 1, elementCount - index);
		elementData[index] = value;
		elementCount++;
	}

	public void removeElementAt(int index) {
		if (index >= elementCount)
			throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
		// Shifts the values after index one slot left over it, e.g. [4, 7, 9] with index 0 becomes
		// [7, 9].
		System.arraycopy(elementData, index + 1, elementData, index, elementCount - index - 1);
		elementCount--;
	}

	/**
	 * Removes the first occurrence of the value; false when it is not held.
	 */
	public boolean removeElement(int value) {
		int i = indexOf(value);
		if (i < 0)
			return false;
		removeElementAt(i);
		return true;
	}

	public void removeAllElements() {
		// Only resets the count; the array keeps its length and old values.
		elementCount = 0;
	}

	public int indexOf(int value) {
		for (int i = 0; i < elementCount; i++)
			if (elementData[i] == value)
				return i;
		return -1;
	}

	public boolean contains(int value) {
		return indexOf(value) >= 0;
	}

	/**
	 * @return a copy of the held values, size() long
	 */
	public int[] getAllElements() {
		int[] ret = new int[elementCount];
		System.arraycopy(elementData, 0, ret, 0, elementCount);
		return ret;
	}

	/**
	 * @return a copy with its own array
	 */
	public Object clone() {
		try {
			IntVector v = (IntVector) super.clone();
			// super.clone copies the field itself, so without this both vectors would share and
			// change one array.
			v.elementData = elementData.clone();
			return v;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("[");
		for (int i = 0; i < elementCount; i++)
			sb.append(i == 0 ? "" : ", ").append(elementData[i]);
		return sb.append("]").toString();
	}
}
