package jet.universe.resultfile;

/**
 * Error while writing or reading a result file; type tells the step that failed.
 */
public class UResultFileException extends Exception {
    private int type;

    /**
     * type is returned by getErrorType and is not added to the message.
     */
    public UResultFileException(int type, String msg) {
        super(msg);
        this.type = type;
    }

    public int getErrorType() {
        return type;
    }
}
