package guitools.splitterbar;

public class SplitterConstraints {
  /**
   * Specifies an area of splitting bar table, which takes up to end of the
   * row.
   */
  public final static int REMAINDER = -1;
  /**
   * Specifies a minimum size for an area of splitting belt, which is
   * <I>20</I> pixels by default.
   */
  public final static int MINIMUM_SIZE = 20;
  /**
   * Size of an area. REMAINDER, as a value of
   * <I>SplitterConstraints.size</I>, specifies the area that takes up to
   * end of the row.
   */
  public int size = REMAINDER;
  /**
   * Minimum size of an area.
   */
  public int minimumSize = MINIMUM_SIZE;
  /**
   * Size of a row.
   */
  public int rowSize = MINIMUM_SIZE;
  /**
   * Minimum size of row.
   */
  public int minimumRowSize = MINIMUM_SIZE;
  /**
   * Width of <I>SplitterBar</I> between cells.
   */
  public int barWidth = 4;
  /**
   * Top/bottom offset of <I>SplitterBar</I>.
   */
  public int barIndent = 0;
}
