/*
 * Wraps a graph3DPaper as a component: painting is handed to it, and background changes and mouse
 * events reach it before the superclass handles them.
 */
package jet.viewchart;

import guitools.toolkit.TComponent;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import jet.chart.graph3DPaper;
import jet.chart.graphPaper;

public class TGraph3DPaper extends TComponent implements graphPaper{
	public graph3DPaper paper=new graph3DPaper(this);

	public void setBackground(Color color) {
		paper.setBackground(color);
		super.setBackground(color);
	}
	public void processMouseEvent(MouseEvent event) {
		paper.processMouseEvent(event);
		super.processMouseEvent(event);
	}
	public void paint(Graphics g) {
		paper.paint(g);
	}

	public void processMouseMotionEvent(MouseEvent event) {
		paper.processMouseMotionEvent(event);
		super.processMouseMotionEvent(event);
	}

	public void init() {
		paper.init();

		// Mouse events reach the process methods only after this call enables them, so init must
		// run before the paper sees any input.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK|AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}
}
