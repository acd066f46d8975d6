package jet.connect;

/**
 * The group list of a record model: fills the group columns (sum formulas) of a record, either
 * from the group whose number the record holds in its hidden first cell, or by record number.
 */
public interface Groupable {
    /**
     * groupIndex is the group number held in the record's hidden first cell.
     */
    public void getValues(int groupIndex, Record rec);

    public void getValuesByRecordNumber(Record rec);
}
