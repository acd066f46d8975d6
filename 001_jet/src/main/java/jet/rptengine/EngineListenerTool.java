package jet.rptengine;

import java.util.Vector;

/** Hands a progress message of the engine to the listeners that take messages. */
public class EngineListenerTool {
	public static void sendMsgOut(Vector listeners, String msg) {
		if (listeners == null) return;
		for (int i = 0; i < listeners.size(); i++) {
			Object o = listeners.elementAt(i);
			// Listeners of other types are skipped; a null vector sends nothing.
			if (o instanceof EngineListener1)
				((EngineListener1) o).message(msg);
		}
	}
}
