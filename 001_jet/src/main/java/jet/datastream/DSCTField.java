/*
 * Extends an other-field with integer x and y coordinates stored after the inherited properties.
 * It also checks for a Text property, which, when present, supplies the text and marks the field
 * as not a db field. Reading skips the coordinates for stream versions 1 through 8, while writing
 * always emits them, and propLength adds their 8 bytes.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.connect.DbValue;
import jet.util.Propertiable;
import jet.util.VersionControlable;

public class DSCTField extends DSOtherField {
	public int xCoord;
	public int yCoord;

	public DSCTField() {
	}

	protected void readProperties(DataInput in, DSDataStreamable doc)
			throws IOException {
		super.readProperties(in, doc);
		int v = ((VersionControlable) in).getVersion();
		// Version 0 is read like the newer format; other versions below 9 carry no coordinates and
		// leave both fields unchanged.
		if (v >= 9 || v == 0) {
			xCoord = in.readInt();
			yCoord = in.readInt();
		}
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		out.writeInt(xCoord);
		out.writeInt(yCoord);
	}

	public void setValue(DbValue value) {
		// An existing value object is updated in place through set, so every holder of that object
		// sees the change; a null argument drops the value.
		if (this.value == null) {
			if (value != null) {
				this.value = value;
			}
		} else if (value != null) {
			this.value.set(value);
		} else {
			this.value = null;
		}
	}

	protected int propLength() {
		int len = super.propLength();
		len += 8;
		return len;
	}

	public DSCTField duplicate() {
		DSCTField f = new DSCTField();
		f.setTemplate(template);
		f.setTemplateIndex(getTemplateIndex());
		f.xCoord = xCoord;
		f.yCoord = yCoord;
		f.width = width;
		f.height = height;
		// The value object is shared with the new field, not copied.
		f.value = value;
		return f;
	}

	/**
	 * A field without a Text property is a db field.
	 */
	public boolean isDBField() {
		Propertiable prop = getPropertyByName("Text");
		if (prop != null)
			return false;
		return true;
	}

	public DSCTField dup(DSCTField field) {
		super.dup(field);
		field.xCoord = xCoord;
		field.yCoord = yCoord;
		return field;
	}

	public Object clone() {
		return dup(new DSCTField());
	}

	public String getText() {
		Propertiable prop = getPropertyByName("Text");
		if (prop != null)
			return (String) prop.getObject();
		return super.getText();
	}
}
