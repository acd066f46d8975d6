/*
 * Holds one segment of XMLTree's path tree: a trimmed name, a parent link, child nodes and the
 * full leaf paths found beneath it. Nodes are matched by name alone in inVector and updateChild,
 * and displayNode renders a subtree as indented text.
 */
package com.mirevo.jdbc.xml;

import java.util.Vector;

public class XMLTreeNode {

	Vector vLeaf = new Vector(6);
	Vector vChild = new Vector(6);
	String nodeName = null;
	XMLTreeNode parent = null;
	/**
	 * Shared nesting depth for displayNode, starting at 1; it rises before children print and
	 * falls after, returning to its prior value.
	 */
	static int indent = 1;
	
	void setChild(Vector vec) {
		vChild = (Vector) vec.clone();
	}
	public Vector getChild() {
		return vChild;
	}
	public String toString() {
		return nodeName;
	}

	public XMLTreeNode(String name) {
		nodeName = name.trim();
	}
	void setParent(XMLTreeNode parent) {
		this.parent = parent;
	}
	XMLTreeNode getParent() {
		return parent;
	}
	/**
	 * Stops at the first node in vec with the same name.
	 */
	boolean inVector(Vector vec) {
		boolean in = false;
		for (int i = 0; i < vec.size() && !in; i++) {
			XMLTreeNode top = (XMLTreeNode) vec.elementAt(i);
			in = (top.getName().equals(nodeName));
		}
		return in;
	}

	void setLeaf(Vector vec) {
		vLeaf = (Vector) vec.clone();
	}
	public Vector getLeaf() {
		return vLeaf;
	}

	/**
	 * In trees from getNodesTree this holds for nodes that no path continues past.
	 */
	public boolean isLeaf() {
		return vLeaf.size() == 0 && vChild.size() == 0;
	}

	void addChild(XMLTreeNode child) {
		vChild.addElement(child);
	}

	/**
	 * Replaces the first child whose name matches; does nothing when none does.
	 */
	void updateChild(XMLTreeNode child) {
		String name = child.getName();
		int i;
		for (i = 0; i < vChild.size(); i++) {
			XMLTreeNode top = (XMLTreeNode) vChild.elementAt(i);
			if (top.getName().equals(name)) {
				vChild.setElementAt(child, i);
				break;
			}
		}
	}	

	public String getName() {
		return nodeName;
	}
	public String toStr() {
		String str = "\n" + nodeName + "{";
		if (parent != null) {
			str += "\tParent:" + parent.getName();
		}
		str += "\n\tLeaf:" + vLeaf + "\n\tChild:[";
		for (int i = 0; i < vChild.size(); i++){
			XMLTreeNode top = (XMLTreeNode) vChild.elementAt(i);
			str += top.getName()+"\t";
		}
		str += "]\n}\n";
		return str;
	}

	void addLeaf(String name) {
		vLeaf.addElement(name.trim());
	}

	/**
	 * Each line is two spaces per indent level, the name, then " LEAF" or the leaf list, followed
	 * by children one level deeper.
	 */
	static String displayNode(XMLTreeNode top) {
		String str = "\n";
		for (int i = 0; i < indent; i++) {
			str += "  ";
		}
		str += top.getName();
		if (top.isLeaf()) {
			str += " LEAF";
		} else {
			str += top.getLeaf();
		}
		if (top.getChild().size() > 0) {
			indent++;
			Vector vChild = top.getChild();
			for (int i = 0; i < vChild.size(); i++){
				XMLTreeNode child = (XMLTreeNode) vChild.elementAt(i);
				str += displayNode(child);
			}
			indent--;
		}
		return str;
	}

}
