package jet.report;

import jet.controls.JetColumnable;
import jet.controls.JetObject;
import jet.controls.JetProperty;

/**
 * Property holding the ChartDefine of a chart; the columns it names are needed from the query.
 */
public class JetChartProperty extends JetProperty implements JetColumnable {
	public JetChartProperty() {
	}

	/**
	 * Parent and name are passed on to JetProperty unchanged.
	 */
	public JetChartProperty(JetObject parent, String name) {
		super(parent, name);
	}
}
