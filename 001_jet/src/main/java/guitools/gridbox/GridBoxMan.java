package guitools.gridbox;

/**
 * Decides for a GridBox whether the current cell may be left.
 */
public interface GridBoxMan
{
	public boolean canCellLostCurrent(int col, int row);
}
