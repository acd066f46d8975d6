package jet.datasource.sanfrancisco;

import jet.datasource.JRUserDataSourceException;

/* The only actual exception that the Printable interface throws when there is an
* error. 
*/
public class JRPrintableException extends JRUserDataSourceException
{
	/**
	 * Only a message is kept; there is no cause.
	 */
	public JRPrintableException(String s) 
	 {
		 super(s);
	 }
}
