/*
 * Reads back the data-set header that DataSetWriter.writeHeader produces, then the constant column
 * values that follow it. readHeader must run first so that the stream is positioned at the
 * constants.
 */
package jet.ie;

import java.io.IOException;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.Record;
import jet.ie.io.PJFDataInput;

public class DataSetReader extends DataSet {

    public void readConstant(DbBuffer buffer, PJFDataInput in) throws IOException {
         DbRecordModel brm = buffer.getRecordModel();
        Record record = brm.createRecord();
        record.setRecordIndex(0);
        DbColDesc[] cds = brm.getColDescs();
        for (int i = 0; i < cds.length; i++) {
            if (cds[i].isConstant()) {
                ReaderTools.readDbValue(record.getCell(cds[i]), in);
                record.update(cds[i].getColIndex());
            }
        }
    }

    /**
     * Fields are read in write order, and blobEntry stays unallocated when the count is zero.
     */
    public void readHeader(PJFDataInput in) throws IOException {
        pageCount = in.readShort();

        groupsetEntry = in.readLong();
        recsetEntry = in.readLong();

        blobCount = in.readShort();
        // blobCount comes from a signed short, so a corrupt stream can yield a negative array size
        // here.
        if (blobCount < 0) {
            throw new IOException("invalid blob count: " + blobCount);
        }
        if (blobCount != 0) {
            blobEntry = new long[blobCount];
            for (int i = 0; i < blobCount; i++) {
                blobEntry[i] = in.readLong();
            }
        }
    }
}
