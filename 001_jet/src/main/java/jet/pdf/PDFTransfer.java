/*
 * Exports a report viewer's pages to a PDF file. publish waits for the report engine, sizes the
 * viewer to the page area at 72 pixels per inch, and opens a PDF graphics context. For each page
 * it moves to that page, adds its components, paints them into the context and disposes it, then
 * takes the next page's context from the print job. publishBackground wraps publish in a temporary
 * visible window unless the PJA toolkit is set, and doing starts it.
 */
package jet.pdf;

import com.ixridor.pj.exception.InvalidPdfObjectException;

import guitools.toolkit.DoingObject;
import guitools.toolkit.TContainer;
import guitools.toolkit.Unit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.PrintGraphics;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.IOException;
import java.util.Vector;

import jet.chart.graphBorderLayout;
import jet.datastream.Communicator;
import jet.datastream.DataStream;
import jet.thinviewer.JReportChartPlatform;
import jet.thinviewer.JReportViewer;

public class PDFTransfer extends JReportViewer implements DoingObject {
	String fileName;
	PdfExt pdf;
  Rectangle bounds;
  Graphics pg;
  boolean noMargin;
  boolean isTrans;
  int  isCompress;
  public static String EXP= ".pdf";
  
  
  public Component getContent(){
  	return this;
  }
  
  public void publishBackground() throws IOException,InvalidPdfObjectException {
  	Window d = null;
	  String kit = System.getProperty("awt.toolkit");
	  // The same toolkit test after publish disposes the window, so both checks must stay
	  // identical.
	  if(kit==null || !kit.equals("com.eteks.awt.PJAToolkit")){
	  	d = new Window(new Frame());
	  	d.add(this);
	  	d.setVisible(true);
	  }	
	  this.setFont(new Font("Default", Font.PLAIN, 12));
	  publish();
	  if(kit==null || !kit.equals("com.eteks.awt.PJAToolkit")){
	  	d.dispose();
	  }	
  }

  public PDFTransfer(String fileName, Communicator mainComm){
    // Defaults keep the margins, give no compression value (-1) and produce an opaque page.
    this(fileName, mainComm, false, -1,false);
  }
  
  public PDFTransfer(String fileName, Communicator mainComm,boolean noMargin){
    this(fileName, mainComm, noMargin, -1,false);
  }
  
  public PDFTransfer(String fileName, Communicator mainComm,boolean noMargin,int reqQ){
    this(fileName, mainComm,noMargin, reqQ,false);
  }
  
  public PDFTransfer(String fileName, Communicator mainComm,boolean noMargin,int reqQ, boolean transparent){
    super(mainComm);
    // if no extension at all, we create one
    this.fileName = fileName.indexOf('.') == -1 ? fileName + EXP : fileName;
    this.noMargin = noMargin;
    // Quality 0 to 100 becomes compression 100 - quality, so 80 gives 20; any value outside that
    // range gives -1.
    this.isCompress = (reqQ>=0 && reqQ<=100)?100-reqQ:-1;
    this.isTrans = transparent;
  }
  public void doing() throws Exception{
    publishBackground();
  }
  
  /**
   * Returns every node below content, each parent before its own children, or an empty vector when
   * content has no children.
   */
  private Vector getAllNodes(TContainer content ){
     	Vector allNodes = new Vector();
   	
  		Vector v = content.getChildren();
  		if(v==null){
  			return allNodes;
  		}
  		for(int i=0;i<v.size();i++){
  			putSubNodes(allNodes,v.elementAt(i)); 
  		}
     	
     	return allNodes;
  } 
  
  public void publish() throws IOException,InvalidPdfObjectException {
    // The original resolution is restored only after the print job has ended.
    int old = mainComm.getResolution();

    mainComm.setResolution(72);
    res = 72;
    // Polls every 500 ms on the communicator's monitor until the engine has finished;
    // interruptions are ignored.
    synchronized(mainComm){
	    while (!mainComm.isEngineFinished()) {
	        try {
	          mainComm.wait(500);
	        } catch (Exception e) {}
	      }
    }
    add(viewerClient);

    pdf = new PdfExt();
    pdf.startFile(fileName);

    dataStream = (DataStream) mainComm.getDataStream(0);
    
    this.bounds = dataStream.getPageArea();

    // Converts the page area from report units to pixels at 72 per inch.
    bounds.width = Unit.convertUnitToPixel(bounds.width, 72);
    bounds.height = Unit.convertUnitToPixel(bounds.height, 72);
    setBounds(0,0,bounds.width,bounds.height);

    try{
    	pg = new PDFGraphics2D(pdf, new Dimension(bounds.width, bounds.height), isCompress, isTrans);
    }catch(Throwable e){
	// Any failure while creating the 2D context falls back to the plain PDF graphics.
	pg = new PDFGraphics(pdf, new Dimension(bounds.width, bounds.height), isCompress, isTrans);	    
    }
    pg.setClip(0,0,this.bounds.width,this.bounds.height);

    Rectangle printArea = dataStream.getPrintableArea();

    // With noMargin the printable area moves to the origin but keeps its width and height.
    if (!noMargin) {
      printArea.x = Unit.convertUnitToPixel(printArea.x, 72);
      printArea.y = Unit.convertUnitToPixel(printArea.y, 72);
    }
    else {
      printArea.x = Unit.convertUnitToPixel(0, 72);
      printArea.y = Unit.convertUnitToPixel(0, 72);
    }

    printArea.width = Unit.convertUnitToPixel(printArea.width, 72);
    printArea.height = Unit.convertUnitToPixel(printArea.height, 72);
    
    viewerClient.setBounds(printArea);

    PrintJob job =  ((PrintGraphics)pg).getPrintJob();
    
    for( int i = 1; i <= this.getTotalPageNumber(); i++) {
	    	// The flag stays false around gotoPage so the page changes made during export are not
	    	// recorded for undo and redo.
	    	this.doSaveUndoRedoInfo = false;
	    	gotoPage(i, false);
    	this.doSaveUndoRedoInfo = true;
    		
	    int old2 = curComm.getResolution();
	    curComm.setResolution(72);
	    
	    addChild();
	      
      String kit = System.getProperty("awt.toolkit");
	  // Under this toolkit each chart platform found anywhere in the tree has its layout applied
	  // before painting; the cast assumes a graphBorderLayout.
	  if(kit!=null && kit.equals("com.eteks.awt.PJAToolkit")){
		  	// chart containers are laid out explicitly under this toolkit
		  	Vector v = getAllNodes(viewerClient);
		  	JReportChartPlatform jrcp=new JReportChartPlatform(); 
		  	for(int j=0;j<v.size();j++){
		  		Object content = v.elementAt(j);
		  		if(content instanceof JReportChartPlatform){
		  			Container container = (JReportChartPlatform)content;
		  			graphBorderLayout layout=(graphBorderLayout)container.getLayout();
		  			layout.layoutContainer(container);
		  		}

		  	}		  	
	  }      
	      
	    paint(pg);
	    // Disposing the context registered with the print job ends the current page.
	    pg.dispose();
	    
	
	      pg = job.getGraphics();
	
        curComm.setResolution(old2);
        // Clearing the page's components leaves addChild an empty client on the next page.
        viewerClient.removeAll();
    }
      
    job.end();
    mainComm.setResolution(old);
  } 
  public Graphics getGraphics(){
  	return super.getGraphics();
  }
  /**
   * Adds content, then recurses into its children when it is a container.
   */
  private void putSubNodes(Vector nodes,Object content){
  	nodes.addElement(content);
  	if(content instanceof  TContainer){  	
	    Vector v = ((TContainer)content).getChildren();
	    if(v!=null){
	  		for(int i=0;i<v.size();i++){
	  			putSubNodes(nodes,v.elementAt(i)); 
	  		}
	  	}else{
	  		return;
	  	}
  	}	
  }
  public void cancel(){
  	
  }  
}
