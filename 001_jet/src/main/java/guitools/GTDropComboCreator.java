package guitools;

import java.util.Vector;

/**
* An concrete creator of the GuiInput repository from JET
*/
public class GTDropComboCreator extends GuiInputCreator {
	/**
	 * Shared with each combo created, not copied; a null vector gives empty combos.
	 */
	protected Vector list = null;
	protected boolean bSorted = true;
	public GuiInput createGuiInput(){
		return new GTDropCombo(list,bSorted);
	}
	public GTDropComboCreator(boolean bSort){
		bSorted = bSort;
	}
	public GTDropComboCreator(Vector v,boolean bSort){super();
		list = v;
		bSorted = bSort;
	}
	/**
	*<BR>Getter method for item chioces
	*/
	public Vector getChoices(){
		return list;
	}
	/**
	*<BR>Setter method for item chioces
	*/
	public void setChoices(Vector v){
		list = v;
	}
	/**
	*<BR> This method removes all the item choices on the list
	*/
	public void removeAllChoices(){
		if(list == null)
			return;
		list.removeAllElements();
	}
	/**
	 * Removes only the first element equal to item; elements must be Strings and not null.
	 */
	public void removeChoice(String item){
		if(list == null)
			return;
		int nCount = list.size();
		for(int i=0;i<nCount;i++){
			String s = (String)list.elementAt(i);
			if(s.equals(item)){
				list.removeElement(s);
				break;
			}
		}
	}
	public void addChoice(String item){
		if(list == null)
			list = new Vector();
		list.addElement(item);
	}
}
