/*
 * Bean-style browser that serializes its size and url string and navigates when the url is set.
 * Page layout runs once the component gains its native peer.
 */
package html;

import java.awt.Dimension;
import java.io.Externalizable;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.URL;

public class JBrowser extends HTMLBrowser implements Externalizable {
	String url;
	public void addNotify () {
		super.addNotify ();
		compose ();
	}
	public Dimension getPreferredSize () {
		return getPage ().getSize ();
	}
	public void writeExternal (ObjectOutput out) throws IOException {
		out.writeObject (new Integer (getSize ().width));
		out.writeObject (new Integer (getSize ().height));
		out.writeObject (url);
	}
	/**
	 * Reads width, height and url in the order writeExternal wrote them.
	 */
	public void readExternal (ObjectInput in) throws IOException, ClassNotFoundException {
		setSize (((Integer)in.readObject ()).intValue (), ((Integer)in.readObject ()).intValue ());
		url = (String)in.readObject ();
	}
	public void setUrl (String url) {
		this.url = url;
		try {
			hyperlink (new URL (url));
		} catch (IOException e) {
		}
	}
	/**
	 * Unlike setUrl(String), this does not store url, so getUrl keeps the earlier value. In both
	 * overloads, malformed URLs and load errors are ignored.
	 */
	public void setUrl (String url, InputStream lib) {
		try {
			hyperlink (new URL (url), lib);
		} catch (IOException e) {
		}
	}
	public String getUrl () {
		return url;
	}
}
