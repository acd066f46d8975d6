/*
 * A JetObject that records the template object owning it in the report body, set once by its
 * constructor.
 */
package jet.report;

import jet.controls.JetObject;

/**
 *	报表中Body中的JetObject，记录其所属的body
 */

public class JetRptBodyObject extends JetObject
{

	private JRObjectTemplate bodyOwner;

	public JetRptBodyObject(JRObjectTemplate owner)
	{
		this.bodyOwner=owner;
	}

	public JRObjectTemplate getBodyOwner()
	{
		return bodyOwner;
	}
}
