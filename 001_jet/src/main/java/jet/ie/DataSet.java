package jet.ie;

/**
 *
 * データセットヘッダの構成は以下のようなものです。
 * <pre>
 * pageCount          :short
 * groupsetEntry      :long
 * recsetEntry        :long
 * blobCount          :short
 * blobEntry[]        :long[] （個数×サイズ(long)）
 * </pre>
 */
public class DataSet {
    long groupsetEntry;
    long recsetEntry;
    long[] blobEntry;

    int pageCount;
    int blobCount;

    /**
     * Header byte size: 2 for pageCount, 8 each for groupsetEntry, recsetEntry and every
     * blobEntry, 2 for blobCount; e.g. blobCount 3 gives 2 + 5*8 + 2 = 44.
     */
    public final int headerSize() {
        return 2  /* short pageCount*/
             + (2 + blobCount) * 8 /* long groupsetEntry,recsetEntry,blobEntry[blobcout] */
             + 2 /*short blobCount*/ ;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("groupsetEntry :");
        sb.append(groupsetEntry);
        sb.append(",recsetEntry :").append(recsetEntry);
        sb.append(",pageCount :").append(pageCount);
        sb.append(",blobCount :").append(blobCount);
        sb.append("[");
        // Iterates blobCount rather than blobEntry.length, so blobEntry must hold at least
        // blobCount entries; it stays null when blobCount is 0, which is then skipped.
        for (int i = 0; i < blobCount; i++) {
            sb.append(blobEntry[i]).append(",");
        }
        sb.append("]");
        return sb.toString();
    }
}
