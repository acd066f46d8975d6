package jet.universe;

/**
 * JetUTable represents a JetTable in JET Report
 * Containing JetUTableField
 * 
 */

public class JetUTable extends JetUTableView
{
	
	protected void initialize()
	{
		super.initialize();
		// table type of a table
		tableType.set(new Integer(1));
	}
}
