/*
 * A selected column that also carries its own qualifier, owner and table name, and can be copied
 * against another list of query tables.
 */
package toolkit.db;

import java.util.Vector;

public class StmtSelCol extends PsqlSelColumn {
    public String toString() {
	    return qualifier + " | " + owner + " | " + table + " | " + name + " | " + type + " | " + precision + " | " + scale + " | " + nullable;
    }

    public StmtSelCol() {super();}
	public StmtSelCol(String qlf, String ontab, String otname, String name,
                	  int type, String ltype, int prec, int len, int scale,
                	  int rad, int nul, String rem)
	{
		super(null, name, type, ltype, prec, len, scale, rad, nul, rem);
		sTableName = otname;
		qualifier = qlf; owner = ontab;
	}

	/**
	 * Rebuilds the column through the constructor, then takes its table from getSameTableFrom on
	 * vq_tables instead of copying the reference.
	 */
	public PsqlSelColumn getCopy(Vector vq_tables) {
        PsqlSelColumn q_column =
        	new StmtSelCol(
        		getQualifier(), getOwner(), getTableName(),
		        name, type, type_name, 
		        precision, length, scale, radix, 
		        nullable, remarks
    		);
         q_column.table = getSameTableFrom(vq_tables);
         return q_column;
    }
}
