/*
 * Exports a report supplied by a Communicator to HTML, placing each report object in a div
 * positioned from generated CSS classes. There are two modes. publish waits for the engine to
 * finish, then writes either one file per page or a single document built from a header, a CSS
 * part and a body part, and returns the stack of written paths. run renders pages as the
 * communicator delivers them, writes each through writePage with links built from numeric page
 * ids, exports drill-down pages at the end of each page, and rewrites queued pages through
 * refreshAll. Both draw through drawPage and drawSectionContent, and share mutable state: the
 * xOffsets stack, whose pushes and pops must balance, the style cache, the out and cssWriter
 * writers, and the files stack.
 */
package jet.report.html;

import com.mirevo.image.encoder.ImageEncoder;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.IntStack;
import guitools.toolkit.JDebug;
import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Stack;
import java.util.Vector;

import jet.Env;
import jet.chart.graphBorderLayout;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextObj;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.rptengine.JCommunicator;
import jet.thinviewer.JReportChartPlatform;
import jet.util.Containable;
import jet.util.FontSets;
import jet.util.Propertiable;

/**
 * Adds two publishing modes to ExportPageToHtml: publish writes the finished report in one go, and
 * run streams pages and gives each a numeric id for links and pageList. Drill-down pages found in
 * group sections are exported by separate ExportPageToHtml instances, and their files are moved
 * onto this exporter's files stack.
 */
public class ExportToHtml extends ExportPageToHtml {

	// per page number {previous id, next id, id}
	Hashtable pageInfo = new Hashtable(), drillDownPages = new Hashtable(), groupKeys = new Hashtable(), urlIds = new Hashtable();
	/**
	 * pendingPages holds Integer page numbers queued by refresh(int). refreshedPages holds the
	 * numbers of pages that drew a chart in deferred mode. dirtyPages collects the pages run found
	 * dirty. drillDownKeys lists drill-down target keys found since it was last cleared.
	 */
	Vector pendingPages = new Vector(), refreshedPages = new Vector(), dirtyPages = new Vector(), drillDownKeys = new Vector();
	/**
	 * Page id counters for run mode. pageCounter is the last id handed out, lastPageIndex is the
	 * id reserved for the page after the one just drawn, and prevCurPage is the id of the page
	 * before the current one.
	 */
	int lastPageIndex, pageCounter, prevCurPage, startPage;
	String lastLink;
	/**
	 * chartJarCopied keeps copyChartJar to one run per export in publish and per written page in
	 * writePage. separatePages selects one output file per page instead of a single combined
	 * document.
	 */
	boolean chartJarCopied, separatePages;

	/**
	 * When true, margins are dropped: content starts at x 0 and, when a navigation bar is written,
	 * at y equal to the bar height.
	 */
	boolean clear = false;
	/**
	 * Set by the constructor that takes a dummy String. It makes writeFooter add a script that
	 * sets the browser status text to Ready.
	 */
	boolean showReady = false;
	
	/**
	 * Set by run when the communicator reports the last page or the status is nonzero. Pages
	 * written for the first time after that get -1 as their next id, which leaves out the Next
	 * link.
	 */
	boolean lastPageReached = false;
	/**
	 * True only while run writes a page that is dirty and ignored, so writePageLinks adds a
	 * Refresh link for that page alone.
	 */
	boolean showRefresh = false;
	/**
	 * Set by run. In this mode drill-down pages are collected while a page is drawn and exported
	 * at its end, charts first get no drill-down areas, and drawPage assigns the page ids.
	 */
	boolean deferDrillDown = false;

	/**
	 * The printable area, moved down to make room for the top navigation bar. Callers push it as
	 * the content offset before drawPage, and getTableBounds and drawColumns add it outside sub
	 * reports.
	 */
	Rectangle contentArea;
	/**
	 * Page size used for the bar styles and, in publish, as the vertical step between pages of a
	 * single document. Both modes add the bar height to it.
	 */
	Rectangle pageArea;
	DSPage currentPage;
	int currentPageNo = 0;
	
	/**
	 * Lowest bottom of the page header sections on the current page. minSectionTop is the highest
	 * top of the page footer sections and starts at the printable height. shapeBounds uses both
	 * for lines and boxes that have no attached object.
	 */
	int maxSectionBottom;
	int minSectionTop;
	
	/**
	 * Maps each group key to the first page it appeared on. The value is "_" plus the page number
	 * with separate pages, otherwise baseName, an underscore and the page number.
	 */
	Properties groupPages = new Properties();

	/**
	 * The communicator's resolution before export. It is restored when publish ends or fails and
	 * when writePage fails.
	 */
	int savedResolution;	
	
	/**
	 * Rewrites already published pages in place. Pages queued by refresh(int) go first, skipping
	 * those also in refreshedPages. Then every page in refreshedPages is rewritten, so its chart
	 * areas can use the drill-down ids in urlIds. Pages with no pageInfo entry were never written
	 * and are skipped. A nonzero status makes both loops skip every page.
	 */
	public void refreshAll(){
		for(int i = 0; i < pendingPages.size(); i++) {
			Integer ix = (Integer) pendingPages.elementAt(i);
			
			// Pages in refreshedPages are rewritten by the second loop, so skipping them here
			// avoids writing them twice in one call.
			if(refreshedPages.contains(ix)){
				continue;
			}

			int refreshPage = ix.intValue(); 
			int[] info = (int[]) pageInfo.get(String.valueOf(refreshPage));
			
			if(info == null || status != 0) continue;
			
			// info[2] is the id this page was published under, so the rewritten file replaces the
			// same entry in pageList.
			int nextPage = info[2];
			
			DSPage p = communicator.getPage(refreshPage);
			
			// writePage finds this page's pageInfo entry and keeps the stored previous and next
			// ids instead of assigning new ones. drawLinkedField likewise reuses the link ids
			// saved in urlIds.
			pageList.update(nextPage);
			writePage(p);
			pageList.refresh();
		}
		
		// This runs for pages that were not queued too, so each page that drew a chart in deferred
		// mode is written again on every call.
		for(int i = 0; i < refreshedPages.size(); i++) {
			int refreshPage = ((Integer) refreshedPages.elementAt(i)).intValue();
			
			int[] info = (int[]) pageInfo.get(String.valueOf(refreshPage));
			
			if(info == null || status != 0) continue;
			
			int nextPage = info[2];
			
			DSPage p = communicator.getPage(refreshPage);
			
			pageList.update(nextPage);
			writePage(p);
			pageList.refresh();
		} 
		
		// Only the queue is cleared. refreshedPages keeps its entries, so those pages are
		// rewritten again on the next call.
		pendingPages.removeAllElements();
	}
	
	/**
	 * Writes one page to its own file, named baseName, an underscore, the page number and the
	 * extension, and returns that name, or null if writing failed. Styles go to baseName.css and
	 * the body to baseName.tmp. The final file is writeStyleHeader's output followed by both
	 * parts. The per-page caches and stacks are reset first, so style classes and template ids
	 * start fresh in each file. Because the method is synchronized, two calls cannot interleave on
	 * the shared temporary files and fields.
	 */
	synchronized String writePage(DSPage p){
		int no = p.getPageNum();
		
		xOffsets = new Stack();
		chartJarCopied = false;
		templates = new Vector();
		files = new Stack();
		styleCache = new Hashtable();
		subReportIndexes = new IntStack();
		
		currentPage = p;
		
		try{
			// The CSS and body parts have fixed names in outputDir, so every page reuses and
			// overwrites the same two files before they are merged.
			cssWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(outputDir, baseName + ".css")), communicator.getEncoding()));

			/* write style for indexes */
			drawIndexStyle(pageArea);

			// This is the base offset, and the content offset pushed below sits on top of it. Both
			// are popped before the page is assembled, so xOffsets ends as empty as it started.
			xOffsets.push(new Offset(0, 0));

			out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(outputDir, baseName + ".tmp")), communicator.getEncoding()));

			// The body part starts by closing the style block and the head. The finished file is
			// the header, then the CSS file, then this part, so the CSS text lands before these
			// closing tags.
			out.print("\n\t</style>\n</head>\n<body topmargin=0 leftmargin=0 marginwidth=0 marginheight=0");
			Color color = communicator.getHeaderInfo(0).background;
			if(color != null){
				// The page background comes from the header information of data stream 0.
				out.print(" bgcolor=#" + ExportToHtml0.getColor(color));
			}
			out.print('>');
			
			// For example, baseName "sales" and page 3 give "sales_3". The name is pushed on
			// namePrefixes, where drawChart takes it as the prefix for chart image names.
			String pageName = baseName + '_' + no;
			namePrefixes.push(pageName);
			
			xOffsets.push(new Offset((Offset) xOffsets.peek(), contentArea.x, contentArea.y));
			
			drawPage(p);
			
			// An entry exists when the page was written before, as in refreshAll, and its stored
			// ids are reused so the links do not change. Otherwise the page is new and
			// {prevCurPage, next, curPage} is recorded. next is the lastPageIndex set by drawPage,
			// or -1 once the last page is reached. Example with no drill-down links: page 1 gets
			// id 0 and next id 1, and page 2 gets previous id 0, id 1 and next id 2.
			int info[] = (int[]) pageInfo.get(String.valueOf(p.getPageNum()));
			if(info != null){
				writePageLinks(info[0], info[1], true, p.getPageNum());
				writePageLinks(info[0], info[1], false, p.getPageNum());
			}else{
				lastPage = String.valueOf(curPage);
				pageInfo.put(String.valueOf(p.getPageNum()), new int[]{prevCurPage, lastPageReached? -1: lastPageIndex, curPage});
				writePageLinks(prevCurPage, lastPageReached? -1: lastPageIndex, true, p.getPageNum());
				writePageLinks(prevCurPage, lastPageReached? -1: lastPageIndex, false, p.getPageNum());

				// pageList learns the last page only when the last page has been reached and this
				// page is the communicator's physical last page.
				if(lastPageReached && communicator.getPhysicalTotalPageNum() == p.getPageNum()){
					pageList.setLastPage(lastPage);
				}
			}
			
			xOffsets.pop();
			
			writeFooter(showReady);

			out.close();
			xOffsets.pop();
			cssWriter.close();
			
			// The final file overwrites any earlier file with the same page name, which is how a
			// rewrite replaces a published page.
			FileOutputStream fos = new FileOutputStream(new File(outputDir, pageName + extension));
			out = new PrintWriter(new OutputStreamWriter(fos, communicator.getEncoding()));

			title = getTitle(baseName);
			// writeStyleHeader is called with separatePages off so the single file gets the combined
			// head, then the flag is restored for the next page.
			separatePages = false;
			writeStyleHeader(title);
			separatePages = true;
			
			out.flush();

			// The header written through out is flushed first, so its bytes reach fos before
			// appendFile adds the CSS text and then the body to the same stream.
			appendFile(baseName + ".css", fos);
			appendFile(baseName + ".tmp", fos);

			out.close();
			
			// Only the bare file name is returned. run turns it into an href and adds it to
			// pageList.
			return pageName + extension;
			
		}catch(IOException ioe){
			// On failure the resolution is restored, open writers are closed and null is returned,
			// so run adds no pageList entry for this page.
			communicator.setResolution(savedResolution);
			if(out != null){
				out.close();
			}
			if(cssWriter != null){
				cssWriter.close();
			}
			return null;
		}
	}

	/**
	 * draw one page
	 * 
	 * @param page the page to be painted.
	 * @exception IOException
	 */
	void drawPage(DSPage page) throws IOException{
		// Draws in layers, with output order setting what covers what: section backgrounds, table
		// columns, boxes and the table border first, then section contents, then lines and other
		// shapes. The first pass collects sections, boxes and the table, and records the header
		// bottom and footer top. The second pass draws. In deferred drill-down mode the method
		// also assigns page ids and exports drill-down pages at the end.
		int pageTotalWidth = 0;
		int pageObjectCount;
		DSTable table = null;
		int objectType;
		Vector tableObjects = null;
		Vector sections = new Vector();
		Vector lineObjects = new Vector();
		Vector bgShapes = new Vector();
		
		/* find the maximum bottom of sections */
		maxSectionBottom = 0;
		// The limits start at their extremes, 0 and the printable height. On a page with no header
		// or footer sections, unattached lines therefore span the whole printable height.
		Rectangle printableArea = dataStream.getPrintableArea();
		minSectionTop = printableArea.height;

		// Deferred mode, first rendering of this page. The drill-down keys collected for the
		// previous page are added to pageList unless already present, and the ids move on. curPage
		// becomes pageCounter, which the previous drawPage left equal to that page's next id.
		if(deferDrillDown && pageInfo.get(String.valueOf(page.getPageNum())) == null){
			for(int i = 0; i < drillDownKeys.size(); i++){
				if(pageList.indexOf(toHref((String) drillDownKeys.elementAt(i))+extension) == -1){
					pageList.add(toHref((String) drillDownKeys.elementAt(i))+extension);
				}
			}
			
			prevCurPage = curPage;
			curPage = pageCounter;
			drillDownKeys.removeAllElements();
		}
		// drillDownPages is emptied for every page, so the export loop at the end finds only pages
		// fetched while drawing this one.
		drillDownPages.clear();
		
		pageObjectCount = page.size();
		// The first pass runs from the last object to the first and inserts sections at index 0,
		// so sections ends up in page order. If there are several tables, the one earliest on the
		// page is kept, because it is assigned last.
		while(--pageObjectCount >= 0){
			JRObjectResult object = page.getObject(pageObjectCount);
			int type = object.getObjectType();
			
			/* resolve references */
			while(type == DSTemplatible.REFERENCE){
				// A reference may point to another reference, so it is followed until a concrete
				// object is reached.
				object = ((DSReference) object).getRefData();
				type = object.getObjectType();
			}
			
			Propertiable invisible = object.getPropertyByName("Invisible");
			// An object without an Invisible property counts as visible.
			boolean reallyInvisible = invisible == null ? false : ((Boolean) invisible.getObject()).booleanValue();
			if(reallyInvisible){
				/* skip invisible object */
				continue;
			}

			// Any type with the 0x200 bit set is treated as a section. Example: page headers at y
			// 0 with height 50 and at y 50 with height 30 give maxSectionBottom 80.
			if((type & 0x0200) == 512){
				sections.insertElementAt(object, 0);
				if(type == DSTemplatible.PAGE_HEADER_PANEL){
					int sectionBottom = ((DSSection) object).getY() + ((DSSection) object).getHeight();
					if(sectionBottom > maxSectionBottom){
						maxSectionBottom = sectionBottom;
					}
				}else if(type == DSTemplatible.PAGE_FOOTER_PANEL){
					/* top of the highest of these sections */
					int top = ((DSSection) object).getY();
					if(top < minSectionTop){
						minSectionTop = top;
					}
				}
			}else if(type == DSTemplatible.BOX){
				bgShapes.addElement(object);
			}else if(type == DSTemplatible.TABLE){
				table = (DSTable) object;
				pageTotalWidth = table.getWidth();
			}
		}

		Rectangle tableBounds = null;
		// getTableBounds also draws the table background and returns the bounds in pixels. It gets
		// the base offset at index 0 and adds contentArea itself.
		if(table != null){
			tableBounds = getTableBounds(table, 0, (Offset) xOffsets.elementAt(0), false);	
			tableObjects = table.getChildren();
		}

		pageObjectCount = sections.size();
		while(--pageObjectCount >= 0){
			DSSection section = (DSSection) sections.elementAt(pageObjectCount);
			// Class names join width, height, template index and sub report scope. For example, a
			// section 8000 by 1200 with template index 3 outside any sub report gives
			// section8000x12003. Backgrounds are drawn from the last section to the first.
			drawBackgroundBox(section, 0, DSTemplatible.SECTION, "section" + section.getWidth() + 'x' + section.getHeight() + section.getTemplateIndex() + scopeSuffix(), 0);
		}
	
		if(tableObjects != null){
			drawColumns(tableObjects, 0, tableBounds, (Offset) xOffsets.elementAt(0), false, 0);
		}
		
		for(int i = 0; i < bgShapes.size(); i++){
			drawLine((DSShape) bgShapes.elementAt(i), 0, DSTemplatible.BOX);
		}
		
		if(tableBounds != null){
			// The table must carry a ShowBorder property. Its border is drawn over the columns and
			// boxes.
			if(table != null && ((Boolean) table.getPropertyByName("ShowBorder").getObject()).booleanValue()){
				drawBox(tableBounds, 0, false);
			}
		}

		for(int i = 0; i < page.size(); i++) {
			JRObjectResult object = page.getObject(i);
			int type = object.getObjectType();
			if(type == DSTemplatible.DETAIL_PANEL){
				Propertiable invisible = object.getPropertyByName("Invisible");
				boolean reallyInvisible = invisible == null ? false : ((Boolean) invisible.getObject()).booleanValue();
				if(reallyInvisible){
					continue;
				}
			}
		}

		// Second pass, in page order. Group keys are recorded before the Invisible check, so a
		// hidden group section still records its first page in groupPages.
		for(pageObjectCount = 0; pageObjectCount < page.size(); pageObjectCount++) {
			JRObjectResult object = page.getObject(pageObjectCount);
			objectType = object.getObjectType();

			while(objectType == DSTemplatible.REFERENCE){
				object = ((DSReference) object).getRefData();
				objectType = object.getObjectType();
			}

			String key = null;
			if((objectType & 0x0200) == 512) {
				key = getFullGroupValue((DSSection)object, baseName+"_group");
				// containsKey keeps the first page: a group that spans pages 2 to 4 stays mapped
				// to page 2.
				if(key != null && !groupPages.containsKey(key)){
					if(separatePages)
						groupPages.put(key, "_" + currentPageNo);
					else
						groupPages.put(key, baseName + "_" + currentPageNo);
				}
			}
			
			Propertiable invisible = object.getPropertyByName("Invisible");
			boolean reallyInvisible = invisible == null ? false : ((Boolean) invisible.getObject()).booleanValue();
			if(reallyInvisible){
				/* skip invisible object */
				continue;
			}

			// Sections are drawn with no extra vertical offset at page level. Objects with the
			// 0x10 type bit are held back and drawn after all sections, over their content.
			if((objectType & 0x0200) == 512){
				drawSectionContent((DSSection) object, 0, 0, pageTotalWidth);
			}else if((objectType & 0x10) == 16){
				lineObjects.addElement(object);
			}
		}

		for(int i = 0; i < lineObjects.size(); i++){
			drawShapeBackground((DSShape) lineObjects.elementAt(i), 0);
		}

		/* draw "EVALUATION" if trial version */
		if(dataStream.ie() == 1){
			drawEvaluationNotice(0, printableArea, 0);
			drawEvaluationNotice(0, printableArea, 1);
			drawEvaluationNotice(0, printableArea, 2);
		}
		
		if(deferDrillDown){
			/* save style and write html to file */
			int pno = 0;
			// Drill-down pages are exported only on the first rendering of this page (pageInfo
			// still empty) and while not status. Keys without a fetched page are skipped.
			while(pno < drillDownKeys.size() && status == 0 && pageInfo.get(String.valueOf(page.getPageNum())) == null){
				String key = (String) drillDownKeys.elementAt(pno);
				DSPage p = (DSPage) drillDownPages.get(key);
				if(p == null){
					pno++;
					continue;
				}
				
				// Each deferred drill-down page is published by its own ExportPageToHtml, given
				// the link URL and the current page id, with the same separation and clear
				// settings.
				ExportPageToHtml export = new ExportPageToHtml(communicator, p, outputDir, key, false, separatePages, false, clear);
				export.setSeparator(separateCss, useLinkedCss);

				export.setURL(url);
				export.setCurPage(curPage);
				Stack fileS = export.publish();
				// The child's file paths are moved onto this exporter's files stack. Popping from
				// one stack and pushing onto the other reverses their order.
				if(!fileS.empty()){
					while(!fileS.empty()) {
						files.push(fileS.pop());
					}
				}
				pno++;
			}
			
			// On first rendering, pageCounter has already passed the ids given to this page's
			// links and now advances once more. That value becomes the next page's id. Example:
			// page id 4 with links given 5 and 6 makes the next page id 7.
			if(pageInfo.get(String.valueOf(page.getPageNum())) == null){
				pageCounter++;
				lastPageIndex = pageCounter;
			}
		}
	}
	
	/**
	 * Must be the last thing written to out, because it closes the body and the document.
	 */
	void writeFooter(boolean showReady){
		if(showReady) {
			out.print("<script language=\"JavaScript\">window.status='Ready'</script>");
		}
		out.print("\n</body>\n</html>");
	}
	

	/**
	 * Drill-down for group fields is on only when drillDown is true. Constructors without that
	 * argument leave the superclass setting unchanged.
	 */
	public ExportToHtml(Communicator c, String outputDir, String baseName, boolean separateCss, boolean useLinkedCss, boolean drillDown) {
		super(c, outputDir, baseName, separateCss, useLinkedCss);
		drillDownEnabled = drillDown;
	}
	
	public ExportToHtml(Communicator c, String outputDir, String baseName, boolean separateCss, boolean useLinkedCss, boolean drillDown, boolean clear){
		super(c, outputDir, baseName, separateCss, useLinkedCss);
		drillDownEnabled = drillDown;
		this.clear = clear;
	}

	public ExportToHtml(Communicator c, String outputDir, String baseName, boolean separateCss, boolean useLinkedCss){
		super(c, outputDir, baseName, separateCss, useLinkedCss);
	}
	
	/**
	 * The String argument only selects this constructor and is passed to the superclass. Pages
	 * written through this instance end with the Ready status script.
	 */
	public ExportToHtml(Communicator c, String outputDir, String baseName, boolean separateCss, boolean useLinkedCss, String dummy){
		super(c, outputDir, baseName, separateCss, useLinkedCss, dummy);
		showReady = true;
	}
	
	/**
	 * Constructor
	 * 
	 * @param c A instance which implements <code>Communicator</code> interface.
	 * @param clear <code>true</code> if don't write margins and top-aligned,
	 *        <code>false</code> otherwise.
	 * @param mailMode true if sending to mailservice
	 *
	 */
	public ExportToHtml(Communicator c, String outputDir, String baseName, boolean separateCss, boolean useLinkedCss, boolean drillDown, boolean clear, boolean mailMode){
		super(c, outputDir, baseName, separateCss, useLinkedCss);
		drillDownEnabled = drillDown;
		this.clear = clear;
		// In mail mode drawChart refers to chart images by cid: content ids instead of file names.
		this.mailMode = mailMode;
	}
	
	/**
	 * Writes a navigation bar for publish. With separate pages the links point to other files. In
	 * a single document they are anchors to the page names on namePrefixes, and each bar is placed
	 * at the page's vertical offset. separateCss adds the First, Previous, Next and Last links in
	 * index1 or index3, and useLinkedCss adds the "n of total" label in index2 or index4. With
	 * neither flag, only an anchor is written, and only in a single document.
	 */
	void writeNavigation(int no, boolean navigationOnTop){
		StringBuffer buf = new StringBuffer(512);
		if(separateCss || useLinkedCss){
			if(separatePages){
				buf.append('\n');
				
				if(useLinkedCss){
					buf.append("\n<div id=index").append(navigationOnTop ? '2' : '4').append('>');
					buf.append(no).append("&nbsp;of&nbsp;").append(totalPageNum).append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
					buf.append("</div>");
				}
				
				if(separateCss){
					buf.append("\n<div id=index").append(navigationOnTop ? '1' : '3').append('>');
					// Example with baseName r, extension .html and page 3 of 5: First r_1.html,
					// Previous r_2.html, Next r_4.html, Last r_5.html. Page 1 leaves out the first
					// two links, and page 5 the last two.
					if(no != 1){
						buf.append("\n\t<a href=\"").append(baseName).append("_1").append(extension).append("\">").append(ExportToHtml0.FIRST).append("</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
						buf.append("\n\t<a href=\"").append(baseName).append('_').append(no -1).append(extension).append("\">").append(ExportToHtml0.PREV).append("</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
					}
					if(no < totalPageNum){
						buf.append("\n\t<a href=\"").append(baseName).append('_').append(no + 1).append(extension).append("\">").append(ExportToHtml0.NEXT).append("</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
						buf.append("\n\t<a href=\"").append(baseName).append('_').append(totalPageNum).append(extension).append("\">").append(ExportToHtml0.LAST).append("</a>");
					}
					// A single page gets no links, so a non-breaking space keeps the bar from
					// being empty.
					if(totalPageNum == 1){
						buf.append("&nbsp;");
					}
					buf.append("\n</div>\n");
				}
			}else{
				// In the single document each page's bar is placed at its vertical offset, and the
				// anchor lets the links jump between pageList.
				int y = Unit.convertUnitToPixel(((Offset) xOffsets.peek()).dy, _resolution);
				buf.append('\n');
				if(useLinkedCss){
					buf.append("\n<div id=index2").append(" style=\"top:").append(y).append("px;\">");
					// The anchor name is the page name, for example r_2, which is what the #r_2
					// links in other bars point to.
					buf.append("<a name=\"").append(namePrefixes.peek()).append("\">");
					buf.append(no).append("&nbsp;of&nbsp;").append(totalPageNum).append("</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");	
					buf.append("</div>");
				}
				if(separateCss){
					buf.append("\n<div id=index1").append(" style=\"top:").append(y).append("px;\">");
					// When the label div already carries the anchor, the link div does not repeat
					// it. Otherwise the anchor wraps the links and is closed below.
					if(!useLinkedCss){
						buf.append("<a name=\"").append(namePrefixes.peek()).append("\">");	
					}
					if(no != 1) {
						buf.append("\n\t<a href=\"#").append(baseName).append("_1").append("\">").append(ExportToHtml0.FIRST).append("</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
						buf.append("\n\t<a href=\"#").append(baseName).append('_').append(no -1).append("\">").append(ExportToHtml0.PREV).append("</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
					}
					if(no < totalPageNum) {
						buf.append("\n\t<a href=\"#").append(baseName).append('_').append(no + 1).append("\">").append(ExportToHtml0.NEXT).append("</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
						buf.append("\n\t<a href=\"#").append(baseName).append('_').append(totalPageNum).append("\">").append(ExportToHtml0.LAST).append("</a>");
					}
					if(totalPageNum == 1){
						buf.append("&nbsp;");
					}
					if(!useLinkedCss){
						buf.append("</a>");
					}
					buf.append("\n</div>\n");
				}
			}
		}else{
			// Without bar styles there is no visible navigation, but the single document still
			// gets one anchor per page.
			if(!separatePages){
				buf.append("<a name=\"").append(namePrefixes.peek()).append("\"></a>");
			}
		}
		
		if(buf.length() > 0){
			out.print(buf.toString());
		}
	}
	
	/* write page navigation links */
	void writePageLinks(int prevPageNo, int nextPageNo, boolean navigationOnTop, int pageNo){
		StringBuffer buf = new StringBuffer(512);
		buf.append('\n');
		
		buf.append("\n<div id=index").append(navigationOnTop ? '2' : '4').append('>');
		buf.append("page").append("&nbsp;").append(pageNo).append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		buf.append("</div>");
		
		buf.append("\n<div id=index").append(navigationOnTop ? '1' : '3').append('>');

		// showRefresh is set by run only for a dirty, ignored page. The Refresh link points at the
		// current page id.
		if(showRefresh) {
			buf.append("\n\t<a href=\"").append(url).append(curPage).append("\">").append(ExportToHtml0.REFRESH).append("</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		}
		if(pageNo > 1){
			buf.append("\n\t<a href=\"").append(url).append("0").append("\">").append(ExportToHtml0.FIRST).append("</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			if(prevPageNo != -1){
				buf.append("\n\t<a href=\"").append(url).append(prevPageNo).append("\">").append(ExportToHtml0.PREV).append("</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			}
		}
		if(nextPageNo != -1){
			buf.append("\n\t<a href=\"").append(url).append(nextPageNo).append("\">").append(ExportToHtml0.NEXT).append("</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			if(lastLink != null){
				buf.append("\n\t\t<td align=\"left\" valign=\"middle\" width=10%><a href=\"").append(lastLink).append("\">").append(ExportToHtml0.LAST).append("</a></td>");
			}
		}
		buf.append("\n</div>\n");
		out.print(buf.toString());
	}
	
	/**
	 * Writes a field like a plain field, but wraps its text in a link to the drill-down target
	 * named by key. Styles fixed by the template go into one CSS class per field size, template
	 * index and sub report scope, written once per page. Properties that vary between instances
	 * are listed in the cached Vector and written inline by appendStyleProps. A shadow shrinks the
	 * box and is drawn afterwards from the full bounds.
	 */
	void drawLinkedField(DSField field, int indentLevel, int offset, String key){
		boolean overflow = false;

		// The position is the field's offset in its container plus the running offset on top of
		// xOffsets. Values stay in report units until they are converted to pixels for output.
		Offset off = (Offset) xOffsets.peek();
		int x = field.getX() + off.dx;
		int y = computeTop(field, offset) + off.dy;
		int width = field.getWidth();
		int height = field.getHeight();

		/* store them before changing */
		int sX = x;
		int sY = y;
		int sWidth = width;
		int sHeight = height;

		/* borders */
		Hashtable props = field.getTemplate().getProperties();

		// Per-side border widths come from the instance. Their template properties are kept to
		// check whether each side varies. From the insets applied below, index 0 is the top, 1 the
		// left, 2 the bottom and 3 the right.
		int[] borderLineWidth = new int[4];
		Propertiable sizePs[] = new Propertiable[4];
		for(int i = 0; i < 4; i++){
			sizePs[i] = (Propertiable) props.get(ExportToHtml0.BORDERLINENAME[i]);
			borderLineWidth[i] = ((Integer) field.getPropertyByName(ExportToHtml0.BORDERLINENAME[i]).getObject()).intValue();
		}
		
		Propertiable sizeP = (Propertiable) props.get("BorderWidth");
		int borderWidth = ((Integer) field.getPropertyByName("BorderWidth").getObject()).intValue();
		
		Propertiable propShadow = (Propertiable) props.get("Shadow");
		boolean hasShadow = ((Boolean) field.getPropertyByName("Shadow").getObject()).booleanValue();

		/* get style class */
		if(hasShadow){
			width -= PainterConstants.DEFAULT_SHADOW_WIDTH;
			height -= PainterConstants.DEFAULT_SHADOW_WIDTH;
		}
		
		// Fields that share size, template index and scope share this class. For example, a 2000
		// by 300 field with template index 7 inside sub report 2 gives field2000x3007sr2. Only the
		// first such field builds the rule; later ones reuse the cached list of varying
		// properties.
		String className = "field" + field.getWidth() + 'x' + field.getHeight() + field.getTemplateIndex() + scopeSuffix();		
		Vector properties = (Vector) styleCache.get(className); 
		if(properties == null) {
			properties = new Vector();
			
			StringBuffer buf = new StringBuffer(256);
			buf.append("\n#").append(className).append('{').append("\n\tposition:absolute;");

			/* vertical text anti-overflow */
			int alignVal = ((Number) field.getPropertyByName("Alignment").getObject()).intValue();
			// Alignment values 1, 4 and 7, whose horizontal index (alignVal - 1) % 3 below is 0,
			// hide overflow. The overflow flag is passed on to every drawTextLine call.
			if(alignVal < 10 && (alignVal - 1) % 3 == 0) {
				buf.append("\n\toverflow:hidden;");
				overflow = true;
			}
			
			// Size and background go into the class only while Shadow is the same for all
			// instances. Otherwise the size is written inline, and so is the background when it is
			// set.
			if(!propShadow.isChangeByOther()){
				buf.append("\n\twidth:").append(Unit.convertUnitToPixel(width, _resolution)).append("px;");
				buf.append("\n\theight:").append(Unit.convertUnitToPixel(height, _resolution)).append("px;");
				buf.append("\n\tmargin:0px 0px 0px 0px;\n\tpadding:0px 0px 0px 0px;");
				Propertiable propBackground = (Propertiable) props.get("Background");
				if(!propBackground.isChangeByOther()){
					appendColorProp(buf, "\n\t", "background-color", (Color) propBackground.getObject());
				}
			}
			
			// Border widths and styles go into the class only when no side varies, and widths are
			// also left out when BorderWidth varies. Any part that varies is written inline
			// further down.
			if(!sizePs[0].isChangeByOther() && !sizePs[2].isChangeByOther() && !sizePs[1].isChangeByOther() && !sizePs[3].isChangeByOther()){
				if(!sizeP.isChangeByOther()){
					appendBorderWidths(buf, "\n\t", borderLineWidth, borderWidth);
				}
				appendBorderStyles(buf, "\n\t", borderLineWidth);
			}
			appendBorderColor(buf, properties, props, "BorderColor");

			Propertiable propForeground = (Propertiable) props.get("Foreground");
			if(!propForeground.isChangeByOther()){
				appendColorProp(buf, "\n\t", "color", (Color) propForeground.getObject());
			}else{
				properties.addElement("Foreground");
			}
			
			Propertiable propFontFace = (Propertiable) props.get("FontFace");
			int fontStyle = 0;
			if(!propFontFace.isChangeByOther()){
				String fontName = ExportToHtml0.getFontName((String) propFontFace.getObject());
				buf.append("\n\tfont-family:").append(fontName).append(';');
				fontStyle = ExportToHtml0.getFontStyle((String) propFontFace.getObject()); 
				if(fontStyle != -1){
					if((fontStyle & Font.BOLD) == Font.BOLD){
						buf.append("\n\tfont-weight:").append("bold;");
					}
					if((fontStyle & Font.ITALIC) == Font.ITALIC){
						buf.append("\n\tfont-style:").append("italic;");
					}
				}
			}else{
				properties.addElement("FontFace");
			}
			
			Propertiable propFontSize = (Propertiable) props.get("FontSize");
			if(!propFontSize.isChangeByOther()){
				buf.append("\n\tfont-size:").append(fontSizeValue(((Integer) propFontSize.getObject()).intValue()));
			}else{
				properties.addElement("FontSize");
			}
			
			if(fontStyle == -1){
				Propertiable propFontWeight = (Propertiable) props.get("Bold");
				if(!propFontWeight.isChangeByOther()){
					boolean bold = ((Boolean) propFontWeight.getObject()).booleanValue();
					if(bold){
						buf.append("\n\tfont-weight:").append("bold;");
					}
				}else{
					properties.addElement("Bold");
				}
				
				Propertiable propItalic = (Propertiable) props.get("Italic");
				if(!propItalic.isChangeByOther()){
					boolean italic = ((Boolean) propItalic.getObject()).booleanValue();
					if(italic){
						buf.append("\n\tfont-style:").append("italic;");
					}
				}else{
					properties.addElement("Italic");
				}
			}

			boolean strikeThrough = false;
			Propertiable propStrikeThough = (Propertiable) props.get("StrikeOut");
			if(!propStrikeThough.isChangeByOther()){
				strikeThrough = ((Boolean) propStrikeThough.getObject()).booleanValue();
				if(strikeThrough){
					buf.append("\n\ttext-decoration:line-through;");
				}
			}else{
				properties.addElement("StrikeOut");
			}
			
			Propertiable propUnderline = (Propertiable) props.get("Underline");
			if(!propUnderline.isChangeByOther()){
				boolean underline = ((Boolean) propUnderline.getObject()).booleanValue();
				if(underline){
					if(strikeThrough) {
						// Both decorations must share one declaration, because a second
						// text-decoration rule would override the first. The semicolon that closes
						// line-through; becomes a space, giving text-decoration:line-through
						// underline;.
						buf.setCharAt(buf.length() - 1, ' ');
						buf.append("underline;");
					} else {
						buf.append("\n\ttext-decoration:underline;");
					}
				}
			}else{
				properties.addElement("Underline");
			}

			Propertiable propAlignment = (Propertiable) props.get("Alignment");
			if(!propAlignment.isChangeByOther()){
				int h;
				alignVal = ((Integer) propAlignment.getObject()).intValue();
				// Values below 10 map to the horizontal index (alignVal - 1) % 3, so 5 gives 1 and
				// 9 gives 2; values of 10 and above give 3. Index 0 writes no text-align.
				// Vertically, 1 to 3 and 10 are top, 4 to 6 and 11 are middle, and the rest are
				// bottom.
				if(alignVal < 10) {
					h = (alignVal - 1) % 3;
				} else {/* traverse 3d text */
					h = 3;
				}
				if(h > 0) buf.append("\n\ttext-align:").append(ExportToHtml0.alignments[h]).append(';');
				
				buf.append("\n\tvertical-align:");
				if((alignVal >= 1 && alignVal <= 3) || alignVal == 10) {
					buf.append("text-top;");
				} else if((alignVal >= 4 && alignVal <= 6) || alignVal == 11) {
					buf.append("middle;");
				} else {
					buf.append("text-bottom;");	
				}
			}else{
				properties.addElement("Alignment");
			}
			
			buf.append("\n}");
			cssWriter.print(buf.toString());
			
			// The cache stores the property names that varied. appendStyleProps writes those
			// inline for every later field sharing this class.
			styleCache.put(className, properties);
		}

		/* write html */
		StringBuffer buf = new StringBuffer(512);
		
		appendIndent(buf, indentLevel);
		
		buf.append("<div id=").append(className).append(" style=\"");
		
		buf.append("left:").append(Unit.convertUnitToPixel(x, _resolution)).append("px; ");
		buf.append("top:").append(Unit.convertUnitToPixel(y, _resolution)).append("px;");
		// When the shadow varies, the class has no size, so width and height are set here, which
		// hidden overflow needs in order to clip.
		if(propShadow.isChangeByOther()){
			/* neccessary for hidden text */
			buf.append(" width:").append(Unit.convertUnitToPixel(width, _resolution)).append("px; ");
			buf.append("height:").append(Unit.convertUnitToPixel(height, _resolution)).append("px;");
		}

		Propertiable propBackground = (Propertiable) props.get("Background");
		Color bg = (Color) field.getPropertyByName("Background").getObject();
		// The class holds the background only when both background and shadow are fixed. In every
		// other case the instance colour, if any, is written inline.
		if(bg != null && (propBackground.isChangeByOther() || propShadow.isChangeByOther())){
			appendColorProp(buf, " ", "background-color", bg);
		}

		// When any side varies, widths and styles are both written inline so they stay consistent.
		// When only BorderWidth varies, just the widths are written.
		if(sizePs[0].isChangeByOther() || sizePs[2].isChangeByOther() || sizePs[1].isChangeByOther() || sizePs[3].isChangeByOther()){
			/* Unify the border width style and border style settings. */
			appendBorderWidths(buf, " ", borderLineWidth, borderWidth);
			appendBorderStyles(buf, " ", borderLineWidth);
		}else if(sizeP.isChangeByOther()){
			appendBorderWidths(buf, " ", borderLineWidth, borderWidth);
		}
		
		/* style */
		appendStyleProps(buf, field, properties);
		
		StringBuffer sbHref = new StringBuffer(128);
		// The text area is inset by borderWidth on each side that draws a line. Example: a height
		// of 300 units with top and bottom borders of width 10 leaves 280, which becomes
		// textHeight in pixels.
		if(borderLineWidth[1] != 0){
			x += borderWidth;
			width -= borderWidth;
		}
		
		if(borderLineWidth[0] != 0){
			y += borderWidth;
			height -= borderWidth;
		}
		
		if(borderLineWidth[3] != 0){
			width -= borderWidth;
		}
		
		if(borderLineWidth[2] != 0){
			height -= borderWidth;	
		}
		int textHeight = Unit.convertUnitToPixel(height, _resolution);
		
		String text = field.toString();
		
		// The font is rebuilt from the instance values rather than the class, with FontSize
		// converted to pixels at the export resolution, and passed to drawTextLine with each line.
		Font font = FontSets.getFont((String) field.getPropertyByName("FontFace").getObject(), (((Boolean) field.getPropertyByName("Bold").getObject()).booleanValue() ? Font.BOLD : 0) | (((Boolean) field.getPropertyByName("Italic").getObject()).booleanValue() ? Font.ITALIC : 0), Unit.convertUnitToPixel(((Integer) field.getPropertyByName("FontSize").getObject()).intValue(), _resolution));
	
		int alignment = ((Integer) field.getPropertyByName("Alignment").getObject()).intValue();
		if(alignment < 10) {
			alignment = (alignment - 1) % 3;
		} else {
			alignment = 3;
		}
		
		// w is the field's full width in pixels, measured before the shadow and border insets.
		int w = Unit.convertUnitToPixel(field.getWidth(), _resolution);

		boolean transWhile = ((Boolean) field.getPropertyByName("TransWhileToHtml").getObject()).booleanValue();
		
		int lineCount = 0;
		// The text is split in one of three ways. A text-object field is one line. A field with
		// break positions draws lines startLine to endLine, capped at the last break entry, each
		// taken at offset breakPos[jx][0] with length breakPos[jx][1]. Otherwise the text is one
		// line, except for a system field with FieldType 14, which is cut after each comma.
		if(field.isTextobjFieldable()){
			drawTextLine(overflow, indentLevel, sbHref, text, font, alignment, w, transWhile);
			lineCount ++;
		}else{
			int[][] breakPos = field.getLineBreakPos();
			if(breakPos != null){
				int startLine = field.getStartLine();
				// A negative start line draws nothing and leaves lineCount at 0.
				if(startLine >= 0){
					text = Painter.adjustString(text);
					
					int lastLine = field.getEndLine();
					for(int jx = startLine; jx <= Math.min(breakPos.length - 1, lastLine); jx++){
						drawTextLine(overflow, indentLevel, sbHref, text.substring(breakPos[jx][0], breakPos[jx][0] + breakPos[jx][1]), font, alignment, w, transWhile);
						lineCount ++;
						if(jx != breakPos.length - 1){
							sbHref.append("<br>");
						}
					}
				}
			}else{
				// Each piece keeps its comma: "a,b,c" becomes "a,", "b," and "c", with <br>
				// between them.
				if(field.getObjectType() == DSTemplatible.SYSTEMFIELD && ((Integer) field.getPropertyByName("FieldType").getObject()).intValue() == 14){
					/* one line per comma separated item */
					int commaIndex = -1;
					boolean firstText = true;
					while((commaIndex = text.indexOf(',')) != -1){
						if(!firstText) {
							sbHref.append("<br>");
						} else {
							firstText = false;
						}
						drawTextLine(overflow, indentLevel, sbHref, text.substring(0, ++commaIndex), font, alignment, w, transWhile);
						text = text.substring(commaIndex);
						lineCount ++;
					}
					
					if(text.length() > 0){
						if(!firstText) {
							sbHref.append("<br>");
						} else {
							firstText = false;
						}
						drawTextLine(overflow, indentLevel, sbHref, text, font, alignment, w, transWhile);
						lineCount ++;
					}
				}else{
					drawTextLine(overflow, indentLevel, sbHref, text, font, alignment, w, transWhile);
					lineCount ++;
				}
			}
		}
		
		// The line height divides the text height evenly, e.g. 60 pixels over 3 lines gives 20.
		// With no lines the divisor is 1.
		int subHeight = textHeight / Math.max(lineCount, 1);
		
		buf.append(" line-height:").append(subHeight).append("px;\">");
	
		buf.append("<a href=").append("\"");
		// With a url, the link is url followed by a page id. Without one, it points to the
		// drill-down file: the key with spaces encoded, plus the extension.
		if(url != null && url.length() > 0){
			int p = 0;
			// On first rendering each link key gets a new page id from pageCounter. On a rewrite
			// the id saved in urlIds is reused, so links keep pointing at the same pageList.
			if(pageInfo.get(String.valueOf(currentPage.getPageNum())) == null){
				// urlIds is also the table drawChart receives on a rewrite, where it is looked up
				// by the href text of chart areas.
				if(urlIds.get("http://"+key) == null){
					pageCounter++;
					p = pageCounter;
					urlIds.put("http://"+key, new Integer(p));
				}else{
					p = ((Integer) urlIds.get("http://"+key)).intValue();
				}
			}else{
				// If a rewritten page has a key that never got an id, the failed lookup is printed
				// and p stays 0, so the link points at id 0.
				try{
					p = ((Integer) urlIds.get("http://"+key)).intValue();
				}catch(Exception ee){
					ee.printStackTrace();
				}
			}
			buf.append(url).append(p);
		}
		else
		buf.append(toHref(key)).append(extension);
		buf.append("\">");
		buf.append(sbHref.toString());
		buf.append("</a>");
		
		closeDiv(buf, indentLevel);
		out.print(buf.toString());
		
		// The shadow is written after the field, from the bounds saved before the shadow and
		// border insets.
		if(hasShadow){
			drawShadow(field, props, indentLevel, sX, sY, sWidth, sHeight, propShadow);
		}
	}
	
	/**
	 * Copies chart.jar from the library path into the output directory. The applet OBJECT written
	 * by drawChart names this file as its archive.
	 */
	void copyChartJar() throws IOException {
		File jar = new File(new StringBuffer().append(Env.libPath).append("chart.jar").toString());
		File dest = new File(outputDir, "chart.jar");
		// The archive is copied when the source exists. The destination path is recorded in
		// files when the copy, or one left from an earlier export, exists.
		if (jar.exists()) {
			// Both streams are closed whether the copy succeeds or throws, and any failure is
			// passed on to drawChart.
			FileInputStream in = new FileInputStream(jar);
			FileOutputStream out = new FileOutputStream(dest);
			try {
				byte buf[] = new byte[4096];
				for (int count; (count = in.read(buf)) != -1;)
					out.write(buf, 0, count);

				in.close();
				out.close();
			} catch (IOException e) {
				in.close();
				out.close();
				throw e;
			}
			files.push(new StringBuffer().append(outputDir).append(File.separatorChar).append("chart.jar").toString());
		} else if (dest.exists()) {
			files.push(new StringBuffer().append(outputDir).append(File.separatorChar).append("chart.jar").toString());
		}
	}
	
	/**
	 * Draws each column's background over the table's full pixel height and, where ShowBorder is
	 * set, a one-pixel line at its right edge. x and width are converted here, while tablePos is
	 * already in pixels. Example: a column at 100 pixels with width 50 gets its line at 149.
	 * Outside sub reports contentArea.x is added, as getTableBounds does for the table.
	 */
	void drawColumns(Vector cols, int indentLevel, Rectangle tablePos, Offset offset, boolean inSubReport, int globalOffset) {
		boolean visible = true;
		Propertiable prop = null;
		int x = 0;
		int y = tablePos.y;
		int w = 0;
		
		int height = tablePos.height;
		for (int i = 0; i < cols.size(); i++) {
			DSColumn col = (DSColumn) cols.elementAt(i);
			x = Unit.convertUnitToPixel(col.getX() + offset.dx + (inSubReport ? 0 : contentArea.x), this._resolution);
			w = Unit.convertUnitToPixel(col.getWidth(), this._resolution);
		                
			prop = col.getPropertyByName("Background");
			Color perBg = (Color) prop.getObject();
			Rectangle colPos = new Rectangle(x, y, w, height);
			if (perBg != null) {
				drawBoxBackground(colPos, 0, perBg);
			}
		    
			int boxW = 1;
			int boxX = x + w - boxW;
			colPos = new Rectangle(boxX, y, boxW, height);
			prop = col.getPropertyByName("ShowBorder");
			visible = ((Boolean) prop.getObject()).booleanValue();
        
			if (visible)
				drawBox(colPos, 0, true);
		}
	}
	
	/**
	 * Draws a section's children over its background. The section's position is pushed onto
	 * xOffsets for the children and popped at the end, so nested sections and sub reports add up
	 * their offsets. Children are visited from last to first and dispatched by type bit: 0x20 for
	 * sub reports, cross tabs and text objects, 0x40 for charts, 0x80 for pictures and media,
	 * 0x100 for fields, and UDO last.
	 */
	void drawSectionContent(DSSection section, int indentLevel, int offset, int pageTotalWidth) throws IOException{
		Propertiable prop = null;
		int tableObjectCount;
		
		xOffsets.push(new Offset((Offset) xOffsets.peek(), section.getX(), computeTop(section, offset)));
		
		// getStartYPos is passed to every child as its offset for computeTop.
		int sectionOffsetY = section.getStartYPos();

		prop = section.getPropertyByName("ShowBottomLine");
		// A section with ShowBottomLine gets a one-pixel line as wide as the page's table, drawn
		// below the pushed offset at the section's height.
		if(prop != null && ((Boolean) prop.getObject()).booleanValue()){
			Offset off = (Offset) xOffsets.peek();
			drawBox(new Rectangle(Unit.convertUnitToPixel(off.dx + section.getX(), _resolution), Unit.convertUnitToPixel(off.dy + section.getHeight(), _resolution), Unit.convertUnitToPixel(pageTotalWidth, _resolution), 1), 0, true);
		}

		/* create div component and put children into it */
		indentLevel ++;
		
		Vector children = section.getChildren();
		tableObjectCount = children.size();
		while(--tableObjectCount >= 0){
			JRObjectResult object = (JRObjectResult) children.elementAt(tableObjectCount);
			int type = object.getObjectType();
			while(type == DSTemplatible.REFERENCE){
				object = ((DSReference) object).getRefData();
				type = object.getObjectType();
			}
			
			Propertiable invisible = object.getPropertyByName("Invisible");
			boolean reallyInvisible = invisible == null ? false : ((Boolean) invisible.getObject()).booleanValue();
			if(reallyInvisible){
				/* skip invisible object */
				continue;
			}

			if((type & 0x20) == 32){
				if(type == DSTemplatible.SUB_REPORT || type == DSTemplatible.COMPFLOAT){	/* sub report */
					DSTemplatible template = object.getTemplate();
					// A template's id is its 1-based position, also when it is found again. scopeSuffix
					// appends the top id to class names, so styles inside different sub reports do
					// not collide.
					int templateId = templates.indexOf(template) + 1;
					if(templateId == 0){
						templates.addElement(template);
						templateId = templates.size();
					}
					// The id is pushed before the background is drawn, so the background class and
					// every class inside the sub report carry its suffix. Popping afterwards
					// restores the outer scope.
					subReportIndexes.push(templateId);
					drawBackgroundBox((DSSubReport) object, 0, DSTemplatible.SUB_REPORT, "subreport" + ((DSSubReport) object).getWidth() + 'x' + ((DSSubReport) object).getHeight() + object.getTemplateIndex() + scopeSuffix(), 0);
					drawSubReport((DSSubReport) object, indentLevel, sectionOffsetY);
					subReportIndexes.pop();
				}else if(type == DSTemplatible.CROSS_TAB){
					drawCrossTab((DSCrossTab) object, indentLevel, sectionOffsetY);
				}else if(type == DSTemplatible.TEXTOBJECT){
					drawTextObj((DSTextObj) object, indentLevel, sectionOffsetY);
				}
			}else if((type & 0x40) == 64){
				// In deferred mode a page's first chart gets no drill-down table, which leaves its
				// map empty unless the chart has a HyperLink, and the page joins refreshedPages.
				// Charts drawn while the page is listed get urlIds, so a rewrite links their areas
				// to page ids. Other modes pass an empty table, and then areas are never
				// rewritten.
				if(type == DSTemplatible.CHARTPLATFORM){
					if(deferDrillDown){
						int no = currentPage.getPageNum();
						Integer ix = new Integer(no);
						if(refreshedPages.contains(ix)){
							
							drawChart((DSChartPlatform) object, indentLevel, sectionOffsetY, urlIds);
							continue;
						}
						drawChart((DSChartPlatform) object, indentLevel, sectionOffsetY, null);
						refreshedPages.addElement(ix);
					}else{
						drawChart((DSChartPlatform) object, indentLevel, sectionOffsetY, new Hashtable());
					}
				}
			}else if((type & 0x80) == 128){
				if(type == DSTemplatible.PICTURE){
					drawPicture((DSPicture) object, indentLevel, sectionOffsetY);
				}else if(type == DSTemplatible.MEDIAFIELD){
					drawMediaField((DSPicture) object, indentLevel, sectionOffsetY);
				}
			}else if((type & 0x100) == 256){
				// Without drill-down, every field is drawn as a plain field.
				if(!drillDownEnabled){
					drawField((DSField) object, indentLevel, sectionOffsetY);
					continue;
				}
				
				String key = null;
				DSSection sect = ((DSField) object).getSection();
				// Only a groupable database field in a group header or footer of the main data
				// stream (sub index 0) gets a drill-down key. Every other field falls through to
				// drawField.
				if(sect.getObjectType() == DSTemplatible.GROUP_HEADER_PANEL || sect.getObjectType() == DSTemplatible.GROUP_FOOTER_PANEL){
			 		Propertiable prc = sect.getPropertyByName("Group");
			 		String groupName = (String) prc.getObject();
					Object val = sect.groupValue;
			 		String groupValue = (val != null) ? val.toString() : "null";
					if(isGroupedField((DSField)object) && sect.getDataStream().getSubIndex() == 0){
						
						// The cache key joins sub index, page number, record index and template
						// index, e.g. 0_2_15_4, so the same section on the same page gets the same
						// key each time the page is rendered.
						String valueKey = new StringBuffer().append(sect.getDataStream().getSubIndex()).append("_").append(currentPage.getPageNum()).append("_").append(sect.getRecordIndex()).append("_").append(sect.getTemplateIndex()).toString();
						
						if(groupKeys.get(valueKey) == null){
							key = getFullGroupValue(sect, baseName);
							groupKeys.put(valueKey, key);
						}else{
							key = groupKeys.get(valueKey).toString();	
						}
						
						// Both modes fetch the drill-down page here. Deferred mode keeps it for
						// the end of drawPage. Otherwise it is published at once, with the
						// extension, page number and base name set on the child exporter.
						DSPage p = communicator.getDrillDownPage(sect.getDataStream().getSubIndex(), currentPage.getPageNum(), sect.getRecordIndex(), sect.getTemplateIndex());		
						
						drillDownKeys.addElement(key);	
						drillDownPages.put(key, p);	
						if(!deferDrillDown){
							ExportPageToHtml export = new ExportPageToHtml(communicator, p, outputDir, key, false, separatePages, false, clear);
							export.setSeparator(separateCss, useLinkedCss);
							export.setExp(extension);
							export.setPageNum(currentPage.getPageNum());
							export.setBackname(baseName);
							Stack fileS = export.publish();

							if(!fileS.empty()){
								while(!fileS.empty()) {
									files.push(fileS.pop());
								}
							}
						}
					}
				}
				if(key != null){
					drawLinkedField((DSField) object, indentLevel, sectionOffsetY, key);
					continue; // this is linked field
				}
				
				drawField((DSField) object, indentLevel, sectionOffsetY);
			}else if(type == DSTemplatible.UDO){
				drawUdo((JRVisiableResult) object, indentLevel, sectionOffsetY);
			}
		}
		xOffsets.pop();
	}

	/**
	 * Exports the whole report once the engine has finished and returns the stack of written file
	 * paths. These are the page files or the single document, plus images, the chart archive and
	 * drill-down files pushed along the way. Everything is drawn at _resolution, and the
	 * communicator's own resolution is restored afterwards and on failure.
	 */
	public Stack publish() throws IOException {
		while(true){
			// Polls every 500 ms. wait must be called while holding the communicator's monitor,
			// and it releases the lock while waiting. An interruption is logged and the loop keeps
			// waiting.
			synchronized(communicator){
				if(communicator.isEngineFinished()){
					break;
				}
				try{
					communicator.wait(500);
				}catch(InterruptedException ie){
					JDebug.WARNING(ie);
				}
			}
		}
		
		savedResolution = communicator.getResolution();
		communicator.setResolution(_resolution);
			
		try{
			/* reset cache */
			chartJarCopied = false;
			templates = new Vector();
			namePrefixes = new Stack();
			files = new Stack();
			xOffsets = new Stack();
			pageStack = new Stack();
			styleCache = new Hashtable();
			imageInfos = new Hashtable();
			subReportIndexes = new IntStack();
			
			totalPageNum = communicator.getPhysicalTotalPageNum();
			dataStream = (DataStream) communicator.getDataStream(0);
			contentArea = dataStream.getPrintableArea();
			// With clear, content starts at the left edge, either just below the bar or at the top
			// when there is no bar, and pageArea is the same Rectangle as contentArea. Otherwise
			// pageArea grows and the content moves down by INDEXHEIGHT when a bar is written.
			if(clear){
				if(separatePages || separateCss || useLinkedCss){
					contentArea.y = ExportToHtml0.INDEXHEIGHT;
					contentArea.height += ExportToHtml0.INDEXHEIGHT;
				}else{
					contentArea.y = 0;
				}
				contentArea.x = 0;
				pageArea = contentArea;
			}else{
				pageArea = dataStream.getPageArea();
				if(separatePages || separateCss || useLinkedCss){
					/* rearrange coordinates */
					pageArea.height += ExportToHtml0.INDEXHEIGHT;
					contentArea.y += ExportToHtml0.INDEXHEIGHT;
				}
			}
			
			cssWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(outputDir, baseName + ".css")), communicator.getEncoding()));
			
			/* write style for indexes */
			drawIndexStyle(pageArea);
			
			xOffsets.push(new Offset(0, 0));
			// With separate pages the CSS file is kept and listed in files. A single document
			// instead starts its body part in baseName.tmp, to be merged with the CSS later.
			if(separatePages){
				files.push(outputDir + File.separatorChar + baseName + ".css");
			}else{
				out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(outputDir, baseName + ".tmp")), communicator.getEncoding()));
				out.print("\n\t</style>\n</head>\n<body topmargin=0 leftmargin=0 marginwidth=0 marginheight=0");
				Color color = communicator.getHeaderInfo(0).background;
				if(color != null){
					out.print(" bgcolor=#" + ExportToHtml0.getColor(color));
				}
				out.print('>');
			}
			
			int no = 1;
			currentPageNo = no;
			startPage = 1;
			commEnumeration = new CommEnumeration(communicator);
			
			// An empty report still produces output: an empty first page file, or a single
			// document whose body is closed at once.
			if(!commEnumeration.hasMoreElements()){
				if(separatePages){
					out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(outputDir, baseName + '_' + no + extension)), communicator.getEncoding()));
					out.close();
				}else{
					writeFooter(showReady);
					out.close();
				}
			}

			// Each page pushes its name on namePrefixes, writes its top bar and draws its content
			// at the content offset. With separate pages the bottom bar is placed one page height
			// down before the file is closed. In a single document the base offset is replaced by
			// one moved down a page height, so page 2 starts at pageArea.height, page 3 at twice
			// that, and so on.
			while(commEnumeration.hasMoreElements()){
				String pageName = baseName + '_' + no;
				namePrefixes.push(pageName);
				DSPage page = currentPage = (DSPage) commEnumeration.nextElement();
				// Each page file gets its own header, titled getTitle(baseName) plus an underscore
				// and the page number.
				if(separatePages){
					out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(outputDir, pageName + extension)), communicator.getEncoding()));
					title = getTitle(baseName) + '_' + no;
					writeStyleHeader(title);
				}
				
				writeNavigation(no, true);
				xOffsets.push(new Offset((Offset) xOffsets.peek(), contentArea.x, contentArea.y));
				drawPage(page);
				xOffsets.pop();
				
				if(separatePages){
					xOffsets.push(new Offset((Offset) xOffsets.peek(), 0, pageArea.height));
					writeNavigation(no, false);
					xOffsets.pop();
					writeFooter();
			
					out.close();
				}else{
					xOffsets.push(new Offset((Offset) xOffsets.pop(), 0, pageArea.height));
				}
					
				no ++;
				
				currentPageNo = no;
			}

			// The single document gets one bottom bar after the last page, at the offset past it
			// and labelled with the total page count, and then the footer.
			if(!separatePages){
				if(!namePrefixes.empty()){
					writeNavigation(totalPageNum, false);
				}
				writeFooter(showReady);
				out.close();
			}

			
			xOffsets.pop();
			cssWriter.close();
			
			
			// The single document is assembled as header, CSS file, then body part. out is flushed
			// first so the header comes before the appended bytes.
			if(!separatePages){
				FileOutputStream fos = new FileOutputStream(new File(outputDir, baseName + extension));
				out = new PrintWriter(new OutputStreamWriter(fos, communicator.getEncoding()));
				
				title = getTitle(baseName);
				writeStyleHeader(title);
				
				out.flush();

				appendFile(baseName + ".css", fos);
				appendFile(baseName + ".tmp", fos);

				out.close();
			}
		}catch(IOException ioe){
			communicator.setResolution(savedResolution);
			if(out != null){
				out.close();
			}
			if(cssWriter != null){
				cssWriter.close();
			}
			throw ioe;
		}

		// Page file paths are rebuilt from namePrefixes, which holds every page name pushed in the
		// loop.
		if(separatePages){
			for(int i = 0; i < namePrefixes.size(); i ++){
				files.push(outputDir + File.separatorChar + namePrefixes.elementAt(i) + extension);
			}
		}else{
			files.push(outputDir + File.separatorChar + baseName + extension);
		}

		communicator.setResolution(savedResolution);
		
		// isReusable returns false in this class, so the frame used for chart images is disposed
		// after each export.
		if(!isReusable()){
			frame.dispose();
		}

		return files;
	}


	/**
	 * get absolute position of the given objects
	 * (size is same as template)
	 *
	 * @param line the line or box shape
	 */
	Rectangle shapeBounds(DSShape line){
		boolean topIsSection = false;
		boolean bottomIsSection = false;
		int type = line.getObjectType();
		
		try{
			if(type == DSTemplatible.LINE || type == DSTemplatible.BOX){
				int startX = ((Integer) line.getPropertyByName("TopAttachPosX").getObject()).intValue();
				int startY = ((Integer) line.getPropertyByName("TopAttachPosY").getObject()).intValue();
				int endX = ((Integer) line.getPropertyByName("BottomAttachPosX").getObject()).intValue();
				int endY = ((Integer) line.getPropertyByName("BottomAttachPosY").getObject()).intValue();
		
				if((type == DSTemplatible.LINE && (startX == endX || startY == endY)) || type == DSTemplatible.BOX){
					int top = line.getTopAttachIndex();
					int bottom = line.getBottomAttachIndex();
		
					Vector objects = (attachStack == null || attachStack.empty()) ? null : (Vector) attachStack.peek();
					
					JRVisiableResult topObject = null;
					JRVisiableResult bottomObject = null;
					if(objects != null && !objects.isEmpty()){
						topObject = top == -1 ? null : (JRVisiableResult) objects.elementAt(top);
						bottomObject = bottom == -1 ? null : (JRVisiableResult) objects.elementAt(bottom);
					}else{
						/* find the attached objects on the page */
			    		if(top != -1 || bottom != -1){
			    			Containable parent = line.getParent();
			    			
			    			while(!(parent instanceof DSPage)){
			    				parent = ((JRObjectResult) parent).getParent();
			    			}
			
		    				topObject = top == -1 ? null : (JRVisiableResult) ((DSPage) parent).getObject(top);
		    				bottomObject = bottom == -1 ? null : (JRVisiableResult) ((DSPage) parent).getObject(bottom);
			    		}
					}
					
					Point p;
					if(topObject != null){
						if(((Boolean) topObject.getPropertyByName("Invisible").getObject()).booleanValue()){
							/* not visible now */
							return null;
						}
						
						topIsSection = (topObject instanceof DSSection);
						// A section with a positive getStartYPos has it taken off the attach
						// offset, because that value is also the offset its children are drawn
						// with.
						if(topIsSection && ((DSSection) topObject).getStartYPos() > 0){
							startY -= ((DSSection) topObject).getStartYPos();
						}
						p = absolutePosition(topObject);
						startX += p.x;
						startY += p.y;
					}else{
						// An unattached top starts just below the page header sections, and an
						// unattached bottom ends at the top of the page footer sections.
						startY = maxSectionBottom;
					}
		
					if(bottomObject != null){
						if(((Boolean) bottomObject.getPropertyByName("Invisible").getObject()).booleanValue()){
							/* not visible now */
							return null;
						}
						bottomIsSection = (bottomObject instanceof DSSection);
						if(bottomIsSection && ((DSSection) bottomObject).getStartYPos() > 0){
							endY -= ((DSSection) bottomObject).getStartYPos();
						}
						p = absolutePosition(bottomObject);
						endY += p.y;
						endX += p.x;
					}else{
						endY = minSectionTop;
					}
					
					// A line gets at least 0.01 inch of thickness, split around its axis. A width
					// of 5 gives 2 before and 3 after, widening a vertical line in x and a
					// horizontal one in y.
					if(type == DSTemplatible.LINE){
						int w = ((Integer) line.getPropertyByName("LineWidth").getObject()).intValue();	
						int min = Unit.convertInchToUnit(0.01);
						if(w < min) {
							w = min;
						}
						int oftop = w / 2;
						int ofbottom = w - oftop;
						
						if(startX == endX){
							startX -= oftop;
							endX += ofbottom;
						} else {
							startY -= oftop;
							endY += ofbottom;
						}
					}
					
					return new Rectangle(startX, startY, endX - startX, endY - startY);
				}
			}
		}catch(Exception e){
			return new Rectangle(0, 0, 0, 0);
		}

		return null;
	}

	/**
	 * Draws a sub report in the same layers as drawPage, relative to an offset pushed for the sub
	 * report. Its section list is pushed on attachStack so shapeBounds resolves attach indexes
	 * against it, and both stacks are popped at the end. Unlike elsewhere, a sub report without an
	 * Invisible property is skipped.
	 */
	void drawSubReport(DSSubReport subReport, int indentLevel, int offset) throws IOException{
		int pageTotalWidth = 0;
		DSTable table = null;
		Vector tableObjects = null;
		
		Propertiable invisible = subReport.getPropertyByName("Invisible");
		boolean reallyInvisible = invisible == null ? true : ((Boolean) invisible.getObject()).booleanValue();
		if(reallyInvisible){
			return;
		}

		xOffsets.push(new Offset((Offset) xOffsets.peek(), subReport.getX(), computeTop(subReport, offset)));
		
		int sectionOffsetY = subReport.getStartYPos();

		// attachStack is created when the first sub report is drawn.
		if(attachStack == null){
			attachStack = new Stack();
		}
	
		Vector sections = new Vector();
		attachStack.push(sections);
		Vector lineObjects = new Vector();
		Vector bgShapes = new Vector();
		Vector children = subReport.getChildren();
		int objectCount = children.size();
		JRObjectResult object;
		while(--objectCount >= 0){
			object = (JRObjectResult) children.elementAt(objectCount);
			int type = object.getObjectType();
			while(type == DSTemplatible.REFERENCE){
				object = ((DSReference) object).getRefData();
				type = object.getObjectType();
			}
			
			Propertiable invisible1 = object.getPropertyByName("Invisible");
			boolean reallyInvisible1 = invisible1 == null ? false : ((Boolean) invisible1.getObject()).booleanValue();
			if(reallyInvisible1){
				// Keeping invisible sections means the positions in this list, which shapeBounds
				// reads by attach index, count them too.
				if((type & 0x0200) == 512){
					/* invisible sections are still kept in the list */
					sections.insertElementAt(object, 0);
				}
				continue;
			}

			if((type & 0x0200) == 512){
				sections.insertElementAt(object, 0);
			}else if(type == DSTemplatible.BOX){
				bgShapes.addElement(object);	/* must be drawn first */
			}else if(type == DSTemplatible.TABLE){
				table = (DSTable) object;
				pageTotalWidth = table.getWidth();
			}
		}
		
		Rectangle tablePos = null;
		if(table != null){
			// Sub report tables use the pushed offset as it is, without contentArea.
			tablePos = getTableBounds(table, 0, (Offset) xOffsets.peek(), true);
			tableObjects = table.getChildren();
		}

		int count = sections.size();
		while(--count >= 0){
			DSSection s = (DSSection) sections.elementAt(count);
			drawBackgroundBox(s, 0, DSTemplatible.SECTION, "section" + s.getWidth() + 'x' + s.getHeight() + s.getTemplateIndex() + scopeSuffix(), 0);
		}
	
		if(tableObjects != null){
			drawColumns(tableObjects, 0, tablePos, (Offset) xOffsets.peek(), true, sectionOffsetY);
		}
		
		for(int i = 0; i < bgShapes.size(); i++){
			drawLine((DSShape) bgShapes.elementAt(i), indentLevel, DSTemplatible.BOX);
		}
		
		if(tablePos != null){
			if(table != null){
				boolean visible = ((Boolean) table.getPropertyByName("ShowBorder").getObject()).booleanValue();
				
				if(visible){
					drawBox(tablePos, 0, false);
				}
			}
		}

		// Second pass, last to first. Visible sections draw their content with the sub report's
		// start offset, and shapes are kept for the end.
		int i = children.size();
		while(--i >= 0) {
			object = (JRObjectResult) children.elementAt(i);
			int type = object.getObjectType();
			while(type == DSTemplatible.REFERENCE){
				object = ((DSReference) object).getRefData();
				type = object.getObjectType();
			}
			
			Propertiable invisible1 = object.getPropertyByName("Invisible");
			boolean reallyInvisible1 = invisible1 == null ? false : ((Boolean) invisible1.getObject()).booleanValue();
			if(reallyInvisible1){
				continue;
			}

			if((type & 0x0200) == 512){
				drawSectionContent((DSSection) object, indentLevel, sectionOffsetY, pageTotalWidth);
			}else if((type & 0x10) == 16){
				lineObjects.addElement(object);
			}
		}

		for(i = 0; i < lineObjects.size(); i++){
			drawShapeBackground((DSShape) lineObjects.elementAt(i), indentLevel);
		}
		
		// The list is emptied before it is popped off attachStack.
		sections.removeAllElements();
		attachStack.pop();
		
		xOffsets.pop();
	}

	/* suffix of style class names inside sub reports */
	String scopeSuffix(){
		// For example, sub report id 2 gives sr2, so objects of equal size in different sub
		// reports get different class names. Outside any sub report the suffix is empty.
		if(!subReportIndexes.empty()){
			return "sr" + subReportIndexes.peek();
		}
		return "";
	}
	
	private boolean isGroupedField(DSField field){
		boolean flag = false;
		// Only database fields can count as grouped, and only when their column is marked
		// groupable.
		if(field.getObjectType() == DSTemplatible.DBFIELD){
			flag = ((DSDBField) field).getValue().getColDesc().isGroupable();
		}

		return flag;
	}
	
	/**
	 * Encodes the image into outputDir under fullName, replacing any file already there, and
	 * returns the encoder's type flags. Bit 1 selects .gif and, failing that, bit 2 selects .jpg;
	 * in both cases the file is renamed with that extension and listed in files. A null image
	 * writes nothing and returns 1.
	 */
	int saveImage(String fullName, Image image) throws IOException{
		int type = 1;
		File i = null;
		
		if(image != null) {
			i = new File(outputDir, fullName);
			if(i.exists()) {
				i.delete();
			}
			DataOutputStream dos = new DataOutputStream(new FileOutputStream(i));
			
			try {
				type = (new ImageEncoder()).encode(image,dos);
				dos.close();
			} catch(IOException ioe) {
				dos.close();
				throw ioe;
			}
			
			if((type & 1) == 1 || (type & 2) == 2){
				String ext = ((type & 1) == 1) ? ".gif" : ".jpg";
				String imageName = fullName + ext;
				files.push(outputDir + File.separatorChar + imageName);
				File f = new File(outputDir, imageName);
				if(f.exists()){
					f.delete();
				}
				
				i.renameTo(f);
			}
		}
		
		return type;
	}
	
	/**
	 * Writes raw bytes to fullName in outputDir, replacing any old file. The stream is closed
	 * whether the write succeeds or fails, and the path is listed in files.
	 */
	void saveBytes(String fullName, byte[] bytes) throws IOException{
		File i = new File(outputDir, fullName);
		if(i.exists()) {
			i.delete();
		}
		
		FileOutputStream fos = new FileOutputStream(i);
		
		try {
			fos.write(bytes);
			fos.close();
		} catch(IOException ioe) {
			fos.close();
			throw ioe;
		}
		files.push(outputDir + File.separatorChar + fullName);
	}
	
	/* write css */
	void drawIndexStyle(Rectangle a4){
		StringBuffer buf = new StringBuffer(512);
		// index1 and index3 hold the top and bottom link bars, and index2 and index4 the page
		// number. The lower pair is placed one page height down and exists only for separate
		// pageList.
		if(separateCss || useLinkedCss){
			// Widths and heights are in pixels at the export resolution. height is the full page
			// area, so the lower bars sit just below the page.
			int width = Unit.convertUnitToPixel(a4.width, _resolution);
			int height = Unit.convertUnitToPixel(a4.height, _resolution);
			int gap = Unit.convertUnitToPixel(ExportToHtml0.INDEXHEIGHT, _resolution);
			
			if(separateCss){
				// In a single document the class gives index1 and index2 no top, because
				// writeNavigation sets it inline for each page, and adds a top border as well as a
				// bottom one.
				buf.append("#index1{\n\tposition:absolute;\n\tleft:0px;");
				if(separatePages){
					buf.append("\n\ttop:0px;");
				}
				buf.append("\n\twidth:").append(width).append("px;");
				buf.append("\n\theight:").append(gap).append("px;\n\ttext-align:center;");
				
				if(!useLinkedCss) {
					buf.append("\n\tborder-width:").append(separatePages ? "0px" : "1px").append(" 0px 1px 0px;");
					buf.append("\n\tborder-style:solid;");
				}

				buf.append("\n}");
				
				if(separatePages){
					// The lower bars exist only with separate pages. A single document places its
					// one bottom bar inline.
					buf.append("\n#index3{\n\tposition:absolute;\n\tleft:0px;\n\ttop:").append(height).append("px;");
					buf.append("\n\twidth:").append(width).append("px;");
					buf.append("\n\theight:").append(gap).append("px;\n\ttext-align:center;");	
					if(!useLinkedCss) {
						buf.append("\n\tborder-width:1px 0px 0px 0px;");
						buf.append("\n\tborder-style:solid;");
					}
					buf.append("\n}");
				}
			}
			if(useLinkedCss){
				if(buf.length() > 0){
					buf.append('\n');
				}
				buf.append("#index2{\n\tposition:absolute;\n\tleft:0px;");
				if(separatePages){
					buf.append("\n\ttop:0px;");
				}
				buf.append("\n\twidth:").append(width).append("px;");	
				buf.append("\n\ttext-align:right;");
				buf.append("\n\tborder-width:").append(separatePages ? "0px" : "1px").append(" 0px 1px 0px;");
				buf.append("\n\tborder-style:solid;");
				buf.append("\n}");
			
				if(separatePages){
					buf.append("\n#index4{\n\tposition:absolute;\n\tleft:0px;\n\ttop:").append(height).append("px;");
					buf.append("\n\twidth:").append(width).append("px;");	
					buf.append("\n\ttext-align:right;");
					buf.append("\n\tborder-width:1px 0px 0px 0px;");
					buf.append("\n\tborder-style:solid;");
					buf.append("\n}");
				}
			}

			cssWriter.print(buf.toString());
		}
	}
	
	/**
	 * Queues a page for refreshAll, but only after a page has been drawn, while status is 0, and
	 * for a page not beyond the current one. The same number may be queued more than once.
	 */
	public void refresh(int index) { 
		if(currentPage != null) {
			if(status != 0){
				return;
			}
			if(index > currentPage.getPageNum())
				return;
			pendingPages.addElement(new Integer(index));
		}
	}

	/**
	 * Called by run after each page. It does nothing in this class.
	 */
	public void refresh() {}

	/**
	 * Streams the report. Pages are fetched one by one until the communicator has no more or the
	 * status becomes nonzero. Each is written through writePage and its href is added to pageList.
	 * Linked CSS and deferred drill-down are forced on. At the end the last page's drill-down keys
	 * are added, queued pages are rewritten by refreshAll, and pageInfo is cleared.
	 */
	public void run() {
		savedResolution = communicator.getResolution();
		communicator.setResolution(Unit.getResolution());
		
			imageInfos = new Hashtable();
			namePrefixes = new Stack();
			pageStack = new Stack();
			
			dataStream = (DataStream) communicator.getDataStream(0);
			contentArea = dataStream.getPrintableArea();
			useLinkedCss = true;
			deferDrillDown = true;
	
			// The content moves below the top bar, and with clear it also starts at the left edge.
			if(clear){
					contentArea.y = ExportToHtml0.INDEXHEIGHT;
					contentArea.x = 0;
			}else{
				contentArea.y += ExportToHtml0.INDEXHEIGHT;
			}
			// pageArea is taken from the data stream whether or not clear is set, and grows by the
			// bar height so the lower bars fit.
			pageArea = dataStream.getPageArea();
			pageArea.height += ExportToHtml0.INDEXHEIGHT;
			
			int no = 1;
			DSPage page;
			startPage = 1;
			while((page = communicator.getPage(no)) != null){
				
				// A page that is not the last and is dirty is added to dirtyPages, and an ignored
				// one also gets a Refresh link. Reaching the last page, or a nonzero status, sets
				// lastPageReached, so later pages get no Next link.
				if(!((JCommunicator) communicator).isLastPage(no) && status == 0){
					if(page.isDirty()){
						if(page.isIgnore())
							showRefresh = true;
						dirtyPages.addElement(page);	/*add to dirty page list*/
					}
				}else {
					lastPageReached = true;
				}
			
				// The page name becomes an href with spaces encoded. A failed write adds nothing.
				String fullName = writePage(page);
				refresh();
				showRefresh = false;
				/* save index */
				
				if(fullName != null){
					pageList.add(toHref(fullName));
				}
				no ++;
	
				// Pages are fetched until the communicator returns null or the export is status.
				if(status != 0){
					break;
				}
			}
			
			// drawPage adds a page's drill-down keys to pageList only when the next page is drawn,
			// so the last page's keys are added here.
			for(int i = 0;i < drillDownKeys.size();i++)
				pageList.add(toHref((String) drillDownKeys.elementAt(i)) + extension);
			
			refreshAll();
			
			exit();
			
			// Clearing pageInfo means writePage no longer finds the ids recorded during this run.
			pageInfo.clear();

		if(!isReusable()){
			frame.dispose();
		}
	}
	
	/**
	 * Returns the table bounds in pixels and draws the background when the table has one. Outside
	 * sub reports contentArea is added to both x and y.
	 */
	Rectangle getTableBounds(DSTable table, int indentLevel, Offset offset, boolean inSubReport) {
		int x = Unit.convertUnitToPixel(table.getX() + offset.dx + (inSubReport ? 0 : contentArea.x), this._resolution);
		int y = Unit.convertUnitToPixel(computeTop(table, 0) + offset.dy + (inSubReport ? 0 : contentArea.y), this._resolution);
		int width = Unit.convertUnitToPixel(table.getWidth(), this._resolution);
		int height = Unit.convertUnitToPixel(table.getHeight(), this._resolution);
		
		Propertiable prop = table.getPropertyByName("Background");
		Color bg = (Color) prop.getObject();
		Rectangle tblPos = new Rectangle(x, y, width, height);
		if(bg != null){
			drawBoxBackground(tblPos, 0, bg);
    	}
    	
    	return tblPos;
    }
    
    /**
     * Writes a chart either as an applet OBJECT or as an image with a clickable map. chartCount
     * grows with every call, so each chart gets a new class name and its rule is written. In image
     * mode the chart is laid out on a JReportChartPlatform, painted into an off-screen image from
     * the shared frame, saved through saveImage and joined by usemap to a MAP of areas. Drill-down
     * areas may be pointed at page ids from the drillDown table.
     */
    void drawChart(DSChartPlatform chart, int indentLevel, int offset, Hashtable drillDown) throws IOException{
        Offset off = (Offset) xOffsets.peek();
        
        short chartTemplateIndex = chart.getTemplateIndex();
        
        int width = chart.getWidth();
        int height = chart.getHeight();
        
        String chartName = "chart" + width + 'x' + height + chartTemplateIndex + scopeSuffix() + new Integer(chartCount ++).toString();
        Vector chartPs = (Vector) styleCache.get(chartName);
        
        if(chartPs == null) {
        		chartPs = new Vector();
            StringBuffer buf = new StringBuffer(512);
            
            buf.append("\n#").append(chartName).append('{');
            
            appendResultStyle(buf, chart);
            
            buf.append("\n}");

            cssWriter.print(buf.toString());
            styleCache.put(chartName, chartPs);	// put into class cache
        }
        
        StringBuffer buf = new StringBuffer(512);
        openDiv(buf, chartName, indentLevel, chart, off, chartPs, offset);
        
        // The applet OBJECT is sized from the chart's pixel size and names chart.jar as its
        // archive, which is why copyChartJar runs below.
        if(useApplet){
        		appendIndent(buf, indentLevel + 1);
            buf.append(new StringBuffer().append("<OBJECT classid=\"clsid:8AD9C840-044E-11D1-B3E9-00805F499D93\"").append(" WIDTH=\"").append(Unit.convertUnitToPixel(chart.getWidth(), _resolution)).append("\"").append(" HEIGHT=\"").append(Unit.convertUnitToPixel(chart.getHeight(), _resolution)).append("\"").append(" codebase=\"http://java.sun.com/products/plugin/1.3/jinstall-13-win32.cab#Version=1,3,0,0\"").append('>').toString());
            
            appendIndent(buf, indentLevel + 2);
            buf.append("<PARAM NAME=\"CODE\" VALUE=\"chartapplet.viewchart.appletChart\">");

            appendIndent(buf, indentLevel + 2);
            buf.append("<PARAM NAME=\"ARCHIVE\" VALUE=\"chart.jar\" >");
            
            appendChartParams(buf, chart, indentLevel + 2);
            
            appendPlatformParams(buf, chart, indentLevel + 2);
            
            appendIndent(buf, indentLevel + 2);
            buf.append("<PARAM NAME=\"type\" VALUE=\"application/x-java-applet;version=1.3\">");

            appendIndent(buf, indentLevel + 1);
            buf.append("</OBJECT>");
            
            // The archive is copied once per export or per written page, because publish and
            // writePage reset the flag.
            if(!chartJarCopied){
            		chartJarCopied = true;
            		copyChartJar();
            }
        } else {
        		// The platform gets the chart's bounds, properties and children and is laid out
        		// before painting, so the image is the chart's size.
        		Rectangle b = chart.getBounds();        		
        		JReportChartPlatform pltf = new JReportChartPlatform();
        		pltf.setBounds(b);
        		pltf.setProperty(chart);
        		pltf.createChildren(chart);
        		((graphBorderLayout)pltf.getLayout()).layoutContainer(pltf);

			// The frame must have a peer before createImage can return an off-screen image, so
			// addNotify has to come first.
			frame.addNotify();
			
			Image image = frame.createImage(b.width, b.height);
			pltf.paint(image.getGraphics());
			// The image name joins the current page name and the chart name. For example, a 4000
			// by 3000 chart with template index 2, drawn as chart number 5 on page sales_3, gives
			// sales_3_chart4000x300025.
			ImageInfo ii = new ImageInfo(new StringBuffer().append((String) namePrefixes.peek()).append('_').append(chartName).toString(), true);

			ii.type = saveImage(ii.getName(), image);
			String imageName = ii.getFileName();
			
			appendIndent(buf, indentLevel + 1);
			// In mail mode the src is a cid: content-id reference built from the image name, the
			// form used for images carried inside a mail message.
			if(!mailMode)
				buf.append("<img width=").append(Unit.convertUnitToPixel(chart.getWidth(), _resolution)).append(" height=").append(Unit.convertUnitToPixel(chart.getHeight(), _resolution)).append(" border=0 src=\"").append(imageName).append("\" alt=\"").append(imageName).append("\"");
			else{
				buf.append("<img width=").append(Unit.convertUnitToPixel(chart.getWidth(), _resolution)).append(" height=").append(Unit.convertUnitToPixel(chart.getHeight(), _resolution)).append(" border=0 src=\"cid:").append(imageName).append(".mail@mailer.example").append("\" alt=\"").append(imageName).append("\"");
			}
			
			// The map takes the image name too, so usemap="#name" joins the image to its map.
			buf.append(" usemap=\"#").append(imageName).append("\">");
			try{
				appendIndent(buf, indentLevel + 2);
				buf.append("<MAP name=\"").append(imageName).append("\">");
				
				String mapStr = groupKey(chart);
				
				Object hrefValue = chart.getPropertyByName("HyperLink").getObject();
				String href = hrefValue == null ? null : hrefValue.toString();
				String ts[] = null;
				// If the chart has a HyperLink, the areas from toHtml are used as built.
				// Otherwise, with drill-down on and a table given, each area whose href text
				// before .html is a key in the table is rewritten to url plus the id. Example: an
				// area with href K.html, where K maps to 7, becomes url7. Without a hyperlink or a
				// table, no areas are written.
				if(href != null && href.length() != 0){
	            	ts = pltf.toHtml(mapStr);
	            }else if(drillDownEnabled && drillDown != null){
	            	/* point drill-down areas at the page ids */
	            	StringBuffer sb = new StringBuffer();
	            	String left = "<AREA href=\"";
	            	String mid = ".html\" alt=\"";
	            	
            		ts = pltf.toHtml(mapStr);
            		if(drillDown.size() > 0){
            			for(int i = 0; i < ts.length; i++){
            				String line = ts[i];
            				int loc = line.indexOf(left);
            				if(loc != -1){
            					loc += left.length();
								int nloc = line.indexOf(mid, loc);
            					if(nloc != -1){
            						Integer ix = (Integer) drillDown.get(line.substring(loc, nloc));
            						if(ix != null) { 
            							// Skipping five characters drops the literal .html and
            							// keeps the closing quote and the alt text that follow.
            							sb.append(line.substring(0, loc)).append(url).append(ix.toString()).append(line.substring(nloc+5));
            							ts[i] = sb.toString();
	            						sb.setLength(0);
            						}
            					}
            				}
            			}
            		}
	            }

				for(int i = 0; ts != null && i < ts.length; i++){
					appendIndent(buf, indentLevel + 3);
					buf.append(ts[i]);	
				}
				
				appendIndent(buf, indentLevel + 2);
				buf.append("</MAP>");
			}catch(Exception e){
			}
		}
        
        // Any exception while building the map is ignored, and the div is still closed and
        // written.
        closeDiv(buf, indentLevel);
        out.print(buf.toString());
    }

	/** The frame made for the images is released after each export. */
	boolean isReusable() { return false; }

	/**
	 * Only spaces are encoded, e.g. "North Region" gives "North%20Region". Drill-down keys and
	 * page names go through this before they are used in pageList and links.
	 */
	String toHref(String fileName) { return replaceChar(fileName, ' ', "%20"); }
}
