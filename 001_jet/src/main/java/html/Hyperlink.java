package html;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.JResource;

public class Hyperlink {
	private Hashtable files = new Hashtable ();
	/**
	 * Prefixed to file names as is, so it must carry its own trailing slash.
	 */
	private String dir = ""; //$NON-NLS$
	public final void setDirectory (String dir) {
		this.dir = dir == null ? "" : dir.replace (File.separatorChar, '/');  //$NON-NLS$//$NON-NLS$
	}
	public final String getDirectory () {
		return dir;
	}
	public final URL getHyperlink (int fileId, String anchor) throws MalformedURLException {
		return getHyperlink (Integer.toString (fileId), anchor);
	}
	public final URL getHyperlink (String fileId, String anchor) throws MalformedURLException {
		String filename = (String)files.get (fileId);
		// An unknown id throws RuntimeException instead of returning null.
		if (filename == null)  
			throw new RuntimeException (JResource.getMessage ("Hyperlink_1", fileId));  //$NON-NLS$
		return new URL ("file:///" + dir + filename + '#' + anchor);  //$NON-NLS$
	}
	public final URL getHyperlink (int fileId) throws MalformedURLException {
		return getHyperlink (Integer.toString (fileId));
	}
	public final URL getHyperlink (String fileId) throws MalformedURLException {
		String filename = (String)files.get (fileId);
		if (filename == null)
			throw new RuntimeException (JResource.getMessage ("Hyperlink_1", fileId));  //$NON-NLS$
		return new URL ("file:///" + dir + filename);  //$NON-NLS$
	}
	public Hyperlink () {		
	}
	public Hyperlink (String pathname) throws FileNotFoundException, IOException {
		loadFile (pathname);
	}
	public final Enumeration files () {
		return files.elements ();
	}
	public final void loadFile (String pathname) throws FileNotFoundException, IOException {
		files.clear ();
		BufferedReader input = new BufferedReader (new FileReader (pathname));
		String p = input.readLine ();
		while (p != null) {
			int i = p.indexOf ('$');
			if (i != -1)
				files.put (p.substring (0, i), p.substring (i + 1));
			p = input.readLine ();
		}
		input.close ();
	}
	public final Enumeration ids () {
		return files.keys ();
	}
	public final boolean isEmpty () {
		return files.isEmpty ();
	}
	public final int length () {
		return files.size ();
	}
}
