package guitools.toolkit;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * An editable figure, whose logical bounds (where its outline lies) may differ from its component
 * bounds.
 */
public interface EditableFigurePeer extends EditablePeer, FigurePeer
{
  /** Turns real (component) bounds into logical bounds, in place. */
  public void getLogBounds(Rectangle r, int editorState);

  /** Turns logical bounds into real (component) bounds, in place. */
  public void getRealBounds(Rectangle r, int editorState);

  /** Paints the figure's outline at r (board coordinates) while it is dragged. */
  public void paintFigure(Graphics g, Rectangle r, int editorState);
}
