/*
 * Parses an XML document into a DOM, collects the dotted paths of elements holding non-blank text
 * and of non-blank attributes on non-root elements, and folds those paths into a tree of
 * XMLTreeNode objects with one node per path segment. parseDocument fills vLeafNodes and tree,
 * which toString then prints. getXMLValue passes field paths to FetchXMLData to fetch values.
 */
package com.mirevo.jdbc.xml;

import guitools.toolkit.JDebug;

import java.io.IOException;
import java.util.Vector;

import jet.xml.XMLTools;
import jet.xml.model.FetchXMLData;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLTree {
	
	/**
	 * Separator between path segments, so "r.a.b" names element b inside a inside r.
	 */
	public static final String delimer = ".";
	/**
	 * Name the DOM gives the document node; it also names the extra root built when there are
	 * several top nodes.
	 */
	static final String rootName = "#document";
	static final String fullNameHeader = rootName + delimer;
	String xmlFile = null;
	Document doc = null;
	private Vector vLeafNodes = null;
	XMLTreeNode tree = null;

	/**
	 * The leaf list is rebuilt on each call. Leaf paths "r.a" and "r.b.c" give a single top, r,
	 * which becomes the tree; several distinct first segments are wrapped under a new "#document"
	 * node; with none, tree keeps its previous value.
	 */
	public XMLTreeNode parseDocument() {
		if (doc != null) {
			vLeafNodes = new Vector(6);
			getLeafNodes(doc, vLeafNodes);//Get All Attributes or leaf Text
			Vector top = getNodesTree(vLeafNodes);
			switch (top.size()) {
			case 0:
				break;
			case 1:
				tree = (XMLTreeNode) top.elementAt(0);
				break;
			default:
				tree = new XMLTreeNode(rootName);
				tree.setChild(top);
				break;
			}
		}
		return tree;
	}

	public String toString() {
		String str = xmlFile;
		if (vLeafNodes != null) {
			str += "\nLeafNodes:" + vLeafNodes;
		}
		if (tree != null) {
			str += "\nTree:";
			str += XMLTreeNode.displayNode(tree);
		}
		return str;
	}

	/**
	 * xmlFile is set only when XMLTools.getDocument returns without an IOException; if doc stays
	 * null an error goes to JDebug, and parseDocument then returns null.
	 */
	public XMLTree(String xml) {
		String error = null;
		try {
			doc = XMLTools.getDocument(xml);
			xmlFile = xml;
		} catch (IOException ex) {
			error = ex.getMessage();
		}
		if (doc == null) {
			JDebug.OUTMSG("Parse XML", this.getClass().getName(), error == null ? "Fail to parse XML Document!" : error, JDebug.DBG_ERROR);
		}
	}

	/**
	 * Returns the first segment, "r" for "r.b.c", or null for a name without a delimiter, which
	 * getNodesTree then skips.
	 */
	private String getParentNode(String name) {
		String parent = null;
		int pos = name.indexOf(delimer);
		if (pos > -1) {
			parent = name.substring(0, pos);
		}
		return parent;
	}

	Vector convertToFullName(Vector vNames) {
		int i, n;
		n = vNames.size();
		Vector vFullNames = new Vector(n);
		String name;
		for (i = 0; i < n; i++) {
			name = (String) vNames.elementAt(i);
			NodeList nl = doc.getElementsByTagName(name);
			// Only the first element with that tag name is used; an unknown tag keeps its name as given.
			if (nl.item(0) != null) {
				name = getNodeFullName(nl.item(0));
			}
			vFullNames.addElement(name);
		}
		return vFullNames;
	}

	/**
	 * With an empty parent, the query starts from the root element's name and the field tag names
	 * become full paths first; otherwise both go to FetchXMLData.fetch unchanged.
	 */
	Vector[] getXMLValue(String parent, Vector vFields) {
		if (xmlFile == null) {
			return null;
		}
		if (parent.length() == 0) {
			Node root = doc.getDocumentElement();
			parent = root.getNodeName();
			vFields = convertToFullName(vFields);
		}
		int size = vFields.size();
		return FetchXMLData.fetch(xmlFile, parent, vFields);
	}

	/**
	 * vNames holds each path with consumed prefixes removed, while vNodes keeps the full paths
	 * stored as leaves. For "r.a" and "r.b.c": under r, children a and b are made and the names
	 * trimmed to "a" and "b.c"; under b, child c is made; the next pass finds nothing and ends.
	 */
	private Vector getNodesTree(Vector vNodes) {
		Vector vNames = (Vector) vNodes.clone();

		Vector vTop = new Vector(6);
		Vector vChild = new Vector(6);
		//Get Top top unique parent node.
		int i, n;
		for (i = 0, n = vNames.size(); i < n; i++) {
			String name = getParentNode((String) vNames.elementAt(i));
			if (name != null) {
				XMLTreeNode top = new XMLTreeNode(name);
				if (!top.inVector(vTop)) {
					vTop.addElement(top);
				}
			}
		}
		Vector top = vTop;
		// Scan push up one level.
		for (; vTop.size() > 0; vTop = (Vector) vChild.clone()) {
			vChild.clear();
			for (i = 0; i < vTop.size(); i++) {
				XMLTreeNode top1 = (XMLTreeNode) vTop.elementAt(i);
				String parent = top1.getName();
				for (int k = 0; k < vNames.size(); k++) {
					String name = (String) vNames.elementAt(k);
					String sub = getChildNode(name, parent);
					if (sub != null) {
						XMLTreeNode child = new XMLTreeNode(sub);
						if (!child.inVector(vChild)) {
							vChild.addElement(child);
							top1.addChild(child);
							child.setParent(top1);
						}
						// Every path below top1 is added, so a node's leaf list holds all full
						// paths beneath it, not only direct ones.
						top1.addLeaf((String) vNodes.elementAt(k));
						// Dropping "parent." lets the next pass match the name against the child's
						// own name.
						vNames.setElementAt(name.substring(parent.length() + 1), k);
					}
				}
				XMLTreeNode parentTop = top1.getParent();
				if (parentTop != null) {
					parentTop.updateChild(top1);
				}
			}
		}
		return top;
	}

	public static void main(String[] args) {
		XMLTree xmlTree = new XMLTree(args[0]);
		xmlTree.parseDocument();
	}

	/**
	 * Blank values are ignored. Text is recorded under its element's path; an attribute becomes
	 * its element's parent path plus "tag.attr", so attribute x on r/a gives "r.a.x". Root
	 * attributes are skipped, as the root's parent is the document, not an Element.
	 */
	private void keepTextNode(Node node, Vector vLeafNodes) {
		String nv = node.getNodeValue();
		String attributeName = null;
		if (nv == null || nv.length() == 0 || nv.trim().length() == 0) {
			return;
		}
		if (node instanceof Attr) {
			attributeName = ((Attr) node).getName();
			node = ((Attr) node).getOwnerElement();
			attributeName = ((Element) node).getTagName() + delimer + attributeName;
		}
		Node parent = node.getParentNode();
		if (parent != null && (parent instanceof Element)) {
			String name = getNodeFullName(parent);
			if (attributeName != null) {
				name += delimer + attributeName;
			}
			if (!vLeafNodes.contains(name)) {
				vLeafNodes.add(name);
			}
		}
	}

	/**
	 * Depth-first, so paths come out in document order.
	 */
	private void getLeafNodes(Node node, Vector vLeafNodes) {

		switch (node.getNodeType()) {
		case Node.ELEMENT_NODE:
			NamedNodeMap nodeMap = node.getAttributes();
			for (int i = 0; i < nodeMap.getLength(); i++) {
				Node attr = nodeMap.item(i);
				keepTextNode(attr, vLeafNodes);
			}
			break;
		case Node.TEXT_NODE: {
			keepTextNode(node, vLeafNodes);
		}
		break;
		}
		// Visit child on node.
		for (Node child = node.getFirstChild();
				child != null;
				child = child.getNextSibling()) {
			getLeafNodes(child, vLeafNodes);
		}
	}

	/**
	 * Element b inside root r yields "#document.r.b", trimmed to "r.b".
	 */
	String getNodeFullName(Node el) {
		String name, parentName = null;
		name = el.getNodeName();
		el = el.getParentNode();
		int len = fullNameHeader.length();
		while (el != null) {
			parentName = el.getNodeName();
			name = parentName + delimer + name;
			el = el.getParentNode();
		}
		if (name.startsWith(fullNameHeader)) {
			name = name.substring(len);
		}
		return name;
	}

	/**
	 * Test if name starts with the parent name and get the next subname.
	 */
	private String getChildNode(String name, String parent) {
		// Name "r.b.c" with parent "r" gives pos 2 and end 3, so "b"; with parent "r.b" no later
		// delimiter exists and "c" is returned.
		int len = parent.length();
		String sub = null;
		if (name.startsWith(parent + delimer)) {
			int pos = 1 + len;
			int end = name.indexOf(delimer, pos);
			if (end > -1) {
				sub = name.substring(pos, end);
			} else {
				sub = name.substring(pos);
			}
		}
		return sub;
	}
}
