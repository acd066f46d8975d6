/*
 * Extends Ruler with a tab button and three indent marks for a paragraph. mousePressed sorts a
 * press by x: inside the tab button it cycles the tab kind (upper half, four kinds) or the
 * alignment (lower half, telling the align listener). Near an indent mark it asks the indent
 * listener to prepare and sets dragging to 4, 5 or 6, and anywhere else it falls back to
 * Ruler.startDrag. doDrag routes codes 4 to 6 to the indent listener and the rest to Ruler. The
 * indent setters only store and repaint and tell no listener.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * The horizontal ruler of a paragraph: besides the scale and margins of a Ruler it has a tab
 * button at its left (upper half: the kind of new tabs, lower half: the alignment, 0 left,
 * 1 justified, 2 centred), the first line, left and right indent marks and tab stops
 * (TabCursors, caught by pressing on the scale). Positions are in ruler coordinates.
 */
public class ParagraphRuler extends Ruler
{
  /**
   * Only the starting scale offset; after setRulerPos, paint sizes the button by rulerPos, while
   * getTabButtonWidth still answers this constant.
   */
  private static final int TABBUTTON = 16;
  private int rulerPos = TABBUTTON;
  private int rulerWidth;
  private int flIndent, lIndent, rIndent;
  private int alignStatus;
  private int tabKind;
  private AlignListener alignListener;
  private IndentListener indentListener;

  public ParagraphRuler()
  {
    super(0);
  }

  public void setAlignListener(AlignListener l)
  {
    alignListener = l;
  }

  public void setIndentListener(IndentListener l)
  {
    indentListener = l;
  }

  public int getTabButtonWidth()
  {
    return TABBUTTON;
  }

  /** Sets where the scale starts (after the tab button). */
  public void setRulerPos(int pos)
  {
    rulerPos = pos;
    repaint();
  }

  /**
   * Makes Ruler start its scale, the left margin shade and the left margin hit test after the tab
   * button.
   */
  protected int scaleStart()
  {
    return rulerPos;
  }

  public int getRulerWidth()
  {
    return rulerWidth;
  }

  public void setRulerWidth(int width)
  {
    rulerWidth = width;
    repaint();
  }

  public int getLeftMargin()
  {
    return tlMargin;
  }

  public void setLeftMargin(int m)
  {
    setMargins(m, brMargin);
  }

  public int getRightMargin()
  {
    return brMargin;
  }

  public void setRightMargin(int m)
  {
    setMargins(tlMargin, m);
  }

  public int getFLIndentPos()
  {
    return flIndent;
  }

  public void setFLIndentPos(int pos)
  {
    flIndent = pos;
    repaint();
  }

  public int getLIndentPos()
  {
    return lIndent;
  }

  public void setLIndentPos(int pos)
  {
    lIndent = pos;
    repaint();
  }

  public int getRIndentPos()
  {
    return rIndent;
  }

  public void setRIndentPos(int pos)
  {
    rIndent = pos;
    repaint();
  }

  public int getAlignStatus()
  {
    return alignStatus;
  }

  public void setAlignStatus(int status)
  {
    alignStatus = status;
    repaint();
  }

  public TabCursor createTabCursor(int status)
  {
    return new TabCursor(this, status);
  }

  public void addTabCursor(TabCursor tc)
  {
    addCursor(tc);
  }

  public void setTabCursorPosition(TabCursor tc, int pos)
  {
    updatePosition(tc, pos);
  }

  /**
   * Empties the cursors directly, so no action listener hears of the removal.
   */
  public void removeAllTabs()
  {
    cursors.removeAllElements();
    repaint();
  }

  /**
   * Ruler.startDrag calls this for a press on the scale, so a caught tab takes the kind currently
   * shown in the button.
   */
  protected RulerCursor createCursor()
  {
    return createTabCursor(tabKind);
  }

  public void paint(Graphics g)
  {
    super.paint(g);
    int t = thickness();
    g.setColor(getBackground() == null ? Color.white : getBackground());
    g.fillRect(0, 0, rulerPos, t);
    g.setColor(Color.black);
    g.drawRect(0, 0, rulerPos - 1, t - 1);
    TabCursor.paintTab(g, rulerPos / 2, t / 2 - 2, tabKind);
    g.drawString(alignStatus == 0 ? "L" : alignStatus == 1 ? "J" : "C", 3, t - 2);
    g.setColor(Color.darkGray);
    // The first-line mark hangs from the top edge, and the left and right marks rise from the
    // bottom, matching the upper- and lower-half tests in mousePressed.
    g.fillPolygon(new int[] {flIndent - 3, flIndent + 4, flIndent}, new int[] {0, 0, 4}, 3);
    g.fillPolygon(new int[] {lIndent - 3, lIndent + 4, lIndent}, new int[] {t - 1, t - 1, t - 5}, 3);
    g.fillPolygon(new int[] {rIndent - 3, rIndent + 4, rIndent}, new int[] {t - 1, t - 1, t - 5}, 3);
  }

  public void mousePressed(MouseEvent e)
  {
    int x = e.getX(), half = thickness() / 2;
    // Reset first so that a press which starts nothing cannot resume an earlier drag.
    dragging = 0;
    // x is compared with the indent positions directly, with no scaleStart offset. The marks are
    // tried in the order first line, left, right, so where two lie within 3 pixels the earlier
    // wins: flIndent 20 with a press at x 22 in the upper half starts a first-line drag. A refused
    // prepare leaves dragging at 0 and does not fall through to startDrag.
    if (x < rulerPos)
    {
      if (e.getY() < half)
        tabKind = (tabKind + 1) % 4;
      else
      {
        // Cycles 0 (L), 1 (J), 2 (C), then back to 0.
        alignStatus = (alignStatus + 1) % 3;
        if (alignListener != null)
          alignListener.alignChanged(alignStatus);
      }
      repaint();
    }
    else if (indentListener != null && Math.abs(x - flIndent) <= 3 && e.getY() < half)
      dragging = indentListener.prepareFLIndent(x) ? 4 : 0;
    else if (indentListener != null && Math.abs(x - lIndent) <= 3 && e.getY() >= half)
      dragging = indentListener.prepareLIndent(x) ? 5 : 0;
    else if (indentListener != null && Math.abs(x - rIndent) <= 3 && e.getY() >= half)
      dragging = indentListener.prepareRIndent(x) ? 6 : 0;
    else
      startDrag(x);
  }

  protected void doDrag(int pos, boolean over)
  {
    switch (dragging)
    {
      case 4:
        // While dragging, the listener is only told; the mark moves only at release and only when
        // the overDrag call returns true.
        if (over ? indentListener.overDragFLIndent(pos) : indentListener.dragFLIndent(pos))
          if (over)
            setFLIndentPos(pos);
        break;
      case 5:
        // The left indent is always reported with tag 0, so this ruler never moves the first-line
        // mark along with it.
        if (over ? indentListener.overDragLIndent(pos, 0) : indentListener.dragLIndent(pos))
          if (over)
            setLIndentPos(pos);
        break;
      case 6:
        if (over ? indentListener.overDragRIndent(pos) : indentListener.dragRIndent(pos))
          if (over)
            setRIndentPos(pos);
        break;
      // Codes 1 to 3, a cursor or a margin, stay with Ruler.
      default:
        super.doDrag(pos, over);
    }
  }
}
