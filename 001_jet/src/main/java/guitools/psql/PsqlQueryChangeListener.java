package guitools.psql;

import toolkit.db.PsqlSelColumn;

/**
 * Told by a PSQL when a column is added to or removed from its query, or a join removed.
 */
public interface PsqlQueryChangeListener {
	/**
	 * psql is the window whose query changed, so one listener can serve several.
	 */
	public void addedColumn(PsqlSelColumn col, PSQL psql);

	public void removedColumn(PsqlSelColumn col, PSQL psql);

	public void removedJoin(JoinLine join, PSQL psql);
}
