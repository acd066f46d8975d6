/*
 * A report table whose children are columns laid side by side. The table owns two body objects and
 * places them in the sections named by topAttach and bottomAttach, in afterInit or when setParent
 * gives it a new parent. They are removed from those sections when the parent becomes null.
 * adjustSize shares the table length among the columns, and the other column methods look up and
 * swap columns by position.
 */
package jet.report;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;

public class JetRptTable extends JetRptDataContainer {
	public JetRptLineWidth borderWidth = new JetRptLineWidth(this, "BorderWidth");
	public JetColor borderColor = new JetColor(this, "BorderColor", Color.black);
	public JetBoolean showBorder = new JetBoolean(this, "ShowBorder", true);
	public JetQualifyReference topAttach = new JetQualifyReference(this, "TopAttach");
	public JetQualifyReference bottomAttach = new JetQualifyReference(this, "BottomAttach");
	/**
	 * When false, adjustSize and attach return without doing anything.
	 */
	boolean bEditable = true;
	/**
	 * These bodies go into the top list of the topAttach section and the bottom list of the
	 * bottomAttach section.
	 */
	private JetRptBodyObject topBodyObj = new JetRptBodyObject(this);
	private JetRptBodyObject bottomBodyObj = new JetRptBodyObject(this);

	/**
	 * Each body is added only when its section reference resolves, and the section's add method
	 * first takes it out of any previous section.
	 */
	private void addBodys() {
		JetRptSection sec;
		sec = (JetRptSection) bottomAttach.getObject();
		if (sec != null)
			sec.addBottomBodyObject(getBottomBodyObject());
		sec = (JetRptSection) topAttach.getObject();
		if (sec != null)
			sec.addTopBodyObject(getTopBodyObject());
	}

	/**
	 * Under the report panel, the table spans the full page height in a horizontal report and the
	 * full width otherwise. An exception skips only this sizing.
	 */
	public void afterInit() {
		super.afterInit();
		try {
			JetContainable parent = getParent();
			if (parent instanceof JetRptReportPanel) {
				JetRptReportPanel root = (JetRptReportPanel) parent;
				boolean isHorizontal = root.horizontal.get();
				if (isHorizontal) {
					height.setUnitValue(root.getPage().getUnitPageHeight());
				} else {
					width.setUnitValue(root.getPage().getUnitPageWidth());
				}
			}
		} catch (Exception e) {
		}
		// Each property gets setCanChangeByOthers(false) before the bodies are attached.
		Enumeration e = getProperties().elements();
		while (e.hasMoreElements()) {
			((JetProperty) e.nextElement()).setCanChangeByOthers(false);
		}
		addBodys();
	}

	public JetRptTable() {
		super();
		setObjectType(TABLE);
		removePropertyFromGroup("Geometry", "X");
		removePropertyFromGroup("Geometry", "Y");
		removePropertyFromGroup("Geometry", "Width");
		removePropertyFromGroup("Geometry", "Height");
		removePropertyFromGroup("Others", "Suppressed");
		removePropertyFromGroup("Others", "Invisible");
		addPropertyGroup("Border");
		addPropertyToGroup("ShowBorder", "Border");
	}

	/**
	 * Bodies move only when the table already has a parent and both attachments are set. A
	 * null parent detaches them from their sections; a non-null new parent re-adds them.
	 */
	public void setParent(JetContainable parent) {
		if (this.getParent() != null)
			if (bottomAttach.getObject() != null && topAttach.getObject() != null) {
				if (parent == null) {
					removeBodys();
				} else {
					addBodys();
				}
			}
		// The parent is replaced only after the bodies are handled, so the check above sees the
		// old parent.
		super.setParent(parent);
	}

	public String getInstancePrefix() {
		return "Table";
	}

	public JetRptBodyObject getBottomBodyObject() {
		return bottomBodyObj;
	}
	/**
	 * Spreads the columns evenly over the table and fits their referenced objects inside them.
	 */
	public void adjustSize() {
		if (!bEditable)
			return;
		Vector columns;
		int i, count, x, totalSize, tempSize, lastSize, innerSize, temp, j;
		JetRptColumn column;
		JetObject pnts[];
		JRObjectTemplate tm, pntTm;
		boolean vertical;
		columns = getChildren();
		if (columns == null || (count = columns.size()) <= 0) {
			return;
		}
		JetContainable p = getParent();
		vertical = false;
		// Under the report panel, the horizontal flag selects the y axis and height, and a zero
		// size falls back to the page size. Any other parent uses width as it is.
		if (p instanceof JetRptReportPanel) {
			JetRptReportPanel panel = (JetRptReportPanel) p;
			vertical = panel.horizontal.get();
			if (vertical) {
				x = height.get();
				totalSize = x == 0 ? panel.getPage().getPageHeight() : x;
			} else {
				x = width.get();
				totalSize = x == 0 ? panel.getPage().getPageWidth() : x;
			}
		} else {
			x = width.get();
			totalSize = x;
		}
		// Example: a length of 100 over 3 columns gives 33 each. The last column gets 100 - 66 =
		// 34, and the columns start at 0, 33 and 66.
		tempSize = totalSize / count;
		lastSize = totalSize - tempSize * (count - 1);
		innerSize = tempSize - 2 * JetRptColumn.PADDING;
		// Objects get the column size less padding on both sides, or the whole column size if the
		// padding would leave nothing.
		temp = innerSize > 0 ? innerSize : tempSize;
		for (i = 0; i < count; i++) {
			column = (JetRptColumn) columns.elementAt(i);
			pnts = column.refers.get();
			if (vertical) {
				column.height.set(i == count - 1 ? lastSize : tempSize);
				column.y.set(tempSize * i);
			} else {
				column.width.set(i == count - 1 ? lastSize : tempSize);
				column.x.set(tempSize * i);
			}
			// Each referenced object sits PADDING inside its column along the layout axis. Across
			// that axis it spans its own parent's size less twice PADDING.
			for (j = 0; j < pnts.length; j++) {
				tm = (JRObjectTemplate) pnts[j];
				pntTm = (JRObjectTemplate) tm.getParent();
				if (vertical) {
					tm.height.set(temp);
					tm.y.set(tempSize * i + JetRptColumn.PADDING);
					tm.x.set(JetRptColumn.PADDING);
					tm.width.set(pntTm.width.get() - 2 * JetRptColumn.PADDING);
				} else {
					tm.width.set(temp);
					tm.x.set(tempSize * i + JetRptColumn.PADDING);
					tm.y.set(JetRptColumn.PADDING);
					tm.height.set(pntTm.height.get() - 2 * JetRptColumn.PADDING);
				}
			}
		}
	}

	/**
	 * Searches from the last child backward by identity, returning -1 when the column is absent or
	 * there are no children.
	 */
	public int indexOf(JetRptColumn col) {
		Vector v = getChildren();
		int index = -1;
		if (v != null) {
			index = v.size();
			do {
				if (--index < 0) {
					break;
				}
				if (col == (JetRptColumn) v.elementAt(index))
					break;
			} while (true);
		}
		return index;
	}

	/**
	 * Only the references are set here; the bodies move into these sections later, in afterInit or
	 * setParent.
	 */
	public void attach(JetRptSection top, JetRptSection bottom) {
		if (!bEditable)
			return;
		topAttach.setObject(top);
		bottomAttach.setObject(bottom);
	}

	public String getPrefix() {
		return JResource.getLabel("Table");
	}

	public JetRptBodyObject getTopBodyObject() {
		return topBodyObj;
	}

	public boolean changeColumnOrder(JetRptColumn col, JetRptColumn afterCol) {
		return changeColumnOrder(indexOf(col), indexOf(afterCol));
	}

	/**
	 * Swaps the two columns rather than moving one behind the other, so indexes 0 and 2 on A, B, C
	 * give C, B, A. Equal or out-of-range indexes, including the -1 for a missing column, return
	 * false.
	 */
	public boolean changeColumnOrder(int index, int afterIndex) {
		Vector v;
		int endIndex;
		JetRptColumn col;
		v = getChildren();
		endIndex = v == null ? 0 : v.size();
		if (index < 0 || afterIndex < 0 || index >= endIndex || afterIndex >= endIndex || index == afterIndex)
			return false;
		col = getColumn(index);
		v.setElementAt(getColumn(afterIndex), index);
		v.setElementAt(col, afterIndex);
		return true;
	}

	/**
	 * Each body is removed from the section that holds it now, found through the body's parent
	 * rather than the attach references.
	 */
	private void removeBodys() {
		JetRptSection sec;
		if (bottomBodyObj != null && bottomBodyObj.getParent() != null) {
			sec = (JetRptSection) bottomBodyObj.getParent();
			sec.removeBottomBodyObject(bottomBodyObj);
		}
		if (topBodyObj != null && topBodyObj.getParent() != null) {
			sec = (JetRptSection) topBodyObj.getParent();
			sec.removeTopBodyObject(topBodyObj);
		}
	}

	/**
	 * Returns null for an index outside the child list.
	 */
	public JetRptColumn getColumn(int index) {
		Vector v;
		int endIndex;
		v = getChildren();
		endIndex = v == null ? 0 : v.size();
		if (index < 0 || index >= endIndex)
			return null;
		return (JetRptColumn) v.elementAt(index);
	}
}
