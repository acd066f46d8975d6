/*
 * A blinking insertion caret built on Crack's text position. It draws a two-pixel vertical line in
 * XOR mode on the owner's component, so drawing the same line twice erases it. A low-priority
 * thread wakes every blankVal ms and toggles the line, while start, pause, resume, stop and kill
 * steer it through the needSuspend and needKill flags and a static Lock that is shared with paint.
 * The moveTo methods set the logical position, and relocate then maps it to a holder that places
 * the caret.
 */
package jet.textobj;

import guitools.toolkit.JDebug;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.PrintWriter;

import jet.util.StringOutputStream;

public class Caret extends Crack implements java.lang.Runnable{
//指示符状态
	Thread blank;//闪烁线程
	/**
	 * Interval in milliseconds between blinks, and also the sleep time of the thread.
	 */
	int blankVal=500;//闪烁间隔，单位毫秒
	/**
	 * Read by run after each sleep; when set, the blink thread suspends itself.
	 */
	boolean needSuspend=false;
	boolean needKill=false;
	/**
	 * Line end points in document coordinates; offx and offy are subtracted from them before
	 * drawing and in the visibility tests.
	 */
	private int x1=0,y1=0,x2=0,y2=0,offx=0,offy=0;
	int oldx1=0,oldx2=0,oldy1=0,oldy2=0,oldoffx=0,oldoffy=0;
	Color color=Insert_Color;
	
	static final Color Insert_Color=Color.blue;
	static final Color Overwrite_Color=Color.red;
	/**
	 * Static, so every Caret instance serializes painting on the same monitor.
	 */
	static final Object Lock=new Object();


	/**
	 * Each call to paint flips painted, so it shows whether the XOR line is on screen. running
	 * becomes true once the thread has started, and paint does nothing before that.
	 */
	private boolean started=false,
		running=false,
		painted=false,
		available=false,
		paused=false;
	long lastTick;

//输出流
	static StringOutputStream
		isStart=new StringOutputStream(),
		isStop=new StringOutputStream();
	static PrintWriter
		startStream=new PrintWriter(isStart,true),
		stopStream=new PrintWriter(isStop,true);
	

	/**
	 * If the caret is currently drawn, it is erased so nothing stays on screen; the thread
	 * suspends itself on its next wake-up.
	 */
	public void stop(){
		started=false;
		if(blank!=null)try{

			synchronized(Lock){
				started=false;
				needSuspend=true;
				if(painted)paint();
			}
		}catch(Exception e){JDebug.WARNING(e);}
	}

	/**
	 * Keeps the remembered column owner.caretX and targets one pixel below the current line's
	 * bottom. Returns false on the last line of the last paragraph.
	 */
	boolean moveToNextLine(){
		if(this.isLastPara()&&isLastLine())return(false);
		else{
			moveToXY(owner.caretX,getLine().y+getLine().height+1);
			return(true);
		}
	}
	public boolean isPaused(){
		return(paused);
	}
/**
 * For a position inside a field that lies beyond the object's text, rtfPos is pulled back by the
 * overrun and the check is repeated. The holder position is then found by summing chrSize across
 * all text holders of the line until the total reaches hldrPos. With sizes 3 and 4 and hldrPos 5,
 * the first holder gives 3<5, and the second gives 3+4>=5 and locates the caret. Because the test
 * is >=, hldrPos 3 stays at the end of the first holder.
 */
public boolean relocate(){
	//位置超出字段文本时向前调整
	if(this.insideField()){
		CharPoint cp=this.getRightCharPointTemp();
		if(cp==null)return(false);
		int size=cp.getObj().getTextSize();
		if(cp.getObjPos()>size){
			rtfPos-=(cp.getObjPos()-size);
			return(relocate());
		}
	}
	mapRtfToHolder();
	int i=0;
	TabHolder th=(TabHolder)this.getLine().getHead();
	TextHolder t;
	while(th!=null){
		t=(TextHolder)th.getHead();
		while(t!=null){
			if(i+t.chrSize>=hldrPos){
				t.locateCaret(this);
				return(true);
			}
			i+=t.chrSize;
			t=(TextHolder)t.getNext();
		}
		th=(TabHolder)th.getNext();
	}
	return(false);
}
	public int getOffY(){
		return(offy);
	}

	/**
	 * While paused, this only records started, and resume does the rest. Otherwise it draws at
	 * once, creates the thread or resumes it, and resets lastTick so the first toggle waits a full
	 * interval.
	 */
	public void start(){
		started=true;
		
		if(paused)return;
		
		if(!painted)paint();
		needSuspend=false;
		needKill=false;
		
		if(blank==null){
			blank=new Thread(this);
			blank.setPriority(Thread.MIN_PRIORITY);
			blank.start();
		}else
			blank.resume();
		
		lastTick=System.currentTimeMillis();
	}
	public void setAvailable(boolean f){
		available=f;
	}	

	/**
	 * Both x ends and the line's whole height must fall inside owner.validRect after the offset is
	 * subtracted.
	 */
	public boolean isVisible(){
		Rectangle r=owner.validRect();
		Holder l=getLine();
		int y1=l.y,y2=y1+l.height;
		if(this.x1-offx>=r.x&&this.x2-offx<=r.x+r.width
		&&y1-offy>=r.y&&y2-offy<=r.y+r.height)return(true);
		return(false);
	}

	/**
	 * Erases a drawn caret under the Lock, and does nothing if there is no thread or the caret is
	 * already paused.
	 */
	public void pause(){//属于外部调用
		if(blank==null)return;
		if(paused)return;
		
		if(blank!=null)try{

			synchronized(Lock){
				paused=true;
				needSuspend=true;
				if(painted)paint();
			}
		}catch(Exception e){JDebug.WARNING(e);}
	}
	public void setOffset(int x,int y){
		offx=x;
		offy=y;
	}
	public void setPos(int x1,int y1,int x2,int y2){
		this.x1=x1;
		this.y1=y1;
		this.x2=x2;
		this.y2=y2;
	}
	/**
	 * The height comes from the current line, not from y1 and y2, and the width is x2-x1.
	 */
	public Rectangle getPos(){
		Holder l=this.getLine();
		int y1=l.y,y2=y1+l.height;

		return(new Rectangle(x1-offx,y1-offy,x2-x1,y2-y1));
	}
	public int getOffX(){
		return(offx);
	}

	/**
	 * Clears all state and drops the thread, so the next start creates a new one. painted is reset
	 * without erasing anything.
	 */
	public void kill(){
		started=false;
		paused=false;
		painted=false;
		needKill=true;
		if(blank!=null){
			blank.stop();
		}
		blank=null;
		started=false;
	}

	public String toString(){
		return("Caret:"+super.toString());
	}
	private Caret(){
		offx=0;
		offy=0;
	}
	public Caret(TextobjHolder q){
		super(q);
		offx=0;
		offy=0;
	}
	public Caret(TextobjHolder q,int offx,int offy){
		super(q);
		this.offx=offx;
		this.offy=offy;
	}
	public Caret(Caret c){
		super(c);
		offx=c.offx;
		offy=c.offy;
	}
	boolean moveToPrevLine(){
		if(this.isFirstPara()&&isFirstLine())return(false);
		else{
			moveToXY(owner.caretX,getLine().y-1);
			return(true);
		}
	}
	public void setColor(Color c){
		color=c;
	}
	/**
	 * If the caret is not available, only painted is flipped, which keeps the blink phase without
	 * drawing. A missing owner component shows up as a NullPointerException or a null Graphics,
	 * and both skip the draw.
	 */
	private void paint(){
		if(!running){
			return;
		}

		if(!available){
			painted=!painted;
			return;
		}

		Graphics g;
			try{
				g=owner.getOwner().getGraphics();
			}catch(NullPointerException npe){
				return;
			}
		        if(g==null)return;

			g.setClip(owner.validRect());

		//异或模式绘制，再次绘制即擦除
		g.setXORMode(color);
		if(g.getColor().equals(Color.orange)){
			g.setColor(Color.green);
		}else{
			g.setColor(Color.orange);
		}
		g.drawLine(x1-offx,y1-offy,x2-offx,y2-offy);
		g.drawLine(x1-offx+1,y1-offy,x2-offx+1,y2-offy);
		g.dispose();
		painted=!painted;
	}

	/**
	 * Has an effect only after start. It draws at once and then resumes the suspended thread.
	 */
	public void resume(){
		paused=false;
		
		if(!started){
			return;
		}
			
		paint();
		needSuspend=false;
		blank.resume();
		lastTick=System.currentTimeMillis();
	}
	public boolean isStarted(){
		return(started);
	}

	public final void setBlankVal(int i){
		blankVal=i;
	}
	public final int getBlankVal(){
		return(blankVal);
	}

	public void dump(){
		JDebug.INFO(""+this);
	}
	/**
	 *将插入点移动到指定坐标。
	 */
	void moveToXY(int x,int y){
		getPage().moveCaretToPoint(x,y,this);
	}
	/**
	 * 插入点移动到指定段落中的指定位置
	 */
	boolean moveTo(int pnum,int rpos){
		para=pnum;
		rtfPos=rpos;
		return(relocate());
	}
	/**
	 * 插入点移动到页面中的另一处。注意不能在页面间移动
	 */
	boolean moveTo(int pnum,int row,int pos){
		para=pnum;
		hldrLine=row;
		hldrPos=pos;
		mapHolderToRtf();
		return(relocate());
	}

	/**
	 * lastTick is refreshed on every wake-up, and a toggle happens only when at least blankVal ms
	 * have passed since the previous tick. So a start or resume just before keeps the thread from
	 * flipping the caret early.
	 */
	public void run(){
		running=true;
		try{
			long l;
			while(true){
				Thread.sleep(blankVal);

				if(needKill)return;
				if(needSuspend)
					blank.suspend();

				synchronized(Lock){
					l=lastTick;
					lastTick=System.currentTimeMillis();
					if(started&&
						lastTick-l>=blankVal){//可以被打印
						paint();
					}
				}
			}
		}catch(Exception e){JDebug.WARNING(e);}
	}
	boolean moveTo(Crack c){
		super.set(c);
		return(relocate());
	}
	/**
	 * 插入点移动到页面中的另一处。注意不能在页面间移动
	 */
	boolean moveTo(CharPoint c){
		super.moveTo(c);
		return(relocate());
	}
	boolean moveTo(Obj o,int objpos){
		super.moveTo(o,objpos);
		return(relocate());
	}
	public boolean isAvailable(){
		return(this.available);
	}
}
