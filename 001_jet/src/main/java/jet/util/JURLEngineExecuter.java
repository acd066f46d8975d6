package jet.util;

import jet.exception.JURLExecuterException;

/**
 * A JURLExecuter that is also given the one who runs the engine.
 */
public interface JURLEngineExecuter extends JURLExecuter {
	/**
	 * ref is the one running the engine; args are as in JURLExecuter.exec.
	 */
	public boolean exec(String[] args, EngineExecuter ref) throws JURLExecuterException;
}
