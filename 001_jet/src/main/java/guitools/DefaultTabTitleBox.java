/*
 * Keeps two parallel vectors, tab captions and enabled flags, and draws them as one row of tabs
 * from left to right, starting 2 pixels in, each tab as wide as its caption plus 16 pixels. A
 * mouse press is mapped to a tab by adding up the same widths. The tab's page is shown through the
 * owning sheetPanel only when that tab and this box are enabled and a sheet is set. The current
 * tab, set through setCurrentTab, is drawn 2 pixels higher than the others.
 */
package guitools;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Draws the tabs of a sheetPanel in one row; a click on an enabled tab shows its page.
 */
class DefaultTabTitleBox extends TabTitleBox {
	sheetPanel sheet;
	private Vector captions = new Vector();
	private Vector enabled = new Vector();
	/**
	 * -1 until setCurrentTab is called, so no tab is drawn raised.
	 */
	private int current = -1;

	DefaultTabTitleBox(sheetPanel sheet) {
		this.sheet = sheet;
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				int i = tabAt(e.getX());
				if (i >= 0 && isTabEnabled(i) && isEnabled() && DefaultTabTitleBox.this.sheet != null)
					DefaultTabTitleBox.this.sheet.showPage(i);
			}
		});
	}

	/**
	 * paint, tabAt and getPreferredSize all size tabs here, so clicks match what is drawn; a
	 * 40-pixel caption gives a 56-pixel tab.
	 */
	private int tabWidth(FontMetrics fm, int i) {
		return fm.stringWidth(getTabCaption(i)) + 16;
	}

	/**
	 * Returns the first tab whose right edge lies past x. With tab widths 56 and 40, x = 50 gives
	 * 0, x = 80 gives 1 and x = 100 gives -1.
	 */
	private int tabAt(int x) {
		FontMetrics fm = getFontMetrics(getFont());
		for (int i = 0, left = 2; i < captions.size(); i++) {
			left += tabWidth(fm, i);
			if (x < left) return i;
		}
		return -1;
	}

	public void insertTab(String caption, int index) {
		// A null caption is kept as an empty string, so getTabCaption and stringWidth never see
		// null; a new tab starts enabled.
		captions.insertElementAt(caption == null ? "" : caption, index);
		enabled.insertElementAt(Boolean.TRUE, index);
		repaint();
	}

	public void removeTab(int index) {
		captions.removeElementAt(index);
		enabled.removeElementAt(index);
		// Keeps current inside the remaining tabs; removing the last tab leaves -1.
		if (current >= captions.size()) current = captions.size() - 1;
		repaint();
	}

	public int numberOfTabs() {
		return captions.size();
	}

	public String getTabCaption(int index) {
		return (String) captions.elementAt(index);
	}

	public void setTabCaption(int index, String caption) {
		captions.setElementAt(caption == null ? "" : caption, index);
		repaint();
	}

	public boolean isTabEnabled(int index) {
		// An index out of range counts as disabled, so a -1 from tabAt never shows a page.
		return index >= 0 && index < enabled.size() && ((Boolean) enabled.elementAt(index)).booleanValue();
	}

	public void setTabEnabled(int index, boolean b) {
		if (index >= 0 && index < enabled.size()) {
			enabled.setElementAt(Boolean.valueOf(b), index);
			repaint();
		}
	}

	public void setCurrentTab(int index) {
		current = index;
		repaint();
	}

	public Dimension getPreferredSize() {
		FontMetrics fm = getFontMetrics(getFont());
		// 2 pixels of margin on each side; the height leaves room for the 4-pixel caption offset
		// and the raised current tab.
		int w = 4;
		for (int i = 0; i < captions.size(); i++) w += tabWidth(fm, i);
		return new Dimension(w, fm.getHeight() + 8);
	}

	public void paint(Graphics g) {
		FontMetrics fm = g.getFontMetrics();
		int h = getSize().height - 1, left = 2;
		for (int i = 0; i < captions.size(); i++) {
			// The current tab's top edge is at 0 and the others' at 2.
			int w = tabWidth(fm, i), top = (i == current) ? 0 : 2;
			g.setColor(getBackground().brighter());
			g.drawLine(left, h, left, top);
			g.drawLine(left, top, left + w - 1, top);
			g.setColor(getBackground().darker());
			g.drawLine(left + w - 1, top, left + w - 1, h);
			// The caption of a disabled tab is drawn in the darker background colour.
			g.setColor(isTabEnabled(i) ? getForeground() : getBackground().darker());
			g.drawString(getTabCaption(i), left + 8, top + 4 + fm.getAscent());
			left += w;
		}
	}
}
