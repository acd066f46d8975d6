package guitools.gridbox;

/**
 * This RowInformation class stores information about a row.
 */
public class RowInformation
{

    /**
     * Two diff status possible. 1 - Row is marked 0 - Row is not marked
     */
    private static final int S_MARK = 1;

    /**
     * Stores the height of the row.
     */
    private int iHeight = 0;

    /**
     * Stores the status of the Row. Default is 0 - for unmarked
     */
    private int iStatus = 0;

    /**
     * It sets the height of this row
     */
    public RowInformation(int iHeight)
    {
        this.iHeight = iHeight;
    }

    /**
     * Marks the row with a boolean.
     */
    public void setMark(boolean b)
    {
        if (b)
        {
            // Only bit S_MARK is used; setting it again leaves the status unchanged.
            iStatus |= S_MARK;
        }
        else
        {
            iStatus &= (~S_MARK);
        }
    }

    /**
     * Returns the height of this row
     */
    public int getHeight()
    {
        return iHeight;
    }

    /**
     * Sets this row height
     */
    public void setHeight(int iHeight)
    {
        // Height is stored as given; no range check is made.
        this.iHeight = iHeight;
    }

    /**
     * Returns a boolean specifying if the item is marked or not.
     */
    public boolean isMarked()
    {
        if ((iStatus & S_MARK) == 0)
        {
            return false;
        }
        else
        {
            return true;
        }
    }
}
