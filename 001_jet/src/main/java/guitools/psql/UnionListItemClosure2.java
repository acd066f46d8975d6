/*
 * A component that only holds a final reference to a UnionListItem.
 */
package guitools.psql;

import java.awt.Component;

class UnionListItemClosure2 extends Component {
  final UnionListItem item;

  UnionListItemClosure2(UnionListItem unionlistitem) {
    this.item = unionlistitem;
  }
}
