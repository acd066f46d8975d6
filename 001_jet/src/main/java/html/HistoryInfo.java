package html;

import java.io.InputStream;
import java.net.URL;

/**
 * An entry of an HTMLBrowser's history: the page, the stream it was read from (or null) and the
 * scroll position.
 */
class HistoryInfo {
	int x, y;
	URL url;
	InputStream in;

	HistoryInfo(int x, int y, URL url, InputStream in) {
		this.x = x;
		this.y = y;
		this.url = url;
		this.in = in;
	}

	/**
	 * Overwrites the saved scroll position of this entry.
	 */
	void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
