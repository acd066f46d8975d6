package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * A container with a horizontal (index 0) and a vertical (index 1) scrollbar along its right and
 * bottom edges. A scrollbar is shown when its maximum exceeds the client size in its direction.
 * Scrolling calls horizontalScroll / verticalScroll, which subclasses override to move their
 * content.
 */
public class ScrollPanel extends Container implements AdjustmentListener
{
  /** the scrollbar options: SCROLLBARS_AS_NEEDED, SCROLLBARS_ALWAYS or SCROLLBARS_NEVER */
  public static final int SCROLLBARS_AS_NEEDED = 0;
  public static final int SCROLLBARS_ALWAYS = 1;
  public static final int SCROLLBARS_NEVER = 2;
  /**
   * Index 0 is horizontal and 1 vertical; every method takes this index, and any other throws
   * ArrayIndexOutOfBoundsException.
   */
  private final Scrollbar[] bars = {new Scrollbar(Scrollbar.HORIZONTAL), new Scrollbar(Scrollbar.VERTICAL)};
  private final int os;

  public ScrollPanel()
  {
    this(null, SCROLLBARS_AS_NEEDED);
  }

  public ScrollPanel(LayoutManager lm)
  {
    this(lm, SCROLLBARS_AS_NEEDED);
  }

  public ScrollPanel(int os)
  {
    this(null, os);
  }

  public ScrollPanel(LayoutManager lm, int os)
  {
    this.os = os;
    setLayout(lm);
    for (int i = 0; i < 2; i++)
    {
      bars[i].setVisible(false);
      bars[i].addAdjustmentListener(this);
      // The bars are added first so addImpl can keep them at indices 0 and 1.
      add(bars[i]);
    }
  }

  public int getValue(int bar)
  {
    return bars[bar].getValue();
  }

  /** Scrolls to the value (kept within the range) and calls the scroll hook. */
  public void setValue(int bar, int value)
  {
    bars[bar].setValue(value);
    // Reads the value back because the Scrollbar clamps what it is given.
    scrolled(bar, bars[bar].getValue());
  }

  public void setMaximum(int bar, int max)
  {
    bars[bar].setMaximum(max);
    // Lays out again so the bars show or hide for the new maximum.
    doLayout();
  }

  public void setMinimum(int bar, int min)
  {
    bars[bar].setMinimum(min);
  }

  public void setUnitIncrement(int bar, int inc)
  {
    bars[bar].setUnitIncrement(inc);
  }

  /** The size left for the content beside the shown scrollbars. */
  public Dimension getClientSize()
  {
    Dimension d = getSize();
    int sb = Unit.barWidth();
    return new Dimension(d.width - (bars[1].isVisible() ? sb : 0), d.height - (bars[0].isVisible() ? sb : 0));
  }

  public void horizontalScroll(int x)
  {
  }

  public void verticalScroll(int y)
  {
  }

  private void scrolled(int bar, int value)
  {
    if (bar == 0)
      horizontalScroll(value);
    else
      verticalScroll(value);
  }

  public void adjustmentValueChanged(AdjustmentEvent e)
  {
    // The bar is told apart by the event's source.
    scrolled(e.getSource() == bars[0] ? 0 : 1, e.getValue());
  }

  private boolean needed(int bar, int room)
  {
    // ALWAYS shows a bar whatever its range and NEVER hides it; otherwise it shows only when the
    // range exceeds room.
    return os == SCROLLBARS_ALWAYS || (os != SCROLLBARS_NEVER && bars[bar].getMaximum() - bars[bar].getMinimum() > room);
  }

  public void doLayout()
  {
    super.doLayout();
    Dimension d = getSize();
    int sb = Unit.barWidth();
    // Each bar's need depends on the other's, so horizontal is tested on the full width and tested
    // again once the vertical is known. E.g. 100x100, bar width 16, horizontal range 95, vertical
    // range 120: horizontal fits 100, vertical does not, and horizontal then fails the 84 left.
    boolean h = needed(0, d.width), v = needed(1, d.height - (h ? sb : 0));
    h = needed(0, d.width - (v ? sb : 0));
    int cw = d.width - (v ? sb : 0), ch = d.height - (h ? sb : 0);
    bars[0].setVisible(h);
    bars[1].setVisible(v);
    bars[0].setBounds(0, ch, cw, sb);
    bars[1].setBounds(cw, 0, sb, ch);
    for (int i = 0; i < 2; i++)
    {
      int room = i == 0 ? cw : ch, max = bars[i].getMaximum(), min = bars[i].getMinimum();
      int old = bars[i].getValue();
      // Keeps the view from running past the end: maximum 500 and room 200 allow at most 300.
      int value = Math.max(min, Math.min(bars[i].getValue(), max - room));
      // The visible amount is the room, but at least 1 and no more than the range.
      bars[i].setValues(value, Math.max(1, Math.min(room, max - min)), min, max);
      bars[i].setBlockIncrement(Math.max(1, room));
      // A hidden bar goes back to its minimum; a shown one calls the hook only when clamping moved
      // its value.
      if (!bars[i].isVisible() && value != 0)
        setValue(i, min);
      else if (bars[i].getValue() != old)
        scrolled(i, bars[i].getValue());
    }
  }

  /** The scrollbars stay in front of the content. */
  protected void addImpl(Component comp, Object constraints, int index)
  {
    // Content added at index i goes to i + 2, and -1 still appends, so the bars stay at indices 0
    // and 1 and AWT paints them over the content.
    super.addImpl(comp, constraints, comp instanceof Scrollbar || getComponentCount() < 2 ? index : (index < 0 ? -1 : index + 2));
  }
}
