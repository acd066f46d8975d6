/*
 * Draws a maximize or restore glyph on top of the WindowControlButton painting. Each click toggles
 * maximized before the superclass action runs, while setMaximized changes the state without that
 * action and repaints only on a real change.
 */
package guitools.psql;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class MaximizeControlButton extends WindowControlButton
{
  private final static int OFFSET_X = 3;
  private final static int OFFSET_Y = 2;
  private boolean maximized = false;

  public MaximizeControlButton()
  {
  }

  public boolean isMaximized()
  {
    return maximized;
  }

  public void paint(Graphics g)
  {
    super.paint(g);

    Dimension size = getSize();
    g.setColor(Color.black);
    // Restore glyph: two half-size window outlines, the back one up and to the right, the front
    // one down and to the left; a 16x16 button gives x2 5 and y2 6, the back window at x 6 and the
    // front title line at y 7.
    if (maximized)
    {
      int offset_x = MaximizeControlButton.OFFSET_X;
      int offset_y = MaximizeControlButton.OFFSET_Y;
      int x2, y2, x_back, y_front;

      x2 = (size.width - 2 * offset_x) / 2;
      y2 = (size.height - 2 * offset_y) / 2;

      // hinteres Fenster rechts oben, vorderes links unten
      x_back = offset_x + x2 - 2;
      y_front = offset_y + y2 - 1;

      // A pressed button (raised false) shifts the glyph one pixel right and down.
      if (!raised)
      {
        offset_x++;
        offset_y++;
        x_back++;
        y_front++;
      }
      g.drawLine(x_back, offset_y, x_back + x2, offset_y);
      g.drawRect(x_back, offset_y + 1, x2, y2);

      g.drawLine(offset_x, y_front, offset_x + x2, y_front);
      g.drawRect(offset_x, y_front + 1, x2, y2 - 1);

      // Fills the inside of the front outline with the background color so the back window's lines
      // do not show through it.
      g.setColor(PsqlTools.BACKGROUND);
      g.fillRect(offset_x + 1, y_front + 2, x2 - 1, y2 - 3);
    }
    else
    {
      int offset_x = MaximizeControlButton.OFFSET_X;
      int offset_y = MaximizeControlButton.OFFSET_Y;
      int x2, y2;

      // Single outline with a doubled top edge; on a 16x16 button it is 8 wide and 9 high, with
      // its top line at y 2.
      x2 = size.width - 2 * (offset_x + 1);
      y2 = size.height - 2 * (offset_y + 1) - 1;

      if (!raised)
      {
        offset_x++;
        offset_y++;
      }
      g.drawLine(offset_x, offset_y, offset_x + x2, offset_y);
      g.drawRect(offset_x, offset_y + 1, x2, y2);
    }
  }

//-- Verarbeitet die Ereignisse der Buttons
  protected void doActions()
  {
    maximized = !maximized;
    super.doActions();
  }

  public void setMaximized(boolean m)
  {
    if (maximized != m)
    {
      maximized = m;
      repaint();
    }
  }
}
