package guistreamutil;

import guitools.UIResource;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * Base of the dialogs built by JGUIReader: it holds the dialog that the layout made and shows,
 * centres and closes it.
 */
public class JEditorDialog {
    private Dialog dialog;

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public Dialog getDialog() {
        return dialog;
    }

    /** Gives the dialog and its components the toolkit's control font and colours. */
    public void setUIResource() {
        setUIResource(dialog);
    }

    /**
     * Recurses through every descendant present now. Components added later keep their own font
     * and colours.
     */
    private static void setUIResource(Component c) {
        c.setFont(UIResource.getFont("Control Font"));
        c.setBackground(UIResource.getColor("Control Background"));
        c.setForeground(UIResource.getColor("Control Foreground"));
        if (c instanceof Container) {
            Component[] children = ((Container) c).getComponents();
            for (int i = 0; i < children.length; i++)
                setUIResource(children[i]);
        }
    }

    /** Closing the dialog's window disposes it. */
    public void addExitListener() {
        // The listener calls dispose(), which hides the dialog and then disposes it. Adding the
        // listener twice disposes it twice.
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dispose();
            }
        });
    }

    public void addWindowListener(WindowListener l) {
        dialog.addWindowListener(l);
    }

    /** Centres the dialog over its owner, or on the screen without one. */
    public void center() {
        Dimension d = dialog.getSize();
        // The owner's bounds are used only while it is showing. Otherwise the dialog is centred on
        // the whole screen.
        Rectangle r = dialog.getOwner() != null && dialog.getOwner().isShowing() ? dialog.getOwner().getBounds()
                : new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
        // Clamped at 0 so the top-left corner stays on screen when the dialog is larger than the
        // area. Example: a 400-wide dialog over a 200-wide owner at x 0 gives -100, which becomes
        // 0.
        dialog.setLocation(Math.max(0, r.x + (r.width - d.width) / 2), Math.max(0, r.y + (r.height - d.height) / 2));
    }

    public void setVisible(boolean b) {
        dialog.setVisible(b);
    }

    public void show() {
        dialog.setVisible(true);
    }

    /** Shows the dialog; a modal one returns when it is closed. */
    public void showDialog() {
        dialog.setVisible(true);
    }

    public void dispose() {
        // The dialog is hidden before its resources are released.
        dialog.setVisible(false);
        dialog.dispose();
    }
}
