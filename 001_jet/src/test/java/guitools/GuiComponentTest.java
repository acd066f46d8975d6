/*
 * Shows a GuiComponent with a tool tip in a visible frame, moves the mouse over it so the tip
 * window appears, then removes the component and checks that the tip window can no longer be
 * displayed.
 */
package guitools;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;

import org.junit.Test;

/** A component's tool tip goes with it when it leaves its frame. */
public class GuiComponentTest {
	/**
	 * The timeout stops the polling loop below if the tip never shows.
	 */
	@Test(timeout = 20000)
	public void shownTipIsDisposedWhenTheComponentIsRemoved() throws Exception {
		Frame f = new Frame();
		try {
			GuiComponent c = new GuiComponent();
			c.setToolTipText("tip");
			c.setSize(50, 20);
			f.add(c);
			f.setSize(200, 100);
			f.setVisible(true);
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_MOVED, 0, 0, 5, 5, 0, false));
			// The tip is taken to be the frame's first owned window.
			Window tip = f.getOwnedWindows()[0];
			while (!tip.isShowing())
				Thread.sleep(50);
			f.remove(c);
			assertFalse(tip.isDisplayable());
		} finally {
			// Disposing in finally closes the frame even when an assertion fails.
			f.dispose();
		}
	}
}
