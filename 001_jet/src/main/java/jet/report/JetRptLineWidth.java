/*
 * Line width property in report units; both constructors default it to ONE_POINT, the unit value
 * of one pixel computed at class load.
 */
package jet.report;

import guitools.toolkit.Unit;

import jet.controls.JetObject;
import jet.controls.JetUnitNumber;

public class JetRptLineWidth extends JetUnitNumber {
	public static int ONE_POINT = Unit.convertPixelToUnit(1);	// 1 pixel
    public JetRptLineWidth() {
       addLineWidth();	
    }
    
    public JetRptLineWidth(JetObject parent, String name) {
		super(parent, name);
		addLineWidth();
    }
	
	private void addLineWidth(){        
		setInt(ONE_POINT);
    }
}
