/*
 * Adds tooltips to a component. Setting non-empty tip text enables mouse events and, once
 * displayable, makes a TipWindow under the enclosing Frame. A mouse move while the tip is hidden
 * starts a TipThread that sleeps INTERVAL ms and then calls timeUp, which sizes, places and shows
 * the window near the pointer. Leaving the component or pressing a mouse button stops the thread
 * and hides the tip, and removeNotify drops the window.
 */
package guitools;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;

/**
*<BR>带有工具提示的组件
*/
public class GuiComponent extends Component {
	String strTip = null;
	/**
	 * Delay in milliseconds before a tip appears.
	 */
	final static int INTERVAL = 400;//ms
	private  TipThread tipThread=null;
	private  TipWindow tipWindow = null;
	private Point locTip;
	/**
	 * Null or empty text removes the tooltip by stopping the thread and disposing the window. The
	 * mouse event masks stay enabled.
	 */
	public void setToolTipText(String strTipV){
		strTip = strTipV;
		if( hasToolTip()){
			if(isDisplayable() && tipWindow == null){
				initTipWindow();
			}
			enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    		enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
		}else{
			if( tipThread != null && tipThread.isAlive()){
				tipThread.stop(); tipThread=null;
			}
			if ( tipWindow != null ){
				tipWindow.dispose();
				tipWindow = null;
			}
		}
	}
	/**
	 * Places the tip 20 px below the pointer and clamps it to end 5 px inside the screen. On a
	 * 1024-wide screen with a 100-wide tip, pointer x 980 becomes min(980, 919) = 919. It returns
	 * null when the component is not showing.
	 */
	private Point getTipWindowLocation(){
		Point loc = null;
		if(isShowing()){
			loc = this.getLocationOnScreen();
			loc.x +=locTip.x;
			loc.y +=locTip.y+20;
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension tipSize = tipWindow.getSize();
			loc.x = Math.min(loc.x,screen.width - tipSize.width - 5);
			loc.y = Math.min(loc.y,screen.height - tipSize.height - 5);
		}
		return loc;
	}
	private boolean hasToolTip(){
		return strTip != null && strTip.length()>0;
	}
	protected void processEvent(AWTEvent evt) {
    	if ( hasToolTip()){
    		int iID = evt.getID();
	   		// Each move kills any pending thread. A new one starts only while the tip is hidden,
	   		// so the tip appears after the pointer rests for INTERVAL.
	   		if ( iID == MouseEvent.MOUSE_MOVED){
    			if( tipThread != null  && tipThread.isAlive()){
    				tipThread.stop(); tipThread = null;
    			}
    			if ( tipWindow != null && ! tipWindow.isShowing()){
    				MouseEvent me = (MouseEvent)evt;
    				locTip = me.getPoint();
    				tipThread = new TipThread(this);tipThread.start();
    			}
    		}else if (iID == MouseEvent.MOUSE_EXITED || iID == MouseEvent.MOUSE_PRESSED){
    			if( tipThread != null && tipThread.isAlive()){
    				tipThread.stop(); tipThread = null;
    			}
    			if (tipWindow != null && tipWindow.isShowing()){
    				tipWindow.setVisible(false);
    			}
    		}
    	}//endof if ( hasToolTip())
    	super.processEvent(evt);
    }//endof processEvent()
	 public void addNotify() {
    	super.addNotify();
    	if ( hasToolTip()){
    		initTipWindow();
    	}
    }
	/**
	 * With no Frame ancestor, tipWindow stays null and no tip is ever shown.
	 */
	private void initTipWindow(){
		Component c = getParent();
    	Frame w = null;
    	while(c != null && ! (c instanceof Frame)){
    		c = c.getParent();
    	}
   		w = (Frame)c;
    	if ( w !=   null){
    		tipWindow = new TipWindow(this,w);
    	}
	}
	 /**
	  * Runs on the TipThread. pack sizes the window from getPreferredSize, and a null location
	  * leaves the tip hidden.
	  */
	 void timeUp(){
    	if( tipWindow != null){
    		tipWindow.pack();
    		Point loc = getTipWindowLocation();
    		tipWindow.removeNotify();
    		if ( loc != null){
    			tipWindow.setLocation(loc);
        		tipWindow.setVisible(true);	
    		}
    	}
    	if ( tipThread != null){
    		tipThread.stop(); tipThread=null;
    	}
    }
	 public void removeNotify(){
    	super.removeNotify();
    	if ( tipThread!=null && tipThread.isAlive()){
    		tipThread.stop(); tipThread=null;
    	}
    	if ( tipWindow != null){
    		// The tip's native window goes with the component's; dispose would wait for the event
    		// thread while this thread holds the tree lock.
    		tipWindow.removeNotify();
    		tipWindow = null;
   		}
    }
	public String getToolTipText(){
		return strTip;
	}
	static class TipThread extends Thread {
    	final GuiComponent owner;
    
    	TipThread( final GuiComponent o){
    		owner = o;
    	}
    	public void run(){
    	
    		try{
   				sleep(INTERVAL);
   			}catch(InterruptedException ex){}
    		owner.timeUp();
    	}
   
   }
   static class TipWindow extends Window {
    	private int hMargin = 3;
    	private int vMargin = 1;
    	final GuiComponent owner;
    	TipWindow(GuiComponent o,Frame frm){
    		super(frm);
    		owner = o;
    		setLayout(null);
    		setEnabled(false);  
    		setFont(UIResource.getFont("Tip Font"));
    		setForeground(UIResource.getColor("Tip Foreground"));
    		setBackground(UIResource.getColor("Tip Background"));
   		}
   		/**
   		 * The baseline is placed so that the descent plus vMargin and the 1 px border fit above
   		 * the bottom edge.
   		 */
   		public void paint( final Graphics g ) {
    		final Dimension sz = getSize();
   			final Font fnt = getFont();
   			final FontMetrics fm = getFontMetrics( fnt );
    // draw the rectangle outline
    		g.drawRect(0,0,sz.width-1,sz.height-1);
    // draw the tip text
    		g.drawString(owner.strTip, hMargin, sz.height - vMargin - fm.getDescent() - 1 );
    	}
    	/**
    	 * Text width plus 3 px on each side, by font height plus 1 px above and below. A 60 px
    	 * text with a 14 px font gives 66 by 16.
    	 */
    	public Dimension getPreferredSize( ) {
    		final FontMetrics fm = getFontMetrics( getFont() );
    		return new Dimension( fm.stringWidth(owner.strTip) + hMargin*2, fm.getHeight() + vMargin*2 );
    	}
    	public Dimension getMinimumSize( ) { return getPreferredSize();}
   }
}
