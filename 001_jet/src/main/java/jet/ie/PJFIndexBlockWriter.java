/*
 * Writes the index block in two passes. skip writes each count at once and a zero placeholder for
 * every entry offset, remembering where each placeholder lies. After the sections are written and
 * the inherited entry fields are set, fillBack seeks back and overwrites the placeholders. The
 * counts must not change between the two calls, because fillBack writes that many offsets into the
 * space skip reserved.
 */
package jet.ie;

import java.io.IOException;

import jet.ie.io.PJFDataOutput;

public class PJFIndexBlockWriter extends PJFIndexBlock {

    long offdeclEntry;
    long offtmplEntry;
    long offdataDeclEntry;
    long offpagesetEntry;
    long offdatasetEntry;
    long offsubReportsEntry;
    long offfontsEntry;
    long offlinkReportsEntry;

    long offlinkAncestorsEntry,offlinkTargetsEntry;

    public void skip(PJFDataOutput out) throws IOException {
        // Each position is taken just before its write, so it marks the start of that slot.
        offdeclEntry = out.getPosition();
        out.writeLong(0l);
        offtmplEntry = out.getPosition();
        out.writeLong(0l);
        offdataDeclEntry = out.getPosition();
        out.writeLong(0l);
        offpagesetEntry = out.getPosition();
        out.writeLong(0l);
        offdatasetEntry = out.getPosition();
        out.writeLong(0l);
        // Sub-report offsets form a variable-length table: the count first, then one eight-byte
        // slot per sub-report.
        out.writeInt(subReportCount);
        offsubReportsEntry = out.getPosition();
        for (int i = 0; i < subReportCount; i++)
            out.writeLong(0l);

        offfontsEntry = out.getPosition();
        out.writeLong(0l);

                out.writeInt(linkReportCount);
        offlinkReportsEntry = out.getPosition();
        for (int i = 0; i < linkReportCount; i++)
            out.writeLong(0l);

            out.writeInt(linkAncestorCount);
            offlinkAncestorsEntry = out.getPosition();
            for (int i = 0; i < linkAncestorCount; i++)
                out.writeLong(0l);

            out.writeInt(linkTargetCount);
            offlinkTargetsEntry = out.getPosition();
            // Only one slot follows the link-target count, matching the single linkTargetsEntry
            // value that fillBack writes.
            out.writeLong(0l);

    }

    public void fillBack(PJFDataOutput out) throws IOException {
        out.seek(offdeclEntry);
        out.writeLong(declEntry);
        out.seek(offtmplEntry);
        out.writeLong(tmplEntry);
        out.seek(offdataDeclEntry);
        out.writeLong(dataDeclEntry);
        out.seek(offpagesetEntry);
        out.writeLong(pagesetEntry);
        out.seek(offdatasetEntry);
        out.writeLong(datasetEntry);

        //write sub report entries
        if (subReportCount != 0) {
            out.seek(offsubReportsEntry);
            for (int i = 0; i < subReportCount; i++)
                out.writeLong(subReportsEntry[i]);
        }
        out.seek(offfontsEntry);
        out.writeLong(fontsEntry);

        //write links
        if (linkReportCount != 0) {
            out.seek(offlinkReportsEntry);
            for (int i = 0; i < linkReportCount; i++)
                out.writeLong(linkReportsEntry[i]);
        }

        if (linkAncestorCount != 0) {
            out.seek((int) offlinkAncestorsEntry);
            for (int i = 0; i < linkAncestorCount; i++)
                out.writeLong(linkAncestorsEntry[i]);
        }
        if (linkTargetCount != 0) {
            out.seek((int) offlinkTargetsEntry);
            out.writeLong(linkTargetsEntry);
        }
    }
}
