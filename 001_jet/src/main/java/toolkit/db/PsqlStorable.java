package toolkit.db;

import java.io.IOException;
import java.io.OptionalDataException;

/**
 * An object of a query that writes itself to a PsqlObjectOutputStream and reads itself back.
 */
public interface PsqlStorable {
    public void writeObj(PsqlObjectOutputStream os) throws IOException;

    /**
     * This must read the values back in the same order writeObj wrote them.
     */
    public void readObj(PsqlObjectInputStream ois) throws IOException, ClassNotFoundException, OptionalDataException;
}
