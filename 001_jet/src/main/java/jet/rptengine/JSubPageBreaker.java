/*
 * Lays out the sections of an embedded subreport on pages that are lent by a parent page breaker,
 * which is either a JPageBreaker or another JSubPageBreaker. beforePageBreaking must run first: it
 * asks the parent for the free area on its current page and sets pageHeight, maxYPos (page height
 * less the footers) and the starting Y. Sections arrive through addReportHeader,
 * addSectionToStream or addSectionToStreamOut, become JDSSection results, and pass to
 * addDSSectionToStream. That method places, splits, tiles or holds each section for keep-together,
 * or calls pageBreak, which closes the page and asks the parent for the next area. Formulas run
 * through sectionQ against calculatingRecord, and finishPageBreaking closes the last page.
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
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.datastream.DSColumn;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSTable;
import jet.datastream.DSTemplatible;
import jet.exception.UserException;
import jet.formula.JetRptFormula;
import jet.report.JRObjectTemplate;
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

/**
 * Holds the whole layout state for one subreport run; every call to the parent tests for
 * JPageBreaker and otherwise casts to JSubPageBreaker.
 */
class JSubPageBreaker {
	/**
	 * Must be a JPageBreaker or a JSubPageBreaker; any other non-null object fails the cast in
	 * beforePageBreaking.
	 */
	private Object parentPageBreaker = null;
	/**
	 * Parent page on which the subreport's first page sits; parentPageNumber + realPageNum is the
	 * parent page asked for after each break, and it advances by updateArea[0] when extra area is
	 * taken.
	 */
	private int parentPageNumber = -1;
	private JetRptReportPanel report = null;
	private JDSSubReport dsSubReport;
	private JSubReportEngine rptEngine;
	/**
	 * Maps a JetRptSection to its Vector of JetRptFormula; while null, calculate(section, record)
	 * does nothing and returns false.
	 */
	private Hashtable sectionQ;//for onformat calculation
	/**
	 * Subreport page counter starting at 0; addHeadersToStream raises it, so the first page is 1.
	 */
	private transient int realPageNum;
	/**
	 * True while a report header is placed; page headers are then skipped, and the free height is
	 * measured against pageHeight instead of maxYPos.
	 */
	private transient boolean bAddingReportHeader;
	/**
	 * True while page headers or footers are added; parents and children read it through
	 * getAddingPageFH and throw instead of breaking a page during that time.
	 */
	private transient boolean bAddingPageFH = false;
	/**
	 * True while the current page holds no placed section; it comes from the parent's blank flag
	 * pos[2] and is cleared once something takes space.
	 */
	private transient boolean bBlankPage;
	//for caclulating
	private transient int pageNumRepeatGH = 0;
	/**
	 * Set once a non-underlay section has taken space; while it is set, taking the update area
	 * cannot mark the page blank.
	 */
	private transient boolean bAddSection = false;
	private transient Record record;
	/**
	 * Scratch record created in initFormulas; formulas run against it so that the data record is
	 * not moved.
	 */
	private transient Record calculatingRecord;
	/**
	 * Split piece most recently appended to the stream; its record feeds the page footers and its
	 * template is checked for fillWholePage.
	 */
	private transient DSSection lastSectionInPage = null;
	private transient Vector pageHeaders;
	private transient Vector pageFooters;
	//for table, geometry objects
	private transient Vector geoObjsNoUse = null;// list for JetRptGeometrys that need to add to result
	private transient Vector geoObjsInUse = null;//list for JetRptGeometrys that have been added to result
	private transient Vector secInCurPage = null;//list for JetRptSection in a page
	/**
	 * Horizontal position inside the page, moved only by tiling detail sections.
	 */
	private transient int curXPos;
	/**
	 * Vertical position of the next section in page units; it starts at the parent's offset
	 * pos[0], not at 0.
	 */
	private transient int curYPos;
	/**
	 * Right limit for tiles, taken from the report page width.
	 */
	private transient int maxXPos;
	/**
	 * Bottom limit for body sections: the page height less the heights of the page footers.
	 */
	private transient int maxYPos;
	/**
	 * Copy of maxYPos from before calculatePageHeight enlarged it; pageBreak restores maxYPos from
	 * this copy.
	 */
	private transient int oriMaxYPos;
	/**
	 * Height of the area lent by the parent for the current page.
	 */
	private transient int pageHeight;
	/**
	 * Offset returned by dsSubReport.breakPage; it is added to every Y set on a result section.
	 */
	private transient int subReportHeightBeforeThePage = 0;
	/**
	 * Top of the current tiling run, or -1 when no run is open.
	 */
	private transient int startYPos;
	/**
	 * Width of the widest tile in the current tile-down column.
	 */
	private transient int maxWidth;
	/**
	 * Height of the tallest tile in the current horizontal row.
	 */
	private transient int maxHeight;
	private transient boolean isTilingHorizontal;
	/**
	 * Tiling section that last forced a column move; meeting it again on a blank page throws.
	 */
	private transient DSSection breakSection;
	/**
	 * Tiling detail sections collected until finishTilingDetail gives them their positions.
	 */
	private transient Vector tilingSections;
	/**
	 * Underlay sections that later siblings or descendants must clear before they are placed.
	 */
	private transient Vector underlaySections;
	private transient Vector crossPageUnderlaySections;//当前页的所有可以跨页的underlay对象
	private transient Hashtable curPageUnderlaySections;//当前页已经执行过的underlay对象

	//for keep together
	private transient JetRptGroupPanel togetherGroup = null;
	/**
	 * Sections held while a keep-together group is open; they are either appended together or
	 * replayed after a break.
	 */
	private transient Vector togetherSections = new Vector();
	private transient boolean isKeepingTogether = false;
	private boolean bReportFooterAdded = false;
	private boolean bLastPageFooterCalculated = false;

	//sp page calculation
	private boolean breakTogether;
	private boolean forceBreak;
	private boolean forceTogether;
	private int togetherY;
	private boolean invalidSecurity;
	private boolean headerfooter;
	private JetRptGroupPanel securityGroup, curGroup;
	/**
	 * Maps a secured group to a Hashtable of grant string to SecurityInfo.
	 */
	private Hashtable security = new Hashtable();
	/**
	 * Pages recorded for no particular group; makePageACL merges them into each SecurityInfo.
	 */
	private SecurityInfo publicPages = new SecurityInfo("public");
	/**
	 * Cache of group header results, used to repeat the headers at the top of new pages.
	 */
	private GroupHeader groupHeader = new GroupHeader();
	private JetRptSection currentSec = null;
	/**
	 * Area from the parent's getUpdateArea: [0] pages to advance, [1] extra height, [2] blank
	 * flag; [1] is set to 0 once the extra height has been used.
	 */
	int[] updateArea;
	/**
	 * Pending extra height that getUpdateSize reports once; it is -1 after being read.
	 */
	int updateSize = 0;
	/**
	 * Parent's available area for the current page: [0] top Y, [1] free height, [2] blank flag.
	 */
	int[] pos;

	/**
	 * Index of the first record, so that __sys__RECORDNUMBER counts 1-based from there.
	 */
	private int beginRecord = 0;
	/** Report footers to be moved to the page bottom, keyed by page number */
	private Hashtable bottomReportFooter = new Hashtable();
	/**
	 * Page whose footers were already emitted for a fillWholePage section, or -1; while it is
	 * positive, leaveHeight is forced to 0 so the next section breaks the page.
	 */
	private int pageNumForSplit = -1;
	/**
	 * Footer Y returned when the footers were emitted early for fillWholePage.
	 */
	private int pageYPosForSplit = -1;
	/**
	 * True when the last section is a report footer with fillWholePage, so the footers go to the
	 * page bottom and the report footer may move down.
	 */
	private boolean isFillPageForSplit = false;

	JetRptTable table;

	/**
	 * Set by finishPageBreaking so that footers with SuppressInLastPage are skipped on the closing
	 * page.
	 */
	private boolean isFinished = false;
	private boolean hasSuppressInLastPage = false;
	/**
	 * Page, record index and section of the last formula run; calculate uses them to skip a
	 * repeat.
	 */
	int lastPage = 0;
	int lastCalRecord = -1;
	JetRptSection lastCalSec;

	/** The DSSection currently being calculated */
	private DSSection currentCalculatingDSSection = null;

	/**
	 * A child JSubPageBreaker reads this in beforePageBreaking as its own parentPageNumber.
	 */
	int getCurrentPageNumber() {
		return realPageNum;
	}

	/**
	 * Seeds the formula system variables; print date and time share one timestamp, fetch and
	 * modified values stay unset when their dates are null, and the page number starts at 1.
	 */
	private final void initSystemVariables() {
		rptEngine.javaFormula.__sys__USERNAME.set(rptEngine.getSystemVariable().getUserName());
		if (rptEngine.getSystemVariable().getFetchDate() != null) {
			rptEngine.javaFormula.__sys__FETCHDATE.set(rptEngine.getSystemVariable().getFetchDate().getTime());
			rptEngine.javaFormula.__sys__FETCHTIME.set(rptEngine.getSystemVariable().getFetchDate().getTime());
		}
		if (rptEngine.getSystemVariable().getModifiedDate() != null) {
			rptEngine.javaFormula.__sys__MODIFIEDDATE.set(rptEngine.getSystemVariable().getModifiedDate().getTime());
			rptEngine.javaFormula.__sys__MODIFIEDTIME.set(rptEngine.getSystemVariable().getModifiedDate().getTime());
		}
		long printTime = System.currentTimeMillis();
		rptEngine.javaFormula.__sys__PRINTDATE.set(printTime);
		rptEngine.javaFormula.__sys__PRINTTIME.set(printTime);
		rptEngine.javaFormula.__sys__PAGENUMBER.set(1L);
	}

	/**
	 * After the first read updateSize is -1, and beforePageBreaking only reloads it while it is >=
	 * 0, so a later call returns 0 for good. Example: updateSize 120 returns -120, and every call
	 * after that returns 0.
	 */
	public int getUpdateSize() {
		// returns the pending update size negated, only once
		int size = 0;
		if (updateSize >= 0) {
			size = updateSize * (-1);
			updateSize = -1;
		}
		return size;
	}

	/**
	 * Must run before any section is added: it binds the engine, asks the parent for the current
	 * area, and resets page, position, footer, underlay, table and geometry state.
	 */
	void beforePageBreaking(JSubReportEngine rptEngine, int beginRecord) throws UserException {
		this.beginRecord = beginRecord;
		this.rptEngine = rptEngine;
		report = rptEngine.reportPanel;
		realPageNum = 0;
		bAddingReportHeader = false;
		record = null;

		initSystemVariables();
		pageHeaders = report.getPage().getHeaders();
		pageFooters = report.getPage().getFooters();
		// Any parent that is not a JPageBreaker is cast to JSubPageBreaker here and in every later
		// parent call.
		if (parentPageBreaker instanceof JPageBreaker)
			parentPageNumber = ((JPageBreaker) parentPageBreaker).getCurrentPageNumber();
		else
			parentPageNumber = ((JSubPageBreaker) parentPageBreaker).getCurrentPageNumber();
		subReportHeightBeforeThePage = 0;
		// A positive extra height from the parent is reduced by pos[1], so only the part beyond
		// the current free height is kept; a non-positive value is flipped in sign. Example: 500
		// with pos[1] 300 gives 200.
		if (parentPageBreaker instanceof JPageBreaker) {
			pos = ((JPageBreaker) parentPageBreaker).getAvailableArea(parentPageNumber);
			updateArea = ((JPageBreaker) parentPageBreaker).getUpdateArea(parentPageNumber + 1);
			if (updateArea[1] > 0) {
				updateArea[1] = updateArea[1] - pos[1];
			} else {
				updateArea[1] = updateArea[1] * (-1);
			}
		} else {
			pos = ((JSubPageBreaker) parentPageBreaker).getAvailableArea(parentPageNumber);
			updateArea = ((JSubPageBreaker) parentPageBreaker).getUpdateArea(parentPageNumber + 1);
			if (updateArea[1] > 0) {
				updateArea[1] = updateArea[1] - pos[1];
			} else {
				updateArea[1] = updateArea[1] * (-1);
			}
		}

		// updateSize is copied only while it is not -1, so the figure is reported once through
		// getUpdateSize.
		if ((updateSize >= 0) && (updateArea[1] > 0)) {
			updateSize = updateArea[1];
		}

		startYPos = -1;
		curXPos = 0;
		// Starts at the parent's top offset, not at 0, so the subreport continues below what the
		// parent has placed.
		curYPos = pos[0]; // for slackdown
		bBlankPage = pos[2] > 0;
		// Free height less the subreport's own Y inside its parent.
		pageHeight = pos[1] - dsSubReport.getY();

		//we need to add the remainder of the update area onto the first page
		if (updateArea[1] > 0) {
			// Example: pageHeight 300 with updateArea {2, 200, 0} gives pageHeight 500 and moves
			// parentPageNumber on by 2; updateArea[1] becomes 0, so later first-page checks do not
			// add the height again.
			parentPageNumber = parentPageNumber + updateArea[0];
			bBlankPage = updateArea[2] > 0;
			pageHeight = pageHeight + updateArea[1];
			updateArea[1] = 0;
		}

		// While nothing is left, each following parent page adds its free height, until the total
		// is positive; it throws if the parent is placing a page header or footer at that time.
		while (pageHeight <= 0) {
			parentPageNumber++;
			if (parentPageBreaker instanceof JPageBreaker) {
				if (((JPageBreaker) parentPageBreaker).getAddingPageFH())
					throw new UserException(JResource.getMessage("ENG_USER_EXP_PAGEBREAKER"));
				pos = ((JPageBreaker) parentPageBreaker).getAvailableArea(parentPageNumber);
			} else {
				if (((JSubPageBreaker) parentPageBreaker).getAddingPageFH())
					throw new UserException(JResource.getMessage("ENG_USER_EXP_PAGEBREAKER"));
				pos = ((JSubPageBreaker) parentPageBreaker).getAvailableArea(parentPageNumber);
			}
			bBlankPage = pos[2] > 0;
			pageHeight = pageHeight + pos[1];
		}

		// maxYPos starts as the full height less each footer that is neither invisible nor
		// suppressed.
		maxXPos = report.getPage().getUnitPageWidth();
		maxYPos = pageHeight;
		for (int i = 0; i < pageFooters.size(); i++) {
			JRObjectTemplate footer = (JetRptFooterPanel) pageFooters.elementAt(i);
			if (!footer.invisible.get() && !footer.suppressed.get())
				maxYPos -= footer.height.getUnit();
		}
		oriMaxYPos = maxYPos;
		underlaySections = new Vector();
		crossPageUnderlaySections = new Vector();
		curPageUnderlaySections = new Hashtable();
		//geo objects and table
		table = report.getTable();
		// Shallow copy, so that moving objects between the two lists leaves the report's own body
		// list as it is.
		geoObjsNoUse = (Vector) report.getBodyObjects().clone();
		geoObjsInUse = new Vector(geoObjsNoUse.size());
		secInCurPage = new Vector();
		breakSection = null;
		isTilingHorizontal = false;

		tilingSections = new Vector();
	}

	/**
	 * Returns 0 when no page footer has suppressed, invisible or suppress-blank driven by a
	 * formula; the callers read 0 as no change. Otherwise returns pageHeight less the footers that
	 * show for the current record.
	 */
	private int calculatePageHeight() {
		int _pageHeight = pageHeight;
		boolean bUpdatePageHeight = false;
		for (int i = 0; i < pageFooters.size(); i++) {
			JetRptFooterPanel footer = (JetRptFooterPanel) pageFooters.elementAt(i);
			if (footer.suppressBlankSection.isChangeByOther()
				|| footer.suppressed.isChangeByOther()
				|| footer.invisible.isChangeByOther()) {
				bUpdatePageHeight = true;
			}
		}
		if (!bUpdatePageHeight)
			return 0;
		for (int i = 0; i < pageFooters.size(); i++) {
			JetRptFooterPanel footer = (JetRptFooterPanel) pageFooters.elementAt(i);
			// Without a record, or for a footer with fixed flags, the design flags decide.
			if (record != null
				&& (footer.suppressBlankSection.isChangeByOther()
					|| footer.suppressed.isChangeByOther()
					|| footer.invisible.isChangeByOther())) {
				try {
					JDSSection section =
						(JDSSection) JRObjectResultCreater.createJRObjectResult(rptEngine, footer, record, dsSubReport, this);
					calculate(section, record);
					// The footer is subtracted when it is visible and either has children or is
					// neither blank-suppressed nor suppressed, as the && inside the || binds
					// first.
					if ((section.getChildren().size()
						!= 0
						|| (footer.suppressBlankSection.isChangeByOther()
							? !((JetBoolean) section.getPropertyByName("SuppressBlankSection")).get()
							: !footer.suppressBlankSection.get())
							&& (footer.suppressed.isChangeByOther()
								? !((JetBoolean) section.getPropertyByName("Suppressed")).get()
								: !footer.suppressed.get()))
						&& (footer.invisible.isChangeByOther()
							? !((JetBoolean) section.getPropertyByName("Invisible")).get()
							: !footer.invisible.get())) {
						_pageHeight -= section.getHeight();
					}
				} catch (UserException ex) {
					// If the footer's result cannot be built or calculated, the design flags
					// decide instead.
					if (!footer.invisible.get() && !footer.suppressed.get())
						_pageHeight -= footer.height.getUnit();
				}
			} else {
				if (!footer.invisible.get() && !footer.suppressed.get())
					_pageHeight -= footer.height.getUnit();
			}
		}
		return _pageHeight;
	}

	/**
	 * Records the current page through updateSecurity, merges publicPages into each SecurityInfo,
	 * and maps each trimmed '|'-separated sid token to that info's pages. Returns null when no
	 * secured group was recorded.
	 */
	PageACL makePageACL() throws IOException {
		updateSecurity(securityGroup);
		if (!security.isEmpty()) {
			Enumeration elts = security.elements();
			Hashtable sinfos;
			SecurityInfo si;
			PageACL acl = new PageACL();
			while (elts.hasMoreElements()) {
				sinfos = (Hashtable) elts.nextElement();
				Enumeration sinfoElts = sinfos.elements();
				while (sinfoElts.hasMoreElements()) {
					si = (SecurityInfo) sinfoElts.nextElement();
					si.merge(publicPages);
					int[] pages = si.getPages();
					StringTokenizer st = new StringTokenizer(si.sid, "|");
					while (st.hasMoreTokens())
						acl.put(st.nextToken().trim(), pages);
				}
			}
			return acl;
		} else
			return null;
	}

	/**
	 * Free height a child gets on a new page: the parent's figure for the same page, less the
	 * visible page headers, the page footers and the group headers that would repeat. Returns the
	 * smaller of that and the limit set by underlays.
	 */
	public int getAvailablePageHeightForChildren(int pageNumber) throws UserException {
		int availabeHeight = -1;

		if (parentPageBreaker instanceof JPageBreaker) {
			availabeHeight = ((JPageBreaker) parentPageBreaker).getAvailablePageHeightForChildren(pageNumber);
		} else {
			availabeHeight = ((JSubPageBreaker) parentPageBreaker).getAvailablePageHeightForChildren(pageNumber);
		}

		// Underlay headers do not consume height, but the content below must clear them, so they
		// only narrow this second limit.
		int underlayHeight = availabeHeight;
		// Page-number formulas must see the page being asked about; realPageNum is set back at the
		// end.
		rptEngine.javaFormula.__sys__PAGENUMBER.set(pageNumber);
		for (int i = 0; i < pageHeaders.size(); i++) {
			//sent query to datastream
			JetRptHeaderPanel header = (JetRptHeaderPanel) pageHeaders.elementAt(i);
			JDSSection section =
				(JDSSection) JRObjectResultCreater.createJRObjectResult(rptEngine, header, record, dsSubReport, this);
			if (header.suppressBlankSection.isChangeByOther()
				|| header.suppressed.isChangeByOther()
				|| header.invisible.isChangeByOther()
				|| header.underlay.isChangeByOther()) {
				calculate(section, record);
			}
			if ((section.getChildren().size()
				!= 0
				|| (header.suppressBlankSection.isChangeByOther()
					? !((JetBoolean) section.getPropertyByName("SuppressBlankSection")).get()
					: !header.suppressBlankSection.get()))
				&& (header.suppressed.isChangeByOther()
					? !((JetBoolean) section.getPropertyByName("Suppressed")).get()
					: !header.suppressed.get())
				&& (header.invisible.isChangeByOther()
					? !((JetBoolean) section.getPropertyByName("Invisible")).get()
					: !header.invisible.get())
				&& (header.underlay.isChangeByOther()
					? !((JetBoolean) section.getPropertyByName("Underlay")).get()
					: !header.underlay.get())
				&& !bAddingReportHeader) {
				availabeHeight -= section.getHeight();
			}
		}

		// While a report header is placed, footers and repeated group headers are not subtracted
		// either.
		if (bAddingReportHeader) {
			return availabeHeight;
		} else {
			for (int i = 0; i < pageFooters.size(); i++) {
				JetRptFooterPanel footer = (JetRptFooterPanel) pageFooters.elementAt(i);
				JDSSection section =
					(JDSSection) JRObjectResultCreater.createJRObjectResult(rptEngine, footer, record, dsSubReport, this);
				if (footer.suppressBlankSection.isChangeByOther()
					|| footer.suppressed.isChangeByOther()
					|| footer.invisible.isChangeByOther()
					|| footer.underlay.isChangeByOther()) {
					calculate(section, record);
				}
				if ((section.getChildren().size()
					!= 0
					|| (footer.suppressBlankSection.isChangeByOther()
						? !((JetBoolean) section.getPropertyByName("SuppressBlankSection")).get()
						: !footer.suppressBlankSection.get())
						&& (footer.suppressed.isChangeByOther()
							? !((JetBoolean) section.getPropertyByName("Suppressed")).get()
							: !footer.suppressed.get()))
					&& (footer.invisible.isChangeByOther()
						? !((JetBoolean) section.getPropertyByName("Invisible")).get()
						: !footer.invisible.get())
					&& (footer.underlay.isChangeByOther()
						? !((JetBoolean) section.getPropertyByName("Underlay")).get()
						: !footer.underlay.get())) {
					availabeHeight -= section.getHeight();
				}
			}

			// Repeats the rule from addDSSectionToStream: a group footer repeats headers only when
			// its group sets repeatWhileGF.
			boolean repeatGroupHeaderDefault = true;
			if (currentSec instanceof JetRptGroupFooterPanel
				&& !(
					currentSec.getParent() instanceof JetRptGroupPanel
						&& ((JetRptGroupPanel) currentSec.getParent()).repeatWhileGF.get())) {
				repeatGroupHeaderDefault = false;
			}
			if (repeatGroupHeaderDefault) {
				if (!(currentSec instanceof JetRptReportHeaderPanel)
					&& !(currentSec instanceof JetRptReportFooterPanel)) {
					boolean repeatGroupHeader = false;
					JetRptGroupHeaderPanel parentGroupHeader = null;
					// Picks the last header to repeat: the header before the current one in its
					// group, or the last header of the enclosing group, or, for a footer, the last
					// header of its own group.
					if (groupHeader.hasRepeat) {
						repeatGroupHeader = true;
						if (currentSec instanceof JetRptGroupHeaderPanel) {
							JetRptGroupPanel parentGroup = (JetRptGroupPanel) currentSec.getParent();
							int indexOfParent = parentGroup.getHeaders().indexOf(currentSec);
							if (indexOfParent > 0) {
								parentGroupHeader =
									(JetRptGroupHeaderPanel) parentGroup.getHeaders().elementAt(indexOfParent - 1);
							} else if (parentGroup.getParent() instanceof JetRptGroupPanel) {
								JetRptGroupPanel parentParentGroup = (JetRptGroupPanel) parentGroup.getParent();
								parentGroupHeader = (JetRptGroupHeaderPanel) parentParentGroup.getHeaders().lastElement();
							}
						} else if (currentSec instanceof JetRptGroupFooterPanel) {
							parentGroupHeader =
								(JetRptGroupHeaderPanel) ((JetRptGroupPanel) currentSec.getParent())
									.getHeaders()
									.lastElement();
						}

					}

					// A group header or footer that has no parent header to stop at repeats
					// nothing.
					if (repeatGroupHeader
						&& (currentSec instanceof JetRptGroupHeaderPanel
							|| currentSec instanceof JetRptGroupFooterPanel)
						&& parentGroupHeader == null) {
						repeatGroupHeader = false;
					}

					if (repeatGroupHeader) {
						// The repeat flag is cleared for the scan and set back after it, as in
						// addDSSectionToStream.
						groupHeader.repeat = false;
						for (int i = 0; i < groupHeader.length; i++) {
							JetRptGroupHeaderPanel header = groupHeader.panels[i];
							JDSSection section = groupHeader.headers[i];
							if (groupHeader.isRepeat(header, section)) {
								// A negative result costs the full header height; a positive one
								// only narrows underlayHeight; 0 costs nothing.
								int underlay = groupHeader.isUnderlaySiding(currentSec, header, section);
								if (underlay < 0)
									availabeHeight -= section.getHeight();
								else if (underlay > 0) {
									int tmpHeight = availabeHeight - section.getHeight();
									underlayHeight = Math.min(underlayHeight, tmpHeight);
								}
							}
							// Headers after parentGroupHeader are not counted, since they do not
							// repeat for this section.
							if (parentGroupHeader == header)
								break;
						}
						groupHeader.repeat = true;
					}
				}
			}

		}

		rptEngine.javaFormula.__sys__PAGENUMBER.set(realPageNum);
		return Math.min(availabeHeight, underlayHeight);
	}

	/**
	 * Advances the page number and its formula variable; page headers are added only outside a
	 * report header, and their height is returned.
	 */
	private int addHeadersToStream() throws UserException {
		realPageNum = realPageNum + 1;
		int height = 0;
		rptEngine.javaFormula.__sys__PAGENUMBER.set(realPageNum);
		if (!bAddingReportHeader) {
			height = addPageHeadersToStream();
		}
		return height;
	}

	/**
	 * Starts a fresh page when the current one has content. invalidSecurity makes
	 * beforeAddSecurity and afterAddSecurity do nothing while the break runs.
	 */
	void securityBreak() throws UserException {
		if (!bBlankPage) {
			invalidSecurity = true;
			if (isKeepingTogether)
				finishTogether();
			// Checked again because finishTogether may have left a blank page behind.
			if (!bBlankPage)
				pageBreak(null);
			invalidSecurity = false;
		}
		// Cleared even on a blank page, so no keep-together group survives a security break.
		isKeepingTogether = false;
	}

	/**
	 * Closes the page and opens the next. If footer formulas now leave room more than 7653 units
	 * beyond maxYPos, the given section is placed and maxYPos is enlarged instead of breaking.
	 * Example: maxYPos 10000 and footers allowing 20000 keep the page open.
	 */
	private void pageBreak(JDSSection section) throws UserException {
		if (pageNumForSplit <= 0 && oriMaxYPos == maxYPos) {
			int _pageHeight = calculatePageHeight();
			if (_pageHeight > maxYPos + 7653) {
				if (section != null) {
					addSectionToDataStream(section);
					bBlankPage = false;
					curYPos += section.getHeight();
				}
				oriMaxYPos = maxYPos;
				maxYPos = _pageHeight;
				return;
			}
		}
		// The enlarged limit is undone before a real break.
		maxYPos = oriMaxYPos;

		forceBreak = false;
		// The closing page is added to the current secured group's pages.
		updateSecurity(securityGroup);
		// In split mode the footers were already emitted when fillWholePage was met, so only the
		// split marks are reset.
		if (pageNumForSplit <= 0)
			beforePageBreak(section);
		else {
			pageNumForSplit = -1;
			isFillPageForSplit = false;
		}

		// Emptied here for the split path; addFootersToStream already empties it through
		// addGeoObjects otherwise.
		secInCurPage.removeAllElements();
		subReportHeightBeforeThePage = dsSubReport.breakPage(realPageNum, pageHeight, false, false);

		if (parentPageBreaker instanceof JPageBreaker) {
			if (((JPageBreaker) parentPageBreaker).getAddingPageFH())
				throw new UserException(JResource.getMessage("ENG_USER_EXP_PAGEBREAKER"));
			// realPageNum is raised only later in afterPageBreak, so this asks the next parent
			// page. Example: parentPageNumber 3 and realPageNum 1 ask for page 4, which becomes
			// subreport page 2.
			pos = ((JPageBreaker) parentPageBreaker).getAvailableArea(parentPageNumber + realPageNum);
		} else {
			if (((JSubPageBreaker) parentPageBreaker).getAddingPageFH())
				throw new UserException(JResource.getMessage("ENG_USER_EXP_PAGEBREAKER"));
			pos = ((JSubPageBreaker) parentPageBreaker).getAvailableArea(parentPageNumber + realPageNum);
		}

		startYPos = -1;
		curXPos = 0;
		curYPos = pos[0];

		bBlankPage = pos[2] > 0;
		pageHeight = pos[1];
		maxYPos = pageHeight;
		// Only the invisible flag is checked here, so a suppressed footer is also subtracted,
		// unlike in beforePageBreaking.
		for (int i = 0; i < pageFooters.size(); i++) {
			JRObjectTemplate footer = (JetRptFooterPanel) pageFooters.elementAt(i);
			if (!footer.invisible.get())
				maxYPos -= footer.height.getUnit();
		}

		// Adds the page headers and continues cross-page underlays on the new page.
		afterPageBreak();
	}

	/**
	 * A true flag places the footers right below curYPos, a false one stacks them up from the page
	 * bottom; the return value is the Y the footer placement gives.
	 */
	private int addFootersToStream(boolean flag) throws UserException {
		int height = this.pageHeight;
		if (!bAddingReportHeader) {
			Record footerRecord = null;
			// Footers use the record of the last section on the page, or the engine's current
			// record when nothing was placed.
			if (lastSectionInPage != null) {
				footerRecord = lastSectionInPage.getRecord();
				// Once a report footer has been added and footers were calculated for it, the
				// footer record is added back to its model's buffer.
				if (bLastPageFooterCalculated)
					footerRecord.getRecordModel().getDbBuffer().addRecord(footerRecord);
			} else {
				footerRecord = rptEngine.getCurrentRecord();
			}
			if (flag)
				height = addPageFootersToStream(footerRecord, true);
			else
				height = addPageFootersToStream(footerRecord);
			if (bReportFooterAdded)
				bLastPageFooterCalculated = true;
		}
		// Tables and geometry objects are left out only when there are no records and the engine
		// compresses that case.
		if (!rptEngine.isNoRecord() || !rptEngine.bCompressNoRecord) {
			addTable();
			addGeoObjects();
		}
		return height;
	}

	/**
	 * Appends the piece of the section that belongs to the current page and registers it in
	 * secInCurPage for the table and geometry passes.
	 */
	private void addSectionToDataStream(JDSSection section) {
		lastSectionInPage = (DSSection) section.getSplittedComponentInPage(realPageNum);
		JRObjectTemplate template = (JetRptSection) section.getTemplate();
		//the underlay section could be added to the stream only when
		//the section is DetailSection or ReportFooter
		boolean isDetailOrFooterType =
			template instanceof JetRptDetailPanel || template instanceof JetRptReportFooterPanel;
		// Invisible sections and underlays that are not detail or report footer sections are
		// appended with the flag set.
		boolean indexFlag =
			((JetBoolean) section.getPropertyByName("Invisible")).get()
				|| (((JetBoolean) section.getPropertyByName("Underlay")).get()
					&& !isDetailOrFooterType);
		dsSubReport.append(lastSectionInPage, pageHeight, indexFlag);
		secInCurPage.addElement(lastSectionInPage);
		if (template.getObjectType() == DSTemplatible.REPORT_FOOTER_PANEL) {
			// An end Y of -1 means no earlier page holds a piece of this section, so only the
			// start of a report footer is recorded, and only the first one for each page.
			if (section.getEndYOfLastPage() == -1) {
				if (((JetRptReportFooterPanel) template).toBottom.get()) { //check it if set the area fit to page bottom
					if (bottomReportFooter.get(new Integer(realPageNum)) == null) {
						bottomReportFooter.put(new Integer(realPageNum), template);
					}
				}
			}
		}
	}

	//add table to dsSubReport
	private void addTable() throws UserException {
		// Builds the table for the page: the top-attach section gives x and y, the bottom-attach
		// section gives the height, and columns are laid left to right by their template widths.
		if (table != null) {
			DSTable dsTable =
				(DSTable) JRObjectResultCreater.createJRObjectResult(rptEngine, table, record, dsSubReport, this);
			if (dsTable != null) {
				//calculate all attached sections
				JetRptSection topAttachSection = (JetRptSection) table.topAttach.getObject();
				JetRptSection bottomAttachSection = (JetRptSection) table.bottomAttach.getObject();
				int DSSectionStartIndex = 0;
				int startYPos = 0;
				if (dsSubReport != null) {
					DSSectionStartIndex = dsSubReport.getCurPStart();
				}

				for (int i = 0; i < secInCurPage.size(); i++) {
					DSSection dsSection = (DSSection) secInCurPage.elementAt(i);
					JetRptSection templateSection = (JetRptSection) dsSection.getTemplate();
					if (templateSection == topAttachSection) {
						Rectangle r = dsSection.getUnitBounds();
						startYPos = r.y;
						dsTable.setTopAttachIndex(i);
						dsTable.setX(r.x);
						// y is made relative to the start of the current page in the subreport
						// stream.
						dsTable.setY(r.y - DSSectionStartIndex);
					} else if (templateSection == bottomAttachSection) {
						Rectangle r = dsSection.getUnitBounds();
						dsTable.setBottomAttachIndex(i);
						// Height runs from the top-attach section's y to the bottom of the
						// bottom-attach section; it stays unset if the bottom section is not on
						// the page.
						dsTable.setHeight(r.y + r.height - startYPos);
					}
				}

				int w = 0;
				//adjust width and position of columns
				Vector columns = dsTable.getChildren();

				// Example: widths 100 and 150 put the columns at x 0 and 100 and give a table
				// width of 250.
				for (int i = 0; i < columns.size(); i++) {
					DSColumn dsColumn = (DSColumn) columns.elementAt(i);
					JetRptColumn rptColumn = (JetRptColumn) dsColumn.getTemplate();
					dsColumn.setWidth(rptColumn.width.getUnit());
					dsColumn.setHeight(dsTable.getHeight());
					dsColumn.setX(w);
					w += rptColumn.width.getUnit();
				}

				// A table with no width, for example one without columns, is not appended.
				if (w > 0) {
					dsTable.setWidth(w);
					dsSubReport.append(dsTable);
				}
			}
		}
	}

	/**
	 * Like addSectionToStream, but it also records that a report footer was added and caches group
	 * header results for repeating. A suppressed section still ends open tiling and keep-together
	 * work.
	 */
	void addSectionToStreamOut(JetRptSection section) throws UserException {
		currentSec = section;

		bAddingPageFH = false;

		if (section.getObjectType() == DSTemplatible.REPORT_FOOTER_PANEL) {
			bReportFooterAdded = true;
		}

		// A suppressed section is not placed, but its formulas still run.
		if ((!section.suppressed.isChangeByOther() && section.suppressed.get())
			|| rptEngine.isNoRecord()
				&& (!section.suppressedIfNoRecords.isChangeByOther() && section.suppressedIfNoRecords.get())) {
			calculate(section, record);

			// Any open tiling run is closed first, so the next section starts below it.
			if (tilingSections.size() > 0)
				finishTilingDetail();
			if (isKeepingTogether) {
				if (section instanceof JetRptGroupFooterPanel) {
					JetRptBreakContainer group = (JetRptGroupPanel) section.getParent();
					// The last footer of the kept group ends the hold even when suppressed, so the
					// held sections are appended.
					if (togetherGroup == group && group.getFooters().lastElement() == section)
						finishTogether_normal();
				}
			}

			return;
		}

		JDSSection dSection =
			(JDSSection) JRObjectResultCreater.createJRObjectResult(rptEngine, section, record, dsSubReport, this);
		addDSSectionToStream(dSection);
		if (section instanceof JetRptGroupHeaderPanel)
			groupHeader.put((JetRptGroupHeaderPanel) section, dSection);
	}

	/**
	 * After the last header (when not cascading) or the last footer of the secured group, the page
	 * is counted for that group and broken. A report footer ends group security.
	 */
	void afterAddSecurity(JetRptSection section) throws UserException {
		if (!invalidSecurity && securityGroup != null) {
			JetRptBreakContainer group = (JetRptGroupPanel) section.getParent();
			if (group == securityGroup) {
				if ((!securityGroup.cascade.get()
					&& (section instanceof JetRptGroupHeaderPanel)
					&& group.getHeaders().lastElement().equals(section))
					|| ((section instanceof JetRptGroupFooterPanel)
						&& group.getFooters().lastElement().equals(section))) {
					headerfooter = true;
					securityBreak();
				}
			}
			if (section instanceof JetRptReportFooterPanel && securityGroup != null) {
				securityGroup = null;
			}
		}
	}

	/**
	 * The kept group fits on the page: its held sections are appended as they are, since
	 * addDSSectionToStream already advanced curYPos for each of them.
	 */
	private void finishTogether_normal() throws UserException {
		Vector safe = (Vector) togetherSections.clone();
		togetherGroup = null;
		isKeepingTogether = false;
		togetherSections.removeAllElements();

		JDSSection section;
		for (int i = 0; i < safe.size(); i++) {
			section = (JDSSection) safe.elementAt(i);
			addSectionToDataStream(section);
		}
		bBlankPage = false;
		bAddSection = true;
	}

	/**
	 * Places the page headers after the report header. They are appended when they fit, or when
	 * the first page's update area makes room; otherwise the page is closed and a new one opened.
	 */
	void afterAddReportHeader() throws UserException {
		JDSSection section;
		Vector underlaySection = new Vector();
		for (int i = 0; i < pageHeaders.size(); i++) {
			JetRptHeaderPanel header = (JetRptHeaderPanel) pageHeaders.elementAt(i);

			bAddingPageFH = true;

			if ((!header.suppressed.isChangeByOther() && header.suppressed.get())
				|| rptEngine.isNoRecord()
					&& (!header.suppressedIfNoRecords.isChangeByOther() && header.suppressedIfNoRecords.get())) {
				calculate(header, record);
				continue;
			}

			section =
				(JDSSection) JRObjectResultCreater.createJRObjectResult(rptEngine, header, record, dsSubReport, this);
			calculate(section, record);

			if (((JetBoolean) section.getPropertyByName("Suppressed")).get()
				|| (section.getChildren().size()
					== 0
					&& ((JetBoolean) section.getPropertyByName("SuppressBlankSection")).get())) {
				//don't do anything
			} else {
				// Headers stack downward; invisible and underlay headers get a position but take
				// no height.
				section.setY(curYPos + subReportHeightBeforeThePage);
				if ((!((JetBoolean) section.getPropertyByName("Invisible")).get())
					&& (!((JetBoolean) section.getPropertyByName("Underlay")).get())) {
					curYPos += section.getHeight();
				}
				underlaySection.addElement(section);
			}
		}
		//if don't need page break, add to stream

		if (curYPos < maxYPos) {
			for (int idx = 0; idx < underlaySection.size(); idx++) {
				addSectionToDataStream((JDSSection) underlaySection.elementAt(idx));
			}

			bAddingReportHeader = false;
			return;
		}

		//check whether we need to adjust the page footer areas
		if (realPageNum == 1 && curYPos < (maxYPos + updateArea[1])) {
			maxYPos += updateArea[1];
			bBlankPage = ((updateArea[2] > 0) && (!bAddSection));
			parentPageNumber += updateArea[0];
			pageHeight += updateArea[1];
			updateArea[1] = 0;
			//we should now try again to add the report header to the page
			for (int idx = 0; idx < underlaySection.size(); idx++) {
				addSectionToDataStream((JDSSection) underlaySection.elementAt(idx));
			}

			bAddingReportHeader = false;
			return;
		} else if (realPageNum == 1 && (updateArea[1] > 0)) {
			maxYPos += updateArea[1];
			bBlankPage = ((updateArea[2] > 0) && (!bAddSection));
			parentPageNumber += updateArea[0];
			pageHeight += updateArea[1];
			updateArea[1] = 0;
		}

		// Same break sequence as pageBreak, but the headers collected here are not appended to the
		// closing page.
		if (pageNumForSplit <= 0)
			beforePageBreak(null);
		else {
			pageNumForSplit = -1;
			secInCurPage.removeAllElements();
		}

		subReportHeightBeforeThePage = dsSubReport.breakPage(realPageNum, pageHeight, false, false);

		if (parentPageBreaker instanceof JPageBreaker) {
			if (((JPageBreaker) parentPageBreaker).getAddingPageFH())
				throw new UserException(JResource.getMessage("ENG_USER_EXP_PAGEBREAKER"));
			pos = ((JPageBreaker) parentPageBreaker).getAvailableArea(parentPageNumber + realPageNum);
		} else {
			if (((JSubPageBreaker) parentPageBreaker).getAddingPageFH())
				throw new UserException(JResource.getMessage("ENG_USER_EXP_PAGEBREAKER"));
			pos = ((JSubPageBreaker) parentPageBreaker).getAvailableArea(parentPageNumber + realPageNum);
		}

		curXPos = 0;
		curYPos = pos[0];

		bBlankPage = pos[2] > 0;
		pageHeight = pos[1];
		maxYPos = pageHeight;
		for (int i = 0; i < pageFooters.size(); i++) {
			JRObjectTemplate footer = (JetRptFooterPanel) pageFooters.elementAt(i);
			if (!footer.invisible.get())
				maxYPos -= footer.height.getUnit();
		}

		bAddingReportHeader = false;
		afterPageBreak();
	}

	//we return the number of pages excluding the first as well as
	// the additional space required on the first page
	public int[] getUpdateArea(int pageNumber) throws UserException {

		// Tells a child how much it may spread on the pages after pageNumber: [0] page count, [1]
		// extra height, [2] blank flag. A blank page gives {1,0,0}. setCurrentDSSection must have
		// been called before.
		int[] area = new int[3];
		area[0] = 1;
		area[1] = 0;
		area[2] = 0;

		if (bBlankPage)
			return area;

		JetRptSection section = (JetRptSection) currentCalculatingDSSection.getTemplate();
		boolean canCrossPage =
			section.canCrossPage.isChangeByOther()
				? ((JetBoolean) currentCalculatingDSSection.getPropertyByName("CanCrossPage")).get()
				: section.canCrossPage.get();

		boolean onNewPage =
			section.onNewPage.isChangeByOther()
				? ((JetBoolean) currentCalculatingDSSection.getPropertyByName("OnNewPage")).get()
				: section.onNewPage.get();

		//check if this section starts a keep together group
		boolean isGroupHeaderAndKeepTogether = false;
		if (section instanceof JetRptGroupHeaderPanel) {
			JetRptGroupPanel group = (JetRptGroupPanel) section.getParent();
			isGroupHeaderAndKeepTogether =
				((JetBoolean) group.nameToProperty("KeepGroupTogether")).get()
					&& group.getHeaders().firstElement().equals(section);
		}

		// Only sections that may cross pages, or any section inside a keep-together group, may
		// spread over later pages, and only if they do not start on a new page.
		if ((canCrossPage || isKeepingTogether) && !onNewPage) {
			//we need to check whether the page height is large enough to break
			if (isKeepingTogether || isGroupHeaderAndKeepTogether) {
				//we have a keep together group - need to work out how much space
				// we actually have
				area = getAvailableArea(pageNumber);
				area[0] = 1;
				area[2] = 1;

				// A group header that opens a keep-together group only gets the room on the
				// current page.
				if (isGroupHeaderAndKeepTogether) {
					return area;
				}

				//subtract the sections kept together so far, then take the
				// following pages until there is room left
				Vector temp = (Vector) togetherSections.clone();
				// Held sections will move with the group, so their heights come off the free
				// height.
				for (int i = 0; i < temp.size(); i++) {
					JDSSection temp_section = (JDSSection) temp.elementAt(i);
					area[1] -= temp_section.getHeight();
				}

				int[] nextArea = new int[3];
				// Adds following pages until room is left. Example: 100 - 250 = -150; the next
				// page's 400 gives 250 with area[0] 2 and area[2] 0.
				while (area[1] <= 0) {
					nextArea = getAvailableArea(pageNumber + area[0]);
					area[0]++;
					if (area[1] < 0)
						area[2] = 0;
					else
						area[2] = 1;

					area[1] += nextArea[1];
				}
				// A section that cannot cross pages, with no blank start, skips to one more page
				// and gets only that page's height.
				if (canCrossPage || area[2] > 0)
					return area;

				nextArea = getAvailableArea(pageNumber + area[0]);
				area[0]++;
				area[2] = 1;
				area[1] = nextArea[1];
			} else {
				// Otherwise the only extra is the pending size, given once through getUpdateSize.
				area[1] = getUpdateSize();
			}

		} else {
			//we now have to simply return the area size 
			area = getAvailableArea(pageNumber);
			area[0] = 1;
			area[2] = 1;
		}
		return area;
	}

	//loop through any remaining underlays
	//return the latest y position
	void finishPageBreaking() throws UserException {

		// Closes the last page. underlayHeight becomes the lowest bottom of the underlays still on
		// this page, and is passed to dsSubReport.finish.
		int underlayHeight = 0;
		if (underlaySections.size() > 0) {
			Vector safeSec = (Vector) underlaySections.clone();
			for (int i = 0; i < safeSec.size(); i++) {
				JDSSection u_section = (JDSSection) safeSec.elementAt(i);
				if (!curPageUnderlaySections.containsKey(u_section))
					continue;

				underlayHeight =
					Math.max(underlayHeight, ((Integer) curPageUnderlaySections.get(u_section)).intValue());
				curPageUnderlaySections.remove(u_section);
				underlaySections.removeElement(u_section);
			}
		}

		isFinished = true;
		boolean isFillWholePage = false;
		// A last page with nothing placed is dropped instead of closed.
		if (bBlankPage) {
			dsSubReport.removeBlankPage();
		} else {
			if (pageNumForSplit <= 0) {
				// A report footer with fillWholePage as the last section switches the footers to
				// bottom placement.
				if (bReportFooterAdded) {
					JetRptSection section = (JetRptSection) lastSectionInPage.getTemplate();
					isFillWholePage =
						section.fillWholePage.isChangeByOther()
							? ((JetBoolean) lastSectionInPage.getPropertyByName("FillWholePage")).get()
							: section.fillWholePage.get();

					if (section.getObjectType() == DSTemplatible.REPORT_FOOTER_PANEL && isFillWholePage) {
						isFillPageForSplit = true;
					}
				}
				// Footers follow the content directly, unless the fill-whole-page case places them
				// at the bottom.
				pageYPosForSplit = addFootersToStream(!isFillPageForSplit);
			} else if (hasSuppressInLastPage) {
				// In split mode the footers are already out; the Y is only corrected when a footer
				// is suppressed on the last page.
				pageYPosForSplit += dsSubReport.checkSuppLastPage();
			}
			if (isFillPageForSplit) {
				// The report footer registered for this page moves down to the footer position.
				if (bottomReportFooter.get(new Integer(realPageNum)) != null) {
					dsSubReport.RFToBottom(
						pageYPosForSplit,
						(JetRptSection) bottomReportFooter.get(new Integer(realPageNum)));
				}
			}

			// The true third argument marks the final page break.
			dsSubReport.breakPage(realPageNum, pageHeight, true, isFillPageForSplit);
		}
		// Called whether or not the last page was blank.
		dsSubReport.finish(underlayHeight);
	}

	public JSubPageBreaker() {
	}

	public JSubPageBreaker(Object pageBreaker, JDSSubReport dsSubReport) {
		this.parentPageBreaker = pageBreaker;
		this.dsSubReport = dsSubReport;
	}

	/**
	 * Runs one formula on the current record through calculatingRecord, under the engine's shared
	 * formula lock. __sys__RECORDNUMBER is 1-based from beginRecord; example: index 14 with
	 * beginRecord 10 gives 5.
	 */
	void calculate(JetRptFormula formula) {
		int recIdx = record.getRecordIndex();
		calculatingRecord.setRecordIndex(recIdx);
		calculatingRecord.refresh(false);
		synchronized (rptEngine.javaFormula) {
			rptEngine.javaFormula.setEnvironment(calculatingRecord);
			if (rptEngine.isNoRecord()) {
				rptEngine.javaFormula.__sys__RECORDNUMBER.set(0L);
			} else
				rptEngine.javaFormula.__sys__RECORDNUMBER.set(recIdx + 1 - beginRecord);
			formula.exec(rptEngine.javaFormula);

			calculatingRecord.update(formula.getColDesc());
		}
	}

	/**
	 * Shared entry for body sections: a suppressed section only runs its formulas; any other
	 * becomes a result and goes to addDSSectionToStream.
	 */
	void addSectionToStream(JetRptSection section) throws UserException {
		currentSec = section;

		//add for slackdown
		bAddingPageFH = false;

		if ((!section.suppressed.isChangeByOther() && section.suppressed.get())
			|| rptEngine.isNoRecord()
				&& (!section.suppressedIfNoRecords.isChangeByOther() && section.suppressedIfNoRecords.get())) {
			calculate(section, record);
			return;
		}

		JDSSection dSection =
			(JDSSection) JRObjectResultCreater.createJRObjectResult(rptEngine, section, record, dsSubReport, this);
		addDSSectionToStream(dSection);
	}

	/**
	 * Normal entry: breakTogether false, so a group header may open a new keep-together group.
	 */
	private void addDSSectionToStream(JDSSection dSection) throws UserException {
		addDSSectionToStream(dSection, false);
	}

	/**
	 * Decides where one result goes: repeats group headers on a fresh page, waits for underlays,
	 * handles onNewPage, borrows the update area, tiles, holds keep-together sections, splits or
	 * breaks the page, and calls itself again after a break to place the rest.
	 */
	private void addDSSectionToStream(JDSSection breakDSSection, boolean breakTogether) throws UserException {
		//need add group header first
		JetRptSection section = (JetRptSection) breakDSSection.getTemplate();

		boolean repeatGroupHeaderDefault = true;
		if (section instanceof JetRptGroupFooterPanel
			&& !(
				section.getParent() instanceof JetRptGroupPanel
					&& ((JetRptGroupPanel) section.getParent()).repeatWhileGF.get())) {
			repeatGroupHeaderDefault = false;
		}
		// Group headers repeat once on each new page, not for report headers or footers, and not
		// for group footers unless repeatWhileGF is set.
		if (bBlankPage
			&& pageNumRepeatGH != realPageNum
			&& repeatGroupHeaderDefault
			&& !(section instanceof JetRptReportHeaderPanel)
			&& !(section instanceof JetRptReportFooterPanel)) {
			//do once for each detail
			pageNumRepeatGH = realPageNum;
			boolean repeatGroupHeader = false;
			JetRptGroupHeaderPanel parentGroupHeader = null;
			if (groupHeader.hasRepeat) {
				repeatGroupHeader = true;
				if (section instanceof JetRptGroupHeaderPanel) {
					JetRptGroupPanel parentGroup = (JetRptGroupPanel) section.getParent();
					int indexOfParent = parentGroup.getHeaders().indexOf(section);
					if (indexOfParent > 0) {
						parentGroupHeader = (JetRptGroupHeaderPanel) parentGroup.getHeaders().elementAt(indexOfParent - 1);
					} else if (parentGroup.getParent() instanceof JetRptGroupPanel) {
						JetRptGroupPanel parentParentGroup = (JetRptGroupPanel) parentGroup.getParent();
						parentGroupHeader = (JetRptGroupHeaderPanel) parentParentGroup.getHeaders().lastElement();
					}
				} else if (section instanceof JetRptGroupFooterPanel) {
					parentGroupHeader =
						(JetRptGroupHeaderPanel) ((JetRptGroupPanel) section.getParent())
							.getHeaders()
							.lastElement();
				}

			}

			// Headers repeat only when they fit above maxYPos.
			if (repeatGroupHeader
				&& (curYPos + groupHeader.getHeight(parentGroupHeader)) < maxYPos
				&& !(
					(section instanceof JetRptGroupHeaderPanel || section instanceof JetRptGroupFooterPanel)
						&& parentGroupHeader == null)) {
				groupHeader.repeat = false;
				groupHeader.top = curYPos;
				for (int i = 0; i < groupHeader.length; i++) {
					JetRptGroupHeaderPanel header = groupHeader.panels[i];
					JDSSection ds = groupHeader.headers[i];
					if (groupHeader.isRepeat(header, ds)) {
						// A clone is placed, so the cached header can be reused on later pages.
						JDSSection dds = (JDSSection) ds.clone();
						dds.setY(curYPos + subReportHeightBeforeThePage);
						if (!groupHeader.isUnderlay(header, dds))
							curYPos += dds.getHeight();
						else {
							// An underlay header takes no height; its bottom is recorded so later
							// content can clear it.
							curPageUnderlaySections.put(dds, new Integer(curYPos + dds.getHeight()));
							if (!underlaySections.contains(dds))
								underlaySections.addElement(dds);
						}
						addSectionToDataStream(dds);
					}
					if (parentGroupHeader == header)
						break;
				}
				groupHeader.repeat = true;
			}
		}

		//add for slackdown
		beforeAddSecurity(section);

		// Formulas that depend on the page run now that the page is known.
		if (!breakDSSection.isCalculated() && breakDSSection.isControlByPage(sectionQ)) {
			calculate(breakDSSection, breakDSSection.getRecord());
		}

		boolean isSuppressed =
			section.suppressed.isChangeByOther()
				? ((JetBoolean) breakDSSection.getPropertyByName("Suppressed")).get()
				: section.suppressed.get();
		boolean suppressBlankSection =
			section.suppressBlankSection.isChangeByOther()
				? ((JetBoolean) breakDSSection.getPropertyByName("SuppressBlankSection")).get()
				: section.suppressBlankSection.get();
		// A section is skipped as blank when suppressed, or when it is empty and blank sections
		// are suppressed.
		boolean isBlankOrSuppressed =
			isSuppressed || (suppressBlankSection && breakDSSection.getChildren().size() == 0);

		boolean isInvisible =
			section.invisible.isChangeByOther()
				? ((JetBoolean) breakDSSection.getPropertyByName("Invisible")).get()
				: section.invisible.get();
		int height = 0;

		if (!isBlankOrSuppressed && !isInvisible) {
			if (underlaySections.size() > 0) {
				Vector safeSec = ((Vector) underlaySections.clone());
				for (int i = 0; i < safeSec.size(); i++) {
					JDSSection u_section = (JDSSection) safeSec.elementAt(i);
					// A section inside a pending underlay must start below that underlay's bottom;
					// if the underlay is not on this page, a break places it first.
					if (u_section.isSibling(breakDSSection) || u_section.isDescendant(breakDSSection)) {
						//if there is no corresponding crossPage underlay has been added
						//we need to break page to add underlay in the top of new page
						if (!curPageUnderlaySections.containsKey(u_section)) {
							pageBreak(null);
							addDSSectionToStream(breakDSSection);
							return;
						}
						int underlayPos = ((Integer) curPageUnderlaySections.get(u_section)).intValue();
						curYPos = Math.max(curYPos, underlayPos);
						curPageUnderlaySections.remove(u_section);
						underlaySections.removeElement(u_section);
					}
				}
			}

			boolean onNewPage =
				section.onNewPage.isChangeByOther()
					? ((JetBoolean) breakDSSection.getPropertyByName("OnNewPage")).get()
					: section.onNewPage.get();
			// A section that must start on a new page first uses up the first page's update area.
			if (onNewPage && realPageNum == 1 && (updateArea[1] > 0)) {
				maxYPos += updateArea[1];
				bBlankPage = ((updateArea[2] > 0) && (!bAddSection));
				parentPageNumber += updateArea[0];
				pageHeight += updateArea[1];
				updateArea[1] = 0;
			}
			// hasOnNewPage stops the loop: on a blank page the section is marked and placed here
			// instead of breaking again.
			if (onNewPage && !breakDSSection.hasOnNewPage) {
				if (!bBlankPage) {
					if (isKeepingTogether) {
						pauseTogether();
					}
					pageBreak(null);
					addDSSectionToStream(breakDSSection);
					return;
				} else {
					breakDSSection.hasOnNewPage = true;
				}
			}
			// Only what remains after earlier pages counts. Example: height 900 with 600 already
			// placed gives 300.
			height =
				breakDSSection.getHeight()
					- (breakDSSection.getEndYOfLastPage() != -1 ? breakDSSection.getEndYOfLastPage() : 0);
		}

		// An enlarged limit shrinks again if the footers now need more room.
		if (maxYPos > oriMaxYPos && pageNumForSplit <= 0) {
			int _pageHeight = calculatePageHeight();
			if (_pageHeight < maxYPos && _pageHeight != 0)
				maxYPos = _pageHeight;
		}

		// In split mode the free height is 0, so any section with height breaks the page.
		int leaveHeight = (bAddingReportHeader ? pageHeight : maxYPos) - curYPos;
		if (pageNumForSplit > 0)
			leaveHeight = 0;

		// A section that does not fit on the first page borrows the update area and measures
		// again.
		if (height > leaveHeight && (realPageNum == 1) && (updateArea[1] > 0)) {
			maxYPos += updateArea[1];
			bBlankPage = ((updateArea[2] > 0) && (!bAddSection));
			parentPageNumber += updateArea[0];
			pageHeight += updateArea[1];
			updateArea[1] = 0;
			leaveHeight = (bAddingReportHeader ? pageHeight : maxYPos) - curYPos;
		} else if (
			height > leaveHeight
				&& realPageNum == 1
				&& updateArea[1] == 0
				&& updateArea[2] > 0
				&& !bBlankPage
				&& curYPos == 0
				&& curPageUnderlaySections.size() == 0
				&& !bAddSection) {
			bBlankPage = true;
			parentPageNumber = parentPageNumber + updateArea[0];
			updateArea[2] = 0;
		}
		JetRptSection template = (JetRptSection) breakDSSection.getTemplate();
		boolean underlay =
			template.underlay.isChangeByOther()
				? ((JetBoolean) breakDSSection.getPropertyByName("Underlay")).get()
				: template.underlay.get();
		boolean fillWholePage =
			template.fillWholePage.isChangeByOther()
				? ((JetBoolean) breakDSSection.getPropertyByName("FillWholePage")).get()
				: template.fillWholePage.get();

		boolean isTiling =
			template.getObjectType() == DSTemplatible.DETAIL_PANEL
				&& (((JetRptDetailPanel) template).tileDetail.isChangeByOther()
					? ((JetBoolean) breakDSSection.getPropertyByName("TileDetailSection")).get()
					: ((JetRptDetailPanel) template).tileDetail.get());
		// A non-tiling section closes the tile run; a tiling one opens a run at curYPos and reads
		// its direction.
		if (!isTiling && tilingSections.size() > 0) {
			finishTilingDetail();
		} else if (isTiling && (!isBlankOrSuppressed) && startYPos == -1) {
			maxWidth = 0;
			maxHeight = 0;
			startYPos = curYPos;
			isTilingHorizontal =
				((JetBoolean) breakDSSection.getPropertyByName("TileHorizontal")).get();
		}

		// The first header of a KeepGroupTogether group opens a hold, except on a blank page or
		// during a replay.
		if (!breakTogether && !isKeepingTogether && !bBlankPage && template instanceof JetRptGroupHeaderPanel) {
			JetRptGroupPanel group = (JetRptGroupPanel) template.getParent();
			if (((JetBoolean) group.nameToProperty("KeepGroupTogether")).get()
				&& group.getHeaders().firstElement().equals(template)) {

				isKeepingTogether = true;
				togetherGroup = group;
				togetherY = curYPos;
			}
		}

		if (height > leaveHeight) {
			//move keep together data into one page
			if (isKeepingTogether) {
				togetherSections.addElement(breakDSSection);
				//check is needed for tile detail
				if (!isTiling || isTilingHorizontal || tilingSections.size() == 0) {
					pauseTogether();
					return;
				}
			}

			if (isTiling) {
				// The same tile overflowing twice on a blank page can fit on no page, so it
				// throws.
				if (breakSection == breakDSSection) {
					if (bBlankPage)
						throw new UserException(JResource.getMessage("ENG_USER_EXP_PAGEBREAKER"));
					if (!isTilingHorizontal)
						maxWidth = Math.max(breakDSSection.getWidth(), maxWidth);
				}

				//only need first tile, i.e. tile down or right first, 
				// page will break if there is not enough width length
				if (isTilingHorizontal || (curXPos + breakDSSection.getWidth()) > maxXPos) {
					if (isKeepingTogether) {
						pauseTogether();
						return;
					} else {
						//finish tile;
						breakSection = breakDSSection;
						finishTilingDetail();
						pageBreak(null);
						addDSSectionToStream(breakDSSection);
						return;
					}
				} else {
					breakSection = breakDSSection;
					curXPos += maxWidth;
					curYPos = startYPos;
					maxWidth = 0;
				}

				if (isKeepingTogether)
					togetherSections.removeElement(breakDSSection);
				addDSSectionToStream(breakDSSection);
				return;
			}

			// A section is moved whole to the next page when the page has content and the section
			// either cannot cross pages or has no room left.
			if (!bBlankPage
				&& (breakDSSection.getEndYOfLastPage() == -1 || leaveHeight <= 0)
				&& ((section.canCrossPage.isChangeByOther()
					? !((JetBoolean) breakDSSection.getPropertyByName("CanCrossPage")).get()
					: !section.canCrossPage.get())
					|| leaveHeight <= 0)) {
				pageBreak(null);
				addDSSectionToStream(breakDSSection);
			} else {
				// A failed split rethrows on a blank page; otherwise the page is broken and the
				// whole section retried.
				boolean needBreakAtSpaceEnd = false;
				try {
					breakDSSection.split(realPageNum, leaveHeight, false);
				} catch (UserException ex) {
					if (bBlankPage) {
						throw ex;
					} else {
						needBreakAtSpaceEnd = true;
					}
				}
				((DSSection) breakDSSection.getSplittedComponentInPage(realPageNum)).setY(
					curYPos + subReportHeightBeforeThePage);
				// An underlay split stays on this page and continues on the next through
				// crossPageUnderlaySections.
				if (underlay) {
					addSectionToDataStream(breakDSSection);
					crossPageUnderlaySections.addElement(breakDSSection);
					underlaySections.addElement(breakDSSection);
				} else {
					if (needBreakAtSpaceEnd) {
						pageBreak(null);
					} else {
						// pageBreak(section) appends the split piece before the footers are
						// placed.
						pageBreak(breakDSSection);
					}
					addDSSectionToStream(breakDSSection);
				}
			}
		} else {
			if (!isBlankOrSuppressed) {
				if (!isInvisible) {
					if (isTiling) {
						if (isTilingHorizontal) {
							//for tile horizontal, tiling right first,when page width is not big enough to next tilling, we just
							// break the line
							if ((curXPos + breakDSSection.getWidth()) > maxXPos) {
								// A full row wraps to a new row under the tallest tile, and the
								// section is tried again.
								curXPos = 0;
								curYPos += maxHeight;
								maxHeight = 0;
								addDSSectionToStream(breakDSSection);
								return;
							}

							tilingSections.addElement(breakDSSection);

							curXPos += breakDSSection.getWidth();
							if (breakDSSection.getHeight() > maxHeight)
								maxHeight = breakDSSection.getHeight();
						} else {
							//for tile down, we should break the page if the current page cannot hold the tile
							if ((curXPos + breakDSSection.getWidth()) > maxXPos) {
								// A tile that would pass the page width breaks the page; a kept
								// group is replayed on the new page instead.
								if (isKeepingTogether) {
									togetherSections.addElement(breakDSSection);
									pauseTogether();
									return;
								} else {
									//finish tile;
									finishTilingDetail();
									pageBreak(null);
									addDSSectionToStream(breakDSSection);
									return;
								}
							}
							tilingSections.addElement(breakDSSection);
							curYPos = curYPos + breakDSSection.getHeight();
							if (breakDSSection.getWidth() > maxWidth)
								maxWidth = breakDSSection.getWidth();
						}
					} else {
						//for non-tile section, simply add the height to currentYpos
						if (height > 0) {

							// A section already split on an earlier page is split again, and
							// height becomes the part placed here.
							if (breakDSSection.getEndYOfLastPage() != -1) {
								int endYPos = breakDSSection.getEndYOfLastPage();
								breakDSSection.split(realPageNum, leaveHeight, false);
								height = breakDSSection.getEndYOfLastPage() - endYPos;
							}

							((DSSection) breakDSSection.getSplittedComponentInPage(realPageNum)).setY(
								curYPos + subReportHeightBeforeThePage);
							// An underlay keeps curYPos as it is and records its bottom instead.
							if (underlay) {
								curPageUnderlaySections.put(breakDSSection, new Integer(curYPos + height));
								if (!underlaySections.contains(breakDSSection))
									underlaySections.addElement(breakDSSection);
							} else {
								bBlankPage = false;
								bAddSection = true;
								// fillWholePage on the first page takes the update area first.
								if (realPageNum == 1 && (updateArea[1] > 0) && fillWholePage) {
									maxYPos += updateArea[1];
									parentPageNumber += updateArea[0];
									pageHeight += updateArea[1];
									updateArea[1] = 0;
								}
								// fillWholePage takes up the rest of the page.
								curYPos = fillWholePage ? maxYPos : curYPos + height;
							}
						}
					}
				} else {
					if (isTiling) {
						tilingSections.addElement(breakDSSection);
					}
				}

				// Held sections wait in togetherSections; tiling ones are appended later by
				// finishTilingDetail.
				if (isKeepingTogether) {
					togetherSections.addElement(breakDSSection);
				} else {
					if (!isTiling && (height > 0 || isInvisible))
						addSectionToDataStream(breakDSSection);
				}
			}
		}

		// The last footer of the kept group ends the hold.
		if (isKeepingTogether && template instanceof JetRptGroupFooterPanel) {
			JetRptBreakContainer group = (JetRptGroupPanel) template.getParent();
			if (togetherGroup == group && group.getFooters().lastElement() == template)
				finishTogether_normal();
		}

		// A fillWholePage section inside a kept group forces the group onto a new page.
		if (isKeepingTogether && fillWholePage) {
			pauseTogether();
		}
		// Any formulas not yet run for this section run now.
		if (!breakDSSection.isCalculated()) {
			//not control by page, calculate now
			calculate(breakDSSection, breakDSSection.getRecord());
		}

		// A section that fills the page emits the footers now and sets split mode, so that the
		// next section breaks the page.
		if (fillWholePage && !bBlankPage && pageNumForSplit < 0 && !isBlankOrSuppressed && !isInvisible) {
			if (bReportFooterAdded) {
				JetRptSection lastSection = (JetRptSection) lastSectionInPage.getTemplate();
				boolean isFillWholePage =
					lastSection.fillWholePage.isChangeByOther()
						? ((JetBoolean) lastSectionInPage.getPropertyByName("FillWholePage")).get()
						: lastSection.fillWholePage.get();

				if (lastSection.getObjectType() == DSTemplatible.REPORT_FOOTER_PANEL && isFillWholePage) {
					isFillPageForSplit = true;
				}
			}
			pageYPosForSplit = beforePageBreak(null);
			pageNumForSplit = realPageNum;
		}

		//add for slackDown
		afterAddSecurity(template);
	}

	/**
	 * Opens the new page: raises the page number, adds the headers, and continues cross-page
	 * underlays from where they stopped.
	 */
	private void afterPageBreak() throws UserException {
		int tmp = addHeadersToStream();
		if (!bAddingReportHeader)
			dsSubReport.setPPHeaderH(tmp);

		for (int i = 0; i < crossPageUnderlaySections.size(); i++) {
			JDSSection breakSection = (JDSSection) crossPageUnderlaySections.elementAt(i);
			boolean isReportHeader = breakSection.getTemplate() instanceof JetRptReportHeaderPanel;
			int height =
				breakSection.getHeight()
					- (breakSection.getEndYOfLastPage() != -1 ? breakSection.getEndYOfLastPage() : 0);
			// A report header underlay is measured from Y 0; others from the current Y.
			int startYPos = isReportHeader ? 0 : curYPos;
			// The remaining underlay is treated as fitting when it ends within maxYPos.
			if (startYPos + height <= maxYPos) {
				if (breakSection.getEndYOfLastPage() != -1) {
					// A remainder that fits is split once more only if it was split before, and it
					// is registered as ending on this page.
					breakSection.split(realPageNum, pageHeight - curYPos, false);
				}
				curPageUnderlaySections.put(breakSection, new Integer(startYPos + height));
			} else {
				breakSection.split(realPageNum, pageHeight - curYPos, false);
			}
			((DSSection) breakSection.getSplittedComponentInPage(realPageNum)).setY(
				curYPos + subReportHeightBeforeThePage);
			addSectionToDataStream(breakSection);

		}
		// Underlays that end on this page stop crossing pages.
		Enumeration keys = curPageUnderlaySections.keys();
		while (keys.hasMoreElements()) {
			crossPageUnderlaySections.removeElement(keys.nextElement());
		}
	}

	/**
	 * A section counts as calculated only when its formulas ran; then its objects are suppressed.
	 */
	private final void calculate(JDSSection section, Record record) {

		if (calculate((JetRptSection) section.getTemplate(), record)) {
			section.setCalculated(true);
			section.suppressObjs();
		}
	}

	/**
	 * Runs the section's formulas for record. A repeat is skipped only for the same record and
	 * section on another page, unless it is a page header or footer. Example: record 5 already
	 * done on page 1 is skipped on page 2.
	 */
	final boolean calculate(JetRptSection currentSec, Record record) {
		if (sectionQ == null)
			return false;
		Vector sv = (Vector) sectionQ.get(currentSec);
		if (sv != null) {
			int bound = sv.size();
			int recIdx = record.getRecordIndex();
			if (lastCalRecord == recIdx) {
				if (lastPage == realPageNum
					|| lastCalSec != currentSec
					|| (currentSec instanceof JetRptPageFooterPanel)
					|| (currentSec instanceof JetRptPageHeaderPanel))
					lastCalSec = currentSec;
				else
					return false; //have calculated
			} else {
				lastCalRecord = recIdx;
				lastPage = realPageNum;
				lastCalSec = currentSec;
			}

			// Record 0 has no previous one, so the previous-record pass is skipped.
			if (recIdx - 1 >= 0) {
				calculatingRecord.setRecordIndex(recIdx - 1);
				calculatingRecord.refresh(false);
				synchronized (rptEngine.javaFormula) {
					rptEngine.javaFormula.setEnvironment(calculatingRecord);
					if (rptEngine.isNoRecord())
						rptEngine.javaFormula.__sys__RECORDNUMBER.set(0L);
					else
						rptEngine.javaFormula.__sys__RECORDNUMBER.set(recIdx - beginRecord);
					// Formulas marked isNextPrev run first with the previous record, then again
					// with the current one.
					for (int i = 0; i < bound; i++) {
						JetRptFormula frml = (JetRptFormula) sv.elementAt(i);
						if (frml.isNextPrev()) {
							frml.exec(rptEngine.javaFormula);
							calculatingRecord.update(frml.getColDesc());
						}
					}
				}
			}
			calculatingRecord.setRecordIndex(recIdx);
			calculatingRecord.refresh(false);

			synchronized (rptEngine.javaFormula) {
				rptEngine.javaFormula.setEnvironment(calculatingRecord);
				if (rptEngine.isNoRecord())
					rptEngine.javaFormula.__sys__RECORDNUMBER.set(0L);
				else
					rptEngine.javaFormula.__sys__RECORDNUMBER.set(recIdx + 1 - beginRecord);
				for (int i = 0; i < bound; i++) {
					JetRptFormula frml = (JetRptFormula) sv.elementAt(i);
					if (frml.isNextPrev()) {
						frml.exec(rptEngine.javaFormula);
						calculatingRecord.update(frml.getColDesc());
					}
				}
				// Other formulas run after that; page header and footer values are also passed to
				// dsSubReport.
				for (int i = 0; i < bound; i++) {
					JetRptFormula frml = (JetRptFormula) sv.elementAt(i);
					if (!frml.isNextPrev()) {
						frml.exec(rptEngine.javaFormula);
						calculatingRecord.update(frml.getColDesc());
						if (currentSec instanceof JetRptPageHeaderPanel) {
							dsSubReport.addHLevelValue(frml.name.get(), calculatingRecord.getCell(frml.getColDesc()));
						} else if (currentSec instanceof JetRptPageFooterPanel) {
							dsSubReport.addFLevelValue(frml.name.get(), calculatingRecord.getCell(frml.getColDesc()));
						}
					}
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * When true, a child throws instead of breaking a page.
	 */
	public boolean getAddingPageFH() {
		return this.bAddingPageFH;
	}

	/**
	 * Runs the data source formula for colName in the formula's current environment; returns null
	 * if there is none.
	 */
	JetRptFormula calculate(String colName) {
		JetRptFormula frml = report.getDataSource().getFormula(colName);
		if (frml != null) {
			if (rptEngine.isNoRecord())
				rptEngine.javaFormula.__sys__RECORDNUMBER.set(0L);
			else
				rptEngine.javaFormula.__sys__RECORDNUMBER.set(record.getRecordIndex() + 1 - beginRecord);
			frml.exec(rptEngine.javaFormula);
		}
		return frml;
	}

	void setRecord(Record record) {
		this.record = record;
	}

	/**
	 * Without a formula queue, sectionQ stays null and section calculation is a no-op.
	 */
	void initFormulas(DbRecordModel root) {
		if (rptEngine.formulaqueue != null) {
			sectionQ = rptEngine.formulaqueue.getSectionQueue();
			calculatingRecord = root.createRecord();
		}
	}

	//if the component should be added, it will be added to target result
	//Vector.
	private void addGeoObjects() throws UserException {
		//disable page header/footer
		bAddingPageFH = false;

		//step 1: add all geometry objects already in use
		Vector cloGeos = (Vector) geoObjsInUse.clone();

		//remove geo obejcts which bottom attached section exist in
		//current page
		for (int idx = 0; idx < cloGeos.size(); idx++) {
			// Geometry objects carried from an earlier page are appended again; one whose
			// bottom-attach section lies on this page, with its bottom within that section, ends
			// here and returns to geoObjsNoUse.
			JetRptGeometryObject rptGeoOj = (JetRptGeometryObject) cloGeos.elementAt(idx);
			DSShape dSGeoOj =
				(DSShape) JRObjectResultCreater.createJRObjectResult(rptEngine, rptGeoOj, null, dsSubReport, this);
			JRObjectTemplate bottomAttachSection = (JetRptSection) rptGeoOj.bottomAttach.getObject();

			for (int i = 0; i < secInCurPage.size(); i++) {
				DSSection dSSection = (DSSection) secInCurPage.elementAt(i);
				JRObjectTemplate section = (JRObjectTemplate) dSSection.getTemplate();
				if (section == bottomAttachSection) {
					int bottomY = dSSection.getStartYPos() + dSSection.getHeight();
					int y = ((JetUnitNumber) rptGeoOj.bottomAttachPosY).getUnit();
					if (y > bottomY)
						break;
					if (dSGeoOj != null) {
						dSGeoOj.setBottomAttachIndex(i);
					}
					geoObjsInUse.removeElement(rptGeoOj);
					geoObjsNoUse.addElement(rptGeoOj);
					break;
				}
			}
			dsSubReport.append(dSGeoOj);
		}

		//step 2: add geometry objects whose top attach section is in current page
		cloGeos = (Vector) geoObjsNoUse.clone();
		for (int idx = 0; idx < cloGeos.size(); idx++) {
			JetRptGeometryObject rptGeoOj = (JetRptGeometryObject) cloGeos.elementAt(idx);

			JetRptSection section;
			DSShape dSGeoOj = null;
			JRObjectTemplate topAttachSection = (JetRptSection) rptGeoOj.topAttach.getObject();
			JRObjectTemplate bottomAttachSection = (JetRptSection) rptGeoOj.bottomAttach.getObject();
			DSSection dSSection;
			int y;
			boolean bStartSection = false;
			int currentSectionStartY;
			int currentSectionEndY;
			// Index in secInCurPage of the section holding the object's top.
			int topY = -1;

			for (int i = 0; i < secInCurPage.size(); i++) {
				dSSection = (DSSection) secInCurPage.elementAt(i);
				section = (JetRptSection) dSSection.getTemplate();
				currentSectionStartY = dSSection.getStartYPos();
				currentSectionEndY = currentSectionStartY + dSSection.getHeight();

				// The top must fall inside a visible top-attach section on this page.
				if (!bStartSection
					&& section == topAttachSection
					&& (topAttachSection.invisible.isChangeByOther()
						? !((JetBoolean) dSSection.getPropertyByName("Invisible")).get()
						: !topAttachSection.invisible.get())) { // top section
					y = ((JetUnitNumber) rptGeoOj.topAttachPosY).getUnit();
					if (y >= currentSectionStartY && y <= currentSectionEndY) {
						topY = i;
						bStartSection = true;
					}
				}

				if (bStartSection && section == bottomAttachSection) {
					bStartSection = false;
					y = ((JetUnitNumber) rptGeoOj.bottomAttachPosY).getUnit();
					// If the bottom lies below its section, the object is carried to the next
					// page, unless it starts in a page header.
					if (y > currentSectionEndY) {
						//bottom lies below this section, keep the object for the next page
						if (topAttachSection.getObjectType() != DSTemplatible.PAGE_HEADER_PANEL) {
							dSGeoOj =
								(DSShape) JRObjectResultCreater.createJRObjectResult(
									rptEngine,
									rptGeoOj,
									record,
									dsSubReport,
									this);
							if (dSGeoOj != null) {
								dSGeoOj.setTopAttachIndex(topY);
								geoObjsInUse.addElement(rptGeoOj);
							}
							geoObjsNoUse.removeElement(rptGeoOj);
						}
					} else {
						dSGeoOj =
							(DSShape) JRObjectResultCreater.createJRObjectResult(
								rptEngine,
								rptGeoOj,
								record,
								dsSubReport,
								this);
						if (dSGeoOj != null) {
							dSGeoOj.setTopAttachIndex(topY);
							dSGeoOj.setBottomAttachIndex(i);
						}
					}

					if (dSGeoOj != null) {
						dsSubReport.append(dSGeoOj);
					}
				}
			}
			// A top with no bottom section on this page is carried on; for a page header top, only
			// when the bottom is a report footer.
			if (bStartSection
				&& (topAttachSection.getObjectType() != DSTemplatible.PAGE_HEADER_PANEL
					|| bottomAttachSection.getObjectType() == DSTemplatible.REPORT_FOOTER_PANEL)) {

				dSGeoOj =
					(DSShape) JRObjectResultCreater.createJRObjectResult(
						rptEngine,
						rptGeoOj,
						record,
						dsSubReport,
						this);
				dSGeoOj.setTopAttachIndex(topY);

				geoObjsInUse.addElement(rptGeoOj);
				geoObjsNoUse.removeElement(rptGeoOj);

				dsSubReport.append(dSGeoOj);
			}
		}
		// Emptied so the next page's pass starts fresh.
		secInCurPage.removeAllElements();
	}

	/**
	 * Handles a group change. A secured group resolves its grant and cascade from a formula or a
	 * record column, and breaks the page when the secured group or grant changes. For a plain
	 * group, a secured ancestor is kept or found without a break; with none, the page breaks and
	 * security ends.
	 */
	void security(JetRptGroupPanel group) throws UserException {
		curGroup = group;
		if (group.isSecurity()) {
			String oldGrant = "";
			if (securityGroup == group)
				oldGrant = securityGroup.grant.get();
			String grant;

			if (group.grant.isChangeByOther()) {
				grant = ((String) curGroup.grant.getChangeByObject()).toUpperCase();
				JetRptFormula f = (JetRptFormula) rptEngine.frmlsBuff.get(grant);
				if (f == null) {
					try {
						// If the column is missing, grant stays the upper-cased column name.
						grant = record.getCell(grant).toString();
					} catch (NullPointerException ex) {
					}
				} else {
					calculate(f);
					grant = calculatingRecord.getCell(grant).toString();
				}
				group.grant.set(grant);
			} else
				grant = group.grant.get();

			Hashtable grants = (Hashtable) security.get(group);
			if (grants == null) {
				grants = new Hashtable();
				security.put(group, grants);
			}
			SecurityInfo info = (SecurityInfo) grants.get(grant);
			if (info == null) {
				info = new SecurityInfo(grant, publicPages);
				grants.put(grant, info);
			}
			if (curGroup.cascade.isChangeByOther()) {
				String cascade = ((String) curGroup.cascade.getChangeByObject()).toUpperCase();
				JetRptFormula f = (JetRptFormula) rptEngine.frmlsBuff.get(cascade);
				if (f == null) {
					try {
						curGroup.cascade.set(((DbBit) record.getCell(cascade)).get());
					} catch (NullPointerException ex) {
					}
				} else {
					calculate(f);
					curGroup.cascade.set(((DbBit) calculatingRecord.getCell(cascade)).get());
				}
			}
			// A new page starts for each new secured group or grant value.
			if (securityGroup != curGroup || !(oldGrant.equals(grant))) {
				securityBreak();
				securityGroup = curGroup;
			}
		} else if (securityGroup != null) {
			JetContainable tmp = curGroup.getParent();
			while (tmp instanceof JetRptGroupPanel) {
				if (tmp == securityGroup)
					return;
				tmp = ((JetObject) tmp).getParent();
			}
			tmp = curGroup.getParent();
			while (tmp instanceof JetRptGroupPanel) {
				JetRptGroupPanel tmpGroup = (JetRptGroupPanel) tmp;
				if (tmpGroup.isSecurity()) {
					securityGroup = tmpGroup;
					return;
				}
				tmp = ((JetObject) tmp).getParent();
			}
			securityBreak();
			securityGroup = null;
		}
	}

	void beforeAddReportHeader() throws UserException {
	}

	/**
	 * The first report header section opens page 1 without page headers.
	 */
	void addReportHeader(JetRptSection section) throws UserException {
		if (!bAddingReportHeader) {
			bAddingReportHeader = true;
			addHeadersToStream();
		}

		addSectionToStream(section);
	}

	/**
	 * A non-cascading secured group breaks before its first header or footer; the first footer of
	 * its parent group triggers security(group) again.
	 */
	void beforeAddSecurity(JetRptSection section) throws UserException {
		if (!invalidSecurity && securityGroup != null) {
			JetRptGroupPanel group = (JetRptGroupPanel) section.getParent();
			if (group == securityGroup) {
				if (!securityGroup.cascade.get()) {
					if (((section instanceof JetRptGroupHeaderPanel)
						&& group.getHeaders().firstElement().equals(section))
						|| ((section instanceof JetRptGroupFooterPanel)
							&& group.getFooters().firstElement().equals(section)))
						securityBreak();
				}
			} else if (securityGroup != null) {
				if (securityGroup.getParent() == group) {
					if ((section instanceof JetRptGroupFooterPanel)
						&& group.getFooters().firstElement().equals(section))
						security(group);
				}
			}
		}
	}

	/**
	 * The kept group did not fit: the page breaks and each held section is replayed with
	 * breakTogether true, so the group header cannot open a new hold.
	 */
	private void pauseTogether() throws UserException {
		pageBreak(null);
		Vector safe = (Vector) togetherSections.clone();

		togetherGroup = null;
		isKeepingTogether = false;

		togetherSections.removeAllElements();
		tilingSections.removeAllElements();

		for (int i = 0; i < safe.size(); i++) {
			JDSSection section = (JDSSection) safe.elementAt(i);
			addDSSectionToStream(section, true);
		}
	}

	/**
	 * Replays the group, then appends any sections held again during the replay and clears the
	 * together flags.
	 */
	private void finishTogether() throws UserException {
		pauseTogether();
		Vector safe = (Vector) togetherSections.clone();

		togetherGroup = null;
		isKeepingTogether = false;

		togetherSections.removeAllElements();

		breakTogether = false;
		forceBreak = false;
		forceTogether = false;

		for (int i = 0; i < safe.size(); i++) {
			JDSSection section = (JDSSection) safe.elementAt(i);
			addSectionToDataStream(section);
		}
	}

	/**
	 * Returns {page offset, available height, blank page flag} for the given page.
	 */
	public int[] getAvailableArea(int pageNumber) throws UserException {
		// The current page gives maxYPos less the larger of curYPos and the bottoms of enclosing
		// underlays; example: 1000, 400 and 550 give 450. Any other page counts as blank.
		int[] area = new int[3];
		if (pageNumber == realPageNum && !bBlankPage) {
			area[2] = 0;
			area[0] = 0;

			int deductYPoint = curYPos;
			if (underlaySections.size() > 0) {
				Vector safeSec = (Vector) underlaySections.clone();
				for (int j = 0; j < safeSec.size(); j++) {
					JDSSection u_section = (JDSSection) safeSec.elementAt(j);
					if ((((JetRptSection) u_section.getTemplate()).isSibling(currentSec)
						|| ((JetRptSection) u_section.getTemplate()).isDescendant(currentSec))
						&& curPageUnderlaySections.containsKey(u_section)) {
						int yPos = ((Integer) curPageUnderlaySections.get(u_section)).intValue();
						deductYPoint = Math.max(deductYPoint, yPos);
					}
				}
			}
			area[1] = this.maxYPos - deductYPoint;

		} else {
			area[2] = 1;
			area[0] = 0;

			// While page headers or footers are placed, the raw page height is given.
			if (!bAddingPageFH)
				area[1] = this.getAvailablePageHeightForChildren(pageNumber);
			else
				area[1] = this.pageHeight;
		}

		return area;
	}

	/**
	 * Positions the collected tiles: horizontal rows wrap at maxXPos, tile-down columns wrap at
	 * maxYPos, and curYPos ends below the lowest tile. Example: maxXPos 600 and widths 250 wrap at
	 * the third tile.
	 */
	private void finishTilingDetail() {
		curXPos = 0;
		curYPos = startYPos;
		if (isTilingHorizontal) {
			maxHeight = 0;
			for (int i = 0; i < tilingSections.size(); i++) {
				JDSSection dSection = (JDSSection) tilingSections.elementAt(i);
				if (!((JetBoolean) dSection.getPropertyByName("Invisible")).get()) {
					if (curXPos + dSection.getWidth() > maxXPos) {
						curXPos = 0;
						curYPos += maxHeight;
						maxHeight = 0;
					}

					dSection.setX(curXPos);

					dSection.setY(curYPos + subReportHeightBeforeThePage);

					curXPos += dSection.getWidth();
					if (dSection.getHeight() > maxHeight) {
						maxHeight = dSection.getHeight();
					}
				}

				// Held tiles are appended by the keep-together code instead.
				if (!isKeepingTogether)
					addSectionToDataStream(dSection);
			}
			curYPos += maxHeight;
		} else {
			int bottomYPos = 0;
			maxWidth = 0;
			for (int i = 0; i < tilingSections.size(); i++) {
				JDSSection dSection = (JDSSection) tilingSections.elementAt(i);
				if (!((JetBoolean) dSection.getPropertyByName("Invisible")).get()) {
					if (curYPos + dSection.getHeight() > maxYPos) {
						curXPos += maxWidth;
						curYPos = startYPos;
						maxWidth = 0;
					}

					dSection.setX(curXPos);

					dSection.setY(curYPos + subReportHeightBeforeThePage);

					curYPos += dSection.getHeight();

					if (dSection.getWidth() > maxWidth)
						maxWidth = dSection.getWidth();
					if (curYPos > bottomYPos)
						bottomYPos = curYPos;
				}

				if (!isKeepingTogether)
					addSectionToDataStream(dSection);
			}
			curYPos = bottomYPos;
		}

		bBlankPage = false;
		bAddSection = true;

		curXPos = 0;
		startYPos = -1;

		tilingSections.removeAllElements();
	}

	/**
	 * Adds the page headers from the top; it throws if they reach maxYPos, since no body room
	 * would remain.
	 */
	private int addPageHeadersToStream() throws UserException {
		int tmp = 0;
		for (int i = 0; i < pageHeaders.size(); i++) {
			//sent query to datastream
			JetRptHeaderPanel header = (JetRptHeaderPanel) pageHeaders.elementAt(i);

			// process slackDown
			bAddingPageFH = true;
			//end for slackDown

			if ((!header.suppressed.isChangeByOther() && header.suppressed.get())
				|| rptEngine.isNoRecord()
					&& (!header.suppressedIfNoRecords.isChangeByOther() && header.suppressedIfNoRecords.get())) {
				calculate(header, record);
				continue;
			}

			JDSSection result =
				(JDSSection) JRObjectResultCreater.createJRObjectResult(rptEngine, header, record, dsSubReport, this);
			calculate(result, record);
			if ((result.getChildren().size()
				!= 0
				|| (header.suppressBlankSection.isChangeByOther()
					? !((JetBoolean) result.getPropertyByName("SuppressBlankSection")).get()
					: !header.suppressBlankSection.get()))
				&& (header.suppressed.isChangeByOther()
					? !((JetBoolean) result.getPropertyByName("Suppressed")).get()
					: !header.suppressed.get())) {
				result.setY(curYPos + subReportHeightBeforeThePage);
				if ((header.invisible.isChangeByOther()
					? !((JetBoolean) result.getPropertyByName("Invisible")).get()
					: !header.invisible.get())
					&& (header.underlay.isChangeByOther()
						? !((JetBoolean) result.getPropertyByName("Underlay")).get()
						: !header.underlay.get())) {
					curYPos += result.getHeight();
					tmp += result.getHeight();
				}
				addSectionToDataStream(result);
			}
		}
		if (curYPos >= maxYPos)
			throw new UserException(JResource.getMessage("ENG_USER_EXP_PAGEBREAKER"));
		return tmp;
	}

	/**
	 * Stacks footers up from pageHeight in reverse order. Example: heights 50 and 80 with
	 * pageHeight 1000 put the last at 920 and the first at 870. Returns that Y plus the offset.
	 */
	private int addPageFootersToStream(Record record) throws UserException {

		//reverse the order to slacken down
		int tmp = 0;
		int ret = pageHeight;
		for (int i = pageFooters.size() - 1; i >= 0; i--) {
			JetRptPageFooterPanel footer = (JetRptPageFooterPanel) pageFooters.elementAt(i);

			//process slackdown
			bAddingPageFH = true;

			if ((!footer.suppressed.isChangeByOther() && footer.suppressed.get())
				|| rptEngine.isNoRecord()
					&& (!footer.suppressedIfNoRecords.isChangeByOther() && footer.suppressedIfNoRecords.get())) {
				calculate(footer, record);
				continue;
			}

			JDSSection result =
				(JDSSection) JRObjectResultCreater.createJRObjectResult(rptEngine, footer, record, dsSubReport, this);
			calculate(result, record);
			if ((result.getChildren().size()
				!= 0
				|| (footer.suppressBlankSection.isChangeByOther()
					? !((JetBoolean) result.getPropertyByName("SuppressBlankSection")).get()
					: !footer.suppressBlankSection.get()))
				&& (footer.suppressed.isChangeByOther()
					? !((JetBoolean) result.getPropertyByName("Suppressed")).get()
					: !footer.suppressed.get())) {
				if (footer.suppressInLastPage.isChangeByOther()
					? ((JetBoolean) result.getPropertyByName("SuppressInLastPage")).get()
					: footer.suppressInLastPage.get()) {
					// Once finishing, a footer marked SuppressInLastPage is skipped.
					hasSuppressInLastPage = true;
					if (isFinished)
						continue;
				}

				if ((footer.invisible.isChangeByOther()
					? !((JetBoolean) result.getPropertyByName("Invisible")).get()
					: !footer.invisible.get())
					&& (footer.underlay.isChangeByOther()
						? !((JetBoolean) result.getPropertyByName("Underlay")).get()
						: !footer.underlay.get())) {
					ret -= result.getHeight();
					tmp += result.getHeight();
				}
				// Invisible and underlay footers take the Y of the footer above them without using
				// height.
				result.setY(ret + subReportHeightBeforeThePage);
				addSectionToDataStream(result);
			}
		}
		dsSubReport.setPPFooterH(tmp);
		return ret + subReportHeightBeforeThePage;
	}

	private int addPageFootersToStream(Record record, boolean isUseCurY) throws UserException {
		// A false flag uses the bottom-up layout.
		if (!isUseCurY) {
			return addPageFootersToStream(record);
		}

		// Stacks footers in order below the content and returns the new curYPos.
		int tmp = 0;
		for (int i = 0; i < pageFooters.size(); i++) {
			JetRptPageFooterPanel footer = (JetRptPageFooterPanel) pageFooters.elementAt(i);

			//process slackDown
			bAddingPageFH = true;

			//end for slackDown

			JDSSection result =
				(JDSSection) JRObjectResultCreater.createJRObjectResult(rptEngine, footer, record, dsSubReport, this);
			calculate(result, record);
			if ((result.getChildren().size()
				!= 0
				|| (footer.suppressBlankSection.isChangeByOther()
					? !((JetBoolean) result.getPropertyByName("SuppressBlankSection")).get()
					: !footer.suppressBlankSection.get()))
				&& (footer.suppressed.isChangeByOther()
					? !((JetBoolean) result.getPropertyByName("Suppressed")).get()
					: !footer.suppressed.get())) {
				if (footer.suppressInLastPage.isChangeByOther()
					? ((JetBoolean) result.getPropertyByName("SuppressInLastPage")).get()
					: footer.suppressInLastPage.get()) {
					hasSuppressInLastPage = true;
					if (isFinished)
						continue;
				}

				result.setY(curYPos + subReportHeightBeforeThePage);

				if ((footer.invisible.isChangeByOther()
					? !((JetBoolean) result.getPropertyByName("Invisible")).get()
					: !footer.invisible.get())
					&& (footer.underlay.isChangeByOther()
						? !((JetBoolean) result.getPropertyByName("Underlay")).get()
						: !footer.underlay.get())) {
					curYPos += result.getHeight();
					tmp += result.getHeight();
				}
				addSectionToDataStream(result);
			}
		}
		dsSubReport.setPPFooterH(tmp);
		return curYPos;
	}

	/**
	 * Must be set before getUpdateArea, which reads its template.
	 */
	public void setCurrentDSSection(DSSection dsSection) {
		this.currentCalculatingDSSection = dsSection;
	}

	/**
	 * Adds realPageNum to the group's current grant when cascading, or when a header or footer
	 * break was flagged; cascading ancestors record it too. With no group, every grant and
	 * publicPages get it.
	 */
	void updateSecurity(JetRptGroupPanel group) {
		if (group != null) {
			Hashtable groups = (Hashtable) security.get(group);
			if (groups != null) {
				boolean cascade = group.cascade.get();
				String grant = ((JetString) group.nameToProperty("Grant")).get();
				SecurityInfo info = (SecurityInfo) groups.get(grant);
				if (info == null) {
					info = new SecurityInfo(grant, publicPages);
					groups.put(grant, info);
				}
				// Same as headerfooter || cascade.
				if (headerfooter && !cascade || cascade)
					info.add(realPageNum);
				headerfooter = false;
			}
			JetRptGroupPanel tmp;
			JetRptBreakContainer parent = (JetRptBreakContainer) group.getParent();
			while (parent instanceof JetRptGroupPanel) {
				tmp = (JetRptGroupPanel) parent;
				if (((JetBoolean) tmp.nameToProperty("Cascade")).get())
					updateSecurity(tmp);
				parent = (JetRptBreakContainer) tmp.getParent();
			}

		} else {
			Enumeration elts = security.elements();
			while (elts.hasMoreElements()) {
				Hashtable sinfos = (Hashtable) elts.nextElement();

				Enumeration eles = sinfos.elements();
				while (eles.hasMoreElements()) {
					SecurityInfo si = (SecurityInfo) eles.nextElement();
					si.add(realPageNum);
				}
			}
			publicPages.add(realPageNum);
		}
	}

	/**
	 * Appends a pending split piece, places the footers at the bottom, and drops the underlays of
	 * the closing page; returns the footer Y.
	 */
	private int beforePageBreak(JDSSection section) throws UserException {
		if (section != null)
			addSectionToDataStream(section);
		int _pageYPosForSplit = addFootersToStream(false);
		Enumeration u_keys = curPageUnderlaySections.keys();
		while (u_keys.hasMoreElements()) {
			Object underlay = u_keys.nextElement();
			underlaySections.removeElement(underlay);
		}
		curPageUnderlaySections.clear();
		return _pageYPosForSplit;
	}
}
