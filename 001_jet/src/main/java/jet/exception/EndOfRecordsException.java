package jet.exception;

import java.sql.SQLException;

/**
 * Ends a fetch when no more records follow: thrown by the record model's fetch and caught by the fetch engines.
 */
public class EndOfRecordsException extends SQLException {
	public EndOfRecordsException() {
		super();
	}

	public EndOfRecordsException(String msg) {
		super(msg);
	}
}
