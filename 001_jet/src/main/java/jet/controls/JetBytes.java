package jet.controls;

import java.beans.PropertyChangeEvent;
import java.sql.Types;

/**
 * JetBytes is a property object that stores a byte[] value.
 * note: If set String value, it change String to array of byte.
 */
public class JetBytes extends JetProperty implements BytedProperty {
	public void set(byte value[]) {
		setValue(value);
	}

	/**
	 * convert string to byte array and set
	 */
	public void set(String value) {
		set(value == null ? null : value.getBytes());
	}

	private void setValue(byte value[]) {
		Object old = this.value;
		isnull = (value == null);
		// A null argument marks the property null but stores an empty array, so value itself is
		// never null. get() then returns defval.
		this.value = isnull ? new byte[0] : value;
		propertyChanged(new PropertyChangeEvent(this, name, old, this.value));
		propertyChanged();
	}

	public byte[] get() {
		return (byte[]) (isnull ? defval : value);
	}
	/**
	 * convert internal byte[] value to string
	 */
	public String toString() {
		// Decodes with the platform default charset, the same one set(String) encodes with.
		return new String(toByteArray());
	}

	public JetBytes() {
	}

	public JetBytes(JetObject parent, String pname) {
		super(parent, pname);
		value = new byte[0];
		defval = new byte[0];
	}

	public JetBytes(JetObject parent, String pname, byte defval[]) {
		super(parent, pname);
		value = new byte[0];
		// A null default becomes an empty array, so get() on a null property returns empty rather
		// than null.
		this.defval = (defval == null ? new byte[0] : defval);
	}

	public int[] getMatchingSqlType() {
		return new int[] { Types.LONGVARBINARY };
	}

	public byte[] toByteArray() {
		return get();
	}

	public void setByteArray(byte[] value) {
		setValue(value);
	}
}
