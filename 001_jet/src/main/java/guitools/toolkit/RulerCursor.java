package guitools.toolkit;

import java.awt.Color;
import java.awt.Graphics;

/**
 * A mark on a Ruler at a position along it (in ruler coordinates).
 */
public class RulerCursor
{
  protected Ruler ruler;
  protected int position;

  public RulerCursor(Ruler ruler)
  {
    this.ruler = ruler;
  }

  public Ruler getRuler()
  {
    return ruler;
  }

  public int getPosition()
  {
    return position;
  }

  public void setPosition(int position)
  {
    this.position = position;
  }

  /** True when pos is on the mark. */
  public boolean contains(int pos)
  {
    // The mark is hit within 3 on either side, so a mark at 100 takes 97 to 103.
    return Math.abs(pos - position) <= 3;
  }

  /** Paints the mark as a small triangle at the ruler's far edge. */
  public void paint(Graphics g, int thickness)
  {
    g.setColor(Color.black);
    int e = thickness - 1;
    // Orientation 0 sets the base along x at the far edge e with the tip 4 inward; otherwise x and
    // y swap.
    if (ruler.getOrientation() == 0)
      g.fillPolygon(new int[] {position - 3, position + 4, position}, new int[] {e, e, e - 4}, 3);
    else
      g.fillPolygon(new int[] {e, e, e - 4}, new int[] {position - 3, position + 4, position}, 3);
  }
}
