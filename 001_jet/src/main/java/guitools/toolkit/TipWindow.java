/*
 * A tip window that takes its font and colours from UIResource, sizes itself to its text and draws
 * that text inside a one-pixel frame.
 */
package guitools.toolkit;

import guitools.UIResource;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Window;

/**
 * The small window that shows a tip beside a toolbar button. It sizes itself to its text.
 */
public class TipWindow extends Window
{
  private String tip;

  public TipWindow(Frame owner, String tip)
  {
    super(owner);
    setFont(UIResource.getFont("Tip Font"));
    setForeground(UIResource.getColor("Tip Foreground"));
    setBackground(UIResource.getColor("Tip Background"));
    setTip(tip);
  }

  public void setTip(String tip)
  {
    // A null tip becomes an empty string, so the measuring and drawing calls never see null.
    this.tip = tip == null ? "" : tip;
    setSize(getPreferredSize());
    repaint();
  }

  public Dimension getPreferredSize()
  {
    FontMetrics fm = getFontMetrics(getFont());
    // Adds 3 pixels of room on each side of the text and 1 pixel above and below it.
    return new Dimension(fm.stringWidth(tip) + 6, fm.getHeight() + 2);
  }

  public void paint(Graphics g)
  {
    Dimension d = getSize();
    FontMetrics fm = g.getFontMetrics();
    g.drawRect(0, 0, d.width - 1, d.height - 1);
    // The baseline is placed so the text's descent ends 2 pixels above the bottom edge.
    g.drawString(tip, 3, d.height - 2 - fm.getDescent());
  }
}
