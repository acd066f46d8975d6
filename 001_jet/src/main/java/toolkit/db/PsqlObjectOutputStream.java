package toolkit.db;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * The stream PsqlStorable objects write themselves to; PsqlObjectInputStream reads it back.
 */
public class PsqlObjectOutputStream extends ObjectOutputStream {
    public PsqlObjectOutputStream(OutputStream out) throws IOException {
        // The superclass writes the serialization stream header here, before any object.
        super(out);
    }
}
