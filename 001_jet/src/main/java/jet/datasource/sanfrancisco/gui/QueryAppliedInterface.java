/*
 * Lets a caller hand an implementing class a ColumnInfoTree and a Properties set of query
 * settings.
 */
package jet.datasource.sanfrancisco.gui;

import java.util.Properties;

import toolkit.db.ColumnInfoTree;

public interface QueryAppliedInterface {
	void setColumnInfoTree(ColumnInfoTree tree);
	void setQueryProperty(Properties profile);
}//interface QueryAppliedInterface
