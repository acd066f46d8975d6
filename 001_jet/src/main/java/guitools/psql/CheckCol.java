package guitools.psql;

import guitools.gridbox.GridBox;

import java.util.Vector;

/**
 * The check box column of a table window's grid list: one CheckRow per table column.
 */
public class CheckCol extends PsqlGridlistCol {
	public CheckCol(GridBox gridBox, Vector columns) {
		// The true flag is what sets this apart from ColumnNameCol, which passes false.
		super(gridBox, columns, true);
	}
}
