/*
 * Static entry points that export report text through ExportToText and publish it, either with
 * caller-chosen options or with defaults.
 */
package jet.export.text;

import java.io.IOException;

import jet.datastream.Communicator;

public class NormalText {

	public static void export(Communicator comm, String textfile)
			throws IOException {

		// Passes -1 for option, type and character set and false for consecutive.
		new ExportToText(comm, textfile, -1, -1, false, -1).publish();
	}

	public static void export(Communicator comm, String textfile, int option,
			int type, boolean consecutive, int characterSet) throws IOException {
		new ExportToText(comm, textfile, option, type, consecutive,
				characterSet).publish();
	}

}
