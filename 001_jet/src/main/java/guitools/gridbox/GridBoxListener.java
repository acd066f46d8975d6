package guitools.gridbox;

/**
 * Told by a GridBox about moved columns, a new current cell and marked rows.
 */
public interface GridBoxListener
{
	public void columnsMoved(GridBox grid);

	public void currentChanged(GridBox grid);

	public void markedRow(GridBox grid, int row, boolean marked);
}
