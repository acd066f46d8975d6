package jet.universe;

/**
 * A resource that is a column of a database table or view.
 */
public interface JetUDBField {
	public String getFldName();

	/**
	 * The table or view that holds this column.
	 */
	public JetUTableView getTable();

	public String getTableName();
}
