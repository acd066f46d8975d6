/*
 * Lays out a combo box as a text field with a square button at its right edge, taking both parts
 * by the names given to addLayoutComponent. Both parts must be registered before layoutContainer
 * runs.
 */
package guitools;

import guitools.toolkit.TextEditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

public class ComboBoxLayout implements LayoutManager {
    TextEditor textField;
    Component btn;
    
    public Dimension minimumLayoutSize(Container c) {
        return new Dimension(50,50);
    }
    
    public void removeLayoutComponent(Component c) {
        return;
    }
    
    public Dimension preferredLayoutSize(Container c) {
	return new Dimension(50,50);
    }
    
    public void layoutContainer(Container c) {
        Dimension drawSize = c.getSize();
        int buttonSize;
        int fireldWidth;
        // With a height of 24 the button is 22 wide and sits at (178, 1) in a 200-wide container.
        // Heights under 10 still get a 10-wide button.
        buttonSize = drawSize.height < 10 ? 10 : drawSize.height - 2;
        fireldWidth = drawSize.width - buttonSize;
        btn.setBounds(fireldWidth, 1, buttonSize, drawSize.height-2);
        textField.setBounds(0, 0, fireldWidth, drawSize.height);
    }
    
    public void addLayoutComponent(String s, Component c) {
        // A component added as "Field" must be a TextEditor or the cast throws. Any other names
        // are ignored.
        if (s.equals("Field")) {
          textField  = (TextEditor)c;
        }
        if (s.equals("Button"))
        btn = c;
    }
}
