package jet.datastream;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import jet.util.TreeIterater;

/** Enumerates the pages (DSPage) of a communicator and then those of its linked reports. */
public class CommEnumeration implements Enumeration {
	private TreeIterater iter;
	private Communicator comm, current;
	private int page;

	public CommEnumeration(Communicator c) {
		iter = new TreeIterater(new CommNode(c), false);
		nextComm();
		current = c;
	}

	private void nextComm() {
		CommNode n = (CommNode) iter.next();
		comm = n == null ? null : n.getComm();
		page = 1;
	}

	public boolean hasMoreElements() {
		while (comm != null && page > comm.getPageNum())
			nextComm();
		return comm != null;
	}

	public Object nextElement() {
		if (!hasMoreElements()) throw new NoSuchElementException();
		current = comm;
		return comm.getPage(page++);
	}

	/** The communicator of the page nextElement returned last (before the first, the one enumerated). */
	public Communicator getCurrentCommunicator() {
		return current;
	}
}
