package jet.datastream;

import guitools.toolkit.Unit;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.util.Containable;

/**
 * This class represents a shape in the JReport.
 */
public class DSShape extends JRObjectResult {

	int topAttach;
	int bottomAttach;

	public DSShape() {
		// -1 means no object is attached.
		topAttach = -1;
		bottomAttach = -1;
	}

	protected void readProperties(DataInput in, DSDataStreamable dataStream) throws IOException{
		super.readProperties(in, dataStream);
		topAttach = in.readInt();
		bottomAttach = in.readInt();
	}

	 protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		out.writeInt(topAttach);
		out.writeInt(bottomAttach);
	 }

	protected int propLength() {
		// Only the two attach ints, 8 bytes; the superclass length is not added.
		return 8;
	}


	/**
	 * Sets the top attach objcet in the order, when section draws in the reading resultset
	 * must draw based abjucts by the order, so if the top and bottom objucts set, see the
	 * resultset oredr and aljuct order.
	 * @param topAttach the order which the top attached object in the order list.
	 */
	public void setTopAttachIndex( int topAttach) {
		this.topAttach = topAttach;
	}

	/**
	 * Gets the top attach objcet in the order, when section draws in the reading resultset
	 * must draw based abjucts by the order, so if the top and bottom objucts set, see the
	 * resultset oredr and aljuct order.
	 * @return the order which the top attached object in the order list.
	 */
	public int getTopAttachIndex() {
		return topAttach;
	}

	/**
	 * Get the resolution of this shape.
	 * @return the resolution of this report.
	 */
	public final int getResolution() {
		DSPage p = null;
		JRObjectResult obj = this;
		Containable section = null;
		// Climbs parents to the first DSPage; a shape not yet on a page uses the global unit
		// resolution.
		while( ( section = obj.getParent()) != null ) {
			if( section instanceof DSPage ) {
				p = ( DSPage)section;
				break;
			}
			obj = ( JRObjectResult)section;
		}

		if( p == null )
			return Unit.getResolution();

		return p.dataStream.getCommunicator().getResolution();
	}

	/**
	 * Duplicates this object to The specified DsShape.
     *
     * @param r the object which this object is duplicated to
	 *
     * @return the object which is duplicated
	 */
	public DSShape dup( DSShape r) {
		super.dup( r);
		r.topAttach = topAttach;
		r.bottomAttach = bottomAttach;
		return r;
	}

	/**
	 * Duplicates this object. The original object is treated
	 * as read-only, and is not changed.
	 *
     * @return a duplicate object
	 */
	public Object clone() {
		return dup( new DSShape());
	}

	/**
	 * Sets the bottom attached objcet in the order, when section draws in the reading resultset
	 * must draw based abjucts by the order, so if the top and bottom objucts set, see the
	 * resultset oredr and aljuct order.
	 * @param bottomAttach the order which the bottom attached object in the order list.
	 */
	public void setBottomAttachIndex( int bottomAttach ) {
		this.bottomAttach = bottomAttach;
	}

	/**
	 * Gets the bottom attach objcet in the order, when section draws in the reading resultset
	 * must draw based abjucts by the order, so if the top and bottom objucts set, see the
	 * resultset oredr and aljuct order.
	 *
     * @return the order which the bottom attached object in the order list.
	 */
	public int getBottomAttachIndex() {
		return bottomAttach;
	}
}
