/*
 * Turns a container of editable components into an interactive layout editor: it selects, moves,
 * resizes, inserts and pastes children and drags splitter bars, rubber bands, margins and ruler
 * guidelines. A mouse press or key press chooses a mode stored in editorState and editorField.
 * Each drag then turns the pointer into a clamped delta dx/dy from lastx/lasty and hands it to
 * handleBounds, handleMarkArea or handleSplitterbar. The release commits the result through
 * geometryDo, insertDo, multipSelectionDo or splitterbarDragDo and resets the mode. Feedback is
 * drawn in XOR mode, so drawing the same outline twice erases it, and hasXorFigure records whether
 * an outline is on screen and must be erased before the next one. The parallel vectors
 * editedComps, editedBounds and oldBounds, the extent curLeft..curBottom and the editable area
 * moreLeft..moreBottom are shared by every drag step, and subclasses commit changes through the
 * empty over... hooks.
 */
package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Stack;
import java.util.Vector;

public class EditablePaintBoard extends  TPaintBoard implements MouseListener, MouseMotionListener,
ActivatedListener,  RulerActionListener,RulerMarginListener, DrawDragSelectionListener {
  /* public variables */
  /* public sign of EditorState field */
  /*----------------------------------*/
  public static final int NOEDITOR = 0;
  /**
   * Values 1 to 9, MOVEMENT through BOTTOMRIGHT, form a contiguous range that mouseReleased,
   * processKeyEvent and mouseDragged test with >= MOVEMENT and <= BOTTOMRIGHT, so these nine must
   * keep their order and stay next to each other.
   */
  public static final int MOVEMENT = 1;
  public static final int TOPLEFT = 2;
  public static final int TOP = 3;
  public static final int TOPRIGHT = 4;
  public static final int LEFT = 5;
  public static final int RIGHT = 6;
  public static final int BOTTOMLEFT = 7;
  public static final int BOTTOM = 8;
  public static final int BOTTOMRIGHT = 9;
  public static final int INSFIGURE = 10;
  public static final int INSERT = 11;
  public static final int PASTE = 12;
  public static final int MULTISEL = 13;
  public static final int SPLITTERBAR = 14;
  public static final int RULERCURSOR = 15;
  public static final int MARGIN = 16;

  /* public sign of EditorField field */
  /*----------------------------------*/
  public static final int NOFIELD = 0;
  /**
   * Bit flags for editorField. Each is a distinct power of two, so the code combines them with +
   * (as in LOCX+LOCY) and tests each one with a mask such as (editorField&WIDTH) == WIDTH. LOCX
   * and LOCY move an edge's origin, WIDTH and HEIGHT grow the size with the delta, and the NEG
   * flags shrink it so the opposite edge stays fixed.
   */
  public static final int LOCX = 1;
  public static final int LOCY = 2;
  public static final int WIDTH = 4;
  public static final int HEIGHT = 8;
  public static final int NEGWIDTH = 16;
  public static final int NEGHEIGHT = 32;
  /**
   * 47 is LOCX+LOCY+WIDTH+HEIGHT+NEGHEIGHT, that is 1+2+4+8+32.
   */
  public static final int ALLFIELDS = 47;

  /* protected variables */
  /*---------------------*/
  protected boolean activated;
  /**
   * Read by isGridVisible and changed by showGrid, which repaints only when the value actually
   * changes.
   */
  protected boolean visibleGrid = true;
  protected boolean gridSnap = true;
  /**
   * Grid step in pixels. It sets the arrow-key step in processKeyEvent, and setGridLength accepts
   * only new values greater than 4.
   */
  protected int grid = Unit.convertUnitToPixel(Unit.GRID);
  /**
   * The single selection frame for the active object, the one with status 3 or 4. The constructor
   * puts it at index 0 of selections and adds it as a child, and setStatus hands its ownership
   * from peer to peer instead of creating a new frame.
   */
  protected final Editable activeObj = new Editable();
  /**
   * Pool of released secondary frames. abandonSelectedTarget pushes frames here and
   * getSelectedTarget pops them, so frames are reused rather than added to the board again.
   */
  protected Stack unselections = new Stack();
  /**
   * Frames for every selected peer. Index 0 is activeObj, and multipSelection and updateEdCtrls
   * read the secondary frames from index 1 on.
   */
  protected Vector selections = new Vector();
  /**
   * gridComps, hsbs and vsbs are created lazily by addGridContainer and addSplitterbar. hsbs holds
   * orientation-0 bars, which block vertical movement, and vsbs holds the others.
   */
  protected Vector gridComps;
  protected Vector hsbs;
  protected Vector vsbs;

  /**
   * Board-coordinate snapshots that run parallel to gridComps, hsbs and vsbs. initBounds refreshes
   * them at the start of each operation and scrolling shifts them, so the snapping code never
   * queries the components during a drag.
   */
  protected Vector gridBounds;
  protected Vector hsbsBounds;
  protected Vector vsbsBounds;

  /**
   * Three parallel vectors, one entry per item being edited. editedBounds holds the outline now on
   * screen, and oldBounds is scratch space where handleBounds builds the next outline before
   * swapBoundsAndRedraw swaps the two vectors.
   */
  protected Vector editedComps = new Vector();
  protected Vector editedBounds = new Vector();
  protected Vector oldBounds = new Vector();

  /**
   * Rubber band whose width and height go negative when the user drags up or left. In splitter
   * mode it holds the bar outline instead.
   */
  protected Rectangle markArea = new Rectangle();
  /**
   * markArea normalised by calculateValidArea for drawing and hit tests. The ruler-cursor code
   * reuses it to hold a container's left, top, right and bottom edges.
   */
  protected Rectangle selectedArea = new Rectangle();
  protected int editorState;
  protected int editorField;
  protected int edCtrls;
  /**
   * Inclusive limits of the editable area. The defaults span the whole signed 16-bit range, so
   * nothing is clamped until setEditableArea or the single-edge setters narrow it.
   */
  protected int moreTop=-32768;
  protected int moreLeft=-32768;
  protected int moreBottom=32767;
  protected int moreRight=32767;
  /**
   * Combined extent of everything being edited. Each operation starts these inverted (left and top
   * at 32767, right and bottom at -32768) so that the first item's min and max replace them, and
   * handleBounds moves them by each accepted delta.
   */
  protected int curTop, curLeft, curBottom, curRight;
  /**
   * Last pointer position in board coordinates that has been applied. Each new event computes dx
   * and dy against it, and only the accepted part of the delta is added back.
   */
  protected int lastx, lasty;
  /**
   * Added to event coordinates to reach board coordinates. A press stores the source component's
   * board location here, and checkCursorPos then adjusts it so the sum lands on the edge being
   * dragged rather than on the pointer.
   */
  protected int offsetx, offsety;
  /**
   * Distance from the grabbed edge to the pointer, set by checkCursorPos and reset by
   * startInsertFigure. handleBounds adds it to an item's new bounds to rebuild where the pointer
   * is when it decides to autoscroll.
   */
  protected int osx, osy;
  /**
   * Requested movement for the current event, which checkIncrement, checkBound and handleBounds
   * reduce or zero in place.
   */
  protected int dx, dy;

  /**
   * Smallest coordinate the dragged splitter bar may reach, computed by startDragSplitterbar.
   */
  protected int minTopLeft;
  /**
   * Index of the grid container that updatePointWithGrid tries first.
   */
  protected int gridIndex;
  /**
   * 0 for a horizontal ruler or bar and 1 for a vertical one. It is shared by the splitter-bar and
   * ruler-cursor modes.
   */
  protected int orientation;
  protected boolean limitx, limity;
  protected boolean keyEditor;
  protected boolean sameParent;
  protected boolean hasFigure;
  protected Splitterbar curBar;
  protected EditablePeer edpeer;
  protected Vector guidelines = new Vector();
  /**
   * End points of the XOR dotted line used in margin and ruler-cursor drags. processKeyEvent
   * reuses x1 and y1 as the synthetic pointer inside the active component. handleBounds declares
   * locals with the same names, so it does not touch these fields.
   */
  protected int x1, x2, y1, y2;
  protected boolean glVisible = true;
  /**
   * Guideline belonging to the ruler cursor being dragged. When it is null, releasing the cursor
   * creates a new guideline instead of moving one.
   */
  protected Guideline edGl;
  /**
   * Set by setRulers and used only to map ruler positions to board coordinates. The separate
   * hruler and vruler below are the ones getHRuler and getVRuler create and show while a ruler
   * agent is content-edited.
   */
  protected Ruler hRuler;
  protected Ruler vRuler;
  protected boolean drawDragIns;
  protected DrawDragInsertListener ddInsListener;
  protected ScrollsListener scrollsListener;
  protected EdContainerPeer currentContainer;
  /**
   * When true and a current container exists, ruler cursors are accepted only inside that
   * container's span.
   */
  protected boolean displayCurCon;

  protected Frame frame;
  protected ParagraphRuler hruler;
  protected Ruler vruler;

  /**
   * Moves the left-margin dotted line to the mapped ruler position. The old line is XOR-drawn a
   * second time to erase it and the new one is drawn. Nothing is redrawn when x is unchanged,
   * which keeps the erase/draw pairs balanced. A negative pos is refused with false.
   */
  public boolean dragLeftMargin(int pos) {
    if (pos >= 0) {
      Point p = hRuler.mapToBoard(pos, pos);
      if (x1 != p.x) {
        int temp = x1;
        x1 = p.x;
        x2 = x1;
        drawXorDotsline(temp, y1, temp, y2);
        drawXorDotsline(x1, y1, x2, y2);
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * The release point is first run through mouseDragged, so the last movement is applied before
   * the commit.
   */
  public void mouseReleased(MouseEvent e) {
    mouseDragged(e);
    // Captured before the commit, because every commit clears hasXorFigure. A popup may appear
    // only when no outline was on screen, meaning the press was not followed by a drag.
    boolean noXorFigure = !hasXorFigure;
    // If a figure insertion had no drag, nothing was drawn and the insertion is abandoned instead
    // of inserting a zero-size figure.
    if (editorState==INSFIGURE) {
      if (hasXorFigure) {
        insertDo();
      } else {
        cancelInsertion();
      }
    } else if ((editorState >= MOVEMENT) && (editorState <= BOTTOMRIGHT)) {
      geometryDo();
    } else if (editorState==MULTISEL) {
      multipSelectionDo(e.getClickCount(),e.getComponent());
    } else if (editorState==SPLITTERBAR) {
      splitterbarDragDo();
    }
    if (noXorFigure && e.isPopupTrigger() && (e.getX() >= 0) && (e.getY() >= 0)) {
      // On Solaris the popup is handled when the mouse is pressed instead (see mousePressed), so
      // it is skipped here.
      if (!System.getProperty("os.name").equals("Solaris")) {
        Component target = e.getComponent();
        // A click on a selection frame is re-issued with the frame's owner as its source and the
        // same coordinates. No popup is shown while the owner is in content-editing status 4.
        if (target instanceof Editable || target == activeObj) {
          target = (Component)((Editable)target).getOwner();
          if (((EditablePeer)target).getStatus()!=4) {
            MouseEvent me = new MouseEvent(target, e.getID(), e.getWhen(), e.getModifiers(), e.getX(), e.getY(),e.getClickCount(), e.isPopupTrigger());
            showPopupMenu(me);
          }
        } else if (target instanceof EditablePeer){
          showPopupMenu(e);
        }
      }
    }
  }

  /**
   * The bottom margin is measured from the ruler's far end. With a ruler 500 pixels tall and pos
   * 20, point 480 is mapped to the board. A full-width dotted line is then drawn there and MARGIN
   * mode is entered. hasXorFigure is set so that overDragBottomMargin erases exactly this line.
   */
  public boolean prepareDragBottomMargin(int pos){
    Dimension d = getSize();
    int p = vRuler.getSize().height - pos;
    Point oldp = vRuler.mapToBoard(p, p);
    limity = true;
    x1 = 0;
    x2 = d.width - 1;
    y1 = oldp.y;
    y2 = y1;
    editorState = MARGIN;
    editorField = NOFIELD;
    hasXorFigure = true;
    drawXorDotsline(x1, y1,  x2, y2);
    return true;
  }

  /**
   * Mirror of dragLeftMargin. pos is measured from the right end of the ruler, so it is subtracted
   * from the ruler width before mapping.
   */
  public boolean dragRightMargin(int pos) {
    if (pos >= 0) {
      pos = hRuler.getSize().width - pos;
      Point p = hRuler.mapToBoard(pos, pos);
      if (x1 != p.x) {
        int temp = x1;
        x1 = p.x;
        x2 = x1;
        drawXorDotsline(temp, y1, temp, y2);
        drawXorDotsline(x1, y1, x2, y2);
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * Gets a fresh Graphics for the board and always disposes it in finally, even if drawing throws.
   */
  protected void drawXorRect(Rectangle bounds) {
    Graphics wg = getGraphics();
    try {
      drawXorRect(wg, bounds);
    } finally {
      wg.dispose();
    }
  }

  protected void drawXorRect(Graphics wg, Rectangle bounds) {
    Color bg = getBackground();
    wg.setXORMode(new Color(bg.getRGB()));
    wg.setColor(getForeground());
    // drawRect covers width+1 pixels, so width-1 makes a 10-pixel rectangle cover exactly pixels x
    // to x+9. XOR against the background swaps the background and foreground colours, so repeating
    // the call restores the pixels.
    wg.drawRect(bounds.x,bounds.y, bounds.width-1,bounds.height-1);
    wg.setPaintMode();
  }


  protected void drawXorRect(Vector bounds) {
    Graphics wg = getGraphics();
    try {
      drawXorRect(wg, bounds);
    } finally {
      wg.dispose();
    }
  }

  /**
   * Draws one outline per rectangle. Because of XOR, calling it again with the same vector erases
   * all of them.
   */
  protected void drawXorRect(Graphics wg, Vector bounds) {
    Color bg = getBackground();
    wg.setXORMode(new Color(bg.getRGB()));
    wg.setColor(getForeground());
    for (int k=bounds.size()-1; k>=0; k--) {
      Rectangle rb = (Rectangle)bounds.elementAt(k);
      wg.drawRect(rb.x,rb.y, rb.width-1,rb.height-1);
    }
    wg.setPaintMode();
  }

  protected void drawXorRect(Vector oldBounds, Vector newBounds) {
    Graphics wg = getGraphics();
    try {
      drawXorRect(wg, oldBounds, newBounds);
    } finally {
      wg.dispose();
    }
  }

  /**
   * The first vector holds EditablePeer components (callers pass editedComps) paired by index with
   * rectangles in the second. Figures paint their own shape for the current editorState and other
   * peers get a plain rectangle. The count comes from the first vector, so the second must be at
   * least as long.
   */
  protected void drawXorRect(Graphics wg, Vector oldBounds, Vector newBounds) {
    Color bg = getBackground();
    wg.setXORMode(new Color(bg.getRGB()));
    wg.setColor(getForeground());
    for (int k=oldBounds.size()-1; k>=0; k--) {
      Rectangle rb = (Rectangle)newBounds.elementAt(k);
      EditablePeer peer = (EditablePeer)oldBounds.elementAt(k);
      if (peer instanceof EditableFigurePeer) {
        ((EditableFigurePeer)peer).paintFigure(wg,rb,editorState);
      } else {
        wg.drawRect(rb.x,rb.y, rb.width-1,rb.height-1);
      }
    }
    wg.setPaintMode();
  }

  /**
   * Keyboard editing. Shift plus an arrow sets up a resize from the active component's last pixel
   * and Ctrl plus an arrow a move from its centre, each through the same startEditor path that a
   * mouse press uses. Other keys fall through to scrolling.
   */
  protected void processKeyEvent(KeyEvent e) {
    int id = e.getID();
    if (id == e.KEY_PRESSED) {
      int keyCode = e.getKeyCode();
      boolean  shiftDown = e.isShiftDown();
      boolean  controlDown = e.isControlDown();
      // F1 without modifiers goes to the help hook and never reaches the editing logic.
      if (keyCode == KeyEvent.VK_F1 && !shiftDown && !controlDown) {
        help();
      } else if (activeObj.isVisible()) {
        EditablePeer cur = activeObj.getOwner();
        if ((cur!= null) && cur.canBeEdited()) {
          if (editorState == NOEDITOR) {
            Rectangle bounds = ((Component)cur).getBounds();
            offsetx = bounds.x;
            offsety = bounds.y;
            // The synthetic pointer sits at the last pixel for Shift and at the centre for Ctrl,
            // and checkCursorPos picks whichever handle the active frame reports there. An arrow
            // with both or neither modifier leaves keyEditor false.
            if (keyCode==KeyEvent.VK_LEFT || keyCode==KeyEvent.VK_UP ||
                keyCode==KeyEvent.VK_RIGHT || keyCode==KeyEvent.VK_DOWN) {
              if (shiftDown && !controlDown) {
                x1 = bounds.width-1;
                y1 = bounds.height-1;
                keyEditor = true;
              } else if (controlDown && !shiftDown){
                x1 = bounds.width >> 1;
                y1 = bounds.height >> 1;
                keyEditor = true;
              }
            }
            // Sets up the board-coordinate pointer before startEditor. For most handles
            // checkCursorPos replaces lastx and lasty with the grabbed edge and turns offsetx and
            // offsety into the edge-to-pointer offset.
            if (keyEditor) {
              lastx = x1 + offsetx;
              lasty = y1 + offsety;
              startEditor(x1,y1);
            }
          }

          // Runs on every arrow press while keyEditor stays true, so repeated presses keep moving
          // the same outline until the modifier is released.
          if (editorState >= MOVEMENT && editorState <= BOTTOMRIGHT  && keyEditor && (shiftDown || controlDown)) {
            // Worked example with snapping on and grid 8: the component is at x 100 with width 50
            // and Shift+Right is pressed. If the handle is the right edge, lastx becomes 149, x1
            // goes from 49 to 57, tx is 157 and dx is 8, so each press moves one grid step.
            int move = gridSnap ? grid : 1;
            switch (keyCode) {
              case KeyEvent.VK_LEFT :
                x1 -= move;
                break;
              case KeyEvent.VK_UP :
                y1 -= move;
                break;
              case KeyEvent.VK_RIGHT :
                x1 += move;
                break;
              case KeyEvent.VK_DOWN :
                y1 += move;
                break;
            }
            int tx = x1 + offsetx;
            int ty = y1 + offsety;
            Point p = updatePointWithGrid(tx, ty);
            if (p != null) {
              tx = p.x;
              ty = p.y;
            }

            dx = tx-lastx;
            dy = ty-lasty;
            handleBounds();
          }

          // Plain arrows and other keys are not editing commands and are handed to the scrolling
          // and delete handler.
          if (!keyEditor) {
            abandonSelectedTarget(e);
          }
        } else {
          abandonSelectedTarget(e);
        }
      } else {
        abandonSelectedTarget(e);
      }
    } else if (id == e.KEY_RELEASED) {
      int modf = e.getModifiers();
      // An arrow release while Shift or Ctrl alone is still held leaves the modifiers equal to
      // that mask and does not commit. Releasing the modifier itself commits the outline through
      // geometryDo.
      if (editorState>=MOVEMENT && editorState<=BOTTOMRIGHT && keyEditor && modf!=e.SHIFT_MASK && modf!=e.CTRL_MASK) {
        geometryDo();
        keyEditor = false;
      } else  if (e.getKeyChar() == 27 && (editorState==INSERT||editorState==PASTE)) {
        // escape: keyChar = 27
        cancelInsertion();
      }
    }
    // Called in every branch, so key listeners of the superclass still receive the event.
    super.processKeyEvent(e);
  }

  /**
   * Repaints the outline of the current mode onto a given Graphics, so a repaint in the middle of
   * an operation does not lose the on-screen figure that later XOR draws expect.
   */
  protected void paintXorFigure(Graphics g) {
    switch (editorState) {
      case MOVEMENT:
      case TOPLEFT:
      case TOP:
      case TOPRIGHT:
      case LEFT:
      case RIGHT:
      case BOTTOMLEFT:
      case BOTTOM:
      case BOTTOMRIGHT:
      case INSFIGURE:
      case INSERT:
      case PASTE:
        drawXorRect(g, editedComps, editedBounds);
        break;
      case MULTISEL:
        drawXorRect(g, selectedArea);
        break;
      case SPLITTERBAR:
        drawXorBar(g, markArea);
        break;
      case RULERCURSOR:
        drawXorDotsline(g, x1,x2, y1,y2);
        break;
    }
  }

  /**
   * Status 0 deselects a peer, 1 makes it a secondary selection with a pooled frame, 3 makes it
   * the active selection and 4 the active selection in content-editing mode. Any other value only
   * repaints the peer.
   */
  protected void setStatus(EditablePeer obj, int status) {
    Editable eb = obj.getEditable();
    switch (status) {
      // The active frame is released by clearing its owner and detaching the peer's listeners that
      // status 4 attached. A secondary frame goes back to the pool.
      case 0: {
        if (eb != null) {
          if (eb == activeObj) {
            activeObj.setOwner(null);
            if (obj instanceof MouseListener) {
              activeObj.removeMouseListener((MouseListener)obj);
            }
            if (obj instanceof MouseMotionListener) {
              activeObj.removeMouseMotionListener((MouseMotionListener)obj);
            }
            setRulersVisible(false);
          } else {
            abandonSelectedTarget(eb);
          }
        }
        break;
      }
      // A peer that owned the active frame gives it up and takes a frame from the pool. A peer
      // without a frame just gets a pooled one.
      case 1: {
        if (eb != null) {
          if (eb == activeObj) {
            activeObj.setOwner(null);
            if (obj instanceof MouseListener) {
              activeObj.removeMouseListener((MouseListener)obj);
            }
            if (obj instanceof MouseMotionListener) {
              activeObj.removeMouseMotionListener((MouseMotionListener)obj);
            }
            setRulersVisible(false);
            eb = getSelectedTarget();
            eb.setOwner(obj);
          }
        } else {
          eb = getSelectedTarget();
          eb.setOwner(obj);
        }
        break;
      }
      // Becoming active drops any secondary frame first so that one peer never holds two. Going
      // from 4 back to 3 only hides the rulers.
      case 3: {
        if (eb != null) {
          if (eb != activeObj) {
            abandonSelectedTarget(eb);
            activeObj.setOwner(obj);
          } else {
            setRulersVisible(false);
          }
        } else {
          activeObj.setOwner(obj);
        }
        break;
      }
      // Content editing gives the peer focus and registers it as a listener on activeObj, so mouse
      // events over the frame reach the peer. Ruler agents also get the rulers shown.
      case 4: {
        if (eb != null) {
          if (eb != activeObj) {
            abandonSelectedTarget(eb);
            activeObj.setOwner(obj);
          }
        } else {
          activeObj.setOwner(obj);
        }
        ((Component)obj).requestFocus();
        if (obj instanceof MouseListener) {
          activeObj.addMouseListener((MouseListener)obj);
        }
        if (obj instanceof MouseMotionListener) {
          activeObj.addMouseMotionListener((MouseMotionListener)obj);
        }
        if (obj instanceof RulerAgent) {
          setRulersVisible(true);
        }
        break;
      }
    }
    ((Component)obj).repaint();
  }

  /**
   * Recomputes which edit handles may be offered and scrolls the active frame into view when it
   * lies completely outside the board.
   */
  protected void updateEdCtrls(){
    EditablePeer cur = activeObj.getOwner();
    if (cur != null) {
      // The low 9 bits match the handle codes 1 to 256 used by checkCursorPos. ANDing them with
      // every secondary peer's bits leaves a handle enabled only if every selected peer allows it.
      edCtrls = cur.getEdCtrls()& 0x1ff;
      for (int k = selections.size()-1; k >= 0; k--) {
        Editable eb = (Editable)selections.elementAt(k);
        if (eb != activeObj) {
          EditablePeer peer = eb.getOwner();
          if (peer != null) {
            edCtrls &= peer.getEdCtrls();
          }
        }
      }
      if (scrollsListener != null) {
        Rectangle bounds2 = getBounds();
        bounds2.setLocation(0, 0);
        Rectangle bounds1 = activeObj.getBounds();
        // An empty frame falls back to its owner's board bounds.
        if (bounds1.isEmpty()) {
          bounds1 = activeObj.owner.mapBoundsToBoard();
        }
        if (!(bounds2.intersects(bounds1))) {
          int x0, y0;
          // From here on, width and height hold the right and bottom edges.
          bounds1.width += bounds1.x;
          bounds1.height += bounds1.y;
          // Example on a board 400 wide: a frame from 450 to 500 gives x0 = 500-400 = 100,
          // scrolling right by 100. A frame starting at x -80 gives x0 = -80. The y axis is
          // handled the same way.
          x0 = (bounds1.x >= 0 && (bounds1.x > bounds2.width || bounds1.width <= bounds2.width)) ? (bounds1.width>bounds2.width? bounds1.width-bounds2.width :0) : bounds1.x;
          y0 = (bounds1.y >= 0 && (bounds1.y > bounds2.height || bounds1.height <= bounds2.height)) ? (bounds1.height>bounds2.height? bounds1.height-bounds2.height:0) : bounds1.y;
          if (x0 != 0 || y0 != 0) {
            scrollsListener.autoScrolls(x0, y0);
          }
        }
      }
    }
  }

  /**
   * Precondition: offsetx and offsety hold the active frame's board location. Maps the frame's
   * handle code at (x, y) to a state and editorField, puts the grabbed edge in lastx and lasty,
   * and shifts offsetx and offsety so that later event coordinates plus the offset land on that
   * edge.
   */
  protected int checkCursorPos(int x, int y) {
    int ret = NOEDITOR;
    limitx = false;
    limity = false;
    editorField = NOFIELD;
    // One is subtracted because the right and bottom edges are at location+size-1.
    Dimension size = activeObj.getSize();
    size.width--;
    size.height--;
    switch (activeObj.inEditorArea(x,y, edCtrls)) {
      case 1 : {
        editorField = LOCX+LOCY+NEGWIDTH+NEGHEIGHT;
        limitx = true;
        limity = true;
        lastx = offsetx;
        lasty = offsety;
        // limitx and limity are raised only for handles that move the left or top edge.
        // checkIncrement and checkPoint clamp an axis to the editable area only while its flag is
        // set.
        offsetx -= x;
        offsety -= y;
        ret = TOPLEFT;
        break;
      }
      case 2 : {
        editorField = LOCY+NEGHEIGHT;
        limity = true;
        lasty = offsety;
        offsety -= y;
        ret = TOP;
        break;
      }
      case 4 : {
        editorField = LOCY+WIDTH+NEGHEIGHT;
        limity = true;
        lastx = offsetx+size.width;
        lasty = offsety;
        offsetx += size.width - x;
        offsety -= y;
        ret = TOPRIGHT;
        break;
      }
      case 8 : {
        editorField = LOCX+NEGWIDTH;
        limitx = true;
        lastx = offsetx;
        offsetx -= x;
        ret = LEFT;
        break;
      }
      case 16 : {
        editorField = WIDTH;
        lastx = offsetx+size.width;
        offsetx += size.width - x;
        ret = RIGHT;
        break;
      }
      case 32 : {
        editorField = LOCX+HEIGHT+NEGWIDTH;
        limitx = true;
        lastx = offsetx;
        lasty = offsety+size.height;
        offsetx -= x;
        offsety += size.height - y;
        ret = BOTTOMLEFT;
        break;
      }
      case 64 : {
        editorField = HEIGHT;
        lasty = offsety+size.height;
        offsety += size.height - y;
        ret = BOTTOM;
        break;
      }
      case 128 : {
        editorField = WIDTH+HEIGHT;
        lastx = offsetx+size.width;
        lasty = offsety+size.height;
        offsetx += size.width - x;
        offsety += size.height - y;
        ret = BOTTOMRIGHT;
        break;
      }
      case 256 : {
        editorField = LOCX+LOCY;
        limitx = true;
        limity = true;
        lastx = offsetx;
        lasty = offsety;
        offsetx -= x;
        offsety -= y;
        ret = MOVEMENT;
        break;
      }
    }
    // osx is the pointer's distance from the left edge when LOCX is set, or its negative distance
    // from the right edge when WIDTH is set. For the RIGHT handle of a frame 50 wide grabbed at x
    // 47, osx is 47-49 = -2. osy follows the same rule.
    osx = (editorField&LOCX) == LOCX ? x:((editorField&WIDTH) == WIDTH ? x-size.width : 0);
    osy = (editorField&LOCY) == LOCY ? y:((editorField&HEIGHT) == HEIGHT ? y-size.height : 0);
    return ret;
  }

  /**
   * Paints each guideline that meets the clip area into a Graphics translated to its own bounds.
   * Each sub-Graphics is disposed in finally, and nothing is painted while guidelines are hidden.
   */
  protected void paintFace(Graphics g) {
    int count = guidelines.size();
    if (glVisible && count > 0) {
      Rectangle bounds = g.getClipBounds();
      for (int k=count-1; k >=0; k--) {
        Guideline gl = (Guideline)guidelines.elementAt(k);
        Rectangle irect = gl.getBounds();
        if (bounds.intersects(irect)) {
         Graphics g1 = g.create(irect.x,irect.y,irect.width, irect.height);
         try {
           gl.paint(g1);
         } finally {
           g1.dispose();
         }
        }
      }
    }
  }

  /**
   * Hit test that looks past the selection frame. Only visible EditablePeer children are asked, in
   * child order, with coordinates relative to each child, and the first non-null answer wins. The
   * board itself is returned when none match.
   */
  public Component getComponentAt(int x, int y) {
    Component c;
    int count = getComponentCount();
    if (count > 0) {
      Component[] components = getComponents();
      for (int k=0; k<count; k++) {
        c = components[k];
        // activeObj is excluded, so a press on the frame resolves to the component underneath it.
        if (c != null && c != activeObj && c.isVisible() && c instanceof EditablePeer) {
          Point loc = c.getLocation();
          Component cObj = c.getComponentAt(x-loc.x, y-loc.y);
          if (cObj != null) {
            return cObj;
          }
        }
      }
      return this;
    } else {
      return this;
    }
  }

  /**
   * Enters draw-drag insertion: the requested cursor is locked and the rubber band starts as a 50
   * by 30 area at the origin. It stays active until unselectDrawDrag or insertDo ends it.
   */
  public void selectDrawDrag(int cursorType) {
    drawDragIns = true;
    lockCursor(Cursor.getPredefinedCursor(cursorType));
    markArea.setBounds(0, 0, 50, 30);
    hasXorFigure = false;
  }

  /**
   * Moves guideline edGl to pos inside newParent, re-parenting it and every attached component
   * when the parent changes. Each attached component's bounds are then recomputed so the edge tied
   * to edGl follows it. Attachment slots 0 to 2 and 3 to 5 are those that
   * updateBoundsWithGuideline treats as left, centre, right and top, centre, bottom.
   */
  protected void overHandleRulerCursorMoving(GlContainerPeer newParent, int pos) {
    GlContainerPeer oldParent = edGl.getParent();
    if (oldParent != newParent || pos != edGl.getPosition()) {
      // Returns newpos unchanged. As a side effect it refills editedBounds with tentative bounds
      // for the attached objects.
      int newpos = updateAttachedObjPos(newParent,oldParent,pos);
      lockUpdate();
      edGl.setPosition(newpos);
      if (oldParent != newParent) {
        newParent.addGl(edGl);
      }
      for (int i=edGl.attachedObjects()-1; i>=0; i--) {
        AttachPeer ap = edGl.getAttachObjs(i);
        int attach = ap.getAttachment(edGl);
        Container c;
        // Board bounds are taken before any re-parenting, so the later arithmetic stays in board
        // coordinates whichever container the component ends up in.
        Rectangle apBounds = ap.mapBoundsToBoard();
        if (oldParent != newParent) {
          ((Container)newParent).add((Component)ap);
          c = (Container)newParent;
        } else {
          c = ((Component)ap).getParent();
        }
        if (orientation == 0) {
          switch (attach) {
            // Left edge on edGl. With a right guideline at 100 and newpos 40 the span is
            // inclusive: x 40, width 61. With only a centre guideline at 100 the width is twice
            // the distance: x 40, width 120. With neither, only x moves.
            case 0 : {
              Guideline pra1 = ap.getGuideline(2);
              Guideline pra2 = ap.getGuideline(1);
              if (pra1 != null) {
                Point loc = pra1.mapPositionToBoard();
                int product = newpos < loc.x ? loc.x-newpos : newpos - loc.x;
                product = product < 0 ? 0 : product;
                product++;
                apBounds.x = newpos < loc.x ? newpos : loc.x ;
                apBounds.width = product;
              } else if (pra2 != null) {
                Point loc = pra2.mapPositionToBoard();
                int product = newpos < loc.x ? (loc.x-newpos)<<1 : (newpos - loc.x)<<1;
                product = product < 0 ? 0 : product;
                apBounds.x = newpos <= loc.x ? newpos : newpos-product+1;
                apBounds.width = product;
              } else {
                apBounds.x = newpos;
              }
              // All three horizontal slots are cleared and then tested again against the new
              // bounds. edGl is tested last, so it takes any slot another guideline also claims.
              // Results outside 0 to 2 are ignored.
              ap.setAttachment(null,0);
              ap.setAttachment(null,1);
              ap.setAttachment(null,2);
              int rev;
              if (pra2 != null) {
                rev = pra2.canBeAttached(ap, apBounds);
                if (rev >= 0 && rev <= 2) {
                  ap.setAttachment(pra2,rev);
                }
              }
              if (pra1 != null) {
                rev = pra1.canBeAttached(ap, apBounds);
                if (rev >= 0 && rev <= 2) {
                  ap.setAttachment(pra1,rev);
                }
              }
              rev = edGl.canBeAttached(ap, apBounds);
              if (rev >= 0 && rev <= 2) {
                ap.setAttachment(edGl,rev);
              }
              break;
            }
            // Centre on edGl. If both side guidelines are present, or neither is, the width is
            // kept and the component is re-centred: width 40 at newpos 100 gives x 80. With only a
            // left guideline at 50 and newpos 80 the result is x 50, width 60.
            case 1 : {
              Guideline pra1 = ap.getGuideline(0);
              Guideline pra2 = ap.getGuideline(2);
              if ((pra1 != null && pra2 != null) || (pra1 == null && pra2 == null)) {
                apBounds.x = newpos - (apBounds.width>>1);
              } else if (pra1 != null) {
                Point loc = pra1.mapPositionToBoard();
                int product = newpos > loc.x ? (newpos - loc.x)<<1 : (loc.x-newpos)<<1;
                product = product < 0 ? 0 : product;
                apBounds.x = newpos >= loc.x ? loc.x : loc.x-product+1;
                apBounds.width = product;
              } else if (pra2 != null) {
                Point loc = pra2.mapPositionToBoard();
                int product = newpos < loc.x ? (loc.x-newpos)<<1 : (newpos - loc.x)<<1;
                product = product < 0 ? 0 : product;
                apBounds.x = newpos <= loc.x ? loc.x-product+1 : loc.x;
                apBounds.width = product;
              }
              ap.setAttachment(null,0);
              ap.setAttachment(null,1);
              ap.setAttachment(null,2);
              int rev;
              if (pra2 != null) {
                rev = pra2.canBeAttached(ap, apBounds);
                if (rev >= 0 && rev <= 2) {
                  ap.setAttachment(pra2,rev);
                }
              }
              if (pra1 != null) {
                rev = pra1.canBeAttached(ap, apBounds);
                if (rev >= 0 && rev <= 2) {
                  ap.setAttachment(pra1,rev);
                }
              }
              rev = edGl.canBeAttached(ap, apBounds);
              if (rev >= 0 && rev <= 2) {
                ap.setAttachment(edGl,rev);
              }
              break;
            }
            // Right edge on edGl, the mirror of case 0. With no other guideline the width is kept
            // and the last pixel lands on newpos: width 50 at newpos 200 gives x 151.
            case 2 : {
              Guideline pra1 = ap.getGuideline(0);
              Guideline pra2 = ap.getGuideline(1);
              if (pra1 != null) {
                Point loc = pra1.mapPositionToBoard();
                int product = newpos > loc.x ? newpos - loc.x : loc.x - newpos;
                product = product < 0 ? 0 : product;
                product++;
                apBounds.x = newpos > loc.x ? loc.x : newpos ;
                apBounds.width = product;
              } else if (pra2 != null) {
                Point loc = pra2.mapPositionToBoard();
                int product = newpos > loc.x ? (newpos-loc.x)<<1 : (loc.x-newpos)<<1;
                product = product < 0 ? 0 : product;
                apBounds.x = newpos >= loc.x ? newpos-product+1 : newpos;
                apBounds.width = product;
              } else {
                apBounds.x = newpos - apBounds.width + 1;
              }
              ap.setAttachment(null,0);
              ap.setAttachment(null,1);
              ap.setAttachment(null,2);
              int rev;
              if (pra2 != null) {
                rev = pra2.canBeAttached(ap, apBounds);
                if (rev >= 0 && rev <= 2) {
                  ap.setAttachment(pra2,rev);
                }
              }
              if (pra1 != null) {
                rev = pra1.canBeAttached(ap, apBounds);
                if (rev >= 0 && rev <= 2) {
                  ap.setAttachment(pra1,rev);
                }
              }
              rev = edGl.canBeAttached(ap, apBounds);
              if (rev >= 0 && rev <= 2) {
                ap.setAttachment(edGl,rev);
              }
              break;
            }
          }
        } else if (orientation == 1) {
          // Same three cases on the y axis for a vertical ruler, using slots 3 to 5 and y/height
          // in place of x/width.
          switch (attach) {
            case 3 : {
              Guideline pra1 = ap.getGuideline(5);
              Guideline pra2 = ap.getGuideline(4);
              if (pra1 != null) {
                Point loc = pra1.mapPositionToBoard();
                int product = newpos < loc.y ? loc.y-newpos : newpos - loc.y;
                product = product < 0 ? 0 : product;
                product++;
                apBounds.y = newpos < loc.y ? newpos : loc.y;
                apBounds.height = product;
              } else if (pra2 != null) {
                Point loc = pra2.mapPositionToBoard();
                int product = newpos < loc.y ? (loc.y-newpos)<<1 : (newpos - loc.y)<<1;
                product = product < 0 ? 0 : product;
                apBounds.y = newpos <= loc.y ? newpos : newpos-product+1;
                apBounds.height = product;
              } else {
                apBounds.y = newpos;
              }
              ap.setAttachment(null,3);
              ap.setAttachment(null,4);
              ap.setAttachment(null,5);
              int rev;
              if (pra2 != null) {
                rev = pra2.canBeAttached(ap, apBounds);
                if (rev >= 3 && rev <= 5) {
                  ap.setAttachment(pra2,rev);
                }
              }
              if (pra1 != null) {
                rev = pra1.canBeAttached(ap, apBounds);
                if (rev >= 3 && rev <= 5) {
                  ap.setAttachment(pra1,rev);
                }
              }
              rev = edGl.canBeAttached(ap, apBounds);
              if (rev >= 3 && rev <= 5) {
                ap.setAttachment(edGl,rev);
              }
              break;
            }
            case 4 : {
              Guideline pra1 = ap.getGuideline(3);
              Guideline pra2 = ap.getGuideline(5);
              if ((pra1 != null && pra2 != null) || (pra1 == null && pra2 == null)) {
                apBounds.y = newpos - (apBounds.height>>1);
              } else  if (pra1 != null) {
                Point loc = pra1.mapPositionToBoard();
                int product = newpos > loc.y ? (newpos - loc.y)<<1 : (loc.y-newpos)<<1;
                product = product < 0 ? 0 : product;
                apBounds.y = newpos >= loc.y ? loc.y : loc.y-product+1;
                apBounds.height = product;
              } else  if (pra2 != null) {
                Point loc = pra2.mapPositionToBoard();
                int product = newpos < loc.y ? (loc.y-newpos)<<1 : (newpos - loc.y)<<1;
                product = product < 0 ? 0 : product;
                apBounds.y = newpos <= loc.y ? loc.y-product+1 : loc.y;
                apBounds.height = product;
              }
              ap.setAttachment(null,3);
              ap.setAttachment(null,4);
              ap.setAttachment(null,5);
              int rev;
              if (pra2 != null) {
                rev = pra2.canBeAttached(ap, apBounds);
                if (rev >= 3 && rev <= 5) {
                  ap.setAttachment(pra2,rev);
                }
              }
              if (pra1 != null) {
                rev = pra1.canBeAttached(ap, apBounds);
                if (rev >= 3 && rev <= 5) {
                  ap.setAttachment(pra1,rev);
                }
              }
              rev = edGl.canBeAttached(ap, apBounds);
              if (rev >= 3 && rev <= 5) {
                ap.setAttachment(edGl,rev);
              }
              break;
            }
            case 5 : {
              Guideline pra1 = ap.getGuideline(3);
              Guideline pra2 = ap.getGuideline(4);
              if (pra1 != null) {
                Point loc = pra1.mapPositionToBoard();
                int product = newpos > loc.y ? newpos - loc.y : loc.y - newpos;
                product = product < 0 ? 0 : product;
                product++;
                apBounds.y = newpos > loc.y ? loc.y : newpos ;
                apBounds.height = product;
              }else if (pra2 != null) {
                Point loc = pra2.mapPositionToBoard();
                int product = newpos > loc.y ? (newpos-loc.y)<<1 : (loc.y-newpos)<<1;
                product = product < 0 ? 0 : product;
                apBounds.y = newpos >= loc.y ? newpos-product+1 : newpos;
                apBounds.height = product;
              } else{
                apBounds.y = newpos - apBounds.height+1;
              }
              ap.setAttachment(null,3);
              ap.setAttachment(null,4);
              ap.setAttachment(null,5);
              int rev;
              if (pra2 != null) {
                rev = pra2.canBeAttached(ap, apBounds);
                if (rev >= 3 && rev <= 5) {
                  ap.setAttachment(pra2,rev);
                }
              }
              if (pra1 != null) {
                rev = pra1.canBeAttached(ap, apBounds);
                if (rev >= 3 && rev <= 5) {
                  ap.setAttachment(pra1,rev);
                }
              }
              rev = edGl.canBeAttached(ap, apBounds);
              if (rev >= 3 && rev <= 5) {
                ap.setAttachment(edGl,rev);
              }
              break;
            }
          }
        }

        // A copy is mapped into local coordinates when the parent is an editable container. A
        // component sitting directly on the board keeps board coordinates.
        Rectangle doBounds = new Rectangle(apBounds.x, apBounds.y,apBounds.width, apBounds.height);
        if (c instanceof EdContainerPeer) {
          ((EditablePeer)c).mapToComp(doBounds);
        }
        ((Component)ap).setBounds(doBounds.x, doBounds.y, doBounds.width, doBounds.height);
      }
      unlockUpdate();
    }
  }

  void removeGuideline(Guideline gl) {
    guidelines.removeElement(gl);
  }

  protected void overSplitterbarMoving(Splitterbar sbar, int orientation, int movePixels) {
  }

  /**
   * Returns a secondary frame to the pool. The owner is cleared first so the frame no longer
   * refers to a deselected peer.
   */
  protected void abandonSelectedTarget(Editable eb) {
    eb.setOwner(null);
    unselections.push(eb);
    selections.removeElement(eb);
  }

  /**
   * The bounds vector is created together with the bar list, but initBounds is what fills it.
   */
  void addSplitterbar(Splitterbar sbar) {
    if (sbar.getOrientation() == 0) {
      if (hsbs == null) {
        hsbs = new Vector();
        hsbsBounds = new Vector();
      }
      hsbs.addElement(sbar);
    } else {
      if (vsbs == null) {
        vsbs = new Vector();
        vsbsBounds = new Vector();
      }
      vsbs.addElement(sbar);
    }
  }

  void removeGridContainer(GridContainer gc) {
    gridComps.removeElement(gc);
  }

  /**
   * Grows the rubber band's moving corner by dx and dy, clamped to the editable area, and
   * autoscrolls when that corner leaves the board.
   */
  protected void handleMarkArea() {
    int x0,y0;
    if (dx !=0 || dy != 0) {
      x0 = markArea.x+markArea.width+dx;
      y0 = markArea.y+markArea.height+dy;
      // The corner is passed as both ends so the clamp looks only at it. With moreRight 500, the
      // corner at 490 and dx 20, x0 is 510 and dx is cut to 10.
      checkIncrement(x0,y0,x0,y0);
      if (dx !=0 || dy != 0) {
        markArea.setSize(markArea.width+dx, markArea.height+dy);
        lastx += dx;
        lasty += dy;
        // The outline is erased before scrolling because scrolling moves the pixels under it. The
        // amount actually scrolled is taken off both rectangles so they stay on the same content.
        if (scrollsListener != null) {
          Dimension d = getSize();
          x0 = markArea.x+markArea.width;
          y0 = markArea.y+markArea.height;
          dx = (x0<=d.width && x0>=0) ? 0: dx;
          dy = (y0<=d.height && y0>=0) ? 0: dy;
          if (dx != 0 || dy != 0) {
            if (hasXorFigure) {
              drawXorRect(selectedArea);
              hasXorFigure = false;
            }
            Point p = scrollsListener.autoScrolls(dx,dy);
            if (p.x != 0 || p.y !=0) {
              markArea.translate(-p.x,-p.y);
              selectedArea.translate(-p.x,-p.y);
            }
          }
        }
        // The old outline is erased if it is on screen, the band is normalised into selectedArea,
        // and the new outline is drawn.
        if (hasXorFigure) {
          drawXorRect(selectedArea);
        } else {
          hasXorFigure = true;
        }
        calculateValidArea(selectedArea, markArea);
        drawXorRect(selectedArea);
      }
    }
  }

  /**
   * Snapshots the grid containers and bars in board coordinates at the start of an operation, so
   * snapping during the drag uses this cache.
   */
  protected void initBounds() {
    if (gridBounds != null) {
      gridBounds.removeAllElements();
      for (int k=0; gridComps !=null && k<gridComps.size(); k++) {
        gridBounds.addElement(((TransparentPeer)gridComps.elementAt(k)).mapBoundsToBoard());
      }
    }
    if (hsbsBounds != null) {
      hsbsBounds.removeAllElements();
      for (int k=0; hsbs !=null && k<hsbs.size(); k++) {
        hsbsBounds.addElement(((Splitterbar)hsbs.elementAt(k)).getBounds());
      }
    }
    if (vsbsBounds != null) {
      vsbsBounds.removeAllElements();
      for (int k=0; vsbs !=null && k < vsbs.size(); k++) {
        vsbsBounds.addElement(((Splitterbar)vsbs.elementAt(k)).getBounds());
      }
    }
    // Nothing is drawn yet for the new operation, so the first move draws without erasing.
    hasXorFigure = false;
  }

  /**
   * Converts figure bounds in editedBounds to their drawing form for the current state, in place.
   * Other peers are left as they are. turnToLogBounds is the reverse.
   */
  protected void turnToRealBounds() {
    for (int k=editedComps.size()-1; k >= 0; k--) {
      EditablePeer peer = (EditablePeer)editedComps.elementAt(k);
      if (peer instanceof  EditableFigurePeer) {
        ((EditableFigurePeer)peer).getRealBounds((Rectangle)editedBounds.elementAt(k),editorState);
      }
    }
  }

  /**
   * Moves every selection frame to follow its owner and repaints each frame's previous area so no
   * stale frame remains. A ruler agent in status 4 also realigns its rulers.
   */
  public void updateEditablePosition() {
    lockUpdate();
    for (int k=selections.size()-1; k >=0; k--) {
      Editable e = (Editable)selections.elementAt(k);
      Rectangle r = e.getBounds();
      e.updatePosition();
      repaint(r.x, r.y, r.width, r.height);
    }
    if (activeObj.isVisible()) {
      Editor p = activeObj.getOwner();
      if (p instanceof RulerAgent && p.getStatus() == 4) {
        ((RulerAgent)p).adjustRulerBounds();
      }
    }
    unlockUpdate();
  }

  /**
   * Ctrl-click toggling. It builds a list of target/state pairs and applies them with
   * selectObjects.
   */
  protected void multipSelection(Component target, int x, int y) {
    Component component = target.contains(x, y) ? target : getComponentAt(x, y);
    Vector selVec = new Vector();
    SelectionInfo info1 = null;
    // Clicking the active object deselects it (state 0) and promotes the owner of selections[1] to
    // active (3), while the others stay secondary. selectObjects applies the list last to first,
    // so the 0 is applied before the 3 and activeObj is already free when the new active peer
    // claims it.
    if (component == activeObj || (component instanceof EditablePeer && ((EditablePeer)component).getStatus()==3)) {
      if (selections.size() > 1) {
        info1 = new SelectionInfo();
        info1.target = ((Editable)selections.elementAt(1)).getOwner();
        info1.state = 3;
        selVec.addElement(info1);
        for (int k = selections.size()-1; k >1; k--) {
          Editable eb = (Editable)selections.elementAt(k);
          EditablePeer target1 = eb.getOwner();
          SelectionInfo info2 = new SelectionInfo();
          info2.target = target1;
          info2.state = 1;
          selVec.addElement(info2);
        }
      }
      info1 = new SelectionInfo();
      info1.target = activeObj.getOwner();
      info1.state = 0;
      selVec.addElement(info1);
    } else if (component instanceof Editable ) {
      // Clicking a secondary frame deselects only that peer. The active peer is re-applied as 3
      // and the others as 1.
      info1 = new SelectionInfo();
      info1.target = activeObj.getOwner();
      info1.state = 3;
      selVec.addElement(info1);
      EditablePeer obj = ((Editable)component).getOwner();
      SelectionInfo info2 = new SelectionInfo();
      info2.target = obj;
      info2.state = 0;
      selVec.addElement(info2);
      for (int k = selections.size()-1; k >0; k--) {
        Editable eb = (Editable)selections.elementAt(k);
        EditablePeer target1 = eb.getOwner();
        if (target1 != obj) {
          SelectionInfo info3 = new SelectionInfo();
          info3.target = target1;
          info3.state = 1;
          selVec.addElement(info3);
        }
      }
    } else if (component instanceof EditablePeer && ((EditablePeer)component).canBeEdited() &&((EditablePeer)component).canBeSelected() && (selections.size() == 0 || (selections.size() > 0 && ((Editor)component).canBeMultiSelect()))) {
      // An unselected, selectable peer is added as a secondary selection when an editable active
      // peer exists. Otherwise it becomes the active one. Multi-select is allowed only if nothing
      // is selected yet or the peer permits it.
      EditablePeer activeEb = activeObj.getOwner();
      if ( activeEb != null && activeEb.canBeEdited()) {
        info1 = new SelectionInfo();
        info1.target = activeObj.getOwner();
        info1.state = 3;
        selVec.addElement(info1);
        for (int k = selections.size()-1; k >0; k--) {
          Editable eb = (Editable)selections.elementAt(k);
          EditablePeer target1 = eb.getOwner();
          SelectionInfo info2 = new SelectionInfo();
          info2.target = target1;
          info2.state = 1;
          selVec.addElement(info2);
        }
        info1 = new SelectionInfo();
        info1.target = ((EditablePeer)component);
        info1.state = 1;
        selVec.addElement(info1);
      } else {
        info1 = new SelectionInfo();
        info1.target = ((EditablePeer)component);
        info1.state = 3;
        selVec.addElement(info1);
      }
    }
    // Status changes are batched between lockUpdate and unlockUpdate, and an empty list changes
    // nothing.
    if (selVec.size() >0) {
      lockUpdate();
      selectObjects(selVec, info1);
      unlockUpdate();
    }
  }

  /**
   * A guideline's parent is looked up along the edge of the editable area, with the coordinate
   * clamped at 0. Vertical guidelines use the left edge and horizontal ones the top. null means
   * the container found cannot hold guidelines.
   */
  protected GlContainerPeer updateGlParent(int orientation, Point p){
    if (orientation == 1) {
      p.x = (moreLeft < 0) ? 0 : moreLeft;
    } else {
      p.y = (moreTop < 0) ? 0 : moreTop;
    }
    Container c = getCurrentEditableParent(p.x,p.y);
    if (c instanceof GlContainerPeer) {
      return (GlContainerPeer)c;
    }
    return null;
  }

  /**
   * True only if the pending items are exactly the owners of the selection frames, index for
   * index.
   */
  protected boolean isInsertPaste() {
    int count = editedComps.size();
    if (count != selections.size()) {
      return false;
    }
    for (int k = count-1; k >= 0; k--) {
      Editable eb = (Editable)selections.elementAt(k);
      if (eb.getOwner() != editedComps.elementAt(k)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Moves the dotted line and the ruler's cursor while a guideline is dragged. It returns true
   * even for rejected positions, so the drag goes on and a refused point simply leaves the line
   * where it was.
   */
  public boolean dragRulerCursor(Ruler ruler, RulerCursor caller, int pos) {
    Point cpos = ruler.mapToBoard(pos, pos);
    if (!checkRulerCursorPos(cpos)) {
      return true;
    }
    // selectedArea holds the container's left, top, right and bottom edges here (see
    // catchInRulerCursor), so width and height are compared as edges, not sizes.
    if (displayCurCon && currentContainer != null) {
      if (orientation == 0) {
        if (cpos.x < selectedArea.x || cpos.x > selectedArea.width) {
          return true;
        }
      } else if (orientation == 1) {
        if (cpos.y < selectedArea.y || cpos.y > selectedArea.height) {
          return true;
        }
      }
    }

    // cpos was snapped by checkRulerCursorPos, and the ruler's cursor is updated in the ruler's
    // own coordinates before the line is XOR-moved.
    if (orientation == 0) {
      if (x1 != cpos.x) {
        int temp = x1;
        x1 = cpos.x;
        x2 = x1;
        ruler.mapToComp(cpos);
        ruler.updatePosition(caller, cpos.x);
        drawXorDotsline(temp, y1, temp, y2);
        drawXorDotsline(x1, y1, x2, y2);
      }
    } else if (orientation == 1) {
      if (y1 != cpos.y) {
        int temp = y1;
        y1 = cpos.y;
        y2 = y1;
        ruler.mapToComp(cpos);
        ruler.updatePosition(caller, cpos.y);
        drawXorDotsline(x1, temp, x2, temp);
        drawXorDotsline(x1, y1, x2, y2);
      }
    }
    return true;
  }

  public int getEditorState() {
    return editorState;
  }

  public void mouseEntered(MouseEvent e) {
    mouseMoved(e);
  }

  /**
   * Same handle-code table as checkCursorPos, but read from the peer itself with board coordinates
   * mapped into it, and with no side effects.
   */
  protected int checkEditorialState(EditablePeer peer, int x, int y) {
    Point cp = peer.mapToComp(x, y);
    x = cp.x;
    y = cp.y;
    switch (peer.inBlackBlock(x, y, edCtrls)) {
      case 1: {
        return TOPLEFT;
      }
      case 2: {
        return TOP;
      }
      case 4: {
        return TOPRIGHT;
      }
      case 8: {
        return LEFT;
      }
      case 16: {
        return RIGHT;
      }
      case 32: {
        return BOTTOMLEFT;
      }
      case 64: {
        return BOTTOM;
      }
      case 128: {
        return BOTTOMRIGHT;
      }
      case 256: {
        return MOVEMENT;
      }
    }
    return NOEDITOR;
  }

  public void startInsert(Vector comps, Vector bounds, EditablePeer edpeer) {
    startInsert(comps, bounds, edpeer, false, false, 0, false, INSERT);
  }

  protected void restartInsert(Vector comps, Vector bounds, EditablePeer edpeer) {
    startInsert(comps, bounds, edpeer, false, false, 0, false, PASTE);
  }

  public void startInsert(Vector comps, Vector bounds, EditablePeer edpeer, boolean orienta, boolean isTable, int inteval, boolean sameParent) {
    startInsert(comps, bounds, edpeer, orienta, isTable, inteval, sameParent,INSERT);
  }

  /**
   * Begins placing new or pasted items. Any earlier insertion is cancelled first so its outline is
   * erased. editorField LOCX+LOCY makes handleBounds only translate the items while they follow
   * the pointer.
   */
  public void startInsert(Vector comps, Vector bounds, EditablePeer edpeer, boolean orienta, boolean isTable, int inteval, boolean sameParent, int status) {
    requestFocus();
    cancelInsertion();
    limitx = true;
    limity = true;
    editorState = status == PASTE ? PASTE : INSERT;
    editorField = LOCX+LOCY;
    curLeft = 32767;
    curTop = 32767;
    curRight = -32768;
    curBottom = -32768;
    editedComps.removeAllElements();
    editedBounds.removeAllElements();
    oldBounds.removeAllElements();
    // bounds must contain at least one rectangle. Its first entry supplies the starting column or
    // row for table layout.
    Rectangle bounds1 = (Rectangle)bounds.elementAt(0);
    int locA = orienta ? bounds1.y : bounds1.x;
    int maxSize = 0;
    int maxWid=0;
    int locB=0;
    int counter = 0;
    int preLoc = 0;
    int locMax = (orienta ? moreRight-moreLeft : moreBottom-moreTop);
    int maxLmt = (orienta ? moreBottom-moreTop : moreRight-moreLeft);
    hasFigure = false;
    for (int k=0; k < comps.size(); k++) {
      EditablePeer comp = (EditablePeer)comps.elementAt(k);
      Rectangle irect = (Rectangle)bounds.elementAt(k);
      // Table layout packs items into columns (rows when orienta is true) and changes the supplied
      // rectangles in place. Area height 300, interval 10, items 50 wide and 100 tall at y 0, 100,
      // 200: the third item reaches 300 and starts a new column at x 60 and y 0.
      if (isTable) {
        counter++;
        preLoc = orienta ? irect.x + irect.width - locB : irect.y + irect.height - locB;
        maxWid = maxWid < preLoc ? preLoc : maxWid;
        maxSize = orienta ? ((maxSize < irect.height) ? irect.height : maxSize) : ((maxSize < irect.width) ? irect.width : maxSize);
        // A column breaks only after its first item, so a single oversized item never loops. The
        // next column wraps back to 0 when it would pass the other dimension's limit.
        if (counter > 1 && maxWid >= locMax) {
          preLoc = locA+(maxSize+inteval);
          locA = preLoc > maxLmt ? 0 : preLoc;
          maxSize = 0;
          counter = 0;
          maxWid = 0;
          locB = orienta ? irect.x : irect.y;
        }
        if (orienta) {
          irect.x = irect.x-locB;
          irect.y = locA;
        } else {
          irect.x = locA;
          irect.y = irect.y-locB;
        }
      }
      // The reference peer is always put at index 0, because startInsert() and startInsertFigure
      // anchor the pointer on editedBounds element 0.
      if (comp == edpeer) {
        editedComps.insertElementAt(comp, 0);
        editedBounds.insertElementAt(irect, 0);
      } else {
        editedComps.addElement(comp);
        editedBounds.addElement(irect);
      }
      // One blank scratch rectangle per item keeps oldBounds the same length as editedBounds.
      oldBounds.addElement(new Rectangle());
      curLeft = irect.x < curLeft ? irect.x : curLeft;
      curTop = irect.y < curTop ? irect.y : curTop;
      // Figures add their full extent. Other items add only their origin, so the area clamp keeps
      // their top-left corners inside the editable area.
      if (comp instanceof EditableFigurePeer) {
        hasFigure = true;
        curRight = (irect.x + irect.width > curRight) ? irect.x + irect.width:curRight;
        curBottom = (irect.y + irect.height > curBottom) ? irect.y + irect.height:curBottom;
      } else {
        curRight = irect.x > curRight ? irect.x : curRight;
        curBottom = irect.y > curBottom ? irect.y : curBottom;
      }
    }
    // Pasted figure bounds are converted to drawing form. insertDo converts them back before
    // committing.
    if (status == PASTE){
      turnToRealBounds();
    }
    initBounds();
    this.edpeer = edpeer;
    if (edpeer instanceof EditableFigurePeer) {
        lockCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));

    } else {
      lockCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
    this.sameParent = sameParent;
  }

  protected void startDrawDragInsert(int wid, int hei) {
    lastx = markArea.x;
    lasty = markArea.y;
  }

  /**
   * Anchors lastx and lasty on the reference item's corner, so the first mouseMoved gives a dx and
   * dy that snap the outline onto the pointer. Pasted figures that are positive-slope lines are
   * anchored at their right end.
   */
  protected void startInsert() {
    Rectangle bounds = (Rectangle)editedBounds.elementAt(0);
    if (editorState == PASTE && hasFigure) {
      EditablePeer peer = (EditablePeer)editedComps.elementAt(0);
      if (peer instanceof EditableLine && ((EditableLine)peer).isPositiveSlope()) {
        lastx = bounds.x + bounds.width;
      } else {
        lastx = bounds.x;
      }
    } else {
        lastx = bounds.x;
    }
    lasty = bounds.y;
  }

  public EditablePeer getActiveEditablePeer(){
    return activeObj.getOwner();
  }

  public boolean dragTopMargin(int pos){
    if (pos >= 0) {
      Point p = vRuler.mapToBoard(pos, pos);
      if (y1 != p.y) {
        int temp = y1;
        y1 = p.y;
        y2 = y1;
        drawXorDotsline(x1, temp, x2, temp);
        drawXorDotsline(x1, y1, x2, y2);
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * Ends the margin drag: the final line is XOR-drawn again to erase it and all mode fields are
   * reset. The pos argument is not needed for this.
   */
  public boolean overDragBottomMargin(int pos) {
    editorState = NOEDITOR;
    editorField = NOFIELD;
    limitx = false;
    limity = false;
    drawXorDotsline(x1, y1, x2, y2);
    hasXorFigure = false;
    return true;
  }

  /**
   * Moves the bar outline along its single axis. A move toward the top or left is cut so the
   * outline stops at minTopLeft. A move the other way is not limited here.
   */
  protected void handleSplitterbar(){
    if (orientation == 0) {
      // Example: minTopLeft 120, outline at y 130 and dy -20. 130-20 = 110 is below 120, so dy
      // becomes -10 and the outline stops at 120.
      dy = dy < 0 ? markArea.y+dy < minTopLeft ? minTopLeft - markArea.y : dy : dy;
      if (dy != 0) {
        if (hasXorFigure) {
          drawXorBar(markArea);
        } else {
          hasXorFigure = true;
        }
        markArea.y += dy;
        drawXorBar(markArea);
        lasty += dy;
      }
    } else {
      dx = dx < 0 ? markArea.x+dx < minTopLeft ? minTopLeft - markArea.x : dx : dx;
      if (dx != 0) {
        if (hasXorFigure) {
          drawXorBar(markArea);
        } else {
          hasXorFigure = true;
        }
        markArea.x += dx;
        drawXorBar(markArea);
        lastx += dx;
      }
    }
  }

  /**
   * Collects, for each selection frame whose top-left lies outside the editable area, what that
   * frame's owner returns from getOwner().
   */
  public Vector getInvalidSelectedObject() {
    Vector ret = new Vector();
    for (int k = selections.size()-1; k >=0; k--) {
      Editable e = (Editable)selections.elementAt(k);
      Editor peer = e.getOwner();
      if (peer != null) {
        Rectangle bounds1 = e.getBounds();
        if (bounds1.x < moreLeft || bounds1.x > moreRight || bounds1.y < moreTop || bounds1.y > moreBottom) {
          ret.addElement(peer.getOwner());
        }
      }
    }
    return ret;
  }

  /**
   * Commits a bar drag: the shift between the outline and the bar's current bounds goes to the
   * overSplitterbarMoving hook, then the outline is erased. Without a drag nothing was drawn and
   * only the mode is reset.
   */
  protected void splitterbarDragDo() {
    if (hasXorFigure) {
      lockUpdate();
      Rectangle bounds = curBar.getBounds();
      int tdx = 0;
      int tdy = 0;
      if (orientation == 0) {
        tdy = markArea.y-bounds.y;
      } else {
        tdx = markArea.x-bounds.x;
      }
      overSplitterbarMoving(curBar, orientation, orientation == 0 ? tdy:tdx);
      drawXorBar(markArea);
      hasXorFigure = false;
      unlockUpdate();
    }
    resetEditorState();
  }

  /**
   * Keeps edges from landing inside visible splitter bars. An edge that hits a bar is pushed just
   * past it. While grid snapping is active and the call is not forced, the move on that axis is
   * cancelled instead. Nothing is checked until a grid container has been registered.
   */
  protected void checkBound(Rectangle srcBound, boolean forced){
    int tempdy,tempdx;
    if (gridComps != null) {
      boolean hasGrid = (gridSnap && gridComps.size()>0) ? true :false;
      if (hsbs !=null) {
        boolean preFound = false;
        for (int k=hsbsBounds.size()-1; k>=0 && dy!=0; k--) {
          Splitterbar splitterbar = (Splitterbar)hsbs.elementAt(k);
          if (splitterbar.isVisible()) {
            Rectangle sbBound = (Rectangle)hsbsBounds.elementAt(k);
            int height = sbBound.height;

            // The top edge is checked only when it moves.
            if ((editorField&LOCY) == LOCY) {
              int cy = srcBound.y;
              int diff = cy-sbBound.y;
              if (cy >= sbBound.y && diff < height) {
                // Moving down: with a bar at y 200 and new top 201, tempdy is -2 and the top goes
                // back to 199. Moving up: with a bar 4 tall and new top 202, tempdy is 3 and the
                // top goes to 205.
                tempdy = dy > 0 ? sbBound.y-cy -1: height-diff+1;
                dy = forced ? dy + tempdy : (hasGrid ? 0 : dy + tempdy);
                preFound = true;
              }
            }
            // A forced check always tests the bottom edge too. If both edges of a forced item hit
            // the bar, dy is zeroed because no shift can clear both.
            if ((editorField&HEIGHT) == HEIGHT || forced) {
              int cy = srcBound.y + srcBound.height - 1;
              int diff = cy-sbBound.y;
              if (cy >= sbBound.y && diff < height) {
                if (forced && preFound) {
                  dy = 0;
                } else {
                  tempdy = dy > 0 ? sbBound.y-cy -1: height-diff+1;
                  dy = forced ? dy + tempdy : (hasGrid ? 0 : dy + tempdy);
                }
                preFound = true;
              }
            }
            if (preFound) {
              break;
            }
          }
        }
      }
      if (vsbs !=null) {
        boolean preFound = false;
        for (int k=vsbsBounds.size()-1; k>=0 && dx!=0; k--) {
          Splitterbar splitterbar = (Splitterbar)vsbs.elementAt(k);
          if (splitterbar.isVisible()) {
            Rectangle sbBound = (Rectangle)vsbsBounds.elementAt(k);
            int width = sbBound.width;
            if ((editorField&LOCX) == LOCX) {
              int cx = srcBound.x;
              int diff = cx-sbBound.x;
              if (cx >= sbBound.x && diff < width) {
                tempdx = dx > 0 ? sbBound.x-cx -1: width-diff+1;
                dx = forced ? dx + tempdx : (hasGrid ? 0 : dx + tempdx);
                preFound = true;
              }
            }
            if ((editorField&WIDTH)== WIDTH || forced) {
              int cx = srcBound.x + srcBound.width - 1;
              int diff = cx-sbBound.x;
              if (cx >= sbBound.x && diff < width) {
                if (forced && preFound) {
                  dx = 0;
                } else {
                  tempdx = dx > 0 ? sbBound.x-cx -1: width-diff+1;
                  dx = forced ? dx + tempdx : (hasGrid ? 0 : dx + tempdx);
                }
              }
            }
            if (preFound) {
              break;
            }
          }
        }
      }
    }
  }

  /**
   * Key events are enabled so processKeyEvent runs without a registered key listener. The hidden
   * active frame becomes both selections[0] and the board's first child, and the board listens to
   * its own mouse events.
   */
  public EditablePaintBoard() {
    enableEvents(AWTEvent.KEY_EVENT_MASK);
    activeObj.setVisible(false);
    selections.addElement(activeObj);
    add(activeObj);
    addMouseListener(this);
    addMouseMotionListener(this);
  }

  /**
   * Selects everything meeting the rubber band, passing a copy so selectChildren works on the
   * final band. The outline is then erased and the band is collapsed to zero size.
   */
  protected void overMultipselected() {
    lockUpdate();
    selectChildren(1, new Rectangle(selectedArea));
    if (hasXorFigure) {
      drawXorRect(selectedArea);
    }
    selectedArea.setSize(0,0);
    editorState = NOEDITOR;
    unlockUpdate();
  }

  public Editable getEditable() {
    return activeObj;
  }

  /**
   * Clipped to the bar so the fill cannot touch anything around it.
   */
  protected void drawXorBar(Rectangle r) {
    Graphics wg = getGraphics();
    wg.clipRect(r.x, r.y, r.width, r.height);
    try {
      drawXorBar(wg, r);
    } finally {
      wg.dispose();
    }
  }

  /**
   * Both branches give an XOR colour with gray's RGB. A solid fill is used, and a second fill over
   * the same rectangle restores the pixels.
   */
  protected void drawXorBar(Graphics wg, Rectangle r) {
    Color c = getBackground();
    c = c.getRGB() == Color.gray.getRGB() ? c:Color.gray;
    wg.setXORMode(c);
    wg.setColor(getForeground());
    wg.fillRect(r.x,r.y, r.width,  r.height);
    wg.setPaintMode();
  }

  /**
   * Commits an insertion or paste. overInsertEditor decides whether insert mode ends (true) or
   * stays active for another placement.
   */
  protected void insertDo() {
    lockUpdate();
    // The drawn geometry is copied into oldBounds before turnToLogBounds rewrites editedBounds in
    // place, so the outline can still be erased afterwards.
    for (int k = editedBounds.size()-1; k>=0; k--) {
      ((Rectangle)oldBounds.elementAt(k)).setBounds((Rectangle)editedBounds.elementAt(k));
    }
    if (editorState == INSFIGURE || (hasFigure && editorState == PASTE)) {
      turnToLogBounds();
    }
    // Draw-drag mode ends and its listener is told whatever the hook returns.
    boolean isOpt = overInsertEditor(editedComps,editedBounds);
    if (drawDragIns) {
      unselectDrawDrag();
      if (ddInsListener != null) {
        ddInsListener.overDrawDrag();
      }
    }
    if (hasXorFigure) {
      if (hasFigure) {
        drawXorRect(editedComps,oldBounds);
      } else {
        drawXorRect(oldBounds);
      }
      hasXorFigure = false;
    }
    if (isOpt) {
      resetEditorState();
    }
    releasCursorLock();
    unlockUpdate();
  }

  /**
   * Shifts the cached bar and grid bounds by a scroll amount. Vertical bars only move in x and
   * horizontal bars only in y.
   */
  protected void scrolling(int x0,int y0){
    if (x0 != 0 && vsbsBounds != null) {
      for (int k=vsbsBounds.size()-1; k>=0 ; k--) {
        ((Rectangle)vsbsBounds.elementAt(k)).x += x0;
      }
    }
    if (y0 != 0 && hsbsBounds != null) {
      for (int k=hsbsBounds.size()-1; k>=0 ; k--) {
        ((Rectangle)hsbsBounds.elementAt(k)).y += y0;
      }
    }
    if (gridBounds != null) {
      for (int k=gridBounds.size()-1; k>=0 ; k--) {
        Rectangle r = (Rectangle)gridBounds.elementAt(k);
        r.x += x0;
        r.y += y0;
      }
    }
  }

  /**
   * Commits a move or resize: the final bounds go to the overGeometrySizeEditor hook and the
   * outline is erased using the copy in oldBounds. Without an outline nothing moved, and only the
   * mode is reset.
   */
  protected void geometryDo(){
    if (hasXorFigure) {
      lockUpdate();
      for (int k = editedBounds.size()-1; k>=0; k--) {
        ((Rectangle)oldBounds.elementAt(k)).setBounds((Rectangle)editedBounds.elementAt(k));
      }
      if (hasFigure) {
        turnToLogBounds();
      }
      overGeometrySizeEditor(editedComps,editedBounds);
      if (hasFigure) {
        drawXorRect(editedComps,oldBounds);
      } else {
        drawXorRect(oldBounds);
      }
      hasXorFigure = false;
      unlockUpdate();
    }
    resetEditorState();
  }

  /**
   * Rebuilds bounds from attached guidelines: left with right gives an inclusive span, and one
   * side with the centre gives twice the distance. Only a right guideline keeps the width, and
   * only a centre keeps it and re-centres. The y axis works the same way.
   */
  public void updateBoundsWithGuideline(AttachPeer peer, Rectangle bounds) {
    Guideline left = peer.getGuideline(0);
    Guideline right = peer.getGuideline(2);
    Guideline column = peer.getGuideline(1);
    Guideline top = null;
    Guideline buttom = null;
    Guideline row = null;
    if (left != null) {
      Point p = left.mapPositionToBoard();
      bounds.x = p.x;
      if (right != null) {
        Point p2 = right.mapPositionToBoard();
        bounds.width = p2.x - p.x + 1;
      } else if (column != null) {
        Point p2 = column.mapPositionToBoard();
        // Subtraction binds tighter than the shift, so this is (centre - left) doubled. Left 100
        // and centre 150 give width 100.
        bounds.width = p2.x - p.x << 1;
      }
    } else if (right != null) {
      Point p2 = right.mapPositionToBoard();
      if (column != null) {
        Point p3 = column.mapPositionToBoard();
        bounds.width = p2.x-p3.x<<1;
      }
      bounds.x = p2.x-bounds.width+1;
    } else if (column != null) {
      Point p3 = column.mapPositionToBoard();
      bounds.x = p3.x - (bounds.width>>1);
    }
    top = peer.getGuideline(3);
    buttom = peer.getGuideline(5);
    row = peer.getGuideline(4);
    if (top != null) {
      Point p = top.mapPositionToBoard();
      bounds.y = p.y;
      if (buttom != null) {
        Point p2 = buttom.mapPositionToBoard();
        bounds.height = p2.y - p.y + 1;
      } else if (row != null) {
        Point p2 = row.mapPositionToBoard();
        bounds.height = p2.y - p.y << 1;
      }
    } else if (buttom != null) {
      Point p2 = buttom.mapPositionToBoard();
      if (row != null) {
        Point p3 = row.mapPositionToBoard();
        bounds.height = p2.y-p3.y<<1;
      }
      bounds.y = p2.y-bounds.height+1;
    } else if (row != null) {
      Point p3 = row.mapPositionToBoard();
      bounds.y = p3.y - (bounds.height>>1);
    }
  }

  public boolean isVisibleGl() {
    return glVisible;
  }

  public void unselectDrawDrag() {
    drawDragIns = false;
    releasCursorLock();
  }

  /**
   * Starts a mouse or keyboard move or resize. checkCursorPos picks the state, then every selected
   * owner is gathered into the parallel vectors with its starting bounds, and the extent is
   * accumulated.
   */
  protected void startEditor(int x, int y) {
    editorState = checkCursorPos(x, y);
    int x2, y2;
    curLeft = 32767;
    curTop = 32767;
    curRight = -32768;
    curBottom = -32768;
    editedComps.removeAllElements();
    editedBounds.removeAllElements();
    oldBounds.removeAllElements();
    hasFigure = false;
    Rectangle irect;
    for (int k=0; k < selections.size(); k++) {
      Editable eb = (Editable)selections.elementAt(k);
      TransparentPeer edp = (TransparentPeer)eb.getOwner();
      editedComps.addElement(edp);
      // Figures use their board bounds turned into drawing form for this state, and other peers
      // use their selection frame's bounds.
      if (edp instanceof EditableFigurePeer) {
        irect = edp.mapBoundsToBoard();
        ((EditableFigurePeer)edp).getRealBounds(irect,editorState);
      } else {
        irect = eb.getBounds();
      }
      curLeft = irect.x < curLeft ? irect.x : curLeft;
      curTop = irect.y < curTop ? irect.y : curTop;
      if (edp instanceof EditableFigurePeer) {
        hasFigure = true;
        x2 = irect.x+irect.width-1;
        curRight = x2 > curRight ? x2 : curRight;
        y2 = irect.y+irect.height-1;
        curBottom = y2 > curBottom ? y2 : curBottom;
      } else {
        x2 = irect.x+irect.width-1;
        // For a non-figure the right edge counts toward the extent only when the width changes.
        // Otherwise its x is used, matching the origin-only rule in startInsert.
        curRight = (editorField&WIDTH) == WIDTH ? (x2 > curRight ? x2 : curRight) : irect.x > curRight ? irect.x : curRight;
        y2 = irect.y+irect.height-1;
        curBottom = (editorField&HEIGHT) == HEIGHT ? (y2 > curBottom ? y2 : curBottom) : irect.y > curBottom ? irect.y : curBottom;
      }
      editedBounds.addElement(irect);
      oldBounds.addElement(new Rectangle());
    }
    // Figures always clamp on both axes, whatever handle was grabbed.
    if (hasFigure) {
      limitx = true;
      limity = true;
    }
    initBounds();
  }

  /**
   * Hook for subclasses. Returning true ends insert mode after the commit.
   */
  protected boolean overInsertEditor(Vector comps, Vector bounds) {
    return true;
  }

  public void setScrollsListener(ScrollsListener listener) {
    scrollsListener = listener;
  }

  /**
   * Sends status 0 to every selected owner, the current container and the active owner, batched in
   * one update.
   */
  public void clearSelecteds() {
    lockUpdate();
    for (int k=selections.size()-1; k>=0; k--) {
      Editable eb = (Editable)selections.elementAt(k);
      Editor peer = eb.getOwner();
      if (peer != null) {
        peer.setStatus(0);
      }
    }
    if (currentContainer != null) {
      currentContainer.setStatus(0);
    }
    Editor peer = activeObj.getOwner();
    if (peer != null) {
      peer.setStatus(0);
    }
    unlockUpdate();
  }

  /**
   * Finds the guideline that belongs to a ruler cursor. null means dragging that cursor will
   * create a new guideline.
   */
  public Guideline getGuideline(RulerCursor posCursor) {
    for (int k = guidelines.size()-1; k >=0; k--) {
      Guideline gl = (Guideline)guidelines.elementAt(k);
      if (gl.cursorIn(posCursor)) {
        return gl;
      }
    }
    return null;
  }

  protected void overHandleCreateGuideline(GlContainerPeer newParent, RulerCursor caller, int pos){
    Guideline gl = new Guideline(caller, pos);
    newParent.addGl(gl);
    gl.repaint();
  }

  /**
   * Converts figure bounds in editedBounds to logical form in place, the reverse of
   * turnToRealBounds.
   */
  protected void turnToLogBounds() {
    for (int k=editedComps.size()-1; k >= 0; k--) {
      EditablePeer peer = (EditablePeer)editedComps.elementAt(k);
      if (peer instanceof EditableFigurePeer) {
        ((EditableFigurePeer)peer).getLogBounds((Rectangle)editedBounds.elementAt(k),editorState);
      }
    }
  }

  /**
   * A frame is reused from the pool when possible. A new frame is added as child index 1. Either
   * way it is appended to selections.
   */
  protected Editable getSelectedTarget() {
    Editable eb;
    if (unselections.empty()) {
      eb = new Editable();
      add(eb,1);
    } else {
      eb = (Editable)unselections.pop();
    }
    selections.addElement(eb);
    return eb;
  }

  void removeSplitterbar(Splitterbar sbar) {
    if (sbar.getOrientation() == 0) {
      hsbs.removeElement(sbar);
    } else {
      vsbs.removeElement(sbar);
    }
  }

  public void mouseExited(MouseEvent e) {
    Component target = e.getComponent();
    if (editorState == NOEDITOR && target == activeObj) {
      activeObj.setCursor(Cursor.getDefaultCursor());
    }
  }

  /**
   * Returns whether focus reached the intended target: the content-edited peer if there is one,
   * otherwise the board. It reads frame, so frame must be set while the board is active and
   * showing.
   */
  public boolean setActivated(boolean act) {
    activated = act;
    if (activated && isShowing()) {
      Editor eb = activeObj.getOwner();
      if (eb != null && eb.getStatus()==4) {
        ((Component)eb).requestFocus();
        if (frame.getFocusOwner() != eb) {
          return false;
        } else {
          return true;
        }
      } else {
        requestFocus();
        if (frame.getFocusOwner() != this) {
          return false;
        } else {
          return true;
        }
      }
    } else {
      return true;
    }
  }

  public void setEditableAreaTop(int top) {
    moreTop = top;
  }

  public void setEditableAreaLeft(int left) {
    moreLeft = left;
  }

  public void setEditableAreaRight(int right) {
    moreRight = right;
  }

  /**
   * Applies states from the last entry to the first. A null primary means clear the whole
   * selection. The allowed handles are recomputed afterwards in both cases.
   */
  protected void selectObjects(Vector objs, SelectionInfo peer) {
    if (peer != null) {
      for (int k=objs.size()-1; k>=0; k--) {
        SelectionInfo obj = (SelectionInfo)objs.elementAt(k);
        obj.target.setStatus(obj.state);
      }
    } else {
      clearSelecteds();
    }
    updateEdCtrls();
  }

  /**
   * Begins a ruler-cursor drag. The limit flag for the ruler's axis is raised so
   * checkRulerCursorPos clamps against the editable area. It returns false to refuse a position
   * outside that area, on a bar, or outside the current container.
   */
  public boolean catchInRulerCursor(Ruler ruler, RulerCursor caller, int pos) {
    Point cpos = ruler.mapToBoard(pos, pos);
    orientation = ruler.getOrientation();
    if (orientation == 0) {
      limitx = true;
    } else {
      limity = true;
    }
    if (!checkRulerCursorPos(cpos)) {
      return false;
    }
    if (displayCurCon) {
      if (currentContainer != null) {
        selectedArea = currentContainer.mapBoundsToBoard();
        // From here on, width and height hold the container's right and bottom edges, which is the
        // form dragRulerCursor compares against.
        selectedArea.width += selectedArea.x;
        selectedArea.height += selectedArea.y;
        if (orientation == 0) {
          if (cpos.x < selectedArea.x || cpos.x > selectedArea.width) {
            return false;
          }
        } else if (orientation == 1) {
          if (cpos.y < selectedArea.y || cpos.y > selectedArea.height) {
            return false;
          }
        }
        return prepareDragRulerCursor(ruler, caller, pos);
      } else {
        return false;
      }
    } else {
      return prepareDragRulerCursor(ruler, caller, pos);
    }
  }

  public boolean unionRulerCursor(Ruler ruler, RulerCursor srcCursor, RulerCursor desCursor, int pos){
    return true;
  }

  /**
   * Draws a dotted line across the whole board at the snapped position and enters RULERCURSOR
   * mode. The line is vertical for ruler orientation 0 and horizontal for 1.
   */
  public boolean prepareDragRulerCursor(Ruler ruler, RulerCursor caller, int pos){
    Dimension d = getSize();
    Point curPos = ruler.mapToBoard(pos, pos);
    orientation = ruler.getOrientation();
    if (orientation == 0) {
      limitx = true;
    } else {
      limity = true;
    }
    if (!checkRulerCursorPos(curPos)) {
      return false;
    }
    if (displayCurCon && currentContainer != null) {
      selectedArea = currentContainer.mapBoundsToBoard();
      selectedArea.width += selectedArea.x;
      selectedArea.height += selectedArea.y;
    }
    // edGl is looked up after the line is placed. If it stays null, releasing the cursor creates a
    // new guideline.
    if (orientation == 0) {
      x1 = curPos.x;
      x2 = x1;
      y1 = 0;
      y2 = d.height-1;
    } else if (orientation == 1) {
      x1 = 0;
      x2 = d.width-1;
      y1 = curPos.y;
      y2 = y1;
    }
    editorState = RULERCURSOR;
    editorField = NOFIELD;
    edGl = getGuideline(caller);
    initBounds();
    hasXorFigure = true;
    drawXorDotsline(x1, y1, x2, y2);
    return true;
  }

  protected void showPopupMenu(MouseEvent e) {
  }

  public void startPaste(Vector comps, Vector bounds, EditablePeer edpeer) {
    startInsert(comps, bounds, edpeer, false, false, 0, false, PASTE);
  }

  public void showGrid(boolean grid) {
    if (grid != visibleGrid) {
      visibleGrid = grid;
      repaint();
    }
  }

  /**
   * Returns the first visible TransparentPeer child under the point, in child order. The active
   * frame is skipped while its owner cannot be edited.
   */
  public TransparentPeer getTransparentPeerAt(int x, int y) {
    Component c;
    int count = getComponentCount();
    Component[] comps = getComponents();
    for (int k=0; k<count; k++) {
      c = comps[k];
      if (c != null && c instanceof TransparentPeer && c.isVisible() && !(c == activeObj && !activeObj.getOwner().canBeEdited())) {
        Point p = c.getLocation();
        p.x = x - p.x;
        p.y = y - p.y;
        if (c.contains(p)) {
          return (TransparentPeer)c;
        }
      }
    }
    return null;
  }

  /**
   * Idle moves over the active frame let it set the handle cursor, and idle moves over the bare
   * board reset the cursor.
   */
  public void mouseMoved(MouseEvent e) {
    if (editorState == NOEDITOR) {
      Component comp = e.getComponent();
      if ( comp == activeObj  ){
        activeObj.mouseMoving(e.getX(), e.getY(), edCtrls);
      }else if (comp == this) {
        setCursor(Cursor.getDefaultCursor());
      }
    } else if ((editorState == INSERT) || editorState == PASTE) {
      // In insert mode the outline follows the pointer: the point is converted to board
      // coordinates, snapped to the grid, pushed off bars and clamped. The first move anchors the
      // outline through startInsert().
      int x = e.getX();
      int y = e.getY();
      Component target = e.getComponent();
      if ((target instanceof Editable) || (target instanceof EditablePeer) || (target instanceof Splitterbar)) {
        if (target instanceof EditablePeer) {
          Point p = ((EditablePeer)target).mapLocToBoard();
          x += p.x;
          y += p.y;
        } else {
          Point p = target.getLocation();
          x += p.x;
          y += p.y;
        }
      }
      Point snap = updatePointWithGrid(x, y);
      if (snap != null) {
        x = snap.x;
        y = snap.y;
      }
      Point result = updatePointWithSplitterbar(x, y);
      result = checkPoint(result.x, result.y);
      x = result.x;
      y = result.y;
      // Without an outline on screen, the anchor is set first so dx and dy measure from the
      // reference item's corner.
      if (!hasXorFigure) {
        startInsert();
      }
      dx = x - lastx;
      dy = y - lasty;
      handleBounds();
    }
  }

  void resetEditorState() {
    editorState = NOEDITOR;
    editorField = NOFIELD;
    limitx = false;
    limity = false;
  }

  protected void overGeometrySizeEditor(Vector comps, Vector bounds) {
  }

  protected void help() {
  }

  public void showGuidelines(boolean visible) {
    if (glVisible != visible) {
      glVisible = visible;
      repaint();
    }
  }

  /**
   * Union of the board bounds of the given peers. An empty list gives an empty rectangle.
   */
  public Rectangle getUpdateEditablePeerArea(Vector comps) {
    int count = comps.size();
    if (count == 0) {
      return new Rectangle();
    }
    Vector irects = new Vector();
    for (int k=count-1; k>=0; k--) {
      Rectangle irect = ((EditablePeer)comps.elementAt(k)).mapBoundsToBoard();
      irects.addElement(irect);
    }
    return getRectanglesArea(irects);
  }

  public boolean prepareDragTopMargin(int pos){
    Dimension d = getSize();
    Point curPos = vRuler.mapToBoard(pos, pos);
    limity = true;
    x1 = 0;
    x2 = d.width - 1;
    y1 = curPos.y;
    y2 = y1;
    editorState = MARGIN;
    editorField = NOFIELD;
    hasXorFigure = true;
    drawXorDotsline(x1, y1, x2, y2);
    return true;
  }

  public boolean overDragLeftMargin(int pos) {
    editorState = NOEDITOR;
    editorField = NOFIELD;
    limitx = false;
    limity = false;
    drawXorDotsline(x1, y1, x2, y2);
    hasXorFigure = false;
    return true;
  }

  public boolean dragBottomMargin(int pos){
    if (pos >= 0) {
      int p = vRuler.getSize().height - pos;
      Point oldp = vRuler.mapToBoard(p, p);
      if (y1 != oldp.y) {
        int temp = y1;
        y1 = oldp.y;
        y2 = y1;
        drawXorDotsline(x1, temp, x2, temp);
        drawXorDotsline(x1, y1, x2, y2);
      }
      return true;
    } else {
      return false;
    }
  }

  public boolean overDragRightMargin(int pos) {
    editorState = NOEDITOR;
    editorField = NOFIELD;
    limitx = false;
    limity = false;
    drawXorDotsline(x1, y1, x2, y2);
    hasXorFigure = false;
    return true;
  }

  /**
   * Converts a size into inclusive edges: (10, 20, 100, 50) gives right 109 and bottom 69.
   */
  public void setEditableArea(Rectangle area) {
    setEditableArea(area.x, area.y, area.x+area.width-1, area.y+area.height-1);
  }

  public void setEditableArea(int left,int top, int right, int bottom) {
    moreLeft = left;
    moreTop = top;
    moreRight = right;
    moreBottom = bottom;
  }

  /**
   * Erases any pending outline, leaves the insert mode and releases the cursor lock.
   */
  protected void cancelInsertion() {
    if (hasXorFigure) {
      drawXorRect(editedComps, editedBounds);
      hasXorFigure = false;
    }
    resetEditorState();
    releasCursorLock();
  }

  /**
   * Finds the first visible child container that accepts drops and contains the point, and lets it
   * search deeper using local coordinates and the current state. The board itself is the fallback.
   */
  public Container getCurrentEditableParent(int x, int y) {
    Component target;
    int count = getComponentCount();
    Component[] comps = getComponents();
    for (int k=0; k<count; k++) {
      target = comps[k];
      if (target != null && target.isVisible()  && target instanceof Container && target instanceof EditablePeer && ((EdContainerPeer)target).canBeThrownIn()) {
          Point p = target.getLocation();
          if (target.contains(x-p.x,y-p.y)) {
          x -= p.x;
          y -= p.y;
          return ((EdContainerPeer)target).getCurrentEditableParent(x,y,editorState);
        }
      }
    }
    return this;
  }

  public boolean isActivated() {
    return activated;
  }

  /**
   * Same search, but a container is never offered as its own drop target, so a dragged container
   * cannot land inside itself.
   */
  public Container getCurrentEditableParent(EditablePeer peer, int x, int y) {
    Component target;
    int count = getComponentCount();
    Component[] comps = getComponents();
    for (int k=0; k<count; k++) {
      target = comps[k];
      if (target != null && target.isVisible()  && target instanceof Container &&
          target instanceof EditablePeer && peer != (EditablePeer)target &&
          ((EdContainerPeer)target).canBeThrownIn()) {
        Point p = target.getLocation();
        if (target.contains(x-p.x,y-p.y)) {
          x -= p.x;
          y -= p.y;
          return ((EdContainerPeer)target).getCurrentEditableParent(peer,x,y,editorState);
        }
      }
    }
    return this;
  }


  public boolean isGridVisible() {
    return visibleGrid;
  }

  protected void setRulersVisible(boolean visibility) {
    lockUpdate();
    getHRuler().setVisible(visibility);
    getVRuler().setVisible(visibility);
    unlockUpdate();
  }

  /**
   * A press during figure insertion switches to sizing. The figure is anchored at the reference
   * item's top-left, and editorField WIDTH+HEIGHT makes later drags stretch it.
   */
  protected void startInsertFigure() {
    Rectangle temp = (Rectangle)editedBounds.elementAt(0);
    lastx = temp.x;
    lasty = temp.y;
    editorState = INSFIGURE;
    editorField = WIDTH+HEIGHT;
    hasXorFigure = false;
    osx = 0;
    osy = 0;
  }

  public void setEditableAreaBottom(int bottom) {
    moreBottom = bottom;
  }

  /**
   * Clamps only the axes whose limit flag is set. With moreLeft 0 and moreRight 500, x -5 becomes
   * 0 and x 620 becomes 500.
   */
  protected Point checkPoint(int x, int y) {
    return new Point(limitx ? (x <moreLeft ? moreLeft : (x> moreRight ? moreRight : x)) : x,
                     limity ? (y < moreTop ? moreTop : (y > moreBottom ? moreBottom : y)) : y);
  }

  /**
   * Cuts dx and dy so that the span from x1 to x2 (and y1 to y2) stays within the editable area.
   * Right span 510 with moreRight 500 and dx 15 gives dx 5. If the edited extent is wider than the
   * area, positive moves are cancelled and negative ones kept.
   */
  protected void checkIncrement(int x1, int y1,int x2, int y2){
    dx += curRight-curLeft > moreRight-moreLeft ? (dx >0 ? -dx : 0 ) :
    (limitx ? (dx>0 ? (x2 > moreRight ? moreRight-x2 : (x1 >moreRight ? moreRight-x1 :0)) : (dx < 0 ? (x1 < moreLeft ? moreLeft-x1 :(x2 < moreLeft ? moreLeft-x2: 0)) :0)):0);
    dy += curBottom-curTop > moreBottom-moreTop ? (dy > 0 ? -dy :0):(limity ? (dy >0 ? (y2 > moreBottom ?  moreBottom-y2 : (y1 >moreBottom ? moreBottom-y1 :0)) : (dy < 0 ? (y1 < moreTop ? moreTop-y1 :(y2 < moreTop ? moreTop-y2: 0)) : 0)) : 0 );
  }

  /**
   * Values of 4 or less and unchanged values are ignored, so no needless repaint happens.
   */
  public void setGridLength(int grid) {
    if (this.grid != grid && grid > 4) {
      this.grid = grid;
      repaint();
    }
  }

  public int getGridLength() {
    return grid;
  }

  /**
   * Tentative pass that writes each attached object's bounds after the move into editedBounds.
   */
  protected int updateAttachedObjPos(GlContainerPeer newParent, GlContainerPeer oldParent, int newpos){
    editedBounds.removeAllElements();
    for (int k=0; k<edGl.attachedObjects(); k++) {
      AttachPeer ap = edGl.getAttachObjs(k);
      int attach = ap.getAttachment(edGl);
      Rectangle apBounds = ap.mapBoundsToBoard();
      editedBounds.addElement(apBounds);
      if (orientation == 0) {
        switch (attach) {
          // With the right guideline at 100 in the same parent: newpos 40 gives x 40 and width 60,
          // and newpos 130 gives x 100 and width 30.
          case 0 : {
            apBounds.x = newpos;
            if (oldParent == newParent) {
              Guideline pra1 = ap.getGuideline(2);
              if (pra1 != null) {
                Point loc = pra1.mapPositionToBoard();
                int product = loc.x-newpos;
                if (product < 0) {
                  product = (-product) < 0 ? 0 : (-product);
                  apBounds.width = product;
                  apBounds.x -= product;
                } else {
                  product = product < 0 ? 0 : product;
                  apBounds.width = product;
                }
              }
            }
            break;
          }
          case 1 : {
            apBounds.x = newpos - apBounds.width / 2;
            break;
          }
          case 2 : {
            if (oldParent == newParent) {
              Guideline  pra1 = ap.getGuideline(0);
              if (pra1 != null) {
                int product = newpos-apBounds.x;
                if (product < 0) {
                  product = (-product) < 0 ? 0 : (-product);
                  apBounds.width = product;
                  apBounds.x = newpos;
                } else {
                  product = product < 0 ? 0 : product;
                  apBounds.width = product;
                  apBounds.x = newpos - product;
                }
              }
            } else {
              apBounds.x = newpos - apBounds.width;
            }
            break;
          }
        }
      } else if (orientation == 1) {
        switch (attach) {
          case 3 : {
            apBounds.y = newpos;
            if (oldParent == newParent) {
              Guideline  pra1 = ap.getGuideline(5);
              if (pra1 != null) {
                Point loc = pra1.mapPositionToBoard();
                int product = loc.y-newpos;
                if (product < 0) {
                  product = (-product) < 0 ? 0 : (-product);
                  apBounds.height = product;
                  apBounds.y -= product;
                } else {
                  product = product < 0 ? 0 : product;
                  apBounds.height = product;
                }
              }
            }
            break;
          }
          case 4 : {
            apBounds.y = newpos - apBounds.height / 2;
            break;
          }
          case 5 : {
            if (oldParent == newParent) {
              Guideline pra1 = ap.getGuideline(3);
              if (pra1 != null) {
                int product = newpos-apBounds.y;
                if (product < 0) {
                  product = (-product) < 0 ? 0 : (-product);
                  apBounds.height = product;
                  apBounds.y = newpos;
                } else {
                  product = product < 0 ? 0 : product;
                  apBounds.height = product;
                  apBounds.y = newpos - product;
                }
              }
            } else {
              apBounds.y = newpos - apBounds.height;
            }
            break;
          }
        }
      }
    }
    return newpos;
  }

  /**
   * Finishes a rubber band or click selection at release time, then erases the outline and resets
   * the mode.
   */
  protected void multipSelectionDo(int clickCount, Component target) {
    lockUpdate();
    if (target != this) {
      // An empty band means a click, so the component at the press point is selected, with frames
      // standing in for their owners.
      if (selectedArea.isEmpty()) {
        int x = selectedArea.x;
        int y = selectedArea.y;
        Component component = target != activeObj && target.contains(x, y) ? target : getComponentAt(x,y);

        component = (component instanceof Editable) ? (Component)((Editable)component).getOwner() : component;
        if (component instanceof EditablePeer) {
          EditablePeer obj = (EditablePeer)component;
          // A double-click on a peer whose content can be edited, or a peer already in status 4,
          // gives state 4. Any other peer gets 3.
          int state = (clickCount > 1) && obj.canBeEditedContent() ? 4 : (obj.getStatus() == 4 ? 4 : 3);
          Vector vec = new Vector();
          SelectionInfo info = new SelectionInfo();
          info.target = obj;
          info.state = state;
          vec.addElement(info);
          int pStatus = obj.getStatus();
          // Clicking a peer that is already a secondary selection keeps the rest of the selection
          // as secondary.
          if (pStatus == 1 || pStatus == 2) {
            for (int k = selections.size()-1; k >= 0; k--) {
              Editable eb = (Editable)selections.elementAt(k);
              EditablePeer peer = eb.getOwner();
              if (peer != obj) {
                SelectionInfo info1 = new SelectionInfo();
                info1.target = peer;
                info1.state = 1;
                vec.addElement(info1);
              }
            }
          }
          selectObjects(vec, info);
        }
      } else {
        // A non-empty band selects every child it meets.
        markArea.setBounds(selectedArea);
        selectChildren(1, markArea);
      }
    }
    if (hasXorFigure) {
      drawXorRect(selectedArea);
      hasXorFigure = false;
    }
    unlockUpdate();
    resetEditorState();
  }

  /**
   * Clears all six slots and then re-attaches every guideline that accepts the bounds. A later
   * match for the same slot replaces an earlier one.
   */
  public void updateAttachedGuideline(AttachPeer peer,Rectangle bounds){
    for (int k =5; k>=0; k--) {
      peer.setAttachment(null,k);
    }
    int rev;
    for (int k=guidelines.size()-1; k>=0; k--) {
      Guideline tmpgl = (Guideline)guidelines.elementAt(k);
      rev = tmpgl.canBeAttached(peer, bounds);
      if (rev > -1 && rev < 6) {
        peer.setAttachment(tmpgl,rev);
      }
    }
  }

  protected void drawXorDotsline(int p1, int p2, int p3, int p4) {
    Graphics wg = getGraphics();
    try {
      drawXorDotsline(wg, p1,p2,p3,p4);
    } finally {
      wg.dispose();
    }
  }

  /**
   * Ends a ruler-cursor drag: the target container is found, the position is converted into its
   * coordinates, and a guideline is created or moved. The dotted line is erased whether or not a
   * container was found.
   */
  public boolean overDragRulerCursor(Ruler ruler, RulerCursor caller, int pos) {
    lockUpdate();
    Point cpos = ruler.mapToBoard(pos, pos);
    // No guideline is created or moved when no container able to hold one lies under the line.
    GlContainerPeer newParent = updateGlParent(orientation,cpos);
    if (newParent != null) {
      newParent.mapToComp(cpos);
      if (orientation == 0) {
        pos = cpos.x;
      } else if (orientation == 1) {
        pos = cpos.y;
      }
      if (edGl == null) {
        overHandleCreateGuideline(newParent, caller, pos);
      } else {
        overHandleRulerCursorMoving(newParent, pos);
      }
    }
    editorState = NOEDITOR;
    editorField = NOFIELD;
    limitx = false;
    limity = false;
    drawXorDotsline(x1, y1, x2, y2);
    hasXorFigure = false;
    unlockUpdate();
    return true;
  }

  /**
   * Draws dashes of three pixels with three-pixel gaps. A vertical line from y 0 to 11 draws 0 to
   * 2 and 6 to 8. Lines that are neither vertical nor horizontal draw nothing.
   */
  protected void drawXorDotsline(Graphics wg, int p1, int p2, int p3, int p4) {
    Color bg = getBackground();
    wg.setXORMode(new Color(bg.getRGB()));
    wg.setColor(getForeground());
    if (p1 == p3) {       // vertical dotted line
      while (p2 <= p4) {
        wg.drawLine(p1, p2, p3, p2+2);
        p2 += 6;
      }
    } else if (p2 == p4) {          // horizontal dotted line
      while (p1 <= p3) {
        wg.drawLine(p1, p2, p1+2, p4);
        p1 += 6;
      }
    }
    wg.setPaintMode();
  }

  void addGuideline(Guideline gl) {
    guidelines.addElement(gl);
  }

  /**
   * Collects every visible, selectable peer meeting the rectangle. Child containers add their own
   * children instead. The first entry becomes primary with state 3, or 4 when it is the only item
   * and already in status 4, and the rest get 1.
   */
  protected void selectChildren(int EdState, Rectangle l) {
    Component[] comps = getComponents();
    Component c;
    int count = getComponentCount();
    Vector selVec = new Vector();
    for (int k=0; k<count; k++) {
      c = comps[k];
      if (c != null && c.isVisible() && (c instanceof EditablePeer) && l.intersects(c.getBounds())) {
        if (c instanceof Container) {
          ((EdContainerPeer)c).selectChildren(selVec, l);
        } else if (c instanceof Component) {
          int size = selVec.size();
          // The first item is always taken, and later ones only if they allow multi-select.
          if (((EditablePeer)c).canBeSelected() &&  (size == 0 || (size > 0 && ((Editor)c).canBeMultiSelect()))) {
            SelectionInfo info = new SelectionInfo();
            info.target = (EditablePeer)c;
            info.state = 1;
            selVec.addElement(info);
          }
        }
      }
    }
    int size = selVec.size();
    if (size > 0) {
      SelectionInfo info = (SelectionInfo)selVec.elementAt(0);
      // A first entry that forbids multi-select is dropped when there are others, so the next
      // entry becomes primary.
      if (size > 1 && !info.target.canBeMultiSelect()) {
        selVec.removeElementAt(0);
        info = (SelectionInfo)selVec.elementAt(0);
      }
      info.state = size == 1 && info.target.getStatus() == 4 ? 4 : 3;
      selectObjects(selVec,info);
    } else {
      selectObjects(selVec, null);
    }
  }

  public void setDrawDragInsertListenr(DrawDragInsertListener listener) {
    ddInsListener = listener;
  }

  /**
   * Starts a bar drag. The limit is the bottom or right edge of the top/left container's contents,
   * and at least one pixel inside the container. A container at board y 50 whose contents end at
   * 80 gives minTopLeft 130.
   */
  protected void startDragSplitterbar(Splitterbar sbar) {
    limitx = false;
    limity = false;
    orientation = sbar.orientation;
    SplitterContainer container = sbar.getTopLeftSplitterContainer(0);
    Rectangle topLeftBounds = new Rectangle(0,0,0,0); // inner components bounds
    int count = container.getComponentCount();
    Component[] comps = container.getComponents();
    Component comp;
    for (int k=count-1; k>=0; k--){
      comp = comps[k];
      topLeftBounds = topLeftBounds.union(comp.getBounds());
    }
    markArea = sbar.getBounds();
    Rectangle left = container.mapBoundsToBoard();

    if (orientation == 0) {
      minTopLeft = topLeftBounds.y+topLeftBounds.height;
      minTopLeft = minTopLeft <= 0 ? left.y + 1 : left.y + minTopLeft;
      // The outline starts one pixel before the bar and is two pixels shorter: a bar at y 200, 6
      // tall, gives an outline at 199, 4 tall.
      markArea.y -= 1;
      markArea.height -= 2;
    } else {
      minTopLeft = topLeftBounds.width+topLeftBounds.x;
      minTopLeft = minTopLeft <= 0 ? left.x + 1 : left.x + minTopLeft;
      markArea.x -= 1;
      markArea.width -= 2;
    }
    curBar = sbar;
    editorState = SPLITTERBAR;
    hasXorFigure = false;
  }

  /**
   * A point inside a visible bar's band is moved out of it. Only the first matching bar on each
   * axis is used.
   */
  protected Point updatePointWithSplitterbar(int x, int y){
    Rectangle bounds;
    Point p = new Point(x,y);
    int WID = 2;

    if (hsbs!=null) {
      for (int k=hsbsBounds.size()-1; k>=0; k--){
        if (((Splitterbar)hsbs.elementAt(k)).isVisible()) {
          bounds = (Rectangle)hsbsBounds.elementAt(k);
          if ((y >= bounds.y) && (y < (bounds.y+bounds.height))) {
            // More than 2 pixels into the bar goes just past its far edge, otherwise just before
            // it. With a bar at y 200, 6 tall, y 201 gives 199 and y 204 gives 206.
            p.y = p.y - bounds.y  > WID ? bounds.y + bounds.height : bounds.y-1;
            break;
          }
        }
      }
    }

    if (vsbs!=null) {
      for (int k=vsbsBounds.size()-1; k>=0; k--) {
        if (((Splitterbar)vsbs.elementAt(k)).isVisible()) {
          bounds = (Rectangle)vsbsBounds.elementAt(k);
          if ((x >= bounds.x) && (x < (bounds.x+bounds.width))) {
            p.x = p.x-bounds.x  > WID ? bounds.x + bounds.width : bounds.x-1;
            break;
          }
        }
      }
    }

    return p;
  }

  /**
   * Core of every move, resize and insert step. dx and dy are clamped to the area, new bounds are
   * built in oldBounds, splitter bars and figure limits are checked, the extent is updated, the
   * view autoscrolls if needed, and the outlines are swapped and redrawn.
   */
  protected void handleBounds(){
    if (dx != 0 || dy != 0) {
      boolean bWight = (editorField&WIDTH) == WIDTH;
      boolean bHeight = (editorField&HEIGHT) == HEIGHT;
      boolean bNWight = (editorField&NEGWIDTH) == NEGWIDTH;
      boolean bNHeight = (editorField&NEGHEIGHT) == NEGHEIGHT;
      boolean bLocX = (editorField&LOCX) == LOCX;
      boolean bLocY = (editorField&LOCY) == LOCY;
      // The right and bottom edges move on a width or height resize and on any whole translation.
      boolean bRight =  bWight || editorState == MOVEMENT || editorState ==  INSERT || editorState == PASTE;
      boolean bBottom = bHeight || editorState == MOVEMENT || editorState == INSERT || editorState == PASTE;
      // Edges that do not move are set to the area bounds, so checkIncrement treats them as
      // already inside.
      int x1 = bLocX ? curLeft+dx : moreLeft;
      int y1 = bLocY ? curTop+dy : moreTop;
      int x2 = bRight ?curRight+dx : moreRight;
      int y2 = bBottom ? curBottom+dy : moreBottom;
      checkIncrement(x1,y1,x2,y2);
      if (dx != 0 || dy !=0) {
        int old_dx = dx;
        int old_dy = dy;
        int count = editedBounds.size();
        Rectangle logBound = (hasFigure ? new Rectangle():null);
        // New bounds come from the current outline according to the flags. For TOPLEFT with dx 5,
        // x grows by 5 and width shrinks by 5, so the right edge stays put.
        for (int k=count-1; k>=0 && (dx != 0 || dy != 0); k--) {
          Rectangle oldb = (Rectangle)editedBounds.elementAt(k);
          Rectangle curb = (Rectangle)oldBounds.elementAt(k);
          curb.setBounds(bLocX? oldb.x+dx: oldb.x, bLocY ? oldb.y+dy :oldb.y,
                         bWight ? oldb.width+dx : (bNWight ? oldb.width-dx : oldb.width),
                         bHeight ? oldb.height+dy : (bNHeight ? oldb.height-dy : oldb.height));
          EditablePeer edp = (EditablePeer)editedComps.elementAt(k);
          boolean isFigure = false;
          // Figures being inserted are excluded from the logical check.
          isFigure = (hasFigure && ((edp instanceof EditableFigurePeer))
                      && ! (editorState == INSERT && hasFigure));
          if (isFigure) {
            // The figure's logical bounds are tested against the area. For shapes other than
            // lines, width and height are turned into right and bottom coordinates first.
            logBound.setBounds(curb);
            ((EditableFigurePeer)edp).getLogBounds(logBound,editorState);
            if (!(edp instanceof EditableLine)) {
              logBound.width += logBound.x-1;
              logBound.height += logBound.y-1;
            }
            // An out-of-area figure changes dx or dy here, which the test after checkBound then
            // turns into 0, so in effect that axis does not move.
            dx = logBound.x < moreLeft ? logBound.x-moreLeft:
                 (logBound.x > moreRight ? logBound.x-moreRight:
                  (logBound.width < moreLeft ? logBound.width-moreLeft :
                   (logBound.width > moreRight ? logBound.width - moreRight : dx)));
            dy = logBound.y < moreTop ? logBound.y-moreTop :
                 (logBound.y > moreBottom ? logBound.y-moreBottom:
                  (logBound.height < moreTop ? logBound.height-moreTop :
                   (logBound.height > moreBottom ? logBound.height -moreBottom: dy)));
          }
          checkBound(curb,isFigure);
          // if dx or dy is changed in checkBound
          dx = dx != old_dx ? 0 : dx;
          dy = dy != old_dy ? 0 : dy;
        }

        if (dx !=0 || dy != 0){
          // If only one axis survived, the candidates are rebuilt with the corrected delta,
          // because the first pass used the old one.
          if (dx != old_dx || dy != old_dy) { // dx or dy changed in checkBound
           for (int k=count-1; k>=0 && (dx != 0 || dy != 0); k--) {
             Rectangle oldb = (Rectangle)editedBounds.elementAt(k);
             Rectangle curb = (Rectangle)oldBounds.elementAt(k);
             curb.setBounds(bLocX? oldb.x+dx: oldb.x, bLocY ? oldb.y+dy :oldb.y,
                            bWight ? oldb.width+dx : (bNWight ? oldb.width-dx : oldb.width),
                            bHeight ? oldb.height+dy : (bNHeight ? oldb.height-dy : oldb.height));
           }
          }
          if (dx != 0 || dy != 0) {
            curLeft += bLocX ? dx :0;
            curTop += bLocY ? dy :0;
            curRight += bRight ? dx : 0;
            curBottom += bBottom ? dy : 0;
          }
        }
      }
      // lastx and lasty grow only by the accepted delta, so a refused move is measured again from
      // the last accepted point on the next event.
      if (dx != 0 || dy != 0) {
        lastx += dx;
        lasty += dy;
        // Insert and paste never autoscroll.
        if (scrollsListener != null && editorState != INSERT && editorState != PASTE ) {
          Dimension d = getSize();
          d.width--;
          d.height--;
          int n = curRight-curLeft;
          int abs_width = n < 0 ? -n: n;
          n = curBottom-curTop;
          int abs_height = n < 0 ? -n : n;
          Rectangle r = (Rectangle)oldBounds.elementAt(0);
          // The pointer is rebuilt from the first item's new bounds plus osx and osy. A move with
          // r.x 390 and osx 20 gives mouseX 410.
          int mouseX = bLocX ? r.x+osx : (bWight ? r.x+r.width+osx : 0);
          int mouseY = bLocY ? r.y+osy : (bHeight ? r.y+r.height+osy : 0);

          // dx and dy now hold the amount to scroll
          dx = dx < 0 ? (mouseX<0 ? mouseX : (abs_width < d.width ? (curLeft < 0 && bLocX ? curLeft: (curRight < 0 ? curRight:0)): 0)) :
                         (mouseX>d.width ? mouseX-d.width : ((abs_width < d.width) ? (curLeft>d.width ? curLeft-d.width : (curRight>d.width?curRight-d.width: 0)) :0));
          // On a board 400 wide, d.width is 399, so the mouseX 410 above scrolls by 11. If the
          // pointer is on screen but the extent fits, the view scrolls just enough to reveal an
          // edge that lies beyond the board.
          dy = dy < 0 ? (mouseY<0 ? mouseY : ((abs_height < d.height) ? (curTop < 0 && bLocY ? curTop: (curBottom < 0 ? curBottom:0)): 0) ) :
                         ( mouseY>d.height ? mouseY-d.height : (abs_height < d.height ? (curTop>d.height ? curTop-d.height : (curBottom>d.height?curBottom-d.height:0)):0));

          if (dx != 0 || dy != 0) {
            // editedBounds still holds the outline on screen at this point, so it is erased before
            // the pixels shift.
            if (hasXorFigure) {
              if (hasFigure) {
                drawXorRect(editedComps,editedBounds);
              } else {
                drawXorRect(editedBounds);
              }
              hasXorFigure = false;
            }
            // The candidates and extent are moved back by the amount actually scrolled, so they
            // stay over the same content.
            Point p = scrollsListener.autoScrolls(dx, dy);
            if (p.x != 0 || p.y != 0) {
              curLeft -= p.x;
              curRight -= p.x;
              curTop -= p.y;
              curBottom -= p.y;
              for (int k = oldBounds.size()-1; k>=0; k--) {
                Rectangle b = (Rectangle)oldBounds.elementAt(k);
                b.translate(-p.x,-p.y);
              }
            }
          }
        }
        swapBoundsAndRedraw();
      }
    }
  }

  /**
   * After the swap, editedBounds holds the new outline and oldBounds the previous one, which is
   * erased by drawing it again if it was shown.
   */
  void swapBoundsAndRedraw() {
    Vector temp = oldBounds;
    oldBounds = editedBounds;
    editedBounds = temp;
    // Figures that are being inserted but not yet sized draw nothing. Their outline appears once
    // sizing starts.
    if (!hasFigure || editorState != INSERT) {
      if (hasXorFigure) {
        if (hasFigure) {
          drawXorRect(editedComps,oldBounds);
        } else {
          drawXorRect(oldBounds);
        }
      } else {
        hasXorFigure = true;
      }
      if (hasFigure) {
        drawXorRect(editedComps, editedBounds);
      } else {
        drawXorRect(editedBounds);
      }
    }
  }

  void addGridContainer(GridContainer gc) {
    if (gridComps == null) {
      gridComps = new Vector();
      gridBounds = new Vector();
    }
    gridComps.addElement(gc);
  }

  /**
   * Normalises a rectangle with negative size: (100, 50, -30, 20) gives (70, 50, 30, 20).
   */
  public Rectangle calculateValidArea(Rectangle r) {
    Rectangle ret = new Rectangle();
    if (r.width < 0) {
      ret.x = r.x + r.width;
      ret.width = -r.width;
    } else {
      ret.x = r.x;
      ret.width = r.width;
    }
    if (r.height < 0) {
      ret.y = r.y + r.height;
      ret.height = -r.height;
    } else {
      ret.y = r.y;
      ret.height = r.height;
    }
    return ret;
  }

  /**
   * Presses outside the editable area start nothing. Otherwise a zero-size band starts at the
   * press point, with the extent collapsed to that point for checkIncrement.
   */
  protected void startMultipSelection() {
    if (lastx < moreLeft || lastx > moreRight || lasty < moreTop || lasty > moreBottom) {
      return;
    }
    limitx = true;
    limity = true;
    Point p = checkPoint(lastx, lasty);
    lastx = p.x;
    lasty = p.y;
    markArea.setBounds(lastx, lasty, 0, 0);
    selectedArea.setBounds(markArea);
    curLeft = lastx;
    curTop = lasty;
    curRight = lastx;
    curBottom = lasty;
    editorState = MULTISEL;
    hasXorFigure = false;
  }

  /**
   * Same normalisation written into an existing rectangle, so selectedArea keeps its identity.
   */
  protected void calculateValidArea(Rectangle target, Rectangle source) {
    target.x = source.width < 0 ? source.x + source.width : source.x;
    target.width = source.width < 0 ? -source.width : source.width;
    target.y = source.height < 0 ? source.y + source.height :  source.y;
    target.height = source.height < 0 ? -source.height : source.height;
  }

  public boolean overDragTopMargin(int pos){
    editorState = NOEDITOR;
    editorField = NOFIELD;
    limitx = false;
    limity = false;
    drawXorDotsline(x1, y1, x2, y2);
    hasXorFigure = false;
    return true;
  }

  /**
   * Ctrl-click toggles the selection. Clicks on the active frame are forwarded to its owner, with
   * the owner as source, when the owner listens for mouse events.
   */
  public void mouseClicked(MouseEvent e) {
    Component target = e.getComponent();
    if (e.isControlDown() && ((target == activeObj || target instanceof Editable) || target instanceof EditablePeer)) {
      multipSelection(target, e.getX(), e.getY());
    }
    if (target == activeObj) {
      target = (Component)((Editable)target).getOwner();
      if (target instanceof MouseListener) {
        MouseEvent me = new  MouseEvent(target, e.getID(), e.getWhen(), e.getModifiers(), e.getX(), e.getY(), e.getClickCount(),e.isPopupTrigger());
        ((MouseListener)target).mouseClicked(me);
      }
    }
  }

  /**
   * Chooses what a press starts: popup, handle edit, rubber band, bar drag, or placing or
   * committing an insertion.
   */
  public void mousePressed(MouseEvent e) {
    Component target = e.getComponent();
    if (frame != null) {
      Component c = frame.getFocusOwner();
      // Focus is first moved to the parent so a content-editing peer loses it, then given to the
      // board.
      if (target != activeObj && (c instanceof EditablePeer) && ((EditablePeer)c).getStatus()== 4) {
        Component tobj = getParent();
        tobj.requestFocus();
      }
      requestFocus();
    }
    // In AWT the middle and right buttons set the Alt and Meta bits. Those presses only cancel an
    // insertion, and the Solaris popup is handled here instead of on release.
    if (e.isPopupTrigger()  && (System.getProperty("os.name").equals("Solaris"))) {
      if (target == activeObj || (target instanceof Editable)) {
        target = (Component)((Editable)target).getOwner();
        if (((EditablePeer)target).getStatus()!=4) {
          MouseEvent me = new MouseEvent(target, e.getID(), e.getWhen(), e.getModifiers(), e.getX(), e.getY(),e.getClickCount(), e.isPopupTrigger());
          showPopupMenu(me);
        }
      } else if (target instanceof EditablePeer){
        showPopupMenu(e);
      }
    } else if (!e.isAltDown() && !e.isMetaDown()) {
      // Presses at negative coordinates are ignored.
      if (e.getX() >= 0 && e.getY() >= 0) {
        if ((editorState == NOEDITOR) && !e.isControlDown()) {
          if (target == activeObj || (target instanceof Editable)) {
            boolean founded = false;
            EditablePeer cur = ((Editable)target).getOwner();
            if (cur.getStatus() != 4) {
              Point loc = cur instanceof EditableFigurePeer ? cur.mapLocToBoard() : target.getLocation();
              offsetx = loc.x;
              offsety = loc.y;
              int x = e.getX();
              int y = e.getY();
              lastx = x + offsetx;
              lasty = y+ offsety;
              // A handle edit needs a single click on the active frame over a handle. Anything
              // else on a frame starts a rubber band.
              if (target == activeObj && target.contains(x,y) && cur.canBeEdited()) {
                if ((cur.inBlackBlock(x, y, cur.getEdCtrls())!=NOEDITOR) && e.getClickCount() == 1) {
                  founded = true;
                  startEditor(x, y);
                }
              }
              if (!founded) {
                startMultipSelection();
              }
            }
          }else  if (target == this) {
            offsetx = 0;
            offsety = 0;
            lastx = e.getX();
            lasty = e.getY();
            startMultipSelection();
          }else if (target instanceof EditablePeer) {
            Point loc = ((EditablePeer)target).mapLocToBoard();
            offsetx  = loc.x;
            offsety  = loc.y;
            lastx = e.getX()+offsetx;
            lasty = e.getY()+offsety;
            startMultipSelection();
          } else if (target instanceof Splitterbar) {
            Point loc = target.getLocation();
            offsetx = loc.x;
            offsety = loc.y;
            lastx = e.getX()+offsetx;
            lasty = e.getY()+offsety;
            startDragSplitterbar((Splitterbar)target);
          }
        } else if ((editorState == INSERT) || (editorState == PASTE)) {
          // mouseMoved brings the outline under the press point first. Figure insertion then
          // starts sizing, and other items commit at once.
          mouseMoved(e);
          if (editorState == INSERT && hasFigure) {
            Component component = e.getComponent();
            if (component == this) {
              offsetx = 0;
              offsety = 0;
            } else if ((component instanceof Editable) || (component instanceof Splitterbar)) {
              Point loc = component.getLocation();
              offsetx = loc.x;
              offsety = loc.y;
            } else if (component instanceof EditablePeer) {
              Point loc = ((EditablePeer)component).mapLocToBoard();
              offsetx = loc.x;
              offsety = loc.y;
            }
            startInsertFigure();
          } else {
            insertDo();
          }
        }
      }
    } else if (editorState == INSERT || editorState == PASTE) {
          // Alt or Meta presses cancel a pending insertion.
          cancelInsertion();
    }
  }

  /**
   * Event coordinates plus the offset stored at press time give board coordinates. Moves and
   * resizes snap to the grid before the delta is taken.
   */
  public void mouseDragged(MouseEvent e) {
    Point loc;
    int x = e.getX()+offsetx;
    int y = e.getY()+offsety;
    if ((editorState >= MOVEMENT && editorState <= BOTTOMRIGHT ) || editorState == INSFIGURE) {
      loc = updatePointWithGrid(x,y);
      if (loc != null) {
        x = loc.x;
        y = loc.y;
      }
      dx = x-lastx;
      dy = y-lasty;
      handleBounds();
    } else if (editorState == MULTISEL) {
      dx = x - lastx;
      dy = y - lasty;
      handleMarkArea();
    } else if (editorState == SPLITTERBAR) {
      // A bar drags along one axis only, and the grid is not used.
      if (orientation == 0) {
        dy = e.getY()+offsety-lasty;
      } else {
        dx = e.getX()+offsetx-lastx;
      }
      handleSplitterbar();
    }
  }

  public boolean prepareDragLeftMargin(int pos){
    Dimension d = getSize();
    Point curPos = hRuler.mapToBoard(pos, pos);
    limitx = true;
    x1 = curPos.x;
    x2 = x1;
    y1 = 0;
    y2 = d.height - 1;
    editorState = MARGIN;
    editorField = NOFIELD;
    hasXorFigure = true;
    drawXorDotsline(x1, y1, x2, y2);
    return true;
  }

  /**
   * Mirror of prepareDragLeftMargin. pos is measured from the ruler's right end before mapping.
   */
  public boolean prepareDragRightMargin(int pos) {
    Dimension d = getSize();
    pos = hRuler.getSize().width - pos;
    Point curPos = hRuler.mapToBoard(pos, pos);
    limitx = true;
    x1 = curPos.x;
    x2 = x1;
    y1 = 0;
    y2 = d.height - 1;
    editorState = MARGIN;
    editorField = NOFIELD;
    hasXorFigure = true;
    drawXorDotsline(x1, y1, x2, y2);
    return true;
  }

  /**
   * Created on first use and added as child index 1 (vruler as index 2).
   */
  public ParagraphRuler getHRuler() {
    if (hruler == null) {
      hruler = new ParagraphRuler();
      add(hruler,1);
    }
    return hruler;
  }

  public Ruler getVRuler() {
    if (vruler == null) {
      vruler = new Ruler(1);
      add(vruler,2);
    }
    return vruler;
  }

  /**
   * Keyboard navigation when no edit is active. Arrows scroll one unit, Home and End jump, and
   * Page Up and Page Down scroll a block, horizontally when Ctrl is held. Every scroll needs a
   * scrolls listener.
   */
  void abandonSelectedTarget(KeyEvent e) {
    boolean isControl = e.isControlDown();
    switch (e.getKeyCode()) {
      case KeyEvent.VK_LEFT: {
        if (scrollsListener != null) {
          scrollsListener.leftUnit();
        }
        break;
      }
      case KeyEvent.VK_RIGHT: {
        if (scrollsListener != null) {
          scrollsListener.rightUnit();
        }
        break;
      }
      case KeyEvent.VK_DOWN: {
        if (scrollsListener != null) {
          scrollsListener.downUnit();
        }
        break;
      }
      case KeyEvent.VK_UP: {
        if (scrollsListener != null) {
          scrollsListener.upUnit();
        }
        break;
      }
      case KeyEvent.VK_HOME: {
        if (isControl) {
          if (scrollsListener != null) {
            scrollsListener.leftUpHome();
          }
        } else {
          if (scrollsListener != null) {
            scrollsListener.leftHome();
          }
        }
        break;
      }
      case KeyEvent.VK_END: {
        if (isControl) {
          if (scrollsListener != null) {
            scrollsListener.rightDownEnd();
          }
        } else {
          if (scrollsListener != null) {
            scrollsListener.rightEnd();
          }
        }
        break;
      }
      case KeyEvent.VK_PAGE_UP: {
        if (isControl) {
          if (scrollsListener != null) {
            scrollsListener.leftBlock();
          }
        } else {
          if (scrollsListener != null) {
            scrollsListener.upBlock();
          }
        }
        break;
      }
      case KeyEvent.VK_PAGE_DOWN: {
        if (isControl) {
          if (scrollsListener != null) {
            scrollsListener.rightBlock();
          }
        } else {
          if (scrollsListener != null) {
            scrollsListener.downBlock();
          }
        }
        break;
      }
      // Delete is forwarded to the containing frame's delete action when that frame is an
      // MFIFrame.
      case KeyEvent.VK_DELETE: {
        if (frame != null && (frame instanceof MFIFrame)) {
          ((MFIFrame)frame).delete(null);
        }
      }
    }
  }

  /**
   * A cursor dragged off the ruler removes its guideline: every attached object is detached, the
   * guideline is removed and its area repainted, and the dotted line is erased. It returns false.
   */
  public boolean throwOutRulerCursor(Ruler ruler, RulerCursor caller, int pos) {
    if (edGl != null) {
      for (int k=edGl.attachedObjects()-1; k>=0; k--) {
        AttachPeer ap = edGl.getAttachObjs(k);
        ap.deattachGl();
      }
      Rectangle loc = edGl.getBounds();
      edGl.getParent().removeGl(edGl);
      repaint(loc.x, loc.y, loc.width, loc.height);
    }
    drawXorDotsline(x1, y1, x2, y2);
    hasXorFigure = false;
    editorState = NOEDITOR;
    return false;
  }

  /**
   * Snaps p in place to the grid along the ruler's axis, measured at the area's top or left edge.
   * It returns false when clamping or bar avoidance would move the point, meaning it lies outside
   * the area or on a bar.
   */
  protected boolean checkRulerCursorPos(Point p) {
    boolean ret = true;
    Point p2;
    if (orientation == 0) {
      p2 = updatePointWithGrid(p.x, moreTop);
      p.x = (p2 == null) ? p.x : p2.x;
      p2 = checkPoint(p.x,moreTop);
      if (p.x == p2.x) {
        p2 = updatePointWithSplitterbar(p.x,moreTop);
      }
      ret = (p.x == p2.x);
    } else if (orientation == 1) {
      p2 = updatePointWithGrid(moreLeft, p.y);
      p.y = (p2 == null) ? p.y : p2.y;
      p2 = checkPoint(moreLeft,p.y);
      if (p.y == p2.y) {
        p2 = updatePointWithSplitterbar(moreLeft,p.y);
      }
      ret = (p.y == p2.y);
    }
    return ret;
  }

  public void setRulers(Ruler horizental, Ruler vertical) {
    hRuler = horizental;
    vRuler = vertical;
  }

  /**
   * Returns the snapped point, or null when snapping is off, no grid exists, a bar is being
   * dragged, or no visible grid contains the point. Callers then keep the raw point.
   */
  protected Point updatePointWithGrid(int x, int y) {
    Point p = null;
    if (gridSnap && gridComps !=null && editorState != SPLITTERBAR) {
      int size = gridBounds.size();
      if (size > 0) {
        if (gridIndex >=0 && gridIndex < size) {
          p = updatePointWithGrid(x,y,(Rectangle)gridBounds.elementAt(gridIndex),(GridContainer)gridComps.elementAt(gridIndex));
          if (p == null) {
            gridIndex = size -1;
            while (gridIndex >=0 && p == null) {
              p = updatePointWithGrid(x,y,(Rectangle)gridBounds.elementAt(gridIndex),(GridContainer)gridComps.elementAt(gridIndex));
              gridIndex--;
            }
          }
        } else {
          gridIndex = size -1;
          while (gridIndex >=0 && p == null) {
            p = updatePointWithGrid(x,y,(Rectangle)gridBounds.elementAt(gridIndex),(GridContainer)gridComps.elementAt(gridIndex));
            gridIndex--;
          }
        }
      } else {
        gridIndex = -1;
      }
    } else {
      gridIndex = -1;
    }
    return p;
  }

  /**
   * The grid aligns in its own coordinates, so the point is moved into the grid and the result
   * moved back to board coordinates.
   */
  protected Point updatePointWithGrid(int x, int y, Rectangle bounds,GridContainer gc) {
    Point ret;
    if ( bounds.contains(x,y) && gc.isVisible()) {
      Point gloc = gc.mapLocToBoard();
      ret = gc.alignPoint(x-gloc.x, y-gloc.y);
      ret.translate(gloc.x, gloc.y);
    } else {
      ret = null;
    }
    return ret;
  }
}
