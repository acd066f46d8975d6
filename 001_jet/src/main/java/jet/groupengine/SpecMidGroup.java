/*
 * Like SpecLeafGroup for middle groups, except that setGroupValue takes the order value the
 * breaker last computed instead of evaluating r again.
 */
package jet.groupengine;

import jet.connect.DbValue;
import jet.connect.Record;

public class SpecMidGroup extends MidGroup implements SpecfiedGroup {
  DbValue specValue;
  DbValue groupName;

  public SpecMidGroup(GroupModel model) {
    super(model);
  }

  public void setGroupValue(Record r) {
    super.setGroupValue(r);
    groupName = (DbValue)model.breaker.execGroupName(r).clone();
    // getLastOrderValue returns whatever the breaker's latest execOrderValue call left, so the
    // stored order value depends on that earlier call.
    specValue = (DbValue)model.breaker.getLastOrderValue().clone();
  }

  int compare(Record r) {
    DbValue res = this.model.breaker.execOrderValue(r);
    return specValue.compareTo(res);
  }

  public DbValue getGroupName() {
    return groupName;
  }
}
