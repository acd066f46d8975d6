package guistreamutil;

import java.awt.Component;
import java.util.Hashtable;

/**
 * The components that JGUIReader made from one dialog layout, by their names in the layout.
 */
public class JGUIReg {
    private Hashtable components = new Hashtable();
    private Component root;

    void register(String name, Component c) {
        // The first registered component stays the root; later ones never replace it.
        if (root == null)
            root = c;
        // A repeated name replaces the earlier entry here, but the root is unchanged.
        components.put(name, c);
    }

    /** The first component of the layout (the dialog itself). */
    public Component getRootComponent() {
        return root;
    }

    /** The named component, or null. */
    public Component getComponent(String name) {
        return (Component) components.get(name);
    }
}
