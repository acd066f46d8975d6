/*
 * Models one join between a column in one table window and a column in another, drawn as a
 * six-segment polyline through seven points with a small button at the midpoint that shows the
 * operator. updatePoints derives the points from the two windows' bounds and the screen positions
 * of the two columns' rows, and centres the button on the midpoint. The instance listens for
 * component events on both windows and on the button; only moves of the button act, by growing the
 * parent viewer's extent. The outer-join kind is kept as bit flags that change the button's label
 * and width.
 */
package guitools.psql;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import toolkit.db.PsqlColumn;

/** 画SQL中语句的字段关系、连接。包括关系名称是等号还是>号等<br>
    代表两张表格之间的关系。组件包括直线、连接字符串和直线中点的小按扭<br>

    @see		TableWindow, TableViewer
 */
public class JoinLine implements ComponentListener
{
	static final int JOINLINEBOXLENGTH=20;	// 中点按扭的长度
	static final int JOINLINEHLENGTH=5;		// 中点两边直线的长度

	/** 缺省模式。关系名称为 =  */
	static final int DEFAULTMODE=0;
	static final int JOINMODELIKENAME=2;	// join on like name
	static final int JOINMODEFOREIGHTKEY=4;	// join base on foreight key
	static final int JOINMODEPRIMARYKEY=8;	// join base on primary key

	/**
	 * Button widths: boxWidth for a one-character operator, boxMWidth for longer ones, boxLWidth
	 * when the join is outer.
	 */
	static final int boxHeight=14;
	static final int boxWidth=14;
	static final int boxMWidth=18;
	static final int boxLWidth=30;
	private static Color BOXCOLOR=PsqlTools.BACKGROUND;
	private static final Font joinFont=new Font("join", Font.PLAIN, 10);

	TableWindow windowFrom;	// “from”Table
	TableWindow windowTo;	// “to”Table
	PsqlColumn columnFrom;	// “from”列
	PsqlColumn columnTo;	// “to”列

	// 组成连接图标的数据,注意它们在两个方框中的位置是确定的，
	// 方框从小的一边到大的一边；连接线两边的长度设置为常数,
	// 中点的小方框也是宽度,长度是常数
	Point points[]=new Point[7];
	String strOperator;	// 运算符,“=”等
	int mode=DEFAULTMODE;
	Rectangle rectBox;	// 中点盒子位置
	Button box;

	int outerJoin=0;	// 是外连接
	// =1代表右外连接，=4代表左外连接，=2代表完全外连接
	boolean isSql92=true;
	boolean selfJoin=false;
	/**
	 * Set by updatePoints when the "from" window is the left one. drawWithColor uses it so that
	 * its end mark always lands on the "to" window's edge.
	 */
	boolean bFrom0=false;

    TableViewer  tbv = null;

    /** 返回列的信息 */
	public PsqlColumn getColumnFrom() { return columnFrom; }
    public void componentShown(ComponentEvent e) {}
	public PsqlColumn getColumnTo() { return columnTo; }

	public void componentResized(ComponentEvent e)
	{
		if (e.getSource()==box)
			return;
	}

	public boolean isSql92()
	{	return isSql92;	}

	public void componentHidden(ComponentEvent e)
	{}

	public TableWindow getWindowFrom()
	{	return windowFrom;	}

	public TableWindow getWindowTo()
	{	return windowTo;	}

	public void setWindowFrom(TableWindow ww)
	{
		windowFrom=ww;
		// 我们知道，Component支持客户区的位置和大小改变
		windowFrom.addComponentListener(this);
	}

    public void setWindowTo(TableWindow ww)
	{
		windowTo=ww;
		windowTo.addComponentListener(this);
	}

	/**
	 * The mask 7 covers the right (1), full (2) and left (4) bits, so any one of them makes the
	 * join outer.
	 */
	public boolean isOuterJoin()
	{	if ((outerJoin&7)==0) return false; return true;	}

	/**
	 * Requires rectBox to have been supplied through setBox first. It becomes a 20-pixel square
	 * centred on points[3].
	 */
	void calculateBox()
	{
		rectBox.x=points[3].x-JOINLINEBOXLENGTH/2;
		rectBox.y=points[3].y-JOINLINEBOXLENGTH/2;
		rectBox.width=JOINLINEBOXLENGTH;
		rectBox.height=JOINLINEBOXLENGTH;
	}

	public boolean isLeftOuterJoin()
	{	if ((outerJoin&4)==0) return false; return true;	}

	public boolean isRightOuterJoin()
	{	if ((outerJoin&1)==0) return false; return true;	}

	/**
	 * A left outer join appends its marker after the operator; every other case, full included,
	 * prefixes it. For example, "=" with left and SQL92 gives "= Loj", and without SQL92 gives
	 * "(+) =".
	 */
	public static String getShowOJString(String strOperator,
		boolean isLeftOuterJoin, boolean isSql92)
	{
		if (isLeftOuterJoin)
			return strOperator+(isSql92?" Loj":" (+)");
		return (isSql92?"Roj ":"(+) ")+strOperator;
	}

	/** 指定此连接对象设置为 SQL 2 或者 SQL 92 语句。
	    @param sql2 boolean, 设置为SQL92 */
	public void setSql92(boolean sql2)
	{	 this.isSql92=sql2;	}

	/** 设置连接线的中点，并把中点按钮移到该位置
	    @param pnt 中点位置 */
	public void setPointMiddle(Point pnt)
	{
		// Stores the caller's Point object itself, so a later updatePoints writes its coordinates
		// into that same object.
		points[3]=pnt;
		Dimension dim=box.getSize();
		box.setLocation(pnt.x-dim.width/2, pnt.y-dim.height/2);
	}

	/** 获取连接线的中点
	    @return 中点位置 */
	public Point getPointMiddle () {	return	points[3];	}

	public Point getPointFrom2()
	{	return	points[1];	}

	JoinLine(TableViewer tbv, TableWindow winFrom, PsqlColumn colFrom,
		TableWindow winTo, PsqlColumn colTo)
	{
        this.tbv = tbv;
		windowFrom=winFrom;
		windowTo=winTo;
		columnFrom=colFrom;
		columnTo=colTo;
		// The points and the button's size must exist before updatePoints, which fills those Point
		// objects in place and centres the button using its size.
		for (int i=0;i<=6;i++) points[i]=new Point();
		box=new Button();
		box.setSize(boxWidth, boxHeight);
		updatePoints();
		box.setFont(joinFont);
        // 我们知道，Component支持客户区的位置和大小改变
		windowFrom.addComponentListener(this);
		windowTo.addComponentListener(this);
		box.setVisible(true);
		box.setBackground(BOXCOLOR);
		box.addComponentListener(this);
	}

	/** 获取关系的模式
	    <ul>
	    <li> DEFAULTMODE，缺省模式，关系名称是 =
	    <li> JOINMODELIKENAME，按名字连接
	    <li> JOINMODEFOREIGHTKEY，按外部关键字连接
	    <li> JOINMODEPRIMARYKEY，按主键连接
        </ul>
	    @return int, 关系的模式 */
	public int getMode()
	{	return	mode;	}

    /** 设置关系的模式
	    <ul>
	    <li> DEFAULTMODE，缺省模式，关系名称是 =
	    <li> JOINMODELIKENAME，按名字连接
	    <li> JOINMODEFOREIGHTKEY，按外部关键字连接
	    <li> JOINMODEPRIMARYKEY，按主键连接
        </ul>
	    @param mode int, 关系的模式 */
	public void setMode(int mode)
	{	this.mode=mode;	 }

	/** 设置是自连接
	    @param b boolean, 子连接标志 */
	public void setSelfJoin(boolean b)
	{	selfJoin=b;	}

	/** 更新本关系的位置 */
	public void updatePoints()
	{
        // A column whose row position is unknown falls back to (0,0) before translation into
        // viewer coordinates.
        Point countFrom = windowFrom.getGridList().getPointbyColumn(columnFrom);
        if(countFrom == null) {
  	        countFrom = new Point(0, 0);
        }
        countFrom = tbv.pointInGridListTranslateInTableViewer(windowFrom, countFrom);
        Point countTo   = windowTo.getGridList().getPointbyColumn(columnTo);
        if(countTo == null) {
  	        countTo = new Point(0, 0);
        }
        countTo = tbv.pointInGridListTranslateInTableViewer(windowTo, countTo);

 		Rectangle rectFrom=windowFrom.getBounds();
        Rectangle rectTo=windowTo.getBounds();
		Rectangle rectFrom1,rectTo1;
		bFrom0=false;
		// 首先确定一个矩形在另外一个矩形的左边，我们只需要比较他们
		// 左上角的最小x，如果相等，比较最小y
		if (rectFrom.x==rectTo.x)
			if (rectFrom.y>rectTo.y)
			{
				rectFrom1=rectTo;
				rectTo1=rectFrom;
			}
			else
			{
				rectFrom1=rectFrom;
				rectTo1=rectTo;
				bFrom0=true;
			}
		else if (rectFrom.x<rectTo.x)
		{
			rectFrom1=rectFrom;
			rectTo1=rectTo;
			bFrom0=true;
		}
		else
		{
			rectFrom1=rectTo;
			rectTo1=rectFrom;
		}

		// The line runs from the right edge of the left window to the left edge of the right
		// window, at each column's row height. For example, points[0]=(100,40) and
		// points[6]=(200,80) give points[1]=points[2]=(105,40), points[4]=points[5]=(195,80),
		// points[3]=(150,60), and a 14x14 box placed at (143,53). Reference comparison works
		// because each getBounds call returns its own Rectangle.
		points[0].x=rectFrom1.x+rectFrom1.width;
		Point pnt1=(rectFrom1==rectFrom)?countFrom:countTo;
		points[0].y=pnt1.y;
		points[6].x=rectTo1.x;
		pnt1=(rectFrom1==rectTo)?countFrom:countTo;
		points[6].y=pnt1.y;

		points[1].x=points[0].x+JOINLINEHLENGTH;
		points[1].y=points[0].y;
		points[2].x=points[1].x;
		points[2].y=points[1].y;
		points[3].x=(points[0].x+points[6].x)/2;
		points[3].y=(points[0].y+points[6].y)/2;

		points[5].x=points[6].x-JOINLINEHLENGTH;
		points[5].y=points[6].y;
		points[4].x=points[5].x;
		points[4].y=points[5].y;

		// 把中点按钮居中放在 points[3]
		Dimension dim=box.getSize();
		box.setLocation(points[3].x-dim.width/2,points[3].y-dim.height/2);
	}

	public Point getPointTo2 () {	return	points[5];	}

	/** 设置外部连接的情况,标准的SQL92
	    <ul>
	    <li> 右外连接 = 1
	    <li> 完全外连接 = 2
	    <li> 左外连接 = 4
        </ul>
	    @param outerJoin int, 外部连接的情况 */
	public void setOuterJoin(int outerJoin)
	{	this.outerJoin=outerJoin;	}

	/** 获取外部连接的情况
	    <ul>
	    <li> 右外连接 = 1
	    <li> 完全外连接 = 2
	    <li> 左外连接 = 4
        </ul>
	    @return int, 外部连接的情况 */
	public int getOuterJoin()
	{	return	outerJoin;	}

	public Button getBox()
	{	return	box;	}

	public void setBox(Rectangle box)
	{	this.rectBox=box;	}

	public boolean isFullOuterJoin()
	{	if ((outerJoin&2)==0) return false; return true;	}

	/** 按照二进制的或方式画连接的位置，可以检测位置 */
	public void drawWithXorMode(Graphics g, Color color)
	{
        if(g == null) {
            return;
        }
		// A SystemColor is replaced by a plain Color with the same RGB before use. Because of XOR
		// mode, drawing the same line twice with one color restores the pixels, so a second call
		// erases the first.
		if (color instanceof SystemColor)
			color=new Color(color.getRGB());
		g.setXORMode(color);
		g.setColor(color);
		for (int i=0;i<6;i++)
			g.drawLine(points[i].x,points[i].y,points[i+1].x,points[i+1].y);
		g.setPaintMode();
	}

	/** 看看是否是自连接
	    @return boolean, 是否是自连接 */
	public boolean isSelfJoin()
	{	return	selfJoin;	}

	public static String getShowOJStringShort(String strOperator,
		boolean isLeftOuterJoin, boolean isSql92)
	{
		if (isLeftOuterJoin)
			return strOperator+(isSql92?"Loj":"(+)");
		return (isSql92?"Roj":"(+)")+strOperator;
	}

	public boolean isRectangleFromSmall()
	{
 		Rectangle rectFrom=windowFrom.getBounds(),
 			rectTo=windowTo.getBounds();
  		// Compares x only. On equal x this returns false, even though updatePoints then makes
  		// "from" the left window unless its y is larger.
  		return (rectFrom.x < rectTo.x);
	}

	/** 中点按钮移动时，更新父视图的最大范围并检查滚动条 */
	public void componentMoved(ComponentEvent e)
	{
		if (e.getSource()!=box) return;
		TableViewer parent=(TableViewer)box.getParent();
		if(parent!=null) {
			Rectangle rect=box.getBounds();
			// The parent's maximum extents only grow here; moving the button back never shrinks
			// them.
			if (rect.x+rect.width>parent.getMaxXPos())
				parent.setMaxXPos(rect.x+rect.width);
			if (rect.y+rect.height>parent.getMaxYPos())
				parent.setMaxYPos(rect.y+rect.height);
			parent.checkForScrollbars();
		}
	}

	/** 设置连接符。
	    @param strOperator String, 连接符 */
	public void setOperator(String strOperator)
	{
		this.strOperator=strOperator;
		Rectangle rect=box.getBounds();
		// An outer join gets a 30-wide box, a one-character operator gets 14, and any longer
		// operator gets 18 at points[3].x-9 (boxWidth/7 is 2), which also centres it. The box's
		// current y is kept. strOperator must be non-null when the join is not outer.
		if (isOuterJoin())
			box.setBounds(points[3].x-boxLWidth/2,rect.y,
				boxLWidth,boxHeight);
		else if (strOperator.length()<2)
			box.setBounds(points[3].x-boxWidth/2,rect.y,
				boxWidth,boxHeight);
		else
			box.setBounds(points[3].x-boxWidth/2-boxWidth/7,
				rect.y,boxMWidth,boxHeight);
		box.setLabel(getDisplayOperator());
	}

	/** 获取操作符 */
	public String getOperator()
	{	return strOperator; }

	/** 画连接，用固定颜色 */
	public void drawWithColor(Graphics g, Color color)
	{
        if(g == null) {
            return;
        }
   		for (int i=0;i<6;i++)
			g.drawLine(points[i].x,points[i].y,points[i+1].x,points[i+1].y);
			// Adds two short vertical strokes just inside the "to" window's edge. For example,
			// with bFrom0 and points[6]=(200,80), they run (198,79)-(198,81) and
			// (197,78)-(197,82).
			Point pnts[]=new Point[4];
			if (bFrom0)
			{
				pnts[0]=new Point(points[6].x-2,points[6].y-1);
				pnts[1]=new Point(points[6].x-2,points[6].y+1);
				pnts[2]=new Point(points[6].x-3,points[6].y-2);
				pnts[3]=new Point(points[6].x-3,points[6].y+2);
			}
			else
			{
				pnts[0]=new Point(points[0].x+2,points[0].y-1);
				pnts[1]=new Point(points[0].x+2,points[0].y+1);
				pnts[2]=new Point(points[0].x+3,points[0].y-2);
				pnts[3]=new Point(points[0].x+3,points[0].y+2);
			}
			g.drawLine(pnts[0].x,pnts[0].y,pnts[1].x,pnts[1].y);
			g.drawLine(pnts[2].x,pnts[2].y,pnts[3].x,pnts[3].y);
	}

	/** 获取显示的连接符 */
	public String getDisplayOperator()
	{
		String strDisp=strOperator;
		if (isOuterJoin())
		{
			// Uses the short form, with no spaces, so the label fits the 30-pixel outer-join box.
			strDisp=getShowOJStringShort(strDisp,isLeftOuterJoin(),isSql92());
		}
		return strDisp;
	}
}
