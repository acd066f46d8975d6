package jet.datastream;

import java.util.Vector;

import jet.util.Containable;

/**
 * A communicator as a tree node: its children are the communicators of its linked reports, so a
 * TreeIterater walks the main report and every linked report.
 */
public class CommNode implements Containable {
	private Communicator comm;
	private Vector children;

	public CommNode(Communicator comm) {
		this.comm = comm;
	}

	public Communicator getComm() {
		return comm;
	}

	public Vector getChildren() {
		if (children == null) {
			children = new Vector();
			for (int i = 1; comm != null && i <= 256; i++) {
				Communicator c;
				try {
					c = comm.getLinkedComm(i);
				} catch (RuntimeException e) {
					break;
				}
				if (c == null || c == comm) break;
				children.addElement(new CommNode(c));
			}
		}
		return children;
	}
}
