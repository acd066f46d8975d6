package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.util.TreeIterater;

/**
 * This class represents a reference in the Jreport.
 */
public final class DSReference extends JRObjectResult {

	JRObjectResult refObj;

	int pageNum = 0;
	int sectionNum = 0;
	int objectNum = 0;

	protected final void readProperties(DataInput in, DSDataStreamable dataStream) throws IOException {
		pageNum = in.readShort();
		sectionNum = in.readShort();
		objectNum = in.readShort();

		// Resolving the reference loads another page, which moves the shared file position; it is
		// saved first and restored below.
		DataStream ds = ( DataStream)dataStream.getCommunicator().getDataStream( 0);
		long position = ds.bufFile.getPosition();

		DSSection section = ( DSSection)ds.getPage( pageNum).getChildren().elementAt( sectionNum);
		TreeIterater it = new TreeIterater( section, false);
		short index = 0;
		Object last = null;
		// objectNum is zero-based, so objectNum + 1 steps reach the target; 0 takes the first
		// object of the iteration.
		while( index++ <= objectNum )
			last = it.next();

		refObj = ( JRObjectResult)last;
		// restore the file position changed by loading the referenced page
		ds.bufFile.seek( position);
	}

	protected final void writeProperties(DataOutput out) throws IOException {
		out.writeShort(pageNum);
		out.writeShort(sectionNum);
		out.writeShort(objectNum);
	}

	protected int propLength() {
		int length = 0;
		// Three shorts: page, section and object number.
		length += 6;
		return length;
	}

	public final int getObjectType() {
		return DSTemplatible.REFERENCE;
	}

	/**
	 * Sets the object which is referenced
	 * @param refData the object which is referenced by this refference
	 */
	public final void setRefData( JRObjectResult refData ){
		refObj = refData;
		JRObjectResult section = (JRObjectResult)refObj.getSection();

		DSPage dsp = ( DSPage)section.getParent();
		pageNum = dsp.getPageNum();

		 objectNum = 0;
		 sectionNum = dsp.getChildren().indexOf( section);

		TreeIterater it = new TreeIterater( section, false);

		// Loops forever or fails if refObj is not reachable from its section.
		while( it.next() !=  refObj )
			objectNum++;
	}

	/**
	 * Get the object referenced in this object.
	 * @return the object which is referenced in this object
	 */
	public final JRObjectResult getRefData( )
	{
		return refObj;
	}

	/**
	 * Duplicates this DsReference object to The specified DsReference.
	 * The original object is treated as read only, and  is not changed.
	 * @param r the object which this object is duplicated to
	 * @return the object which is duplicated
	 */
	public DSReference dup( DSReference r) {
		super.dup( r);
		r.refObj = refObj;
		r.pageNum = pageNum;
		r.sectionNum = sectionNum;
		r.objectNum = objectNum;
		return r;
	}


	/**
	 * Duplicates this object. The original object is treated
	 * as read-only, and is not changed.
	 * @return a duplicate object
	 */
	public Object clone() {
		return dup( new DSReference());
	}
}
