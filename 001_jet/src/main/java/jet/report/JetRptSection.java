/*
 * A report section that holds child objects plus top and bottom lists of body objects, which
 * attached tables put there. The add methods take a body out of its old section's matching list
 * before appending it and setting its parent. The remove methods clear that parent. afterInit
 * stretches the section to the page length along the report's direction, unless it is a tiled
 * detail section. isSibling and isDescendant compare sections by their parents and object types.
 */
package jet.report;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;

public class JetRptSection extends JetRptDataContainer {
	public JetString label = new JetString(this, "Label");
	public JetBoolean botLine = new JetBoolean(this, "ShowBottomLine", false);
	public JetBoolean onNewPage;
	public JetBoolean underlay;
	public JetBoolean canCrossPage;
	public JetBoolean suppressBlankSection;
	public JetBoolean fillWholePage;

	/**
	 * The getters return these vectors themselves, so a caller that edits a returned vector edits
	 * the section's list.
	 */
	Vector vTopBodys = new Vector();
	Vector vBottomBodys = new Vector();

	/**
	 * The body is first removed from its old parent's bottom list, so adding it twice to the same
	 * section still leaves one entry. The cast needs the body's parent to be null or a section.
	 */
	public void addBottomBodyObject(JetRptBodyObject obj) {
		JetRptSection oldParent = (JetRptSection) obj.getParent();
		if (oldParent != null)
			oldParent.removeBottomBodyObject(obj);
		vBottomBodys.addElement(obj);
		obj.setParent(this);
	}

	/**
	 * Same steps as addBottomBodyObject, applied to the top lists.
	 */
	public void addTopBodyObject(JetRptBodyObject obj) {
		JetRptSection oldParent = (JetRptSection) obj.getParent();
		if (oldParent != null)
			oldParent.removeTopBodyObject(obj);
		vTopBodys.addElement(obj);
		obj.setParent(this);
	}

	/**
	 * An exception, such as a root that is not a report panel, is swallowed and stops the
	 * adjustment where it happened.
	 */
	public void afterInit() {
		super.afterInit();
		try {
			JetRptReportPanel root = (JetRptReportPanel) JetObject.getRoot(this);
			boolean isHorizontal = root.horizontal.get();
			JetContainable parent = getParent();
			// skip enclosing group panels
			while (parent instanceof JetRptGroupPanel) {
				parent = ((JetRptGroupPanel) parent).getParent();
			}
			// Only sections whose nearest non-group ancestor is a break container are adjusted.
			if (parent instanceof JetRptBreakContainer) {
				// A detail section with TileDetailSection on keeps its size: tileHorizontal and
				// the axis size get edit flag 1, and the page-flow flags get 0.
				if (getObjectType() == DETAIL_PANEL && ((JetBoolean) nameToProperty("TileDetailSection")).get()) {
					((JetRptDetailPanel) this).tileHorizontal.setEditFlag(1);
					if (isHorizontal) {
						height.setEditFlag(1);
					} else {
						width.setEditFlag(1);
					}
					onNewPage.setEditFlag(0);
					underlay.setEditFlag(0);
					canCrossPage.setEditFlag(0);
					fillWholePage.setEditFlag(0);
					return;
				}
				// Other sections take the full page height in a horizontal report and the full
				// page width otherwise.
				if (isHorizontal) {
					height.setUnitValue(root.getPage().getUnitPageHeight());
				} else {
					width.setUnitValue(root.getPage().getUnitPageWidth());
				}
				if (this instanceof JetRptDetailPanel) {
					((JetRptDetailPanel) this).tileHorizontal.setEditFlag(0);
				}
			}
		} catch (Exception e) {
		}
	}

	public JetRptSection() {
		super();
		height.setUnitValue(JRObjectTemplate.convertSize(30));
		addPropertyToGroup("Label", "Others");
		onNewPage = new JetBoolean(this, "OnNewPage", false);
		underlay = new JetBoolean(this, "Underlay", false);
		canCrossPage = new JetBoolean(this, "CanCrossPage", false);
		suppressBlankSection = new JetBoolean(this, "SuppressBlankSection", false);
		fillWholePage = new JetBoolean(this, "FillWholePage", false);

		addPropertyToGroup("OnNewPage", "Others");
		addPropertyToGroup("Underlay", "Others");
		addPropertyToGroup("CanCrossPage", "Others");
		addPropertyToGroup("SuppressBlankSection", "Others");
		addPropertyToGroup("FillWholePage", "Others");
		addPropertyToGroup("ShowBottomLine", "Others");
		removePropertyFromGroup("Geometry", "X");
		removePropertyFromGroup("Geometry", "Y");
		// Of these properties, label, onNewPage, canCrossPage, suppressBlankSection and
		// fillWholePage are made transient, and underlay and botLine are not.
		label.setCanChangeByOthers(false);
		label.setTransient(true);
		onNewPage.setTransient(true);
		canCrossPage.setTransient(true);
		suppressBlankSection.setTransient(true);
		fillWholePage.setTransient(true);
		botLine.setCanChangeByOthers(false);
	}

	/**
	 * The flag value is not read. This form does not create the page-flow booleans, so onNewPage,
	 * underlay, canCrossPage, suppressBlankSection and fillWholePage stay null.
	 */
	public JetRptSection(boolean noCreateProperty) {
		super();
		height.setUnitValue(JRObjectTemplate.convertSize(30));
		addPropertyToGroup("Label", "Others");
		addPropertyToGroup("ShowBottomLine", "Others");
		removePropertyFromGroup("Geometry", "X");
		removePropertyFromGroup("Geometry", "Y");
		label.setCanChangeByOthers(false);
		botLine.setCanChangeByOthers(false);
		label.setTransient(true);
	}

	public Vector getBottomBodyObjects() {
		return vBottomBodys;
	}

	public boolean isSibling(JetRptSection sec) {
		// true: same section, or same parent with a different section type
		boolean flag = false;
		if (this == sec) {
			flag = true;
		} else if (getParent() == sec.getParent())
			if (getObjectType() != sec.getObjectType()) {
				// When the types differ, the pair counts unless only sec is a detail panel. A
				// detail this with a header sec gives true, and a header this with a detail sec
				// gives false.
				if ((getObjectType() != DETAIL_PANEL) && (sec.getObjectType() != DETAIL_PANEL)) {
					flag = true;
				} else if (getObjectType() == DETAIL_PANEL) {
					flag = true;
				}
			}
		return flag;
	}

	public Vector getTopBodyObjects() {
		return vTopBodys;
	}

	/**
	 * Returns the removed body, or null when it was not in the bottom list.
	 */
	public JetRptBodyObject removeBottomBodyObject(JetRptBodyObject obj) {
		if (vBottomBodys.contains(obj)) {
			obj.setParent(null);
			vBottomBodys.removeElement(obj);
			return obj;
		} else
			return null;
	}
	/**
	 * 得到节面中全部query components
	 */
	public Vector getQueryCompoents() {
		Vector vRet = new Vector();
		Vector vChild = getChildren();
		for (int i = 0; i < vChild.size(); i++) {
			Object obj = vChild.elementAt(i);
			// Only direct children are checked, so nested query components are not collected.
			if (obj instanceof JetRptQueryComponent)
				vRet.addElement(obj);
		}
		return vRet;
	}

	/**
	 * True when sec's parent is a strict ancestor of this section's parent. The comparison starts
	 * at the grandparent, so two sections that share a parent give false.
	 */
	public boolean isDescendant(JetRptSection sec) {
		boolean isD = false;
		// node walks up from this section's parent
		JetRptBreakContainer node = (JetRptBreakContainer) this.getParent();
		// pre is the parent of the given section
		JetRptBreakContainer pre = (JetRptBreakContainer) sec.getParent();
		while (node.getParent() != null) {
			node = (JetRptBreakContainer) node.getParent();
			if (node == pre) {
				isD = true;
				break;
			}
		}
		return isD;
	}

	/**
	 * Unlike removeBottomBodyObject, this returns the argument even when it was not in the top
	 * list.
	 */
	public JetRptBodyObject removeTopBodyObject(JetRptBodyObject obj) {
		if (vTopBodys.contains(obj)) {
			obj.setParent(null);
			vTopBodys.removeElement(obj);
		}
		return obj;
	}
}
