package jet.report;

/**
 * Base of the header sections (report, page, group and data object headers).
 */
public class JetRptHeaderPanel extends JetRptSection {
	public JetRptHeaderPanel() {
		super();
	}

	/**
	 * noCreateProperty is passed on unchanged to JetRptSection.
	 */
	public JetRptHeaderPanel(boolean noCreateProperty) {
		super(noCreateProperty);
	}
}
