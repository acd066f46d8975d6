/*
 * Draws either a flat-state glyph of three short vertical strokes or a two-pixel horizontal bar
 * near the bottom. Each click toggles flat before the superclass action runs; setFlat changes the
 * state and repaints only when it differs.
 */
package guitools.psql;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class MinimizeControlButton extends WindowControlButton
{
  private final static int OFFSET_X = 4;
  private final static int OFFSET_Y = -10;
  private boolean flat = false;

  public MinimizeControlButton()
  {
  }

  public void setFlat(boolean f)
  {
    if (flat != f)
    {
      flat = f;
      repaint();
    }
  }

  public void paint(Graphics g)
  {
    super.paint(g);
    Dimension size = getSize();
    if (flat)
    {
      int offset_x = size.width / 2 - 2;
      int offset_y = size.height / 2 - 2;

      int y_from = offset_y + 3;

      if (!raised)
      {
        offset_x++;
        offset_y++;
        y_from++;
      }

      g.setColor(Color.black);
      // The post-increment takes effect after the x2 argument is read, so the strokes fall at x,
      // x+1 and x+2; on 16x16 they cover x 6 to 8, from y 6 to 9.
      g.drawLine(offset_x, offset_y, offset_x++, y_from);
      g.drawLine(offset_x, offset_y, offset_x++, y_from);
      g.drawLine(offset_x, offset_y, offset_x, y_from);
    }
    else
    {
      int offset_x = MinimizeControlButton.OFFSET_X;
      int offset_y = MinimizeControlButton.OFFSET_Y;
      int x2, x_from, x_to, y_from;

      x2 = size.width - 2 * (offset_x + 1);

      x_from = offset_x;
      x_to = offset_x + x2;

      // OFFSET_Y is negative, so the bar sits 10 pixels above the bottom edge; the post-increment
      // below draws its second line one pixel lower.
      y_from = size.height + offset_y;

      if (!raised)
      {
        x_from++;
        x_to++;
        y_from++;
      }

      g.setColor(Color.black);
      g.drawLine(x_from, y_from, x_to, y_from++);
      g.drawLine(x_from, y_from, x_to, y_from);
    }
  }

  public boolean isFlat()
  {
    return flat;
  }

//-- Verarbeitet die Ereignisse der Buttons
  protected void doActions()
  {
    flat = !flat;
    super.doActions();
  }
}
