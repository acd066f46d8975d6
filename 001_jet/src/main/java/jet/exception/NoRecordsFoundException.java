package jet.exception;

import java.sql.SQLException;

/**
 * Ends a fetch that found no record at all: thrown by the record model's fetch and caught by the fetch engines.
 */
public class NoRecordsFoundException extends SQLException {
	public NoRecordsFoundException() {
		super();
	}

	public NoRecordsFoundException(String msg) {
		super(msg);
	}
}
