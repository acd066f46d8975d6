/*
 * Wraps a graphLabel as a component, passing it background, painting and preferred size so layout
 * follows the label's own measure.
 */
package jet.viewchart;

import guitools.toolkit.TComponent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import jet.chart.graphLabel;

public class TGraphLabel extends TComponent{
	public graphLabel label=new graphLabel(this);

	public void setBackground(Color color) {
		label.setBackground(color);
		super.setBackground(color);
	}
	public void paint(Graphics g) {
		label.paint(g);
	}
	public Dimension getPreferredSize() {
		return label.getPreferredSize();
	}
}
