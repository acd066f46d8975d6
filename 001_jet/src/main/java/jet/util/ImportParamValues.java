package jet.util;

import java.util.Hashtable;

/**
 * A user class, named by a report, that supplies parameter values instead of the parameter
 * dialog.
 */
public interface ImportParamValues {
	/**
	 * @param cols the names of the report's parameters
	 * @return for each parameter name that it supplies, a Vector of values
	 */
	public Hashtable promptValues(String[] cols);
}
