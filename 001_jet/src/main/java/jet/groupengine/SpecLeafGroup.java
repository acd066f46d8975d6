/*
 * Keeps a leaf group's breaker group name and order value, taken from its first record and cloned
 * because the breaker reuses the objects it returns. Later records are compared by their order
 * value.
 */
package jet.groupengine;

import jet.connect.DbValue;
import jet.connect.Record;

public class SpecLeafGroup extends LeafGroup implements SpecfiedGroup {
  DbValue specValue;
  DbValue groupName;

  public SpecLeafGroup(GroupModel model) {
    super(model);
  }

  public void setGroupValue(Record r) {
    super.setGroupValue(r);
    groupName = (DbValue)model.breaker.execGroupName(r).clone();
    specValue = (DbValue)model.breaker.execOrderValue(r).clone();
  }

  /**
   * Compares the stored order index with the index the breaker computes for r; equal means same
   * group.
   */
  int compare(Record r) {
    DbValue res = model.breaker.execOrderValue(r);
    return specValue.compareTo(res);
  }

  public DbValue getGroupName() {
    return groupName;
  }
}
