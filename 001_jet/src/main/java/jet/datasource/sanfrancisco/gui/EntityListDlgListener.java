/*
 * Callbacks EntityListDlg invokes when its Add button reports chosen entities.
 */
package jet.datasource.sanfrancisco.gui;

import java.util.Vector;

public interface EntityListDlgListener { 
	void select( int iType, Vector vecEntityNames, boolean bIsWithPrimitiveProperty);
	void select(int iType, String strEntityKey);
}
