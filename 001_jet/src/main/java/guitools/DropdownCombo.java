/*
 * Builds an editable combo box from a text editor and a pop-up button. Choices live in an AWT List
 * that is shown either in a PopList window below the panel or in a PopListDlg. A selection made by
 * mouse release, Enter or the list losing focus goes through afterSel. afterSel copies the item
 * into the field and tells each SelChangedListener on its own thread. PopList windows are pooled
 * in the static recycledWins by parent-window hash code: addNotify takes one out, and removeNotify
 * puts it back or queues it in toDestroyWins for disposal. Key and focus events from the field and
 * list are re-sent to the combo's own listeners with the combo as source.
 */
package guitools;

import guitools.toolkit.TextEditor;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.List;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;

public class DropdownCombo extends Panel
	implements KeyListener, ActionListener,
		ComponentListener, FocusListener,
		MouseListener, ItemListener,TextListener{
	
	/**
	*<BR>返回的是CBox中显示的字符串
	*/
	public String getText(){
		return field.getText();
	}
	/**
	 * Kept in a private vector that is created on first use and ignores duplicates. focusGained
	 * and focusLost call these listeners with a new event whose source is the combo.
	 */
	public void addFocusListener(FocusListener listener){
		if (focusListeners == null){
			focusListeners = new Vector(1);
		}
		synchronized(focusListeners){
			if (!focusListeners.contains(listener)) 
				focusListeners.addElement(listener);
		}
	}
	public void componentShown(ComponentEvent ce){
	}
	public void componentResized(ComponentEvent ce){
		doLayout();		
	}
	public boolean isSorted(){	return bSorted;}
	public void componentHidden(ComponentEvent ce){
	}
	/**
	 * Only keys typed in the field count. Up and Down open the list, Tab is consumed, and every
	 * other key is rebuilt with the combo as source and passed to each listener from
	 * addKeyListener.
	 */
	public void keyPressed(KeyEvent ke){
		Object src = ke.getSource();
		int keyCode = ke.getKeyCode();
		if (src == field){
			if ( keyCode== KeyEvent.VK_UP
					||keyCode==KeyEvent.VK_DOWN){
				showChoices();
			}else if(keyCode==KeyEvent.VK_TAB){
				ke.consume();
			}else{
				int nCount = keyListener.size();
				for(int i=0;i<nCount;i++){
					KeyListener ls = (KeyListener)keyListener.elementAt(i);
					ls.keyPressed(new KeyEvent(this,ke.getID(), ke.getWhen(), ke.getModifiers(), ke.getKeyCode()));
				}//end of for(int i=0;i<nCount;i++)
			}//end of else
		}//end of if (src == field	
	}
	public void mouseReleased(MouseEvent m){
		Object src = m.getSource();
		if (src == list){
			afterSel();
		}
	}
	/**
	 * While the list is showing, moving the selection previews the item in the field. A null or
	 * empty item leaves the field unchanged.
	 */
	public void itemStateChanged(ItemEvent e){
		if(e.getStateChange()==ItemEvent.SELECTED){
			if(list.getItemCount()>0){
				if(isListVisible()){
					String strItem=list.getSelectedItem();
					if(strItem!=null && !strItem.equals("")){
						field.setText(strItem);
					}
				}
			}
		}
	}
	
	/**
	 * The result is a new Vector filled from the list's items, so changing it does not change the
	 * list.
	 */
	public Vector getChoices(){
		String[] vStr = list.getItems();
		int nCount = vStr.length;
		Vector vList = new Vector();
		for(int i=0;i<nCount;i++){
			vList.addElement(vStr[i]);
		}
		return vList;
	}
	/**
	 * Clears the list first, so a null vector leaves the combo with no choices.
	 */
	public void setChoice(Vector vText){
		synchronized(list){
			list.removeAll();
			if (vText!=null) addChoice(vText);
		}
	}
	/**
	 * With a PopList, the window gets the panel's screen x, the y just below it, the same width
	 * and its current height. The item equal to the field text is selected and the list gets
	 * focus. Without a PopList, a PopListDlg is built at the same spot with listHeight, and
	 * afterSel runs only if its OK flag is set once setVisible returns.
	 */
	void showChoices(){
		Point location = getLocationOnScreen();
		Dimension size = getSize();
		if(this.choice!=null){
			choice.setBounds(location.x, location.y + size.height, size.width, choice.getSize().height);
			choice.show();
			selectItem(getText());
			choice.noHide = true;
			list.requestFocus();
		}else{
			selectItem(getText());
			this.popListDlg = new PopListDlg(UIResource.getFrame(this),
				list, location.x, location.y + size.height, size.width, listHeight);
			this.popListDlg.setVisible(true);
			if (popListDlg.OK){
				afterSel();
			}
		}
	}
	/**
	 * The button opens the list through a new showChoiceThread instead of calling showChoices
	 * here. Every action event also disposes the windows queued in toDestroyWins.
	 */
	public void actionPerformed (ActionEvent event){
		Object src = event.getSource();
		if (src == popButton){
			Thread t = new showChoiceThread(this);
			t.start();
		}
		cleanDestroyedPopWins();
	}
	public void mouseEntered (MouseEvent event) {
	}
	public void mouseExited (MouseEvent event) {
	}
	/**
	 * Uses the PopList when there is one, otherwise the dialog, and reports true when neither
	 * exists.
	 */
	private boolean isListVisible(){
		if ( choice != null){
			return choice.isVisible();
		}
		return (popListDlg ==null ?true:popListDlg.isVisible());
	}
	public boolean isEditable(){
		return field.isEditable();
	}
	public static boolean isSolaris(){
		return System.getProperty("os.name").equals("Solaris");
	}
	public void removeFocusListener(FocusListener listener){
		if (focusListeners != null){
			synchronized(focusListeners){
				if (focusListeners.contains(listener)) 
					focusListeners.removeElement(listener);
			}
		}
	}
	
	public synchronized void addSelChangedListener(SelChangedListener l){
		if (selChangedListeners == null){
			selChangedListeners = new Vector(1);
		}
		if ( ! selChangedListeners.contains(l)){
			selChangedListeners.addElement(l);
		}
	}
	private void cleanDestroyedPopWins(){
		int nCount= DropdownCombo.toDestroyWins.size();
		for(int i=0;i<nCount;i++){
			Window w = (Window)toDestroyWins.elementAt(i);
			w.dispose();
		}
	}
	public void textValueChanged(TextEvent te){
	}
	/**
	*<BR>Notifies this Component that it no longer has a parent component.
	*<BR>The pop-up window is recycled for its parent window, or queued to be disposed.
	*/
	public void removeNotify(){
		super.removeNotify();
		
		/**list中的事件处理，坐标点的计算都会
		*<BR>依赖于list的大小位置，所以这里将list的大小置零
		*/
		list.setSize(0,0);
		// The list is taken out of the PopList. A window already pooled for the same parent is
		// queued for disposal before being replaced. If the parent is still showing, this PopList
		// is hidden and pooled for the next combo under that parent; otherwise it is queued too.
		if(choice != null){
			choice.remove(list);
			Window p = (Window) choice.getParent();
			Integer i =new Integer(p.hashCode());
			if(recycledWins.containsKey(i)){
				toDestroyWins.addElement(recycledWins.get(i));
			}
			
			if (p.isShowing()){
				recycledWins.put(i, choice);
				if(choice.isVisible())
					choice.setVisible(false);
			}else{
				toDestroyWins.addElement(choice);
			}
			choice = null;
		}
	}
	public TextEditor getTextField(){return field;}
	/**
	 * h is the list area only, so the PopList's height adds its top and bottom insets: h=100 with
	 * insets 2 and 2 gives 104. The value is also kept for PopLists and dialogs made later.
	 */
	public void setDropDownListHeight(int h){
		if (this.choice != null){
			Insets in = this.choice.getInsets();
			Dimension size = this.choice.getSize();
			this.choice.setSize(size.width, in.top + in.bottom + h);
		}
		listHeight = h;
	}
	public void mouseClicked (MouseEvent event){
	}
	public void mousePressed (MouseEvent event){
	}
	/**
	 * The item is taken when it is non-empty, or always when the field is not editable.
	 * lostFocusAferSel is set so that the list losing focus to field.requestFocus does not run
	 * afterSel a second time through focusLost. Each listener gets the old text on its own thread,
	 * and the PopList is hidden in every case.
	 */
	private void afterSel (){
		String s = list.getSelectedItem();
		String strOld = field.getText();
		if(!(s==null || s.equals("")) || !field.isEditable()){
			field.setText(list.getSelectedItem());
			lostFocusAferSel = true;
			field.requestFocus();
			field.selectAll();
			if(selChangedListeners!=null){
				int nCount = selChangedListeners.size();
				for(int i=0;i<nCount;i++){
					SelChangedListener ls = (SelChangedListener)selChangedListeners.elementAt(i);
					new DropdownCombo_PostSelActionThread(ls, this,strOld).start();
				}
			}			
		}
		if(choice != null)
			choice.setVisible(false);
	}
	/**
	*<BR> pItem: The item to be selected.
	*/
	void selectItem (String pItem){
		// Stays -1 when the text is null, empty or matches no item; otherwise it is the first
		// exact match.
		int pos = -1;
		if(pItem != null && pItem.length()>0){
			int itemCount = list.getItemCount();
			for (int i = 0; i < itemCount; i++){
				String s = list.getItem(i);
				if (pItem.equals(s)){
					pos = i;
					break;
				}
			}
		}
		list.select(pos);
	}
	
	protected DefaultButton popButton;
	protected TextEditor field;
	protected PopList choice=null;
	protected PopListDlg popListDlg = null;
	protected List list=null;
	private Window parentToPopList = null;
	protected String curChoice = null;
	private boolean bSorted = true;
	/**
	 * Shared by all combos: maps an Integer of a parent window's hashCode to a pooled PopList.
	 */
	static Hashtable recycledWins =new Hashtable();
	/**
	 * Windows waiting to be disposed by cleanDestroyedPopWins.
	 */
	static Vector toDestroyWins = new Vector();
	/**
	 * Height in pixels of the list area, 100 unless setDropDownListHeight changes it.
	 */
	private int listHeight = 100;
	private boolean lostFocusAferSel = false;
	private boolean bFocused = false;
	protected Vector keyListener = new Vector();
	private Vector selChangedListeners =null;
	private Vector focusListeners = null;
	
	/**
	*<BR> tVlist中是字符串的列表
	*/
	public DropdownCombo (Vector tVlist ,boolean bSortedV){
		super();
		bSorted = bSortedV;
		setLayout(new ComboBoxLayout());
		field = new TextEditor();
		field.addKeyListener(this);
		field.addTextListener(this);
		field.addFocusListener(this);
		popButton = new DefaultButton(JResource.getImage("PopButton"));
		popButton.addActionListener(this);
		popButton.setActionCommand("down");
		popButton.addFocusListener(this);
		popButton.setBackground(UIResource.getColor("Control Background"));
		// When bSortedV is true, the list is a SortedList instead of a plain List.
		list = bSorted ? new SortedList(true) : new List();
		list.setFont(UIResource.getFont("Control Font"));
		addChoice(tVlist);
		// On Solaris the list gets no listeners and addNotify makes no PopList, so choices are
		// shown only through the dialog path.
		if (!isSolaris()){
			list.addFocusListener(this);
			list.addKeyListener(this);
			list.addMouseListener(this);
			list.addItemListener(this);
		}
		add (field, "Field");
		add (popButton, "Button");
		addComponentListener(this);
		// Registers the combo with AWT's own mechanism, because the overridden addFocusListener
		// only fills the private vector. Focus arriving at the combo is passed on to the field in
		// focusGained.
		super.addFocusListener(this);
	}
	public void keyTyped (KeyEvent event){
	}
	/**
	*Notifies this Component that it now has a parent component.
	*May be overriden by window-based GUIComponents that may need additional notification
	*/
	public void addNotify (){
		super.addNotify();
		/**
		*<BR> 遍历寻找所在的父窗口
		*/
		if(isSolaris()) return;
		// A pooled PopList is looked for first under the enclosing dialog, then under the frame. A
		// found window is reused only when no modal dialog encloses the combo; otherwise a new
		// PopList is made.
		if (choice == null){
			parentToPopList = UIResource.getDialog(this);			
			if(parentToPopList != null){
				choice = getChoiceWindow(parentToPopList.hashCode());
			}
			if(choice == null){
				parentToPopList = UIResource.getFrame(this);	
				choice = getChoiceWindow(parentToPopList.hashCode());				
			}
			if (choice == null){
				choice = PopList.getPopList(this, list);
			}else{
				if(!hasModalDlgParent())
					choice.add(list);
				else
					choice = PopList.getPopList(this, list);
			}
			// Width stays 0 until showChoices sets the bounds.
			choice.setSize(0, listHeight);
		}		
	}
		public void setEditable(boolean editable){
		field.setEditable(editable);
	}
	public synchronized void removeKeyListener(KeyListener kl){
		keyListener.removeElement(kl);
	}
	/**
	 * The list losing focus without a selection just made commits its current item. The flag is
	 * cleared at the end for the next time.
	 */
	public void focusLost (FocusEvent event){
		Object src = event.getSource();
		if (src == list && !lostFocusAferSel){
			afterSel();
		}else if (src == field){
			if(this.choice!=null && this.choice.isVisible()){
			}
			else{
				bFocused = false;
			}
		}
		if (( src == field) || ( src == list)){
			if (focusListeners != null){
				synchronized(focusListeners){
					FocusEvent fe = new FocusEvent(this, event.getID());
					int nCount = focusListeners.size();
					for(int i=0;i<nCount;i++){
						FocusListener fl = (FocusListener)focusListeners.elementAt(i);
						fl.focusLost(fe);
					}
				}
			}
		}
		lostFocusAferSel = false;
	}
	
	/**
	 * Enter in the list commits the selection, and Escape hides the PopList.
	 */
	public void keyReleased (KeyEvent ke){
		Object src = ke.getSource();
		if (src == list){
			int code = ke.getKeyCode();
			if (code == KeyEvent.VK_ENTER){
				afterSel();
			}else if (code == KeyEvent.VK_ESCAPE){
				choice.setVisible(false);
			}
		}	
	}
	
	public synchronized void removeSelChangedListener(SelChangedListener l){
		if ((selChangedListeners != null) && selChangedListeners.contains(l)) {
	    	selChangedListeners.removeElement(l);
	    }
	}
	/**
	 * Unlike the focus listeners, duplicates are kept, so a listener added twice gets each key
	 * twice.
	 */
	public synchronized void addKeyListener(KeyListener kl){
		keyListener.addElement(kl);
	}
	/**
	*Gets the index of the selected item on the list.
	*Returns: the index of the selected item
	*/	
	public int getSelectedIndex(){
		return list == null ? -1 : list.getSelectedIndex();
	}

	/**
	 * The found window is removed from the pool so that two combos never hold the same PopList.
	 */
	private PopList getChoiceWindow(int hashCode){
		Integer i = new Integer(hashCode);
		PopList choise = null;
		choise = (PopList)recycledWins.get(i);
		if( choise != null){
			recycledWins.remove(i);
		}
		return choise;
	}
	private boolean hasModalDlgParent(){
		Component c = this.getParent();
		while(c != null){
			if(c instanceof Dialog && ((Dialog)c).isModal()){
				return true;
			}
			c = c.getParent();
		}
		return false;
	}
	public void componentMoved(ComponentEvent e){
	}
	/**
	 * Focus arriving at the panel itself is moved to the field with all its text selected.
	 */
	public void focusGained(FocusEvent event) {
		Object src= event.getSource();		
		if ( ! bFocused){
			bFocused = true;
		}
		if (( src == field) || ( src == list)){
			if (focusListeners != null){
				synchronized(focusListeners){
					FocusEvent fe = new FocusEvent(this, event.getID());
					int nCount = focusListeners.size();
					for(int i=0;i<nCount;i++){
						FocusListener fl = (FocusListener)focusListeners.elementAt(i);
						fl.focusGained(fe);
					}
				}
			}
		}
		if ( src == this){
			field.requestFocus();
			field.selectAll();
		}
	}
	/**
	 * Only the field and the button change state; the panel itself is not disabled.
	 */
	public void setEnabled(boolean enabled){
		field.setEnabled(enabled);
		popButton.setEnabled(enabled);
	}

	public void setText(String pStr){
		field.setText(pStr);
	}

	
	/**
	 * Appends in vector order; each element is cast to String. A null or empty vector adds
	 * nothing.
	 */
	public void addChoice(Vector vStr){
		synchronized(list){
			if (vStr!=null && vStr.size()>0){
				int nCount = vStr.size();
				for(int i=0;i<nCount;i++){
					list.add((String)vStr.elementAt(i));
				}
			}
		}
	}
}
