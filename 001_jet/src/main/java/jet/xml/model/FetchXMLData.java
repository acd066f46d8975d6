package jet.xml.model;

import java.io.IOException;
import java.util.Vector;

import jet.xml.XMLTools;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the values of fields from the records of an XML file. Names are dot paths from the root
 * element ("root.item"); a field path below a record ends either in a child element, whose text
 * is the value, or in an attribute of the element before it.
 */
public class FetchXMLData {

	/**
	 * One Vector of String values per field, one value per record element at path parent ("" for
	 * a value the record lacks); null when the file cannot be read.
	 */
	public static Vector[] fetch(String xmlFile, String parent, Vector fields) {
		Document doc;
		try {
			doc = XMLTools.getDocument(xmlFile);
		} catch (IOException e) {
			return null;
		}
		Vector records = new Vector();
		// Starts at the root with an empty prefix, so the root's own tag is the first part of
		// every path.
		collect(doc.getDocumentElement(), "", parent, records);
		Vector[] values = new Vector[fields.size()];
		for (int i = 0; i < values.length; i++) {
			String f = (String) fields.elementAt(i);
			// Field names under parent become relative: parent "root.item" and field
			// "root.item.name" give "name". Other names are used as they are.
			String rel = f.startsWith(parent + ".") ? f.substring(parent.length() + 1) : f;
			values[i] = new Vector(records.size());
			for (int r = 0; r < records.size(); r++)
				values[i].addElement(valueOf((Element) records.elementAt(r), rel));
		}
		return values;
	}

	private static void collect(Element e, String prefix, String path, Vector out) {
		String name = prefix.length() == 0 ? e.getTagName() : prefix + "." + e.getTagName();
		// A matched record's descendants are not searched, so records never nest.
		if (name.equals(path)) {
			out.addElement(e);
			return;
		}
		// Prunes branches off the path. The "." in the test keeps name "a" from matching path
		// "ab.x".
		if (!path.startsWith(name + "."))
			return;
		for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
			if (c instanceof Element)
				collect((Element) c, name, path, out);
	}

	private static String valueOf(Element e, String rel) {
		String[] parts = rel.split("\\.");
		for (int i = 0; i < parts.length; i++) {
			Element child = null;
			NodeList nl = e.getChildNodes();
			// Only the first child with the tag counts; later siblings with the same tag are
			// ignored.
			for (int k = 0; k < nl.getLength() && child == null; k++)
				if (nl.item(k) instanceof Element && ((Element) nl.item(k)).getTagName().equals(parts[i]))
					child = (Element) nl.item(k);
			if (child == null)
				return i == parts.length - 1 && e.hasAttribute(parts[i]) ? e.getAttribute(parts[i]) : "";
			e = child;
		}
		// The text of all descendants, joined together.
		return e.getTextContent();
	}
}
