/*
 * Reads a record layout from a PJFDataInput into the inherited fields in a fixed order: column
 * count, an optional record size, one descriptor per column, then records per block, block size
 * and record count. The order matches what RecordDeclWriter.write produces.
 */
package jet.ie;

import java.io.IOException;

import jet.connect.DbColDesc;
import jet.ie.io.PJFDataInput;
import jet.util.VersionControlable;

public class RecordDeclReader extends RecordDecl {
    public void read(PJFDataInput in) throws IOException {
        int colCount = in.readShort();

        // The record size is read only when the input reports a version; otherwise recSize keeps
        // whatever value it already had.
        if (in instanceof VersionControlable) {
            int ver = in.getVersion();

            // older versions store the record size as a short
            if (ver < 11 && ver != 0) {
                // Version 0 takes the int branch, as does 11 and above; for example, version 10
                // reads 2 bytes and version 11 reads 4.
                this.recSize = in.readShort();
            } else {
                this.recSize = in.readInt();
            }
        }

        this.colDescs = new DbColDesc[colCount];

        for (int i = 0; i < colCount; i++) {
            short sqlType = in.readShort();
            String colName = in.readUTF();
            short precision = in.readShort();
            short scale = in.readShort();
            short nullable = in.readShort();
            // column index, not used
            in.readShort();
            int flag = in.readInt();
            String encoding = in.readUTF();
            // big decimal marker, not used
            in.readBoolean();

            // Each column's flag and encoding are set after construction because the constructor
            // takes only name, type, precision, scale and nullable.
            this.colDescs[i] = new DbColDesc(colName, sqlType, precision,
                                                scale, nullable);

            colDescs[i].setFlag(flag);
            colDescs[i].setEncodingName(encoding);
        }

        this.recordsPerBlock = (int) in.readShort();

        this.blockSize = in.readInt();
        this.recCount = in.readInt();
    }
}
