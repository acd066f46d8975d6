package toolkit.db;

import java.util.Vector;

/**
 * A foreign key of a table: the referenced table (qualifier, owner, name) and its column pairs
 * (PsqlFKeyCol).
 */
public class PsqlFKey {
    public String pkqlf;
    public String pkowner;
    public String pkname;
    /**
     * getKeyColsVector returns this vector itself, so changes through it change the key.
     */
    public Vector keycols = new Vector();

    public PsqlFKey(String pkqlf, String pkowner, String pkname) {
        this.pkqlf = pkqlf;
        this.pkowner = pkowner;
        this.pkname = pkname;
    }

    public Vector getKeyColsVector() {
        return keycols;
    }

    /**
     * A deep copy: the key columns are copied too, so changing the copy leaves this key alone.
     */
    public PsqlFKey getCopy() {
        PsqlFKey k = new PsqlFKey(pkqlf, pkowner, pkname);
        for (int i = 0; i < keycols.size(); i++)
            k.keycols.addElement(((PsqlFKeyCol) keycols.elementAt(i)).getCopy());
        return k;
    }
}
