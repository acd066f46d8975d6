/*
 * Copies a DbBuffer's columns, records per page, record size and record count into the inherited
 * fields, then writes them. The byte layout matches what RecordDeclReader.read expects when it
 * reads the record size as an int.
 */
package jet.ie;

import java.io.DataOutput;
import java.io.IOException;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;

public class RecordDeclWriter extends RecordDecl {
    public void write(DbBuffer buf, DataOutput out) throws IOException {
        this.colDescs = buf.getRecordModel().getColDescs();
        this.recordsPerBlock = buf.getRecordPerPage();
        this.recSize = buf.getRecordSize();
        this.recCount = buf.countRecords();

        int fieldCount = this.colDescs.length;
        out.writeShort(fieldCount);

        out.writeInt(recSize);

        for (int i = 0; i < fieldCount; i++) {
            DbColDesc desc = colDescs[i];
            out.writeShort(desc.getSqlType());
            String colName = desc.getColName();
            // writeUTF cannot take null, so a missing column name is written as an empty string.
            out.writeUTF(colName == null ? "" : colName);
            out.writeShort(desc.getPrecision());
            out.writeShort(desc.getScale());
            out.writeShort(desc.getNullable());
            out.writeShort(desc.getColIndex());
            out.writeInt(desc.getFlag());
            out.writeUTF(desc.getEncodingName());
            // This false boolean fills the slot that the reader reads and discards.
            out.writeBoolean(false);
        }

        // blockSize is derived with int arithmetic; for example, recSize 40 and 25 records per
        // block give 1000.
        this.blockSize = recSize * recordsPerBlock;

        out.writeShort(recordsPerBlock);
        out.writeInt(blockSize);
        out.writeInt(recCount);
    }
}
