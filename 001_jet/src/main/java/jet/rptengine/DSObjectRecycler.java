/*
 * Pools report output objects so they can be reused: pages go in a vector capped at 200, and other
 * objects go in stacks keyed by object type. dumpADSPage walks a page's tree, empties each
 * container, resets each non-UDO object and stacks it, then clears the page and pools it. newPage
 * takes the last pooled page and renumbers it, and builds a new page only when the pool is empty.
 * recycleADSObject builds a new object of the type through createDSObject. The page pool is
 * guarded by locking the pages vector, and the object stacks by this recycler's own monitor.
 */
package jet.rptengine;

import java.util.Stack;
import java.util.Vector;

import jet.datastream.DSBarcode;
import jet.datastream.DSCTField;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainable;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSOtherField;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSShape;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextObj;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.util.IntKeyHashtable;
import jet.util.TreeIterater;

class DSObjectRecycler {

	/**
	 * Maps an object type code to a Stack of objects of that type.
	 */
	private IntKeyHashtable recyclerImpl = new IntKeyHashtable(50);
	Vector pages = new Vector();
	/**
	 * One iterator is reused for every dumpADSPage call; reset points it at the page being dumped.
	 */
	TreeIterater iterator = new TreeIterater(null, true, false);
	void dumpADSPage(final DSPage page) {
		iterator.reset(page, true, false);
		Object o = null;
		// Stops when next returns null; nodes that are not JRObjectResult are passed over.
		do {
			if ((o = iterator.next()) != null && o instanceof JRObjectResult) {
				if (o instanceof DSContainable)
					((DSContainable) o).removeAll();
				// pages themselves are not recycled as objects
				if (((JRObjectResult) o).getObjectType() != DSTemplatible.UDO)
					dumpADSObject((JRObjectResult) o);
			}
		} while (o != null);
		// The page is emptied only after the walk, since the iterator reads its children.
		page.removeAll();
		synchronized (pages) {
			// Once 200 pages are pooled, further pages are not kept.
			if (pages.size() < 200)
				pages.addElement(page);
		}
	}

	DSPage newPage(final DataStream ds, int pageNo) {
		DSPage ret = null;
		synchronized (pages) {
			// Takes the most recently pooled page and gives it the requested page number.
			if (pages.size() != 0) {
				ret = (DSPage) pages.lastElement();
				if (ret != null) {
					pages.removeElement(ret);
					ret.setPageNumber(pageNo);
				}
			}
		}
		if (ret == null)
			ret = new DSPage(ds, pageNo);
		return ret;
	}

	/**
	 * Chooses the concrete class for a type code: all panel types share JDSSection, the shape
	 * types share DSShape, and chart label, legend and coordinate paper use plain JRObjectResult.
	 * Unlisted types return null.
	 */
	private static final JRObjectResult createDSObject(int type) {
		JRObjectResult object = null;
		switch (type) {
			case DSTemplatible.REPORT_HEADER_PANEL :
			case DSTemplatible.PAGE_HEADER_PANEL :
			case DSTemplatible.GROUP_HEADER_PANEL :
			case DSTemplatible.REPORT_FOOTER_PANEL :
			case DSTemplatible.PAGE_FOOTER_PANEL :
			case DSTemplatible.GROUP_FOOTER_PANEL :
			case DSTemplatible.DETAIL_PANEL :
				object = new JDSSection();
				break;
			case DSTemplatible.TEXTFIELD :
				object = new JDSField();
				break;
			case DSTemplatible.DBFIELD :
				object = new JDSDBField();
				break;
			case DSTemplatible.SYSTEMFIELD :
				object = new JDSSystemField();
				break;
			case DSTemplatible.PARAMETERFIELD :
				object = new JDSOtherField();
				break;
			case DSTemplatible.TEXTOBJECT :
				object = new JDSTextObj();
				break;
			case DSTemplatible.ARCSHAPE :
			case DSTemplatible.OVALSHAPE :
			case DSTemplatible.ROUNDBOXSHAPE :
			case DSTemplatible.LINE :
			case DSTemplatible.BOX :
				object = new DSShape();
				break;
			case DSTemplatible.PICTURE :
			case DSTemplatible.MEDIAFIELD :
				object = new JDSPicture();
				break;
			case DSTemplatible.SUB_REPORT :
				object = new JDSSubReport();
				break;
			case DSTemplatible.CHARTLABEL :
			case DSTemplatible.CHARTLEGEND :
			case DSTemplatible.CHARTCOORDINATEPAPER :
				object = new JRObjectResult(); // use its super class
				break;
			case DSTemplatible.CHARTPLATFORM :
				object = new DSChartPlatform();
				break;
			case DSTemplatible.BARCODEFIELD :
				object = new DSBarcode();
				break;
			case DSTemplatible.CROSS_TAB :
				object = new JDSCrossTab();
				break;
			case DSTemplatible.JETRPTCTFIELD :
				object = new DSCTField();
				break;
			case DSTemplatible.COMPFLOAT :
				object = new JDSQueryFloat();
				break;
		}
		return object;
	}
	
	/**
	 * Resets the object, then stores it on its type's stack.
	 */
	synchronized void dumpADSObject(JRObjectResult o){
		sanitizeADSObject(o);
		int type = o.getObjectType();
		Stack obs = (Stack)recyclerImpl.get(type);
		// Writes the looked-up stack back first; only if that put throws is a new stack created
		// and registered.
		try
		{
			recyclerImpl.put(type, obs);
		}
		catch (Exception e)
		{
			obs = new Stack();
			recyclerImpl.put(type, obs);
		}
		obs.push(o);
	}
	
	/**
	 * Coordinates and size go to -1 and the start position to 0. After the DSField check, the
	 * else-if chain applies only the first matching type's reset.
	 */
	private static final void sanitizeADSObject(JRObjectResult o) {
		if (o instanceof JRVisiableResult) {
			((JRVisiableResult) o).setX(-1);
			((JRVisiableResult) o).setY(-1);
			((JRVisiableResult) o).setWidth(-1);
			((JRVisiableResult) o).setHeight(-1);
			((JRVisiableResult) o).setStartYPos(0);
		}
		if (o instanceof DSField) {
			((DSField) o).setLineBreakPos(null);
			((DSField) o).setStretchHeight(-1);
			if (o instanceof DSOtherField)
				((DSOtherField) o).setValue(null);
		} else if (o instanceof JDSSection) {
			((JDSSection) o).hasOnNewPage = false;
		} else if (o instanceof DSPicture) {
			((DSPicture) o).setStretchHeight(0);
		} else if (o instanceof DSCrossTab) {
			// The grid list is emptied in place before the reference is dropped, so any other
			// holder of that vector also sees it empty.
			Vector cp = ((DSCrossTab) o).getGridInfos();
			if (cp != null)
				cp.removeAllElements();
			((DSCrossTab) o).setGridInfos(null);
		} else if (o instanceof DSTextObj) {
			((DSTextObj)o).setStartLine(0);
			((DSTextObj)o).setFinish(true);
			// The lines vector is emptied in place, not replaced.
			Vector cp = ((DSTextObj) o).getLines();
			if (cp != null)
				cp.removeAllElements();
		} else if(o instanceof DSShape){
			((DSShape)o).setTopAttachIndex(-1);
			((DSShape)o).setBottomAttachIndex(-1);
		}
	}

	/**
	 * Each stack is emptied before the map is cleared, so stacks still referenced elsewhere hold
	 * no objects.
	 */
	synchronized void emptyRecycler() {
		Vector objects = recyclerImpl.elements();
		if (objects != null) {
			for (int i=0;i< objects.size(); i++)
				((Stack)objects.elementAt(i)).removeAllElements();
		}
		recyclerImpl.clear();
	}

	/**
	 * Builds a new object for the type; the result is null for a type createDSObject does not
	 * list.
	 */
	synchronized JRObjectResult recycleADSObject(int objectType) {
		JRObjectResult o = null;
		o = createDSObject(objectType);
		return o;
	}
}
