package jet.thinviewer.print;

import java.awt.Frame;

/**
 * The print process that JReportPrinter.printInSeparateProcess starts: it prints the report
 * result file named by its argument (and deletes it), then exits when the printing has ended.
 */
public class JReportPrintRunner implements JReportPrintListener {
	/**
	 * Parent frame handed to the printer; printEnd disposes of it.
	 */
	Frame frame = new Frame();

	public void printStart() {
	}

	public void printEnd() {
		frame.dispose();
		// Ends the whole print process once the job is done; no code after this runs.
		System.exit(0);
	}

	public static void main(String[] args) {
		JReportPrintRunner runner = new JReportPrintRunner();
		// args[0] is the result file name; without an argument this throws.
		JReportPrinter.printInSameProcess(runner.frame, args[0], null, true, null, false, runner, false, false, false);
	}
}
