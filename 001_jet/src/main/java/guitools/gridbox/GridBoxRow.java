/*
 * Base class for one cell in a grid box column, holding its position in the box's logical
 * coordinates, its pixel size and a bit set of status flags (current, vertical mark, horizontal
 * mark, invalid). The owning column pushes changes in through setLocation, updateWidth,
 * updateHeight, setCurStatus, setValid and the mark setters. Most of these then call an empty hook
 * (moved, widthChanged, heightChanged, currentStatusChanged, validationChanged) that subclasses
 * override. The moved and sizeEnlarged flags record whether the cell must be redrawn: needRepaint
 * reads them and painted clears them. update fills the background and calls the subclass paint
 * only for a valid cell that the column reports as on screen.
 */
package guitools.gridbox;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
	格盒的列上的格子。
	GridBoxRow是一个抽象类，它既封装一些列与格子之间的关系，
	也是用户自己定制格子的基类（父类）。格子上可以显示一些用户自定义的控件(如：按钮、输入框等)。
*/

abstract public class GridBoxRow
{
	/** 当前格子的左上角在整个格盒的逻辑坐标系中的x坐标值 */
	private	int x = 0;					
	/** 当前格子的左上角在整个格盒的逻辑坐标系中的y坐标值 */
	private	int y = 0;					
	/** 格子的像素宽度  */
	private	int w = 0;					
	/** 格子的像素高度  */
	private	int h = 0;					
	/** 格子的当前状态 */
	private	static final int S_CURRENT	 	 = 1;
	/** 格子的垂直标识状态 */
	private	static final int S_VERTICAL_MARK = 2;
	/** 格子的水平标识状态 */
	private static final int S_HORIZONTAL_MARK = 4;
	/**	格子的无效状态 */
	private	static final int S_INVALID		 = 8;

	/** 格子所属的列 */
	private GridBoxCol col;				
	/** 格子的状态集合 */
	private	int iStatus    = 0;	
	/** 由后台的开发人员，给前台的页面开发者的附件信息。 */
	private Object oCommand;		
	/**  上次绘制后是否发生过移动。*/
	protected boolean moved = true;
	/**  上次绘制后所占的空间是否变大。*/
	protected boolean sizeEnlarged = true;

	/**
	 * 通知行，它的位置已发生移动。
	 */
	protected synchronized void setLocation(int _x,int _y)
	{
		// When the position is unchanged, an invalid row is still flagged as moved and notified.
		// moved then stays true until painted() clears it, so needRepaint reports the row once it
		// becomes valid again.
		if(x == _x && y == _y)
		{
			if(!isValid())
			{
				moved = true;
				moved();
			}
		}
		else
		{
			x = _x;
			y = _y;
			// moved stays true until painted() clears it, so the next needRepaint call returns
			// true.
			moved = true;

			moved();
		}
	}

	/**
	 * 返回格子的左上角坐标点。
	 * 该对象是方法内部产生和返回的。
	 * return 格子的左上角坐标点的复本。
	 * @see #getColIndex() 
	 * @see #getIndex()
	 * @see #getBounds()
	 * 
	 */
	public synchronized Point getLocation()
	{
		// A new Point is built on every call, so callers can change it without moving the row.
		return new Point(x,y);
	}
	
	/**
	 * 当格子得焦点时的处理。
	 */
	protected void gotFocus()
	{
	}
	

	/**
	 * 当格子失去焦点时的处理。
	 */
	protected void lostFocus()
	{
	}

	/**
	 * 返回格子左上角横坐标值。
	 * return 该格子左上角的横坐标值。
	 */
	public synchronized int getX()
	{
		return x;
	}

	/**
	 * 格子是否是当前格子。
	 * return true - 格子是当前格子； false - 格子不是当前格子。
	 */
	public synchronized boolean isCurrent()
	{
		// The flags are the distinct bits 1, 2, 4 and 8, so each is tested and changed without
		// touching the others.
		if ( (iStatus & S_CURRENT) == 0 )
			return false;
		else
			return true;
	}
	

	/**
	 * 测试该格子是否需要重绘。大小、位置都不变时不重绘
	 * true - 需要重绘; false - 不需要重绘。
	 */
	protected synchronized boolean needRepaint()
	{
		// An invalid row never needs a repaint. A valid row needs one if it moved or grew since
		// painted() last cleared the flags; shrinking alone does not set either flag.
		boolean b = false;
		if(isValid())
		{
			if(moved || sizeEnlarged )
				b = true;
		}
		return b;
	}
	
	/**
	 * 格子的有效性发生改变时，被调用。由子类重载。
	 */
	protected void validationChanged()
	{
	}
	
	/**
	 * 格子的宽度发生改变时，被调用。由子类重载。
	 */
	protected void widthChanged()
	{
	}
	
	/**
	 * 判断位置，是否在格子的下边线上。
	 */
	public synchronized boolean isOnBorder(int x,int y)
	{
		// The border band is the two pixels just above and at the bottom edge. Example: y=20, h=18
		// gives g_h=38, so only y=37 or y=38 match.
		int g_h = this.y + this.h;
		if ( y > g_h - 2 && y <= g_h )
			return true;
		else
			return false;
	}
	
	/**
	 * 从列中重新取得格子的高度。
	*/
	final synchronized void updateHeight()
	{
		// The old height is kept so that only growth sets sizeEnlarged. heightChanged runs after h
		// already holds the new value.
		int height = h;
		this.h = col.getRowHeight(this);
		heightChanged();
		
		if(h > height)
			sizeEnlarged = true;
	}
	
	/**
	 * 将格子重新绘制在列上。
	 * 格子无效或不在屏幕上时不绘制。
	 */
	public synchronized void update()
	{
		if(!isValid())
			return;
		
		GridBoxCol col = getColumn();
		// The column decides visibility, and the Graphics it hands out is disposed after the
		// paint.
		if(col.isOnScreen(this))
		{
			Graphics g = col.getGraphics();
			if(g != null)
			{
				clearBackground(g);
				paint(g);
				g.dispose();
			}
		}
	}
	
	/**
	 * 返回开发人员挂在格子上的复杂命令
	 */
	public synchronized Object getCommand()
	{
		return oCommand;
	}
	
	/**
	 * 由开发人员设置格子的复杂命令。
	 * @see #getCommand()
	 */
	public synchronized void setCommand(Object o)
	{
		oCommand = o;
	}

	/**
	 * 返回格子的边界。 return 格子所占据的边界。
	 * see java.awt.Rectangle
	 */
	public synchronized Rectangle getBounds()
	{
		return new Rectangle(x,y,w,h);
	}
	

	/**
	 * 当该格子已经是焦点时，返回true；否则返回false。
	 */
	public synchronized boolean isFocused()
	{
		// Focus is derived rather than stored: the box's current column must be this column, and
		// the column's current row must be this row. It is independent of the S_CURRENT bit.
		GridBox box = col.getGridBox();
		if(box.getCurColumn() == box.getColumnIndex(col) &&
		   col.getCurRow() == col.getRowIndex(this))
			return true;
		else
			return false;
	}
	
	/**
	 * 返回格子的宽度。 * return 格子的宽度。
	 */
	public synchronized int getWidth()
	{
		return w;
	}
	
	/**
	 * 设置当前格子标识位。
	 */
	final synchronized void setCurStatus(boolean b)
	{
		isCurrent();
		
		// Only the S_CURRENT bit changes; marks and validity are kept. The hook then runs even if
		// the bit already had this value.
		if (b)
			iStatus |= S_CURRENT;
		else
			iStatus &= (~S_CURRENT);
		
		currentStatusChanged();
	}

	/**
	 * 判断格子是否被水平标识。
	 * return 被水平标识，返回true。 否则返回false。
	 */
	public synchronized boolean isHorizontalMarked()
	{
		if ( (iStatus & S_HORIZONTAL_MARK) == 0 )
			return false;
		else
			return true;
	}

	/**
	 * 判断格子是否被垂直标识。
	 * return 被垂直标识，返回true。 否则返回false。
	 */
	public synchronized boolean isVerticallyMarked()
	{
		if ( (iStatus & S_VERTICAL_MARK) == 0 )
			return false;
		else
			return true;
	}

	/**
	 * 返回格子的背景色，默认为所在列的背景色。
	 */
	protected synchronized Color getBackground()
	{
		return col.getBackground();
	}
	
	/**
	 * 通知格子，其位置已改变。由子类重载。 
	 */
	protected void moved()
	{
	}
	
	/**
	 * 创建属于给定列的格子，宽度取列的宽度。
	 */
	public GridBoxRow(GridBoxCol col)
	{
		// The width is copied from the column at construction; the height stays 0 until
		// updateHeight runs.
		w = col.getWidth();
		this.col = col;
	}

	public GridBoxRow(GridBoxCol col,Object oCommand)
	{
		this(col);
		this.oCommand = oCommand;
	}

	/**
	 * 格子是否是有效格子。true - 是有效格子； false - 不是有效的格子。
	 */
	final protected synchronized boolean isValid()
	{
		// Validity is stored inverted, so a new row with iStatus 0 counts as valid.
		if ((iStatus & S_INVALID) == 0)
			return true;
		else
			return false;
	}
	
	/**
	 * 将格子绘制在列上，由子类实现。
	 */
	public abstract void paint(Graphics g);

	/**
	 * 插入标记绘制。
	 */
	protected final void drawInsertFlag()
	{
		// Draws a black bar 5 pixels high across the top of the cell; nothing is drawn when the
		// column gives no Graphics.
		Graphics g = getColumn().getGraphics();
		if(g != null)
		{
			Point pt = getLocation();
				
			g.setColor(Color.black);
			g.fillRect(
				pt.x, pt.y,
				getWidth(), 5);
				
			g.dispose();
		}
	}

	/**
	 * 返回格子的状态标志
	 */
	public int getiStatus() {
		// Raw bit set: 1 current, 2 vertical mark, 4 horizontal mark, 8 invalid.
		return iStatus;
	}

	/**
	 * 当格子当前标识改变时，被调用。由子类重载。
	 */
	protected void currentStatusChanged()
	{
	}
	
	/**
	 * 格子的高度发生改变时，被调用。由子类重载。
	 */
	protected void heightChanged()
	{
	}

	/**
	 * 从列中重新取得格子的宽度。
	 */
	final synchronized void updateWidth()
	{
		int width = w;
		// As in updateHeight, only a wider cell sets sizeEnlarged, after the hook has seen the new
		// width.
		this.w = col.getWidth();
		widthChanged();
		if(w > width)
			sizeEnlarged = true;
	}
	
	/**
	 * 返回当前格子在列中的行位置索引。
	 * 该方法是通过列对象来获取其本身的位置索引。
	 */
	public synchronized int getIndex()
	{
		return col.getRowIndex(this);
	}

	/**
	 * 返回格子的期望宽度。
	 */
	public synchronized int getPreferredWidth()
	{
		return w;
	}
	
	/**
	 * 返回格子左上角纵坐标值。return 左上角的纵坐标值。
	 */
	public synchronized int getY()
	{
		return y;
	}
	
	/**
	 * 返回该格子所在列的索引值。
	 */
	public synchronized int getColIndex()
	{
		return col.getIndex();
	}

	/**
	 * 设置格子的垂直标识位。
	 */
	final synchronized void setVerticalMark(boolean b)
	{
		if (b) 
			iStatus |= S_VERTICAL_MARK;
		else
			iStatus &= (~S_VERTICAL_MARK);
	}

	/**
	 * 返回格子的高度。return 格子的高度。
	 */
	public synchronized int getHeight()
	{
		return h;
	}
	

	/**
	 * 格子是否可以不是焦点了。
	 */
	protected boolean canLostCurrent()
	{
		return true;
	}
	
	/**
	 * 格子是否被标记了。
	 */
	public synchronized boolean isMarked()
	{
		return isVerticallyMarked() || isHorizontalMarked();
	}
	
	/**
	 * 用背景色填充格子所占的区域。
	 */
	protected synchronized void clearBackground(Graphics g)
	{
		// Uses getBackground, so a subclass that overrides it changes this fill as well.
		Point pt = getLocation();
		int width = getWidth();
		int height = getHeight();
		g.setColor(getBackground());
		g.fillRect(pt.x,pt.y,width,height);
	}
  	
	/**
	 * 说明本次已画完，清除移动和变大的标志。在每个格子的paint方法最后使用。
	 */
	protected synchronized void painted()
	{
		// A paint that does not end with this call leaves needRepaint returning true.
		moved = false;
		sizeEnlarged = false;
	}
	
	/**
	 * 设置格子的有效性。
	 */
	final synchronized void setValid(boolean b)
	{
		if (b)
		{
			iStatus &= (~S_INVALID);
		}
		else
		{
			iStatus |= S_INVALID;
		}
		
		// The hook runs on every call, even when validity did not change.
		validationChanged();
	}
	
	/**
	 * 设置格子的水平标识位。
	 */
	final synchronized void setHorizontalMark(boolean _b)
	{
		if (_b) 
			iStatus |= S_HORIZONTAL_MARK;
		else
		{
			
			iStatus &= (~S_HORIZONTAL_MARK);
		}
	}

	/**
	 * 返回该格子所处的列对象。 return 该格子所处的列对象。
	 * see guitools.gridbox.GridBoxCol
	 */
	public synchronized GridBoxCol getColumn()
	{
		return col;
	}
}
