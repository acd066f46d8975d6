package jet.udo;

import jet.report.JRObjectTemplate;

/** The designer component of a report object: it edits a template. */
public interface JRObjectEditor {
	/**
	 * Returns the template that this editor changes.
	 */
	public JRObjectTemplate getReportPeer();
}
