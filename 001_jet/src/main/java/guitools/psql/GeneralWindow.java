/*
 * Implements an internal window drawn inside a parent panel that must be a TableViewer, with a
 * caption, a bevelled border and minimize/maximize buttons; several handlers cast the window
 * itself to TableWindow. The constructor enables mouse events, and processMouseEvent and
 * processMouseMotionEvent route them to the listener methods. Those methods use isOnCorner to pick
 * a resize zone and cursor, draw an XOR outline on the parent while the mouse is pressed and
 * dragged, and commit it on release with setLocation or setBounds. The overridden setBounds lays
 * out the buttons, enforces a 40 by 24 minimum and records restoreRect unless a drag is under way
 * or noRestore brackets a programmatic resize. winState tracks normal, minimized, maximized or
 * flat, and becomeActive/becomeDeactive notify ActiveWindowListener objects and repaint.
 */
package guitools.psql;

import guitools.UIResource;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

public class GeneralWindow extends Panel implements ActionListener, MouseListener {
    public static Cursor cursNW        = new Cursor(Cursor.NW_RESIZE_CURSOR);
    public static Cursor cursNE        = new Cursor(Cursor.NE_RESIZE_CURSOR);
    public static Cursor cursSE        = new Cursor(Cursor.SE_RESIZE_CURSOR);
    public static Cursor cursSW        = new Cursor(Cursor.SW_RESIZE_CURSOR);
    public static Cursor cursN         = new Cursor(Cursor.N_RESIZE_CURSOR);
    public static Cursor cursE         = new Cursor(Cursor.E_RESIZE_CURSOR);
    public static Cursor cursS         = new Cursor(Cursor.S_RESIZE_CURSOR);
    public static Cursor cursW         = new Cursor(Cursor.W_RESIZE_CURSOR);
    public static Cursor cursDF        = new Cursor(Cursor.DEFAULT_CURSOR);


    /**
     * Prefix for generated names: the first window built through the (Container, String)
     * constructor is named GeneralWindow0, the next GeneralWindow1, since nameCounter is shared by
     * all instances.
     */
    private static final String base = "GeneralWindow";
    private static int nameCounter = 0;
    /**
     * XOR colour for the move/resize outline; drawing the same rectangle twice with it restores
     * the original pixels, which is how the old outline is erased.
     */
    private static Color BOUNDSCOLOR = Color.red;

    // Types of GeneralWindow size states
    private static final int NORMAL = 0;
    private static final int MINIMIZED = 1;
    private static final int MAXIMIZED = 2;
    private static final int FLAT = 3;

    static final int captionHeight = 16;
    static final int captionLeft   = 1;
    static final int captionTop    = 1;
    static final int captionGap    = 1;

    // Window Status (status)
    static final int IDLE = 0;
    static final int MOVING = 1;
    static final int RESIZING = 2;

    // Corner effect
    static final int cornerSize = 15;

    /**
     * Resize-zone codes returned by isOnCorner and kept in whichCorner; 0 means the point is in no
     * zone.
     */
    static final int UPPER_LEFT  = 1;
    static final int UPPER_RIGHT = 2;
    static final int LOWER_RIGHT = 3;
    static final int LOWER_LEFT  = 4;
    static final int NORTH_BORDER  = 5;
    static final int EAST_BORDER   = 6;
    static final int SOUTH_BORDER  = 7;
    static final int WEST_BORDER   = 8;

    public static final int BORDERWIDTH = 4;
    /**
     * Caption space kept free at the right for the buttons; setBounds places maxButton 14 pixels
     * right of minButton and shifts the layout 14 pixels right when minButton is hidden.
     */
    public static final int WINDOW_CONTROLS_WIDTH = 28;
    public static final int MINIMIZED_WINDOW_WIDTH = 40;
    /**
     * 16 + 2 * 4 = 24, so a minimized window is 40 by 24, just a caption inside the border.
     */
    public static final int MINIMIZED_WINDOW_HEIGHT = captionHeight + 2 * BORDERWIDTH;

    /**
     * Last mouse position during a drag, in this window's coordinates; the window does not move
     * until release, so successive points give consistent deltas.
     */
    Point oldPoint;
    /**
     * Outline rectangle in parent coordinates while moving or resizing; drawBorderRect also
     * overwrites it with the current bounds on every paint.
     */
    Rectangle outerRect;
    /**
     * Bounds to return to from maximized, minimized or flat; only the position is updated while
     * not in NORMAL state.
     */
    Rectangle restoreRect;
    Rectangle captionRect = new Rectangle();

    boolean ownedFocus = false;
    boolean bActive = false;
    boolean bBorder;

    int winState = NORMAL;
    /**
     * Set around setBounds calls made by maximize, minimize, becomeFlat and restore so that the
     * temporary size is not recorded in restoreRect.
     */
    boolean noRestore = false;

    /**
     * IDLE, MOVING or RESIZING; setBounds and setLocation skip restore recording while a drag is
     * active.
     */
    int status;
    String title = "";
    int whichBorder;
    int whichCorner;
    Image icon;
    boolean resizable = true;
    /**
     * Set on each resize drag event and cleared on release.
     */
    boolean isDragged = false;

    /**
     * Created on the first addOwnedWindow call, so it stays null until then.
     */
    Vector ownedWindows;
    Insets parentInsets;
    Cursor cursor;
    String name;
    boolean visible;
    /**
     * ActiveWindowListener objects notified on each active/inactive transition.
     */
    Vector  listeners;
    
    /**
     * Mirrors minButton's visibility; setBounds and drawCaption read it to add 14 pixels of
     * caption space when the button is hidden.
     */
    protected boolean isMinButtonShown = true;
    protected MinimizeControlButton minButton = new MinimizeControlButton();
    protected MaximizeControlButton maxButton = new MaximizeControlButton();
    
    public boolean isActive() {
        return bActive;
    }

    public void becomeDeactive() {
        // Listeners are notified only on a real transition from active to inactive, never on
        // repeated calls.
        if (!bActive)
            return;

        bActive = false;
        ownedFocus = false;
        int size = listeners.size();
        int i;
        for (i = 0; i < size; i++)
            ((ActiveWindowListener) listeners.elementAt(i)).beDeactived();

        // Paints through getGraphics right away rather than through repaint, so the inactive
        // caption colours show at once; getGraphics gives null while the panel is not displayable.
        Graphics g = getGraphics();
        if (g != null)
            paint(g);
    }

    public void maximize() {
        Container p = getParent();

        if (p == null)
            return;

        // Save the restore size
        if (winState != MINIMIZED && winState != FLAT)
            restoreRect = getBounds();

        winState = MAXIMIZED;
        
        // Show the minimize button again if it was hidden
        if (!isMinButtonShown) {
            minButton.setVisible(true);
            isMinButtonShown = true;
        }

        // Adjust the new size for the window.
        Dimension d = p.getSize();
        Insets i = p.getInsets();
        int width = d.width - i.left - i.right;
        int height = d.height - i.top - i.bottom;
        // The parent must be a TableViewer; its scrollbars reduce the space, e.g. a 600x400 parent
        // with no insets and a visible vertical scrollbar yields 585x400.
        TableViewer panel = (TableViewer) p;

        if (panel.getVerticalScrollbar().isVisible() == true)
            width = width - 15;

        if (panel.getHorizontalScrollbar().isVisible() == true)
            height = height - 15;

        // Setting flag to disable restore rectangle recording.
        noRestore = true;
        setBounds(i.left, i.top, width, height);
        noRestore = false;
        if (!TableViewer.isCanToFront)
            panel.bringTableToFront((TableWindow) this);
        repaint();
    }
    
    /**
     * Resets the buttons and state to normal without changing the bounds.
     */
    public void toDefWinState() {
        if (!isMinButtonShown) {
            minButton.setVisible(true);
            isMinButtonShown = true;
        }
        
        minButton.setFlat( false );
        maxButton.setMaximized( false );
        winState = NORMAL;
        repaint();
    }

    public void mouseReleased(MouseEvent e) {
        if (status == MOVING || status == RESIZING) {
            isDragged = false;
            Container p = getParent();
            // Erases the last XOR outline by drawing it once more, after re-enabling the parent
            // mouse events and grid list that mousePressed turned off.
            parentInsets = p.getInsets();
            Graphics g = p.getGraphics();
            ((TableViewer)p).enableMouseEvt();
            ((TableWindow)this).gridList.setEnabled(true);
            if (g != null) {
                setDrawMode(g, BOUNDSCOLOR);
                g.translate(-parentInsets.left, -parentInsets.top);
                g.drawRect(outerRect.x, outerRect.y, outerRect.width - 1, outerRect.height - 1);
            }
            // status is still MOVING or RESIZING here, so setLocation and setBounds skip their
            // restore recording and restoreRect is updated by hand; status becomes IDLE only
            // afterwards.
            if (status == MOVING) {
                setLocation(outerRect.x, outerRect.y);
                restoreRect.x = outerRect.x;
                restoreRect.y = outerRect.y;
            }
            else {
                setBounds(outerRect);
                // Read back after setBounds because setBounds clamps the size to at least 40 by
                // 24.
                restoreRect = getBounds();
            }
        }
        status = IDLE;
        setCursor(cursDF);
        repaint();
    }

    public void restore() {
        if (!isMinButtonShown) {
            minButton.setVisible(true);
            isMinButtonShown = true;
        }

        minButton.setFlat(false);

        // Setting flag to disable restore rectangle recording.
        noRestore = true;
        // noRestore keeps setBounds from overwriting restoreRect; the maxButton state is left to
        // the caller.
        setBounds(restoreRect);
        noRestore = false;
        winState = NORMAL;
        repaint();
    }
    
    public void checkForMovingBox(MouseEvent evt) {
        Object frm = evt.getSource();
        TableViewer p = (TableViewer) getParent();

        // Only events on this window itself, and only while the parent reports status 100, lead to
        // join-line drawing; the point is shifted by the window location into parent coordinates,
        // e.g. (10,5) in a window at (100,50) becomes (110,55).
        if ((frm == this) && (p.getStatus() == 100)) {
            Point evtPnt = evt.getPoint();
            Point pnt = ((Component) frm).getLocation();
            evtPnt.x += pnt.x;
            evtPnt.y += pnt.y;
            // do join line drawing for moving box
            p.drawJoinlineWhenMovingBox(evtPnt);
        }
    }
    
    public void processMouseMotionEvent(MouseEvent e) {
        // Events from other components are dropped, and super is not called, so only mouseMoved
        // and mouseDragged see motion events.
        if (e.getSource() != this)
            return;

        switch (e.getID()) {
        case MouseEvent.MOUSE_MOVED:
            mouseMoved(e);
            break;
        case MouseEvent.MOUSE_DRAGGED:
            mouseDragged(e);
            break;
        }
    }
    
    public void actionPerformed( ActionEvent e )  {
        Object source = e.getSource();

        // Each button's current state, read when the action arrives, chooses the operation: flat
        // or minimized for minButton, maximized or restored for maxButton.
        if (source == minButton) {
            if (minButton.isFlat())
                becomeFlat();
            else
                minimize();
        }
        else if (source == maxButton) {
            if (maxButton.isMaximized())
                maximize();
            else
                restore();
        }
    }
    
    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
        // The pointer may leave the window during a drag; the drag state is kept so the release
        // can still commit it.
        if (status == MOVING || status == RESIZING)
            return;

        // A resize cursor means mousePressed may have disabled parent events and the grid list, so
        // they are turned back on here.
        if (getCursor() != cursDF) {
            ((TableViewer) getParent()).enableMouseEvt();
            ((TableWindow)this).gridList.setEnabled(true);
            setCursor(cursDF);
        }
        status = IDLE;
    }
    
    String getTitle() {
        return title;
    }

    public void setTitle(String text) {
        title = text;
        repaint();
    }

    public Image getIconImage() {
        return icon;
    }

    public void setIconImage(Image i) {
        icon = i;
    }

    public void minimize() {
        winState = MINIMIZED;

        // minButton is hidden before setBounds so the button layout is computed without it.
        if (isMinButtonShown) {
            minButton.setVisible(false);
            isMinButtonShown = false;
        }
        
        maxButton.setMaximized(true);
        noRestore = true;            
        // Keeps the restore position and uses the fixed 40x24 size; restoreRect itself is
        // untouched.
        setBounds(restoreRect.x, restoreRect.y, MINIMIZED_WINDOW_WIDTH, MINIMIZED_WINDOW_HEIGHT);
        noRestore = false;            
        repaint();
    }

    public void setBounds(int x, int y, int width, int height) {
        // Sizes are clamped to the minimized size, so a request of 10x10 becomes 40x24.
        int w = (width < MINIMIZED_WINDOW_WIDTH) ? MINIMIZED_WINDOW_WIDTH : width;
        int h = (height < MINIMIZED_WINDOW_HEIGHT) ? MINIMIZED_WINDOW_HEIGHT : height;

        captionRect.width = w - BORDERWIDTH * 2;
         // For width 200: caption width 192, captionRight 162, minButton at x 166, maxButton at x
         // 180; for a 40-wide minimized window with minButton hidden, captionRight is 16 and
         // maxButton sits at x 20.
         int captionRight = captionRect.width - WINDOW_CONTROLS_WIDTH - 2 + (isMinButtonShown ? 0 : 14); // 2 is adjustment

        //This is needed for minimized state because of minimized dimensions 40x24
        int buttonYpos = BORDERWIDTH + (captionRect.height - 13)/2 +1;
        if (isMinButtonShown)
            minButton.setLocation ( BORDERWIDTH + captionRight, buttonYpos );
        maxButton.setLocation (BORDERWIDTH + captionRight + (isMinButtonShown ?  14: 0), buttonYpos);

        super.setBounds(x, y, w, h);
        // The first call always seeds restoreRect, so later code can read its fields.
        if (restoreRect == null)
            restoreRect = getBounds();

        // A normal window records its whole bounds; other states record only the position, keeping
        // the full size for restore.
        if (status != MOVING && status != RESIZING && !noRestore) {
            Rectangle r = getBounds();
            if (winState == NORMAL)
                restoreRect = r;
            else {
               restoreRect.x = r.x;
               restoreRect.y = r.y;
           }
        }
    }

    public void setBounds(final Rectangle r) {
        setBounds(r.x, r.y, r.width, r.height);
    }
    
    /**
     * Collapses to caption height while keeping the restore position and width, e.g. restoreRect
     * 200x150 gives a 200x24 window.
     */
    public void becomeFlat() {
        winState = FLAT;
        minButton.setFlat(true);
        maxButton.setMaximized(true);
        noRestore = true;

        setBounds(restoreRect.x, restoreRect.y, restoreRect.width, MINIMIZED_WINDOW_HEIGHT);
        noRestore = false;
        repaint();
    }

    private void changeCursor(Point pt) {
        // Resize cursors appear only in NORMAL state, matching mousePressed, which resizes only
        // then.
        if (winState != NORMAL)
            return;

        whichCorner = isOnCorner(pt);

        switch (whichCorner) {
        case UPPER_LEFT:
            setCursor(cursNW);
            break;
        case UPPER_RIGHT:
            setCursor(cursNE);
            break;
        case LOWER_RIGHT:
            setCursor(cursSE);
            break;
        case LOWER_LEFT:
            setCursor(cursSW);
            break;
        case NORTH_BORDER:
            setCursor(cursN);
            break;
        case EAST_BORDER:
            setCursor(cursE);
            break;
        case SOUTH_BORDER:
            setCursor(cursS);
            break;
        case WEST_BORDER:
            setCursor(cursW);
            break;
        default:
            setCursor(cursDF);
            break;
        }
    }

    public boolean getActive() {
        return bActive;
    }

    public void drawCaption(Graphics g) {
        if (g == null)
            return;

        SystemColor   bkgColor,textColor;
       
        if (bActive) {
            bkgColor = SystemColor.activeCaption;
            textColor = SystemColor.activeCaptionText;
        }
        else {
            bkgColor = SystemColor.inactiveCaption;
            textColor = SystemColor.inactiveCaptionText;
        }
           
        // Fill the caption area
        g.setColor(bkgColor);
        g.fillRect(captionRect.x, captionRect.y, captionRect.width, captionRect.height);

        // A hidden panel gets the caption background fill but no title or edge lines.
        if (!isVisible()) {
            System.out.println("====================================");
            return;
        }

        g.setColor(textColor);
        FontMetrics fm = g.getFontMetrics();
        int textWidth = fm.stringWidth(title);
        // Centres the title in the caption space left of the buttons: width 192 and a 60-pixel
        // title give (162 - 60) / 2 + 4 = 55; a title too wide for that space starts at 5.
        int left = ((captionRect.width - WINDOW_CONTROLS_WIDTH - 2 + (isMinButtonShown ? 0 : 14)) - textWidth) / 2 + BORDERWIDTH;

        if (left <= BORDERWIDTH)
            left = BORDERWIDTH + 1;

        // Baseline is 4 + 16 / 2 + 4 = 16 for the standard caption height.
        g.drawString(title, left, BORDERWIDTH + captionRect.height / 2 + 4);

        int x = BORDERWIDTH + captionRect.width - 1;
        int y0 = BORDERWIDTH;
        int y1 = BORDERWIDTH + captionRect.height;

        g.setColor(bkgColor);
        // x-- is evaluated after the first x, so this line is drawn at x and the next one a column
        // to the left; with caption width 192 they are columns 195 and 194.
        g.drawLine(x, y0, x--, y1);
        g.drawLine(x, y0, x, y1);
    }

    public void drawBorderRect(Graphics g) {
        if (g == null)
            return;

        // Updates outerRect to the current bounds as a side effect of painting.
        outerRect = getBounds();

        // Draws the 4-pixel frame ring by ring from the outside in: light tones on the top and
        // left, dark and black on the right and bottom, for a raised look.
        g.setColor(PsqlTools.BACKGROUND);
        g.drawLine(0, 0, outerRect.width - 1, 0);
        g.drawLine(0, 0, 0, outerRect.height - 1);

        g.setColor(PsqlTools.BRIGHT_BACKGROUND);
        g.drawLine(1, 1, outerRect.width - 3, 1);
        g.drawLine(1, 1, 1, outerRect.height - 3);

        g.setColor(PsqlTools.BACKGROUND);
        g.drawLine(2, 2, outerRect.width - 3, 2);
        g.drawLine(2, 2, 2, outerRect.height - 3);

        g.drawLine(3, 3, outerRect.width - 4, 3);
        g.drawLine(3, 3, 3, outerRect.height - 4);

        g.drawLine(outerRect.width - 4, 3, outerRect.width - 4, outerRect.height - 4);
        g.drawLine(3, outerRect.height - 4, outerRect.width - 4, outerRect.height - 4);

        g.drawLine(outerRect.width - 3, 2, outerRect.width - 3, outerRect.height - 3);
        g.drawLine(2, outerRect.height - 3, outerRect.width - 3, outerRect.height - 3);

        g.setColor(PsqlTools.DARK_BACKGROUND);
        g.drawLine(outerRect.width - 2, 2, outerRect.width - 2, outerRect.height - 2);
        g.drawLine(2, outerRect.height - 2, outerRect.width - 2, outerRect.height - 2);

        //  Black border
        g.setColor(Color.black);
        g.drawLine(outerRect.width - 1, 1, outerRect.width - 1, outerRect.height - 1);
        g.drawLine(1, outerRect.height - 1, outerRect.width - 1, outerRect.height - 1);
    }

    GeneralWindow addOwnedWindow(GeneralWindow win) {

        // Null is ignored; a window added twice is stored twice, since Vector keeps duplicates.
        // The argument is returned unchanged.
        if (win != null) {
            if (ownedWindows == null)
                ownedWindows = new Vector();
            ownedWindows.addElement(win);
        }
        return win;
    }

    public void mouseClicked(MouseEvent e) {
        Object source = e.getSource();

        if (source != this)
            return;

        // Only double clicks inside the caption toggle the size; a NORMAL window maximizes, and a
        // maximized, minimized or flat one restores.
        if (e.getClickCount() < 2)
            return;

        if (!(isPointInRegion(e.getPoint(), captionRect)))
            return;
        
        if (winState == NORMAL) {
            maximize();
            maxButton.setMaximized(true);
        }
        else {
            restore();                    
            maxButton.setMaximized(false);
        }      
    }

    public void mousePressed(MouseEvent e) {
        if (status == MOVING || status == RESIZING)
            return;

        // A resize cursor means a resize may start, so the parent's mouse handling and the grid
        // list are disabled until release or exit.
        if (getCursor() != cursDF) {
            ((TableViewer) getParent()).disableMouseEvt();
            ((TableWindow)this).gridList.setEnabled(false);
        }

        if (!ownedFocus)
            requestFocus();

        if (status != IDLE)
            return;

        Point pt = e.getPoint();
        whichCorner = isOnCorner(pt);

        // Outside a resize zone, or when resizing is not allowed, a press starts a move only if it
        // lands in the caption and the window is not maximized.
        if (whichCorner == 0 || !resizable || winState != NORMAL) {
            if (!(isPointInRegion(pt, captionRect)) || winState == MAXIMIZED)
                    return;

            status = MOVING;
        }
        else
            status = RESIZING;

        // The outline starts at the current bounds and is drawn on the parent graphics, shifted by
        // the parent insets, in XOR mode so the next draw erases it.
        oldPoint = e.getPoint();
        outerRect = getBounds();
        Container p = getParent();
        parentInsets = p.getInsets();
        Graphics g = p.getGraphics();
        if (g != null) {
            setDrawMode(g, BOUNDSCOLOR);
            g.translate(-parentInsets.left, -parentInsets.top);
            g.drawRect(outerRect.x, outerRect.y, outerRect.width - 1, outerRect.height - 1);
        }
    }

    public void mouseDragged(MouseEvent e) {
        Point pt = e.getPoint();
        if (status == MOVING) {
            Point pos = getLocation();
            pos.x += pt.x;
            pos.y += pt.y;
            // The pointer is converted to parent coordinates; drag events outside the parent are
            // ignored.
            if (!getParent().contains(pos))
                return;

            int dx = pt.x - oldPoint.x;
            int dy = pt.y - oldPoint.y;
            oldPoint = pt;
            if (dx != 0 || dy != 0) {
                Container p = getParent();
                parentInsets = p.getInsets();
                Graphics g = p.getGraphics();
                // Erase and redraw use the same Graphics and colour, so the first drawRect removes
                // the old outline; the outline only advances when parent graphics are available.
                if (g != null) {
                    setDrawMode(g, BOUNDSCOLOR);
                    g.translate(-parentInsets.left, -parentInsets.top);
                    g.drawRect(outerRect.x, outerRect.y, outerRect.width - 1, outerRect.height - 1);
                    outerRect.x += dx;
                    outerRect.y += dy;
                    g.drawRect(outerRect.x, outerRect.y, outerRect.width - 1, outerRect.height - 1);
                }
            }
        }
        else if (status == RESIZING) {
            Point pos = getLocation();
            pos.x += pt.x;
            pos.y += pt.y;

            // Events above or left of the parent origin are ignored, so the outline never follows
            // the pointer past those edges.
            if (pos.x < 0 || pos.y < 0)
                return;

            int dx = pt.x - oldPoint.x;
            int dy = pt.y - oldPoint.y;
            isDragged = true;
            if (dx != 0 || dy != 0) {
                Container p = getParent();
                parentInsets = p.getInsets();
                Graphics g = p.getGraphics();
                if (g != null) {
                    setDrawMode(g, BOUNDSCOLOR);
                    g.translate(-parentInsets.left, -parentInsets.top);
                    g.drawRect(outerRect.x, outerRect.y, outerRect.width - 1, outerRect.height - 1);
                }

                // The zone chosen at press decides which edges follow the pointer; UPPER_LEFT with
                // dx 5 and dy -3 turns (10,10,100,80) into (15,7,95,83). No minimum is applied
                // until setBounds on release.
                switch (whichCorner) {
                case UPPER_LEFT:
                    outerRect.x += dx;
                    outerRect.y += dy;
                    outerRect.width -= dx;
                    outerRect.height -= dy;
                    break;
                case UPPER_RIGHT:
                    outerRect.y += dy;
                    outerRect.width += dx;
                    outerRect.height -= dy;
                    break;
                case LOWER_RIGHT:
                    outerRect.width += dx;
                    outerRect.height += dy;
                    break;
                case LOWER_LEFT:
                    outerRect.x += dx;
                    outerRect.width -= dx;
                    outerRect.height += dy;
                    break;
                case NORTH_BORDER:
                    outerRect.height -= dy;
                    outerRect.y += dy;
                    break;
                case EAST_BORDER:
                    outerRect.width += dx;
                    break;
                case SOUTH_BORDER:
                    outerRect.height += dy;
                    break;
                case WEST_BORDER:
                    outerRect.width -= dx;
                    outerRect.x += dx;
                    break;
                }

                oldPoint = pt;
                if (g != null)
                    g.drawRect(outerRect.x, outerRect.y, outerRect.width - 1, outerRect.height - 1);
            }
        }

        // Runs for every drag event, including those that change nothing.
        checkForMovingBox(e);
    }

    GeneralWindow(Container parent, String text) {
        // Each window built here gets a new name from the shared counter; the null layout lets
        // setBounds place the buttons by hand.
        setFont(PsqlTools.psqlTitleFont);
        name = base + nameCounter++;
        visible = false;
        resizable = true;
        bBorder = true;
        setLayout(null);
        title = text;
        status = IDLE;
        whichCorner = 0;
        whichBorder = 0;

        minButton.addActionListener(this);
        maxButton.addActionListener(this);
        add(minButton);
        add(maxButton);

        // The caption sits just inside the 4-pixel border, at (4,4) with height 16; its width is
        // set by setBounds.
        captionRect.x = BORDERWIDTH;
        captionRect.y = BORDERWIDTH;
        captionRect.height = captionHeight;
        setTitle(text);

        // Enabling these masks makes processMouseEvent and processMouseMotionEvent run even though
        // no listener is registered.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
        enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);

        ownedFocus = false;
        bActive = false;
        cursor = null;
        setCursor(cursDF);
        listeners = new Vector();
    }    

    /**
     * Same as the two-argument constructor with an empty title.
     */
    GeneralWindow (Container parent) {
        this(parent, "");
    }

    public void processMouseEvent(MouseEvent e) {
        // Events are passed straight to this class's handlers; since super is not called,
        // listeners added through addMouseListener are not notified this way.
        if (e.getSource() != this)
            return;

        switch (e.getID()) {
        case MouseEvent.MOUSE_ENTERED:
            mouseEntered(e);
            break;
        case MouseEvent.MOUSE_EXITED:
            mouseExited(e);
            break;
        case MouseEvent.MOUSE_PRESSED:
            mousePressed(e);
            break;
        case MouseEvent.MOUSE_RELEASED:
            mouseReleased(e);
            break;
        case MouseEvent.MOUSE_CLICKED:
            mouseClicked(e);
            break;
        }
    }
    
    public void mouseMoved(MouseEvent e) {
        Point pt = e.getPoint();

        changeCursor(pt);
    }

    public void paint(Graphics g) {
        // Children are painted first, then the caption and, when bBorder is set, the frame.
        super.paint(g);

        drawCaption(g);
        if (bBorder)
            drawBorderRect(g);
    }

    /**
     * Creates a window at the given position and size.
     *
     * @param:
     *       title  title of the window (not used)
     *       Xpos  X Position the window
     *       Ypos  Y Position the window
     *       frmWidth Width of the window
     *       frmHeight Height of the window
     *
     */
    GeneralWindow( String title, int Xpos, int Ypos, int frmWidth, int frmHeight ) {
        // This constructor sets only the listener list, background, layout and bounds; captionRect
        // height stays 0 during setBounds, and the buttons are positioned but not added.
        listeners = new Vector();
        this.setBackground(UIResource.getColor( "Window Background" ) );
        this.setLayout( null );
        this.setBounds( Xpos, Ypos, frmWidth, frmHeight );
    }

    public void becomeActive() {
        // Mirrors becomeDeactive: listeners hear only a change from inactive to active, and the
        // caption is repainted at once.
        if (bActive)
            return;

        bActive = true;
        ownedFocus = true;

        int size = listeners.size();
        int i;

        for (i = 0; i < size; i++)
            ((ActiveWindowListener) listeners.elementAt(i)).beActived();

        Graphics g = getGraphics();
        if (g != null)
            paint(g);
    }

    int isOnCorner (Point pt) {
        int resizePoint = 0;

        Rectangle r = getBounds();
        int w = r.width;
        int h = r.height;

        // width of the area along the edges that starts a resize
        int grip = BORDERWIDTH + 2;
        // The north band is 4 pixels tall while the east, south and west bands are 6 wide; edge
        // zones are tested before corners.
        int gripMinus2 = grip - 2;

        // A 200x100 window maps (100,2) to NORTH_BORDER, (197,50) to EAST_BORDER, (5,2) to
        // UPPER_LEFT and (100,50) to 0.
        if (pt.x > w || pt.y > h)
            return resizePoint;

        if (pt.x >= cornerSize && pt.x < w - cornerSize && pt.y < gripMinus2 && pt.y >= 0)
            resizePoint = NORTH_BORDER;
        else if (pt.y >= cornerSize && pt.y < h - cornerSize && pt.x >= w - grip && pt.x < w)
            resizePoint = EAST_BORDER;
        else if (pt.x >= cornerSize && pt.x < w - cornerSize && pt.y >= h - grip && pt.y < h)
           resizePoint = SOUTH_BORDER;
        else if (pt.y >= cornerSize && pt.y < h - cornerSize && pt.x < grip && pt.x >= 0)
           resizePoint = WEST_BORDER;
        else if ((pt.x < cornerSize && pt.y < gripMinus2 && pt.y >= 0) || (pt.x < gripMinus2 && pt.x >= 0 && pt.y < cornerSize))
           resizePoint = UPPER_LEFT;
        else if ((pt.x >= w - cornerSize && pt.y < gripMinus2 && pt.y >= 0) || (pt.x >= w - grip + 2 && pt.x < w && pt.y < cornerSize))
           resizePoint = UPPER_RIGHT;
        else if ((pt.x >= w - cornerSize && pt.y >= h - grip && pt.y < h) || (pt.x >= w - grip && pt.x < w && pt.y >= h - cornerSize))
           resizePoint = LOWER_RIGHT;
        else if ((pt.x < cornerSize && pt.y >= h - grip && pt.y < h) || (pt.x < grip && pt.x >= 0 && pt.y >= h - cornerSize))
           resizePoint = LOWER_LEFT;

       return resizePoint;
    }
    
   /**
    * Show the frame in the foreground in the z-order
    *
    * @param    :  void
    *
    * @return   : void
    *
    */
    public void toFront() {
        Container p = getParent();
        if (p != null) {
            // Removing and re-adding at index 0 puts this window first in the parent's child list,
            // which AWT paints on top.
            p.remove(this);
            p.add(this, 0);
        }
    }

   /**
    * set the mode of XOR
    *
    * @param   : g
    * @param   : c
    *
    * @return  : void
    *
    */
    public void setDrawMode(Graphics g, Color c) {

        if (g == null)
            return;

        // A SystemColor is replaced by a plain Color with the same RGB value before it is used as
        // the XOR colour.
        if (c instanceof SystemColor)
            c = new Color(c.getRGB());

        // sets the mode of overlaying XOR
        g.setXORMode(c);

        // switches the drawing color between black and white
        if ( g.getColor().equals(Color.black))
            g.setColor(Color.white);
        else
            g.setColor(Color.black);
    }

    /**
     * Add the Active Window Listener.
     *
     * @param ActiveWindowListener listener
     *
     * @return void
     *
     */
    public void addActiveWindowListener( ActiveWindowListener listener) {
        listeners.addElement(listener);
    }

  /**
   * Whether the window is in focus
   *
   * @param: void
   *
   * @return: return true/false
   *
   */
    public boolean isOwnedFocus() {
        return ownedFocus;
    }

   /**
    * Whether the point is in the region of the rect
    *
    * @param: pt point
    * @param: r rect
    *
    * @return: return true/false
    *
    */
    boolean isPointInRegion (Point pt, Rectangle r) {
        // Edges count as inside, unlike Rectangle.contains; with the caption at (4,4,192,16), the
        // point (196,20) is inside.
        if (pt.x < r.x || pt.x > r.x + r.width || pt.y < r.y || pt.y > r.y + r.height)
               return false;
        else
            return true;
    }
    
   /**
    *  Get the Caption rectangle.
    *
    * @param   void
    *
    * @return  Rectangle
    *
    */
    public Rectangle getCaptionRect() {
        // Returns the field itself, so a caller's changes alter the caption layout.
        return captionRect;
    }

   /**
    * Remove a window from the owned windows
    *
    * @param: win
    *
    * @return: void
    *
    */
    void removeOwnedWindow (GeneralWindow win) {
        // A no-op when win is null or no window was ever added; only the first matching entry is
        // removed.
        if (win != null && ownedWindows != null)
            ownedWindows.removeElement(win);
    }

    public void  setLocation (int x, int y) {
        // Same recording rule as setBounds, but it stores the bounds as they are before the move
        // is applied.
        if (status != MOVING && status != RESIZING && !noRestore) {
            Rectangle r = getBounds();
            if (winState == NORMAL)
                restoreRect = r;
            else {
               restoreRect.x = r.x;
               restoreRect.y = r.y;
           }
        }
        super.setLocation(x, y);
    }
}
