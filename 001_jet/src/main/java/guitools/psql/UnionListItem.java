package guitools.psql;

import guitools.UIResource;
import guitools.list.SingleColListItem;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import toolkit.db.PsqlUnion;

/**
 * An item of the union list of a SelQryDlg: a check box for UNION ALL, then the name of the
 * query. A click on the box switches UNION ALL.
 */
class UnionListItem extends SingleColListItem {
	private static final int BOX = 11;
	final PSQL psql;
	final PsqlUnion union;

	UnionListItem(PSQL psql, Object union) {
		// union must be a PsqlUnion, or the cast below throws a ClassCastException.
		super(0, union);
		this.psql = psql;
		this.union = (PsqlUnion) union;
		// Mouse events are switched on so that mouseClicked can toggle the box.
		enableEvent(EVENT_MOUSE, true);
	}

	/** The item height for the font: its line height, at least the box plus a margin. */
	static int getPreferredHeight(Font font) {
		// A 10-pixel line gives 15, which is the box minimum; a 20-pixel line gives 22.
		return Math.max(BOX + 4, Toolkit.getDefaultToolkit().getFontMetrics(font).getHeight() + 2);
	}

	public int getWidth() {
		// Outside a list there is no font to measure, so the width is 0.
		if (list == null)
			return 0;
		FontMetrics fm = list.getFontMetrics(list.getFont());
		// The text starts at BOX + 6; the 2 extra pixels leave a margin after it.
		return BOX + 8 + fm.stringWidth(getText());
	}

	private String getText() {
		return (union.isUnionAll() ? "UNION ALL " : "UNION ") + union.getUnionQuery();
	}

	protected void drawItem(Graphics g) {
		// top centres the box: in a 19-pixel item the box starts at y 4.
		int h = getHeight(), w = getStretchWidth(), top = (h - BOX) / 2;
		boolean sel = isSelected();
		g.setColor(sel ? UIResource.getColor("Background of Hightlited Text") : list.getBackground());
		g.fillRect(0, 0, w, h);
		g.setColor(Color.white);
		g.fillRect(2, top, BOX, BOX);
		g.setColor(Color.black);
		g.drawRect(2, top, BOX, BOX);
		if (union.isUnionAll()) {
			// These two lines draw the check mark when UNION ALL is set.
			g.drawLine(4, top + 5, 6, top + 8);
			g.drawLine(6, top + 8, 11, top + 3);
		}
		g.setFont(list.getFont());
		FontMetrics fm = g.getFontMetrics();
		g.setColor(sel ? UIResource.getColor("Highlited Text Color") : UIResource.getColor("Text Color"));
		// This baseline centres the text vertically in the item.
		g.drawString(getText(), BOX + 6, (h + fm.getAscent() - fm.getDescent()) / 2);
		if (isFocused())
			g.drawRect(0, 0, w - 1, h - 1);
	}

	protected boolean mouseClicked(MouseEvent evt, int x, int y) {
		// Only clicks on the box, x 2 to 13, toggle the flag; other clicks return false.
		if (x >= 2 && x <= 2 + BOX) {
			union.setUnionAll(!union.isUnionAll());
			// The PSQL is marked modified, since the query changes with the flag.
			psql.setModified();
			return true;
		}
		return false;
	}
}
