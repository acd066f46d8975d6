/*
 * Wraps a graphLegend as a component: background, mouse events, painting and preferred size go to
 * the legend, and mouse delivery is enabled in the constructor, so no separate setup call is
 * needed.
 */
package jet.viewchart;

import guitools.toolkit.TComponent;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import jet.chart.graphLegend;

public class TGraphLegend extends TComponent {
    public graphLegend legend=new graphLegend(this);

	public void setBackground(Color color) {
		legend.setBackground(color);
		super.setBackground(color);
	}
	public TGraphLegend(){
		enableEvents(AWTEvent.MOUSE_EVENT_MASK|AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}
	public void processMouseEvent(MouseEvent event) {
		legend.processMouseEvent(event);
		super.processMouseEvent(event);
	}

	public void paint(Graphics g) {
		// With showlegend false nothing is drawn, though the preferred size still comes from the
		// legend.
		if(legend.showlegend){
			legend.paint(g);
		}
	}
	public void processMouseMotionEvent(MouseEvent event) {
		legend.processMouseMotionEvent(event);
		super.processMouseMotionEvent(event);
	}
	public Dimension getPreferredSize() {
		return legend.getPreferredSize();
	}
}
