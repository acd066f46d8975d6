package guitools.toolkit;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import jet.JResource;

/**
 * A bar of GifButtons of a StdWindow, attached to one side of it (0 left, 1 top, 2 right,
 * 3 bottom) or floating in a window of its own. Moving over a button shows its micro help in the
 * owner's tip window and its prompt in the owner's "prompt" cell.
 */
public class Toolbar extends Container
{
  public static final int LEFT = 0;
  public static final int TOP = 1;
  public static final int RIGHT = 2;
  public static final int BOTTOM = 3;
  /**
   * Indexed by LEFT to BOTTOM, so the order must match the constants.
   */
  private static final String[] ATTACHES = {"left", "top", "right", "bottom"};
  private static final int SEPARATOR = 6;

  /** the button that raised the last tip */
  public static Object tipSource;
  /** the component beside which the tip is shown */
  public static Object tipAnchor;

  /** the window the bar belongs to */
  public StdWindow owner;
  /** the side the bar is attached to */
  public int attach;
  public boolean floating = false;
  private int defWidth = 24, defHeight = 24;
  private Window floatWindow;
  private final MouseAdapter tipper = new MouseAdapter()
  {
    public void mouseEntered(MouseEvent e)
    {
      // getLocationOnScreen throws for a component not showing, so such buttons are skipped.
      if (owner == null || !(e.getComponent() instanceof GifButton) || !e.getComponent().isShowing())
        return;
      GifButton b = (GifButton) e.getComponent();
      tipSource = tipAnchor = b;
      Point p = b.getLocationOnScreen();
      if (b.getMicroHelp() != null)
        owner.showTipWin(p.x, p.y, b.getMicroHelp());
      if (b.getPrompt() != null)
        owner.setText("prompt", b.getPrompt());
    }

    public void mouseExited(MouseEvent e)
    {
      if (owner != null)
        owner.hideTipWin();
    }
  };

  public Toolbar(String name, int attach)
  {
    setName(name);
    this.attach = attach;
    setLayout(null);
    setBackground(SystemColor.control);
  }

  /** The position (0 to 3) of an attach name, or TOP for an unknown one. */
  public static int getAttach(String name)
  {
    for (int i = 0; i < ATTACHES.length; i++)
      if (getAttachName(i).equals(name))
        return i;
    return TOP;
  }

  /** The name of an attach position. */
  public static String getAttachName(int attach)
  {
    // An attach outside 0 to 3 throws ArrayIndexOutOfBoundsException.
    return JResource.getLabel(ATTACHES[attach]);
  }

  public String getAttachName()
  {
    return getAttachName(attach);
  }

  public void setAttach(int attach)
  {
    this.attach = attach;
    Container p = getParent();
    if (p != null)
      p.doLayout();
  }

  public boolean isVertical()
  {
    return attach == LEFT || attach == RIGHT;
  }

  public void setDefWidth(int w)
  {
    defWidth = w;
  }

  public void setDefHeight(int h)
  {
    defHeight = h;
  }

  public void add(GifButton b)
  {
    // Only GifButtons get the tip listener.
    b.addMouseListener(tipper);
    super.add(b);
  }

  /** Adds a gap between button groups. */
  public void addSeparater()
  {
    Component gap = new Component()
    {
    };
    gap.setSize(SEPARATOR, SEPARATOR);
    super.add(gap);
  }

  private boolean isGap(Component c)
  {
    // Any non-GifButton is laid out as a SEPARATOR gap, whatever its own size.
    return !(c instanceof GifButton);
  }

  public void doLayout()
  {
    // 2 pixels at each end, which is why the preferred size adds 4. Three 24-pixel buttons and one
    // separator in a horizontal bar give 4 + 72 + 6 = 82 by 28.
    int pos = 2;
    boolean v = isVertical();
    for (int i = 0; i < getComponentCount(); i++)
    {
      Component c = getComponent(i);
      int len = isGap(c) ? SEPARATOR : (v ? defHeight : defWidth);
      if (v)
        c.setBounds(2, pos, defWidth, len);
      else
        c.setBounds(pos, 2, len, defHeight);
      pos += len;
    }
  }

  public Dimension getPreferredSize()
  {
    int len = 4;
    boolean v = isVertical();
    for (int i = 0; i < getComponentCount(); i++)
      len += isGap(getComponent(i)) ? SEPARATOR : (v ? defHeight : defWidth);
    return v ? new Dimension(defWidth + 4, len) : new Dimension(len, defHeight + 4);
  }

  public void paint(Graphics g)
  {
    Dimension d = getSize();
    g.setColor(getBackground());
    g.fill3DRect(0, 0, d.width, d.height, true);
    super.paint(g);
  }

  public void setFloating(boolean b)
  {
    if (floating == b)
      return;
    floating = b;
    // owner is cast to Container; an owner that is not one throws ClassCastException.
    Container frame = (Container) owner;
    if (b)
    {
      if (frame != null)
        frame.remove(this);
      createFloatWindow();
    }
    else
    {
      // The bar leaves the float window before going back to the frame.
      dispose();
      if (frame != null)
        frame.add(this);
    }
  }

  /** Puts the bar into a window of its own, shown at once when the bar is visible. */
  public void createFloatWindow()
  {
    // The window is made once and reused until dispose.
    if (floatWindow == null)
    {
      // Without a Frame owner, a new Frame serves as the window's owner.
      Frame f = owner instanceof Frame ? (Frame) owner : new Frame();
      floatWindow = new Window(f);
      floatWindow.setLayout(new BorderLayout());
      floatWindow.add(this, BorderLayout.CENTER);
      // pack sizes the window to the bar's preferred size.
      floatWindow.pack();
    }
    if (isVisible())
      showFloating();
  }

  public void showFloating()
  {
    if (floatWindow != null)
      floatWindow.setVisible(true);
  }

  /** Closes the float window, if any. */
  public void dispose()
  {
    if (floatWindow != null)
    {
      floatWindow.remove(this);
      floatWindow.dispose();
      // Cleared so the next createFloatWindow builds a new window.
      floatWindow = null;
    }
  }
}
