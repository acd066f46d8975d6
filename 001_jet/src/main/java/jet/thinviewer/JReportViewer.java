/*
 * Shows one page of a multi-part report as AWT components, and handles navigation, links,
 * drill-down, text selection and a page history. Page numbers are global across the tree of
 * Communicators rooted at mainComm. gotoPage walks that tree subtracting each part's page count,
 * and convertCommunicator stores the target part and local page in curComm and curPageNumber. The
 * private gotoPage() then stops any load in progress, clears viewerClient and starts run(), either
 * on a new thread or inline; run() sizes the view and builds one render component per page object,
 * and addChildNotify attaches them and sets status. paint() draws the result in layers:
 * background, margins, table, erasing sections, shapes, banner text and the XOR selection box.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.toolkit.FigurePeer;
import guitools.toolkit.JDebug;
import guitools.toolkit.TComponent;
import guitools.toolkit.TContainer;
import guitools.toolkit.TransparentPeer;
import guitools.toolkit.Unit;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Stack;
import java.util.Vector;

import jet.JResource;
import jet.JViewResource;
import jet.connect.Record;
import jet.controls.editor.UndoRedoListener;
import jet.datastream.CommNode;
import jet.datastream.Communicator;
import jet.datastream.DSColumn;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSTable;
import jet.datastream.DSTemplatible;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.ie.PJFCommunicator;
import jet.udo.JRObjectLinkRender;
import jet.udo.JRObjectRender;
import jet.udos.IEExecuter;
import jet.util.FontSets;
import jet.util.Propertiable;
import jet.util.PropertySetable;
import jet.util.SystemTools;
import jet.util.TreeIterater;

/**
 * <p>A panel displaying a report page.</p>
 *
 * <p><code>viewerClient</code> -- a container holding the GUI components
 * created for the objects of the current page.</p>
 *
 *
 * <p>Typical code for viewing a report is below:</p>
 *
 * <p><pre>
 *     JReportViewer viewer = new JReportViewer( mainComm );
 *     viewer.firstViewReport(0, 0, 500, 600);
 * </pre></p>
 *
 **/
public class JReportViewer extends TContainer implements Runnable, ChartDrillDownImplementor
{
	/** Status for page query error. */
	public final static int STATUS_ERROR   = -1;
	/** Status before a page is loaded. */
	public final static int STATUS_PENDING = 0;
	/** Status while a page is being loaded. */
	public final static int STATUS_RUNNING = 1;
	/** Status after loading was stopped. */
	public final static int STATUS_STOP    = 2;
	/** Status that a page is viewable. */
	public final static int STATUS_OK      = 4;

	//--- show info ---//
	/** Status is JReportViewer.STATUS_PENDING, JReportViewer.STATUS_RUNNING,... */
	protected int status = STATUS_PENDING;

	//--- track info ---//
	protected DataStream       dataStream = null;
	/**
	 * Communicator whose data stream supplies the page being shown; it is mainComm or one reached
	 * through the mainComm tree or a link, and only the constructor and convertCommunicator change
	 * it.
	 */
	protected Communicator     curComm = null;
	/**
	 * Root of the Communicator tree; global page numbers, the total page count, the resolution and
	 * the engine-finished flag are all read from it.
	 */
	protected Communicator     mainComm = null;
	/**
	 * Page number local to curComm, starting at 1; getCurrentPageNumber adds the pages of the
	 * parts before curComm. addChildWithoutNotify sets it to -1 when the page cannot be read, and
	 * run() then skips its repaint.
	 */
	protected int              curPageNumber = 1;
	/**
	 * Parent of all render components for the current page; run() places it at the printable area,
	 * so child bounds are relative to it and paint offsets them by its location.
	 */
	protected TContainer       viewerClient = new TContainer();  // just for view.

	/**
	 * Loader thread started by runThread; killThread joins it and resets it to null, and it stays
	 * null when runThread runs inline.
	 */
	protected Thread			  thread = null;

	/**
	 * Receives drill-down pages; drillDown and drilldownInChart do nothing while it is null, and
	 * clearMem sets it back to null.
	 */
	protected JetRptDrillDown      drillDownImplement = null;
	/**
	 * Given the global page number, the total and the engine-finished flag after each page change
	 * made through gotoPage().
	 */
	protected JetRptShowPageLabel  showPageNumberImplement  = null;
	
	/**
	 * Scroll host notified after page changes; while it is null, scroll positions are neither
	 * reset nor restored, and createInfo leaves both scroll entries at 0.
	 */
	protected viewerSizeChangedListener sizeChangedListener=null;

    /**
     * Created on the first addClickActionListener call, so it stays null until then and
     * clickOnField does nothing.
     */
    private Vector clickActionListeners = null;
	
	/**
	 * Receives the undo and redo stack sizes after each change to either stack.
	 */
	protected UndoRedoListener undoRedoListener;

	/** Used to stop thread when do a view report */
	private boolean bStop = false;

	/**
	 * Whether paint draws dashed blue marks along the edges of the printable area; changed through
	 * showMargin.
	 */
	private boolean showMargin;
	// to keep the same bottom line width for table and section
	private int botLineWidth = -1;

	/**
	 * Set by the static initializer below to the loaded chart data tool class, or left null when
	 * that load fails.
	 */
	static Class TEMP_CLASS;
	
	/**
	 * When false, runThread calls run() on the caller's thread instead of starting a new one, so
	 * the page is fully built before runThread returns.
	 */
	boolean bUsingThread = true;

	public void setSizeChangedListener(viewerSizeChangedListener sizeChangedListener)
	{
		this.sizeChangedListener=sizeChangedListener;
	}


   /**
    * Listeners are kept in registration order and clickOnField calls them in that order; adding
    * the same listener twice makes it run twice.
    */
   public void addClickActionListener(ClickActionListener listener)
   {
   	if (clickActionListeners == null)
   	{
   		clickActionListeners = new Vector(3);
   	}
   
   	clickActionListeners.addElement(listener);
   }
	
	
	/**
	 * Stop to view a report.
	 */
	public synchronized void killThread()
	{
		if ( thread != null )
		{
			// The loader loop in addChildWithoutNotify checks bStop before each page object, so
			// setting it ends the load after the current object; join then waits for run() to
			// finish adding children and repainting.
			bStop = true;
			try
			{
				thread.join();
			}
			catch ( InterruptedException ex )
			{
				JDebug.WARNING( ex );
			}
			// bStop is cleared only after the join, so the next load does not see a stale stop
			// request; status ends as STATUS_STOP even when no thread was running.
			thread = null;
			bStop  = false;
		}
		status = STATUS_STOP;
	}

	
	/**
	 * Clamps the requested global page into 1 to getTotalPageNumber() and returns the number
	 * actually used; asking for the current page returns at once without reloading. With 12 pages,
	 * toPage(20) loads page 12 and returns 12, and toPage(0) loads page 1.
	 */
	public int toPage(int number)
	{
		if (getCurrentPageNumber() == number)
			return number;

		if (number > getTotalPageNumber())
			number = getTotalPageNumber();
		else if (number < 1)
			number = 1;
		
        gotoPage(number);
	
	    return number;
	}

	/**
	 * Display a designated page of a report
	 */
	public String gotoPage(int number)
	{	
		return gotoPage(number, true);
	}

	/**
	 * Maps a global page number onto one Communicator by walking the tree from mainComm and
	 * subtracting each part's page count. With parts of 5, 3 and 4 pages, page 7 passes the first
	 * part (7 > 5, leaving 2) and lands on local page 2 of the second. Returns the TV_OK message
	 * on success and TV_NOMOREPAGE when the number is below 1, past the last part, or a node has
	 * no Communicator. With pageFlush false only curComm, dataStream and curPageNumber change and
	 * nothing is reloaded.
	 */
	public String gotoPage(int number, boolean pageFlush)
	{
		String errorMessage = JViewResource.getMessage("TV_NOMOREPAGE");

		if (number < 1)
			return errorMessage;

		try
		{
			TreeIterater iter = new TreeIterater(new CommNode(mainComm), false);
			CommNode c = null;

		while ((c = (CommNode) iter.next()) != null)
			{
				Communicator comm = c.getComm();

				if (comm == null)
					return errorMessage;

				int pageNumInThis = comm.getPageNum();

				if (number <= pageNumInThis)
				{
					// convertCommunicator sets the part, stream and local page that the reload
					// reads, and pushes the position being left for undo while doSaveUndoRedoInfo
					// is set.
					convertCommunicator(number, comm);
                                                if (pageFlush)
                                                        gotoPage();
					return JViewResource.getMessage("TV_OK");
				}

				number -= pageNumInThis;
			}
		}
		catch (ArrayIndexOutOfBoundsException aex)
		{
			// An index error while walking the tree is logged and reported as no such page.
			JDebug.WARNING(aex);
		}

		return errorMessage;
	}

	/**
	 * Reloads the page chosen by convertCommunicator. The kill, clear, run order matters: the old
	 * loader must stop before viewerClient is emptied, or it could keep adding components to the
	 * cleared container.
	 */
	private void gotoPage()
	{
		killThread();
		clear();
		runThread();
		
		// The scroll returns to the top only for a fresh navigation; undo and redo clear
		// doSaveUndoRedoInfo and restore their saved scroll position themselves.
		if(doSaveUndoRedoInfo&&sizeChangedListener!=null)
		{
			sizeChangedListener.scrolls(0,0);
			sizeChangedListener.setScrollPosition(0,0);
		}

		// getCurrentPageNumber reads curComm and curPageNumber, which convertCommunicator has
		// already set, so the label shows the new page even while the loader thread is still
		// running.
		if (showPageNumberImplement != null)
		{
			showPageNumberImplement.setCurrentPageNumber( getCurrentPageNumber(), getTotalPageNumber(), reportEnd() );
		}
	}

	/**
	 * Hands the current page's components to ViewerRecycler; clear() calls this before
	 * viewerClient.removeAll(), while the components are still reachable through viewerClient.
	 */
	public void freeViewerObject()
	{
		for(int i = 0; i < viewerClient.getComponentCount(); i++)
		{
			freeViewerObject(viewerClient.getComponent(i));
		}
	}

	/**
	 * Recycles depth first: the children of any Container go to ViewerRecycler before the
	 * container itself. A JReportChartPlatform, and everything inside it, is skipped.
	 */
	static void freeViewerObject(Component comp)
	{
		// charts are not recycled
        	if (comp instanceof JReportChartPlatform)
                        return;

		if (comp instanceof Container)
		{
			Container cmp = (Container) comp;
			int cnt = cmp.getComponentCount();
			for(int i = 0; i < cnt; i++)
			{
				Component cm = cmp.getComponent(i);
				freeViewerObject(cm);
			}
		}

		ViewerRecycler.recycleObject(comp);
	}

	/**
	 * Enables mouse, motion and key events so processMouseEvent, processMouseMotionEvent and
	 * processKeyEvent receive them even with no listeners registered; no Communicator is set here.
	 */
	public JReportViewer()
	{
		enableEvents(AWTEvent.MOUSE_EVENT_MASK
					 | AWTEvent.MOUSE_MOTION_EVENT_MASK
					 | AWTEvent.KEY_EVENT_MASK);
	}

	/**
	 * Uses the stream's Communicator as both curComm and mainComm; the dataStream field stays
	 * null, so run() loads the stream from curComm.
	 */
	public JReportViewer(DataStream dataStream)
	{
		this(dataStream.getCommunicator());
	}

	public void setDrillDownImplement(JetRptDrillDown drillDownImplement)
	{
		this.drillDownImplement = drillDownImplement;
	}

	/**
	 * Fetches the drill-down page for the clicked section from its sub-stream index, the current
	 * local page and its record and template indexes. It then hands that page to the handler with
	 * the section's group value, or the TV_NULL message when that value is null.
	 */
	public void drillDown(String fieldName, DSSection section)
	{
		if (drillDownImplement != null)
		{
			DSPage page = curComm.getDrillDownPage(section.getDataStream().getSubIndex(), curPageNumber, section.getRecordIndex(),  section.getTemplateIndex());
			drillDownImplement.addDrillDownCard(page, fieldName, section.groupValue == null ? JViewResource.getMessage("TV_NULL") : section.groupValue.toString(), dataStream);
		}
	}

	/**
	 * Follows a link on a report object. A link Communicator index other than -1 means a jump to
	 * another report part, whose linked page for the link condition is loaded. Otherwise curComm
	 * turns the link condition into a URL string, which is opened with an external program.
	 */
	public void gotoPage(JRObjectResult object)
	{
		int linkComm = object.getLinkComm();
		if (linkComm != -1)
		{
			int commNum = curComm.getLinkedComm(linkComm).getLinkedPage(object.getLinkCondition());
			// A result of zero or below from getLinkedPage means no matching page, and the view is
			// left unchanged.
			if (commNum > 0)
			{
				convertCommunicator(commNum, curComm.getLinkedComm(linkComm));
				gotoPage();
			}
		}
		else
		{
			if (curComm == null)
			{
				return;
			}
			String url = curComm.getLinkedInfo(object.getLinkCondition());
			if (url != null)
			{
				try
				{
					Runtime rt = Runtime.getRuntime();
					// On NT-family Windows the URL goes to the system URL handler; this thread
					// waits for that process and then up to three more seconds on this object's
					// monitor unless notified. Other systems run a start command with the URL
					// appended.
					if( SystemTools.isWinNT )
					{
						Process pingProcess = rt.exec(new String[] { "rundll32", "url.dll,FileProtocolHandler", url });
						pingProcess.waitFor();
						synchronized (this)
						{
							try
							{
								this.wait( 3000 );
							}
							catch ( Exception ex )
							{
							}
						}
					}
					else
					{
						rt.exec("start " + url);
					}
				}
				catch (Exception ex)
				{
					// Any failure to launch the program is only logged.
					JDebug.WARNING(ex);
				}
			}
		}
	}

	public DataStream getDataStream()
	{
		return dataStream;
	}

	/**
	 * A stream set here is used as it is: run() reloads from curComm only when
	 * isChangeCommunicator is set or the stream is null.
	 */
	public void setDataStream(DataStream dataStream)
	{
		this.dataStream = dataStream;
	}

	/* (non-Javadoc)
	 * @see java.awt.Component#processMouseMotionEvent(java.awt.event.MouseEvent)
	 */
	protected void processMouseMotionEvent(MouseEvent arg0)
	{
		// A drag after a left press rebuilds the selection from scratch on every event, so the
		// selected fields always match the rectangle between the press point sp and the current
		// point.
		if (arg0.getID() == MouseEvent.MOUSE_DRAGGED)
		{
			if (isSelecting)
			{
				Point p = arg0.getPoint();
				if (selection == null)
					selection = new Vector();
				else
				{
					selection.removeAllElements();
				}

				// setSelection fills selection and returns the bounding box of the selected
				// fields, not the raw drag rectangle.
				Rectangle r = setSelection(sp, p);

				// Nothing is redrawn when the box is unchanged or no field is selected. paintSel
				// draws in XOR mode, so the first call erases the old box and the second draws the
				// new one.
				if (!r.equals(selArea) && selection.size() > 0)
				{
					Graphics g = getGraphics();
					try
					{
						paintSel(g);
						selArea = r;
						paintSel(g);
					}
					finally
					{
						g.dispose();
					}
				}
			}
		}
		else if (arg0.getID() == MouseEvent.MOUSE_MOVED)
		{
			Point p = arg0.getPoint();

			// Moving over a linked component gives it a hand cursor and records it and its
			// previous cursor in linkCom and oldCursor, which the release handler and removeLink
			// use.
			Component comp = isLinkable(this, p);

			if (comp != null)
			{
				oldCursor = comp.getCursor();
				comp.setCursor(new Cursor(Cursor.HAND_CURSOR));
				linkCom = comp;
				super.processMouseMotionEvent(arg0);
				return;
			}

			// Over anything that is not linked, the last linked component gets its old cursor
			// back.
			removeLink();
		}
		super.processMouseMotionEvent(arg0);
	}

	/**
	 * Ctrl+C copies the current drag selection; the event is still passed on to the superclass.
	 */
	protected void processKeyEvent(KeyEvent e)
	{
		if (e.getID() == KeyEvent.KEY_PRESSED && e.isControlDown())
		{
			if (e.getKeyCode() == KeyEvent.VK_C)
			{
				copySelection();
			}
		}
		super.processKeyEvent(e);
	}

	/**
	 * Erases the XOR box by drawing it once more before forgetting it; selArea must still be set
	 * during that paint, so the fields are cleared afterwards.
	 */
	private void clearSelection()
	{
		Graphics g = getGraphics();
		try
		{
			paintSel(g);
		}
		finally
		{
			g.dispose();
		}
		selArea = null;
		selection = null;
		isSelecting = false;
	}

	/**
	 * Maps a page object's type code to a render component taken from ViewerRecycler, loading each
	 * render class by name on first use and caching it in a static field. Returns null for objects
	 * whose Invisible property is true and for types not listed. The tests run in order, so a type
	 * matching an earlier test never reaches a later one; the 0x100 bit test comes right after the
	 * barcode type and before the exact table, column and shape codes.
	 */
	static JRObjectRender createViewObject(JRObjectResult object)
	{
		int objType = object.getObjectType();
		JRObjectRender render = null;

		Propertiable property = object.getPropertyByName("Invisible");
		if (property != null && property.getObject() != null && ((Boolean)property.getObject()).booleanValue())
		{
			return null;
		}

		if (objType == DSTemplatible.BARCODEFIELD)
		{
			render = (JRObjectRender)ViewerRecycler.getObject(barcodeClass != null
									  ? barcodeClass : (barcodeClass =
											  classForName("jet.thinviewer.JReportBarcode")));
		}
		else if ((objType & 0x100)
				 == 256)
		{
			render = (JRObjectRender)ViewerRecycler.getObject(fieldClass != null
									  ? fieldClass : (fieldClass =
											  classForName("jet.thinviewer.JReportField")));
		}
		else if (objType == DSTemplatible.TABLE)
		{
			render = (JRObjectRender)ViewerRecycler.getObject(tableClass != null
									  ? tableClass : (tableClass =
											  classForName("jet.thinviewer.JReportTable")));
		}
		else if (objType == DSTemplatible.COLUMN)
		{
			render = (JRObjectRender)ViewerRecycler.getObject(columnClass != null
									  ? columnClass : (columnClass =
											  classForName("jet.thinviewer.JReportColumn")));
		}
		else if (objType == DSTemplatible.BOX)
		{
			render = (JRObjectRender)ViewerRecycler.getObject(gtBoxClass != null
									  ? gtBoxClass : (gtBoxClass =
											  classForName("jet.thinviewer.JReportGTBox")));
		}
		else if (objType == DSTemplatible.LINE)
		{
			render = (JRObjectRender)ViewerRecycler.getObject(lineClass != null
									  ? lineClass : (lineClass =
											  classForName("jet.thinviewer.JReportLine")));
		}
		else if (objType == DSTemplatible.ROUNDBOXSHAPE)
		{
			render = (JRObjectRender)ViewerRecycler.getObject(roundBoxShapeClass != null
									  ? roundBoxShapeClass : (roundBoxShapeClass =
											  classForName("jet.thinviewer.JReportRoundBoxShape")));
		}
		else if (objType == DSTemplatible.ARCSHAPE)
		{
			render = (JRObjectRender)ViewerRecycler.getObject(arcShapeClass != null
									  ? arcShapeClass : (arcShapeClass =
											  classForName("jet.thinviewer.JReportArcShape")));
		}
		else if (objType == DSTemplatible.OVALSHAPE)
		{
			render = (JRObjectRender)ViewerRecycler.getObject(ovalShapeClass != null
									  ? ovalShapeClass : (ovalShapeClass =
											  classForName("jet.thinviewer.JReportOvalShape")));
		}
		else if (objType == DSTemplatible.CROSS_TAB)
		{
			render = (JRObjectRender)ViewerRecycler.getObject(crossTabClass != null
									  ? crossTabClass : (crossTabClass =
											  classForName("jet.thinviewer.JReportCTCrossTab")));
		}
		else if (objType == DSTemplatible.SUB_REPORT)
		{
			render = (JRObjectRender)ViewerRecycler.getObject(subReportClass != null
									  ? subReportClass : (subReportClass =
											  classForName("jet.thinviewer.JReportSubReport")));
		}
                else if (objType == DSTemplatible.COMPFLOAT)
		{
			// This type is rendered with the sub-report class and shares its cached class field.
			render = (JRObjectRender)ViewerRecycler.getObject(subReportClass != null
									  ? subReportClass : (subReportClass =
											  classForName("jet.thinviewer.JReportSubReport")));
		}
		else if (objType == DSTemplatible.TEXTOBJECT)
		{
			render = (JRObjectRender)ViewerRecycler.getObject(textObjectClass != null
									  ? textObjectClass : (textObjectClass =
											  classForName("jet.thinviewer.JReportTextObject")));
		}
		else if (objType == DSTemplatible.CHARTPLATFORM)
		{
			render = (JRObjectRender)ViewerRecycler.getObject(chartPlatformClass != null
									  ? chartPlatformClass : (chartPlatformClass =
											  classForName("jet.thinviewer.JReportChartPlatform")));
		}
		else if (objType == DSTemplatible.CHARTCOORDINATEPAPER)
		{
			render = (JRObjectRender)ViewerRecycler.getObject(chartCoordinatepaperClass != null
									  ? chartCoordinatepaperClass : (chartCoordinatepaperClass =
											  classForName("jet.thinviewer.JReportChartCoordinatepaper")));
		}
		else if (objType == DSTemplatible.CHARTLEGEND)
		{
			render = (JRObjectRender)ViewerRecycler.getObject(chartLegendClass != null
									  ? chartLegendClass : (chartLegendClass =
											  classForName("jet.thinviewer.JReportChartLegend")));
		}
		else if (objType == DSTemplatible.CHARTLABEL)
		{
			render = (JRObjectRender)ViewerRecycler.getObject(chartLabelClass != null
									  ? chartLabelClass : (chartLabelClass =
											  classForName("jet.thinviewer.JReportChartLabel")));
		}
		else if (objType == DSTemplatible.MEDIAFIELD)
		{
			render = (JRObjectRender)ViewerRecycler.getObject(mediaFieldClass != null
									  ? mediaFieldClass : (mediaFieldClass =
											  classForName("jet.thinviewer.JReportMediaField")));
		}
		else if (objType == DSTemplatible.PICTURE)
		{
			render = (JRObjectRender)ViewerRecycler.getObject(pictureClass != null
									  ? pictureClass : (pictureClass =
											  classForName("jet.thinviewer.JReportPicture")));
		}
		else if ((objType & 0x200)
				 == 512)
		{
			// Any type with bit 0x200 set that matched no earlier test gets a section render;
			// addChildWithoutNotify uses the same bit test to treat the object as a DSSection.
			render = (JRObjectRender)ViewerRecycler.getObject(sectionClass != null
									  ? sectionClass : (sectionClass =
											  classForName("jet.thinviewer.JReportSection")));
		}
		else if (objType == DSTemplatible.CONTAINER)
		{
			render = (JRObjectRender)ViewerRecycler.getObject(containerClass != null
									  ? containerClass : (containerClass =
											  classForName("jet.thinviewer.JReportContainer")));
		}
		else if( objType == DSTemplatible.REFERENCE )
		{
			// A reference is rendered by the object it points to, recursively, so both the render
			// type and the Invisible check come from that target.
			DSReference dsref = (DSReference)object;
			JRObjectResult realRef = dsref.getRefData();
			render = createViewObject( realRef );
		}
		else if( ( objType & 0x1000 ) != 0 )
		{
			// user defined object: the render class is named by the object
			try
			{
				// The class named by the UDORenderName property is created with its no-argument
				// constructor each time, not taken from ViewerRecycler. If the property is
				// missing, the name is not a class, or creation fails, the stack trace is printed
				// and null is returned.
				Propertiable p = object.getPropertyByName( "UDORenderName" );
				String s = (String)p.getObject();
				Class c = Class.forName(s);
				render = (JRObjectRender)c.newInstance();
			}
			catch( Exception ex )
			{
				ex.printStackTrace();
			}
		}
		return render;
	}

  /**
   * run() replaces this value with mainComm's resolution whenever it reloads the data stream, so
   * it lasts only while the same stream stays loaded.
   */
  public void setResolution( int res )
  {
	this.res = res;
  }

  /**
   * The components are built before viewerClient is attached and laid out, so layout runs once
   * over the full page.
   */
  protected void addChild()
  {
	addChildWithoutNotify();
	addChildNotify();
  }

  /**
   * Snapshot for undo and redo: the global page number, then the scroll position from
   * sizeChangedListener. With no listener both scroll entries stay 0.
   */
  private int[] createInfo()
  {
	int[] infoArray = new int[3];
	infoArray[0] = getCurrentPageNumber();
	
	if(sizeChangedListener!=null)
	{
		int[] s=sizeChangedListener.getScrollPosition();
		infoArray[1] = s[0];
		infoArray[2] = s[1];
	}

	return infoArray;
  }

  public int getStatus ()
  {
	return status;
  }

  /**
   * Sums the page counts of the parts visited before curComm, in the same tree order gotoPage
   * uses, so the two map page numbers consistently. With parts of 5, 3 and 4 pages and curComm
   * second, this returns 5; when curComm is not found, it returns the total of all parts.
   */
  private int getPageNumBeforeCurComm() 				//used to getCurrentPageNumber
  {
	int n = 0;
	TreeIterater iter = new TreeIterater(new CommNode(mainComm), false);
	CommNode c = null;

	while ((c = (CommNode) iter.next()) != null)
	{
	  Communicator comm = c.getComm();
	  if (comm == curComm)
	  {
		return n;
	  }
	  else
	  {
		n += comm.getPageNum();
	  }
	}
	return n;
  }

  /**
   * Stops loading, releases the data stream's memory and drops it, so the next run() reloads it
   * from curComm. The components in viewerClient are removed without being recycled, and the
   * drill-down handler is forgotten.
   */
  public void clearMem()
  {
	if (thread != null)
	{
	  killThread();
	}
	if (dataStream != null)
	{
	  dataStream.clearMem();
	  dataStream = null;
	}
	curPageNumber = 1;

	viewerClient.removeAll();
	drillDownImplement = null;
  }

  protected void addChildNotify()
  {
    add(viewerClient);
	
	String toolkit = null;
	// For a PJFCommunicator the property is not read, so toolkit stays null and the tree is always
	// validated.
	if (!(mainComm instanceof PJFCommunicator))
	{
		toolkit = System.getProperty("awt.toolkit");
	}

	// validateTree is skipped only when the awt.toolkit property names this toolkit class;
	// otherwise it runs under the tree lock, as AWT requires.
	if (toolkit == null || !toolkit.equals("com.eteks.awt.PJAToolkit"))
	{
		synchronized (getTreeLock()) { validateTree(); }
	}

	// A stopped or failed load keeps its status; only a load that ran to the end without errors
	// becomes STATUS_OK.
	if (!bStop && status != STATUS_ERROR)
	{
		status = STATUS_OK;
	}
	JDebug.OUTMSG("Trace info", getClass().getName(), "After add child for page "+curPageNumber, JDebug.DBG_INFO);
  }

  /**
   * Restores the cursor only when it differs from the saved one; if the linked component already
   * shows oldCursor, linkCom and oldCursor are both kept.
   */
  public void removeLink()
  {
	if (oldCursor != null && !oldCursor.equals(linkCom.getCursor()))
	{
	  linkCom.setCursor(oldCursor);
	  oldCursor = null;
	  linkCom = null;
	}
  }

  /**
   * A field whose link Communicator index is not -1 counts as linked only when that Communicator
   * exists and returns a page of 0 or more for the link condition. Any other field counts as
   * linked when curComm gives link info for its condition, and a null curComm means no link in
   * both cases.
   */
  public boolean hasLink(DSField field)
  {
	int commIndex = field.getLinkComm();
	if (commIndex != -1)
	{
	  if (curComm != null)
	  {
		Communicator comm = curComm.getLinkedComm(commIndex);
		if (comm != null)
		{
		  if (comm.getLinkedPage(field.getLinkCondition()) < 0)
		  {
			return false;
		  }
		  else
		  {
			return true;
		  }
		}
		else
		{
			return false;
		}
	  }
	  else
	  {
		return false;
	  }
	}

	String info = curComm == null ? null : curComm.getLinkedInfo(field.getLinkCondition());
	if (info == null)
	{
	  return false;
	}

	return true;
  }

  /**
   * Passes the clicked record to every registered listener in order; with none registered it does
   * nothing.
   */
  public void clickOnField(Record column)
  {
  	  int k;
	   if (clickActionListeners != null)
	   {
		   for(k=0;k<clickActionListeners.size();k++)
		   {
		     ((ClickActionListener)clickActionListeners.elementAt(k)).clickOnField(column);
		     
		    }   
		    
		    return;	     
	    }

  }

  public Communicator getMainCommunicator()
  {
	return mainComm;
  }

  /**
   * Sets the part and local page that the next run() loads. isChangeCommunicator tells run() to
   * redo resolution and sizing, which depend on the part; staying within the same part skips that
   * step, and dataStream is taken from curComm either way.
   */
  private void convertCommunicator(int commNum, Communicator comm)
  {
	// The undo entry is taken before curComm and curPageNumber change, so it records the page
	// being left.
	if(doSaveUndoRedoInfo)
		saveUndoInfo();

	if (curComm != comm)
	{
		curComm = comm;
		isChangeCommunicator = true;
	}
	else
	{
		isChangeCommunicator = false;
	}
	dataStream    = (DataStream)curComm.getDataStream(0);
	curPageNumber = commNum;
  }

  public String firstPage()
  {
  	return gotoPage(1);
  }

  public String nextPage()
  {
  	// The next global page is requested without clamping; past the last page gotoPage returns the
  	// no-more-page message and the view stays as it is.
  	int pageNo = getCurrentPageNumber();
  	return gotoPage(pageNo + 1);
  }
  
  public void setShowPageNumberImplement(JetRptShowPageLabel showPageNumberImplement)
  {
  	this.showPageNumberImplement = showPageNumberImplement;
  }
  public String lastPage()
  {
  	// getTotalPageNumber treats a total of 0 as 1, so this always targets a page of at least 1.
  	return gotoPage(getTotalPageNumber());
  }

  public Communicator getCommunicator()
  {
	return curComm;
  }

  /**
   * Rethrows a missing class as NoClassDefFoundError, an unchecked Error that passes through
   * createViewObject's callers; only the static initializer below catches it.
   */
  private static Class classForName(String name)
  {
	try
	{
		return Class.forName( name );
	}
	catch (ClassNotFoundException cnfex)
	{
		NoClassDefFoundError ncdfError = new NoClassDefFoundError(cnfex.getMessage());
		throw ncdfError;
	}
  }

  /**
   * Copies the selected field texts as tab-separated rows. findSelection keeps selection ordered
   * top to bottom, then left to right. A field joins the current row while its top is above the
   * bottom of the row's first field, each row is kept sorted by x, and rows are joined with tabs
   * and end with a newline.
   */
  public void copySelection()
  {
    Vector vt = selection;

    int n = vt == null ? 0 : vt.size();
    if (n > 0)
    {
      Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
      String text = "";
      Rectangle r2 = null;
      JReportField field;
      Vector vt2 = new Vector();
      for (int i = 0; i < n; i++)
      {
        field = (JReportField) vt.elementAt(i);
        Rectangle r = field.mapBoundsToBoard();
        if (r2 == null)
        {
          r2 = r;
          vt2.addElement(field);
        }
        else if (r.y < r2.y + r2.height)
        {
          // Binary search for the first field in the row whose x is not less than this one, so
          // equal x values go before existing ones and the row stays sorted by x.
          int idx = 0;
          int lo = 0;
          int hi = vt2.size();
          while (lo != hi)
          {
            idx = (lo + hi) / 2;
            TransparentPeer fld2 = (TransparentPeer) vt2.elementAt(idx);
            Rectangle r1 = fld2.mapBoundsToBoard();
            if (r.x > r1.x)
            {
              lo = ++idx;
            }
            else
            {
              hi = idx;
            }
          }

          vt2.insertElementAt(field, idx);
        }
        // A row is written out when this field starts below it or this is the last field. The
        // field then starts the next row or, when it is the last field and lies below the row just
        // written, is written alone on its own line.
        if (r.y >= r2.y + r2.height || i == n - 1)
        {
          for (int j = 0; j < vt2.size(); j++)
          {
            JReportField fld = (JReportField) vt2.elementAt(j);
            text += (j == 0 ? "" : "\t") + fld.text;
          }
          text += "\n";
          // Example: A at y 0 with height 10 and x 0, B at y 2 and x 50, C at y 20. A starts the
          // row, B is inserted after A, and C, being last and below, writes out A and B joined by
          // a tab and is then appended alone, giving two lines.
          if (i == 0 || i != n - 1 || r.y < r2.y + r2.height)
          {
            vt2.removeAllElements();
            r2 = r;
            vt2.addElement(field);
          }
          else
          {
            text += field.text+"\n";
          }
        }
      }
			clipboard.setContents(new StringSelection(text),null);
    }
  }

  /**
   * Converts both drag points to board coordinates, collects the JReportField leaves intersecting
   * the drag rectangle into selection, and returns the union of their bounds mapped back to
   * component coordinates. p1 and p2 are reused to build that union; with no field selected, the
   * result runs from the mapped start point to the mapped current point.
   */
  private Rectangle setSelection(Point p1, Point p2)
  {
    p1 = mapToBoard(p1.x, p1.y);
    p2 = mapToBoard(p2.x, p2.y);
    Rectangle r = new Rectangle(Math.min(p1.x, p2.x), Math.min(p1.y, p2.y),
                                Math.abs(p1.x - p2.x), Math.abs(p1.y - p2.y));

    // Only top-level children that are TContainers are searched; a leaf field placed directly in
    // viewerClient is not collected.
    for (int i = 0; i < viewerClient.getComponentCount(); i++)
    {
      TransparentPeer c = (TransparentPeer) viewerClient.getComponent(i);
      Rectangle r1 = c.mapBoundsToBoard();
      if (r1.intersects(r) && c instanceof TContainer)
      {
        findSelection(r, (TContainer) c, selection);
      }
    }

    for (int i = 0; i < selection.size(); i++)
    {
      TransparentPeer fld = (TransparentPeer) selection.elementAt(i);
      Rectangle r2 = fld.mapBoundsToBoard();
      if (i == 0)
      {
        p1.x = r2.x;
        p1.y = r2.y;
        p2.x = r2.x + r2.width;
        p2.y = r2.y + r2.height;
      }
      else
      {
        p1.x = Math.min(r2.x, p1.x);
        p1.y = Math.min(r2.y, p1.y);
        p2.x = Math.max(r2.x + r2.width, p2.x);
        p2.y = Math.max(r2.y + r2.height, p2.y);
      }
    }

    r.x = p1.x;
    r.y = p1.y;
    r.width = p2.x - p1.x;
    r.height = p2.y - p1.y;
    mapToComp(r);

    return r;
  }

  /**
   * get total page number.
   * @return The total number of pages.
   */
  public int getTotalPageNumber()
  {
    // A total of 0 is reported as 1, so toPage's clamp and lastPage still target page 1.
    int num = mainComm.getPhysicalTotalPageNum();
	if(num==0)
		return 1;
	else
    	return num;
  }

  /**
   * Descends through nested TContainers that intersect the rectangle and inserts each intersecting
   * JReportField into vt by binary search on y and then x. This keeps vt sorted top to bottom and
   * then left to right, which copySelection relies on; components that are not TransparentPeer are
   * skipped.
   */
  private void findSelection(Rectangle r, TContainer p, Vector vt)
  {
    for (int i = 0; i < p.getComponentCount(); i++)
    {
      if (!(p.getComponent(i) instanceof TransparentPeer))
      {
        continue;
      }

      TransparentPeer fld = (TransparentPeer) p.getComponent(i);
      Rectangle r1 = fld.mapBoundsToBoard();

      if (r1.intersects(r))
      {
        if (fld instanceof TContainer)
        {
          findSelection(r, (TContainer) fld, vt);
        }
        else if (fld instanceof JReportField)
        {
          int lo = 0;
          int hi = vt.size();
          int idx = 0;
          while (lo != hi)
          {
            idx = (lo + hi) / 2;
            TransparentPeer fld2 = (TransparentPeer) vt.elementAt(idx);
            Rectangle r2 = fld2.mapBoundsToBoard();
            // A field with both y and x equal to an existing entry is inserted before it.
            if (r1.y > r2.y || (r1.y == r2.y && r1.x > r2.x))
            {
              lo = ++idx;
            }
            else
            {
              hi = idx;
            }
          }

          vt.insertElementAt(fld, idx);
        }
      }
    }
  }

  /**
   * Loads and shows the page set by curComm and curPageNumber, on the loader thread or inline from
   * runThread. The stream, resolution and sizes are recomputed only when no stream is loaded or
   * the part changed, since they belong to the part and not to a single page.
   */
  public void run()
  {
	if ( dataStream == null || isChangeCommunicator )
	{
		// Resolution always comes from mainComm and is pushed to curComm, so every part is laid
		// out at the root's resolution.
		res = mainComm.getResolution();
		curComm.setResolution( res );
		dataStream = (DataStream)curComm.getDataStream(0);

		Insets insets = getInsets();

		// The printable area is in report units; each value is converted to pixels at res and
		// offset by the insets, and viewerClient is placed there so child coordinates start at the
		// printable origin.
		Rectangle viewArea = dataStream.getPrintableArea();
		viewArea.x      = Unit.convertUnitToPixel( viewArea.x, res ) + insets.left;
		viewArea.y      = Unit.convertUnitToPixel( viewArea.y, res ) + insets.top;
		viewArea.width  = Unit.convertUnitToPixel( viewArea.width, res );
		viewArea.height = Unit.convertUnitToPixel( viewArea.height, res );
		viewerClient.setBounds(viewArea);

                // The viewer itself is sized to the whole page area; the converted x and y of that
                // area are not applied.
                Rectangle size = dataStream.getPageArea();
				size.x      = Unit.convertUnitToPixel( size.x, res ) + insets.left;
				size.y      = Unit.convertUnitToPixel( size.y, res ) + insets.top;
				size.width  = Unit.convertUnitToPixel( size.width, res );
				size.height = Unit.convertUnitToPixel( size.height, res );
				setSize(size.width,size.height);
	}
	
	addChild();
		
	// The scroll host is told about a size change only when the part changed, because only then
	// was the size recomputed above.
	if(isChangeCommunicator && sizeChangedListener != null)
		sizeChangedListener.changeContentsSize();

	// curPageNumber is -1 after a failed page read, and then no repaint is requested.
	if(curPageNumber != -1){
		repaint();
	}
  }

  /**
   * Set by convertCommunicator when curComm changes; run() reads it to decide whether to redo the
   * stream, resolution and sizing.
   */
  protected boolean isChangeCommunicator = false;
  protected String   groupby = "";
  /**
   * Resolution passed to Unit.convertUnitToPixel for page, section and shape coordinates; set from
   * mainComm in run().
   */
  protected int    res;

  /** Adds a drill-down card for a value selected in a chart. */
  public void drilldownInChart( String pageby, String value, DSSection sect )
  {
  	// Does nothing when no drill-down handler is set or the Communicator returns no page.
  	if (drillDownImplement != null)
  	{
		int commNum = sect.getDataStream().getSubIndex();
		int recno = sect.getRecordIndex();
		int temp = sect.getTemplateIndex();
		int objtype = sect.getObjectType();

  		DSPage page = curComm.getDrillDownPage( commNum, curPageNumber, recno, (short) temp, objtype, pageby, value );
		if( page == null )
			return;

		// The card title is the Group property of the page's first object when that is a group
		// header, else of its last object when that is a group footer; otherwise it stays empty.
		String title = "";
  		JRObjectResult h = page.getObject(0);
		if( h.getObjectType() == DSTemplatible.GROUP_HEADER_PANEL )
		{
			title = (String)h.getPropertyByName( "Group" ).getObject();
		}
		else
		{
			JRObjectResult fot = page.getObject(page.size()-1);
			if( fot.getObjectType() == DSTemplatible.GROUP_FOOTER_PANEL )
			{
				title = (String)fot.getPropertyByName( "Group" ).getObject();
			}
		}

  		drillDownImplement.addDrillDownCard(page, title, value, dataStream);
  	}
  }
  
  /** Executes the chart command through IEExecuter. */
  public void drilldownInChart( String chartname, DSSection sect )
  { 
  	IEExecuter exec = new IEExecuter();
  	exec.execute( null, null, chartname );
  }

  /**
   * Marks the load as running before it starts, so addChildNotify can raise it to STATUS_OK.
   * gotoPage() and reload() call killThread first, since the thread field holds only the newest
   * loader and killThread joins only that one.
   */
  public synchronized void runThread()
  {
	status = STATUS_RUNNING;
	if (bUsingThread)
	{
	  thread = new Thread(this);
	  thread.start();
	}else{run();}
    
  }

  public void setUsingThread(boolean bUsingThread)
  {
	this.bUsingThread = bUsingThread;
  }

  /**
   * True from a left-button press until clearSelection; drag events build a selection only while
   * it is set.
   */
  boolean isSelecting = false;
  /**
   * Box last drawn by paintSel in XOR mode, in viewer coordinates; it must match what is on screen
   * so the next XOR draw erases it.
   */
  Rectangle selArea = null;
  /**
   * Viewer-coordinate point where the left button was pressed; the start corner of the drag
   * rectangle.
   */
  Point sp = null;
  /**
   * JReportField components under the drag, sorted top to bottom and then left to right by
   * findSelection.
   */
  Vector selection = null;
  private Cursor oldCursor;
  private Component linkCom;
  /**
   * Each entry is an int[3] from createInfo: global page, horizontal scroll and vertical scroll.
   * Any new navigation clears the redo stack.
   */
  private Stack undoStack = new Stack();
  private Stack redoStack = new Stack();
  /**
   * Cleared by undo and redo around their gotoPage call, so that jump neither pushes a new undo
   * entry nor resets the scroll to the top.
   */
  protected boolean doSaveUndoRedoInfo=true;

	// lazily loaded render classes.
  private static Class barcodeClass,
  	fieldClass,
  	tableClass,
  	columnClass,
  	gtBoxClass,
  	lineClass,
  	roundBoxShapeClass,
  	arcShapeClass,
  	ovalShapeClass,
  	crossTabClass,
  	subReportClass,
  	textObjectClass,
  	chartPlatformClass,
  	chartCoordinatepaperClass,
  	chartLegendClass,
  	chartLabelClass,
  	mediaFieldClass,
  	pictureClass,
  	sectionClass,
  	containerClass,
  	chartDataToolClass;

	/** Loads ChartDataTool when this class is initialized. */
	static {
		// Any Throwable, including the NoClassDefFoundError from classForName, is caught and
		// ignored, so class initialization does not fail here and TEMP_CLASS stays null.
		try {
			TEMP_CLASS = (chartDataToolClass != null)
				? chartDataToolClass : (chartDataToolClass = classForName("jet.datastream.ChartDataTool"));
		}
		catch (Throwable tmpDebug)
		{
		}
	}

  public void setUndoRedoListener(UndoRedoListener listener)
  {
  	undoRedoListener = listener;
  }

  /**
   * Pushes the position being left and empties the redo stack, since a new navigation starts a new
   * history branch; the listener then receives both stack sizes.
   */
  private void saveUndoInfo()
  {
	undoStack.push(createInfo());

	if (redoStack != null)
		redoStack.removeAllElements();

	if (undoRedoListener != null)
		undoRedoListener.afterDoAction(undoStack.size(), redoStack.size());
  }

  public int getCurrentPageNumber()
  {
	// Global page number: the pages in parts before curComm plus the local page. With parts of 5,
	// 3 and 4 pages and local page 2 in the second part, this gives 7.
	int n = getPageNumBeforeCurComm();
	n += curPageNumber;
	return n;
  }

  

  /**
   * Pops the last position, pushes the current one onto the redo stack and reloads the saved
   * global page with undo recording switched off. The scroll host then gets scrolls with the
   * negated saved offsets and setScrollPosition with the saved ones.
   */
  public void undo()
  {
	if (!undoStack.empty())
	{
		int[] array = (int[]) undoStack.pop();

		if (array != null)
		{
			redoStack.push(createInfo());
			// With doSaveUndoRedoInfo false, convertCommunicator pushes nothing and gotoPage()
			// leaves the scroll alone, so the restore below is not overwritten.
			doSaveUndoRedoInfo=false;
			gotoPage(array[0]);
			doSaveUndoRedoInfo=true;
			
			if(sizeChangedListener!=null)
			{
				sizeChangedListener.scrolls(-array[1],-array[2]);
				sizeChangedListener.setScrollPosition(array[1],array[2]);
			}

			if (undoRedoListener != null)
				undoRedoListener.afterDoAction(undoStack.size(), redoStack.size());
		}
	}
  }
  
  /**
   * Mirror of undo: the current position moves to the undo stack, and the popped one is loaded and
   * scrolled to in the same way.
   */
  public void redo()
  {
	if (!redoStack.empty())
	{
		int[] array = (int[]) redoStack.pop();

		if (array != null)
		{
			undoStack.push(createInfo());
			doSaveUndoRedoInfo=false;
			gotoPage(array[0]);
			doSaveUndoRedoInfo=true;
			
			if(sizeChangedListener!=null)
			{
				sizeChangedListener.scrolls(-array[1],-array[2]);
				sizeChangedListener.setScrollPosition(array[1],array[2]);
			}

			if (undoRedoListener != null)
				undoRedoListener.afterDoAction(undoStack.size(), redoStack.size());
		}
	}
  }

  /**
   * Writes each entry of a stack to standard error, bottom entry first; it works on a clone, so
   * the stack itself is not changed.
   */
  private void dumpStack(Stack stack)
  {
	Vector v = (Stack)stack.clone();

	System.err.println("--------------size:" + v.size() );

	for (int i = 0; i < v.size(); i++)
	{
		dumpUndoRedoInfo( (int[]) v.elementAt(i) );
	}

  }

  private void dumpUndoRedoInfo( int[] array )
  {
	System.err.println("------------dump info");

	for (int i = 0; i < array.length; i++)
	{
		System.err.print("------------" + array[i]);
	}

	System.err.println("");
  }

  public void showMargin(boolean b)
  {
	// Repaints only when the flag actually changes.
	if (showMargin != b)
	{
	  showMargin = b;
	  repaint();
	}
  }

  public boolean isShowingMargin()
  {
	return showMargin;
  }

  /**
   * Starts the first load: resets the local page to 1, sizes the viewer to w by h and runs the
   * loader, which resizes it from the page area when no stream is loaded yet.
   */
  public void firstViewReport(int x, int y, int w, int h)
  {
	curPageNumber = 1;
	setSize(w,h);
	runThread();
  }

  /**
   * Reload current report.
   */
  public void reload()
  {
	// Rebuilds the current page in the same stop, clear, run order as gotoPage(), without touching
	// the undo history or the scroll position.
	killThread();
	clear();
	runThread();
  }

  /**
   * XOR drawing makes this call its own inverse: painting the same selArea twice restores the
   * pixels beneath. Nothing is drawn for a null or empty area.
   */
  private void paintSel(Graphics g)
  {
    if (selArea == null || selArea.isEmpty())
      return;
    g.setXORMode(Color.darkGray);
    g.setColor(Color.black);
    g.fillRect(selArea.x, selArea.y, selArea.width, selArea.height);
    g.setPaintMode();
  }

  /**
   * Display the previous page of current report
   */
  public String prevPage()
  {
  	int pageno = getCurrentPageNumber();
  	// Page 0 is rejected by gotoPage with the no-more-page message, so on the first page nothing
  	// changes.
  	return gotoPage(pageno - 1);
  }

  public boolean reportEnd()
  {
	return  mainComm.isEngineFinished();
  }

  /**
   * Reads the current page and turns its objects into render components in viewerClient, in page
   * order, stopping early once bStop is set. Each section is inserted at index 0, while shapes and
   * tables are appended. vt gets one entry per invisible or successfully built section, either
   * null or the section, and shapes find their attach sections in it by index.
   */
  protected void addChildWithoutNotify()
  {
    // Report fonts are initialised from curComm unless user fonts are registered; a failure there
    // is ignored and loading continues.
    if(!FontSets.hasUserFonts())
    {
      try
      {
        curComm.initFonts();
      }
      catch(Exception ex)
      {
      }
    }

	DSPage page = null;
	try
	{
		// A missing or unreadable page sets curPageNumber to -1 and STATUS_ERROR, which stops
		// run() from repainting and addChildNotify from reporting STATUS_OK.
		page = dataStream.getPage(curPageNumber);
		if (page == null)
		{
			JDebug.WARNING(("Get this report page error: " + curPageNumber));
			curPageNumber = -1;
			status = STATUS_ERROR;
			return;
		}
	}
	catch (IOException ioEx)
	{
		JDebug.WARNING("Get this report page error: " + curPageNumber);
		curPageNumber = -1;
		status = STATUS_ERROR;
		return;
	}

	// topheight and bottomheight bound shapes that have no attach section. Starting at 0 and at
	// the client height minus one, they move to the bottom of the lowest non-underlay page header
	// and the top of the highest page footer, so only headers and footers read before a shape
	// affect it.
	int topheight = 0;
	int bottomheight = viewerClient.getSize().height - 1;
	Vector vt = new Vector();
	JReportSection section = null;
	int totalobj = page.size();
	JDebug.OUTMSG("Trace info", getClass().getName(), "Number of all GUI object in this page:"+curPageNumber+", "+totalobj, JDebug.DBG_INFO);

	for (int i = 0; !bStop && i < totalobj; i++)
	{
			JRObjectResult object = page.getObject(i);
			int type = object.getObjectType();

			if ((type & 0x200) == 512)
			{
				DSSection ds = (DSSection) object;

				if( ((Boolean)ds.getPropertyByName( "Invisible" ).getObject()).booleanValue() == true )
				{
					vt.addElement( null );       // keep indexes aligned with the page objects
					continue;
				}

				Rectangle temp = ds.getBounds();

				// Example: headers at y 0 with height 40 and at y 30 with height 20 give topheight
				// max(40, 50) = 50.
				if (!((Boolean)ds.getPropertyByName( "Underlay" ).getObject()).booleanValue() && type == DSTemplatible.PAGE_HEADER_PANEL)
					topheight = Math.max( topheight, temp.y + temp.height );

				if( type == DSTemplatible.PAGE_FOOTER_PANEL )
					bottomheight = Math.min( bottomheight, temp.y );

				// A section that cannot be built sets STATUS_ERROR and adds no vt entry, and the
				// loop goes on to the next object.
				try
				{
					section = (JReportSection)createViewObject(ds);
					section.setProperty(ds);
					section.setBounds( temp );
					section.createChildren( ds );
					vt.addElement(ds);
					viewerClient.add(section, 0);
				}
				catch (Exception ex)
				{
					JDebug.WARNING(ex);
					status = STATUS_ERROR;
					continue;
				}
			}
			else if ((type == DSTemplatible.ROUNDBOXSHAPE ||
					  type == DSTemplatible.ARCSHAPE ||
					  type == DSTemplatible.BOX ||
					  type == DSTemplatible.LINE ||
					  type == DSTemplatible.OVALSHAPE))
			{
				try
				{
					// A shape whose Invisible property is missing or unreadable is still shown.
					if( ((Boolean)object.getPropertyByName( "Invisible" ).getObject()).booleanValue() == true )
						continue;
				}
				catch( Exception e )
				{
				}
				DSShape shapeItem = (DSShape) object;

				PropertySetable prop = shapeItem.getTemplate();

				int top = 0;
				int bottom = 0;
				int edgeLeft = 0;
				int edgeRight = 0;
				int topIndex = shapeItem.getTopAttachIndex();
				int bottomIndex = shapeItem.getBottomAttachIndex();

				boolean okToPut = true;

				// Attach index -1 ties the edge to the page body: the top to topheight and the
				// bottom to bottomheight, with no horizontal section offset.
				if (topIndex == -1)
				{
					top = topheight;
				}
				else
				{
					// Any other index selects an entry of vt; a null entry from an invisible
					// section fails the DSContainer test, and the shape is dropped.
					Object containItem = vt.elementAt(topIndex);
					if (containItem instanceof DSContainer)
					{
						DSContainer container = (DSContainer) containItem;
						Rectangle r = container.getBounds();
						edgeLeft = r.x;
						int topy = ( (Integer) (prop.getPropertyByName("TopAttachPosY").getObject())).intValue();
						topy -= container.getStartYPos();
						// The attach Y is made relative to the section's start, converted to
						// pixels, capped at the section's last pixel row and offset by its top. A
						// section at y 100 with height 50 and an offset converting to 70 pixels
						// gives min(70, 49) + 100 = 149.
						top = Math.min((Unit.convertUnitToPixel(topy, res)), r.height - 1) + r.y;
					}
					else
					{
						okToPut = false;
					}
				}
				if (bottomIndex == -1)
				{
					bottom = bottomheight;
				}
				else
				{
					Object containItem = vt.elementAt(bottomIndex);
					if (containItem instanceof DSContainer)
					{
						DSContainer container = (DSContainer) containItem;
						Rectangle r = container.getBounds();
						edgeRight = r.x;
						int bottomPos = ( (Integer) (prop.getPropertyByName("BottomAttachPosY").getObject())).intValue();
						int bottomy = bottomPos - container.getStartYPos();
						bottom = Math.min((Unit.convertUnitToPixel(bottomy, res)), r.height - 1) + r.y;
						// A bottom attached at position 0 of its section is moved up one pixel,
						// unless it already equals the top.
						if( bottomPos == 0 && top != bottom )
							--bottom;
					}
					else
					{
						okToPut = false;
					}
				}

				if (okToPut)
				{
					JRObjectRender gtitem = createViewObject(object);
					if (gtitem != null)
					{
						gtitem.setProperty(shapeItem);

						// The horizontal ends are the attach X positions converted to pixels, plus
						// the left edge of the top and bottom attach sections. Boxes get inclusive
						// bounds, so width and height each add one; lines get their two end
						// points, and other shape renders are added without bounds set here.
						int bdleft = edgeLeft + Unit.convertUnitToPixel(((Integer) (prop.getPropertyByName("TopAttachPosX").getObject())).intValue(), res);
						int bdright = edgeRight + Unit.convertUnitToPixel(((Integer) (prop.getPropertyByName("BottomAttachPosX").getObject())).intValue(), res);

						if( gtitem instanceof JReportGTBox )
						{
							((Component)gtitem).setBounds(bdleft, top, bdright-bdleft+1, bottom-top+1);
						}
						else if( gtitem instanceof JReportLine )
						{
							((JReportLine)gtitem).setCoordinates(bdleft, top, bdright, bottom);
						}

						viewerClient.add((Component)gtitem);
					}
				}
			}
			else if (type == DSTemplatible.TABLE)
			{
				// Tables are rebuilt from their DSColumn children; removeAll drops any columns
				// already in the table before the new ones are added.
				DSTable table = (DSTable) object;
				JReportTable jrTable = (JReportTable)createViewObject(table);
				if (jrTable == null)
					continue;
				jrTable.setProperty(table);
				jrTable.setBounds(table.getBounds());
				jrTable.removeAll();
				Vector children = table.getChildren();

				for (int si = 0; si < children.size(); si++)
				{
					DSColumn column = (DSColumn) children.elementAt(si);
					JReportColumn jrColumn = (JReportColumn)createViewObject(column);
					if (jrColumn == null)
						continue;
					jrColumn.setProperty(column);
					jrColumn.setBounds(column.getBounds());
					jrTable.add(jrColumn);
				}

				viewerClient.add(jrTable);
			}
	}
  }

  /**
   * Empties the view: the XOR selection is erased while its fields are still shown, viewerClient
   * is detached, its components are recycled and then removed. When tpb is set, its lockUpdate and
   * unlockUpdate bracket these changes.
   */
  private void clear()
  {
	if (tpb != null)
		tpb.lockUpdate();

	if (isSelecting)
		clearSelection();

	remove(viewerClient);
	freeViewerObject();
	viewerClient.removeAll();

	if (tpb != null)
		tpb.unlockUpdate();

	repaint();
  }

  /**
   * A press ends any old selection and, for the left button, starts a new one at the press point;
   * focus is requested so that Ctrl+C reaches processKeyEvent. A release over a linked component
   * jumps to its linked page when the link names another Communicator and the page is above 0.
   */
  protected void processMouseEvent(MouseEvent evt)
  {
    int id = evt.getID();
    if(id == MouseEvent.MOUSE_PRESSED)
    {
      if (isSelecting)
      {
        clearSelection();
      }
      boolean flag = (evt.getModifiers()& MouseEvent.BUTTON1_MASK) > 0;

      if(flag)
      {
        sp = evt.getPoint();
        isSelecting = true;
      }

      requestFocus();
    }
    else if(id == MouseEvent.MOUSE_RELEASED)
    {

		if (linkCom != null)
		{

			JRObjectLinkRender linkObj=(JRObjectLinkRender)linkCom;

			JRObjectResult obj =(JRObjectResult)linkObj.getProperties();
			int linkComm;

			linkComm=obj.getLinkComm();

			int page=-1;
			if (linkComm != -1)
				page = curComm.getLinkedComm(linkComm).getLinkedPage(obj.getLinkCondition());
			// The cursor is restored before the jump, while linkCom still refers to the component
			// under the pointer.
			removeLink();
			if(linkComm != -1)
			{
				if (page > 0)
				{
					convertCommunicator(page, curComm.getLinkedComm(linkComm));
					gotoPage();
				}
			}
                                }

      repaint();

    }

    super.processMouseEvent(evt);
  }




  /**
   * Paints the page in a fixed order so later layers sit over earlier ones: background fill and
   * optional margin marks first. Then, clipped to viewerClient, come one table, the erasing
   * interiors of sections and shapes, the shape outlines, the repeated banner text and the
   * selection box. Each component is painted here directly, through a Graphics created at its
   * bounds offset by viewerClient's location.
   */
  public void paint(Graphics g)
  {
  	int i, j, componentCount;
		Component comp;
		Graphics tg;

	JDebug.OUTMSG("Trace info", getClass().getName(), "before paint the page "+curPageNumber+",clipBounds:" + g.getClipBounds(), JDebug.DBG_INFO);
	
	Insets ins = getInsets();
	Rectangle r = getBounds();
    Rectangle bounds = g.getClipBounds();
    Rectangle viewerClientBounds = viewerClient.getBounds();

    // The first header info's background fills the area inside the insets; a part with no header
    // info raises the index error, which is ignored, so nothing is filled.
    try{
	    if(curComm.getHeaderInfo(0).background!=null)
		{
	      g.setColor(curComm.getHeaderInfo(0).background);
          g.fillRect(ins.left,ins.top,r.width-1-ins.left-ins.right,r.height-1-ins.top-ins.bottom);
	    }
    }catch(ArrayIndexOutOfBoundsException ex)
    {
    }

    //show margins
    if (showMargin)
    {
      // Horizontal marks are drawn unless the printable area both starts at the top inset and
      // fills the inner height: 4-pixel dashes every 8 pixels, just above and just below the area.
      boolean f = !(viewerClientBounds.y <= ins.top && viewerClientBounds.height >= r.height - ins.top - ins.bottom);
      g.setColor(Color.blue);
      if (f)
      {
        for (int x = ins.left; x < r.width-1-ins.left-ins.right; x += 8)
        {
          if (viewerClientBounds.y > ins.top)
          {
            g.drawLine(x, viewerClientBounds.y - 1, x + 4,viewerClientBounds.y - 1);
          }

          if (viewerClientBounds.height < r.height - ins.top - ins.bottom )
          {
           g.drawLine(x, viewerClientBounds.y + viewerClientBounds.height, x + 4,viewerClientBounds.y + viewerClientBounds.height);
          }
        }
      }

      // The same test and dashes are applied vertically, for the left and right edges of the area.
      f = !(viewerClientBounds.x <= ins.left && viewerClientBounds.width >= r.width - ins.left - ins.right);
      if (f)
      {
        for (int y = ins.top; y < r.height-1-ins.top-ins.bottom; y += 8)
        {
          if (viewerClientBounds.x > ins.left)
          {
            g.drawLine(viewerClientBounds.x - 1, y, viewerClientBounds.x - 1, y + 4);
          }
          if (viewerClientBounds.width < r.width - ins.left - ins.right)
          {
            g.drawLine(viewerClientBounds.x + viewerClientBounds.width, y, viewerClientBounds.x + viewerClientBounds.width, y + 4);
          }
        }
      }
    }

	// From here on, drawing is limited to the part of the original clip that lies inside
	// viewerClient; the original clip is put back at the end.
	Rectangle clip = bounds.intersection(viewerClientBounds);
	g.setClip(clip);
	JDebug.OUTMSG("Trace info", getClass().getName(), "after paint margin, clipBounds:" + g.getClipBounds(), JDebug.DBG_INFO);

    componentCount = viewerClient.getComponentCount();
	Vector vtgt = new Vector();     // all Geometry vectors
	Vector verase = new Vector();   // need eraser vectors
	Component tableComp = null;

	// Components are sorted from last to first. Because each table overwrites tableComp, the one
	// painted is the lowest-index visible table; JReportContainer components are queued as
	// erasers, and everything else as a shape.
	for (i = componentCount - 1; i >= 0; i--)
	{
      comp = viewerClient.getComponent(i);
      Rectangle subBounds = comp.getBounds();
      subBounds.x += viewerClientBounds.x;
      subBounds.y += viewerClientBounds.y;

      if (comp.isVisible() && clip != null && clip.intersects(subBounds))
      {
        if( comp instanceof JReportTable )
        {
			// The table's width is kept in botLineWidth and given to every section visited later,
			// in this paint or later ones, so section bottom lines match the table's width.
			botLineWidth = subBounds.width;
			tableComp = comp;
			// A component with an eraser first has the clipped part of its bounds filled with its
			// background colour.
			if( ((TransparentPeer)comp).hasEraser() )
		    {
				Rectangle tempClip = clip.intersection(subBounds);
				g.setColor(comp.getBackground());
				g.fillRect(tempClip.x, tempClip.y, tempClip.width, tempClip.height);
		    }
        }
        else if( comp instanceof JReportContainer )
        {
			if (botLineWidth != -1 && comp instanceof JReportSection)
				((JReportSection)comp).setLineWidth(botLineWidth);
			verase.addElement( comp );
			if( ((TransparentPeer)comp).hasEraser() )
		    {
				Rectangle tempClip = clip.intersection(subBounds);
				g.setColor(comp.getBackground());
				g.fillRect(tempClip.x, tempClip.y, tempClip.width, tempClip.height);
		    }
       }
       else
       {
			vtgt.addElement( comp );
       }
      }
    }

    // paint table first
	if( tableComp != null )
    {
		Rectangle bd = tableComp.getBounds();
		bd.x += viewerClientBounds.x;
		bd.y += viewerClientBounds.y;
	
		tg = g.create(bd.x, bd.y, bd.width, bd.height);
		try
		{
			tableComp.paint( tg );
		}
		finally
		{
	    	tg.dispose();
		}
    }

    // first paint those regions to be erased, the sections
	int cnt1 = vtgt.size();
	int cnt2 = verase.size();
	// One loop covers both queues: indexes below cnt1 are shapes, whose interiors are painted only
	// when they have an eraser, and the rest are containers painted whole in the order they were
	// queued.
	for( j = 0; j < cnt1+cnt2; j++ )
	{
		comp = null;
		if( j < cnt1 )
		{
			comp = (Component)vtgt.elementAt(j);
			if( ! ((TComponent)comp).hasEraser() )
				continue;
		}
		else
		{
			comp = (Component)verase.elementAt( j-cnt1 );
		}

		Rectangle bd = comp.getBounds();
		bd.x += viewerClientBounds.x;
		bd.y += viewerClientBounds.y;

		tg = g.create(bd.x, bd.y, bd.width, bd.height);
		try
		{
			if( j < cnt1 )
				( (FigurePeer)comp).paintInterior( tg );
			else
				comp.paint( tg );
		}
		finally
		{
	    	tg.dispose();
		}
	}
	JDebug.OUTMSG("Trace info", getClass().getName(), "after paint sections, clipBounds:" + g.getClipBounds(), JDebug.DBG_INFO);

	// paint geometry objects
	cnt1 = vtgt.size();
	// Shape outlines are drawn after every other component, so they appear over sections and
	// tables.
	for( j = 0; j < cnt1; j++ )
	{
		comp = ((TComponent)vtgt.elementAt(j));
		Rectangle bd = comp.getBounds();
		bd.x += viewerClientBounds.x;
		bd.y += viewerClientBounds.y;

		tg = g.create(bd.x, bd.y, bd.width, bd.height);
		try
		{
			((FigurePeer)comp).paintShape( tg );
		}
		finally
		{
	    	tg.dispose();
		}

	}
	JDebug.OUTMSG("Trace info", getClass().getName(), "after paint geometry objects, clipBounds:" + g.getClipBounds(), JDebug.DBG_INFO);
	// paint watermark for evaluation copies
    if (dataStream != null && dataStream.ie() == 1)
    { 
		// The text block starts 2 inches right of and 1 inch below the client origin and repeats
		// every 2 inches down and 3 inches right, at least once, until it passes the client's
		// bottom. Each of its three lines is centred on xx by subtracting half its measured width.
		int xx = viewerClientBounds.x + Unit.convertInchToPixel(2.0);
		int yy = viewerClientBounds.y + Unit.convertInchToPixel(1.0);

		do
		{
			g.setColor( Color.cyan );
			Font font = FontSets.getFont("*ArialNarrow", Font.PLAIN, 20);
			g.setFont(font);
			String str = new String("JReport Evaluation Copy");

			int w = Toolkit.getDefaultToolkit().getFontMetrics(font).stringWidth(str);
			Painter.drawText( g, str, xx - w / 2, yy );

			font = FontSets.getFont("*ArialNarrow", Font.PLAIN, 12 );
			str = new String("To purchase contact " + JResource.getLabel("Sale"));
			g.setFont(font);

			w = Toolkit.getDefaultToolkit().getFontMetrics(font).stringWidth(str);
			Painter.drawText( g, str, xx - w / 2, yy + 14 );

			font = FontSets.getFont("*ArialNarrow", Font.PLAIN, 12 );
			str = new String(JResource.getLabel("SalePhone") + " / " + JResource.getLabel("homeURL"));
			g.setFont(font);

			w = Toolkit.getDefaultToolkit().getFontMetrics(font).stringWidth(str);
			Painter.drawText( g, str, xx - w / 2, 28 + yy );

			yy += Unit.convertInchToPixel(2.0);
			xx += Unit.convertInchToPixel(3.0);
		}
		while (yy < viewerClientBounds.y + viewerClientBounds.height);
    }

    // The selection box is drawn within the same clip and in XOR mode, so the next paintSel over
    // the same area removes it.
    paintSel(g);
	  g.setClip(bounds);
	  JDebug.OUTMSG("Trace info", getClass().getName(), "paint end, clipBounds:"+g.getClipBounds(), JDebug.DBG_INFO);
  }

    /**
     * Finds a linked component under pt, descending through containers and converting the point
     * into each child's coordinates; the outermost linked component on that path is returned. A
     * link render counts when its properties are a JRObjectResult whose link page or link
     * Communicator is not -1, and null is returned when nothing under the point is linked.
     */
    public Component isLinkable(Container p, Point pt)
    {
    	Component comp = p.getComponentAt(pt);

    	if( comp instanceof JRObjectLinkRender )
    	{
      	PropertySetable prop = ((JRObjectLinkRender)comp).getProperties();
      	if (prop != null && prop instanceof JRObjectResult)
      	{
	        JRObjectResult result = (JRObjectResult) prop;
   	     	int page = result.getLinkPage();
      	  int comm = result.getLinkComm();
        	if(page != -1 || comm != -1)
          		return comp;
      	}
    	}

    	// getComponentAt returns p itself when no child holds the point, and the comp != p test
    	// stops the descent there.
    	if (comp!=null&&comp instanceof Container&&comp!=p)
    	{
    		Point p1=comp.getLocation();
    		p1.x=pt.x-p1.x;
    		p1.y=pt.y-p1.y;
    		return isLinkable((Container) comp,p1);
    	}

    	return null;
    }

  /**
   * The given Communicator becomes both the root and the current part; no page is loaded until
   * firstViewReport or a navigation call.
   */
  public JReportViewer( Communicator comm )
  {
  	curComm = comm;
  	mainComm = curComm;
    enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
  }

  /**
   * Bounds of the printable area in this viewer's coordinates, as placed by run().
   */
  public Rectangle getViewerArea()
  {
	return viewerClient.getBounds();
  }
  boolean hasDrillDown(String commandName)
  {
  	return true;
  }

  
}
