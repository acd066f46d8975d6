package jet.groupengine;

import jet.connect.DbValue;
import jet.connect.Record;

/**
 * Decides how records fall into the groups of a group model: the group name and order value of a
 * record, and whether a record is left out.
 */
public interface GroupBreaker {
	/**
	 * True when record r is left out of the group model.
	 */
	public boolean isDiscard(Record r);
	public DbValue execGroupName(Record r);
	public DbValue execOrderValue(Record r);
	public DbValue getLastOrderValue();
}
