package jet.universe;

import jet.controls.JetBoolean;
import jet.controls.JetObject;

/**
 * Whether a query is shared with the other reports of the catalog.
 */
public class JetShare extends JetBoolean {
	public JetShare() {
		super();
	}

	/**
	 * parent owns this property under the name pname; defval is its default.
	 */
	public JetShare(JetObject parent, String pname, boolean defval) {
		super(parent, pname, defval);
	}
}
