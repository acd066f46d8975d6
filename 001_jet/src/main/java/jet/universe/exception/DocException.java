package jet.universe.exception;

/**
 * A document of the catalog cannot be handled: type 1 it is not found at locator.
 */
public class DocException extends Exception {
    private int type;

    public DocException(int type, String locator) {
        // Every type except 1 gets the generic text; locator always ends the message.
        super((type == 1 ? "Cannot find the document " : "Document error ") + locator);
        this.type = type;
    }

    public int getErrorType() {
        return type;
    }
}
