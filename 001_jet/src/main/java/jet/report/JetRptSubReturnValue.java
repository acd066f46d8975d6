package jet.report;

/**
 * A value a subreport returns to its main report: the sub report's SubColumn is given to the main
 * report's parameter MainColumn.
 */
public class JetRptSubReturnValue extends JetRptSubLink {
	public JetRptSubReturnValue() {
	}

	public JetRptSubReturnValue(String main, String operator, String sub) {
		super(main, operator, sub);
	}

	/**
	 * Instance names of return-value objects begin with this prefix.
	 */
	public String getInstancePrefix() {
		return "SubReturnValue";
	}
}
