package guitools.psql;

/**
 * A host variable of a query: its name, the value given for it, and whether the value is
 * quoted when put into the SQL.
 */
public class Parameter {
	private String name;
	/**
	 * Only the value can change after construction; name and quote stay fixed.
	 */
	private String value;
	private boolean quote;

	public Parameter(String name, String value, boolean quote) {
		this.name = name;
		this.value = value;
		this.quote = quote;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean getQuote() {
		return quote;
	}
}
