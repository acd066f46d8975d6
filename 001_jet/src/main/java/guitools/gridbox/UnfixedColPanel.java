package guitools.gridbox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

class UnfixedColPanel extends Panel implements MouseListener,MouseMotionListener {

	private GridBox gridBox = null;

	public synchronized void mouseClicked(MouseEvent e) {}
	public synchronized void mousePressed(MouseEvent e) {}
	public synchronized void mouseDragged(MouseEvent e) {}

	public UnfixedColPanel(GridBox g) {
		gridBox = g;
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	public synchronized void mouseReleased(MouseEvent e) {
		gridBox.mouseUp(this,e,e.getX(),e.getY());
	}

	public synchronized void mouseMoved(MouseEvent e) {
		gridBox.mouseMove(this,e,e.getX(),e.getY());
	}

	public synchronized void paint(Graphics g) {
		if(gridBox.isStatusSet(GridBox.S_DRAW_GRID_IN_BLANK)) {

			int i = 0, f = gridBox.numberOfColumns();

			int x = 0;
			Dimension d = getSize();

			// The blank area starts at the right edge of the last column, or at 0 when there are
			// no columns.
			if(f > 0) {
				Component c = gridBox.getColumn(--f);
				x += c.getLocation().x;
				x += c.getSize().width;
			}

			if(x < d.width) {
				int x0 = d.width;
				int rows = gridBox.numberOfRowsOnScreen(false);
				int y = gridBox.getTitleHeight() - 1;
				g.setColor(Color.gray);
				g.drawLine(x,y,x0,y);
				// with no rows on screen only the title row line is drawn
				if(i < rows) {
					int fixedRowCount = gridBox.getFixedRowCount();
					int fixedRow = 0;
					while(i < rows && fixedRow < fixedRowCount) {
						y += gridBox.getRowHeight(fixedRow ++);
						i ++;
						g.drawLine(x,y,x0,y);
					}

					int index = gridBox.getTopRowIndex();
					while(i < rows) {
						y += gridBox.getRowHeight(index ++);
						i ++;
						g.drawLine(x,y,x0,y);
					}
				}

				// Vertical lines run from the top down to the last row line. For example, x=120
				// and width 300 give lines at 170, 220 and 270.
				for(x += 50;x < d.width;x += 50) {
					g.drawLine(x,0,x,y);
				}
			}//if
		}//if
	}

	public synchronized void mouseEntered(MouseEvent e) {}
	public synchronized void mouseExited(MouseEvent e) {}

	protected synchronized void drawXORLine(Color c,int x0,int y0,int x1,int y1) {
		Graphics g = getGraphics();
		if(g != null) {
			// The SystemColor is turned into a plain Color of the same RGB value before it is used
			// as the XOR color.
			if(c instanceof SystemColor) {
				c = new Color(c.getRGB());
			}
			g.setXORMode(c);
			g.drawLine(x0,y0,x1,y1);
			// Drawing the same line twice in XOR mode restores the pixels, so callers can erase a
			// drag line by drawing it again.
			g.setPaintMode();
		}
	}

}
