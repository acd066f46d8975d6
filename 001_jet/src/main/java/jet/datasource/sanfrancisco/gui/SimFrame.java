/*
 * Draws a window-like panel inside an AWT container, with a caption strip showing a centered
 * title, an optional one-pixel border, and a client Panel placed below the caption for content.
 * The frame listens to its own mouse events. Hovering picks a resize cursor for the edge or corner
 * under the pointer, a press on an edge starts a resize, and a press on the caption starts a move.
 * While dragging, only an XOR outline drawn on the parent's graphics follows the mouse, tracked in
 * rctBounds; release erases it, applies the new location or bounds, and raises the frame.
 * setBounds keeps the caption and client sizes in step with the frame and enforces a minimum size.
 */
package jet.datasource.sanfrancisco.gui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Uses a null layout, so the client panel is placed by hand from rctClient; the frame registers
 * itself as its own mouse and motion listener in the constructor.
 */
public class SimFrame extends Panel
        implements MouseListener, MouseMotionListener {
    /**
     * iStatus holds one of these.
     */
    static final int STATUS_IDLE = 0;
    static final int STATUS_INMOVING = 1;
    static final int STATUS_INRESIZING = 2;
    /**
     * Edge and corner ids returned by getCornerIdByPoint; each value is also the index of its
     * cursor in cursors, so the two lists must keep the same order.
     */
    static final int RESIZE_BORDER_DEFAULT = 0;
    static final int RESIZE_BORDER_SOUTHWEST = 1;
    static final int RESIZE_BORDER_SOUTHEAST = 2;
    static final int RESIZE_BORDER_NORTHWEST = 3;
    static final int RESIZE_BORDER_NORTHEAST = 4;
    static final int RESIZE_BORDER_NORTH = 5;
    static final int RESIZE_BORDER_SOUTH = 6;
    static final int RESIZE_BORDER_WEST = 7;
    static final int RESIZE_BORDER_EAST = 8;
    String strTitle;
    /**
     * Indexed by RESIZE_BORDER_* ids and shared by all frames; mousePressed and mouseExited
     * compare getCursor() with the default entry by identity.
     */
    public static Cursor cursors[] = {
            new Cursor(Cursor.DEFAULT_CURSOR), new Cursor(Cursor.SW_RESIZE_CURSOR), new Cursor(Cursor.SE_RESIZE_CURSOR), new Cursor(Cursor.NW_RESIZE_CURSOR), new Cursor(Cursor.NE_RESIZE_CURSOR),
            new Cursor(Cursor.N_RESIZE_CURSOR), new Cursor(Cursor.S_RESIZE_CURSOR), new Cursor(Cursor.W_RESIZE_CURSOR), new Cursor(Cursor.E_RESIZE_CURSOR)
    };
    boolean bHasBorder;
    boolean bIsResizable;
    Panel client;
    /**
     * Set to moving or resizing in mousePressed and back to idle on release; mouseExited leaves it
     * alone while a drag is in progress.
     */
    int iStatus;
    /**
     * Zone under the pointer, refreshed on each move and press; mouseDragged uses it to choose
     * which sides of rctBounds change.
     */
    int iCurrentCornerId;
    boolean bHasFocus;
    boolean isDragged;
    boolean bIsActive;
    Image imgIcon;
    /**
     * Last applied mouse position in frame coordinates; drag deltas are measured from it.
     */
    Point pntOld;
    /**
     * Outline being dragged, in the parent's coordinates; taken from getBounds at press time and
     * applied to the frame on release.
     */
    Rectangle rctBounds;
    Rectangle rctCaption;
    Rectangle rctClient;
    public static final int CAPTION_HEIGHT = 16;
    public static final int CORNER_SIZE = 15;
    public static final int BORDERWIDTH = 2;
    /**
     * Lower limits enforced by setBounds and by the west and north resize cases; assigned in the
     * static block.
     */
    public static final int MINIMIZED_WINDOW_WIDTH;

    public static final int MINIMIZED_WINDOW_HEIGHT;

    /**
     * Still null when the constructor passes it to setFont, so the frame keeps the font it
     * inherits from its parent.
     */
    Font TITLE_FONT = null;
    private static Color BOUNDSCOLOR;
    private static Color BACKGROUND;
    private static Color BRIGHT_BACKGROUND;
    private static Color DARK_BACKGROUND;
    private static Color ACTIVE_CAPTION;
    private static Color ACTIVE_CAPTION_TEXT;
    private static Color INACTIVE_CAPTION;
    private static Color INACTIVE_CAPTION_TEXT;

    public boolean isFrameActive() {
        return bIsActive;
    }

    /**
     * Fills one pixel beyond rctCaption on the left, top and right, then draws a black separator
     * at y = caption height + 1 (17), just above the client at y 18; the title is skipped while
     * the frame is hidden.
     */
    public void drawCaption(Graphics g) {
        if (g == null)
            return;
        if (bIsActive)
            g.setColor(ACTIVE_CAPTION);
        else
            g.setColor(INACTIVE_CAPTION);
        g.fillRect(rctCaption.x - 1, rctCaption.y - 1, rctCaption.width + 2, rctCaption.height + 1);
        g.setColor(Color.black);
        g.drawLine(1, rctCaption.height + 1, rctCaption.width + 2, rctCaption.height + 1);
        if (!isVisible())
            return;
        if (bIsActive)
            g.setColor(ACTIVE_CAPTION_TEXT);
        else
            g.setColor(INACTIVE_CAPTION_TEXT);
        FontMetrics fm = g.getFontMetrics();
        int s = fm.stringWidth(strTitle);
        // Centers the title: for a caption 196 wide and a title 50 wide, x = (194 - 50) / 2 + 2 =
        // 74; a title too wide gives x <= 2 and is drawn from x 3. For a 16-pixel caption the
        // baseline is y = 2 + 8 + 4 = 14.
        int x = (rctCaption.width - 2 - s) / 2 + 2;
        int y = 2 + rctCaption.height / 2 + 4;
        g.drawString(strTitle, x > 2 ? x : 3, y);
        g.setColor(ACTIVE_CAPTION);
        // x becomes caption width + 1; the post-decrement draws the first line at that column and
        // the second one column to the left.
        x = (x = 2 + rctCaption.width) - 1;
        y = 2;
        g.drawLine(x, y, x--, 2 + rctCaption.height);
        g.drawLine(x, y, x, 2 + rctCaption.height);
    }

    public Panel getClient() {
        return client;
    }

    public void mouseClicked(MouseEvent event) {
    }

    public void mousePressed(MouseEvent me) {
        if (iStatus == STATUS_INMOVING || iStatus == STATUS_INRESIZING)
            return;
        if (getCursor() != cursors[RESIZE_BORDER_DEFAULT])
            getParent();
        if (!bHasFocus)
            requestFocus();
        toBeActive();
        if (iStatus == STATUS_IDLE) {
            Point pt = me.getPoint();
            // Resize wins over move: a press on a zone of a resizable frame resizes, a press in
            // the caption moves, and any other press returns with the status still idle.
            iCurrentCornerId = getCornerIdByPoint(pt);
            if (iCurrentCornerId != RESIZE_BORDER_DEFAULT && bIsResizable)
                iStatus = STATUS_INRESIZING;
            else if (isPointInRegion(pt, rctCaption))
                iStatus = STATUS_INMOVING;
            else
                return;
            // Start point and bounds for the deltas; the outline drawn here is the one the first
            // drag step erases.
            pntOld = me.getPoint();
            rctBounds = getBounds();
            drawMovingBorder();
        }
    }

    public void toBeActive() {
    }

    /**
     * The frame itself stays put during a drag, so event points stay in its own coordinates; each
     * step erases the old outline by redrawing it in XOR mode, shifts rctBounds, then draws it
     * again.
     */
    public void mouseDragged(MouseEvent event) {
        Point pt = event.getPoint();
        if (iStatus == STATUS_INMOVING) {
            // Converts the pointer to parent coordinates; a step that would leave the parent is
            // dropped without advancing pntOld, so its delta is taken up once the pointer returns.
            Point point = getLocation();
            Point point1 = new Point(point);
            point1.x += pt.x;
            point1.y += pt.y;
            if (!getParent().contains(point1))
                return;
            int moveX = pt.x - pntOld.x;
            int moveY = pt.y - pntOld.y;
            pntOld = pt;
            if (moveX != 0 || moveY != 0) {
                drawMovingBorder();
                rctBounds.x += moveX;
                rctBounds.y += moveY;
                drawMovingBorder();
            }
        } else if (iStatus == STATUS_INRESIZING) {
            Point point = getLocation();
            Point point1 = new Point(point);
            point1.x += pt.x;
            point1.y += pt.y;
            // Resizing only rejects pointers left of or above the parent's origin.
            if (point1.x < 0 || point1.y < 0)
                return;
            int moveX = pt.x - pntOld.x;
            int moveY = pt.y - pntOld.y;
            isDragged = true;
            if (moveX != 0 || moveY != 0) {
                drawMovingBorder();
                switch (iCurrentCornerId) {
                    default:
                        break;

                    case RESIZE_BORDER_SOUTHWEST:
                        // West-side cases clamp so the width stays at or above the minimum: with
                        // width 150 and moveX 20, max(100, 130) = 130, so x moves 20 and width
                        // becomes 130; with moveX 80, max(100, 70) = 100, so x moves only 50 and
                        // the right edge stays fixed.
                        int x = rctBounds.width - Math.max(MINIMIZED_WINDOW_WIDTH, rctBounds.width - moveX);
                        rctBounds.x += x;
                        rctBounds.width -= x;
                        rctBounds.height += moveY;
                        break;

                    case RESIZE_BORDER_SOUTHEAST:
                        // East and south sides are not clamped here; setBounds raises an
                        // undersized result to the minimum on release.
                        rctBounds.width += moveX;
                        rctBounds.height += moveY;
                        break;

                    case RESIZE_BORDER_NORTHWEST:
                        int x1 = rctBounds.width - Math.max(MINIMIZED_WINDOW_WIDTH, rctBounds.width - moveX);
                        int y2 = rctBounds.height - Math.max(MINIMIZED_WINDOW_HEIGHT, rctBounds.height - moveY);
                        rctBounds.x += x1;
                        rctBounds.y += y2;
                        rctBounds.width -= x1;
                        rctBounds.height -= y2;
                        break;

                    case RESIZE_BORDER_NORTHEAST:
                        int y1 = rctBounds.height - Math.max(MINIMIZED_WINDOW_HEIGHT, rctBounds.height - moveY);
                        rctBounds.y += y1;
                        rctBounds.width += moveX;
                        rctBounds.height -= y1;
                        break;

                    case RESIZE_BORDER_NORTH:
                        // The north side clamps the same way against MINIMIZED_WINDOW_HEIGHT and
                        // moves y by the amount the height shrinks.
                        int y = rctBounds.height - Math.max(MINIMIZED_WINDOW_HEIGHT, rctBounds.height - moveY);
                        rctBounds.height -= y;
                        rctBounds.y += y;
                        break;

                    case RESIZE_BORDER_SOUTH:
                        rctBounds.height += moveY;
                        break;

                    case RESIZE_BORDER_WEST:
                        int width = rctBounds.width - Math.max(MINIMIZED_WINDOW_WIDTH, rctBounds.width - moveX);
                        rctBounds.width -= width;
                        rctBounds.x += width;
                        break;

                    case RESIZE_BORDER_EAST:
                        rctBounds.width += moveX;
                        break;
                }
                pntOld = pt;
                drawMovingBorder();
            }
        }
    }

    public SimFrame(String title) {
        this(title, true, true);
    }

    public void mouseReleased(MouseEvent event) {
        // Erases the last outline before applying it; a move only relocates, while a resize goes
        // through setBounds so the caption and client follow and the minimum size applies.
        if (iStatus == STATUS_INMOVING || iStatus == STATUS_INRESIZING) {
            isDragged = false;
            drawMovingBorder();
            if (iStatus == STATUS_INMOVING)
                setLocation(rctBounds.x, rctBounds.y);
            else
                setBounds(rctBounds);
        }
        // Runs on every release, including those that ended no drag.
        iStatus = STATUS_IDLE;
        setCursor(cursors[RESIZE_BORDER_DEFAULT]);
        toFront();
        repaint();
    }

    public void mouseMoved(MouseEvent me) {
        iCurrentCornerId = getCornerIdByPoint(me.getPoint());
        setCursor(cursors[iCurrentCornerId]);
    }

    /**
     * rctCaption and rctClient must exist before createClient, and createClient must run before
     * any setBounds call, because setBounds dereferences client. Widths and heights stay 0 until
     * setBounds is called.
     */
    public SimFrame(String title, boolean bBorder, boolean bResize) {
        strTitle = "";
        bHasBorder = true;
        bIsResizable = true;
        client = null;
        iStatus = STATUS_IDLE;
        iCurrentCornerId = RESIZE_BORDER_DEFAULT;
        bHasFocus = false;
        isDragged = false;
        bIsActive = false;
        rctCaption = new Rectangle();
        rctClient = new Rectangle();
        strTitle = title;
        bIsResizable = bResize;
        bHasBorder = bBorder;
        setTitle(strTitle);
        setLayout(null);
        setFont(TITLE_FONT);
        setCursor(cursors[RESIZE_BORDER_DEFAULT]);
        rctCaption.x = BORDERWIDTH;
        rctCaption.y = BORDERWIDTH;
        rctCaption.height = CAPTION_HEIGHT;
        rctClient.x = BORDERWIDTH;
        // 18 is BORDERWIDTH plus CAPTION_HEIGHT, which puts the client just under the separator
        // line at y 17.
        rctClient.y = 18;
        createClient();
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    void createClient() {
        client = new Panel();
        client.setBounds(rctClient.x, rctClient.y, rctClient.width, rctClient.height);
        add(client);
    }

    /**
     * Caption, border and client are drawn in that order over the panel's background.
     */
    public void paint(Graphics g) {
        super.paint(g);
        drawCaption(g);
        if (bHasBorder)
            drawBorder(g);
        client.paint(g);
    }

    public void drawBorder(Graphics g) {
        if (g == null)
            return;
        // Refreshes rctBounds from the current bounds, then outlines the frame's outermost pixels.
        rctBounds = getBounds();
        g.setColor(BACKGROUND);
        g.drawRect(0, 0, rctBounds.width - 1, rctBounds.height - 1);
    }

    /**
     * In XOR mode, drawing the same rectangle twice restores the pixels, so callers pair calls to
     * erase an outline before changing rctBounds; the frame needs a parent.
     */
    public void drawMovingBorder() {
        Graphics g = getParent().getGraphics();
        if (g != null) {
            setDrawMode(g, BOUNDSCOLOR);
            g.drawRect(rctBounds.x, rctBounds.y, rctBounds.width - 1, rctBounds.height - 1);
        }
    }

    /**
     * Re-adding an existing child at index 0 moves it to the front of the parent's list, which AWT
     * paints above its siblings.
     */
    public void toFront() {
        Container parent = getParent();
        if (parent != null)
            parent.add(this, 0);
    }

    public void mouseEntered(MouseEvent event) {
    }

    /**
     * During a drag the state is kept so the gesture can continue outside the frame; otherwise the
     * resize cursor is cleared.
     */
    public void mouseExited(MouseEvent me) {
        if (iStatus == STATUS_INMOVING || iStatus == STATUS_INRESIZING) {
            return;
        } else {
            if (getCursor() != cursors[RESIZE_BORDER_DEFAULT]) {
                getParent();
                setCursor(cursors[RESIZE_BORDER_DEFAULT]);
            }
            iStatus = STATUS_IDLE;
            return;
        }
    }

    // Maps a point to the border edge or corner it lies on (RESIZE_BORDER_* values)
    int getCornerIdByPoint(Point pt) {
        // Points are in frame coordinates; any point right of or below the frame falls in the
        // default zone.
        int iRet = RESIZE_BORDER_DEFAULT;
        Rectangle rctRect = getBounds();
        int iWidth = rctRect.width;
        int iHeight = rctRect.height;
        if (pt.x > iWidth || pt.y > iHeight)
            return iRet;
        // Edges are 4 pixels thick except the top, which covers only y 0 and 1, leaving presses
        // from y 2 down to the caption that starts at BORDERWIDTH. Edge strips stop 15 pixels
        // short of each corner, and those end zones go to the corner tests.
        int CORNER_BORDER_SIZE = 4;
        if (pt.x >= CORNER_SIZE && pt.x < iWidth - CORNER_SIZE && pt.y < CORNER_BORDER_SIZE - 2 && pt.y >= 0)
            iRet = RESIZE_BORDER_NORTH;
        else if (pt.y >= CORNER_SIZE && pt.y < iHeight - CORNER_SIZE && pt.x >= iWidth - CORNER_BORDER_SIZE && pt.x < iWidth)
            iRet = RESIZE_BORDER_EAST;
        else if (pt.x >= CORNER_SIZE && pt.x < iWidth - CORNER_SIZE && pt.y >= iHeight - CORNER_BORDER_SIZE && pt.y < iHeight)
            iRet = RESIZE_BORDER_SOUTH;
        else if (pt.y >= CORNER_SIZE && pt.y < iHeight - CORNER_SIZE && pt.x < CORNER_BORDER_SIZE && pt.x >= 0)
            iRet = RESIZE_BORDER_WEST;
        else if (pt.x < CORNER_SIZE && pt.y < CORNER_BORDER_SIZE - 2 && pt.y >= 0 || pt.x < CORNER_BORDER_SIZE - 2 && pt.x >= 0 && pt.y < CORNER_SIZE)
            iRet = RESIZE_BORDER_NORTHWEST;
        else if (pt.x >= iWidth - CORNER_SIZE && pt.y < CORNER_BORDER_SIZE - 2 && pt.y >= 0 || pt.x >= (iWidth - CORNER_BORDER_SIZE) + 2 && pt.x < iWidth && pt.y < CORNER_SIZE)
            iRet = RESIZE_BORDER_NORTHEAST;
        else if (pt.x >= iWidth - CORNER_SIZE && pt.y >= iHeight - CORNER_BORDER_SIZE && pt.y < iHeight || pt.x >= iWidth - CORNER_BORDER_SIZE && pt.x < iWidth && pt.y >= iHeight - CORNER_SIZE)
            iRet = RESIZE_BORDER_SOUTHEAST;
        else if (pt.x < CORNER_SIZE && pt.y >= iHeight - CORNER_BORDER_SIZE && pt.y < iHeight || pt.x < CORNER_BORDER_SIZE && pt.x >= 0 && pt.y >= iHeight - CORNER_SIZE)
            iRet = RESIZE_BORDER_SOUTHWEST;
        // For a 200 by 100 frame, (5, 1) fails the north test because x < 15 and is NORTHWEST,
        // (199, 50) is EAST, and (50, 50) stays DEFAULT.
        return iRet;
    }

    /**
     * A SystemColor is swapped for a plain Color of the same RGB before it is used as the XOR
     * color; the paint color is then set to white if it was black, and to black otherwise.
     */
    public void setDrawMode(Graphics g, Color color) {
        if (g == null)
            return;
        if (color instanceof SystemColor)
            color = new Color(color.getRGB());
        g.setXORMode(color);
        if (g.getColor().equals(Color.black))
            g.setColor(Color.white);
        else
            g.setColor(Color.black);
    }

    public String getTitle() {
        return strTitle;
    }

    public void setTitle(String title) {
        strTitle = title;
        repaint();
    }

    public Rectangle getCaptionRect() {
        return rctCaption;
    }

    public Image getIconImage() {
        return imgIcon;
    }

    public void setIconImage(Image img) {
        imgIcon = img;
    }

    /**
     * Inclusive on all four edges, unlike Rectangle.contains: a caption at x 2 with width 96
     * accepts x from 2 through 98.
     */
    boolean isPointInRegion(Point pt, Rectangle rect) {
        if (pt.x >= rect.x && pt.x <= rect.x + rect.width && pt.y >= rect.y && pt.y <= rect.y + rect.height)
            return true;
        else
            return false;
    }

    /**
     * Raises the size to the minimums, then fits the caption and client inside the 2-pixel border:
     * setBounds(10, 10, 50, 10) becomes 100 by 20, with a caption 96 wide and a client 96 by 0.
     */
    public void setBounds(int x, int y, int width, int height) {
        int w = Math.max(width, MINIMIZED_WINDOW_WIDTH);
        int h = Math.max(height, MINIMIZED_WINDOW_HEIGHT);
        super.setBounds(x, y, w, h);
        rctCaption.width = w - 4;
        rctClient.width = w - 4;
        rctClient.height = (h - 4) - CAPTION_HEIGHT;
        client.setBounds(rctClient.x, rctClient.y, rctClient.width, rctClient.height);
        client.repaint();
    }

    public void setBounds(Rectangle r) {
        setBounds(r.x, r.y, r.width, r.height);
    }

    /**
     * Redraws only the caption at once; getGraphics gives null when the frame is not displayable,
     * and drawCaption then does nothing.
     */
    public void setFrameActive(boolean flag) {
        bIsActive = flag;
        drawCaption(getGraphics());
    }

    static {
        // Minimum frame size of 100 by 20; outline and border colors are black, while caption
        // colors follow the desktop's SystemColor settings.
        MINIMIZED_WINDOW_WIDTH = Math.max(8, 100);
        MINIMIZED_WINDOW_HEIGHT = 20;
        BOUNDSCOLOR = Color.black;
        BACKGROUND = Color.black;
        BRIGHT_BACKGROUND = Color.black;
        DARK_BACKGROUND = Color.black;
        ACTIVE_CAPTION = SystemColor.activeCaption;
        ACTIVE_CAPTION_TEXT = SystemColor.activeCaptionText;
        INACTIVE_CAPTION = SystemColor.inactiveCaption;
        INACTIVE_CAPTION_TEXT = SystemColor.inactiveCaptionText;
    }
}
