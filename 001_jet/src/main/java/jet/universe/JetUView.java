/*
 * A table view that sets its table type to 2 after inherited initialization.
 */
package jet.universe;

public class JetUView extends JetUTableView {

    protected void initialize() {
	super.initialize();
	tableType.set(new Integer(2));
    }
}
