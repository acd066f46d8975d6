/*
 * A component that only holds a final reference to a UnionListItem.
 */
package guitools.psql;

import java.awt.Component;

class UnionListItemClosure extends Component {
  final UnionListItem item;

  UnionListItemClosure(UnionListItem unionlistitem) {
    this.item = unionlistitem;
  }
}
