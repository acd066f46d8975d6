/*
 * Draws one cell of a grid column as a check box with a right and bottom border and, when checked,
 * a three-pixel-thick tick. setCheck stores the state, raises a change flag and repaints the
 * owning column. needRepaint reports the flag, and painted() clears it after each paint. A checked
 * cell in a CheckCol that is not selectable draws its tick in the background colour.
 */
package guitools.psql;

import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxRow;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

public class CheckRow extends GridBoxRow {

    private boolean checked = false;
    private boolean changed = false; //changed and repaint ever

    //override needRepaint
    protected boolean needRepaint() {
        // A pending check change forces a repaint only while the row is valid; otherwise the base
        // class decides.
        if (isValid() && changed) {

            return true;
        }
        else {
            return super.needRepaint();
        }
    }

    public CheckRow(GridBoxCol col) {
        super(col);
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * The border lines use the far edge, so a 20x20 cell at (0,0) draws its bottom line at y=19
     * and its right line at x=19.
     */
    public void paint(Graphics g) {
        GridBoxCol col;
        int x, y, w, h;
        Point pt = getLocation();
        w = pt.x + getWidth() - 1;
        h = pt.y + getHeight() - 1;
        g.setColor(Color.black);
        g.drawLine(pt.x, h, w, h);
        g.drawLine(w, pt.y, w, h);
        if (checked) {
            col = getColumn();
            if (col != null && (col instanceof CheckCol) == true) {
                if (!((CheckCol) col).isSelectable()) {
                    g.setColor(PsqlTools.BACKGROUND);
                }
                else {
                    g.setColor(Color.black);
                }
            }
            else {
                g.setColor(Color.black);
            }
            // Here x is the tick's left end, y is reused as its lowest point and h as its right
            // end, with w as the vertical base. At location (0,0) the left stroke runs from (4,6)
            // down to (6,8), and the right stroke runs from (6,8) up to (10,4), each drawn three
            // times one pixel apart.
            x = pt.x + 4;
            y = x + 2;
            h = y + 4;
            w = pt.y + 6;
            g.drawLine(x, w, y, w + 2);
            g.drawLine(x, w + 1, y, w + 3);
            g.drawLine(x, w + 2, y, w + 2 + 2);
            g.drawLine(y, w + 2, h, w - 2);
            g.drawLine(y, w + 3, h, w - 1);
            g.drawLine(y, w + 2 + 2, h, w);
        }
        painted();
    }

    /**
     * The flag is set even when b equals the current state, so every call repaints the whole
     * column.
     */
    public void setCheck(boolean b) {
        checked = b;
        changed = true;
        getColumn().repaint();
    }

    protected void painted() {
        changed = false;
        super.painted();
    }
}
