package toolkit.db;

/**
 * One column pair of a foreign key: the referenced primary key column and the foreign key column.
 */
public class PsqlFKeyCol {
    private String pkColName;
    private String fkColName;
    /**
     * There is no getter for keySeq here, but getCopy carries it over, so a copy keeps its place
     * in the key.
     */
    private int keySeq;

    public PsqlFKeyCol(String pkColName, String fkColName, int keySeq) {
        this.pkColName = pkColName;
        this.fkColName = fkColName;
        this.keySeq = keySeq;
    }

    public String getPKColName() {
        return pkColName;
    }

    public String getFKColName() {
        return fkColName;
    }

    public PsqlFKeyCol getCopy() {
        return new PsqlFKeyCol(pkColName, fkColName, keySeq);
    }
}
