/*
 * Holds a record set's column descriptions and block layout, with toString giving a one-line
 * summary of the counts and sizes.
 */
package jet.ie;

import jet.connect.DbColDesc;

public class RecordDecl {
	DbColDesc[] colDescs;
	int blockSize;
	int recordsPerBlock;
	int recSize;
	int recCount;
	
	/**
	 * colDescs must be set, since its length is read; after "count:" labels run into their values,
	 * as in "blockSize512".
	 */
	public String toString()
	{
		StringBuffer rs = new StringBuffer("RecordDecl=");
		rs.append("count:").append(colDescs.length).append(",");
		rs.append("blockSize").append(blockSize).append(",");
		rs.append("recordsPerBlock").append(recordsPerBlock).append(",");
		rs.append("recSize").append(recSize).append(",");
		rs.append("recCount").append(recCount);
		return rs.toString();
	}
}
