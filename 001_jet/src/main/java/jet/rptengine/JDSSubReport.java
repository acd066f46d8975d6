/*
 * Builds the laid-out result of a subreport and cuts it into per-page parts. Sections arrive
 * through addSectionToSubReport, which runs their formulas, skips invisible, suppressed or blank
 * ones, places them along the flow axis and inserts page footers and headers when a page
 * overflows. finishAddingSections then adds the table and the attached shapes. split(start,
 * height, virtual) cuts the part for one page. Only a non-virtual call advances endYOfLastPage and
 * consumes children, so a virtual call can measure a page first. In embedded mode breakPage,
 * append, appendBlank and finish build the pages directly in subPages, and split only reports
 * their cumulative offsets.
 */
package jet.rptengine;

import guitools.toolkit.JDebug;

import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbRecordModel;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetUnitNumber;
import jet.datastream.DSColumn;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.formula.JetRptFormula;
import jet.report.JRObjectTemplate;
import jet.report.JetRptColumn;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptTable;

/**
 * Keeps two separate paging states: splittedParts with startPage, endYOfLastPage and
 * unSplitChildren for normal splitting, and subPages with curDSSubReport and curEndXYEmb once
 * breakPage or append sets embedded.
 */
class JDSSubReport extends DSSubReport implements SplittableDSComponent
{
	/**
	 * Main engine, set by setReportPanel; its recycler supplies the page parts and it creates the
	 * table and shape results.
	 */
	private JReportEngine engine;
	/**
	 * Engine of the subreport itself, set by initFormulas; it runs section formulas and creates
	 * inserted page header and footer sections, so initFormulas must run before sections are
	 * added.
	 */
	private JReportEngine subEngine;
	private JetRptReportPanel report;

	/**
	 * Body geometry templates of the report panel, each attached from a top section to a bottom
	 * section.
	 */
	private java.util.Vector geoObjs;
	/**
	 * Every shape result built by addGeoObjectsToSubReport; its attach indices point into this
	 * subreport's own child list.
	 */
	private java.util.Vector allGeoObjs = new java.util.Vector();
	private java.util.Vector geoObjsInPage = new java.util.Vector();
	/**
	 * Shapes whose top attach has not yet been placed on a page; finishAddingSections seeds it
	 * with every shape.
	 */
	private java.util.Vector geoObjsNoUse;
	/**
	 * Shapes whose top was placed on an earlier page but whose bottom was not, so
	 * addGeoObjectsToPage draws them again on following pages until the bottom position lands
	 * inside a section.
	 */
	private java.util.Vector geoObjsInUse;

  /**
   * Underlay sections still waiting for a later sibling or descendant section; placing them does
   * not add to the height.
   */
  private java.util.Vector underlaySections = new java.util.Vector();
  /**
   * Maps each pending underlay section to the height this subreport needs to cover it, measured
   * when the section was added.
   */
  private java.util.Hashtable curPageUnderlaySections = new java.util.Hashtable();

	//For Report Engine
	private int curXYPos;
  /**
   * Largest section height in the open tiled row, with curXYPos as the offset along that row; a
   * non-zero value means the row's height has not yet been added.
   */
  private int maxWidthHeight;
	/**
	 * Placement cursor used when sections are paged inside the subreport; it moves by pgWH when a
	 * page overflows.
	 */
	private int curX;
  private int curY;

  //Horizontal or vertical
  boolean horizontal;
  /**
   * porien makes split cut along x instead of y, and horizontal makes sections advance along x.
   * When the two differ, addSectionToSubReport pages sections itself; when they match, split
   * inserts the repeated headers and footers.
   */
  boolean porien;

  /**
   * Enables inserting page header and footer sections while paging.
   */
  boolean showHeaderFooter;
  /**
   * Set by lastFooter(); once true, no more footers or headers are inserted when a page overflows.
   */
  boolean lastFooter;
  /**
   * Both are summed lazily on the first split from headers and footers; MIN_VALUE marks them as
   * not yet summed.
   */
  int hwh = Integer.MIN_VALUE; //Total size of the headers
  int fwh = Integer.MIN_VALUE; //Total size of the footers
  /**
   * Room along the flow axis for one page in addSectionToSubReport; the footer total is subtracted
   * once, and lastFooter adds it back.
   */
  int maxWH; //Max height of the subreport
  int pgWH; //Page height
  int footerWH; //Total footer height
  java.util.Vector headers;
  java.util.Vector footers;
  /**
   * Counts virtual split calls, so page 1 is the first page measured.
   */
  int pgNum;
  /**
   * Running sizes of the headers and footers inserted on earlier pages, used to pull each part's
   * start back.
   */
  int offsetHWH;
  int offsetFWH;
  /**
   * Becomes true once the remaining content fits on the page; split then no longer reserves room
   * for page footers or inserts them.
   */
  boolean footer;
  /**
   * Ensures the page footer heights are summed only for the first placed section.
   */
  boolean first = true;
  /**
   * Page header and footer templates copied onto each page; pageFooters is loaded from the report
   * page the first time, and pageHeaders is read when a page overflows, so it must be non-null by
   * then.
   */
  java.util.Vector pageHeaders;
  java.util.Vector pageFooters;

	/**
	 * Table template of the report panel, or null when there is none.
	 */
	private JetRptTable table;

	//For Splitting
	private int startPage = -1;
	/**
	 * Flow-axis offset where the last committed page ended, -1 before the first split.
	 */
	private int endYOfLastPage = -1;
  /**
   * Last page whose embedded size was already counted, so repeated calls for one page do not add
   * it twice.
   */
  private int prevPage = -1;
	/**
	 * One part per page, replaced when split runs again for the same page.
	 */
	private java.util.Vector splittedParts = null;
	/**
	 * Children not yet fully placed; only non-virtual splits remove entries from it.
	 */
	private java.util.Vector unSplitChildren = null;

	//For formulas
	private java.util.Hashtable sectionQ;
	/**
	 * Scratch record moved to each record index that formulas are evaluated on.
	 */
	private transient Record calculatingRecord;

  /**
   * Embedded page currently being filled, null between pages.
   */
  private DSSubReport curDSSubReport = null;
  /**
   * Finished embedded pages, in order.
   */
  private java.util.Vector subPages = new java.util.Vector();

  boolean embedded = false;
  /**
   * Flow-axis end of the last finished embedded page; -1 before any, which append treats as 0.
   */
  private int curEndXYEmb = -1;

  /**
   * Used for the final page: gives the footer room back to the layout, and the flag stops further
   * footer and header insertion.
   */
  void lastFooter()
  {
    lastFooter = true;
    maxWH += footerWH;
  }

  /**
   * Returns this while unsplit, otherwise the part for pageNum. For example, startPage 3 and
   * pageNum 5 give index 2 of subPages when embedded, or of splittedParts otherwise.
   */
  public JRVisiableResult getSplittedComponentInPage(int pageNum)
  {
    if (embedded)
      {
        if (startPage == -1)
          return this;
        else
          return (JRVisiableResult)subPages.elementAt(pageNum - startPage);
      }
		if (startPage == -1)
			return this;
		else
			return (JRVisiableResult) splittedParts.elementAt(pageNum - startPage);
	}

  /**
   * Removes from the current embedded page each page footer that is suppressed on the last page,
   * summing the heights of those that are visible and not underlay. Footers after a removed one
   * move down by the running total so they stay at the bottom. For example, a suppressed footer of
   * 20 followed by a footer at y 100 leaves the second one at y 120 and returns 20. curDSSubReport
   * must be set.
   */
  public int checkSuppLastPage()
  {
    int tmpEx = 0;
    java.util.Vector children = curDSSubReport.getChildren();
    for (int i = 0; i < children.size(); i++)
    {
      JRObjectResult res = (JRObjectResult)children.elementAt(i);
      if (res instanceof DSSection)
      {
        JetRptSection rtpl = (JetRptSection)((DSSection)res).getTemplate();
        if (rtpl instanceof JetRptPageFooterPanel)
        {
          // When isChangeByOther is set, the value comes from the result's runtime property;
          // otherwise it comes from the template.
          boolean supInLp = ((JetRptPageFooterPanel)rtpl).suppressInLastPage.isChangeByOther() ?
            ((JetBoolean)res.getPropertyByName("SuppressInLastPage")).get() :
                                                      ((JetRptPageFooterPanel)rtpl).suppressInLastPage.get();
          if (supInLp)
          {
            if (!((JetBoolean)res.getPropertyByName("Invisible")).get() &&
                !((JetBoolean)res.getPropertyByName("Underlay")).get())
              tmpEx += ((DSSection)res).getHeight();
            // Step back so the element that shifted into slot i is not skipped.
            children.removeElement(res);
            i--;
            continue;
          }
          else
          {
            if (tmpEx > 0)
              ((DSSection)res).setY(tmpEx + ((DSSection)res).getY());
            continue;
          }
        }
      }
    }
    return tmpEx;
  }

  /**
   * Walks the current page's children from the end, skipping page footers, and stacks the trailing
   * report footer sections upward from endYPos, moving each only when that puts it lower. It stops
   * at the first other section or after moving sec. For example, endYPos 500 and a last report
   * footer 40 high at y 300 put it at 460.
   */
  public void RFToBottom(int endYPos, JetRptSection sec)
  {
    int congener = endYPos;
    java.util.Vector children = curDSSubReport.getChildren();
    for (int i = children.size() - 1; i >= 0; i--)
    {
      JRObjectResult res = (JRObjectResult)children.elementAt(i);
      if (res instanceof DSSection)
      {
        JetRptSection rtpl = (JetRptSection)((DSSection)res).getTemplate();
        if (rtpl instanceof JetRptPageFooterPanel)
          continue;
        if (rtpl instanceof JetRptReportFooterPanel)
        {
          // Invisible and underlay footers take no room, but they are still moved to the running
          // position.
          if (!((JetBoolean)res.getPropertyByName("Invisible")).get() &&
              !((JetBoolean)res.getPropertyByName("Underlay")).get())
            congener -= ((DSSection)res).getHeight();
          if (congener > ((DSSection)res).getY())
            ((DSSection)res).setY(congener);
          if (rtpl == sec)
          {
            break;
          }
        }
        else
        {
          break;
        }
      }
    }
  }

  /**
   * Runs the formulas queued for sect's template and returns whether any were found. When a
   * previous record exists, the next/previous formulas run on it first. On the current record the
   * next/previous formulas then run before the others. initFormulas must have found a formula
   * queue, since it creates calculatingRecord.
   */
  final boolean calculate(JetRptSection sect, Record curRec)
	{
		if (sectionQ == null)
			return false;

		java.util.Vector fmls = (java.util.Vector)sectionQ.get(sect);
		if (fmls != null)
		{
			int fSize = fmls.size();
			// The record number given to formulas is 1-based and relative to the subreport's first
			// record: recNo 12 with begRecord 10 gives 3, and 2 for the previous record.
			int recNo = curRec.getRecordIndex();
			int begno = getBegRecord();
			JetRptFormula curFml;
      if (recNo-1 >= 0)
      {
  			calculatingRecord.setRecordIndex(recNo-1);
	  		calculatingRecord.refresh(false);
			  // Setting the environment and running the formulas must not interleave with other
			  // use of the same javaFormula object, hence the lock.
			  synchronized (subEngine.javaFormula)
  			{
	      		subEngine.javaFormula.setEnvironment(calculatingRecord);
		      	subEngine.javaFormula.__sys__RECORDNUMBER.set(recNo-1 + 1 - begno);
			      for (int i = 0; i < fSize; i++)
				  		{
						    curFml = (JetRptFormula)fmls.elementAt(i);
					      if (curFml.isNextPrev())
				        {
				    			curFml.exec(subEngine.javaFormula);
		  						calculatingRecord.update(curFml.getColDesc());
					    	}
  				}
			}
      }

			calculatingRecord.setRecordIndex(recNo);
			calculatingRecord.refresh(false);
			synchronized (subEngine.javaFormula)
			{
				subEngine.javaFormula.setEnvironment(calculatingRecord);
				subEngine.javaFormula.__sys__RECORDNUMBER.set(recNo + 1 - begno);
				for (int i = 0; i < fSize; i++)
				{
					curFml = (JetRptFormula)fmls.elementAt(i);
					if (curFml.isNextPrev())
					{
						curFml.exec(subEngine.javaFormula);
						calculatingRecord.update(curFml.getColDesc());
					}
				}
				for (int i = 0; i < fSize; i++)
				{
					curFml = (JetRptFormula)fmls.elementAt(i);
					if (!curFml.isNextPrev())
					{
						curFml.exec(subEngine.javaFormula);
						calculatingRecord.update(curFml.getColDesc());
					}
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Adds one section. It runs the section's formulas, drops the section when it is invisible,
	 * suppressed or blank, and settles pending underlays. It then positions the section for the
	 * current orientation, grows this subreport and adds the section as a child.
	 */
	void addSectionToSubReport(JDSSection sect) throws UserException
	{
		JetRptSection sp = (JetRptSection)sect.getTemplate();

		calculate(sp, subEngine.getCurrentRecord());

		boolean suppressed = sp.suppressed.isChangeByOther() ?
    													 ((JetBoolean)sect.getPropertyByName("Suppressed")).get() :
															 sp.suppressed.get();
		boolean suppressBlankSect = sp.suppressBlankSection.isChangeByOther() ?
                                ((JetBoolean)sect.getPropertyByName("SuppressBlankSection")).get() :
                                sp.suppressBlankSection.get();

    boolean pblank = suppressed;
    // A blank section is one with no children; it is dropped only when SuppressBlankSection is on.
    pblank = pblank || (suppressBlankSect && sect.getChildren().size() == 0);

		// The inner negation makes this return when the section is invisible.
		if (!(sp.invisible.isChangeByOther() ?
    	!((JetBoolean)sect.getPropertyByName("Invisible")).get() :
      !sp.invisible.get()) || pblank)
        return;

		//Handle existing underlay sections first
		if (underlaySections.size() > 0) //existing underlays
		{
			// Iterate over a copy, because matching entries are removed from underlaySections
			// inside the loop.
			java.util.Vector undls = (java.util.Vector)underlaySections.clone();
			for (int i = 0; i < undls.size(); i++)
			{
				JDSSection undl = (JDSSection)undls.elementAt(i);
				// An underlay ends at the next related section: the height is raised to cover it
				// and it is no longer tracked.
				if (undl.isSibling(sect) || undl.isDescendant(sect))
				{
					setHeight(Math.max(getHeight(),
							((Integer)curPageUnderlaySections.get(undl)).intValue()));
					curPageUnderlaySections.remove(undl);
					underlaySections.removeElement(undl);
				}
			}
		}

    //Detail section tiled horizontally
    boolean tileHorz = sect.getObjectType() == DSTemplatible.DETAIL_PANEL && ((JetBoolean)sect.getPropertyByName("TileDetailSection")).get() && ((JetBoolean)sect.getPropertyByName("TileHorizontal")).get() ? true:false;
    // A non-tiled section closes any open tiled row by adding the row's tallest size before the
    // section is placed.
    if (!tileHorz && maxWidthHeight != 0)
    {
      //expand
      if (horizontal)
        setWidth(getWidth() + maxWidthHeight);
      else
        setHeight(getHeight() + maxWidthHeight);

      //reset
      curXYPos = 0;
      maxWidthHeight = 0;
    }

    // porien without horizontal pages sections in columns pgWH wide; porien with horizontal only
    // places each section after the current width.
    if (porien)
    {
      if (!horizontal)
      {
        // Only for the first placed section: reserve room for page footers by taking their total
        // height from maxWH.
        if (showHeaderFooter && curY == 0 && curX == 0 && first)
        {
          pageFooters = report.getPage().getFooters();
          int m = pageFooters.size();
          while(--m >= 0)
            footerWH += ((JetRptFooterPanel)pageFooters.elementAt(m)).height.getUnit();
          maxWH -= footerWH;
          first = false;
        }

        int hei = sect.getHeight();
        // When the section would pass the page room, footers are placed from maxWH. A new page
        // then begins pgWH further along x, with the headers at its top. For example, maxWH 900
        // after footers, curY 850 and hei 80 give 930 > 900. Footers go at y 900, and the section
        // starts the next column below the headers.
        if (curY + hei > maxWH)
        {
          if (showHeaderFooter && !lastFooter)
          {
            curY = maxWH;
            for (int i = 0; i < pageFooters.size(); i++)
            {
              JetRptFooterPanel temp = (JetRptFooterPanel)pageFooters.elementAt(i);
              JRVisiableResult fsect = (JDSSection)JRObjectResultCreater.createJRObjectResult(subEngine, temp, subEngine.getCurrentRecord(), this, null);
              fsect.setX(curX);
              fsect.setY(curY);
              add(fsect);
              curY = curY + fsect.getHeight();
            }
          }

          //expand
          curY = 0;
          curX += pgWH;
          setWidth(getWidth() + pgWH);

          if (showHeaderFooter && !lastFooter)
          {
            for (int i = 0; i < pageHeaders.size(); i++)
            {
              JetRptHeaderPanel temp = (JetRptHeaderPanel)pageHeaders.elementAt(i);
              JRVisiableResult hsect = (JDSSection)JRObjectResultCreater.createJRObjectResult(subEngine, temp, subEngine.getCurrentRecord(), this, null);
              hsect.setX(curX);
              hsect.setY(curY);
              add(hsect);
              curY = curY + hsect.getHeight();
            }
          }
        }
        sect.setX(curX);
        sect.setY(curY);
        curY += hei;
      }
      else
      {
        //skip according to X alignment
        sect.setX(getWidth());
      }
    }
    else
    {
      // Mirror of the branch above with x and y swapped: horizontal without porien pages in rows
      // pgWH high; otherwise each section is stacked below the current height.
      if (horizontal)
      {
        if (showHeaderFooter && curY == 0 && curX == 0 && first)
        {
          pageFooters = report.getPage().getFooters();
          int m = pageFooters.size();
          while(--m >= 0)
            footerWH += ((JetRptFooterPanel)pageFooters.elementAt(m)).width.getUnit();
          maxWH -= footerWH;
          first = false;
        }

        int wid = sect.getWidth();
        // Same overflow handling along x: footers from maxWH, then a new row pgWH lower that
        // starts with the headers.
        if (curX + wid > maxWH)
        {
          if (showHeaderFooter && !lastFooter)
          {
            curX = maxWH;
            for (int i = 0; i < pageFooters.size(); i++)
            {
              JetRptFooterPanel temp = (JetRptFooterPanel)pageFooters.elementAt(i);
              JRVisiableResult fsect = (JDSSection)JRObjectResultCreater.createJRObjectResult(subEngine, temp, subEngine.getCurrentRecord(), this, null);
              fsect.setX(curX);
              fsect.setY(curY);
              add(fsect);
              curX = curX + fsect.getWidth();
            }
          }

          //expand
          curX = 0;
          curY += pgWH;
          setHeight(getHeight() + pgWH);

          if (showHeaderFooter && !lastFooter)
          {
            for (int i = 0; i < pageHeaders.size(); i++)
            {
              JetRptHeaderPanel temp = (JetRptHeaderPanel)pageHeaders.elementAt(i);
              JRVisiableResult hsect = (JDSSection)JRObjectResultCreater.createJRObjectResult(subEngine, temp, subEngine.getCurrentRecord(), this, null);
              hsect.setX(curX);
              hsect.setY(curY);
              add(hsect);
              curX = curX + hsect.getWidth();
            }
          }
        }
        sect.setX(curX);
        sect.setY(curY);
        curX += wid;
      }
      else
      {
        sect.setY(getHeight()); //Real coordinates.
      }
    }

    //Underlay sections
    boolean underlay = ((Boolean)sect.getPropertyByName("Underlay").getObject()).booleanValue();
    // An underlay section does not grow the subreport; the extent it needs is stored and applied
    // when a later related section arrives.
    if (underlay)
    {
    	curPageUnderlaySections.put(sect, new Integer(getHeight() + sect.getHeight()));
    	underlaySections.addElement(sect);
    }
    else if (tileHorz)
    {
      // Tiled detail sections sit side by side. When the next one would pass the page width, the
      // row wraps: its height is added and the section starts a new row. For example, width 600,
      // offset 400 and a section 250 wide wrap because 650 > 600.
      if (curXYPos + sect.getWidth() > report.getPage().getUnitPageWidth())
      {
        //expand Height
        setHeight(getHeight()+maxWidthHeight);

        //reset
        curXYPos = 0;
        maxWidthHeight = 0;
        sect.setY(getHeight());
      }
      sect.setX(curXYPos);
      curXYPos += sect.getWidth();
      maxWidthHeight = Math.max(sect.getHeight(), maxWidthHeight);
    }
    else if (porien)
    {
      // Size grows per section only in the unpaged layouts; the paged layouts grew by a whole pgWH
      // on overflow.
      if (horizontal)
        setWidth(getWidth() + sect.getWidth());
    }
    else
    {
      if (!horizontal)
        setHeight(getHeight() + sect.getHeight());
    }

    add(sect);
  }

	/**
	 * For each body geometry template, scans the children for its top attach section and, after
	 * that, its bottom attach section. Each such pair yields a shape result recording both child
	 * indices. The scan then looks for the top again, so repeated sections can give several
	 * shapes.
	 */
	private void addGeoObjectsToSubReport() throws UserException
	{
		JetRptSection topAtt;
		JetRptSection bottomAtt;
		int size = geoObjs.size();
		JetRptGeometryObject geo;
		JetRptSection sp;

		DSShape dsGeo;
		// A copy taken before any shape is added, so the indices cover only the existing children
		// and the scan never meets a new shape.
		java.util.Vector children = (java.util.Vector)getChildren().clone();

		for (int i = 0; i < size; i++)
		{
			boolean foundTop = false;
			int topIndex = -1;
			geo = (JetRptGeometryObject)geoObjs.elementAt(i);
			topAtt = (JetRptSection)geo.topAttach.getObject();
			bottomAtt = (JetRptSection)geo.bottomAttach.getObject();
			int sz = children.size();

			for (int k = 0; k < sz; k++)
			{
				sp = (JetRptSection)((DSSection)children.elementAt(k)).getTemplate();
				if (!foundTop && sp == topAtt)
				{
					foundTop = true;
					topIndex = k;
				}
				if (foundTop && sp == bottomAtt)
				{
					foundTop = false;
					dsGeo = (DSShape)JRObjectResultCreater.createJRObjectResult(engine, geo, null, this, null);
	        dsGeo.setTopAttachIndex(topIndex);
					dsGeo.setBottomAttachIndex(k);
					allGeoObjs.addElement(dsGeo); //Store all geo objects.
  				add(dsGeo);
				}
			}
		}
	}

  /**
   * Start offset of the embedded page being filled, or 0 when none is open.
   */
  public int getCurPStart()
  {
    if (curDSSubReport != null)
      return curDSSubReport.getStartYPos();
    else
      return 0;
  }

	/**
	 * Ends section adding. It closes an open tiled row, adds the table and then the shapes, seeds
	 * geoObjsNoUse with every shape and wakes one thread waiting on this object. Any failure is
	 * only logged.
	 */
	synchronized void finishAddingSections()
	{
		try
		{
      //Set preHeight for maxWidthHeight.
      if (maxWidthHeight != 0)
      {
        //Set finnal
        if (horizontal)
          setWidth(getWidth() + maxWidthHeight);
        else
          setHeight(getHeight()+maxWidthHeight);

        //reset
        curXYPos = 0;
        maxWidthHeight = 0;
      }

			addTable(null);
			// add Geo objects to the sub report.
			addGeoObjectsToSubReport();
			geoObjsNoUse = (java.util.Vector)allGeoObjs.clone();
			geoObjsInUse = new java.util.Vector();

			notify(); //Wake a waiting thread.
		}
		catch(Exception ex)
		{
			JDebug.WARNING(ex);
		}
	}

	/**
	 * Copies shapes onto the page part. First, shapes still open from earlier pages are drawn
	 * again. One whose bottom attach section is on this page, with bottomAttachPosY inside it,
	 * gets that page index and leaves geoObjsInUse. Then each unplaced shape whose top attach
	 * section holds topAttachPosY gets a top index, plus a bottom index when the bottom also fits.
	 * If its bottom falls past the page or is not found, it moves to geoObjsInUse.
	 */
	private void addGeoObjectsToPage(DSSubReport page) throws UserException
	{
		java.util.Vector children = getChildren();
		java.util.Vector pageChildren = (java.util.Vector)page.getChildren().clone();
		java.util.Vector temp = (java.util.Vector)geoObjsInUse.clone();
		for (int i = 0; i < temp.size(); i++)
		{
			DSShape geo = (DSShape)temp.elementAt(i);
			// Attach indices point into this subreport's full child list, while k indexes the
			// page's children.
			Object tempNode = children.elementAt(geo.getBottomAttachIndex());
			int geoBottomAttachY = 0;
			int geoHeight = 0;
			int pageSectPos = 0;
			int sectHeight = 0;
			DSShape newGeo = null;
			JetRptGeometryObject temp_o  = (JetRptGeometryObject) geo.getTemplate();
			for (int k = 0; k < pageChildren.size(); k++)
			{
				DSSection pgDS = (DSSection)pageChildren.elementAt(k);
				if(pgDS.equals(tempNode))
				{
					pageSectPos = pgDS.getStartYPos();
					sectHeight = pgDS.getHeight();
					geoBottomAttachY = pageSectPos + sectHeight;
					geoHeight = ((JetUnitNumber)temp_o.bottomAttachPosY).getUnit();
					if((geoHeight >= pageSectPos) && (geoHeight <= geoBottomAttachY))
  				{
  					newGeo = (DSShape)JRObjectResultCreater.createJRObjectResult(engine,
  	  			 	temp_o, null, this, null);
						if(newGeo != null)
						{ //Update bottom index and move it into the main page.
							newGeo.setBottomAttachIndex(k);
						}
						//Should remove this bottomAttach from geoObjsInUse

						geoObjsInUse.removeElement(geo);
					}
					break;
				}
			}
			// When the bottom is not on this page, the shape is still drawn, with no bottom index,
			// so it carries on across the page.
			if(newGeo == null)
			{
				newGeo = (DSShape)JRObjectResultCreater.createJRObjectResult(engine, temp_o, null, this, null);
			}
			page.add(newGeo);
		}

		temp = (java.util.Vector)geoObjsNoUse.clone();
		for (int i = 0; i < temp.size(); i++)
		{
			DSShape geo = (DSShape)temp.elementAt(i);
			Object tempNode = children.elementAt(geo.getTopAttachIndex());
			Object tempNode2 = children.elementAt(geo.getBottomAttachIndex());
			int geoTopAttachY = 0;
			int geoBottomAttachY = 0;
			int pageSectPos = 0;
			int sectHeight = 0;
			DSShape newGeo = null;
			JetRptGeometryObject temp_o  = (JetRptGeometryObject) geo.getTemplate();
			for (int k = 0; k < pageChildren.size(); k++)
			{
				DSSection pgDS = (DSSection)pageChildren.elementAt(k);
				pageSectPos = pgDS.getStartYPos();
				sectHeight = pgDS.getHeight();
				if(pgDS.equals(tempNode))
				{// found top attach
					geoTopAttachY = ((JetUnitNumber)temp_o.topAttachPosY).getUnit();
					if((geoTopAttachY >= pageSectPos) && (geoTopAttachY <= pageSectPos + sectHeight))
					{
						newGeo = (DSShape)JRObjectResultCreater.createJRObjectResult(engine, temp_o, null, this, null);
						newGeo.setTopAttachIndex(k);
					}
				}
				if(newGeo != null && pgDS.equals(tempNode2))
				{// found bottom attach
					geoBottomAttachY = ((JetUnitNumber)temp_o.bottomAttachPosY).getUnit();
					// The bottom lies past this section on the page, so the shape carries over to
					// later pages.
					if(geoBottomAttachY > pageSectPos + sectHeight)//does not support
					{
						geoObjsInUse.addElement(geo);
						geoObjsNoUse.removeElement(geo);
					}
					else
					{
						newGeo.setBottomAttachIndex(k);
					}
				}
			}
			if(newGeo != null)
			{
				page.add(newGeo);
				// A shape whose bottom section was not found on this page still has index -1 and
				// is carried over as well.
				if(newGeo.getBottomAttachIndex() == -1 && !geoObjsInUse.contains(geo))//does not support
				{
					geoObjsInUse.addElement(geo);
					geoObjsNoUse.removeElement(geo);
				}
			}
		}
	}

	/**
	 * Cuts the part of this subreport for page start, given height of room from the current
	 * offset, and returns the flow-axis offset where the part ends. Non-virtual calls commit: they
	 * store endYOfLastPage, drop fully placed children and add shapes and the table. Virtual calls
	 * still count pages, may grow sizes and store a part that a later call for the same page
	 * replaces.
	 */
	public int split(int start, int height, boolean virtual) throws UserException
	{
    int begRePage = 0;
    // An embedded subreport already holds its pages, so only offsets are reported; getTotalPageNum
    // tells whether there are several pages.
    if (embedded)
      begRePage = getTotalPageNum();
		if (embedded && endYOfLastPage == -1 && begRePage > 1)
		{
			startPage = start;
			endYOfLastPage = 0;
		}

    // delthi is the size of this page's part, or the whole height for a single page, and it is
    // counted only the first time a page is seen. For example, with pages of 300 and 200, a
    // virtual call for the first page returns 300, and the non-virtual call then stores and
    // returns 300.
    int delthi = 0;
    if (embedded)
    {
      if (start > prevPage)
        delthi = begRePage > 1 ? ((JRVisiableResult)subPages.elementAt(start - startPage)).getHeight() : getHeight();

      if (!virtual && start > prevPage)
      {
        if (begRePage > 1)
          endYOfLastPage += delthi;
        else
          endYOfLastPage = delthi;
        prevPage = start;
      }

      // Committed pages, and repeat calls for the same page, return the stored offset.
      if (!virtual || start == prevPage)
      {
        return endYOfLastPage;
      }

      if (virtual)
      {
        if (begRePage > 1)
          return endYOfLastPage + delthi;
        return delthi;
      }
    }

      // Each part is a recycled DSSubReport carrying this subreport's identity, x, width and first
      // record.
      DSSubReport r = (DSSubReport)engine.getRecycler().recycleADSObject(getObjectType());
      r.setSubIdx(getSubIdx());
      r.setTemplate(getTemplate());
      r.setTemplateIndex((short) (((JRObjectTemplate)getTemplate()).getTemplateIndex()));
      r.setX(getX());
      r.setWidth(getWidth());
      r.setBegRecord(getBegRecord());
      int end = endYOfLastPage;

      // On the first split this page becomes startPage and every child still needs placing; later
      // parts are placed at the page's start on the other axis.
      if (end == -1) //The Sub Report have been not be split.
      {
        startPage = start;
        end = 0;
        splittedParts = new java.util.Vector();
        unSplitChildren = (java.util.Vector) this.getChildren().clone();
      }
      else
      if (porien)
        r.setX(0);
      else
        r.setY(0);

      // The part's start offset along the flow axis within the full subreport.
      if (porien)
        r.setStartXPos(end);
      else
        r.setStartYPos(end);

      // Full extent along the flow axis; raised below as sections grow.
      int endXorY = porien ? getWidth() : getHeight();

    	//create header and footer
      if (showHeaderFooter && horizontal == porien)
      {
        JRVisiableResult parent = (JRVisiableResult)this.getParent();
        if (hwh == Integer.MIN_VALUE)
        {
          hwh = 0;
          for (int i = headers.size(); --i >= 0; )
          {
            JRVisiableResult tmp = (JDSSection)headers.elementAt(i);
            hwh += horizontal ? tmp.getWidth() : tmp.getHeight();
          }
        }
        if (fwh == Integer.MIN_VALUE)
        {
          fwh = 0;
          for (int j = footers.size(); --j >= 0 ; )
          {
            JRVisiableResult tmp = (JDSSection)footers.elementAt(j);
            fwh += horizontal ? tmp.getWidth() : tmp.getHeight();
          }
        }

        if (virtual)
          pgNum++;
        // If page 1 is too small to hold the header and footer room, the count is undone and the
        // unchanged offset is returned.
        if (pgNum == 1 && virtual && height < hwh + fwh)
        {
          pgNum--;
          return end;
        }
        // Decide whether the rest fits on this page, counting header room from page 2 on; once
        // set, the flag stays set.
        if (!footer && virtual)
          footer = height >= endXorY - end + (pgNum > 1 ? hwh : 0);

        // From page 2 on, a virtual call reserves room for repeated headers: it grows offsetHWH by
        // hwh, shrinks the room by that offset and grows this subreport and its parent by hwh. A
        // committed call adds fwh to offsetFWH and pulls the part's start back by both offsets.
        if (pgNum > 1)
        {
          if (!virtual)
          {
            offsetFWH += fwh; //if fwh!=0 , offesetFWH is right for you, when you come to the last page.
            if (horizontal)
              r.setStartXPos(r.getStartXPos()-offsetHWH-offsetFWH);
            else
              r.setStartYPos(r.getStartYPos()-offsetHWH-offsetFWH);
          }
          else
          {
            offsetHWH += hwh; //offsetHWH is right for you, when you come the second page.
            height -= offsetHWH;
            endXorY += offsetHWH;
            if (horizontal)
            {
              parent.setWidth(parent.getWidth() + hwh);
              setWidth(getWidth() + hwh);
            }
            else
            {
              parent.setHeight(parent.getHeight() + hwh);
              setHeight(getHeight() + hwh);
            }
          }
        }
        // Unless the rest fits, room for this page's footers plus the earlier footer offset is
        // taken from height and added to the sizes; on the fitting page only the offset is taken.
        // An extra fwh is taken when the room is below the offset or negative.
        if (virtual && pgNum > 0)
        {
          if (!footer)
          {
            if (height < offsetFWH) //Just for the last page, attention this.
              height -= fwh;
            height -= fwh + offsetFWH;
            endXorY += fwh + offsetFWH;
            if (horizontal)
            {
              parent.setWidth(parent.getWidth() + fwh);
              setWidth(getWidth() + fwh);
            }
            else
            {
              parent.setHeight(parent.getHeight() + fwh);
              setHeight(getHeight() + fwh);
            }
          }
          else
          {
            if (height < 0) //Just for the last page, attention this.
              height -= fwh;
            height -= offsetFWH;
            endXorY += offsetFWH;
          }
        }
      }

      // Proposed cut: the current offset plus the room; children that start before it are placed
      // on this page.
      int iEndYOfLastPage = end + height;
			JDSSection sp = null;
			Rectangle prect;
			int top , bottom;
      boolean ended = false;

			// Iterate over a copy, since committed calls remove placed children from
			// unSplitChildren.
			java.util.Vector children = (java.util.Vector)unSplitChildren.clone();
			int sz = children.size();
			for (int i = 0; i < sz; i++)
			{
				Object obj = children.elementAt(i);
        if (obj instanceof JDSSection)
        {
          sp = (JDSSection)obj;
          prect = sp.getUnitBounds();
          if (porien)
          {
            top = prect.x;
            bottom = prect.x + prect.width;
          }
          else
          {
            top = prect.y;
            bottom = prect.y + prect.height;
          }
          if (top < iEndYOfLastPage)
          {
            boolean existd = sp.getEndYOfLastPage() == -1 ? false : true;
            // A section that starts after the page start, crosses the cut and was never split
            // moves whole to the next page: the cut drops to its top and no later child is taken.
            // For example, offset 0, room 500 and a section from 450 to 600 give a cut at 450.
            if (top != end && bottom > iEndYOfLastPage && !existd)
            {
              iEndYOfLastPage = top;
              break;
            }

            if (bottom > iEndYOfLastPage || existd)
            {
              // A crossing section, or one already split on an earlier page, is split itself. A
              // continuing section gets room from the page start, a new one from its own top, and
              // the result is shifted by top.
              int splitEndYOfLastPage = top + sp.split(start, iEndYOfLastPage - (existd ? end : top), virtual);
              if (virtual)
              {
                // In a virtual run, growth of the section beyond this subreport's remaining size
                // is added to this height.
                int suppHer = sp.getHeight() - sp.getEndYOfLastPage() - (getHeight() - endYOfLastPage);
                if (suppHer > 0)
                {
                  setHeight(getHeight() + suppHer);
                  endXorY = getHeight();
                }
              }
              // The first crossing section sets the cut at its own split end; later ones can only
              // move the cut further.
              if (bottom > iEndYOfLastPage)
              {
                if (ended)
                  iEndYOfLastPage = Math.max(splitEndYOfLastPage, iEndYOfLastPage);
                else
                {
                  iEndYOfLastPage = splitEndYOfLastPage;
                  ended = true;
                }
              }
              endXorY = Math.max(endXorY, splitEndYOfLastPage);
            }
            // Sections ending by the cut are done, and a commit drops them from unSplitChildren.
            if (bottom <= iEndYOfLastPage)
            {
              if (!virtual)
                unSplitChildren.removeElement(sp);
              endXorY = Math.max(endXorY, bottom);
            }
            // Each section taken contributes its own part for this page.
            r.add(sp.getSplittedComponentInPage(start));
          }
        }
			}
      if (showHeaderFooter && horizontal == porien)
      {
        if (pgNum > 1 && !virtual)
        {
          // From page 2 on, page headers are placed one after another from the cut, less the room
          // and both offsets.
          int tem = iEndYOfLastPage - height - offsetHWH - offsetFWH;
          for (int i = 0; i < pageHeaders.size(); i++)
          {
            JetRptHeaderPanel temp = (JetRptHeaderPanel)pageHeaders.elementAt(i);
            JRVisiableResult hsect = (JDSSection)JRObjectResultCreater.createJRObjectResult(subEngine, temp, subEngine.getCurrentRecord(), r, null);
            if (horizontal)
            {
              hsect.setX(tem);
              tem += hsect.getWidth();
            }
            else
            {
              hsect.setY(tem);
              tem += hsect.getHeight();
            }
            r.add(hsect);
          }
        }
        // Page footers follow the cut unless the rest fitted, and each one moves the cut by its
        // size.
        if (!footer && !virtual)
        {
          for (int j = 0; j < pageFooters.size(); j++)
          {
            JetRptFooterPanel temp = (JetRptFooterPanel)pageFooters.elementAt(j);
            JRVisiableResult fsect = (JDSSection)JRObjectResultCreater.createJRObjectResult(subEngine, temp, subEngine.getCurrentRecord(), r, null);
            if (horizontal)
            {
              fsect.setX(iEndYOfLastPage);
              iEndYOfLastPage += fsect.getWidth();
            }
            else
            {
              fsect.setY(iEndYOfLastPage);
              iEndYOfLastPage += fsect.getHeight();
            }
            r.add(fsect);
          }
        }
        if (pgNum > 1 && !virtual)
          iEndYOfLastPage += offsetHWH + offsetFWH;
      }
      // The cut never passes the full extent.
      iEndYOfLastPage = Math.min(iEndYOfLastPage, endXorY);
      // An empty part means nothing fits on this page: startPage is reset if no part exists yet,
      // and a UserException naming the page is thrown.
      if ((porien ? r.getStartXPos() : r.getStartYPos()) == iEndYOfLastPage)
      {
        if (splittedParts.size() == 0)
        {
          startPage = -1;
          end = -1;
        }
        throw new UserException(JResource.getMessage("ENG_USER_EXP_SUBRPT", new Integer(start)));
      }
      if (porien)
        r.setWidth(iEndYOfLastPage - r.getStartXPos());
      else
        r.setHeight(iEndYOfLastPage - r.getStartYPos());

      // Only a commit records the offset and adds the shapes and the table to the part.
      if (!virtual)
      {
        endYOfLastPage = iEndYOfLastPage; //for Splitting
        addGeoObjectsToPage(r);
        addTable(r);
      }
      // A part already stored for this page is replaced; otherwise a new one is appended. For
      // example, startPage 2, start 3 and two stored parts replace index 1.
      if (splittedParts.size() == start - startPage + 1)
        splittedParts.setElementAt(r, start - startPage);
      else
        splittedParts.addElement(r);

			return iEndYOfLastPage;
	}

  /**
   * Empties and drops the page being filled. When exactly one finished page remains, its children
   * move into this subreport, which then reports a single page with that page's height.
   */
  public void removeBlankPage()
  {
    if (curDSSubReport != null)
      curDSSubReport.removeAll();

    curDSSubReport = null;

    if (subPages.size() == 1)
    {
      curDSSubReport = (DSSubReport)subPages.elementAt(0);
      java.util.Vector children = curDSSubReport.getChildren();
      for(int k = 0; k < children.size(); k++)
        add((JRObjectResult)children.elementAt(k));

      setTotalPageNumber(1);
      setPageNumber(1);
      setHeight(curDSSubReport.getHeight());
      curDSSubReport = null;
    }
	}

	/**
	 * Builds the table result over the sections of this subreport, or of the part reprt when one
	 * is given. The top is the first section child. The bottom is the last section before the
	 * first non-section child after it, or else the last child. At most one table is made, and it
	 * is added only when its column widths sum to more than 0.
	 */
	private void addTable(DSSubReport reprt) throws UserException
	{
		if (table != null)
		{
			DSTable dsTable;
			int topIndex = 0;
			DSSection topAtt = null;

			java.util.Vector children;
			if(reprt == null)
				children = getChildren();
			else
				children = reprt.getChildren();

			int sz = children.size();
			boolean foundTop = false;

			for (int k = 0; k < sz; k++)
			{
				Object temp = children.elementAt(k);
				if(temp instanceof DSSection && !foundTop)
				{
					topAtt = (DSSection)temp;
					foundTop = true;
					topIndex = k;
				}
				else if(foundTop && (!(temp instanceof DSSection) || k == sz-1))
				{
					dsTable = (DSTable)JRObjectResultCreater.createJRObjectResult(engine,
	        	table, topAtt.getRecord(), this, null);

					if (dsTable == null)
	            return;
					dsTable.setTopAttachIndex(topIndex);
					if(k == sz-1 && temp instanceof DSSection)
					{
						dsTable.setBottomAttachIndex(k);
					}
					else
					{
						dsTable.setBottomAttachIndex(k - 1);
						temp = children.elementAt(k - 1);
					}
					Rectangle rc = topAtt.getUnitBounds();
					int aty = rc.y;
					int ay = rc.y;
					// On a part, y is made relative to the part's start; the height uses unshifted
					// positions because both ends share them.
					if(reprt != null)
						aty -= reprt.getStartYPos();
					dsTable.setX(rc.x);
					dsTable.setY(aty);
					int st = ay;
					rc = ((DSSection)temp).getUnitBounds();
					int height = rc.y + rc.height - st;
					dsTable.setHeight(height);
					java.util.Vector subChrn = dsTable.getChildren();
					int innerT = 0;
					int swt;
					// Columns sit side by side at their template widths and the table's full
					// height; for example, widths 100 and 150 give x 0 and 100 and a table 250
					// wide.
					for (int h = 0; h < subChrn.size(); h++)
					{
	        	DSColumn dsCol = (DSColumn)subChrn.elementAt(h);
	        	JRObjectTemplate coltmp = (JetRptColumn)dsCol.getTemplate();
	        	swt = coltmp.width.getUnit();
	        	dsCol.setWidth(swt);
	        	dsCol.setHeight(height);
	        	dsCol.setX(innerT);
	        	innerT += swt;
	    		}
					if(innerT > 0)
					{
						dsTable.setWidth(innerT);
						if(reprt == null)
	        		add(dsTable);
						else
							reprt.add(dsTable);
					}
					return;
				}
			}
		}
	}

	//************************** Formula *************************************
	void initFormulas(JReportEngine rpe, DbRecordModel rcd)
	{
		// The subengine is always kept, since header and footer creation uses it; formula state is
		// set up only when the subengine has a formula queue.
		subEngine = rpe;
		if (subEngine.formulaqueue != null)
		{
			sectionQ = subEngine.formulaqueue.getSectionQueue();
			calculatingRecord = rcd.createRecord();
		}
	}

	public int getEndYOfLastPage()
	{
		return endYOfLastPage;
	}

	/**
	 * Closes an embedded page and returns its end offset. The page being filled, created at offset
	 * 0 if none is open, takes pageNumber, the header and footer heights and, unless an empty page
	 * is being appended to, rsHeight. Without append a new page opens at the end offset; for
	 * example, start 300 and height 250 open the next page at 550.
	 */
	public int breakPage(int pageNumber, int rsHeight, boolean append, boolean hasContent)
	{
    if (curDSSubReport == null)
    {
      curDSSubReport = (DSSubReport)engine.getRecycler().recycleADSObject(DSTemplatible.SUB_REPORT);
      curDSSubReport.setSubIdx(getSubIdx());
      curDSSubReport.setTemplate(getTemplate());
      curDSSubReport.setTemplateIndex((short) (((JRObjectTemplate)getTemplate()).getTemplateIndex()));
      curDSSubReport.setX(getX());
      curDSSubReport.setWidth(getWidth());
      curDSSubReport.setStartYPos(0);
      curDSSubReport.setHeight(0);
    }

    curDSSubReport.setPageNumber(pageNumber);
    curDSSubReport.setPPHeaderH(getPPHeaderH());
    curDSSubReport.setPPFooterH(getPPFooterH());

    if (!append || hasContent)
      curDSSubReport.setHeight(rsHeight);

    // In append mode page 1 is not stored in subPages, because its content moves into this object
    // below.
    if (!append || pageNumber != 1)
      subPages.addElement(curDSSubReport);

    curEndXYEmb = curDSSubReport.getHeight() + curDSSubReport.getStartYPos();

    if (!append)
    {
      curDSSubReport = (DSSubReport)engine.getRecycler().recycleADSObject(DSTemplatible.SUB_REPORT);
      curDSSubReport.setPageNumber(pageNumber + 1);
      curDSSubReport.setSubIdx(getSubIdx());
      curDSSubReport.setTemplate(getTemplate());
      curDSSubReport.setTemplateIndex((short) (((JRObjectTemplate)getTemplate()).getTemplateIndex()));
      curDSSubReport.setX(getX());
      curDSSubReport.setWidth(getWidth());
      curDSSubReport.setHeight(0);
      curDSSubReport.setStartYPos(curEndXYEmb);
      if (porien)
        curDSSubReport.setX(0);
      else
        curDSSubReport.setY(0);
    }
    else
      if (pageNumber == 1)
      {
        java.util.Vector children = curDSSubReport.getChildren();
        for(int k = 0; k < children.size(); k++)
          add((JRObjectResult)children.elementAt(k));

        setTotalPageNumber(1);
        setPageNumber(1);
        setHeight(curDSSubReport.getHeight());
        curDSSubReport = null;
      }
    embedded = true;
    return curEndXYEmb;
  }

  /**
   * Copies the layout state into dss. Templates, headers and footers are shared; the geometry,
   * underlay and page header and footer lists are shallow copies. Fields not set here, such as the
   * split state, table, formula state and embedded pages, keep dss's own values.
   */
  public JDSSubReport dup(JDSSubReport dss)
  {
    super.dup(dss);

    dss.engine = engine;
    dss.subEngine = subEngine;
    dss.report = report;
    dss.geoObjs = geoObjs;
    dss.allGeoObjs = (Vector)allGeoObjs.clone();
    dss.geoObjsInPage = (Vector)geoObjsInPage.clone();
    dss.geoObjsNoUse = geoObjsNoUse == null ? null : (Vector)geoObjsNoUse.clone();
    dss.geoObjsInUse = geoObjsInUse == null ? null : (Vector)geoObjsInUse.clone();
    dss.underlaySections = (Vector)underlaySections.clone();
    dss.curPageUnderlaySections = (Hashtable)curPageUnderlaySections.clone();
    dss.curXYPos = curXYPos;
    dss.maxWidthHeight = maxWidthHeight;
    dss.curX = curX;
    dss.curY = curY;
    dss.horizontal = horizontal;
    dss.porien = porien;
    dss.showHeaderFooter = showHeaderFooter;
    dss.lastFooter = lastFooter;
    dss.hwh = hwh;
    dss.fwh = fwh;
    dss.maxWH = maxWH;
    dss.pgWH = pgWH;
    dss.footerWH = footerWH;
    dss.headers = headers;
    dss.footers = footers;
    dss.pgNum = pgNum;
    dss.offsetHWH = offsetHWH;
    dss.offsetFWH = offsetFWH;
    dss.footer = footer;
    dss.first = first;
    dss.pageHeaders = pageHeaders == null ? null : (Vector)pageHeaders.clone();
    dss.pageFooters = pageFooters == null ? null : (Vector)pageFooters.clone();

    return dss;
  }

  /**
   * A fresh object filled by dup.
   */
  public Object clone()
  {
    return dup(new JDSSubReport());
  }

	/**
	 * Adds a result to the embedded page being filled. If none is open, one is opened at the end
	 * of the last page, or 0 before any; a page after a break starts at 0 on the other axis.
	 */
	public synchronized void append(JRObjectResult cp)
	{
    if (curDSSubReport == null)
    {
      curDSSubReport = (DSSubReport)engine.getRecycler().recycleADSObject(DSTemplatible.SUB_REPORT);
      curDSSubReport.setSubIdx(getSubIdx());
      curDSSubReport.setTemplate(getTemplate());
      curDSSubReport.setTemplateIndex((short) (((JRObjectTemplate)getTemplate()).getTemplateIndex()));
      curDSSubReport.setX(getX());
      curDSSubReport.setWidth(getWidth());
      curDSSubReport.setHeight(0);
      if (curEndXYEmb > 0)
      {
        if (porien)
          curDSSubReport.setX(0);
        else
          curDSSubReport.setY(0);
      }
      if (curEndXYEmb == -1)
        curEndXYEmb = 0;
      if (porien)
        curDSSubReport.setStartXPos(curEndXYEmb);
      else
        curDSSubReport.setStartYPos(curEndXYEmb);
    }
    curDSSubReport.add(cp);
    embedded = true;
  }

	public synchronized void append(JRObjectResult cp, int dsLen, boolean embedInSub)
	{
    append(cp);

		// For a visible result not embedded in a nested subreport, the page height grows to reach
		// the result's bottom relative to the page start, capped at dsLen. For example, page start
		// 500, height 100 and a result at y 620 with height 40 give 160.
		if (cp instanceof JRVisiableResult && !embedInSub)
    {
      int hei = Math.max(curDSSubReport.getHeight(), ((JRVisiableResult)cp).getY() - curDSSubReport.getStartYPos());
      curDSSubReport.setHeight(hei + ((JRVisiableResult)cp).getHeight());
      curDSSubReport.setHeight(Math.min(curDSSubReport.getHeight(), dsLen));
    }
  }

  /**
   * Ends embedded paging. The last page, or this itself when there is at most one, is raised to
   * minH, and the end offset moves by the difference. This height then becomes that end offset,
   * and each page gets the page count and the first record.
   */
  public void finish(int minH)
  {
    JRObjectResult chl = null;
    int suz = subPages.size();
    try
    {
      chl = suz > 1 ? (DSSubReport)subPages.elementAt(suz-1) : this;
      int hight = ((JRVisiableResult)chl).getHeight();
      if (hight < minH)
      {
        ((JRVisiableResult)chl).setHeight(minH);
        curEndXYEmb = curEndXYEmb + minH - hight;
      }
    }
    catch(Exception ex) {}
    setHeight(curEndXYEmb);
    for (int i = 0; i < suz; i++)
    {
      DSSubReport sb = (DSSubReport)subPages.elementAt(i);
      sb.setTotalPageNumber(suz);
      sb.setBegRecord(getBegRecord());
    }
    if (suz > 0)
      setTotalPageNumber(suz);
  }

  /**
   * Grows the open embedded page by dsLen without passing dsBaseLen; a page must be open.
   */
  public synchronized void appendBlank(int dsLen, int dsBaseLen)
  {
    int hei = Math.min(curDSSubReport.getHeight() + dsLen, dsBaseLen);
    curDSSubReport.setHeight(hei);
	}

	/**
	 * Binds the main engine and the report panel and reads its body shapes and table; this must
	 * run before finishAddingSections.
	 */
	void setReportPanel(JReportEngine engine_, JetRptReportPanel reportPanel)
	{
		engine = engine_;
		report = reportPanel;
		geoObjs = report.getBodyObjects();
		table = report.getTable();
	}
}
