/*
 * Cross-tab container that streams a list of CTGridInfo entries after its children. The list is
 * written as an int count followed by each entry and read back the same way; a count of zero or
 * less leaves gridInfos unchanged. propLength adds 4 for the count plus each entry's length,
 * matching writeProperties.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

public class DSCrossTab extends DSContainer {
	private Vector gridInfos = null;

	protected void readProperties(DataInput in, DSDataStreamable doc)
			throws IOException {
		super.readProperties(in, doc);
		int gridCount = in.readInt();
		if (gridCount > 0) {
			gridInfos = new Vector();
			for (int i = 0; i < gridCount; i++) {
				CTGridInfo gridInfo = new CTGridInfo();
				gridInfo.read(in, doc);
				gridInfos.addElement(gridInfo);
			}
		}
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		// A null list is written as a count of 0.
		int gridCount = gridInfos != null ? gridInfos.size() : 0;
		out.writeInt(gridCount);
		if (gridCount > 0) {
			for (int i = 0; i < gridCount; i++) {
				CTGridInfo gridInfo = (CTGridInfo) gridInfos.elementAt(i);
				gridInfo.write(out);
			}
		}
	}

	protected int propLength() {
		int len = super.propLength();
		int gridCount = gridInfos != null ? gridInfos.size() : 0;
		len += 4;
		if (gridCount > 0) {
			for (int i = 0; i < gridCount; i++) {
				CTGridInfo gridInfo = (CTGridInfo) gridInfos.elementAt(i);
				len += gridInfo.length();
			}
		}
		return len;
	}

	public void setGridInfos(Vector g) {
		// The given Vector is kept as is, not copied.
		this.gridInfos = g;
	}

	public Vector getGridInfos() {
		return this.gridInfos;
	}

	public DSCrossTab dup(DSCrossTab pSrc) {
		super.dup(pSrc);
		// The copy gets its own outer list sharing the same CTGridInfo objects.
		pSrc.gridInfos = this.gridInfos == null ? null : (Vector) this.gridInfos
				.clone();
		return pSrc;
	}

	public Object clone() {
		return this.dup(new DSCrossTab());
	}
}
