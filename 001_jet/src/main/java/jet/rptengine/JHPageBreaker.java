/*
 * Lays out report sections along the horizontal axis, page by page, and appends each placed part
 * to the communicator's data stream. addDSSectionToStream advances a shared cursor (curXPos, plus
 * curYPos for tiled details) by each section's width until the next section would pass maxXPos,
 * which is the page width minus the visible page footers. It then splits the section, waits for a
 * later page, or breaks the page. Each break runs beforePageBreak (footers, geometry shapes),
 * communicator.breakPage, then afterPageBreak (headers, carried underlays). Keep-together groups
 * and tiled details are held in queues and flushed or replayed later. The code needs
 * beforePageBreaking first and finishPageBreaking last.
 */
package jet.rptengine;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbRecordModel;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetUnitNumber;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubStream;
import jet.datastream.DSTemplatible;
import jet.exception.UserException;
import jet.formula.JetRptFormula;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;

/**
 * Keeps the whole layout state in instance fields, so one instance drives one run of page breaking
 * between beforePageBreaking and finishPageBreaking.
 */
class JHPageBreaker
{
	private JetRptReportPanel report;
	private JCommunicator communicator;
	private JReportEngine rptEngine;

	/**
	 * Maps a section template to the Vector of JetRptFormula run for it; stays null when the
	 * engine has no formula queue, and then calculate always returns false.
	 */
	private Hashtable sectionQ;

	// current real page number, not the logical number in DataStream
	private transient int realPageNum;

	// for breaking

	// true indicates that we are currently adding report headers/footers
	private transient boolean bAddingReportHeader;

	// true indicates the current page is a blank one
	private transient boolean bBlankPage;

	/**
	 * current record
	 */
	private transient Record record;

	// current record for calculating formulas (especially those located on report
	// header/footers)
	private transient Record calculatingRecord;
	/**
	 * The page component most recently appended; addFootersToStream takes its record to compute
	 * the page footers.
	 */
	private transient DSSection lastSectionInPage=null; 
	
	// page headers and page footers of current page
	private transient Vector pageHeaders;
	/**
	 * Both lists come from the report's page template; headers are placed left to right at the
	 * start of a page, footers right to left at its end.
	 */
	private transient Vector pageFooters;

	// geometry objects
	private transient Vector geoObjsNoUse = null;
	/**
	 * Geometry objects move between these two lists in addGeoObjects: an object goes into
	 * geoObjsInUse when its top is placed on a page and its bottom is still to come, and it
	 * returns to geoObjsNoUse once its bottom is found.
	 */
	private transient Vector geoObjsInUse = null;
	/**
	 * Components appended since the last footer flush, in order; a shape's attach index is a
	 * position in this list, so it is cleared after each page's shapes are emitted.
	 */
	private transient Vector secInCurPage = null;

	// current horizontal position
	private transient int curXPos;

	// the max horizontal current position
	private transient int maxXPos;

	// the max vertical current position
	private transient int maxYPos;

	// page width, not include page footer part
	private transient int pageWidth;

	// current vertical position
	private transient int curYPos;

	// horizontal start position, used when tiling
	private transient int startXPos;

	// max width, used to count start position of next vertical column when tiling
	private transient int maxWidth;

	// max height, used the same as maxWidth
	private transient int maxHeight;

	// true indicates the tiling direction is horizontal, otherwise vertical
	private transient boolean isTilingHorizontal;

	// current section waiting for tiling
	private transient DSSection breakSection;

	// waiting sections for tiling
	private transient Vector tilingSections;

	// waiting sections
	private transient Vector underlaySections;

	// sections whose are underlay and cross pages
	private transient Vector crossPageUnderlaySections;

	// underlay sections for current page
	// for the underlay section, we need know its place to set correct start position
	// before underlay section returns back
	private transient Hashtable curPageUnderlaySections;

	// current group for keep together
	private transient JetRptGroupPanel togetherGroup = null;

	// section waiting for keep together
	private transient Vector togetherSections = new Vector();

	// indicate parent group is keep to-gether
	private transient boolean isKeepingTogether = false;
	
	/**
	 * Set when a report footer panel passes through addSectionToStreamOut; after that footer
	 * flush, bLastPageFooterCalculated is set.
	 */
	private  boolean bReportFooterAdded = false;
	
	/**
	 * Once set, every later footer flush adds the footer record back to its model's buffer before
	 * the footers are computed.
	 */
	private boolean bLastPageFooterCalculated=false;

	// page, record and section of the last formula calculation
	int lastPage = 0;
	/**
	 * -1 can never equal a record index, so the first call to calculate always takes the branch
	 * that resets lastPage.
	 */
	int lastCalRecord = -1;
	JetRptSection lastCalSec;
	
	// constructor

	/**
	 * Creates a JHPageBreaker object.
	 */
	public JHPageBreaker()
	{
	}

	// for instantiating

	/**
	 * beforeStart instantiation
	 */
	void beforePageBreaking(JReportEngine rptEngine)
	{
		// Resets all cursor and queue state, so the same instance can be prepared again for a new
		// run.
		this.rptEngine = rptEngine;
		report = rptEngine.reportPanel;
		communicator = rptEngine.communicator;

		//reset
		realPageNum = 0;

		bBlankPage = true;
		bAddingReportHeader = false;
		record = null;
		// Needs rptEngine and communicator, which are set above.
		initSystemVariables();

		// report header/footer and page header/footer
		pageHeaders = report.getPage().getHeaders();
		pageFooters = report.getPage().getFooters();

		// for breaking
		startXPos = -1;
		curXPos = 0;
		curYPos = 0;
		pageWidth = report.getPage().getUnitPageWidth();
		// Example: page width 1000 with visible footers 100 and 50 wide gives maxXPos 850, which
		// leaves room for the footers that addPageFootersToStream places from the right edge.
		maxXPos = pageWidth;
		// The only vertical limit; only tiled detail layout uses it.
		maxYPos = report.getPage().getUnitPageHeight();
		for (int i = 0; i < pageFooters.size(); i++)
		{
			JetRptFooterPanel f = (JetRptFooterPanel) pageFooters.elementAt(i);
			if (!f.invisible.get())
			{
				int unit = f.width.getUnit();
				maxXPos -= unit;
			}
		}

		underlaySections = new Vector();
		crossPageUnderlaySections = new Vector();
		curPageUnderlaySections = new Hashtable();

		//For rectangle, line, ole and chart objects, the horizontal position to
		//break page is set through the bottom attach section.
		geoObjsNoUse = (Vector) report.getBodyObjects().clone();
		geoObjsInUse = new Vector(geoObjsNoUse.size());
		secInCurPage = new Vector();
		
		breakSection = null;
		isTilingHorizontal = false;
		tilingSections = new Vector();

	}

	/**
	 * Called at the end of page breaking.
	 */
	void finishPageBreaking() throws UserException
	{
		// Emits the last page's footers and shapes before the closing break and finish.
		addFootersToStream();
		communicator.breakPage();
		communicator.finish();
	}

	// breaking

	private void addSectionToDataStream(JDSSection section)
	{
		//Tag last section in page.
		lastSectionInPage = (DSSection)section.getSplittedComponentInPage(realPageNum);
		// For a section split across pages, only the part that belongs to realPageNum is appended,
		// and that part is what secInCurPage and lastSectionInPage refer to.
		communicator.append(lastSectionInPage);

		secInCurPage.addElement(lastSectionInPage);
	}

	void setRecord(Record record)
	{
		this.record = record;
	}

	void initFormulas(DbRecordModel modelRecord)
	{
		if (rptEngine.formulaqueue != null)
		{
			sectionQ = rptEngine.formulaqueue.getSectionQueue();
			// A separate record that calculate repositions to any record index, so formulas do not
			// move the record being laid out.
			calculatingRecord = modelRecord.createRecord();
		}
	}

	private final void initSystemVariables()
	{
		rptEngine.javaFormula.__sys__USERNAME.set(rptEngine.getSystemVariable().getUserName());
		if(rptEngine.getSystemVariable().getFetchDate() != null)	{
			rptEngine.javaFormula.__sys__FETCHDATE.set(rptEngine.getSystemVariable().getFetchDate().getTime());
			rptEngine.javaFormula.__sys__FETCHTIME.set(rptEngine.getSystemVariable().getFetchDate().getTime());
	}
	if(rptEngine.getSystemVariable().getModifiedDate() != null)	{
			rptEngine.javaFormula.__sys__MODIFIEDDATE.set(rptEngine.getSystemVariable().getModifiedDate().getTime());
			rptEngine.javaFormula.__sys__MODIFIEDTIME.set(rptEngine.getSystemVariable().getModifiedDate().getTime());
	}
		DSSubStream ds = (DSSubStream) communicator.getDataStream(0);
		rptEngine.javaFormula.__sys__PRINTDATE.set(ds.getPrintDate().getTime());
		rptEngine.javaFormula.__sys__PRINTTIME.set(ds.getPrintDate().getTime());
		
		// Starts at 1; addHeadersToStream overwrites it with realPageNum on every new page.
		rptEngine.javaFormula.__sys__PAGENUMBER.set(Long.parseLong("1"));
	}

	private final void calculate(JDSSection section, Record record)
	{
		// Marks the section as calculated and suppresses its objects only when formulas actually
		// ran for its template.
		if (calculate((JetRptSection) section.getTemplate(), record))
		{
			section.setCalculated(true);
			section.suppressObjs();
		}
	}

	final boolean calculate(JetRptSection obj, Record record)
	{
		if (sectionQ == null)
			return false;

		// No entry for the template means that it has no formulas; the method returns false and
		// nothing is marked as calculated.
		Vector v = (Vector) sectionQ.get(obj);

		if (v != null)
		{
			int size = v.size();
			int recnum = record.getRecordIndex();

			// Blocks a second calculation of the same section for the same record on a later page.
			// Example: record 5 is calculated for section S on page 2; when S is seen again for
			// record 5 on page 3, lastPage is 2, not 3, so the result is false. lastPage is not
			// updated in this branch.
			if (lastCalRecord == recnum)
			{
				if (lastPage != realPageNum && lastCalSec == obj)
					return false;
				lastCalSec = obj;
			}
			else
			{
				lastCalRecord = recnum;
				lastPage = realPageNum;
				lastCalSec = obj;
			}

			calculatingRecord.setRecordIndex(recnum);
			// Moves calculatingRecord to recnum before the environment is set on the shared
			// formula object.
			calculatingRecord.refresh(false);

			// The formula object and its environment are shared, so setting the environment and
			// running the formulas happen under one lock.
			synchronized (rptEngine.javaFormula)
			{
				rptEngine.javaFormula.setEnvironment(calculatingRecord);
				// The record number is 1-based: index 4 is exposed as 5.
				rptEngine.javaFormula.__sys__RECORDNUMBER.set(Long.parseLong(String.valueOf(recnum + 1)));
				// Next/previous formulas run in a first pass and all the others in a second. Each
				// result is written back into calculatingRecord, so formulas that run later can
				// read it.
				for (int i = 0; i < size; i++)
				{
					JetRptFormula f = (JetRptFormula) v.elementAt(i);
					if (f.isNextPrev())
					{
						f.exec(rptEngine.javaFormula);
						calculatingRecord.update(f.getColDesc());
					}
				}
				for (int i = 0; i < size; i++)
				{
					JetRptFormula f = (JetRptFormula) v.elementAt(i);
					if (!f.isNextPrev())
					{
						f.exec(rptEngine.javaFormula);
						calculatingRecord.update(f.getColDesc());
					}
				}
			}
			return true;
		}
		return false;
	}

	int getCurrentPageNumber()
	{
		return realPageNum;
	}

	// Report Header
	void beforeAddReportHeader() throws UserException
	{
	}

	void addReportHeader(JetRptSection rh) throws UserException
	{
		// The first report header of a run calls addHeadersToStream in report-header mode, which
		// bumps the page number but adds no page headers.
		if (!bAddingReportHeader)
		{
			bAddingReportHeader = true;
			addHeadersToStream();
		}
		addSectionToStream(rh);
	}

	void afterAddReportHeader() throws UserException
	{

		//create the page header sections and calculate them for the current record
		
		Vector job = new Vector();
		// Page headers are built after the report headers, at the current X. If they still fit,
		// they are appended and report-header mode ends. Otherwise these built sections are
		// discarded, and the new page gets fresh headers.
		for (int i = 0; i < pageHeaders.size(); i++)
		{
			JetRptHeaderPanel h = (JetRptHeaderPanel) pageHeaders.elementAt(i);
			
			JDSSection objDSSection = (JDSSection) JRObjectResultCreater.createJRObjectResult(
					rptEngine, h, record, communicator.getCurPage());
			calculate(objDSSection, record);
			objDSSection.setDataStream(communicator.getDataStream(0));
			if (((JetBoolean) objDSSection.getPropertyByName("Suppressed")).get())
				continue;
			if (objDSSection.getChildren().size() == 0
					&& ((JetBoolean) objDSSection.getPropertyByName("SuppressBlankSection")).get())
				continue;
			objDSSection.setX(curXPos);
		
			if( !((JetBoolean)objDSSection.getPropertyByName("Invisible")).get() 
					&& !((JetBoolean)objDSSection.getPropertyByName("Underlay")).get())
				curXPos += objDSSection.getWidth();	
			job.addElement(objDSSection);
		}

		// Strictly less than maxXPos: headers that end exactly at the limit also force the break.
		if (curXPos < maxXPos)
		{
			for (int i = 0; i < job.size(); i++)
			{
				addSectionToDataStream((JDSSection) job.elementAt(i));
			}
			bAddingReportHeader = false;
			return;
		}

		// bAddingReportHeader is still true here, so addFootersToStream skips page footers on the
		// page that held the report headers.
		beforePageBreak(null);
		communicator.breakPage();

		curXPos = 0; // start write position
		bBlankPage = true;
		// Cleared before afterPageBreak so that addHeadersToStream adds the page headers on the
		// new page.
		bAddingReportHeader = false;

		afterPageBreak();

	}

	void addSectionToStreamOut( JetRptSection obj ) throws UserException
	{
		if(obj.getObjectType()==DSTemplatible.REPORT_FOOTER_PANEL)
			{
			bReportFooterAdded=true; 
			}

		// A section that is suppressed by its template, and not by a formula, creates no output,
		// but its formulas still run so that computed values keep advancing.
		if( !obj.suppressed.isChangeByOther() && obj.suppressed.get() )
		{
			calculate(obj, record);
			return;
		}
		
		JDSSection objDSSection = (JDSSection) JRObjectResultCreater.createJRObjectResult(
				rptEngine, obj, record, communicator.getCurPage());
		
		objDSSection.setDataStream(communicator.getDataStream(0));
		
		addDSSectionToStream( objDSSection );	
	}



	private void finishTogether()
	{
		// Held sections already have their X from when they were queued, so they are appended as
		// they are, without a new layout.
		Vector job = (Vector) togetherSections.clone();
		togetherGroup = null;
		isKeepingTogether = false;
		togetherSections.removeAllElements();
		for (int i = 0; i < job.size(); i++)
		{
			addSectionToDataStream((JDSSection) job.elementAt(i));
		}
		bBlankPage = false;
	}

	private void pauseTogether() throws UserException
	{
		// The page is broken before the queue is cleared, so none of the held sections stay on the
		// old page.
		pageBreak(null);

		Vector job = (Vector) togetherSections.clone();
		togetherGroup = null;
		isKeepingTogether = false;
		// Keep-together state is cleared before the replay, and the new page is blank, so the
		// replayed group header does not start holding again and the group is laid out normally.
		togetherSections.removeAllElements();

		// Tiled sections that were held are in the queue being replayed, so the pending tile list
		// is dropped to avoid placing them twice.
		tilingSections.removeAllElements();

		for (int i = 0; i < job.size(); i++)
		{
			addDSSectionToStream((JDSSection) job.elementAt(i));
		}
	}

	void addSectionToStream(JetRptSection obj) throws UserException
	{
		JDSSection objDSSection = (JDSSection) JRObjectResultCreater.createJRObjectResult(
				rptEngine, obj, record, communicator.getCurPage());
		objDSSection.setDataStream(communicator.getDataStream(0));
		addDSSectionToStream(objDSSection);
	}

	private void addDSSectionToStream(JDSSection task) throws UserException
	{
		if (!task.isCalculated())
		{
			// Sections controlled by page formulas are calculated before sizing, because their
			// formulas can change Suppressed, Invisible or width-related properties; all others
			// are calculated at the end.
			if (task.isControlByPage(sectionQ))
			{
				calculate(task, task.getRecord());
			}
		}
		JetRptSection obj = (JetRptSection) task.getTemplate();

		// Each flag is read from the section instance when a formula controls it
		// (isChangeByOther), and from the template otherwise.
		boolean suppressed = (obj.suppressed.isChangeByOther() ? ((JetBoolean) task.getPropertyByName("Suppressed")).get() : obj.suppressed.get());
		boolean suppressBlankSection = (obj.suppressBlankSection.isChangeByOther() ? ((JetBoolean) task.getPropertyByName("SuppressBlankSection")).get() : obj.suppressBlankSection.get());
		boolean doSuppress = suppressed || (suppressBlankSection && task.getChildren().size() == 0);

		int width = 0;

		boolean invisible = (obj.invisible.isChangeByOther() ? ((JetBoolean) task.getPropertyByName("Invisible")).get() : obj.invisible.get());

		if (!doSuppress && !invisible )
		{
			// When a sibling or descendant of a pending underlay arrives, it must start after that
			// underlay. If the underlay is not on this page, the page breaks and the section is
			// retried. Otherwise curXPos jumps to the recorded end. Example: an underlay at X 100,
			// 200 wide, records 300, so curXPos 150 becomes 300.
			if( underlaySections.size() > 0 )
			{
				Vector job = (Vector) underlaySections.clone();
				for( int i = 0; i < job.size(); i++ )
				{
					JDSSection dss = (JDSSection) job.elementAt(i);
					if( dss.isSibling(task) || dss.isDescendant(task) )
					{
						if( !curPageUnderlaySections.containsKey(dss) )
						{
							pageBreak(null);
							addDSSectionToStream(task);
							return;
						}
						else
						{
							int pageXPos = ((Integer) curPageUnderlaySections.get(dss)).intValue();
							curXPos = Math.max(curXPos, pageXPos);
							curPageUnderlaySections.remove(dss);
							underlaySections.removeElement(dss);
						}
					}
				}
			}

			// (re)set OnNewPage flag
			boolean onNewPage = (obj.onNewPage.isChangeByOther() ? ((JetBoolean) task.getPropertyByName("OnNewPage")).get() : obj.onNewPage.get());

			// hasOnNewPage is set before the retry, so the retried section does not break again; a
			// blank page needs no break.
			if (onNewPage && !bBlankPage && !task.hasOnNewPage)
			{
				// break page
				if (isKeepingTogether)
					pauseTogether();
				pageBreak(null);

				task.hasOnNewPage = true;
				addDSSectionToStream(task);
				return;
			}
			// Remaining width: getEndYOfLastPage is -1 until the section is split, and after that
			// the extent already placed is subtracted. Example: width 900 with 600 placed before
			// gives 300.
			width = task.getWidth() - (task.getEndYOfLastPage() != -1 ? task.getEndYOfLastPage() : 0);
		}

		// Space left on the page: report-header mode measures against the full page width, any
		// other section against maxXPos, which leaves room for footers.
		int pageWidth = (bAddingReportHeader ? this.pageWidth : maxXPos) - curXPos;		
		
		obj = (JetRptSection) task.getTemplate();
		
		
		boolean underlay = (obj.underlay.isChangeByOther() ? ((JetBoolean) task.getPropertyByName("Underlay")).get() : obj.underlay.get());
		boolean fillWholePage = (obj.fillWholePage.isChangeByOther() ? ((JetBoolean) task.getPropertyByName("FillWholePage")).get() : obj.fillWholePage.get());

		boolean tiledDetail = (obj.getObjectType() == DSTemplatible.DETAIL_PANEL) &&
				(((JetRptDetailPanel) obj).tileDetail.isChangeByOther() ?
				((JetBoolean) task.getPropertyByName("TileDetailSection")).get() :
				((JetRptDetailPanel) obj).tileDetail.get());

		// finish detail tiling
		if (!tiledDetail && tilingSections.size() > 0 )
		{
			finishTilingDetail();
		}

		// start detail tiling
		else if (tiledDetail && !doSuppress && startXPos == -1)
		{
			maxHeight = maxWidth = 0;
			startXPos = curXPos;
			isTilingHorizontal = ((JetBoolean) task.getPropertyByName("TileHorizontal")).get();
		}

		// reset keep group together flag
		if (!isKeepingTogether && !bBlankPage && obj instanceof JetRptGroupHeaderPanel )
		{
			JetRptGroupPanel group = ((JetRptGroupPanel) obj.getParent());

			if (((JetBoolean) group.nameToProperty("KeepGroupTogether")).get() && group.getHeaders().firstElement().equals(obj))
			{
				isKeepingTogether = true;
				togetherGroup = group;
			}
		}
		
		if (width > pageWidth)
		{
			// section didn't fit the page
			if (isKeepingTogether)
			{
				// section is keep together so place it in the keep together section list
				togetherSections.addElement(task);
				// Vertical tiling with tiles pending keeps holding and falls through to the tiling
				// logic below; any other case replays the held group on a new page.
				if (tiledDetail && !isTilingHorizontal && tilingSections.size() > 0)
				{
					// do nothing
				}
				else
				{
					pauseTogether();
					return;
				}
			}

			if (tiledDetail)
			{
				// When the same tiled section comes back on a blank page, it can never fit, so an
				// exception ends what would otherwise be endless recursion.
				if( breakSection == task )
				{
					if( bBlankPage )
					{
						throw new UserException(JResource.getMessage("ENG_USER_EXP_PAGEBREAKER")); //"Report size exceeds page limits"
					}
					else if( isTilingHorizontal )
					{
						// do nothing
					}
					else
					{
						maxHeight = Math.max(task.getHeight(), maxHeight);
					}
				}

				// Vertical tiling wraps to a new row: X returns to startXPos and Y moves down by
				// the tallest tile of the row, then the section is retried.
				if (!isTilingHorizontal && curYPos + task.getHeight() <= maxYPos)
				{
					breakSection = task;

					curXPos = startXPos;
					curYPos += maxHeight;
					maxHeight = 0;

					if (isKeepingTogether)
					{
						togetherSections.removeElement(task);
					}

					addDSSectionToStream(task);
				}
				else if (isKeepingTogether)
				{
					pauseTogether();
				}
				else
				{
					// No room for another row: the pending tiles are laid out, the page breaks,
					// and the section is retried on the new page.
					breakSection = task;

					finishTilingDetail();
					pageBreak(null);
					addDSSectionToStream(task);
				}
			}
			else
			{
				boolean canCrossPage = (obj.canCrossPage.isChangeByOther() ? ((JetBoolean) task.getPropertyByName("CanCrossPage")).get() : obj.canCrossPage.get() );

				// A section is split when the page is blank (waiting would not help), when it is
				// already split, or when CanCrossPage is on; otherwise it moves whole to the next
				// page.
				if (bBlankPage || task.getEndYOfLastPage() != -1 || canCrossPage)
				{
					// split the section across pages
					try
					{
						task.split(realPageNum, pageWidth, false);
					}
					catch (UserException u)
					{
						// A failed split is rethrown on a blank page or for a section already
						// split; otherwise the section is retried on a fresh page.
						if (bBlankPage || task.getEndYOfLastPage() != -1)
						{
							throw u;
						}
						else
						{
							pageBreak(null);
							addDSSectionToStream(task);
							return;
						}
					}

					((DSSection) task.getSplittedComponentInPage(realPageNum)).setX(curXPos);

					// A split underlay appends its part now, is carried to following pages through
					// crossPageUnderlaySections, and does not move curXPos.
					if (underlay)
					{
						addSectionToDataStream(task);
						crossPageUnderlaySections.addElement(task);

						underlaySections.addElement(task);
					}

					// this section is splitted, must remove previous part, add current part and break page
					else
					{
						// pageBreak(task) appends this part before the footers; the retry then
						// reaches the fitting branch on the new page, which splits off the next
						// part.
						pageBreak(task);
						addDSSectionToStream(task);
					}
				}
				else
				{
					pageBreak(null);
					addDSSectionToStream(task);
				}
			}
		}
		else
		{
			if (!doSuppress)
			{
				if (!invisible)
				{
					if (tiledDetail)
					{
						if (isTilingHorizontal)
						{
							// Horizontal tiling stacks tiles down a column; when the column is
							// full, X moves right by the widest tile and the section is retried at
							// the top.
							if (curYPos + task.getHeight() > maxYPos)
							{
								curYPos = 0;
								curXPos += maxWidth;
								maxWidth = 0;

								addDSSectionToStream(task);
								return;
							}

							tilingSections.addElement(task);	// top tile

							curYPos += task.getHeight();
							maxWidth = Math.max(task.getWidth(), maxWidth);
						}
						else
						{
							// Vertical tiling places tiles left to right; a tile taller than the
							// room left on the page holds it or breaks the page.
							if (curYPos + task.getHeight() > maxYPos)
							{
								if (isKeepingTogether)
								{
									togetherSections.addElement(task);

									pauseTogether();
								}
								else
								{
									finishTilingDetail();
									pageBreak(null);

									addDSSectionToStream(task);
								}
								return;
							}

							tilingSections.addElement(task);	// left tile
							curXPos += task.getWidth();
							maxHeight = Math.max(task.getHeight(), maxHeight);
						}
					}
					else
					{
						int prevEndY = 0;
						if (task.getEndYOfLastPage() != -1)
						{
							// section has already been splitted
							prevEndY = task.getEndYOfLastPage();
							// Continuing a split: the section is split again for this page, and
							// width becomes the extent placed on this page.
							task.split(realPageNum, pageWidth, false);
							width = task.getEndYOfLastPage() - prevEndY;
						}

						// get correct part of the section for current page
						((DSSection) task.getSplittedComponentInPage(realPageNum)).setX(curXPos);

						if (underlay)
						{
							// Records the X where the underlay ends without advancing curXPos, so
							// the following sections overlap it until a related section arrives.
							curPageUnderlaySections.put(task, new Integer(curXPos + width));

							if (!underlaySections.contains(task))
								underlaySections.addElement(task);
						}
						else
						{
							bBlankPage = false;
							// FillWholePage pushes curXPos to maxXPos, so the next visible section
							// with any width does not fit and breaks the page.
							curXPos = fillWholePage ? maxXPos : curXPos + width;
						}

					}
				}
				else if (tiledDetail)
				{
					// Invisible tiled sections are queued so that they are appended with the run,
					// but finishTilingDetail gives them no position.
					tilingSections.addElement(task);
				}

				// Held sections wait in togetherSections; tiled ones are appended by
				// finishTilingDetail; a suppressed section that fits is neither held nor appended.
				if (isKeepingTogether)
					togetherSections.addElement(task);

				else if (!tiledDetail)
					addSectionToDataStream(task);
			}
		}

		if (isKeepingTogether && obj instanceof JetRptGroupFooterPanel)
		{
			JetRptGroupPanel group = (JetRptGroupPanel) obj.getParent();

			// Only the last footer of the group being held ends the hold and flushes the queue
			// onto the current page.
			if (togetherGroup == group && group.getFooters().lastElement() == obj)
			{
				finishTogether();
			}
		}

		// if any section fills the whole page width, stop keeping together
		if (isKeepingTogether && fillWholePage)
			pauseTogether();

		// Sections not calculated before sizing are calculated after placement.
		if (!task.isCalculated())
			calculate(task, task.getRecord());

	}

	private void finishTilingDetail()
	{
		// Positions are worked out again for the whole run from startXPos, so it relies on a run
		// having started.
		curYPos = 0;
		curXPos = startXPos;

		if (isTilingHorizontal)
		{
			maxWidth = 0;
			for (int i = 0; i < tilingSections.size(); i++)
			{
				JDSSection dss = (JDSSection) tilingSections.elementAt(i);
				if (!((JetBoolean) dss.getPropertyByName("Invisible")).get())
				{
					// start a new column when the current one is full
					if (curYPos + dss.getHeight() > maxYPos)
					{
						curYPos = 0;
						curXPos += maxWidth;
						maxWidth = 0;
					}
					dss.setY(curYPos);
					dss.setX(curXPos);
					curYPos += dss.getHeight();
					maxWidth = Math.max(dss.getWidth(), maxWidth);
				}
				// While keeping together, the tiles are already in togetherSections, so they are
				// only positioned here.
				if (!isKeepingTogether)
					addSectionToDataStream(dss);
			}
			curXPos += maxWidth;
		}
		else
		{
			int maxXEnd = 0;
			maxHeight = 0;
			for (int i = 0; i < tilingSections.size(); i++)
			{
				JDSSection dss = (JDSSection) tilingSections.elementAt(i);
				if (!((JetBoolean) dss.getPropertyByName("Invisible")).get())
				{
					// start a new row when the current one is full
					if (curXPos + dss.getWidth() > maxXPos)
					{
						curYPos += maxHeight;
						curXPos = startXPos;
						maxHeight = 0;
					}
					dss.setY(curYPos);
					dss.setX(curXPos);
					curXPos += dss.getWidth();
					maxHeight = Math.max(dss.getHeight(), maxHeight);
					maxXEnd = Math.max(maxXEnd, curXPos);
				}
				if (!isKeepingTogether)
					addSectionToDataStream(dss);
			}
			curXPos = maxXEnd;
		}

		bBlankPage = false;
		curYPos = 0;
		startXPos = -1;
		tilingSections.removeAllElements();
	}

	private void addHeadersToStream() throws UserException
	{
		// Every new page passes here, so realPageNum and the page-number variable always advance
		// together.
		realPageNum++;

		rptEngine.javaFormula.__sys__PAGENUMBER.set(Long.parseLong(String.valueOf(realPageNum)));

		if (bAddingReportHeader)
			return;

		addPageHeadersToStream();
	}

	private void addPageHeadersToStream() throws UserException
	{
		for (int i = 0; i < pageHeaders.size(); i++)
		{
			JetRptHeaderPanel h = (JetRptHeaderPanel) pageHeaders.elementAt(i);
			JDSSection objDSSection = (JDSSection) JRObjectResultCreater.createJRObjectResult(
					rptEngine, h, record, communicator.getCurPage());
			calculate(objDSSection, record);
			objDSSection.setDataStream(communicator.getDataStream(0));

			if (objDSSection.getChildren().size() == 0
					&& (h.suppressBlankSection.isChangeByOther() ? ((JetBoolean) objDSSection.getPropertyByName("SuppressBlankSection")).get() : h.suppressBlankSection.get()))
			{
				// obj.setX doesn't need to set if will be suppressed
				continue;
			}
			objDSSection.setX(curXPos);

			if (!(h.invisible.isChangeByOther() ? ((JetBoolean) objDSSection.getPropertyByName("Invisible")).get() : h.invisible.get()) && !(h.underlay.isChangeByOther() ? ((JetBoolean) objDSSection.getPropertyByName("Underlay")).get() : h.underlay.get()))
				curXPos += objDSSection.getWidth();
			addSectionToDataStream(objDSSection);
		}

		// Headers that alone reach maxXPos leave no room for a body, so layout stops with an
		// exception.
		if (curXPos >= maxXPos)
		{
			throw new UserException(JResource.getMessage("ENG_USER_EXP_PAGEBREAKER")); //"Report size exceeds page limits"
		}
	}

	private void addFootersToStream() throws UserException
	{
		if (!bAddingReportHeader)
		{
		    // Footers are computed with the record of the last section appended on this page.
		    Record rec=lastSectionInPage.getRecord();
			if(bLastPageFooterCalculated )
			    rec.getRecordModel().getDbBuffer().addRecord(rec);
		
		    addPageFootersToStream(rec );
			if( bReportFooterAdded )
				bLastPageFooterCalculated=true;
		}
		
		//for if no record.
		if (!rptEngine.isNoRecord() || !rptEngine.bCompressNoRecord)
			addGeoObjects();
	}

	private void addPageFootersToStream(Record record) throws UserException
	{
		// Footers are placed from the right edge, last first. Example: page width 1000 with
		// footers A (100) and B (50): B is placed at 950, then A at 850. Invisible or underlay
		// footers take no width.
		int initX = pageWidth;
		for (int i = pageFooters.size() - 1; i >= 0; i--)
		{
			JetRptFooterPanel f = (JetRptFooterPanel) pageFooters.elementAt(i);
			JDSSection objDSSection = (JDSSection) JRObjectResultCreater.createJRObjectResult(
					rptEngine, f, record, communicator.getCurPage());
			calculate(objDSSection, record);
			objDSSection.setDataStream(communicator.getDataStream(0));

			if ((f.suppressBlankSection.isChangeByOther() ? ((JetBoolean) objDSSection.getPropertyByName("SuppressBlankSection")).get() : f.suppressBlankSection.get()) &&
					objDSSection.getChildren().size() == 0)
				continue;

			if (!(f.invisible.isChangeByOther() ? ((JetBoolean) objDSSection.getPropertyByName("Invisible")).get() : f.invisible.get()) &&
					!(f.underlay.isChangeByOther() ? ((JetBoolean) objDSSection.getPropertyByName("Underlay")).get() : f.underlay.get()))
			{
				initX -= objDSSection.getWidth();
			}

			objDSSection.setX(initX);
			
			addSectionToDataStream(objDSSection);
		}
	}

	private void addGeoObjects() throws UserException
	{
		// check geometry objects attaching to previous sections
		Vector job = (Vector) geoObjsInUse.clone();
		// Objects carried from earlier pages: when their bottom section is on this page and the
		// bottom X lies within it, they get a bottom index and go back to the unused list;
		// otherwise they are appended with no bottom index.
		for (int i = 0; i < job.size(); i++)
		{
			JetRptGeometryObject obj = (JetRptGeometryObject) job.elementAt(i);
			DSShape ds = (DSShape) JRObjectResultCreater.createJRObjectResult(
					rptEngine, obj, null, communicator.getCurPage());

			JetRptSection sec = (JetRptSection) obj.bottomAttach.getObject();
			//find first occurrence
			int bottomFoundIndex = -1;
			for (int t = 0; t < secInCurPage.size(); t++)
			{
				DSSection ads = (DSSection) secInCurPage.elementAt(t);
				if (ads.getTemplate() == sec)
				{
					bottomFoundIndex = t;
					break;
				}
			}

			if (bottomFoundIndex >= 0)
			{
				DSSection dss = (DSSection) secInCurPage.elementAt(bottomFoundIndex);
				int endX = dss.getStartXPos() + dss.getWidth();

				if (((JetUnitNumber) obj.bottomAttachPosX).getUnit() <= endX)
				{
					ds.setBottomAttachIndex(bottomFoundIndex);

					geoObjsInUse.removeElement(obj);
					geoObjsNoUse.addElement(obj);
				}
			}
			communicator.append(ds);
		}

		// check unattached objects
		job = (Vector) geoObjsNoUse.clone();
		for (int i = 0; i < job.size(); i++)
		{
			JetRptGeometryObject obj = (JetRptGeometryObject) job.elementAt(i);

			DSShape ds = null;
			JetRptSection ts = (JetRptSection) obj.topAttach.getObject();
			JetRptSection bs = (JetRptSection) obj.bottomAttach.getObject();
			//connect top
			boolean bFindTopOcur = false;
			int topFoundIndex = -1;
			for (int t = 0; t < secInCurPage.size(); t++)
			{
				DSSection ads = (DSSection) secInCurPage.elementAt(t);
				JetRptSection atspObj = (JetRptSection) ads.getTemplate();
				int sectionStart = ads.getStartXPos();
				int sectionEnd = sectionStart + ads.getWidth();

				if (!bFindTopOcur)
				{
					if (atspObj == ts)
					{
						int iTopY = ((JetUnitNumber) obj.topAttachPosX).getUnit();
						if (iTopY >= sectionStart && iTopY <= sectionEnd)
						{
							bFindTopOcur = true;
							topFoundIndex = t;
						}
					}
				}

				if (bFindTopOcur)
				{
					if (atspObj == bs)
					{
						// Clearing the flag lets a later top occurrence on the same page start
						// another shape for the same object.
						bFindTopOcur = false;
						// A bottom X past this occurrence's end means the shape goes on to a later
						// page; a shape whose top is in a page header is not carried.
						if (((JetUnitNumber) obj.bottomAttachPosX).getUnit() > sectionEnd)
						{
							if (ts.getObjectType() != DSTemplatible.PAGE_HEADER_PANEL)
							{
								ds = (DSShape) JRObjectResultCreater.createJRObjectResult(rptEngine, obj, record, communicator.getCurPage());

								ds.setTopAttachIndex(topFoundIndex);

								geoObjsInUse.addElement(obj);
								geoObjsNoUse.removeElement(obj);
							}
						}
						else
						{
							ds = (DSShape) JRObjectResultCreater.createJRObjectResult(rptEngine, obj, record, communicator.getCurPage());
							ds.setTopAttachIndex(topFoundIndex);
							ds.setBottomAttachIndex(t);
						}
						if (ds != null)
							communicator.append(ds);
					}

				}
			}

			// The top was found but no bottom followed on this page, so the shape is carried
			// forward unless it starts in a page header and does not end in the report footer.
			if (bFindTopOcur)
			{
				// top is attached on this page, bottom continues on a later page
				if (ts.getObjectType() != DSTemplatible.PAGE_HEADER_PANEL || bs.getObjectType() == DSTemplatible.REPORT_FOOTER_PANEL)
				{
					DSShape topShape = (DSShape) JRObjectResultCreater.createJRObjectResult(rptEngine, obj, record, communicator.getCurPage());
					topShape.setTopAttachIndex(topFoundIndex);
					geoObjsInUse.addElement(obj);
					geoObjsNoUse.removeElement(obj);

					communicator.append(topShape);
				}

			}
		}

		// Cleared so that attach indices on the next page start from 0.
		secInCurPage.removeAllElements();
	}

	// utility

	private void pageBreak(JDSSection task) throws UserException
	{
		// break task and dispatch it into current and next page
		beforePageBreak(task);

		// The communicator break falls between beforePageBreak and afterPageBreak, so each page
		// carries, in order: headers, body, footers, then shapes.
		communicator.breakPage();

		// a new page
		curXPos = 0; // start write position
		// Ends any tiling run; callers that tile call finishTilingDetail before breaking.
		startXPos = -1;
		curYPos = 0;
		bBlankPage = true;

		// check for underlay

		afterPageBreak();
	}

	// when page breaking, dispatch geometry objects into two pages
	private void beforePageBreak(JDSSection task) throws UserException
	{
		// add section first
		if( task != null )
			addSectionToDataStream(task);
		
		// The task's part is appended before the footers, so it belongs to this page and shapes
		// can attach to it.
		addFootersToStream();

		// sections
		Enumeration u = curPageUnderlaySections.keys();
		// Underlays that ended on this page are dropped from the pending list, so related sections
		// on the next page are not forced to wait for them.
		while (u.hasMoreElements())
		{
			underlaySections.removeElement(u.nextElement());
		}
		curPageUnderlaySections.clear();
	}

	private void afterPageBreak() throws UserException
	{
		// Headers go first, so carried underlays start at the X left after the headers; an
		// underlay from a report header starts from 0.
		addHeadersToStream();
		for( int i = 0; i < crossPageUnderlaySections.size(); i++ )
		{
			JDSSection dss = (JDSSection) crossPageUnderlaySections.elementAt(i);
			boolean reportHeader = (dss.getTemplate() instanceof JetRptReportHeaderPanel);

			int width = dss.getWidth() - (dss.getEndYOfLastPage() != -1 ? dss.getEndYOfLastPage() : 0);
			int startXPos = (reportHeader ? 0 : curXPos);

			// Example: curXPos 120 after headers, 300 left to place and maxXPos 850: it fits, so
			// the last piece is split off and its end, 420, is recorded.
			if ((startXPos + width) <= maxXPos)
			{
				if( dss.getEndYOfLastPage() != -1 )
				{
					dss.hsplit(realPageNum, pageWidth - curXPos, false );
				}

				curPageUnderlaySections.put(dss, new Integer(startXPos + width));
			}
			else
			{
				// Still too wide, so the section is split again and kept on the carried list for
				// the next page.
				dss.split(realPageNum, pageWidth - curXPos, false);
			}

			((DSSection) dss.getSplittedComponentInPage(realPageNum)).setX(curXPos);

			addSectionToDataStream(dss);
		}

		// release the "done" sections
		Enumeration en = curPageUnderlaySections.keys();
		while (en.hasMoreElements())
		{
			// Underlays that finished on this page have a recorded end; they leave the carried
			// list so later pages do not repeat them.
			crossPageUnderlaySections.removeElement(en.nextElement());
		}
	}
}
