package jet.udos;

import jet.datastream.JRVisiableResult;

/** JBrowserRslt is the visiable JRObject Result of the browser object.
*/

public class JBrowserRslt extends JRVisiableResult{

	/**
	 * Result of the browser object. It adds nothing to JRVisiableResult.
	 */
	public JBrowserRslt() {
		super();
	}
}
