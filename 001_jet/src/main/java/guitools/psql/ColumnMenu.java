/*
 * Builds the Column popup of a PSQL and routes each choice to the PSQL's current QBE, telling
 * items apart by comparing the event source with the item fields. The constructor adds no items,
 * so CreateEntireMenu must run first.
 */
package guitools.psql;

import java.awt.PopupMenu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import jet.JResource;

/**
 * The Column menu of a PSQL window: create a computed column, delete, hide and unhide the marked
 * columns of the criteria grid, and choose the hidden columns in a HideDialog.
 */
public class ColumnMenu extends PopupMenu implements ActionListener {
	public PSQL psql;
	public MenuItem miCreateComputedColumn, miDeleteColumn, miHideColumn, miUnhideColumn,
		miSelectHiddenColumn;

	public ColumnMenu(PSQL psql) {
		super(JResource.getDlgText("Psql", "colMenu"));
		this.psql = psql;
	}

	/**
	 * Every item gets this menu as its listener, so all choices reach actionPerformed.
	 */
	private MenuItem addItem(String key) {
		MenuItem mi = new MenuItem(JResource.getDlgText("Psql", key));
		mi.addActionListener(this);
		add(mi);
		return mi;
	}

	public void CreateEntireMenu() {
		miCreateComputedColumn = addItem("compCol");
		addSeparator();
		miDeleteColumn = addItem("delCol");
		miHideColumn = addItem("hideCol");
		miUnhideColumn = addItem("unhideCol");
		miSelectHiddenColumn = addItem("selHidden");
	}

	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();
		QBE qbe = psql.getQbe();
		// Hide and Unhide share one QBE call whose flag is true only for Hide.
		if (obj == miCreateComputedColumn)
			new ComputedColumnDialog(psql);
		else if (obj == miDeleteColumn)
			qbe.deleteMarkedColumns();
		else if (obj == miHideColumn || obj == miUnhideColumn)
			qbe.hiddenMarkedColumns(obj == miHideColumn);
		else if (obj == miSelectHiddenColumn) {
			// Each criteria column's selected column lands in exactly one list, in grid order, so
			// HideDialog receives every column split by hidden state.
			Vector visible = new Vector(), hidden = new Vector();
			CritBox critbox = qbe.getCritBox();
			for (int i = 0; i < critbox.numberOfColumns(); i++) {
				CritBoxCol col = (CritBoxCol) critbox.getColumn(i);
				(col.isHidden() ? hidden : visible).addElement(col.getPsqlSelColumn());
			}
			new HideDialog(psql, visible, hidden);
		}
	}
}
