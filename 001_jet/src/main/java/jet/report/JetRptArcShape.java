/*
 * An arc shape whose start angle and arc angle default to 0 and 180 and are shown in their own
 * "ArcProperty" group.
 */
package jet.report;

import jet.JResource;
import jet.controls.JetNumber;

public class JetRptArcShape extends JetRptGTBox  {

		public JetNumber startAngle = new JetNumber(this, "StartAngle");
		public JetNumber arcAngle   = new JetNumber(this, "ArcAngle");

		{
				startAngle.set(0);
				arcAngle.set(180);
				setObjectType(ARCSHAPE);
				addPropertyGroup("ArcProperty");
				addPropertyToGroup("StartAngle","ArcProperty");
				addPropertyToGroup("ArcAngle","ArcProperty");
		}

	public String getInstancePrefix(){
			return "ArcShape";
	}

/**
		 ** 得到类型的前缀
		 **/
	public String getPrefix()
	{
	  return JResource.getLabel("ArcShape");
	}
}
