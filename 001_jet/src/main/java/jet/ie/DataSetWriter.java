/*
 * Writes a data set in passes. writeHeader emits the header with zero placeholders for the
 * group-set, record-set and blob offsets, remembers where each placeholder sits, and then writes
 * the constant column values. writeBlob and writeRecords copy the blob contents and the records,
 * noting where each starts. fillBack then seeks to the remembered positions and overwrites the
 * placeholders, so it must run last, once the real offsets are known.
 */
package jet.ie;

import java.io.IOException;
import java.util.Vector;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.Record;
import jet.ie.io.PJFDataOutput;
import jet.util.RandomInputable;
import jet.util.RandomOutputable;

public class DataSetWriter extends DataSet {
        /**
         * Stream positions of the header placeholders; only fillBack reads them.
         */
        long offgroupsetEntry, offRecsetEntry, offBlobEntry ;

        public void writeHeader(DbBuffer buffer, PJFDataOutput out) throws IOException {
                pageCount = buffer.countPage();
                out.writeShort((short) pageCount);
                offgroupsetEntry = out.getPosition();
                out.writeLong(0L); /*groupsetEntry*/
                offRecsetEntry = out.getPosition();
        out.writeLong(0L); /*recsetEntry*/

                blobCount = buffer.getBlobCount();
                out.writeShort((short) blobCount);
                if (blobCount != 0) {
            offBlobEntry = out.getPosition();
                        blobEntry = new long[blobCount];
                        for (int i = 0; i < blobCount; i++) {
                out.writeLong(0L); /* blobEntry[i] */
                        }
                }

                //write Constant value
                DbRecordModel brm = buffer.getRecordModel();
                Record record = brm.createRecord();
                record.setRecordIndex(0);
                // Constants come from record 0 of the buffer, in column-descriptor order, which is
                // the same order DataSetReader.readConstant reads them back.
                record.refresh(false);

                DbColDesc[] cds = brm.getColDescs();
                for (int i = 0; i < cds.length; i++) {
                        if (cds[i].isConstant()) {
                                WriterTool.writeDbValue(record.getCell(cds[i]), out);
                        }
                }
        }

        private final static int bufLen = 2048;

        public void writeBlob(DbBuffer buffer, PJFDataOutput out)
                         throws IOException {
                if (blobCount != 0) {
                        Vector blobfiles = buffer.getBlobFiles();
            int count = blobfiles.size();

            byte[] buf = new byte[bufLen];
                        for (int i = 0; i < count; i++) {
                                // Each blob's start position becomes its entry in the header's
                                // offset table.
                                blobEntry[i] = out.getPosition();

                RandomInputable in =(RandomInputable)blobfiles.elementAt(i);
                                in.seek(0);
                                int len=buf.length;
                                // Number of 2048-byte chunks, rounded up: a 5000-byte blob gives
                                // (5000 + 2047) / 2048 = 3 reads.
                                int leng= (int)(in.length()+len-1)/len;
                                if (leng != 0) {
                                        for (int j = 0; j < leng;j++) {
                                                out.write(buf, 0, in.read(buf, 0, len));
                                        }
                                } else {
                                        /*only length ==0*/
                                        out.writeInt(0);
                                }
                        }
                }
        }

        /*
         write to file
         */
        public void writeRecords(DbBuffer buffer, RandomOutputable out) throws IOException {
                // The position before saveTo is the record-set offset that fillBack later writes
                // into the header.
                recsetEntry = out.getPosition();
                buffer.saveTo(out);
        }

    /**
     * Overwrites the header placeholders with the offsets gathered since writeHeader;
     * groupsetEntry is written with whatever value the field holds at this point.
     */
    public void fillBack(PJFDataOutput out) throws IOException {
        out.seek(offRecsetEntry);
        out.writeLong(recsetEntry);
        out.seek(offgroupsetEntry);
        out.writeLong(groupsetEntry);
        if (blobCount != 0) {
            out.seek(offBlobEntry);
            for (int i = 0; i < blobCount; i++)
                out.writeLong(blobEntry[i]);
        }
    }
}
