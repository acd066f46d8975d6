package guitools.toolkit;

/**
 * A translation: the offset of a nested area from the page origin.
 */
public class Offset
{
  public int dx;
  public int dy;

  public Offset(int dx, int dy)
  {
    this.dx = dx;
    this.dy = dy;
  }

  /** The offset of an area at (dx, dy) inside the area at base. */
  public Offset(Offset base, int dx, int dy)
  {
    // Example: base (5, 7) and an area at (2, 3) give (7, 10).
    this(base.dx + dx, base.dy + dy);
  }
}
