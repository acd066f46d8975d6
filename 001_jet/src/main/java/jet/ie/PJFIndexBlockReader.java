/*
 * Loads an index block field by field; each count except the link target count is followed by that
 * many offsets.
 */
package jet.ie;

import java.io.IOException;

import jet.ie.io.PJFDataInput;

/**
 * Reads the index block in the layout PJFIndexBlockWriter writes.
 */
public class PJFIndexBlockReader extends PJFIndexBlock {
	/**
	 * The read order is the file layout, so moving any read shifts every later field.
	 */
	public void read(PJFDataInput in) throws IOException {
		declEntry = in.readLong();
		tmplEntry = in.readLong();
		dataDeclEntry = in.readLong();
		pagesetEntry = in.readLong();
		datasetEntry = in.readLong();
		subReportCount = in.readInt();
		subReportsEntry = readLongs(in, subReportCount);
		fontsEntry = in.readLong();
		linkReportCount = in.readInt();
		linkReportsEntry = readLongs(in, linkReportCount);
		linkAncestorCount = in.readInt();
		linkAncestorsEntry = readLongs(in, linkAncestorCount);
		linkTargetCount = in.readInt();
		linkTargetsEntry = in.readLong();
	}

	/**
	 * A count of 0 gives an empty array; a negative count throws NegativeArraySizeException.
	 */
	static long[] readLongs(PJFDataInput in, int count) throws IOException {
		long[] a = new long[count];
		for (int i = 0; i < count; i++)
			a[i] = in.readLong();
		return a;
	}
}
