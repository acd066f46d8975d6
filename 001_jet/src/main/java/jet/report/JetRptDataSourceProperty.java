/*
 * Typed reference property holding a JetRptDataSource: set stores it through the generic
 * reference, and get casts the referenced object back.
 */
package jet.report;

import jet.controls.JetObject;
import jet.controls.JetReference;

public class JetRptDataSourceProperty extends JetReference
{
    private JetRptDetailPanel parent = null;

    public void set(JetRptDataSource newObject)
    {
         setReference((JetObject)newObject);
 	}

	public JetRptDataSource get()
    {
		return (JetRptDataSource)getObject();
	}
    public JetRptDataSourceProperty(JetObject parent, String name)
    {
        super(parent, name);
    }
}
