package jet.xml;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Creates and reads DOM documents with the JDK's parser.
 */
public class XMLTools {

	/**
	 * A new builder for each call, since one DocumentBuilder must not be used by two threads at
	 * once.
	 */
	private static DocumentBuilder newBuilder() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}

	public static Document createDocument() {
		return newBuilder().newDocument();
	}

	/**
	 * Parses the XML file (or URL); a document that is not well-formed gives an IOException.
	 */
	public static Document getDocument(String fileName) throws IOException {
		try {
			// "://" after at least one character marks a URL, parsed as a URI; any other text is a
			// file path.
			if (fileName.indexOf("://") > 0)
				return newBuilder().parse(fileName);
			return newBuilder().parse(new File(fileName));
		} catch (SAXException e) {
			// Only the message is kept, so parse errors reach callers as IOException.
			throw new IOException(e.getMessage());
		}
	}
}
