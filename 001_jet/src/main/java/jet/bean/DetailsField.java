package jet.bean;

/**
 * A DB field of a report's details panel: its column name and its SQL type (java.sql.Types).
 */
public class DetailsField {
	String name;
	int type;

	public DetailsField(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	/**
	 * Only the name, so lists and choices show the column name.
	 */
	public String toString() {
		return name;
	}
}
