/*
 * Checked exception that keeps only the message the caller gives.
 */
package jet.universe.psql;

public class BadFileQueryException extends Exception {
    public BadFileQueryException(String msg) {
        super(msg);
    }
}
