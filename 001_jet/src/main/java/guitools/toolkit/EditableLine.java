package guitools.toolkit;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * An editable straight line from one corner of its bounds to the opposite one.
 */
public class EditableLine extends EditableFigure
{
  /** true when the line rises from the bottom left to the top right */
  protected boolean positiveSlope;

  public boolean isPositiveSlope()
  {
    return positiveSlope;
  }

  /** Sets the line's end points. */
  public void setCoordinates(int x1, int y1, int x2, int y2)
  {
    // Screen y grows downwards, so the end points rise when dx and dy have opposite signs: (0, 10)
    // to (10, 0) gives 10 * -10 < 0, a positive slope.
    positiveSlope = (x2 - x1) * (y2 - y1) < 0;
    // Both end points lie inside the bounds, hence the +1: (0, 0) to (3, 0) gives a 4 by 1
    // rectangle.
    setBounds(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x1 - x2) + 1, Math.abs(y1 - y2) + 1);
  }

  /**
   * A line has no interior.
   */
  public void paintInterior(Graphics g)
  {
  }

  public void paintShape(Graphics g)
  {
    Dimension d = getSize();
    g.setColor(getForeground());
    // The component's own size in local coordinates, with the same corner rule as the dragged
    // outline.
    drawLine(g, new Rectangle(0, 0, d.width, d.height));
  }

  public void paintFigure(Graphics g, Rectangle r, int editorState)
  {
    drawLine(g, r);
  }

  private void drawLine(Graphics g, Rectangle r)
  {
    // The -1 puts the ends on the last pixel row and column inside r.
    if (positiveSlope)
      g.drawLine(r.x, r.y + r.height - 1, r.x + r.width - 1, r.y);
    else
      g.drawLine(r.x, r.y, r.x + r.width - 1, r.y + r.height - 1);
  }
}
