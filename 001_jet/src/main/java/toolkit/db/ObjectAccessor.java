package toolkit.db;

import java.io.IOException;

/**
 * Reads the objects of a PsqlObjectInputStream that are stored under a class id of their own.
 */
public abstract class ObjectAccessor {
    /**
     * Reads the object stored under class id clsId and returns it.
     */
    public abstract Object readObject(short clsId, PsqlObjectInputStream ois) throws IOException, ClassNotFoundException;
}
