/*
 * Lays a paragraph's inline contents out in rows inside block. addContent appends to the open row,
 * tracking baseline, ascent, descent and row height curH, and remains reports the width still
 * free. breakContent places the row's items left to right, grows block, records text positions in
 * textObjs and advances curRow. breakBlock closes the row, then asks the parent to break.
 */
package html;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.util.Stack;
import java.util.Vector;

public class PInfo extends BlockInfo {
	int curH;
	int curW;
	int curRow;
	int baseline;
	int ascent;
	int descent;
	int basey;
	int indent;
	Vector textObjs;
	/**
	 * True when no row is open: none exists, the last was closed, or the open one is empty.
	 */
	boolean isHead () {
		return rows.isEmpty () || curRow == rows.size () || ((Stack)rows.peek ()).isEmpty ();
	}
	public PInfo (Vector textObjs) {
		this.textObjs = textObjs;
	}
	public void breakContent () {
		if (curRow < rows.size ()) {
			Vector row = (Stack)rows.peek ();
			int x = indent;
			if (curW < bw)
				if (align.isAlign (-65534))
					x += (bw - curW);
				else if (align.isAlign (-65535))
					x += ((bw - curW) / 2);
			Dimension dim = block.getSize ();
			for (int q = 0; q < row.size (); q++) {
				GUIContent sizable = (GUIContent)row.elementAt (q);
				Dimension size = sizable.size ();
				// Text sits its font ascent above the baseline.
				int y;
				if (sizable instanceof GUIImage) {
					//vertical placement of an inline image by its alignment
					int h = ascent + descent;
					if (((GUIImage)sizable).align == null || ((GUIImage)sizable).align.isAlign (65535))
						y = size.height > h && curH - (baseline - ascent - basey) < size.height ? basey : baseline - ascent;
					else if (((GUIImage)sizable).align.isAlign (131071)
							|| ((GUIImage)sizable).align.isAlign (-65535))
						y = size.height == h ? baseline - ascent :
						size.height < h ? baseline - (h >> 1) - (size.height >> 1) :
						baseline - (size.height >> 1);
					else
						y = baseline + descent - size.height;
				} else
					y = baseline - sizable.getToolkit ().getFontMetrics (sizable.getFont ()).getAscent ();
				sizable.setLocation (x, y);
				block.add (sizable);
				x += size.width;
				if (sizable instanceof GUIText) {
					Point p = sizable.getLocation ();
					Component c = sizable.getParent ();
					// Adds each ancestor's offset up to the GUIBody, so a GUIBody ancestor is
					// required.
					while (!(c instanceof GUIBody)) {
						Point p2 = c.getLocation ();
						p.translate (p2.x, p2.y);
						c = c.getParent ();
					}
					textObjs.addElement (new TextInfo (p.x, p.y, (GUIText)sizable));
				}
			}
			if (x > dim.width)
				dim.width = x;
			dim.height += curH;
			block.setSize (dim);
			curH = 0;
			curW = 0;
			curRow++;//next row
			//list labels indent the following rows
			GUIContent swap = (GUIContent)((Stack)rows.peek ()).elementAt (0);
			// A row starting with a list label indents later rows by 40 and narrows bw to match.
			if (swap instanceof GUINumLbl || swap instanceof GUIListLabel) {
				bw -= 40;
				indent = 40;
			}
		}
	}
	public boolean breakBlock () {
		breakContent ();
		if (parent != null) {
			return parent.breakBlock ();
		}
		return false;
	}
	public void addContent (GUIContent content) {
		Stack row;
		boolean isPHead = curRow == rows.size ();
		if (isPHead) {
			row = new Stack ();
			rows.push (row);
			// A new row starts at the block's current height, which becomes both basey and the
			// baseline.
			baseline = block.getSize ().height;
			basey = baseline;
			ascent = 0;
			descent = 0;
		} else { 
			row = (Stack)rows.peek ();
		}
		Dimension size = content.getPreferredSize ();
		content.setSize (size);
		row.push (content);
		if (content instanceof GUIImage) {//reset baseline, curH
			if (size.height > ascent + descent) {
				if (((GUIImage)content).align == null || ((GUIImage)content).align.isAlign (65535)) {
					int t = baseline + descent - basey;
					if (t < size.height && curH < size.height)
						curH += (size.height - (t - (ascent + descent)));
				} else if (((GUIImage)content).align.isAlign (131071)
						|| ((GUIImage)content).align.isAlign (-65535)) {
					int h2 = size.height >> 1;
					int h3 = baseline + descent - basey;
					if (h2 > h3)
						baseline += (h2 - h3);
					h2 = size.height - h2;
					int cs = curH - (baseline + descent - basey);
					if (h2 > cs && curH < size.height)
						curH += (h2 - cs);
				} else {
					int sub = (baseline + ascent - basey);
					int add = size.height - sub;
					if (add > 0) {
						baseline += add;
						if (curH < size.height)
							curH += add;
					}
				}
			}
		} else {
			//reset ascent, descent, curH, baseline
			int ash = content.getToolkit ().getFontMetrics (content.getFont ()).getAscent ();
			// Take a first text item of height 16 and ascent 12. curH becomes 16, the baseline
			// moves 12 below basey and descent becomes 4, so the check below finds 16 - 16 = 0.
			if (size.height > curH) curH = size.height;
			int v = ash - ascent;
			if (v > 0) {
				baseline += v;
				ascent = ash;	
			}
			v = size.height - ash - descent;
			if (v > 0)
				descent += v;
			// If ascent plus descent overflows curH, the baseline is pulled up to fit, or else
			// curH grows to ascent plus descent.
			if (baseline + descent - basey - curH > 0) {
				int t = ascent + descent;
				if (t <= curH)
					baseline = curH - descent + basey;
				else {
					baseline = ascent + basey;
					curH = t;
				}
			}
		}
		curW += size.width;
	}
	/**
	 * bw minus the width added since the last break.
	 */
	public int remains () {
		return bw - curW;
	}
}
