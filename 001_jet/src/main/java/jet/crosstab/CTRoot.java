/*
 * Root of a crosstab header tree that turns each record into a path of nodes, one per header
 * layer; addPath reads every layer's field value, plus its sort-field value when one is named, and
 * finds or inserts the matching child through addKey.
 */
package jet.crosstab;

import jet.util.DbRecordable;
import jet.util.DbValueable;

public class CTRoot extends CTNode {
    CTCrossTabDef ctdef;

    CTHdrDef[] hdrdefs;

    boolean inWhichHdr;

    public Object getTotalDesc() {
        if (inWhichHdr)
            return ctdef.getXTotalDesc();
        else
            return ctdef.getYTotalDesc();
    }

    /**
     * nds needs hdrdefs.length + 1 slots; with two layers it receives root, layer-one node, then
     * leaf, and with none only the root.
     */
    CTNode addPath(DbRecordable record, CTNode[] nds) {
        CTNode nd = this;
        nds[0] = nd;
        int len = hdrdefs.length;
        if (len == 0)
            return nd;

        for (int k = 1; k < len; k++) {
            DbValueable orderValue = null;
            String orderbyField = hdrdefs[k - 1].getSortFldName();
            if (orderbyField != null && orderbyField.length() > 0)
                orderValue = record.getValue(orderbyField);
            nd = nd.addKey(record.getValue(hdrdefs[k - 1].getFldName()), orderValue, hdrdefs[k], hdrdefs[k - 1]);
            nds[k] = nd;
        }
        DbValueable orderValue = null;
        String orderbyField = hdrdefs[len - 1].getSortFldName();
        if (orderbyField != null && orderbyField.length() > 0)
            orderValue = record.getValue(hdrdefs[len - 1].getSortFldName());
        // The leaf gets a null definition because no layer lies below it.
        nds[len] = nd.addKey(record.getValue(hdrdefs[len - 1].getFldName()), orderValue, null, hdrdefs[len - 1]);
        return nds[len];
    }

    public CTRoot(CTCrossTabDef ctdef, CTHdrDef[] hdrdefs, boolean inWhichHdr) {
        // The root's own definition is the first layer's, which orders its children.
        super(null, null, (hdrdefs.length == 0 ? null : hdrdefs[0]), null);
        this.ctdef = ctdef;
        this.hdrdefs = hdrdefs;
        this.inWhichHdr = inWhichHdr;
    }
}
