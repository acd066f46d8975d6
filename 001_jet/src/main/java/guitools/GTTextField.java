/*
 * Wraps a TextEditor in a panel as a GuiInput. Each text change sends the current text to every
 * ValueChangeListener, and an action event from the editor sends it to every
 * ValueAcceptedListener. Focus given to the panel moves to the editor with its text selected.
 */
package guitools;

import guitools.toolkit.TextEditor;

import java.awt.BorderLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Vector;

public class GTTextField extends Panel implements GuiInput,TextListener,FocusListener,ActionListener
{
	TextEditor field;
	Vector vListeners;
	Vector vAcceptListeners = null;
	/**
	 * Created on first use; a listener already present is not added again.
	 */
	public void addValueAcceptedListener(ValueAcceptedListener l){
		if (vAcceptListeners == null){
			vAcceptListeners = new Vector(1);
		}
		if (!vAcceptListeners.contains(l)) vAcceptListeners.addElement(l);
	}
	public GTTextField(){
		field = new TextEditor();
		setLayout(new BorderLayout());
		add("Center",field);
		field.addTextListener(this);
		field.addActionListener(this);
		super.addFocusListener(this);
	}
	public void focusLost(FocusEvent fe){
	}
	public void actionPerformed (ActionEvent ev){
		Object src = ev.getSource();
		if(src == field){
			int ncount = vAcceptListeners==null?0:vAcceptListeners.size();
			for(int i=0;i<ncount;i++){
				ValueAcceptedListener l = (ValueAcceptedListener)vAcceptListeners.elementAt(i);
				l.ValueAccepted(field.getText());
			}
		}
	}
	public int getPreferedHeight(){
		return -1;
	}
	public void addValueChangeListener(ValueChangeListener l){
		if(vListeners==null)
			vListeners = new Vector(5);
		vListeners.addElement(l);
	}
	/**
	 * The vector is set back to null when its last listener goes, so textValueChanged skips the
	 * loop. Duplicates are allowed here, unlike the accepted listeners.
	 */
	public void removeValueChangeListener(ValueChangeListener l){
		if(vListeners != null){
			vListeners.removeElement(l);
			if(vListeners.size()==0) vListeners=null;
		}
	}
	
	public void removeValueAcceptedListener(ValueAcceptedListener l){
		if(vAcceptListeners!=null){
			if(vAcceptListeners.contains(l)){
				vAcceptListeners.removeElement(l);
			}
		}
	}
	
	/**
	 * Null is shown as empty text.
	 */
	public void setValue(String value){
		if(value==null) field.setText("");
		else field.setText(value);
	}
	public void textValueChanged(TextEvent ev){
		if(vListeners!=null){
			String text = field.getText();
			for (int i =0;i<vListeners.size();i++){
				((ValueChangeListener)vListeners.elementAt(i)).valueChanged(this,text);
			}
		}
	}
	public void focusGained(FocusEvent event) {
		Object src = event.getSource();
		if ( src == this){
			field.requestFocus();
			field.selectAll();
		}
	}
	public int getPreferedWidth(){
		return -1;
	}
	/**
	 * For code 1006, true when the selection does not start at 0. For 1007, true when the
	 * selection ends before the text does: with "abc" and the end at 3 it is false. Any other code
	 * gives false.
	 */
	public boolean isHandleKey(int keyCode){
		boolean bRet = false;
		if (keyCode ==1006){
			if (field.getSelectionStart() != 0)
				bRet = true;
		}else if (keyCode ==1007){
			if (field.getSelectionEnd() < field.getText().length())
				bRet = true;
		}
		return bRet;
	}
	/**
	 * A disabled field reports null instead of its text.
	 */
	public String getValue(){
		if(isEnabled())
			return field.getText();
		else
			return null;
	}
	/**
	 * Listeners are attached to the editor, so their events carry the editor as source. The
	 * panel's own listener is registered through super.
	 */
	public void addFocusListener(FocusListener listener){
		field.addFocusListener(listener);
	}
}
