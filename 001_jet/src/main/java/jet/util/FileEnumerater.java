/*
 * Walks a directory tree depth-first, yielding each non-directory entry that passes the optional
 * filename filter. reset pushes the root and pre-fetches the first file into next, so
 * hasMoreElements only tests next for null and nextFile returns it while fetching the one after.
 * dirs and files belong to the current directory, while dirStk and ptrStk keep each ancestor's
 * subdirectory array and the index of its next unvisited subdirectory. findFiles builds on this to
 * search whole file systems.
 */
package jet.util;

import guitools.toolkit.IntStack;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Stack;
import java.util.Vector;

public class FileEnumerater implements Enumeration {
	File root;

	FilenameFilter filter;

	File[] dirs;

	int dirPtr;

	File[] files;

	int filePtr;

	File next;

	Stack dirStk;

	IntStack ptrStk;

	private void pop() {
		for (;;) {
			if (dirStk.empty()) {
				dirs = null;
				files = null;
				return;
			}
			dirs = (File[]) dirStk.pop();
			dirPtr = ptrStk.pop();
			if (dirPtr < dirs.length) {
				return;
			}
		}
	}

	@Override
	public Object nextElement() {
		return nextFile();
	}

	public void reset() {
		if ((!root.exists()) || (!root.isDirectory())) {
			dirs = null;
			files = null;
			return;
		}

		dirStk = new Stack();
		ptrStk = new IntStack();
		push(root);
		next = traversal();
	}

	public FileEnumerater(String p, FilenameFilter filter) {
		root = new File(p);
		this.filter = filter;
		reset();
	}

	public FileEnumerater(String p) {
		root = new File(p);
		filter = null;
		reset();

	}

	public FileEnumerater(File root) {
		this.root = root;
		filter = null;
		reset();
	}

	public FileEnumerater(File root, FilenameFilter filter) {
		this.root = root;
		this.filter = filter;
		reset();
	}

	@Override
	public boolean hasMoreElements() {
		if (next == null) {
			return false;
		} else {
			return true;
		}
	}

	public File getRoot() {
		return root;
	}

	// dirs receive new subdirs, top dirs is current point
	private void push(File d) {
		// The saved index is dirPtr + 1, past the child being entered, so returning here later
		// resumes at that child's next sibling.
		if (dirs != null) {
			dirStk.push(dirs);
			ptrStk.push(++dirPtr);// ptr point to next subdir
		}

		// list() returns null for an unreadable directory, which is then treated as empty.
		String[] ns = d.list(); // get all child files(dirs and files)
		if (ns == null) {
			ns = new String[0];
		}
		Vector dv = new Vector();
		Vector fv = new Vector();

		for (String s : ns) {
			File f = new File(d, s);
			// Directories are always descended; the filter sees only the other entries, given the
			// parent directory and the bare name.
			if (f.isDirectory()) {
				dv.addElement(f);
			} else {
				if (filter == null || filter.accept(d, s)) {
					fv.addElement(f);
				}
			}
		}

		dirs = new File[dv.size()]; // get all dirs
		dv.copyInto(dirs); // get all dirs
		dirPtr = 0;
		files = new File[fv.size()]; // get all act Files;
		fv.copyInto(files);
		filePtr = 0;
	}

	/**
	 * Each pass returns the current directory's next file, else descends into its first
	 * subdirectory, else pops to the nearest ancestor with an unvisited subdirectory and enters
	 * it. Example: a root holding file a and directory s with file b yields a, then b, then null.
	 */
	private File traversal() {
		for (;;) {
			if (dirs == null && files == null) {
				return null;
			} else if (filePtr < files.length) {
				return files[filePtr++];
			} else if (dirs.length > 0) {
				push(dirs[0]);
			} else {
				pop();
				if (dirs != null) {
					push(dirs[dirPtr]);
				}
			}
		}
	}

	/**
	 * Outside Windows, judged by os.name, the walk starts at File.separator; on Windows it covers
	 * each existing drive from A: to Z:.
	 */
	public static Vector findFiles(String pattern) {
		int systemType = System.getProperty("os.name").toUpperCase().indexOf(
				"WINDOWS");
		int plat;
		if (systemType < 0) {
			plat = 0;
		} else {
			plat = 1;
		}
		WildcardMatcher matcher = new WildcardMatcher(pattern, plat == 0);
		Vector files = new Vector();
		FileEnumerater fe;
		if (plat == 0) {
			fe = new FileEnumerater(File.separator, matcher);
			while (fe.hasMoreElements()) {
				files.addElement(fe.nextFile());
			}
		} else {
			for (int i = 'A'; i <= 'Z'; i = i + 1) {
				String drive = (char) (i) + ":\\";
				if (new File(drive).exists()) {
					fe = new FileEnumerater(drive, matcher);
					while (fe.hasMoreElements()) {
						files.addElement(fe.nextFile());
					}
				}
			}
		}
		return files;
	}

	public File nextFile() {
		File td = next;
		if (td == null) {
			throw new NoSuchElementException();
		} else {
			next = traversal();
			return td;
		}
	}
}
