package jet.datastream;

import guitools.toolkit.Unit;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.util.VersionControlable;

/**
 * This class represents a picture element extend from JRVisiableResult in the JReport.
 */
public class DSPicture extends JRVisiableResult {
	private int stretchHeight;

	public DSPicture() {
		stretchHeight = 0;
	}

	protected void readProperties( DataInput in, DSDataStreamable dataStream) throws IOException {
		super.readProperties( in, dataStream);
		stretchHeight = in.readInt();
		if( in instanceof VersionControlable ) {
			VersionControlable def = ( VersionControlable)in;
			// older streams store the height in pixels
			if( def.getVersion() < 5 && def.getVersion() != 0 )
				stretchHeight = Unit.convertPixelToUnit( stretchHeight);
		}
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		out.writeInt(stretchHeight);
	}

	/**
	 * 4 bytes for the stretch height int.
	 */
	protected int propLength() {
		int length = super.propLength();
		length += 4;

		return length;
	}

	/**
	 * Sets the stretch height of this picture.
	 * @param stretchHeight the height of this pictrue
	 */
	public void setStretchHeight( int stretchHeight ) {
		this.stretchHeight = stretchHeight;
	}

	/**
	 *  Gets the height of this picture.
	 * @return the height of this picture
	 */
	public int getStretchHeight( ) {
		return this.stretchHeight;
	}

	/**
	 * Duplicates this object to The specified DSPicture.
	 * The original object is treated as read only, and  is not changed.
     * @param r the object which this object is duplicated to
     * @return the object which is duplicated.
	 */
	public DSPicture dup( DSPicture r) {
		super.dup( r);
		r.stretchHeight = stretchHeight;
		return r;
	}

	/**
	 * Duplicates this object. The original object is treated
     * as read-only, and is not changed.
     * @return a duplicate object.
	 */
	 public Object clone() {
		 return dup( new DSPicture());
	 }
}
