package toolkit.db;

/**
 * A column of a primary key and its position in the key.
 */
public class PsqlKeyCol {
    private String name;
    private int keySeq;

    public PsqlKeyCol(String name, int keySeq) {
        this.name = name;
        this.keySeq = keySeq;
    }

    public String getName() {
        return name;
    }

    /**
     * The copy keeps keySeq, the column's position in the key.
     */
    public PsqlKeyCol getCopy() {
        return new PsqlKeyCol(name, keySeq);
    }
}
