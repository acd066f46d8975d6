package jet.universe;

import jet.connect.DbColDesc;
import jet.connect.DbValue;

/**
 * The SQL types the report engine can hold values of.
 */
public class SupportedSQLType {
	public static boolean isSupported(DbColDesc d) {
		// A type counts as supported exactly when the engine can make a value holder for the
		// column.
		return DbValue.makeDbValue(d) != null;
	}
}
