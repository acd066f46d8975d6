package guitools.toolkit;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * An editable figure: it paints its interior, then its outline. Its logical bounds are its
 * component bounds.
 */
public abstract class EditableFigure extends EditableComponent implements EditableFigurePeer
{
  /**
   * The interior is painted first, so the outline always lies on top of it.
   */
  public void paint(Graphics g)
  {
    paintInterior(g);
    paintShape(g);
  }

  /**
   * Logical bounds equal the component bounds, so r stays as it is.
   */
  public void getLogBounds(Rectangle r, int editorState)
  {
  }

  /**
   * Real bounds equal the logical bounds, so r stays as it is.
   */
  public void getRealBounds(Rectangle r, int editorState)
  {
  }

  public void paintFigure(Graphics g, Rectangle r, int editorState)
  {
    // drawRect covers width + 1 by height + 1 pixels, hence the -1 to stay inside r.
    g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
  }
}
