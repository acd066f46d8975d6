package jet.util;

import jet.exception.JURLExecuterException;

/**
 * The class that a JURL names: it is created by its no-argument constructor and run with the
 * URL's parameters.
 */
public interface JURLExecuter {
	/**
	 * @return false to stop the action that raised the event
	 */
	public boolean exec(String[] args) throws JURLExecuterException;
}
