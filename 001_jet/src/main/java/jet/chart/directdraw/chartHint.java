/*
 * A lightweight component that shows one line of bold hint text at a fixed offset from a given
 * point.
 */
package jet.chart.directdraw;

import guitools.toolkit.TComponent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

public class chartHint extends TComponent {

  private int offx, offy;
  private String hint;

  public chartHint(Point p) {
    offx = p.x;
    offy = p.y;
    setFont(new Font("dialog", Font.BOLD, 24));
    setForeground(Color.black);
  }
 
  public void paint(Graphics g) {
    try {
      Dimension d = getSize();
      g.setColor(getForeground());
      FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(getFont());
      g.drawString(hint, 0, d.height - fm.getDescent());
    }catch(Exception e) {

    }
  }

  /**
   * Sizes the component to the text and sets its bottom edge at y+offy: with offset (10,5), height
   * 28 and point (100,200), the bounds are (110,177,width,28).
   */
  public Rectangle showHint(String hint, int x, int y) {
    FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(getFont());
    int ph = fm.getHeight();

    int px = x + offx, py = y + (offy - ph);
    int pw = fm.stringWidth(hint);
    this.hint = hint;
    setBounds(px, py, pw, ph);

    return new Rectangle(px, py, pw, ph);
  }

}
