package jet.universe.dsdriver;

/**
 * A user data source driver entry is wrong: type 0 bad format, 1 the class (name) is not found, 2
 * the driver file cannot be read.
 */
public class UDSDriverFormatException extends Exception {
    private int type;

    public UDSDriverFormatException(int type, String name) {
        // Only type 1 gets the class message; types 0 and 2 share the general one.
        super(type == 1 ? "Cannot find the driver class " + name : "Invalid user data source driver " + name);
        this.type = type;
    }

    public int getErrorType() {
        return type;
    }
}
