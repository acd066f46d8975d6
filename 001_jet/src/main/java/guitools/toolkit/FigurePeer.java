package guitools.toolkit;

import java.awt.Graphics;

/**
 * A figure painted in two parts: its interior, then its outline.
 */
public interface FigurePeer
{
  /**
   * Painted first, under the outline.
   */
  public void paintInterior(Graphics g);

  /**
   * Painted last, over the interior.
   */
  public void paintShape(Graphics g);
}
