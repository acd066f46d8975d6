/*
 * Toggle property whose list items are "false" then "true", so a key's index is its boolean value
 * as a number: getOrgValue("true") gives 1 and "false" gives 0. Both constructors build this list
 * after the parent constructor runs.
 */
package jet.textobj;

import java.util.Vector;

public class ToggleProp extends Prop {

    public int getOrgValue(String key) {
	return indexOfListItems(key);
    }
    public ToggleProp(String name, String caption, int inspType, int showType) {
        super(name, caption, tToggle, inspType, showType);
	buildListItems();
    }
    public ToggleProp(String name, String caption, int inspType, int showType, 
                                                   Dest dest, boolean value) {
        super(name, caption, tToggle, inspType, showType, new Boolean(value));
	buildListItems();
    }

    void buildListItems() {
	listItems = new Vector();
	listItems.addElement("false");
	listItems.addElement("true");
    }
}
