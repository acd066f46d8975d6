package jet.datasource;

/**
 * A user data source cannot be loaded. type: 0 no such data source, 1 its class is not found, 2 it
 * cannot be created, 3 it is not a user data source, -1 another error (name holds its message).
 */
public class LoadUserDataSourceException extends Exception {
    private static final String[] TEXTS = {"Cannot find the user data source ",
        "Cannot find the class of the user data source ", "Cannot create the user data source ",
        "Not a user data source: "};
    private int type;

    public LoadUserDataSourceException(int type, String name) {
        super(type >= 0 && type < TEXTS.length ? TEXTS[type] + name : name);
        this.type = type;
    }

    public int getErrorType() {
        return type;
    }
}
