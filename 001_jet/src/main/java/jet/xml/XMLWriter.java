/*
 * Copies the document through an identity Transformer into the writer with indenting on; setOutput
 * must be called before write.
 */
package jet.xml;

import java.io.Writer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Writes a DOM document as indented XML text to the writer set by setOutput.
 */
public class XMLWriter {
	private Writer out;

	public void setOutput(Writer out) {
		this.out = out;
	}

	public void write(Document doc) {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.transform(new DOMSource(doc), new StreamResult(out));
			// Flushes so the text reaches the writer's target even when the caller does not close
			// it.
			out.flush();
		} catch (TransformerException e) {
			// Both failures are rethrown unchecked, keeping only the message.
			throw new IllegalStateException(e.getMessage());
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}
}
