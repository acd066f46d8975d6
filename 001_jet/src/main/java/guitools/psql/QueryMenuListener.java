/*
 * Routes query-menu events to the PSQL editor. Checkbox items switch display and join-inference
 * settings on the editor, and command items arrange tables, delete the current table window, join
 * marked columns or open query dialogs. Items are identified by comparing the event source with
 * the public fields of the menu given at construction.
 */
package guitools.psql;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class QueryMenuListener implements ActionListener, ItemListener{

	public QueryMenuListener(PSQL psql, QueryMenu qryMenu){
		this.psql = psql;
		this.qryMenu = qryMenu;
	}

	public void itemStateChanged(ItemEvent e){
		Object obj = e.getSource();
		
		if(obj == qryMenu.miShowTableNames){
			boolean flag = qryMenu.miShowTableNames.getState();
			psql.getQbe().showTableName(flag);
		} else if (obj == qryMenu.miDistinct){
			boolean flag = qryMenu.miDistinct.getState();
			psql.setDistinct(flag);
		} else if (obj == qryMenu.miLikeColumnNames){
			boolean flag = qryMenu.miLikeColumnNames.getState();
			psql.setStateOfJoinOnLikeName(flag);
			// Switching the option on also draws the matching join lines at once; switching it off
			// only records the setting.
			if(flag==true){
				psql.getTableViewer().getJoinLineWithLikeName();
			}
		} else if (obj == qryMenu.miPrimaryKey){
			boolean flag = qryMenu.miPrimaryKey.getState();
			psql.setStateOfJoinOnPrimaryKey(flag);
			if(flag==true){
				psql.getTableViewer().getJoinLineWithPrimaryKeyWithLikeName();
			}
		} else if (obj == qryMenu.miForeignKeys){
			boolean flag = qryMenu.miForeignKeys.getState();
			psql.setStateOfJoinOnForeignKeys(flag);
			if(flag==true){
				psql.getTableViewer().getJoinLineWithForeignKeys();
			}
		}
	}

	public void actionPerformed(ActionEvent e){
		Object obj = e.getSource();
		if(obj == qryMenu.miArrange){
			// Passes the scheme after the viewer's current one, so each click moves the layout on
			// by one scheme.
			psql.getTableViewer().arrange((psql.getTableViewer().getScheme()+1));
		} else if (obj == qryMenu.miRun){
		} else if (obj == qryMenu.miDeleteTable){
			psql.delCurrentTableWindow();
		} else if (obj == qryMenu.miSelUnion){
			// The shared static flag is raised only while the dialog constructor runs, so a
			// request arriving during that call is ignored. The flag is cleared afterwards so
			// later requests can open a dialog.
			if (PsqlTools.isInModDlg == false){
				PsqlTools.isInModDlg = true;
				new SelQryDlg(psql);
				psql.requestFocus();
				PsqlTools.isInModDlg = false;
			}
		} else if (obj == qryMenu.miAnd){
			if (PsqlTools.isInModDlg == false){
				PsqlTools.isInModDlg = true;
				new AndDialog(psql);
				psql.requestFocus();
				PsqlTools.isInModDlg = false;
			}
		} else if (obj == qryMenu.miJoinColumns){
			psql.getTableViewer().joinColumnsByMarked();
		}
	}

	public PSQL psql;
	public QueryMenu qryMenu;

} // class QueryMenuListener
