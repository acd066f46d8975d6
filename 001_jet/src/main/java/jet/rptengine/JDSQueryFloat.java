/*
 * Builds the output of a floating sub-query report and later cuts it into page-sized parts.
 * setSubEngine must come first: it links the main and sub engines and takes the per-section
 * formula queues that calculate runs. addSectionToSubReport then stacks each visible section below
 * the last one. finishAddingSections adds the shapes that span sections and the table, and wakes
 * any thread waiting on this object. The page loop then calls split once or more per page; each
 * call fills a new part from the sections not yet placed, carries shapes that cross page breaks,
 * and stores the part for getSplittedComponentInPage.
 */
package jet.rptengine;

import guitools.toolkit.JDebug;

import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetUnitNumber;
import jet.datastream.DSColumn;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.formula.JetRptFormula;
import jet.report.JRObjectTemplate;
import jet.report.JetRptColumn;
import jet.report.JetRptCompHeaderPanel;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptSection;
import jet.report.JetRptTable;

class JDSQueryFloat extends DSSubReport implements SplittableDSComponent {
	private JReportEngine mainEngine;
	private JQueryFloat subEngine;
	/**
	 * Geometry templates of the sub engine; each one is matched to top and bottom sections in
	 * addGeoObjectsToSubReport.
	 */
	private Vector geoObjs;
	private Vector allGeoObjs = new Vector();
	private Vector geoObjsInPage = new Vector();
	/**
	 * Shapes whose top has not yet been placed on any page; split moves them to geoObjsInUse once
	 * a page holds their top but not their bottom.
	 */
	private Vector geoObjsNoUse = new Vector();
	/**
	 * Shapes whose top is on an earlier page and whose bottom is still to come, so every page part
	 * gets a copy until the bottom is reached.
	 */
	private Vector geoObjsInUse = new Vector();
	private int curXPos = 0;
	/**
	 * Clones of component headers marked to repeat, in the order they were added; split re-adds
	 * them at the top of each continued page.
	 */
	Vector repeatCompHeader = new Vector(1);
	// 公式队列，用于每个循环记录的公式计算
	private Hashtable sectionQ;
	// 用子报表查询所有小节时的纪录，只和sectionQ一起使用
	private transient Record calculatingRecord;

	/**
	 * Page index of the first part, or -1 while the sub-report has not been split, so that the
	 * whole object stands for its page.
	 */
	private int startPage = -1;
	/**
	 * Y reached by the last committed page, in whole-report units; -1 means the next split call is
	 * the first.
	 */
	private int endYOfLastPage = -1;
	private Vector splittedParts = null;
	/**
	 * Sections not yet fully placed on a committed page; split only removes a section once it fits
	 * wholly and the call is not a dry run.
	 */
	private Vector unSplitChildren = null;

	/**
	 * Total downward shift of the remaining sections caused by repeated headers so far; it grows
	 * by increaseHEachPage on each new page.
	 */
	private int increasedH = 0;
	private int increaseHEachPage = 0;
	/**
	 * Last page split ran for, so a second call for the same page does not shift sections or add
	 * header height again.
	 */
	private int lastRepeatPage = -1;

	/**
	 * First section that did not fit on the current page; on a repeat call it stops the loop at
	 * the same point.
	 */
	JDSSection firstInNextP = null;

	/**
	 * For example, with startPage 3, page 5 returns part 2 of splittedParts.
	 */
	public JRVisiableResult getSplittedComponentInPage(int pageIdx) {
		if (startPage == -1) {
			return this;
		} else {
			return (JRVisiableResult) splittedParts.elementAt(pageIdx
					- startPage);
		}
	}

	/**
	 * Runs the formula queue kept for this section template against the record at the sub engine's
	 * cursor and returns true only when such a queue exists.
	 */
	final boolean calculate(JetRptSection rptSection, Record recordset) {
		if (sectionQ == null)
			return false;
		Vector events = (Vector) sectionQ.get(rptSection);
		if (events != null) {
			int qSize = events.size();
			int curRecord = recordset.getRecordIndex();
			// RECORDNUMBER counts from the sub-report's first record; with fromRecord 10 and
			// curRecord 12 it is 2 for the previous-record pass and 3 for the current one.
			int fromRecord = getBegRecord();

			// 处理上一条记录
			if (curRecord - 1 >= 0) {
				// Previous-record formulas run first with the record before the current one, so
				// their values are ready before the current record's formulas use them.
				calculatingRecord.setRecordIndex(curRecord - 1);
				calculatingRecord.refresh(false);
				// The formula context is shared with other users of the sub engine, so the
				// environment switch and every exec stay inside one lock.
				synchronized (subEngine.javaFormula) {
					subEngine.javaFormula.setEnvironment(calculatingRecord);
					subEngine.javaFormula.__sys__RECORDNUMBER
							.set(curRecord - fromRecord);
					for (int idx = 0; idx < qSize; idx++) {
						JetRptFormula formula = (JetRptFormula) events
								.elementAt(idx);
						// 只计算“取前一条记录”的公式
						if (formula.isNextPrev()) {
							formula.exec(subEngine.javaFormula);
							// 自增变量的改变
							calculatingRecord.update(formula.getColDesc());
						}
					}
				}
			}
			// 当前记录处理计算公式
			calculatingRecord.setRecordIndex(curRecord);
			calculatingRecord.refresh(false);
			synchronized (subEngine.javaFormula) {
				subEngine.javaFormula.setEnvironment(calculatingRecord);
				subEngine.javaFormula.__sys__RECORDNUMBER
						.set(curRecord + 1 - fromRecord);
				for (int idx = 0; idx < qSize; idx++) {
					JetRptFormula formula = (JetRptFormula) events
							.elementAt(idx);
					// 只计算“取前一条记录”的公式
					if (formula.isNextPrev()) {
						formula.exec(subEngine.javaFormula);
						// 自增变量的改变
						calculatingRecord.update(formula.getColDesc());
					}
				}
				// 计算“取前一条记录”以外的公式
				for (int idx = 0; idx < qSize; idx++) {
					// Other formulas run only after every previous-record formula, so they see
					// those results.
					JetRptFormula formula = (JetRptFormula) events
							.elementAt(idx);
					// 只计算不是“取前一条记录”的公式
					if (!formula.isNextPrev()) {
						formula.exec(subEngine.javaFormula);
						// 自增变量的改变
						calculatingRecord.update(formula.getColDesc());
					}
				}
				return true;
			}
		}
		return false;
	}

	void addSectionToSubReport(JDSSection section) {
		JetRptSection moduleSection = (JetRptSection) section.getTemplate();
		// Formulas run before the visibility check, so a section that is then dropped still
		// updates running values.
		calculate(moduleSection, subEngine.getCurrentRecord());
		// A property changed by other objects is read from the section instance; otherwise the
		// template's fixed value applies.
		boolean suppress = moduleSection.suppressed.isChangeByOther() ? ((JetBoolean) section
				.getPropertyByName("Suppressed")).get()
				: moduleSection.suppressed.get();
		boolean invisiable = moduleSection.invisible.isChangeByOther() ? ((JetBoolean) section
				.getPropertyByName("Invisible")).get()
				: moduleSection.invisible.get();

		if (invisiable || suppress) {// 不可见或抑制小节不输出
			return;
		}
		if (moduleSection instanceof JetRptCompHeaderPanel
				&& ((JetRptCompHeaderPanel) moduleSection).repeat.get()) {
			repeatCompHeader.addElement(section.clone());
			increaseHEachPage += section.getHeight();
		}
		// Each kept section is placed at the current bottom, so sections stack in the order they
		// arrive and the height is their sum.
		section.setY(getHeight());
		setHeight(getHeight() + section.getHeight());
		add(section);
	}

	private void addGeoObjectsToSubReport() throws UserException {
		// A snapshot of the sections is scanned, so shapes appended during the loop are not
		// visited and the saved indices point at sections.
		Vector subReptChildren = ((Vector) getChildren().clone());
		for (int idx = 0; idx < geoObjs.size(); idx++) {
			JetRptGeometryObject geoObj = (JetRptGeometryObject) geoObjs
					.elementAt(idx);
			JetRptSection topSection, bottomSection;
			topSection = (JetRptSection) geoObj.topAttach.getObject();
			bottomSection = (JetRptSection) geoObj.bottomAttach.getObject();

			boolean foundTop = false;
			int topIndex = -1;

			for (int i = 0; i < subReptChildren.size(); i++) {
				DSSection section = (DSSection) subReptChildren.elementAt(i);
				JetRptSection modelSection = (JetRptSection) section
						.getTemplate();
				// Matching restarts after each bottom, so a pair of top and bottom sections that
				// occurs several times yields one shape per occurrence; if top and bottom are the
				// same template, both indices are the same section.
				if (!foundTop && modelSection == topSection) {
					foundTop = true;
					topIndex = i;
				}
				if (foundTop && modelSection == bottomSection) {
					foundTop = false;
					// 创建图形结果
					DSShape geoObjRsl = (DSShape) JRObjectResultCreater
							.createJRObjectResult(mainEngine, geoObj, null,
									this, null);
					if (geoObjRsl != null) {
						geoObjRsl.setTopAttachIndex(topIndex);
						geoObjRsl.setBottomAttachIndex(i);// 一个geoobj的连接index初始化为bottom所在section的index
																							// 在分页信息确定后修正这一index
						allGeoObjs.addElement(geoObjRsl);
						add(geoObjRsl);
					}
				}
			}
		}
	}

	/**
	 * Synchronized because notify requires holding this object's monitor.
	 */
	synchronized void finishAddingSections() {
		try {
			addGeoObjectsToSubReport();
			// 此时report层次为整个子报表
			// 此时还无法得到table的投影，还需要等到分页时才能得到
			addTable(null);
			// Every shape starts as not yet placed; addGeoObjectsToPage moves them between the two
			// lists page by page.
			geoObjsNoUse = (Vector) allGeoObjs.clone();
			geoObjsInUse = new Vector();
			notify();
		} catch (Exception pe) {
			JDebug.WARNING(pe);
		}
	}

	/**
	 * 将属于当前页的geoobj放到参数report里面
	 */
	private void addGeoObjectsToPage(DSSubReport report) throws UserException {
		// Two passes: shapes already crossing pages are drawn again and closed when their bottom
		// falls on this page, then new shapes are opened when their top falls here.
		int i, j;
		Vector subReptChildren = getChildren();
		Vector children = (Vector) report.getChildren().clone();
		Object topDSSection, bottomDSSection;
		DSShape geoObj, geoObjRsl;
		Vector geoObjsCP;
		JetRptGeometryObject modelGeo;

		// Both passes loop over copies because the lists change while they are scanned.
		geoObjsCP = (Vector) geoObjsInUse.clone();
		for (i = 0; i < geoObjsCP.size(); i++) {
			geoObj = (DSShape) geoObjsCP.elementAt(i);
			// Attach indices of the stored shapes refer to the whole sub-report's children, while
			// the new results get indices into the page part's children.
			bottomDSSection = subReptChildren.elementAt(geoObj
					.getBottomAttachIndex());
			geoObjRsl = null;
			modelGeo = (JetRptGeometryObject) geoObj.getTemplate();
			for (j = 0; j < children.size(); j++) {
				DSSection child = (DSSection) children.elementAt(j);
				if (child.equals(bottomDSSection)) {
					int beginY = child.getStartYPos();
					int endY = beginY + child.getHeight();
					int bottomAtY = ((JetUnitNumber) modelGeo.bottomAttachPosY)
							.getUnit();
					if (bottomAtY >= beginY && bottomAtY <= endY) {
						// 如果一个geoObjsInUse里面的geo又连到本页的section上
						// 那么geoObjsInUse里面的将被移去
						geoObjRsl = (DSShape) JRObjectResultCreater
								.createJRObjectResult(mainEngine, modelGeo,
										null, this, null);
						// 将geoObjRsl的连接位置修正
						geoObjRsl.setBottomAttachIndex(j);
						geoObjsInUse.removeElement(geoObj);
					}
					break;
				}
			}
			// No bottom on this page, so the shape is drawn again through the page with its
			// indices unchanged.
			if (geoObjRsl == null) {
				// 本页还要画,但是连接位置不变
				geoObjRsl = (DSShape) JRObjectResultCreater.createJRObjectResult(
						mainEngine, modelGeo, null, this, null);
			}
			report.add(geoObjRsl);
		}
		geoObjsCP = (Vector) geoObjsNoUse.clone();
		for (i = 0; i < geoObjsCP.size(); i++) {
			geoObj = (DSShape) geoObjsCP.elementAt(i);
			topDSSection = subReptChildren.elementAt(geoObj
					.getTopAttachIndex());
			bottomDSSection = subReptChildren.elementAt(geoObj
					.getBottomAttachIndex());
			geoObjRsl = null;
			modelGeo = (JetRptGeometryObject) geoObj.getTemplate();
			for (j = 0; j < children.size(); j++) {
				DSSection child = (DSSection) children.elementAt(j);
				int beginY = child.getStartYPos();
				int endY = beginY + child.getHeight();
				// A shape opens only when its top attach Y lies inside the top section's span on
				// this page.
				if (child.equals(topDSSection)) {
					// 如果这是个top连接在本页section上面 那么创建geoObjRsl，并将其top修正到这一位置
					int topAtY = ((JetUnitNumber) modelGeo.topAttachPosY)
							.getUnit();
					if (topAtY >= beginY && topAtY <= endY) {
						geoObjRsl = (DSShape) JRObjectResultCreater
								.createJRObjectResult(mainEngine, modelGeo,
										null, this, null);
						// 将geoObjRsl的连接位置修正
						geoObjRsl.setTopAttachIndex(j);
					}
				}
				if (geoObjRsl != null && child.equals(bottomDSSection)) {
					// 如果geoObjRsl已经创建
					// 并且geoObj的bottom是在此页，那么修正geoObjRsl的bottom
					if (((JetUnitNumber) modelGeo.bottomAttachPosY).getUnit() > endY) {
						// bottom超出此section，那么geoObjsInUse里面继续保存它
						geoObjsInUse.addElement(geoObj);
						geoObjsNoUse.removeElement(geoObj);
					} else {
						// bottom在此页，则将bottom修正到此DSSection
						geoObjRsl.setBottomAttachIndex(j);
					}
				}
			}// end for j
			if (geoObjRsl != null) {
				report.add(geoObjRsl);
				// When the new shape's bottom index reads -1, its bottom is not on this page, so
				// it keeps crossing pages.
				if (geoObjRsl.getBottomAttachIndex() == -1 && !geoObjsInUse.contains(geoObj)) {
					// bottom不在此页，那么geoObjsInUse里面继续保存它
					geoObjsInUse.addElement(geoObj);
					geoObjsNoUse.removeElement(geoObj);
				}
			}
		}// end for i
	}

	/**
	 * Fills one page part from the y where the last committed page ended and returns the y this
	 * page reaches. With isFindingEnd true it measures without consuming sections, committing the
	 * end y or adding shapes and the table.
	 */
	public int split(int pageIndex, int remainingSpace, boolean isFindingEnd)
			throws UserException {
		DSSubReport subReportPart = (DSSubReport) mainEngine.getRecycler()
				.recycleADSObject(getObjectType());
		subReportPart.setSubIdx(getSubIdx());
		subReportPart.setTemplate(getTemplate());
		subReportPart
				.setTemplateIndex((short) ((JRObjectTemplate) getTemplate())
						.getTemplateIndex());
		subReportPart.setX(getX());
		subReportPart.setWidth(getWidth());
		subReportPart.setBegRecord(getBegRecord());

		// For example, after a page ending at 500 with 300 units left, the window for this page is
		// 500 to 800.
		int beginY = endYOfLastPage;
		if (endYOfLastPage == -1) {
			beginY = 0;
			startPage = pageIndex;
			splittedParts = new Vector();
			unSplitChildren = (Vector) getChildren().clone();
		} else {
			// Continued parts start at the top of their page area.
			subReportPart.setY(0);
		}
		subReportPart.setStartYPos(beginY);

		int subPlanedRealSpan = getHeight();
		// 这个分页的结尾不能越过这个位置
		int endY = beginY + remainingSpace;// 这样的话，下面就可以不用计算remainingSpace如何更改
		boolean hasMoved = false;
		Vector children = (Vector) unSplitChildren.clone();
		int realSpan;

		try {
			// Headers repeat only when the page does not already begin with a component header.
			if (repeatCompHeader.size() > 0
					&& children.size() > 0
					&& !(((JDSSection) children.elementAt(0)).getTemplate() instanceof JetRptCompHeaderPanel)) {
				int csize = repeatCompHeader.size();
				int y = beginY;
				for (int i = 0; i < csize; i++) {
					JDSSection sec = (JDSSection) repeatCompHeader
							.elementAt(i);
					sec = (JDSSection) sec.clone();
					Rectangle r = sec.getUnitBounds();
					// A header is skipped when its original bounds end below the page limit.
					if (r.y + r.height <= endY) {
						sec.setY(y);
						y += sec.getHeight();
						subReportPart.add(sec);
					}
				}

				// The extra height is counted once per page; a repeat call for the same page skips
				// it.
				if (lastRepeatPage != pageIndex) {
					increasedH += increaseHEachPage;
					firstInNextP = null;
				}
			}
		} catch (Exception e) {
		}

		int csize = children.size();
		for (int pos = 0; pos < csize; pos++) {
			Object sct = children.elementAt(pos);
			if (sct instanceof JDSSection) {
				JDSSection subSection = (JDSSection) sct;

				boolean hasSplitted = (subSection.getEndYOfLastPage() != -1);

				// Sections not yet split move down to make room for the repeated headers; the
				// shift is undone if they end up on the next page.
				if (lastRepeatPage != pageIndex && increasedH > 0
						&& !hasSplitted) {
					subSection.setY(subSection.getY() + increasedH);
				}

				Rectangle sectionBounds = subSection.getUnitBounds();
				// Also stops at the section that stopped an earlier call for this page, unless it
				// is the first remaining one.
				if ((sectionBounds.y >= endY)
						|| (firstInNextP == subSection && pos != 0)) {
					// 从这个section起放到下一页
					if (firstInNextP == null)
						firstInNextP = subSection;

					if (increasedH > 0 && !hasSplitted
							&& lastRepeatPage != pageIndex) {
						subSection.setY(subSection.getY() - increasedH);
					}

					break;
				}
				// 不在本页开头的section放不下了，留到下一页
				if (sectionBounds.y != beginY
						&& (sectionBounds.y + sectionBounds.height > endY)
						&& !hasSplitted) {
					// The page limit drops to the top of the deferred section, or, on a repeat
					// call, that top plus the header shift.
					if (firstInNextP == null)
						firstInNextP = subSection;
					if (lastRepeatPage != pageIndex)
						endY = sectionBounds.y;
					else
						endY = sectionBounds.y + increasedH;

					if (increasedH > 0 && lastRepeatPage != pageIndex) {
						subSection.setY(subSection.getY() - increasedH);
					}
					break;
				}

				int restSpan;
				// A section that crosses the limit, or was already split, is asked to split
				// itself; one resumed from an earlier page measures its space from the page start.
				if (sectionBounds.y + sectionBounds.height > endY
						|| hasSplitted) {// 这个section不能整个地放入本页（会覆盖分页线）
					restSpan = subSection.split(pageIndex, endY
							- (hasSplitted ? beginY : sectionBounds.y),
							isFindingEnd);
					realSpan = sectionBounds.y + restSpan;// 确实剩余的空间
					// 将分页线下移
					if (sectionBounds.y + sectionBounds.height > endY) {
						// The first split sets the limit to where that section really ends; later
						// splits can only push it further down.
						if (hasMoved) {
							endY = Math.max(realSpan, endY);
						} else {
							endY = realSpan;
							hasMoved = true;
						}
					}
					subPlanedRealSpan = Math.max(subPlanedRealSpan, realSpan);
					if (firstInNextP == null
							&& (sectionBounds.y + sectionBounds.height > endY))
						firstInNextP = subSection;
				}

				if (sectionBounds.y + sectionBounds.height <= endY) {
					// 本section能整个地放入这页
					realSpan = sectionBounds.y + sectionBounds.height;
					subPlanedRealSpan = Math.max(subPlanedRealSpan, realSpan);
					// A dry run keeps the section listed so the real pass for the page can place
					// it.
					if (!isFindingEnd)
						unSplitChildren.removeElement(subSection);
				}
				subReportPart.add(subSection.getSplittedComponentInPage(pageIndex));
			}
		}

		// The page ends at the lower of the limit and the furthest point any section reached.
		realSpan = Math.min(endY, subPlanedRealSpan);
		// Nothing fit, so the exception carries the page index; if no part exists yet, the split
		// state is reset so the next try starts over.
		if (subReportPart.getStartYPos() == realSpan) {
			// 如果这个分页处，本页一个小节都放不下
			if (splittedParts.size() == 0) {
				startPage = -1;
				endYOfLastPage = -1;
			}
			throw new UserException(JResource.getMessage("ENG_USER_EXP_SUBRPT",
					new Integer(pageIndex)));
		}

		subReportPart.setHeight(realSpan - subReportPart.getStartYPos());

		if (!isFindingEnd) {
			endYOfLastPage = realSpan;
			addGeoObjectsToPage(subReportPart);
			addTable(subReportPart);
		}
		// A second call for the same page replaces that page's part instead of appending a new
		// one.
		if (splittedParts.size() == pageIndex - startPage + 1)
			splittedParts.setElementAt(subReportPart, pageIndex - startPage);
		else
			splittedParts.addElement(subReportPart);

		// When content remains and the next page starts with a non-header section, the total
		// height grows by the headers that will repeat there.
		if (lastRepeatPage != pageIndex && firstInNextP != null
				&& !(firstInNextP.getTemplate() instanceof JetRptCompHeaderPanel)
				&& realSpan < getHeight() && increaseHEachPage > 0) {
			setHeight(getHeight() + increaseHEachPage);
		}

		lastRepeatPage = pageIndex;

		return realSpan;
	}

	/**
	 * Without a formula queue, sectionQ stays null and calculate does nothing.
	 */
	void setSubEngine(JReportEngine main, JQueryFloat sub) {
		mainEngine = main;
		subEngine = sub;
		geoObjs = sub.geoObjs;
		// 初始化子查询的公式队列
		FormulaQueue queue = subEngine.fmlsContainer.getFormulaQueue();
		if (queue != null) {
			sectionQ = queue.getSectionQueue();
			calculatingRecord = subEngine.getDbRecordModel().createRecord();
		}
	}

	/**
	 * Creates a table from the first table template spanning the first run of sections: the whole
	 * sub-report when the argument is null, or one page part.
	 */
	private void addTable(DSSubReport subReportPart) throws UserException {
		if (subEngine.table.size() > 0) {
			// 此时还无法得到table的左x投影，还需要等到分页时才能得到
			Vector children;
			if (subReportPart == null)
				children = getChildren();
			else {
				children = subReportPart.getChildren();
			}
			JetRptTable modelTbl = (JetRptTable) subEngine.table.elementAt(0);
			boolean foundTop = false;
			int topIndex = 0;
			DSSection topSection = null;
			for (int idx = 0; idx < children.size(); idx++) {
				Object obj = children.elementAt(idx);
				// The first section is the top; the run ends at the first non-section child or at
				// the last child.
				if (obj instanceof DSSection && !foundTop) {
					foundTop = true;
					topIndex = idx;
					topSection = (DSSection) obj;
				} else if (foundTop
						&& (!(obj instanceof DSSection) || idx == children
								.size() - 1)) {
					DSTable tbl = (DSTable) JRObjectResultCreater
							.createJRObjectResult(mainEngine, modelTbl,
									topSection.getRecord(), this, null);
					if (tbl != null) {
						// 设置图形的top连接
						tbl.setTopAttachIndex(topIndex);
						// Only a section that is the last child can be the bottom; otherwise the
						// child before the run's end is. A list holding a single section makes no
						// table, since its only child is taken as the top.
						if (idx == children.size() - 1 && obj instanceof DSSection) {
							tbl.setBottomAttachIndex(idx);// 一个geoobj的连接index初始化为bottom所在section的index
																						// 在分页信息确定后修正这一index
						} else {
							tbl.setBottomAttachIndex(idx - 1);
							obj = children.elementAt(idx - 1);
						}

						Rectangle topRect = topSection.getUnitBounds();
						int topY = topRect.y;
						int bottomY = topRect.y;
						// Inside a page part, the table's y is made relative to the part's start.
						if (subReportPart != null)
							topY -= subReportPart.getStartYPos();
						tbl.setX(topRect.x);
						tbl.setY(topY);

						Rectangle botmRect = ((DSSection) obj).getUnitBounds();
						// For example, with a top at y 0 and a bottom section at y 100 with height
						// 50, the table and every column are 150 tall.
						int tblHeight = botmRect.y + botmRect.height - bottomY;
						tbl.setHeight(tblHeight);

						int x = 0;
						Vector colVct = tbl.getChildren();
						for (int small = 0; small < colVct.size(); small++) {
							DSColumn col = (DSColumn) colVct.elementAt(small);
							JetRptColumn modelCol = (JetRptColumn) col
									.getTemplate();
							col.setWidth(modelCol.width.getUnit());
							col.setHeight(tblHeight);
							col.setX(x);
							x += modelCol.width.getUnit();
						}

						// Columns are laid out left to right with their template widths; a table
						// whose widths sum to zero is not added.
						if (x > 0) {
							tbl.setWidth(x);
							if (subReportPart == null)
								add(tbl);
							else
								subReportPart.add(tbl);
						}
						// Only the first run of sections gets a table, whether or not it was
						// created.
						return;
					} else
						return;
				}
			}
		}
	}

	public int getEndYOfLastPage() {
		return endYOfLastPage;
	}
}
