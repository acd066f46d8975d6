/*
 * A component that only holds a final reference to a UnionListItem.
 */
package guitools.psql;

import java.awt.Component;

class UnionListItemClosure5 extends Component {
  final UnionListItem item;

  UnionListItemClosure5(UnionListItem unionlistitem) {
    this.item = unionlistitem;
  }
}
