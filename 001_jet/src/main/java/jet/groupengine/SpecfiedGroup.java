package jet.groupengine;

import jet.connect.DbValue;

/** A group made by a specified-order breaker: its name comes from the breaker's rule. */
public interface SpecfiedGroup {
	/**
	 * The name that the breaker's rule gives to this group.
	 */
	public DbValue getGroupName();
}
