/*
 * Base class for viewers that print a report on a background thread. printReport starts run(),
 * which hosts the viewer in a shown Window, notifies listeners of the start, calls the subclass's
 * doPrint, notifies them of the end and disposes the window. addChild rebuilds the client area
 * without Canvas, Panel or Scrollbar components before a page is painted.
 */
package jet.thinviewer.print;

import guitools.toolkit.JDebug;
import guitools.toolkit.TPaintBoard;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.Window;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.thinviewer.JReportViewer;
import jet.util.AwtTreeIterater;

public abstract class JReportPrintViewer extends JReportViewer {
	protected TPaintBoard			holder;
	private float ratio ;
	protected Vector listeners = new Vector();

	public JReportPrintViewer(Communicator c, float ratio){
		super(c);

		// on Windows 95/98 wait until the engine has finished
		String OSName = System.getProperty("os.name");
		// On these systems the constructor blocks, polling every 100 ms on the communicator's
		// monitor until the engine finishes; an interrupt is logged and the wait goes on.
		if (OSName.equals("Windows 95")||OSName.equals("Windows 98")) {
			synchronized (c) {
				while(!c.isEngineFinished()){
					try{
						c.wait(100);
					}catch(InterruptedException e){
						JDebug.WARNING(e);
					}
				}
			}
		}		
		this.ratio = ratio ;
		
	}
	public void removePrintListener(JReportPrintListener listener){
		if(listeners.contains(listener)){
			listeners.removeElement(listener);
		}
	}	
	protected abstract void doPrint();
	/**
	 * With showTip the caller blocks, checking once a second until the print thread ends, and
	 * interrupts are ignored; without it the method returns at once. Either way the caller gets
	 * the thread.
	 */
	public Thread printReport(boolean showTip){
	
		this.thread=new Thread(this);		
		thread.start();		
	    if(showTip)
	    	synchronized( thread ){
	            while(  thread.isAlive( ) )
	            {
					try{
							thread.wait(1000);
					}catch(InterruptedException e){

					}
	            }			
	     }
		
		return thread ;

	}
	
	/**
	 * Detaches and empties the client, rebuilds its children without notifying, strips the
	 * widgets, then notifies.
	 */
	protected void addChild() {

		if( viewerClient.getParent( ) != null )
			viewerClient.getParent( ).remove( viewerClient );
		viewerClient.removeAll( );
		
		super.addChildWithoutNotify();
		AwtTreeIterater iter=new AwtTreeIterater(viewerClient, false);
		// Matches are collected first and removed afterwards, so the tree is not changed while the
		// iterator walks it.
		Vector compToRemoveList = new Vector();
		Component comp;
		while((comp=(Component)iter.next())!=null)
			if((comp instanceof Canvas)||(comp instanceof Panel)||(comp instanceof Scrollbar))
				compToRemoveList.addElement(comp);
		try{
			for(int i=0; i<compToRemoveList.size(); i++){
				comp=(Component)(compToRemoveList.elementAt(i));
				Container parent=comp.getParent();
				parent.remove(comp);
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		super.addChildNotify();		
	}	
	public void addPrintListener(JReportPrintListener listener){
		if(listeners.contains(listener) == false){
			listeners.addElement(listener);		
		}
	}
	public void run(){
		Window wnd = new Window( new Frame( )) ;		
		wnd.add(this) ;
		wnd.setVisible(true);
		printStart();
		doPrint();

		printEnd( );
		wnd.dispose() ;
		
	}
	public void printEnd( ){
		// Listeners are called in registration order; the size is read once before the loop.
		int iSize = listeners.size();
		for(int i=0; i<iSize; i++){
			((JReportPrintListener)listeners.elementAt(i)).printEnd();
		}					
	}
	public void printStart( ){
		int iSize = listeners.size();
		for(int i=0; i<iSize; i++){
			((JReportPrintListener)listeners.elementAt(i)).printStart();
		}					
	}

}
