/*
 * Makes a border change reach both the base platform and the owner's layout. The owner must be a
 * Container whose layout is a graphBorderLayout.
 */
package jet.chart;

import java.awt.Component;
import java.awt.Container;

import jet.chart.directdraw.chartPlatform;

public class graphPlatform extends chartPlatform {
	
	public graphPlatform(Component owner) {
		super(owner);
	}
	public void setBorder(int size) {
		super.setBorder(size);
		((graphBorderLayout) ((Container) owner).getLayout()).setBorder(size);
	}
}
