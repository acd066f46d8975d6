package guitools.psql;

import guitools.gridbox.GridBox;

import java.util.Vector;

/**
 * The column-name column of a table window's grid list: one ColumnNameRow per table column.
 */
public class ColumnNameCol extends PsqlGridlistCol {
	public ColumnNameCol(GridBox gridBox, Vector columns) {
		// The false flag is what sets this apart from CheckCol, which passes true.
		super(gridBox, columns, false);
	}
}
