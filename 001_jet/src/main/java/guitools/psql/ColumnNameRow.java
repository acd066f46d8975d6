/*
 * Draws the header cell of a grid column with borders, an optional highlight and a text label.
 * Text changes raise a flag that needRepaint reports, and painted() clears it after each paint.
 * The flag starts true, so the first valid check asks for a paint. A column that is a
 * non-selectable CheckCol hides its label by drawing it in the background colour.
 */
package guitools.psql;

import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxRow;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.SystemColor;

//This class is used for the first row on the top of condition box
public class ColumnNameRow extends GridBoxRow {

    private String strText = null;
    private Color textColor = Color.black;
    private Color markedTextColor = Color.white;
    private boolean bTextChanged = true; //changed and repaint ever

    //override needRepaint
    protected boolean needRepaint() {
        // A pending text change forces a repaint only while the row is valid; otherwise the base
        // class decides.
        if (isValid() && bTextChanged) {

            return true;
        }
        else {
            return super.needRepaint();
        }
    }

    public ColumnNameRow(GridBoxCol col, String s) {
        super(col);
        setText(s);
    }

    /**
     * bwhere stays true unless the column is a CheckCol that reports itself not selectable.
     */
    public void paint(Graphics g) {
        Point pt = getLocation();
        int w = getWidth();
        int h = getHeight();
        Color c;
        boolean bwhere = true;
        GridBoxCol col = getColumn();
        if (col != null && (col instanceof CheckCol) == true) {

            if (!((CheckCol) col).isSelectable()) {

                bwhere = false;
            }
        }
        c = Color.black;
        // The fill stops one pixel short on the right and bottom, so the border lines drawn next
        // stay visible.
        if (isMarked()) {
            g.setColor(SystemColor.activeCaption);
            g.fillRect(pt.x, pt.y, w - 1, h - 1);
        }
        g.setColor(c);
        //bottom line
        g.drawLine(pt.x, pt.y + h - 1, pt.x + w - 1, pt.y + h - 1);
        //right line
        g.drawLine(pt.x + w - 1, pt.y, pt.x + w - 1, pt.y + h - 1);
        // A null or empty text draws only the background and borders. Text starts 4 pixels in from
        // the left, and its baseline sits 4 pixels above the bottom.
        if (strText != null && strText.length() != 0) {
            if (isMarked()) {
                g.setColor(bwhere ? markedTextColor : PsqlTools.BACKGROUND);
            }
            else {
                g.setColor(bwhere ? textColor : PsqlTools.BACKGROUND); //text
            }

            g.setFont(PsqlTools.psqlFont);
            g.drawString(strText, pt.x + 4, pt.y + h - 4);
        }
        painted();
    }

    public void setMarkedTextColor(Color c) {
        markedTextColor = c;
    }

    public void setTextColor(Color c) {
        textColor = c;
    }

    public Color getTextColor() {
        return textColor;
    }

    protected void painted() {
        bTextChanged = false;
        super.painted();
    }

    public String getText() {
        return strText;
    }

    /**
     * Equal non-null strings leave the flag alone. When either side is null, identity decides:
     * null to null is no change, while null to text or text to null marks a change.
     */
    public void setText(String s) {
        if (strText != null && s != null) {

            if (!strText.equals(s)) {
                bTextChanged = true;
            }
        }
        else {
            if (strText != s) {
                bTextChanged = true;
            }
        }
        strText = s;
    }
}
