/*
 * Lays report sections out onto pages and sends the finished page pieces to the communicator. The
 * engine first calls beforePageBreaking, then initFormulas and setRecord, then the add*ToStream
 * methods in report order, and finally finishPageBreaking. As sections arrive, curYPos and curXPos
 * track the fill position on the page. Each section is placed, split across pages or moved to a
 * new page. At each break, page footers, the table and shapes are written (or were written
 * already), the communicator breaks the page, and the new page gets page headers, repeated group
 * headers and continuing underlay sections. The class also evaluates section formulas against a
 * separate calculating record, keeps groups together, tiles detail sections, and notes which pages
 * each security grant may see; makePageACL turns those notes into a page access list.
 */
package jet.rptengine;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbBit;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.datastream.DSColumn;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubStream;
import jet.datastream.DSTable;
import jet.datastream.DSTemplatible;
import jet.exception.UserException;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptColumn;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptTable;
import jet.security.PageACL;

class JPageBreaker
{
	/**
	 * Report template being paged, taken from the engine in beforePageBreaking along with the
	 * communicator that receives every page piece.
	 */
	private JetRptReportPanel report;
	private JCommunicator communicator;
	private JReportEngine rptEngine;

	/**
	 * Maps a section template to the Vector of formulas it needs. It is set only by initFormulas;
	 * while it is null, calculate(section, record) does nothing and returns false.
	 */
	private Hashtable sectionQ;
	/**
	 * Number of the page being filled, counting from 1. It is incremented only in
	 * addHeadersToStream and stays 0 until the first page is opened.
	 */
	private transient int realPageNum;
	/**
	 * True while report header sections are being placed. Page headers and page footers are
	 * skipped then, and the full pageHeight is treated as usable.
	 */
	private transient boolean bAddingReportHeader;
	/**
	 * True while a page header or footer is being built. getAvailableArea then answers with the
	 * full page height instead of the body height.
	 */
	private transient boolean bAddingPageFH = false;
	/**
	 * True when no body section has been placed on the current page since the last break. Many
	 * decisions depend on it, such as not breaking again on an empty page and throwing when a
	 * section cannot fit even on a blank page.
	 */
	private transient boolean bBlankPage;
	/**
	 * Page on which group headers were last repeated, so that repetition happens at most once per
	 * page.
	 */
	private transient int pageNumRepeatGH = 0;
	/**
	 * Current data record, supplied by setRecord. It is read for its index and its cells, while
	 * formula results are written into calculatingRecord.
	 */
	private transient Record record;
	/**
	 * Record created from the data model in initFormulas. It is moved to the current record's
	 * index before formulas run, and each formula writes its result into it.
	 */
	private transient Record calculatingRecord;

	/**
	 * Last page piece appended to the stream. Its record is the one used to calculate page footer
	 * formulas.
	 */
	private transient DSSection lastSectionInPage = null;

	// initialized in beforePageBreaking
	private transient Vector pageHeaders;
	/**
	 * Page header and footer templates, read once from the report page in beforePageBreaking.
	 */
	private transient Vector pageFooters;
	/**
	 * Body shapes that have not started on any page yet, or that ended on an earlier page.
	 * geoObjsInUse holds shapes that started on an earlier page and still continue. addGeoObjects
	 * moves shapes between the two.
	 */
	private transient Vector geoObjsNoUse = null;
	private transient Vector geoObjsInUse = null;
	/**
	 * Pieces appended to the current page, in order. Their positions are used as top and bottom
	 * attach indexes for the table and shapes, so the vector must be cleared at every page break.
	 */
	private transient Vector secInCurPage = null;

	/**
	 * Next free y on the page. maxYPos is the lowest y body sections may use, which is page height
	 * minus the visible static page footers. It can be raised for one page when formula-driven
	 * footers turn out smaller; oriMaxYPos keeps the normal limit so it can be restored.
	 */
	private transient int curYPos;
	private transient int maxXPos;
	private transient int maxYPos;
	private transient int oriMaxYPos;

	/**
	 * Full page height in units, used for report header pages, footer placement and splitting
	 * underlays.
	 */
	private transient int pageHeight;
	/**
	 * Horizontal position used only by tiled detail sections. startYPos is the top of the current
	 * tile block, or -1 when no block is open.
	 */
	private transient int curXPos;
	private transient int startYPos;
	/**
	 * Widest tile in the current vertical tile column. maxHeight is the tallest tile in the
	 * current horizontal tile row.
	 */
	private transient int maxWidth;
	private transient int maxHeight;

	/**
	 * Read from the TileHorizontal property when a tile block opens. When true, tiles fill rows
	 * left to right and wrap downward; when false, they fill columns top to bottom and wrap
	 * across.
	 */
	private transient boolean isTilingHorizontal;

	/**
	 * Last tiled section that overflowed and forced a new column or page. If the same section
	 * overflows again on a blank page, it cannot fit at all and an exception is thrown.
	 */
	private transient DSSection breakSection;
	/**
	 * Tiled detail pieces waiting for finishTilingDetail to give them their final x and y.
	 */
	private transient Vector tilingSections;
	/**
	 * Underlay sections placed without moving curYPos. Their sibling and descendant sections must
	 * start below them.
	 */
	private transient Vector underlaySections; // type JDSSection
	/**
	 * Underlay sections split across pages that still have content for later pages. afterPageBreak
	 * continues them.
	 */
	private transient Vector crossPageUnderlaySections;
	/**
	 * Underlay sections on the current page, mapped to the y of their bottom edge on this page.
	 * The map is cleared in beforePageBreak.
	 */
	private transient Hashtable curPageUnderlaySections; // JDSSection -> Integer(endY)

	/**
	 * Group currently kept together. Its sections are buffered in togetherSections until the
	 * group's last footer arrives, or until they are moved to a new page as a block.
	 */
	private transient JetRptGroupPanel togetherGroup = null;
	private transient Vector togetherSections = new Vector();

	/**
	 * True while togetherSections is buffering a group instead of appending to the stream.
	 */
	private transient boolean isKeepingTogether = false;
	/**
	 * Set once the report footer enters the layout. After that, table height is clipped to
	 * curYPos, and page footers after the first one reuse the last record.
	 */
	private boolean bReportFooterAdded = false;
	private boolean bLastPageFooterCalculated = false;

	/**
	 * Cleared by finishTogether. forceBreak is also cleared by every pageBreak.
	 */
	private boolean breakTogether;
	private boolean forceBreak;
	private boolean forceTogether;

	/**
	 * y on the page where the current kept-together group began.
	 */
	private int togetherY;
	
	/**
	 * True only while securityBreak runs. beforeAddSecurity and afterAddSecurity return at once
	 * while it is set, so a security break cannot start another one.
	 */
	private boolean invalidSecurity;
	/**
	 * Set when the last header or last footer of a non-cascading security group is placed. The
	 * next updateSecurity then records the current page for that group's grant, and clears the
	 * flag.
	 */
	private boolean headerfooter;
	/**
	 * Group whose Grant value applies to the pages now being filled, or null. curGroup is the last
	 * group passed to security.
	 */
	private JetRptGroupPanel securityGroup;
	private JetRptGroupPanel curGroup;
	/**
	 * Maps each security group to a table of grant string to SecurityInfo, which holds the pages
	 * that grant may see.
	 */
	private Hashtable security = new Hashtable();
	/**
	 * Pages filled while no security group was active. They are given to every grant in
	 * makePageACL.
	 */
	private SecurityInfo publicPages = new SecurityInfo("public");
	/**
	 * Tracks the group header sections that are repeated at the top of new pages.
	 */
	private GroupHeader groupHeader = new GroupHeader();
	private JetRptSection currentSec = null;
	/**
	 * Maps a page number to a report footer template that has toBottom set and started on that
	 * page. finishPageBreaking moves that footer to the bottom of the last page.
	 */
	private Hashtable bottomReportFooter = new Hashtable();

	 // some settings will cause forced page break should be processed like canCrossPage=false
	 // while filling up the page. the height value should set here.
	private int pageNumForSplit = -1;
	/**
	 * Used when a fill-whole-page section ends a page. The footers are written at once,
	 * pageNumForSplit records the page, and pageYPosForSplit records the y where the footers
	 * start. While pageNumForSplit is above 0, the next section sees no room, and pageBreak skips
	 * writing footers again.
	 */
	private int pageYPosForSplit = -1;
	
	/**
	 * The report's table, rebuilt for each page between its top-attached and bottom-attached
	 * sections.
	 */
	JetRptTable table;
	/**
	 * Set in finishPageBreaking before the last footers are written, so footers flagged
	 * SuppressInLastPage are left out of the last page.
	 */
	private boolean isFinished = false;
	private boolean hasSuppressInLastPage = false;
	
	/**
	 * Remembers the page, record index and section of the last formula calculation, so a section
	 * is not calculated again for the same record on a later page.
	 */
	int lastPage = 0;
	int lastCalRecord = -1;
	JetRptSection lastCalSec;
	
	/**
	 * Section whose formulas are being calculated. getUpdateArea reads it whenever the current
	 * page is not blank.
	 */
	private DSSection currentCalculatingDSSection = null;
	
	/**
	 * Returns realPageNum, which is 0 before the first page is opened.
	 */
	int getCurrentPageNumber()
	{
		return realPageNum;
	}
	/**
	 * initial system variables. this values will not change.
	 */
	private final void initSystemVariables()
	{
		// Fetch and modified dates are set only when the system variable has them. The same
		// timestamp feeds both the date variable and the time variable.
		JavaFormula env = rptEngine.javaFormula;
		
		env.__sys__USERNAME.set(rptEngine.getSystemVariable().getUserName());

		if(rptEngine.getSystemVariable().getFetchDate() != null) {
			env.__sys__FETCHDATE.set(rptEngine.getSystemVariable().getFetchDate().getTime());
			env.__sys__FETCHTIME.set(rptEngine.getSystemVariable().getFetchDate().getTime());
		}

		if(rptEngine.getSystemVariable().getModifiedDate() != null) {
			env.__sys__MODIFIEDDATE.set(rptEngine.getSystemVariable().getModifiedDate().getTime());
			env.__sys__MODIFIEDTIME.set(rptEngine.getSystemVariable().getModifiedDate().getTime());
		}

		// Print date comes from the first data stream, which must be a DSSubStream.
		DSSubStream src = (DSSubStream) communicator.getDataStream(0);
		env.__sys__PRINTDATE.set(src.getPrintDate().getTime());
		env.__sys__PRINTTIME.set(src.getPrintDate().getTime());

		env.__sys__PAGENUMBER.set((long)1);
	}
	
	/**
	 * Merges two ascending int arrays into one ascending array with no repeats. For example,
	 * {1,3,5} and {3,4} step through 1, then the shared 3 once, then 4; the leftover 5 is copied,
	 * giving {1,3,4,5}. Inputs that are not sorted give an unsorted result.
	 */
	private int[] merge(int[] t1, int[] t2)
	{
		int[] tmp = new int[t1.length + t2.length];
		int i = 0;
		int j = 0;
		int k = 0;
		while(i < t1.length && j < t2.length) {
			if(t1[i] == t2[j]) {
				tmp[k++] = t1[i];
				i++;
				j++;
			} else if(t1[i] < t2[j])
				tmp[k++] = t1[i++];
			else
				tmp[k++] = t2[j++];
		}
		// Once one array runs out, the rest of the other is copied. tmp was sized for the worst
		// case, so r is trimmed to the length actually filled.
		int[] r = null;
		if(i < t1.length) {
			System.arraycopy(t1, i, tmp, k, t1.length - i);
			r = new int[k + t1.length - i];
		} else {
			System.arraycopy(t2, j, tmp, k, t2.length - j);
			r = new int[k + t2.length - j];
		}
		System.arraycopy(tmp, 0, r, 0, r.length);
		return r;
	}

	/**
	 * init the break context.
	 * this method must be invoked before any getAvailablePageHeightForChildren
	 */
	void beforePageBreaking(JReportEngine rptEngine)
	{
		// Must run before any other layout call, because it sets every per-run field, including
		// the engine, the header and footer lists and the position counters.
		this.rptEngine = rptEngine;
		
		report = rptEngine.reportPanel;
		communicator = rptEngine.communicator;

		realPageNum = 0;
		bBlankPage = true;
		bAddingReportHeader = false;
		record = null;

		initSystemVariables();

		// do this only once. init page headers and footers
		pageHeaders = report.getPage().getHeaders();
		pageFooters = report.getPage().getFooters();
		
		startYPos = -1;
		curXPos = 0;
		curYPos = 0;
		pageHeight = report.getPage().getUnitPageHeight();
		maxXPos = report.getPage().getUnitPageWidth();
		maxYPos = pageHeight;
		// Only statically visible footers are subtracted here. For example, a page height of 10000
		// with visible footers of 500 and 300 gives maxYPos 9200. Footers whose visibility comes
		// from formulas are measured again later by calculatePageHeight.
		for (int i = 0; i < pageFooters.size(); i++)
		{
			JetRptFooterPanel f = (JetRptFooterPanel) pageFooters.elementAt(i);
			if(! (f.invisible.get() || f.suppressed.get())) {
				maxYPos -= f.height.getUnit();
			}
		}
		oriMaxYPos = maxYPos;
		
		underlaySections = new Vector();
		crossPageUnderlaySections = new Vector();
		curPageUnderlaySections = new Hashtable();

		//init the body objects
		geoObjsNoUse = (Vector)report.getBodyObjects().clone();
		geoObjsInUse = new Vector(geoObjsNoUse.size());
		secInCurPage = new Vector();

		table = report.getTable();

		breakSection = null;
		isTilingHorizontal = false;

		tilingSections = new Vector();
	}

	/**
	 * Returns 0 when no page footer has a formula-driven suppress, blank-suppress or invisible
	 * flag; callers treat 0 as "no adjustment". Otherwise it returns pageHeight minus the footers
	 * as they evaluate for the current record. A footer is subtracted when it is not invisible and
	 * either has children or is neither blank-suppressed nor suppressed.
	 */
	private int calculatePageHeight()
	{
		int ph = pageHeight;
		boolean calYSize = false;
		int i;
		for (i = 0; i < pageFooters.size(); i++)
		{
			JetRptFooterPanel f = (JetRptFooterPanel) pageFooters.elementAt(i);
			if(f.suppressBlankSection.isChangeByOther() || f.suppressed.isChangeByOther() || f.invisible.isChangeByOther())
				calYSize = true;
		}
		if(!calYSize) return 0;
		for (i = 0; i < pageFooters.size(); i++)
		{
			JetRptFooterPanel f = (JetRptFooterPanel) pageFooters.elementAt(i);
			if(record != null && (f.suppressBlankSection.isChangeByOther()
					|| f.suppressed.isChangeByOther()
					|| f.invisible.isChangeByOther())) {
				// A footer is built and calculated for the current record only if one of its flags
				// is formula-driven and a record exists. Otherwise its static invisible and
				// suppressed flags decide.
				try {
					JDSSection hdServer = (JDSSection) JRObjectResultCreater.createJRObjectResult(
						rptEngine, f, record, communicator.getCurPage(), this);
					this.calculate(hdServer, record);
					if((hdServer.getChildren().size() != 0 || 
						(f.suppressBlankSection.isChangeByOther() ?
							! ((JetBoolean) hdServer.getPropertyByName("SuppressBlankSection")).get() :
							! f.suppressBlankSection.get())
						&& ( f.suppressed.isChangeByOther() ?
							! ((JetBoolean) hdServer.getPropertyByName("Suppressed")).get() :
							! f.suppressed.get()))
						&& ( f.invisible.isChangeByOther() ?
							! ((JetBoolean) hdServer.getPropertyByName("Invisible")).get() :
							! f.invisible.get())
					)
						ph -= hdServer.getHeight();
				} catch (UserException ex) {
					// hidden if only formula error.
					if(! (f.invisible.get() || f.suppressed.get()))
						ph -= f.height.getUnit();
				}
			} else {
				if(! (f.invisible.get() || f.suppressed.get()))
					ph -= f.height.getUnit();
			}
		}
		return ph;
	}
	
	PageACL makePageACL() throws IOException
	{
		// The current page is recorded for the active security group before the lists are read, so
		// the page being finished is included.
		updateSecurity(securityGroup);
		// Returns null when no security group was ever seen.
		if(security.isEmpty()) return null;
		
		Enumeration root = security.elements();
		PageACL acl = new PageACL();
		while(root.hasMoreElements()) {
			Hashtable ht = (Hashtable) root.nextElement();
			Enumeration e = ht.elements();
			while(e.hasMoreElements()) {
				SecurityInfo si = (SecurityInfo) e.nextElement();
				si.merge(publicPages);
				int[] tmp = si.getPages();
				// A grant string can name several users separated by "|". Each trimmed name
				// receives the grant's pages, combined with the pages it already has.
				StringTokenizer st = new StringTokenizer(si.sid, "|");
				while(st.hasMoreTokens()) {
					int[] tmp1 = tmp;
					String user = st.nextToken().trim();
					int[] t = null;
					// For example, grant "a|b" with pages {1,2}, then grant "b" with pages {3}: b
					// first gets {1,2}, then merge({3},{1,2}) gives {1,2,3}.
					if((t = acl.get(user)) != null)
						tmp1 = merge(tmp1, t);
					acl.put(user, tmp1);
				}
			}
		}
		return acl;
	}
	
	/**
	 * Get the available height of the given page.
	 *
	 * @param pageNum the page number to calculate
	 *
	 * @return return available height. the available height for children
	 */
	public int getAvailablePageHeightForChildren(int pageNum) throws UserException
	{
		// Starts from the full page height. It subtracts each shown page header and footer, built
		// for this page number and record, and then the repeated group headers that will sit above
		// currentSec. maxSize can cap the result below that when underlay group headers are
		// involved.
		int height = pageHeight;
		// calculate header's height
		int maxSize = height;

		// if adding report header, just get normal height
		if(bAddingReportHeader)
			return pageHeight;

		// PAGENUMBER is set to the page being asked about, so header and footer formulas see it.
		// It is restored to realPageNum before returning.
		rptEngine.javaFormula.__sys__PAGENUMBER.set(pageNum);

		for(int i=0; i<pageHeaders.size(); i++) {
			JetRptHeaderPanel hd = (JetRptHeaderPanel) pageHeaders.elementAt(i);
			JDSSection hdServer = (JDSSection) JRObjectResultCreater.createJRObjectResult(
				rptEngine, hd, record, communicator.getCurPage(), this);
			if(	hd.suppressBlankSection.isChangeByOther()
				|| hd.suppressed.isChangeByOther()
				|| hd.invisible.isChangeByOther()
				|| hd.underlay.isChangeByOther())
				this.calculate(hdServer, record);
			
			hdServer.setDataStream(communicator.getDataStream(0));
			// A header reduces the height when it is not suppressed, invisible or underlay, and
			// either has children or is not blank-suppressed.
			if((hdServer.getChildren().size() != 0 ||
				( hd.suppressBlankSection.isChangeByOther() ?
					! ((JetBoolean) hdServer.getPropertyByName("SuppressBlankSection")).get() :
					! hd.suppressBlankSection.get()))
			&& ( hd.suppressed.isChangeByOther() ?
					! ((JetBoolean) hdServer.getPropertyByName("Suppressed")).get() :
					! hd.suppressed.get())
			&& (hd.invisible.isChangeByOther() ?
					!((JetBoolean) hdServer.getPropertyByName("Invisible")).get() :
					!hd.invisible.get())
			&& ( hd.underlay.isChangeByOther() ?
					! ((JetBoolean) hdServer.getPropertyByName("Underlay")).get() :
					! hd.underlay.get())
			)	height -= hdServer.getHeight();
		}

		for(int i=0; i<pageFooters.size(); i++) {
			JetRptFooterPanel f = (JetRptFooterPanel) pageFooters.elementAt(i);
			JDSSection hdServer = (JDSSection) JRObjectResultCreater.createJRObjectResult(
				rptEngine, f, record, communicator.getCurPage(), this);
			if(	f.suppressBlankSection.isChangeByOther()
				|| f.suppressed.isChangeByOther()
				|| f.invisible.isChangeByOther()
				|| f.underlay.isChangeByOther())
				this.calculate(hdServer, record);
			
			hdServer.setDataStream(communicator.getDataStream(0));
			// The grouping differs from the header test: a footer counts when it is neither
			// invisible nor underlay, and either has children or is neither blank-suppressed nor
			// suppressed.
			if((hdServer.getChildren().size() != 0 || 
				(f.suppressBlankSection.isChangeByOther() ? 
					! ((JetBoolean)hdServer.getPropertyByName("SuppressBlankSection")).get() : 
					! f.suppressBlankSection.get()) && 
				(f.suppressed.isChangeByOther() ?
					! ((JetBoolean)hdServer.getPropertyByName("Suppressed")).get() :
					! f.suppressed.get()))
			&& (	f.invisible.isChangeByOther() ? 
							! ((JetBoolean)hdServer.getPropertyByName("Invisible")).get() :
							!f.invisible.get())
			&& ( f.underlay.isChangeByOther() ? 
					! ((JetBoolean) hdServer.getPropertyByName("Underlay")).get() : 
					! f.underlay.get()) 
			)
				height -= hdServer.getHeight();
		}

		// calc group header's height
		// a group footer counts the repeated group headers only if its group repeats them while printing the footer
		boolean flag = true;
		if(currentSec instanceof JetRptGroupFooterPanel
		&& (! (currentSec.getParent() instanceof JetRptGroupPanel) || ! ((JetRptGroupPanel) currentSec.getParent()).repeatWhileGF.get()))
			flag = false;
			
		// Report header and report footer sections never reserve room for repeated group headers.
		if(flag && ! (currentSec instanceof JetRptReportHeaderPanel)
			&& ! (currentSec instanceof JetRptReportFooterPanel))
		{
			// Calculate the group header height. Must exclude which are repeating on this group.
			boolean hasGH = false; // has group header to repeat
			JetRptGroupHeaderPanel theFirstRepeatGH = null;
			// theFirstRepeatGH is the last header to repeat; the loop below stops at it. For a
			// group header at index n>0, the headers before it in its own group repeat. For a
			// group's first header, the repeat runs through the parent group's last header. For a
			// group footer, all of its own group's headers repeat. For a top-level group's first
			// header it stays null, so nothing repeats.
			if(groupHeader.hasRepeat) {
				hasGH = true;
				if(currentSec instanceof JetRptGroupHeaderPanel) {
					JetRptGroupPanel group = (JetRptGroupPanel) currentSec.getParent();
					int len = group.getHeaders().indexOf(currentSec);
					
					// calculation must exclude the GH to repeat on this group
					if(len > 0)
						theFirstRepeatGH = (JetRptGroupHeaderPanel) group.getHeaders().elementAt(len - 1);
					else if(group.getParent() instanceof JetRptGroupPanel) {
						theFirstRepeatGH = (JetRptGroupHeaderPanel)((JetRptGroupPanel) group.getParent()).getHeaders().lastElement();
					}
				} else if(currentSec instanceof JetRptGroupFooterPanel) {
					JetRptGroupPanel group = (JetRptGroupPanel) currentSec.getParent();
					theFirstRepeatGH = (JetRptGroupHeaderPanel) group.getHeaders().lastElement();
				}
			}

			if(hasGH && (! (currentSec instanceof JetRptGroupHeaderPanel)
				&& ! (currentSec instanceof JetRptGroupFooterPanel)
				|| theFirstRepeatGH != null)) {
				// calculate the height for GH to repeat
				groupHeader.repeat = false;
				for(int i=-1; ++i<groupHeader.length;) {
					JetRptGroupHeaderPanel g = groupHeader.panels[i];
					JDSSection s = groupHeader.headers[i];
					if(groupHeader.isRepeat(g, s))
					{
						// A negative siding means the header sits above this section and takes its
						// height. A positive siding only caps the result. For example, with height
						// 8000 and a 600-unit header, maxSize becomes min(maxSize, 7400).
						int siding = groupHeader.isUnderlaySiding(currentSec, g, s);
						
						// GH descends to current section will occupy height
						if(siding < 0)
							height -= s.getHeight();
						
						// if GH descends to page header or parent group header,
						// and if underlay, the maxSize must be reduced.
						else if(siding > 0) {
							maxSize = Math.min(maxSize, height - s.getHeight());
						}
					}
					
					if(theFirstRepeatGH == g)
						break;
				}
				groupHeader.repeat = true;
			}
		}
		rptEngine.javaFormula.__sys__PAGENUMBER.set(realPageNum);
		return Math.min(height, maxSize);
	}

	/**
	 * Add the page headers to this stream.
	 */
	private void addHeadersToStream() throws UserException
	{
		// The page number is increased before headers are built, so header formulas see the new
		// page. Report header pages are numbered but get no page headers.
		realPageNum ++ ;
		rptEngine.javaFormula.__sys__PAGENUMBER.set(realPageNum);

		if( ! bAddingReportHeader)
			addPageHeadersToStream();
	}
	
	/**
	 * add a page break with security info. 'isKeepingTogether' cause this break both has
	 *  page break and security break.
	 */
	void securityBreak() throws UserException
	{
		// Nothing happens on a blank page, since that page can already start the new security
		// range.
		if( ! bBlankPage) {
			/*
			* Whatever section this is, we have to break page. no matter if it is first page,
			* or security break due to group record is changed. headers and footers should be added.
			*/
			this.invalidSecurity = true;
			if(isKeepingTogether) finishTogether();
			// Checked again because finishTogether breaks the page and re-adds the buffered
			// sections. A second break happens only if those sections left content on the page.
			if( ! bBlankPage)
				this.pageBreak(null);
			this.invalidSecurity = false;
		}
		// Keep-together ends at every security break, even when the page was blank.
		isKeepingTogether = false;
	}

	private void pageBreak(JDSSection composite) throws UserException
	{
		// This applies only while the normal limit is in force and no fill-page split is pending.
		// If formula-driven footers leave a height more than 7653 units above maxYPos, the
		// composite piece is appended. If more than 12000 units then remain, maxYPos is raised to
		// that height and no break happens. With a null composite, remainingRgn stays 0 and a real
		// break follows.
		if(pageNumForSplit <= 0 && oriMaxYPos == maxYPos) {
			int ph = calculatePageHeight();	
			if(ph > maxYPos + 7653) {
				int remainingRgn = 0;
				if(composite != null) {
					addSectionToDataStream(composite);
					curYPos += composite.getHeight();
					remainingRgn = (bAddingReportHeader ? pageHeight : maxYPos) - curYPos;
				}
				if(remainingRgn > 12000) {
					oriMaxYPos = maxYPos;
					maxYPos = ph;
					return;
				}
			}
		}
		// The normal limit is restored before the footers are measured and written.
		maxYPos = oriMaxYPos;
		this.forceBreak = false;
		// update security value
		updateSecurity(securityGroup);
		// When footers were already written by the fill-whole-page handling, they are not written
		// again; only the marker is cleared.
		if(pageNumForSplit <= 0)
			beforePageBreak(composite);
		else
			pageNumForSplit = -1;
		
		secInCurPage.removeAllElements();
		
		// The communicator closes the page. afterPageBreak then opens the next one with headers
		// and continuing underlays.
		communicator.breakPage();
		
		curXPos = 0;
		curYPos = 0;
		startYPos = -1;

		bBlankPage = true;
		afterPageBreak();
	}

	private int addFootersToStream() throws UserException
	{
		// Returns the y where the footers begin. It stays pageHeight on report header pages or
		// when no footer takes room.
		int height = pageHeight;
		if( ! bAddingReportHeader) {
			// page footer formulas are calculated with the record of the last section on the page
			Record r = null;
			if(lastSectionInPage != null) {
				r = lastSectionInPage.getRecord();
				
				// Once the footers of the report footer's page have been calculated, later pages
				// re-add the last section's record to its model's buffer before reusing it.
				if(bLastPageFooterCalculated)
					r.getRecordModel().getDbBuffer().addRecord(r);
			} else
				r = rptEngine.getCurrentRecord();
				
			height = addPageFootersToStream(r);
			if(bReportFooterAdded)
				bLastPageFooterCalculated = true;
		} //end if

		// The table and shapes are left out only when there are no records and the engine
		// compresses the no-record output.
		if( ! (rptEngine.isNoRecord() && rptEngine.bCompressNoRecord)) {
			addTable();

			addGeoObjects();
		}

		return height;
	}
	
	private void addSectionToDataStream(JDSSection jds)
	{
		// Only the piece of jds that belongs to the current page is appended and remembered.
		lastSectionInPage = (DSSection) jds.getSplittedComponentInPage(realPageNum);
		communicator.append(lastSectionInPage);
		secInCurPage.addElement(lastSectionInPage);
		
		JetRptSection ts = (JetRptSection) jds.getTemplate();
		// A toBottom report footer is recorded for this page when its first piece lands here
		// (end-of-last-page marker -1). Only the first one per page is kept.
		if(ts.getObjectType() == DSTemplatible.REPORT_FOOTER_PANEL 
			&& jds.getEndYOfLastPage() == -1
			&& ((JetRptReportFooterPanel) ts).toBottom.get()
			&& bottomReportFooter.get(new Integer(realPageNum)) == null)
			bottomReportFooter.put(new Integer(realPageNum), ts);
	}

	/**
	 * add a table to this data stream
	 */
	private void addTable() throws UserException
	{
		// Builds this page's table between the pieces of its top and bottom attached sections,
		// using their positions in secInCurPage as indexes. For example, a top piece at y 100 and
		// a bottom piece at y 900 with height 200 give height 1000. After the report footer, with
		// curYPos 700, the height becomes 600.
		if(table == null) return;
		
		DSTable tb = (DSTable) JRObjectResultCreater.createJRObjectResult(rptEngine,
			table, record, communicator.getCurPage(), this);
		JetRptSection ts = (JetRptSection) table.topAttach.getObject();
		JetRptSection bs = (JetRptSection) table.bottomAttach.getObject();
		DSSection ds = null;
		JetRptSection tmp = null;

		int startX = 0;
		int startY = 0;
		int height = 0;
		for(int i=0; i<secInCurPage.size(); i++) {
			ds = (DSSection) secInCurPage.elementAt(i);
			tmp = (JetRptSection) ds.getTemplate();

			if(tmp == ts) {
				tb.setTopAttachIndex(i);
				Rectangle r = ds.getUnitBounds();
				startX = r.x;
				startY = r.y;
				continue;
			} else if(tmp == bs) {
				tb.setBottomAttachIndex(i);
				Rectangle r = ds.getUnitBounds();
				height = r.y + r.height - startY;
				if(bReportFooterAdded) {
					height = Math.min(height, curYPos - startY);
				}
				break;
			}
		}

		// When the bottom section is not on this page, height stays 0 and no table is drawn.
		if(height <= 0) return;

		Vector cols = tb.getChildren();
		int span = 0;
		// Columns are laid out left to right at their template widths. A total width of 0 leaves
		// the table out.
		for(int i=0; i<cols.size(); i++) {
			DSColumn col = (DSColumn) cols.elementAt(i);
			JetRptColumn rc = (JetRptColumn) col.getTemplate();
			col.setWidth(rc.width.getUnit());
			col.setHeight(height);
			col.setX(span);
			span += rc.width.getUnit();
		}

		if(span > 0) {
			tb.setX(startX);
			tb.setY(startY);
			tb.setHeight(height);
			tb.setWidth(span);
			communicator.append(tb);
		}
	}

	/**
	 * Works like addSectionToStream and also flags the report footer. When a section is statically
	 * suppressed, pending tiles are still laid out, and if it was the last footer of the
	 * kept-together group, the buffered group is flushed.
	 */
	void addSectionToStreamOut(JetRptSection s) throws UserException
	{
		currentSec = s;
		bAddingPageFH = false;
		
		if(s.getObjectType() == DSTemplatible.REPORT_FOOTER_PANEL)
			bReportFooterAdded = true;
				
		if(	(! s.suppressed.isChangeByOther() && s.suppressed.get()) ||
			(rptEngine.isNoRecord()
			&& ! s.suppressedIfNoRecords.isChangeByOther()
			&& s.suppressedIfNoRecords.get())) {
			// Formulas of a statically suppressed section still run before it is dropped.
			this.calculate(s, record);
			
			if(tilingSections.size() > 0) {
				finishTilingDetail();
			}

			if(isKeepingTogether && s instanceof JetRptGroupFooterPanel) {
				JetRptGroupPanel g = (JetRptGroupPanel) ((JetRptGroupFooterPanel) s).getParent();
				
				if(togetherGroup == g && g.getFooters().lastElement() == s) {
					finishTogether_normal();
				}
			}

			return;
		}

		JDSSection jds = (JDSSection) JRObjectResultCreater.createJRObjectResult(rptEngine,
			s, record, communicator.getCurPage(), this);
		jds.setDataStream(communicator.getDataStream(0));

		addDSSectionToStream(jds);
		
		// Group header sections are registered so they can be repeated at the top of later pages.
		if(s instanceof JetRptGroupHeaderPanel)
			groupHeader.put((JetRptGroupHeaderPanel) s, jds);
	}
	
	void afterAddSecurity(JetRptSection s) throws UserException
	{
		// Does nothing while a security break is running, or when no security group is active.
		if(this.invalidSecurity || securityGroup == null) return;
		
		JetRptGroupPanel g = (JetRptGroupPanel)s.getParent();
		
		if(g == securityGroup) {
			// A page breaks after the last header of a non-cascading security group, or after the
			// last footer of the security group. headerfooter makes updateSecurity record that
			// page.
			if((! securityGroup.cascade.get()
					&& (s instanceof JetRptGroupHeaderPanel)
					&& g.getHeaders().lastElement().equals(s))
				|| ((s instanceof JetRptGroupFooterPanel)
					&& g.getFooters().lastElement().equals(s))) {
				headerfooter = true;
				securityBreak();
			}
		}
				
		// The report footer ends every security range.
		if(s instanceof JetRptReportFooterPanel && securityGroup != null)
			securityGroup = null;
	}
	
	private void finishTogether_normal() throws UserException
	{
		// State is copied and reset before the sections are re-added, so they go straight to the
		// stream and do not land in the buffer again. They were already positioned on this page.
		Vector cp = (Vector) togetherSections.clone();
		togetherGroup = null;
		isKeepingTogether = false;
		togetherSections.removeAllElements();
		
		for(int i=0; i<cp.size(); i++) {
			addSectionToDataStream((JDSSection) cp.elementAt(i));
		}
		
		bBlankPage = false;
	}

	/**
	 * Runs after the report header sections. Page headers are built, calculated and stacked below
	 * curYPos; suppressed headers and empty blank-suppressed ones are skipped, and underlay and
	 * invisible ones take no height.
	 */
	void afterAddReportHeader() throws UserException
	{
		Vector tmp = new Vector();
		for (int i = 0; i < pageHeaders.size(); i++)
		{
			JetRptHeaderPanel ph = (JetRptHeaderPanel) pageHeaders.elementAt(i);
			bAddingPageFH = true;
			if( (! ph.suppressed.isChangeByOther() && ph.suppressed.get() ) ||
				(rptEngine.isNoRecord() && ! ph.suppressedIfNoRecords.isChangeByOther()
				&& ph.suppressedIfNoRecords.get()) ) {
				this.calculate(ph, record);
			} else {
				JDSSection jds = (JDSSection) JRObjectResultCreater.createJRObjectResult(
					rptEngine, ph, record, communicator.getCurPage(), this);
				this.calculate(jds, record);
				jds.setDataStream(communicator.getDataStream(0));
				if(((JetBoolean)jds.getPropertyByName("Suppressed")).get()
				|| jds.getChildren().size() == 0 && ((JetBoolean)jds.getPropertyByName("SuppressBlankSection")).get())
					continue;
				jds.setY(curYPos);
				if(!((JetBoolean) jds.getPropertyByName("Invisible")).get()
				&& ! ((JetBoolean)jds.getPropertyByName("Underlay")).get()) {
					curYPos += jds.getHeight();
				}
				tmp.addElement(jds);
			}
		}
		
		// Headers are added only if they leave room for the body. Otherwise they are dropped, the
		// page is closed, and afterPageBreak opens a new page with normal headers.
		if(curYPos < maxYPos) {
			for(int i=0; i<tmp.size(); i++) {
				addSectionToDataStream((JDSSection) tmp.elementAt(i));
			}
			bAddingReportHeader = false;
		} else {
			if(pageNumForSplit <= 0)
				beforePageBreak(null);
			else {
				pageNumForSplit = -1;
				secInCurPage.removeAllElements();
			}

			communicator.breakPage();
			
			curYPos = 0;
			bBlankPage = true;
			bAddingReportHeader = false;
			afterPageBreak();	
		}
	}

	/**
	 * Returns {page count, height, flag} for a formula update of currentCalculatingDSSection. It
	 * returns {1,0,0} on a blank page, or when the section can cross pages, is not on a new page,
	 * and no keep-together applies. In every other case it measures the real space.
	 */
	public int[] getUpdateArea(int currentPage) throws UserException
	{
		int[] rt = new int[3];
		rt[0] = 1;
		rt[1] = 0;
		rt[2] = 0;

		if(bBlankPage)
			// any update is allowed if page is blank
			return rt;

		JetRptSection s = (JetRptSection) currentCalculatingDSSection.getTemplate();
		boolean canCross = s.canCrossPage.isChangeByOther() ?
			 ((JetBoolean) currentCalculatingDSSection.getPropertyByName("CanCrossPage")).get() :
			 s.canCrossPage.get();
		boolean onNewPage = s.onNewPage.isChangeByOther() ?
			((JetBoolean) currentCalculatingDSSection.getPropertyByName("OnNewPage")).get() : 
			s.onNewPage.get();
		boolean keepTogether = false;
		if(s instanceof JetRptGroupHeaderPanel) {
			JetRptGroupPanel g = (JetRptGroupPanel) s.getParent();
			keepTogether = ((JetBoolean) g.nameToProperty("KeepGroupTogether")).get()
				&& (g.getHeaders().firstElement().equals(s));
		}

		if( (canCross || isKeepingTogether) && ! onNewPage) {
			if( ! isKeepingTogether && ! keepTogether)
				return rt;

			int[] tmp = getAvailableArea(currentPage);
			tmp[0] = 1;
			tmp[2] = 1;
			if(keepTogether)
				return tmp;

			// The heights of sections already buffered for the kept-together group are subtracted.
			// While the space is not positive, following pages are added. tmp[2] becomes 0 when
			// the deficit was negative before a page was added. For example, 3000 available minus
			// 5000 buffered gives -2000; a 9000 page then gives {2,7000,0}.
			Vector temp = (Vector) togetherSections.clone();
			for(int i=0; i<temp.size(); i++)
				tmp[1] -= ((JDSSection) temp.elementAt(i)).getHeight();
					
			int[] tmpRt = new int[3];
			while(tmp[1] <= 0) {
				tmpRt = getAvailableArea(currentPage + tmp[0]);
				tmp[0]++;
				if(tmp[1] < 0)
					tmp[2] = 0;
				else
					tmp[2] = 1;
				tmp[1] += tmpRt[1];
			}
			if(canCross || tmp[2] > 0) return tmp;

			// must validate that the ending paged to update should be able to fill
			// the rest page of a detail panel, but that calculation needs to
			// know the record/detail panel to calculate...so here, just add one page.
			tmpRt = getAvailableArea(currentPage + tmp[0]);
			tmp[0]++;
			tmp[2] = 1;
			tmp[1] = tmpRt[1];
			return tmp;
		}

		int[] tmp = getAvailableArea(currentPage);
		tmp[0] = 1;
		tmp[2] = 1;
		return tmp;
	}

	void finishPageBreaking() throws UserException
	{
		// The communicator is told this is the last page before the remaining underlays and
		// footers are added.
		communicator.lastPage();
		
		// Runs until no cross-page underlay is left. A section whose placement throws is dropped
		// from the list, so the loop moves on.
		for(int size=crossPageUnderlaySections.size(); size>0; size=crossPageUnderlaySections.size()) {
			JDSSection pending = (JDSSection) crossPageUnderlaySections.elementAt(0);
			try {
				addDSSectionToStream(pending);
			} catch (Exception e) {
				crossPageUnderlaySections.removeElement(pending);
			}
			
		}
		
		isFinished = true;
		// if current page is blank, just remove it
		if(bBlankPage && realPageNum > 1)
			communicator.removeBlankPage();
		else {
			// Footers are written here unless the fill-page handling already wrote them. In that
			// case the stored footer y is shifted by checkSuppLastPage when some footer is
			// SuppressInLastPage.
			if(pageNumForSplit <= 0)
				pageYPosForSplit = addFootersToStream();
			else if(hasSuppressInLastPage)
				pageYPosForSplit += communicator.checkSuppLastPage(); // if last page is blank and ReportFooter there may be suppressed 
				
			// A toBottom report footer that started on this last page is moved down to the footer
			// y.
			if(bottomReportFooter.get(new Integer(realPageNum)) != null)
				communicator.RFToBottom(pageYPosForSplit, (JetRptSection) bottomReportFooter.get(new Integer(realPageNum)));
			communicator.breakPage();
		}

		this.communicator.finish();
	}

	/**
	 * Holds no state; beforePageBreaking sets everything up.
	 */
	public JPageBreaker()
	{
	}

	/**
	 * calculate this formula right now using current record
	 */
	void calculate(JetRptFormula f)
	{
		// Moves calculatingRecord to the current record's index and runs one formula there.
		// RECORDNUMBER counts from 1, or is 0 when the report has no records. record and
		// calculatingRecord must already be set.
		int ridx = record.getRecordIndex();
		calculatingRecord.setRecordIndex(ridx);
		calculatingRecord.refresh(false);
			
		final JavaFormula fent = rptEngine.javaFormula;
		// The formula environment belongs to the engine, so setting the environment and running
		// the formula are locked together.
		synchronized(fent) {
			rptEngine.javaFormula.setEnvironment(calculatingRecord);
			if(rptEngine.isNoRecord())
				rptEngine.javaFormula.__sys__RECORDNUMBER.set((long)0);
			else
				rptEngine.javaFormula.__sys__RECORDNUMBER.set(ridx+1);
			f.exec(rptEngine.javaFormula);
			calculatingRecord.update(f.getColDesc());
		}
	}
	
	private void afterPageBreak() throws UserException
	{
		// Headers come first, so continuing underlays begin below them.
		addHeadersToStream();
		// continue underlay sections that cross pages on the new page
		for(int i=0; i < crossPageUnderlaySections.size(); i++) {
			JDSSection jds = (JDSSection) crossPageUnderlaySections.elementAt(i);
			boolean isRH = jds.getTemplate() instanceof JetRptReportHeaderPanel;
			// What remains is the full height if the section never showed on a page, or the height
			// minus the part already shown. Report header underlays start at the page top. For
			// example, height 12000 with 9000 shown leaves 3000; with curYPos 800 and maxYPos 9000
			// it fits, and its bottom is recorded as 3800.
			int remainingSize = jds.getHeight() - (jds.getEndYOfLastPage() == -1 ? 0 : jds.getEndYOfLastPage());
			int tmpY = isRH ? 0 : curYPos;
			if(remainingSize <= maxYPos - tmpY) {
				if(jds.getEndYOfLastPage() != -1)
					jds.split(realPageNum, pageHeight - curYPos, false);
				curPageUnderlaySections.put(jds, new Integer(tmpY + remainingSize));
			} else
				jds.split(realPageNum, pageHeight - curYPos, false);
				
			((DSSection) jds.getSplittedComponentInPage(realPageNum)).setY(curYPos);
			addSectionToDataStream(jds);
		}
		// Underlays that end on this page are removed from the cross-page list only after the
		// loop, so the loop's indexes stay valid.
		for(Enumeration e = curPageUnderlaySections.keys(); e.hasMoreElements();)
			crossPageUnderlaySections.removeElement(e.nextElement());
	}
	
	/**
	 * Entry point for ordinary sections. Statically suppressed ones only run their formulas. All
	 * others are built for the current page and record, bound to the first data stream, and laid
	 * out.
	 */
	void addSectionToStream(JetRptSection s) throws UserException
	{
		currentSec = s;
		bAddingPageFH = false;
		
		if(	(! s.suppressed.isChangeByOther() && s.suppressed.get() ) ||
			(rptEngine.isNoRecord()
			&& ! s.suppressedIfNoRecords.isChangeByOther()
			&& s.suppressedIfNoRecords.get()) ) {
			this.calculate(s, record);
			return;
		}

		JDSSection jds = (JDSSection) JRObjectResultCreater.createJRObjectResult(rptEngine,
			s, record, communicator.getCurPage(), this);
		jds.setDataStream(communicator.getDataStream(0));

		addDSSectionToStream(jds);
	}

	/**
	 * Add this component to communicator, split if necessary.
	 * @throws UserException if the section is too large to hold on a page.
	 */
	private void addDSSectionToStream(JDSSection jds) throws UserException
	{
		addDSSectionToStream(jds, false);
	}
	/**
	 * Places one section. It may repeat group headers, trigger a security break, break for
	 * OnNewPage, split the section, tile it or buffer it for keep-together. Many paths break the
	 * page and call this method again with the same section, which then lands on the new page.
	 * inTogether is true when buffered sections are being re-added, so keep-together is not
	 * started again.
	 */
	private void addDSSectionToStream(JDSSection breakSection, boolean inTogether) throws UserException
	{
		JetRptSection s = (JetRptSection) breakSection.getTemplate();
		boolean flag = true;
		
		// a group footer repeats the group headers only if its group repeats them while printing the footer
		if( s instanceof JetRptGroupFooterPanel
		&& (! (s.getParent() instanceof JetRptGroupPanel) || ! ((JetRptGroupPanel) s.getParent()).repeatWhileGF.get()) )
			flag = false;
		// On the first section of a fresh page, and once per page, group headers are repeated
		// above it. Which headers repeat is chosen the same way as in
		// getAvailablePageHeightForChildren.
		if(bBlankPage && pageNumRepeatGH != realPageNum && flag
			&& ! (s instanceof JetRptReportHeaderPanel)
			&& ! (s instanceof JetRptReportFooterPanel)) {
			pageNumRepeatGH = realPageNum;
			
			// Calculate the group header height. Must exclude which are repeating on this group.
			boolean hasGH = false; // has group header to repeat
			JetRptGroupHeaderPanel theFirstRepeatGH = null;
			if(groupHeader.hasRepeat) {
				hasGH = true;
				if(s instanceof JetRptGroupHeaderPanel) {
					JetRptGroupPanel group = (JetRptGroupPanel) s.getParent();
					int len = group.getHeaders().indexOf(s);
					
					// repeating group should exclude the GH to repeat on this group
					if(len > 0)
						theFirstRepeatGH = (JetRptGroupHeaderPanel) group.getHeaders().elementAt(len - 1);
					else if(group.getParent() instanceof JetRptGroupPanel) {
						theFirstRepeatGH = (JetRptGroupHeaderPanel)((JetRptGroupPanel) group.getParent()).getHeaders().lastElement();
					}
				} else if(s instanceof JetRptGroupFooterPanel) {
					JetRptGroupPanel group = (JetRptGroupPanel) s.getParent();
					theFirstRepeatGH = (JetRptGroupHeaderPanel) group.getHeaders().lastElement();
				}
			}

			// Headers are repeated only if they fit above maxYPos. Clones are placed, so the
			// registered header sections are not moved. Underlay clones take no height and mark
			// where their related sections must start.
			if(hasGH && curYPos + groupHeader.getHeight(theFirstRepeatGH) < maxYPos
					&& (! (s instanceof JetRptGroupHeaderPanel) && ! (s instanceof JetRptGroupFooterPanel)
						|| theFirstRepeatGH != null)) {
				groupHeader.repeat = false;
				groupHeader.top = curYPos;
				for(int i=-1; ++i<groupHeader.length; ) {
					JetRptGroupHeaderPanel g = groupHeader.panels[i];
					JDSSection h = groupHeader.headers[i];
					
					if(groupHeader.isRepeat(g, h)) {
						JDSSection h1 = (JDSSection) h.clone();
						h1.setY(curYPos);
						if(!groupHeader.isUnderlay(g, h1))
							curYPos += h1.getHeight();
						else {
							curPageUnderlaySections.put(h1, new Integer(curYPos + h1.getHeight()));
							if(!underlaySections.contains(h1))
								underlaySections.addElement(h1);
						}
						addSectionToDataStream(h1);
					}
					
					if(theFirstRepeatGH == g)
						break;
				}
				groupHeader.repeat = true;
			}
		}

		// execute breaking security breaking
		beforeAddSecurity(s);
		
		// Sections whose formulas depend on the page are calculated now, so their values reflect
		// the page they land on.
		if( ! breakSection.isCalculated()
			&& breakSection.isControlByPage(sectionQ)) {
			calculate(breakSection, breakSection.getRecord());
		}
		boolean suppress = s.suppressed.isChangeByOther() ?
			((JetBoolean)breakSection.getPropertyByName("Suppressed")).get() :
			s.suppressed.get();
		boolean blankSec = s.suppressBlankSection.isChangeByOther() ?
			((JetBoolean) breakSection.getPropertyByName("SuppressBlankSection")).get() : 
			s.suppressBlankSection.get();
		// a blank section with SuppressBlankSection set is handled like a suppressed one
		suppress = suppress || (blankSec && breakSection.getChildren().size() == 0);

		boolean invisible = s.invisible.isChangeByOther() ? 
				((JetBoolean)breakSection.getPropertyByName("Invisible")).get() : 
				s.invisible.get();
		int heightOfSection = 0;
		if(! suppress && ! invisible) {
			// If a related underlay is still waiting to continue on a later page, the page breaks
			// and the section is placed again. Otherwise the section starts below the underlay's
			// bottom, and the underlay is released.
			if(underlaySections.size() > 0) {
				// a section related to an underlay section on this page starts below the underlay's bottom
				Vector cp = (Vector) underlaySections.clone();
				for(int i = 0; i < cp.size(); i++) {
					JDSSection tmp = (JDSSection) cp.elementAt(i);
					if(tmp.isSibling(breakSection) || tmp.isDescendant(breakSection)) {
						if(! curPageUnderlaySections.containsKey(tmp)) {
							pageBreak(null);
							addDSSectionToStream(breakSection);
							return;
						}
						
						// when ancestor's height change for any reason, the descendant's underlay area will be redefined
						curYPos = Math.max(curYPos, ((Integer) curPageUnderlaySections.get(tmp)).intValue());
						curPageUnderlaySections.remove(tmp);
						underlaySections.removeElement(tmp);
					}
				}
			}
			
			boolean onnew = s.onNewPage.isChangeByOther() ?
				((JetBoolean) breakSection.getPropertyByName("OnNewPage")).get() :
				s.onNewPage.get();

			// hasOnNewPage stops a second break when the section is placed again on the new, blank
			// page.
			if(onnew && ! bBlankPage && ! breakSection.hasOnNewPage) {
				//form feed must be added before any sub exception occur
				if(this.isKeepingTogether)
					this.pauseTogether();

				pageBreak(null);
				breakSection.hasOnNewPage = true;
				addDSSectionToStream(breakSection);
				return;
			}

			// Height still to place: the full height, or the rest after earlier pages. For
			// example, height 5000 with 3000 shown leaves 2000.
			heightOfSection = breakSection.getHeight()
				- (breakSection.getEndYOfLastPage() == -1 ? 0 : breakSection.getEndYOfLastPage());
		}
		
		// if the oriMaxYPos != maxYPos, the breaker already called pageBreak(composite) previous
		if(maxYPos > oriMaxYPos && pageNumForSplit <= 0) {
			// While a raised limit is in force, it is lowered if the footers now evaluate larger.
			int ph = calculatePageHeight();
			if(ph < maxYPos && ph != 0)
				maxYPos = ph;
		}
		
		// Report header pages have no page footers, so their whole height is usable.
		int remainingRgn = (bAddingReportHeader ? pageHeight : maxYPos) - curYPos;
		
		// After fill-whole-page footers are written, the page has no room, which forces the break
		// path.
		if(pageNumForSplit > 0) remainingRgn = 0;
		
		JetRptSection servers = (JetRptSection) breakSection.getTemplate();
		boolean underlay = servers.underlay.isChangeByOther()
			? ((JetBoolean)breakSection.getPropertyByName("Underlay")).get() : servers.underlay.get();
		boolean fillPage = servers.fillWholePage.isChangeByOther()
				? ((JetBoolean) breakSection.getPropertyByName("FillWholePage")).get() : servers.fillWholePage.get();
		boolean isTiling = (servers.getObjectType() == DSTemplatible.DETAIL_PANEL)
			&& (((JetRptDetailPanel) servers).tileDetail.isChangeByOther()
					? ((JetBoolean) breakSection.getPropertyByName("TileDetailSection")).get()
					: ((JetRptDetailPanel) servers).tileDetail.get());

		// land section. but for land detail panel need not break because it could
		// drop to other pages
		if( ! isTiling && tilingSections.size() > 0) {
			// A non-tiled section closes an open tile block. A tiled, unsuppressed section opens a
			// block at curYPos when none is open.
			finishTilingDetail();
		} else if(isTiling && ! suppress && startYPos == -1) {
			this.maxWidth = 0;
			this.maxHeight = 0;
			this.startYPos = curYPos;
			this.isTilingHorizontal =
					((JetBoolean) breakSection.getPropertyByName("TileHorizontal")).get();
		}

		// Keep-together starts at the first header of a KeepGroupTogether group, but not on a
		// blank page or while re-adding buffered sections.
		if(! inTogether && ! isKeepingTogether && ! bBlankPage
			&& servers instanceof JetRptGroupHeaderPanel) {
			// if current block needs keep together and this is the first page of
			// group hearder, remember the group and start keep together.
			JetRptGroupPanel g = (JetRptGroupPanel) servers.getParent();
			if(((JetBoolean) g.nameToProperty("KeepGroupTogether")).get()
					&& (g.getHeaders().firstElement().equals(servers))) {
				isKeepingTogether = true;
				togetherGroup = g;
				togetherY = curYPos;
			}
		}

		
		// Before treating the section as too big, the footers are measured again. For example, if
		// maxYPos is 9000 and they allow 9500, the limit rises and remainingRgn grows by 500.
		if(oriMaxYPos == maxYPos
			&& heightOfSection > remainingRgn
			&& pageNumForSplit <= 0) {
			int ph = calculatePageHeight();
			if(ph > maxYPos) {
				oriMaxYPos = maxYPos;
				maxYPos = ph;
				remainingRgn += maxYPos - oriMaxYPos;	
			}
		}
		
		if(heightOfSection > remainingRgn) { // jds in current page is too big
			// A kept-together group moves as a block to the next page through pauseTogether. The
			// exception is vertical tiling with tiles already buffered, which still breaks on its
			// own.
			if(isKeepingTogether) {
				togetherSections.addElement(breakSection);
				if(isTiling && ! isTilingHorizontal && tilingSections.size() != 0) {
					// cannot apply keep together, this section will still cause forced breaking
				} else {
					pauseTogether();
					return;
				}
			}

			// do not mix tiling land & tiling vertical on same page.
			if(isTiling) {
				if(this.breakSection == breakSection) {
					if( bBlankPage) {
						throw new UserException(JResource.getMessage("ENG_USER_EXP_PAGEBREAKER"));
					} else if( ! isTilingHorizontal)
						maxWidth = Math.max(breakSection.getWidth(), maxWidth);
				}

				// In vertical tiling, a new column starts at startYPos if the section still fits
				// across. Otherwise the tiles are laid out and the page breaks.
				if( ! isTilingHorizontal &&
					curXPos + breakSection.getWidth() <= maxXPos) {
					// the page is filled by detail panel, but it is a new one
					this.breakSection = breakSection;
					curXPos += maxWidth;
					curYPos = startYPos;
					maxWidth = 0;
					if(isKeepingTogether)
						togetherSections.removeElement(breakSection);
					addDSSectionToStream(breakSection);
				} else {
					if(isKeepingTogether) { 
						pauseTogether();
					} else {
						this.breakSection = breakSection;
						//if tiling go break here, make CurY be correct
						finishTilingDetail();
						//or break
						pageBreak(null);
						addDSSectionToStream(breakSection);
					}
				}
				return;
			} else if( ! bBlankPage
				&& breakSection.getEndYOfLastPage() == -1
				&& ((servers.canCrossPage.isChangeByOther()
					? ! ((JetBoolean) breakSection.getPropertyByName("CanCrossPage")).get()
					: ! servers.canCrossPage.get())
					|| remainingRgn <= 0)) {
				// remainingRgn <= 0 indicate fillPage & canCrossPage is true
				// if this section is not in blank page, just break it.
				pageBreak(null);
				// A section not yet started that cannot cross pages, or that has no room left,
				// moves whole to a new page and is placed again.
				addDSSectionToStream(breakSection);
			} else { // is not a detail, split the composite section to the rest page
				// Otherwise the part that fits is split off for this page. If splitting fails on a
				// page with content, for a section not yet started, the page just breaks. The same
				// failure on a blank page, or for a section already started, is rethrown.
				boolean needBreak = false;
				try {
					breakSection.split(realPageNum, remainingRgn, false);
				} catch(UserException e) {
					// if current page is not blank page, it will drop to
					// next page in breakPage().
					if(bBlankPage || breakSection.getEndYOfLastPage() != -1) {
						throw e;
					} else { // fail to split while not filling up the page, it means, we
						// don't need break this page. just break it.
						needBreak = true;
					}
				}
				((DSSection) breakSection.getSplittedComponentInPage(realPageNum)).setY(curYPos);
				// Underlay pieces are appended now and tracked as cross-page, so afterPageBreak
				// continues them without breaking here. Other sections append this page's piece
				// through pageBreak(breakSection), and are then placed again for the rest.
				if(underlay) {
					addSectionToDataStream(breakSection);
					crossPageUnderlaySections.addElement(breakSection);
					underlaySections.addElement(breakSection);
				} else {
					if(needBreak) {
						needBreak = false;
						pageBreak(null);
					} else
						pageBreak(breakSection);
					addDSSectionToStream(breakSection);
				}
			}
		} else if( ! suppress) { // normal section, but can force a new page
			// Invisible tiles are still buffered so they keep their order in the stream.
			if(invisible) {
				// only land needed
				if(isTiling)
					tilingSections.addElement(breakSection);
			} else {
				if(isTiling) {
					// Horizontal tiles wrap to a new row when the width is exceeded; a row is as
					// tall as its tallest tile. For example, with maxXPos 8000, curXPos 6000 and
					// width 2500, x resets and y moves down by maxHeight.
					if(isTilingHorizontal) {
						// must use tilingSections.size() != 0, not isTiling
						// because other sections may be included
						if(curXPos + breakSection.getWidth() > maxXPos) {
							curXPos = 0;
							curYPos += maxHeight;
							maxHeight = 0;
							addDSSectionToStream(breakSection);
							return;
						} else {
							tilingSections.addElement(breakSection);
							curXPos += breakSection.getWidth();
							maxHeight = Math.max(breakSection.getHeight(), maxHeight);
						}
					} else {
						if(curXPos + breakSection.getWidth() > maxXPos) {
							if(isKeepingTogether) {
								togetherSections.addElement(breakSection);
								pauseTogether();
							} else {
								finishTilingDetail();
								pageBreak(null);
								addDSSectionToStream(breakSection);
							}
							return;
						} else { // we still need current page.
							tilingSections.addElement(breakSection);
							curYPos += breakSection.getHeight();
							maxWidth = Math.max(breakSection.getWidth(), maxWidth);
						}
					}
				} else if(heightOfSection > 0) {
					// A continuing section that fits is split once more to get its last piece, and
					// its height is taken from the change in end-of-last-page.
					if(breakSection.getEndYOfLastPage() != -1) {
						int preY = breakSection.getEndYOfLastPage();
						breakSection.split(realPageNum, remainingRgn, false);
						// refresh last sectionHeight
						heightOfSection = breakSection.getEndYOfLastPage() - preY;
					}
					((DSSection) breakSection.getSplittedComponentInPage(realPageNum)).setY(curYPos);
					// Underlays do not move curYPos; only their bottom is recorded. Other sections
					// advance it, or jump to maxYPos when FillWholePage is set.
					if(underlay) {
						curPageUnderlaySections.put(breakSection, new Integer(curYPos + heightOfSection));
						if(!underlaySections.contains(breakSection))
							underlaySections.addElement(breakSection);
					} else {
						bBlankPage = false;
						curYPos = fillPage ? maxYPos : curYPos + heightOfSection;
					}
				}
			}

			// Sections are buffered while keeping together. Tiles are appended later by
			// finishTilingDetail, and visible zero-height sections are not appended.
			if(isKeepingTogether)
				togetherSections.addElement(breakSection);
			else if( ! isTiling && (heightOfSection > 0 || invisible)) { 
				// if the section is invisible, just add it to stream, so user select
				// can combine the next section if they spans.
				addSectionToDataStream(breakSection);
			}
		}

		// The group's last footer completes the block, so the buffered sections are written on
		// this page.
		if(isKeepingTogether && s instanceof JetRptGroupFooterPanel) {
			JetRptGroupPanel g = (JetRptGroupPanel) s.getParent();
			if(this.togetherGroup == g && g.getFooters().lastElement() == s) {
				finishTogether_normal();
			}
		}

		if(isKeepingTogether && fillPage) { 
			pauseTogether();
		}

		if( ! breakSection.isCalculated()) {
			this.calculate(breakSection, breakSection.getRecord());
		}
		
		// A fill-whole-page section writes the footers now, records their y, and marks the page so
		// that the next section forces the break.
		if(fillPage && ! bBlankPage && pageNumForSplit < 0 && (! suppress) && (! invisible)) {
			pageYPosForSplit = beforePageBreak(null);
			pageNumForSplit = realPageNum;
		}
			
		afterAddSecurity(servers);
	}

	final private void calculate(JDSSection server, Record r)
	{
		// The section is marked calculated and its objects are suppressed only when formulas
		// actually ran.
		if(calculate((JetRptSection) server.getTemplate(), r)) {
			server.setCalculated(true);
			server.suppressObjs(); // force section and its parent
		}
	}
	
	/**
	 * calculate all formulas in the format of this section, using
	 * current record. formulas applying prev or next value are
	 * calculated first, then the other formulas of the section.
	 *
	 * @param s the section's format to calculate
	 * @param record the record to calculate with
	 */
	final boolean calculate(JetRptSection s, Record record) {
		// Returns false when there is no queue or no formulas for the section. The same record and
		// section on a later page is skipped, except for page headers and footers, which are
		// calculated on every page.
		if(sectionQ == null) return false;
		final Vector v = (Vector) sectionQ.get(s);
		if(v != null) {
			int len = v.size();
			int r = record.getRecordIndex();
			if(lastCalRecord == r) {
				if(lastPage != realPageNum
					&& this.lastCalSec == s
					&& ! (s instanceof JetRptPageFooterPanel)
					&& ! (s instanceof JetRptPageHeaderPanel)) {
					return false;
				}
				
				lastCalSec = s;
			} else {
				lastCalRecord = r;
				lastPage = realPageNum;
				lastCalSec = s;
			}
			calculatingRecord.setRecordIndex(r);
			calculatingRecord.refresh(false);
			final JavaFormula env = rptEngine.javaFormula;
			synchronized(env){
				rptEngine.javaFormula.setEnvironment(calculatingRecord);
				
				if(rptEngine.isNoRecord())
					rptEngine.javaFormula.__sys__RECORDNUMBER.set((long)0);
				else
					rptEngine.javaFormula.__sys__RECORDNUMBER.set(r + 1);
				
				// the following two loop must not be merged, cause formula order can be changed
				// if nextvalue or previousvalue is applied.
				
				//the first loop is to calculate formula which contain function nexvalue/previousvalue 
				for(int i=0; i < len; i++) {
					JetRptFormula f = (JetRptFormula) v.elementAt(i);
					if(f.isNextPrev()) {
						f.exec(rptEngine.javaFormula);
						calculatingRecord.update(f.getColDesc());
					}
				}

				//the second loop is to calculate formula which in block list
				for(int i=0; i < len; i++) {
					JetRptFormula f = (JetRptFormula) v.elementAt(i);
					if( ! f.isNextPrev()) {
						f.exec(rptEngine.javaFormula);
						calculatingRecord.update(f.getColDesc());
						
						// Page header and footer results are cloned onto the current page as
						// header-level and footer-level values.
						if(s instanceof JetRptPageHeaderPanel)
							communicator.getCurPage().addHLevelValue(f.name.get(), (DbValue) calculatingRecord.getCell(f.getColDesc()).clone());
						else if(s instanceof JetRptPageFooterPanel)
							communicator.getCurPage().addFLevelValue(f.name.get(), (DbValue) calculatingRecord.getCell(f.getColDesc()).clone());
					}
				}
			}

			return true;
		}
		return false;
	}
	
	public boolean getAddingPageFH()
	{
		return this.bAddingPageFH;
	}
	
	public void setAddingPageFH(boolean v)
	{
		this.bAddingPageFH = v;
	}

	/**
	 * calc one formula using current record.
	 */
	JetRptFormula calculate(String fname)
	{
		// Looks up the formula by name in the data source and runs it in the current formula
		// environment, without moving calculatingRecord. It returns null for an unknown name.
		JetRptFormula f = report.getDataSource().getFormula(fname);
		if(f != null) {
			if(rptEngine.isNoRecord())
				rptEngine.javaFormula.__sys__RECORDNUMBER.set((long)0);
			else
				rptEngine.javaFormula.__sys__RECORDNUMBER.set(record.getRecordIndex() + 1);
			f.exec(rptEngine.javaFormula);
		}
		return f;
	}

	void setRecord(Record r)
	{
		// Must be called before sections are built or calculated, since both read record.
		record = r;
	}

	void initFormulas(DbRecordModel m)
	{
		// Without a formula queue, sectionQ and calculatingRecord stay null.
		if(rptEngine.formulaqueue != null) {
			sectionQ = rptEngine.formulaqueue.getSectionQueue();
			calculatingRecord = m.createRecord();
		}
	}

	private void addGeoObjects()
		throws UserException
	{
		// The first pass handles shapes that started on earlier pages. Each gets a piece on this
		// page, and it ends here if its bottom section is on this page and its bottom attach y is
		// within that section's end; it then goes back to the not-in-use list.
		bAddingPageFH = false;
		//first traverse Geometry objects which are beginning
		Vector tmp = (Vector) geoObjsInUse.clone();
		for(int i=0; i<tmp.size(); i++) {
			JetRptGeometryObject g = (JetRptGeometryObject) tmp.elementAt(i);
			DSShape dss = (DSShape) JRObjectResultCreater.createJRObjectResult(
				rptEngine, g, null, communicator.getCurPage(), this);
			JetRptSection s = (JetRptSection) g.bottomAttach.getObject();
			DSSection sec = null;
			for(int idx=0; idx < this.secInCurPage.size(); idx++) {
				sec = (DSSection) secInCurPage.elementAt(idx);
				if(sec.getTemplate() == s) {
					int yy = sec.getStartYPos() + sec.getHeight();
					if(((JetUnitNumber) g.bottomAttachPosY).getUnit() <= yy) {
						if(dss != null)
							dss.setBottomAttachIndex(idx);
						geoObjsInUse.removeElement(g);
						geoObjsNoUse.addElement(g);
					}
					break;
				}
			}
			communicator.append(dss);
		}
		//next traverse Geometry objects which are ending
		tmp = (Vector) geoObjsNoUse.clone();
		// The second pass starts new shapes. A shape starts at the piece of its top section whose
		// span contains the top attach y. If the bottom y lies past its bottom section, the shape
		// continues to later pages. Shapes that start in a page header are never carried over,
		// except when the shape ends in the report footer.
		for(int i=0; i<tmp.size(); i++) {
			DSShape dss = null;
			JetRptGeometryObject g = (JetRptGeometryObject) tmp.elementAt(i);
			JetRptSection start = (JetRptSection) g.topAttach.getObject();
			JetRptSection end = (JetRptSection) g.bottomAttach.getObject();
			JetRptSection s = null;
			int idx =0;
			boolean isGoing = false;
			int tmpindex = -1;
			for(; idx < this.secInCurPage.size(); idx++) {
				DSSection sec = (DSSection) secInCurPage.elementAt(idx); 
				s = (JetRptSection) sec.getTemplate();
				int y = sec.getStartYPos();
				int tmpy = y + sec.getHeight();
				
				if(! isGoing && s == start) {				
					int y1 = ((JetUnitNumber)g.topAttachPosY).getUnit();
					if(y1 >= y && y1 <=tmpy) {
						isGoing = true;
						tmpindex = idx;
					}
				}

				if(isGoing && s == end) {
					isGoing = false;
					if(((JetUnitNumber)g.bottomAttachPosY).getUnit() > tmpy) {
						if(start.getObjectType() != DSTemplatible.PAGE_HEADER_PANEL) {
							dss = (DSShape) JRObjectResultCreater.createJRObjectResult(
								rptEngine, g, record, communicator.getCurPage(), this);
							if(dss != null) {
								dss.setTopAttachIndex(tmpindex);
								geoObjsInUse.addElement(g);
							}
							geoObjsNoUse.removeElement(g);
						}
					} else {
						dss = (DSShape) JRObjectResultCreater.createJRObjectResult(
							rptEngine, g, record, communicator.getCurPage(), this);
						if(dss != null) {
							dss.setTopAttachIndex(tmpindex);
							dss.setBottomAttachIndex(idx);
						}

					}
					if(dss != null) {
						communicator.append(dss);
					}
				} //end if
			}//end for
			if(isGoing && (start.getObjectType() != DSTemplatible.PAGE_HEADER_PANEL 
				|| end.getObjectType() == DSTemplatible.REPORT_FOOTER_PANEL	)) {
				dss = (DSShape) JRObjectResultCreater.createJRObjectResult(
					rptEngine, g, record, communicator.getCurPage(), this);				
				dss.setTopAttachIndex(tmpindex);
				geoObjsInUse.addElement(g);
				geoObjsNoUse.removeElement(g);
				communicator.append(dss);
			}//end if 
		}
		// Shape attach indexes point into this list, so it is cleared only after all shapes for
		// the page are built.
		secInCurPage.removeAllElements();
	}

	/**
	 * called when a record is available.
	 * Do security break - when leaving group panel on this level/inner level
	 * and also the parent/grand parent group.
	 */
	void security(JetRptGroupPanel group) throws UserException
	{
		// Works out the group's Grant value. A formula-driven value comes from a calculated
		// formula, a record cell, or the column name itself when the lookup fails. It also updates
		// Cascade. The page breaks when the security group or its grant changes; for example,
		// "sales" followed by "hr" breaks.
		this.curGroup = group;
		
		if(group.isSecurity()){
			String otmp = (securityGroup == group) ? securityGroup.grant.get() : "";
			String tmp;
			
			if(group.grant.isChangeByOther()) {
				String otherColumn = ((String) group.grant.getChangeByObject()).toUpperCase();
				JetRptFormula f = (JetRptFormula) rptEngine.frmlsBuff.get(otherColumn);
				if(f == null) {
					try {
						tmp = record.getCell(otherColumn).toString();
					} catch (NullPointerException e) {
						tmp = otherColumn;
					}
				} else {
					calculate(f);
					tmp = calculatingRecord.getCell(otherColumn).toString();
				}
				group.grant.set(tmp);
			} else
				tmp = group.grant.get();
			
			Hashtable ht = (Hashtable) security.get(group);
			if(ht == null) {
				ht = new Hashtable();
				security.put(group, ht);
			}
			
			if(((SecurityInfo) ht.get(tmp)) == null) {
				ht.put(tmp, new SecurityInfo(tmp, publicPages));
			}
			
			if(group.cascade.isChangeByOther()) {
				String sTmp = (String) group.cascade.getChangeByObject();
				sTmp = sTmp.toUpperCase();
				JetRptFormula f = (JetRptFormula) rptEngine.frmlsBuff.get(sTmp);
				if(f == null) {
					try {
						group.cascade.set(((DbBit) record.getCell(sTmp)).get());
					} catch (NullPointerException e){ }
					
				} else {
					calculate(f);
					group.cascade.set(((DbBit) calculatingRecord.getCell(sTmp)).get());
				}
			}
			
			if(! (securityGroup == group) || ! otmp.equals(tmp)) {
				this.securityBreak();
				securityGroup = group;
			}
		} else {
			// A non-security group inside the current security group changes nothing. Otherwise,
			// the nearest security ancestor takes over; if there is none, the page breaks and
			// security ends.
			if(securityGroup != null) {
				JetContainable pg;
				for(pg = group.getParent(); pg instanceof JetRptGroupPanel; pg = ((JetRptGroupPanel) pg).getParent()) {
					if(pg == securityGroup)
						return;
				}
				
				for(pg = group.getParent(); pg instanceof JetRptGroupPanel; pg = ((JetRptGroupPanel) pg).getParent()) {
					JetRptGroupPanel g = (JetRptGroupPanel) pg;
					if(g.isSecurity()) {
						securityGroup = g;
						return;
					}
				}
				this.securityBreak();
				securityGroup = null;
			}
		}
	}

	/**
	 * Empty hook; nothing is needed before report headers.
	 */
	void beforeAddReportHeader() throws UserException {}

	void addReportHeader(JetRptSection h) throws UserException
	{
		// The first report header section opens page 1 without page headers; afterAddReportHeader
		// adds them later.
		if( ! bAddingReportHeader) {
			bAddingReportHeader = true;
			addHeadersToStream();
		}
		addSectionToStream(h);
	}

	void beforeAddSecurity(JetRptSection s) throws UserException
	{
		// Skipped during a security break, with no active security group, or when the security
		// group cascades.
		if(invalidSecurity || securityGroup == null)
			return;
		
		JetRptGroupPanel g = (JetRptGroupPanel)s.getParent();
		
		if(g == securityGroup) {
			if(securityGroup.cascade.get()) {
				return;
			} else if(((s instanceof JetRptGroupHeaderPanel)
				&& g.getHeaders().firstElement().equals(s))
				|| ((s instanceof JetRptGroupFooterPanel)
					&& g.getFooters().firstElement().equals(s))) {
				securityBreak();
			}
			return;
		} else if(securityGroup != null && securityGroup.getParent() == g
			&& s instanceof JetRptGroupFooterPanel
			&& g.getFooters().firstElement().equals(s))
			this.security(g);
	}

	/**
	 * pause current keeping together & start new page.
	 */
	private void pauseTogether() throws UserException
	{
		// The page breaks first. The buffered sections are then placed again with inTogether true,
		// so they do not restart keep-together; buffered tiles are dropped at the same time.
		pageBreak(null);

		Vector cp = (Vector)togetherSections.clone();
		isKeepingTogether = false;
		togetherGroup = null;
		togetherSections.removeAllElements();
		tilingSections.removeAllElements();
		for(int i=0; i<cp.size(); i++) {
			// current page has been broken, don't add more space before adding each component
			addDSSectionToStream((JDSSection) cp.elementAt(i), true);
		}
	}

	/**
	 * finish together & reset flags.
	 */
	private void finishTogether() throws UserException
	{
		// After pauseTogether moves the group to a new page, the keep-together and force flags are
		// reset.
		this.pauseTogether();
		
		Vector cp = (Vector)togetherSections.clone();
		isKeepingTogether = false;
		togetherGroup = null;
		togetherSections.removeAllElements();
		breakTogether = false;
		forceBreak = false;
		forceTogether = false;
		tilingSections.removeAllElements();

		for(int i=0; i<cp.size(); i++) {
			// current page has been broken, don't add more space before adding each component
			addDSSectionToStream((JDSSection) cp.elementAt(i), true);
		}
	}

	/**
	 * get the available area of the page considering other composite sections
	 * in Underlay region. 
	 *
	 * @param page the page number
	 * @return an array with the available height as item[1]; item[2] is 1 if the page
	 *    is not the current, non-blank page
	 */
	public int[] getAvailableArea(int page) throws UserException
	{
		// For another page or a blank page, it returns the full height while a header or footer is
		// being built, and the height left after headers, footers and repeated group headers
		// otherwise.
		int[] tmp = new int[3];

		if(page != realPageNum
			|| bBlankPage) {
			tmp[2] = 1;
			tmp[0] = 0;
			if(bAddingPageFH) {
				tmp[1] = pageHeight;
			} else {
				tmp[1] = getAvailablePageHeightForChildren(page);
			}
		} else {
			tmp[2] = 0;
			tmp[0] = 0;
			// A local copy shadows the field, so the field is not changed. For example, with
			// maxYPos 9000, curYPos 2000 and a related underlay ending at 3500, the result is
			// 5500.
			int curYPos = this.curYPos;
			if(underlaySections.size() > 0) {
				Vector cp = (Vector) underlaySections.clone();
				for(int i = 0; i < cp.size(); i++) {
					JDSSection tmp1 = (JDSSection) cp.elementAt(i);
					if(((JetRptSection) tmp1.getTemplate()).isSibling(currentSec) ||
						((JetRptSection) tmp1.getTemplate()).isDescendant(currentSec))	{
						if(curPageUnderlaySections.containsKey(tmp1))
							curYPos = Math.max(curYPos, ((Integer) curPageUnderlaySections.get(tmp1)).intValue());
					}
				}
			}
			tmp[1] = maxYPos - curYPos;
		}
		return tmp;
	}
	
	private void finishTilingDetail()
	{
		// Lays out the buffered tiles from startYPos and appends them, unless keep-together holds
		// them. In horizontal mode, rows wrap at maxXPos and y ends below the last row.
		this.curXPos = 0;
		this.curYPos = startYPos;

		if(this.isTilingHorizontal) {
			maxHeight = 0;
			for(int i = 0; i < tilingSections.size(); i++) {
				JDSSection s = (JDSSection) tilingSections.elementAt(i);

				if(!((JetBoolean) s.getPropertyByName("Invisible")).get()) {
					if(curXPos + s.getWidth() > maxXPos) {
						curXPos = 0;
						curYPos += maxHeight;
						maxHeight = 0;
					}
					s.setX(curXPos);
					s.setY(curYPos);
					curXPos += s.getWidth();
					maxHeight = Math.max(s.getHeight(),maxHeight);
				}
				if( ! isKeepingTogether)
					addSectionToDataStream(s);
			}
			curYPos += maxHeight;
		} else {
			// In vertical mode, columns wrap at maxYPos and y ends at the lowest tile bottom. For
			// example, with startYPos 1000 and 3000-unit tiles 2000 wide, tiles go to y 1000 and
			// 4000, then the third moves to x 2000, y 1000; ty stays 7000.
			int ty=0;
			maxWidth=0;
			for(int i=0; i<tilingSections.size(); i++) {
				JDSSection s = (JDSSection)tilingSections.elementAt(i);

				if(!((JetBoolean)s.getPropertyByName("Invisible")).get()) {
					if(curYPos + s.getHeight() > maxYPos) {
						// jump from leaving current tile block
						curXPos += maxWidth;
						curYPos = startYPos;
						maxWidth = 0;
					}
					s.setX(curXPos);
					s.setY(curYPos);
					curYPos += s.getHeight();
					maxWidth = Math.max(s.getWidth(), maxWidth);
					ty = Math.max(ty, curYPos);
				}
				if( ! isKeepingTogether) {
					addSectionToDataStream(s);
				}
			}
			curYPos = ty;
		}
		bBlankPage = false;
		curXPos = 0;
		// startYPos is reset so that the next tiled section opens a new block.
		startYPos = -1; // indicate that after drop in a page, this should be reset
		
		tilingSections.removeAllElements();
	}

	/**
	 * draw page headers to the current stream
	 */
	private void addPageHeadersToStream() throws UserException
	{	
		// Headers are stacked from curYPos, which is 0 after a break. Suppressed headers and empty
		// blank-suppressed ones are skipped; underlay and invisible headers take no height.
		for (int i = 0; i < pageHeaders.size(); i++)
		{
			JetRptHeaderPanel ph = (JetRptHeaderPanel) pageHeaders.elementAt(i);
			bAddingPageFH = true;
			if( (! ph.suppressed.isChangeByOther() && ph.suppressed.get() ) ||
				(rptEngine.isNoRecord() && ! ph.suppressedIfNoRecords.isChangeByOther()
				&& ph.suppressedIfNoRecords.get()))
				this.calculate(ph, record);
			else {
				JDSSection jds = (JDSSection) JRObjectResultCreater.createJRObjectResult(
					rptEngine, ph, record, communicator.getCurPage(), this);
				this.calculate(jds, record);
				jds.setDataStream(communicator.getDataStream(0));
				if((jds.getChildren().size() == 0
					&& (ph.suppressBlankSection.isChangeByOther()
						? ((JetBoolean) jds.getPropertyByName("SuppressBlankSection")).get()
						: ph.suppressBlankSection.get()))
				|| (ph.suppressed.isChangeByOther()
						? ((JetBoolean) jds.getPropertyByName("Suppressed")).get()
						: ph.suppressed.get()))
					continue;
				// update header/footers
				jds.setY(curYPos);
				if(! (ph.invisible.isChangeByOther() 
						? ((JetBoolean) jds.getPropertyByName("Invisible")).get() 
						: ph.invisible.get())
				&&	! (	ph.underlay.isChangeByOther() 
						? ((JetBoolean)jds.getPropertyByName("Underlay")).get() 
						: ph.underlay.get())) {
					curYPos += jds.getHeight();
				}
				addSectionToDataStream(jds);
			}
		}

		// Headers that fill the page leave no body space, so layout stops with an exception.
		if(curYPos >= maxYPos)
			throw new UserException(JResource.getMessage("ENG_USER_EXP_PAGEBREAKER"));
	}

	private int addPageFootersToStream(Record r) throws UserException
	{	
		int height = pageHeight;
		// Footers are placed from last to first, each one above the one before it. For example,
		// with page height 10000 and footers A 400 and B 600, B goes to 9400, A to 9000, and 9000
		// is returned.
		for (int i = pageFooters.size() - 1; i >= 0; i--)
		{
			JetRptPageFooterPanel pf =  (JetRptPageFooterPanel)pageFooters.elementAt(i);
			bAddingPageFH = true;
			if( (! pf.suppressed.isChangeByOther() && pf.suppressed.get() ) || (rptEngine.isNoRecord()
				&& ! pf.suppressedIfNoRecords.isChangeByOther()
				&& pf.suppressedIfNoRecords.get())) {
				this.calculate(pf, r);
			} else {
				JDSSection jds = (JDSSection) JRObjectResultCreater.createJRObjectResult(
					rptEngine, pf, r, communicator.getCurPage(), this);
				this.calculate(jds, r);
				jds.setDataStream(communicator.getDataStream(0));
				if((jds.getChildren().size() == 0 
					&& (pf.suppressBlankSection.isChangeByOther() ?
							((JetBoolean)jds.getPropertyByName("SuppressBlankSection")).get() :
							pf.suppressBlankSection.get()) ) 
					|| (pf.suppressed.isChangeByOther() ?
							((JetBoolean) jds.getPropertyByName("Suppressed")).get() :
							pf.suppressed.get()))
					continue;
				
				// Seeing such a footer marks the report. It is left out only after
				// finishPageBreaking has set isFinished.
				if(pf.suppressInLastPage.isChangeByOther() ?
					((JetBoolean) jds.getPropertyByName("SuppressInLastPage")).get() : pf.suppressInLastPage.get()) {
					hasSuppressInLastPage = true;
					
					if(isFinished) continue;
				}
				
				// Invisible and underlay footers are placed at the current height without lowering
				// it.
				if( ! (pf.invisible.isChangeByOther() ?
							((JetBoolean) jds.getPropertyByName("Invisible")).get() : 
							pf.invisible.get()) 
				&& !(pf.underlay.isChangeByOther() ?
							((JetBoolean) jds.getPropertyByName("Underlay")).get() : 
							pf.underlay.get())) {
					
					height -= jds.getHeight();
				}
				
				jds.setY(height);
				
				addSectionToDataStream(jds);
			}
		}
		
		return height;
	}
	
	public void setCurrentDSSection(DSSection section) 
	{
		// Must be set before getUpdateArea is called on a page that is not blank.
		currentCalculatingDSSection = section;
	}
	
	void updateSecurity(JetRptGroupPanel g) 
	{
		// With a group, the current page is added to the group's current grant when the group
		// cascades or headerfooter is set, and the flag is cleared. Cascading ancestor groups are
		// updated the same way.
		if(g != null) {
			Hashtable ht = (Hashtable) security.get(g);
			if(ht != null ) {
				boolean cascade = g.cascade.get();
				String gvalue = ((JetString) g.nameToProperty("Grant")).get();
				SecurityInfo si = (SecurityInfo) ht.get(gvalue);
				if(si == null) {
					si = new SecurityInfo(gvalue, publicPages);
					ht.put(gvalue, si);
				}

				if(this.headerfooter && ! cascade || cascade)
					si.add(realPageNum);
					
				headerfooter = false;
			}
		
			JetRptGroupPanel pGroup;
			for(JetRptBreakContainer pg = (JetRptBreakContainer) g.getParent(); pg instanceof JetRptGroupPanel;
				pg = (JetRptBreakContainer) pGroup.getParent()) {
				pGroup = (JetRptGroupPanel) pg;
				if( ((JetBoolean) pGroup.nameToProperty("Cascade")).get()) {
					updateSecurity(pGroup);
				}		
			}
		} else {			
			// Without a group, the page goes to every grant and to the public pages.
			for (Enumeration em = security.elements(); em.hasMoreElements();) {
				Hashtable hs = (Hashtable) em.nextElement();
				for (Enumeration innerEm = hs.elements(); innerEm.hasMoreElements();) {
					SecurityInfo si = (SecurityInfo) innerEm.nextElement();
					si.add(realPageNum);
				}
			}
			publicPages.add(realPageNum);
		}
	}
	
	/**
	 * Appends the given piece, then the footers, table and shapes. It then releases underlays that
	 * ended on this page and returns the footer y.
	 */
	private int beforePageBreak(JDSSection composite) throws UserException
	{
		if(composite != null) {
			addSectionToDataStream(composite);
		}
		
		int y = addFootersToStream();
		
		for(Enumeration e = curPageUnderlaySections.keys(); e.hasMoreElements();)
			underlaySections.removeElement(e.nextElement());
		curPageUnderlaySections.clear();
		return y;
	}
}
