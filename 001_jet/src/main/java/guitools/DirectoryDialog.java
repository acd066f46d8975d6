package guitools;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * Lets the user choose a directory.
 */
public class DirectoryDialog {
	/**
	 * @param start the directory to start in, or null.
	 * @return the chosen directory's path, or null when cancelled.
	 */
	public static String getDirectory(File start) {
		JFileChooser fc = new JFileChooser(start);
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// Cancel, close and an error all give null.
		return fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION ? fc.getSelectedFile().getPath() : null;
	}
}
