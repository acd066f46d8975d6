package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.connect.DbValue;
import jet.connect.Record;
import jet.util.VersionControlable;

/**
 * This class represents a section which contain some objects in the JReport.
 */
public class DSSection extends DSContainer {

	protected int recordIndex;
	protected DSDataStreamable dataStream;

	public int groupLevel = -1;
	public DbValue groupValue;
	public DbValue fullGroupValue;

    protected void readProperties(DataInput in, DSDataStreamable dataStream) throws IOException {
		this.dataStream = dataStream;
		super.readProperties(in, dataStream);
		recordIndex = in.readInt();

		int type = getObjectType();

		// Only types 515 and 518 carry a group value; propLength and writeProperties use the same
		// test.
		if( type == DSTemplatible.GROUP_HEADER_PANEL ||
			type == DSTemplatible.GROUP_FOOTER_PANEL )
			groupValue = DSOtherField.readDbValue( in);

		if( in instanceof VersionControlable ) {
			VersionControlable res = ( VersionControlable)in;
			// groupLevel is present from version 8, or in version 0; writeProperties always writes
			// it.
			if( res.getVersion() >= 8 || res.getVersion() == 0 )
				groupLevel = in.readInt();
		}

		if( type == DSTemplatible.GROUP_HEADER_PANEL && in instanceof VersionControlable ) {
			VersionControlable res = ( VersionControlable)in;
			// fullGroupValue is present from version 131086, or in version 0; like groupLevel, it is
			// not read from a stream that is not version controlled.
			if( res.getVersion() >= 131086 || res.getVersion() == 0 )
				fullGroupValue = DSOtherField.readDbValue( in);
		}
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		out.writeInt(recordIndex);

		int type = getObjectType();

		if( type == DSTemplatible.GROUP_HEADER_PANEL ||
			type == DSTemplatible.GROUP_FOOTER_PANEL )
			DSOtherField.writeDbValue( out, groupValue);

		out.writeInt( groupLevel);

		if( type == DSTemplatible.GROUP_HEADER_PANEL )
			DSOtherField.writeDbValue( out, fullGroupValue);
	}

	protected int propLength() {
		int length = super.propLength();

		// 4 for recordIndex and 4 for groupLevel.
		length += 8;

		int type = getObjectType();
		if( type == DSTemplatible.GROUP_HEADER_PANEL ||
			type == DSTemplatible.GROUP_FOOTER_PANEL )
			length += DSOtherField.valueLength( groupValue);

		if( type == DSTemplatible.GROUP_HEADER_PANEL ) {
			// When fullGroupValue is null the write still emits 5 bytes, which are counted here.
			if  (fullGroupValue != null)
				length += DSOtherField.valueLength( fullGroupValue);
			else
				length += 5;
		}

		return length;
	}

	/**
	 * Get the resolution of this JRSection.
	 * @return the resolution of this report.
	 */
	public final int getResolution() {
		return dataStream.getCommunicator().getResolution();
	}

	/**
	 * Sets the data stream this section belongs to.
	 * @param dataStream the data stream of this section.
	 */
	public void setDataStream( DSDataStreamable dataStream) {
		this.dataStream = dataStream;
	}

	public DSDataStreamable getDataStream( ) {
		return dataStream;
	}

	public boolean equals( Object obj) {
		if( obj instanceof DSSection ) {
			DSSection sec = ( DSSection)obj;
			// Equality uses record index and template identity only; hashCode is not overridden
			// alongside.
			if( sec.getRecordIndex() == recordIndex && sec.getTemplate() == getTemplate() )
				return true;
		}
		return false;
	}

	/**
	 * Gets the record in this section.
	 * @return a record which get all data by fields in this section.
	 */
	public Record getRecord() {
		return dataStream.getRecord( recordIndex);
	}

	protected Record getSynRecord() {
		return dataStream.getSynRecord( recordIndex);
	}

	/**
	 * Gets the record index of this section.
	 * @return the recordset index of this section want to operater.
	 */
	public int getRecordIndex() {
		return recordIndex;
	}

	/**
	 * Sets the record index of this section.
	 * @param recordIndex the recordset index of this section want to operater.
	 */
	public void setRecordIndex( int recordIndex) {
		this.recordIndex = recordIndex;
	}

	/**
	 * Duplicates this object to The specified DsSection.
	 * The original object is treated as read only, and  is not changed.
     *
     * @param r the object which this object is duplicated to
     *
     * @return the object which is duplicated
	 */
	public DSSection dup( DSSection r) {
		super.dup( r);
		r.recordIndex = recordIndex;
		r.dataStream = dataStream;
		r.groupLevel = groupLevel;
		r.groupValue = groupValue;
		r.fullGroupValue = fullGroupValue;
		return r;
	}

	/**
	 * Duplicates this object. The original object is treated
	 * as read-only, and is not changed.
	 *
     * @return a duplicate object
	 */
	public Object clone() {
		return dup( new DSSection());
	}
}
