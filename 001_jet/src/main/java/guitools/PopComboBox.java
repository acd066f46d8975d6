/*
 * A combo-box panel made of a TextEditor field and a DefaultButton, laid out by ComboBoxLayout,
 * with a PopupMenu of string choices. Clicking the button, or pressing up or down in the field,
 * shows the menu just below the panel. Picking an item copies its label into the field, stores it
 * as curChoice and tells each SelChangedListener the previous text. Text changes in the field are
 * re-sent to this panel's own text listeners with the panel as source. Focus on the field and
 * mouse presses on the button raise FOCUS_GAINED to the got-focus listeners.
 */
package guitools;

import guitools.toolkit.TextEditor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Vector;

import jet.JResource;

public class PopComboBox extends Panel
	implements ActionListener,
		ComponentListener,
		FocusListener,
		KeyListener,
		MouseListener,
		TextListener {

	protected TextEditor field;
	protected DefaultButton popButton;
	protected PopupMenu choice;
	/**
	 * Holds the same MenuItems as the popup menu, in the same order. addChoice and setChoice
	 * change both together.
	 */
	protected Vector choices = new Vector();
	protected String curChoice = null;
	/**
	 * Key listeners that also receive keyPressed events typed into the field. addKeyListener and
	 * removeKeyListener keep this list in step with the panel's own listeners.
	 */
	protected Vector keyListener = new Vector();
	/**
	 * These three listener vectors are created lazily on the first add, so every fire path checks
	 * them for null first.
	 */
	private Vector selChangedListeners = null;
	private Vector focusListeners = null;
	private Vector txtListeners = null;

	public PopComboBox(Vector vChoices) {
		super();
		setLayout(new ComboBoxLayout());
		field = new TextEditor();
		field.addKeyListener(this);
		field.addTextListener(this);
		field.addFocusListener(this);
		field.setBackground(Color.white);
		popButton = new DefaultButton(JResource.getImage("PopButton"));
		popButton.addActionListener(this);
		popButton.addMouseListener(this);
		popButton.setBackground(UIResource.getColor("Control Background"));
		choice = new PopupMenu();
		if(vChoices!=null)
			addChoice(vChoices);
		add(field, "Field");
		add(popButton, "Button");
		add(choice);
		addComponentListener(this);
		addFocusListener(this);
	}

	/**
	 * Every element must be a String, because a cast is applied. Each one becomes a MenuItem that
	 * reports back to actionPerformed.
	 */
	public void addChoice(Vector vChoices) {
		int vChoicesLen = vChoices.size();
		for(int i=0; i<vChoicesLen; i++) {
			MenuItem item = new MenuItem((String) vChoices.elementAt(i));
			choices.addElement(item);
			choice.add(item);
			item.addActionListener(this);
		}
	}

	/**
	 * Clears both the vector and the popup menu. A null argument leaves the combo with no choices.
	 */
	public void setChoice(Vector vChoices) {
		this.choices.removeAllElements();
		choice.removeAll();
		if(vChoices!=null)
			addChoice(vChoices);
	}

	/**
	 * A listener that is already registered is not added a second time.
	 */
	public synchronized void addSelChangedListener(SelChangedListener listener) {
		if(selChangedListeners==null)
			selChangedListeners = new Vector(1);
		if(!selChangedListeners.contains(listener))
			selChangedListeners.addElement(listener);
	}

	public synchronized void removeSelChangedListener(SelChangedListener listener) {
		if(selChangedListeners!=null&&selChangedListeners.contains(listener))
			selChangedListeners.removeElement(listener);
	}

	public void addTextListener(TextListener listener) {
		if(txtListeners==null)
			txtListeners = new Vector(1);
		if(!txtListeners.contains(listener))
			txtListeners.addElement(listener);
	}

	public void removeTextListener(TextListener listener) {
		if(txtListeners!=null&&txtListeners.contains(listener))
			txtListeners.removeElement(listener);
	}

	/**
	 * Callers invoke this only after checking that focusListeners is not null, because
	 * synchronizing on a null reference would throw.
	 */
	private void postFocusedEvent() {
		synchronized(focusListeners) {
			FocusEvent fe = new FocusEvent(this, FocusEvent.FOCUS_GAINED);
			int l = focusListeners.size();
			for(int i=0; i<l; i++)
				((FocusListener) focusListeners.elementAt(i)).focusGained(fe);
		}
	}

	public void addGotFocusListener(FocusListener fl) {
		if(focusListeners==null)
			focusListeners = new Vector(1);
		synchronized(focusListeners) {
			if(!focusListeners.contains(fl))
				focusListeners.addElement(fl);
		}
	}

	public void removeGotFocusListener(FocusListener fl) {
		if(focusListeners!=null) {
			synchronized(focusListeners) {
				if(focusListeners.contains(fl))
					focusListeners.removeElement(fl);
			}
		}
	}

	/**
	 * Only the pop button and the MenuItems created by addChoice have this object as their action
	 * listener. The menu is shown at the panel's bottom-left corner.
	 */
	public void actionPerformed(ActionEvent ae) {
		Object obj = ae.getSource();
		if(obj==popButton) {
			Dimension d = getSize();
			choice.show(this, 0, d.height);
		} else if(obj instanceof MenuItem) {
			String sel = ae.getActionCommand();
			String pre = field.getText();
			field.setText(sel);
			curChoice = sel;
			if(selChangedListeners!=null) {
				int l = selChangedListeners.size();
				for(int i=0; i<l; i++)
					((SelChangedListener) selChangedListeners.elementAt(i)).selChanged(this, pre);
			}
		}
	}

	public void componentResized(ComponentEvent ce) {
		doLayout();
	}

	public void focusGained(FocusEvent fe) {
		Object source = fe.getSource();
		// When the panel itself gains focus, focus is passed to the field and all its text is
		// selected, so typing replaces it.
		if(source==this) {
			field.requestFocus();
			field.selectAll();
		}
		if(source==field&&focusListeners!=null)
			postFocusedEvent();
	}

	public void focusLost(FocusEvent fe) {
	}

	/**
	 * Removes the listener from both the forwarding list and the panel, mirroring addKeyListener.
	 */
	public synchronized void removeKeyListener(KeyListener kl) {
		keyListener.removeElement(kl);
		super.removeKeyListener(kl);
	}

	public void keyPressed(KeyEvent ke) {
		int keyCode = ke.getKeyCode();
		// The up and down arrows open the choice menu and are not forwarded. All other key presses
		// go to the registered key listeners.
		if((keyCode==KeyEvent.VK_UP)||(keyCode==KeyEvent.VK_DOWN)) {
			Dimension d = getSize();
			choice.show(this, 0, d.height);
		} else {
			int kll = keyListener.size();
			for(int i = 0; i<kll; i++)
				((KeyListener) keyListener.elementAt(i)).keyPressed(ke);
		}
	}

	public void keyReleased(KeyEvent ke) {
	}

	public void keyTyped(KeyEvent ke) {
	}

	/**
	 * Registers the listener with the panel itself and also records it so key presses in the field
	 * are passed on to it.
	 */
	public synchronized void addKeyListener(KeyListener kl) {
		keyListener.addElement(kl);
		super.addKeyListener(kl);
	}

	public void mouseClicked(MouseEvent me) {
	}

	public void mouseEntered(MouseEvent me) {
	}

	public void mouseExited(MouseEvent me) {
	}

	/**
	 * This listener is attached only to the pop button, so a press on the button counts as the
	 * combo gaining focus.
	 */
	public void mousePressed(MouseEvent me) {
		if(focusListeners!=null)
			postFocusedEvent();
	}

	public void mouseReleased(MouseEvent me) {
	}

	public void setText(String text) {
		field.setText(text);
	}

	public String getText() {
		return field.getText();
	}

	public void componentMoved(ComponentEvent ce) {
	}

	public void componentShown(ComponentEvent ce) {
	}

	public void componentHidden(ComponentEvent ce) {
	}

	public void textValueChanged(TextEvent te) {
		if(txtListeners!=null) {
			TextEvent nte = new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED);
			int l = txtListeners.size();
			for(int i=0; i<l; i++)
				((TextListener) txtListeners.elementAt(i)).textValueChanged(nte);
		}
	}

	/**
	 * The null checks are needed because the field and button stay null until the constructor
	 * assigns them.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if(field!=null)
			field.setEnabled(enabled);
		if(popButton!=null)
			popButton.setEnabled(enabled);
	}

}
