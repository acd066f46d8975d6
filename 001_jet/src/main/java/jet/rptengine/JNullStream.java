package jet.rptengine;

import jet.datastream.DSPage;

/** The finished, empty data stream of a run that failed before its stream was created. */
class JNullStream extends JDataStream {
	JNullStream(JCommunicator c) {
		communicator = c;
		comm = c;
		// finish() runs in the constructor, so the stream is finished from the start.
		finish();
	}

	public synchronized DSPage getPage(int pageSeq) {
		// Each call returns a new, empty DSPage; nothing is cached.
		return new DSPage(this, pageSeq);
	}
}
