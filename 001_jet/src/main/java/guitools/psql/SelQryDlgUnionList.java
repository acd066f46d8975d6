/*
 * A single-column list for the union dialog whose item height, once the peer exists, follows
 * UnionListItem's preferred height for the current font.
 */
package guitools.psql;

import guitools.list.SingleColList;

class SelQryDlgUnionList extends SingleColList
{
    final SelQryDlg owner;

    SelQryDlgUnionList(SelQryDlg dlg, boolean multiSelect)
    {
        super(multiSelect);
        this.owner = dlg;
    }// constructor: end

    //override
    public void addNotify()
    {
        super.addNotify();
        setItemHeight(UnionListItem.getPreferredHeight(getFont()));
    }// addNotify: end
}
