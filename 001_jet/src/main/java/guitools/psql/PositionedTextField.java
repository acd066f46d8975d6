package guitools.psql;

import java.awt.TextField;

/**
 * A text field of the AND dialog that knows the row and column of the condition it edits.
 */
public class PositionedTextField extends TextField {
	private int row;
	private int col;

	public PositionedTextField(int row, int col) {
		this.row = row;
		this.col = col;
	}

	public int getRow() {
		return row;
	}

	/**
	 * Only the row can be changed after construction; the column stays fixed.
	 */
	public void setRow(int row) {
		this.row = row;
	}

	public int getCol() {
		return col;
	}
}
