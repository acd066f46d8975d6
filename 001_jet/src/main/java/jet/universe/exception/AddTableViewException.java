package jet.universe.exception;

/**
 * Tables or views cannot be added to the catalog: type 0 another error (with its message), 1
 * invalid table type, 2 no connection.
 */
public class AddTableViewException extends Exception {
    private int type;

    public AddTableViewException(int type) {
        // Every type except 1 gets "No connection" here; for type 0, pass a message through the
        // other constructor.
        this(type, type == 1 ? "Invalid table type" : "No connection");
    }

    public AddTableViewException(int type, String msg) {
        super(msg);
        this.type = type;
    }

    public int getErrorType() {
        return type;
    }
}
