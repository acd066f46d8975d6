package jet.report;

/**
 * Base of the footer sections (report, page, group and data object footers).
 */
public class JetRptFooterPanel extends JetRptSection {
	public JetRptFooterPanel() {
		super();
	}

	/**
	 * noCreateProperty is passed on unchanged to JetRptSection.
	 */
	public JetRptFooterPanel(boolean noCreateProperty) {
		super(noCreateProperty);
	}
}
