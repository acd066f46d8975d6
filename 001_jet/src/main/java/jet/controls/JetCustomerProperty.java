package jet.controls;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyEditor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Types;

/**
 * JetCustomerProperty is an property that allows user use their own customert editor and serializable object.
 * (customerproperty suport save and restore on databse)
 */
public class JetCustomerProperty extends JetProperty implements BytedProperty {
	String editor;

	public void set(String v) {
		// set and setValue fire no change event. Only setEditor does.
		value = v;
	}

	public String get() {
		return value == null ? "" : value.toString();
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * return the human readable string of value
	 */
	public String toString() {
		return get();
	}

	public JetCustomerProperty() {
	}

	public JetCustomerProperty(JetObject parent, String pname) {
		super(parent, pname);
	}

	public int[] getMatchingSqlType() {
		return new int[] { Types.OTHER };
	}

	/**
	 * We store editor name  in the begin of source. And then store serailizable object.
	 * So we can restore the object when we don't know what editor use to edit the data.
	 */
	public byte[] toByteArray() {
		// Layout: the editor class name as UTF (empty if none), then a flag that is true when
		// value is null, then the serialized value only when it is non-null. setByteArray reads
		// the fields back in the same order.
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeUTF(editor == null ? "" : editor);
			boolean tag = value == null;
			oos.writeBoolean(tag);
			if (!tag)
				oos.writeObject(value);
			oos.close();
			return baos.toByteArray();
		}
		catch (IOException ex) {
			// Any write failure, such as a value that cannot be serialized, gives an empty array.
			return new byte[0];
		}
	}

	public void setByteArray(byte[] value) {
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(value);
			ObjectInputStream ois = new ObjectInputStream(bais);
			editor = ois.readUTF();
			boolean tag = ois.readBoolean();
			// When the null flag is set, the current value is left as it was. A read failure part
			// way through keeps whatever fields were already read.
			if (!tag)
				this.value = ois.readObject();
			ois.close();
		}
		catch (Exception e) {
		}
	}

	public PropertyEditor getEditor() {
		try {
			// editor must name a PropertyEditor class with a public no-argument constructor. Any
			// failure, including a null editor, returns null.
			return (PropertyEditor) Class.forName(editor).newInstance();
		}
		catch (Exception e) {
			return null;
		}
	}

	public void setEditor(String editor) {
		String oldeditor = this.editor;
		this.editor = editor;
		propertyChanged(new PropertyChangeEvent(this, name, oldeditor, this.editor));
	}

	public Object getObject() {
		return value;
	}
}
