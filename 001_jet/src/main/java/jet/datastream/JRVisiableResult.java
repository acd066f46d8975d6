/*
 * Holds the position and size of a visible report object, where -1 in x, y, width or height means
 * the value is not stored here and the getter falls back to the X, Y, Width or Height property.
 * beforeWrite sets one flag bit per stored value. writeProperties writes startY and then only the
 * stored values, and readProperties reads back exactly the values whose bits are set. propLength
 * counts the same bytes, so all four must keep the same order and tests. getBounds turns the
 * effective unit rectangle into pixels at the object's resolution.
 */
package jet.datastream;

import guitools.toolkit.Unit;

import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.util.VersionControlable;

/**
 * 可见顶层对象的结果数据：H,W,X,Y坐标及长宽
 */
public class JRVisiableResult extends JRObjectResult
{
	/**
	 * Bits in flag marking which of x, y, width and height were written; beforeWrite keeps bit
	 * 0x10 of flag and rebuilds these four.
	 */
	static final byte N_X = 1;
	static final byte N_Y = 2;
	static final byte N_W = 4;
	static final byte N_H = 8;

	/**
	 * 初始化为:默认,(-1),为-1时使用属性值
	 */
	int x = -1;
	/**
	 * y
	 */
	int y = -1;
	/**
	 * w
	 */
	int width = -1;
	/**
	 * h
	 */
	int height = -1;
	/**
	 * Always written and read, unlike startX, which is only copied by dup.
	 */
	int startY = 0;
	int startX = 0;
	/**
	 * Built from the raw fields on the first getInnerBounds call and then kept, so later setX,
	 * setY, setWidth or setHeight calls do not change it; dup does not copy it.
	 */
	private transient Rectangle innerBounds;
	/**
	 * Version of the stream last read; it stays 0 when the input is not VersionControlable, and 0
	 * skips the old-version rescaling.
	 */
	private int ver;

	/**
	 * @param startX the startXPos
	 */
	public final void setStartXPos(int startX) {
		this.startX = startX;
	}
	/**
	 * @return the startXPos
	 */
	public final int getStartXPos()
	{
		return startX;
	}

	/**
	 * @param startY the startYPos
	 */
	public final void setStartYPos(int startY)
	{
		this.startY = startY;
	}

	/**
	 * @return the startYPos
	 */
	public final int getStartYPos()
	{
		return startY;
	}

	/**
	 * 返回内部数据的矩形区域（首次调用时生成并缓存）
	 */
	public final Rectangle getInnerBounds()
	{
		if (innerBounds == null)
			innerBounds = new Rectangle(x, y, width, height);
		return innerBounds;
	}

	/**
	 * 该顶层对象在设计中(内部数据)的位置.	 
	 */
	public final int getInnerX()
	{
		return x;
	}

	/**
	 * 该顶层对象在设计中的位置.
	 */
	public final void setX(int x)
	{
		this.x = x;
	}
	/**
	 * 该顶层对象在设计中的位置.
	 */
	public final int getX() {
		// A -1 falls back to the X property, whose object must be an Integer or the cast fails.
		return (x == -1)? ((Integer)getPropertyByName("X").getObject()).intValue() : x;
	}

	/**
	 * 该顶层对象在设计中(内部数据)的位置.	 
	 */
	public final int getInnerY()
	{
		return y;
	}

	/**
	 * 该顶层对象在设计中的位置.
	 */
	public final void setY(int y)
	{
		this.y = y;
	}
	/**
	 * 该顶层对象在设计中的位置.
	 */
	public final int getY() {
		return (y == -1)? ((Integer)getPropertyByName("Y").getObject()).intValue() : y;
	}

	/**
	 * @param height the height
	 */
	public final void setHeight(int height) {
		this.height = height;
	}
	/**
	 * @return the height
	 */
	public final int getHeight() {
		return (height == -1)? ((Integer)getPropertyByName("Height").getObject()).intValue() : height;
	}	
	/**
	 * the increased height of current jr
	 */
	public int getIncreasedHeight() {
		return 0;
	}
	public final int getInnerHeight()
	{
		return height;
	}
	public final int getInnerWidth()
	{
		return width;
	}

	/**
	 * 获得该对象(在报表设计中)外接矩形区域
	 */
	public final Rectangle getUnitBounds()
	{
		return new Rectangle(getX(), getY(), getWidth(), getHeight());
	}
	/**
	 * 返回外接矩形的像素坐标
	 */
	public final Rectangle getBounds()
	{
		Rectangle r = getUnitBounds();
		if (this instanceof DSField) {
			r.width = Unit.convertUnitToPixel(r.width, getResolution());
			r.height = Unit.convertUnitToPixel(r.height, getResolution());
			r.x = Unit.convertUnitToPixel(r.x, getResolution());
			r.y = Unit.convertUnitToPixel(r.y, getResolution());
		} else {	
			// Converting the far edge, x + width - dx with dx being one pixel in units, makes the
			// pixel width inclusive: if x maps to 10 and the last covered unit maps to 19, width
			// is 19 - 10 + 1 = 10.
			int x = Unit.convertUnitToPixel(r.x, getResolution()), y = Unit
					.convertUnitToPixel(r.y, getResolution());
			//position based on top-left, but should be based on bottom-right
			int dx = Unit.convertPixelToUnit(1);
			r.width = Unit.convertUnitToPixel((r.x + r.width - dx), getResolution()) - x + 1;
			r.height = Unit.convertUnitToPixel((r.y + r.height - dx), getResolution()) - y + 1;
			// for the necessary conversion..
			r.x = x;
			r.y = y;
		}
		return r;
	}
	
	/* 存储数据 */
	protected void writeProperties(DataOutput output) throws IOException
	{
		super.writeProperties(output);
		output.writeInt(startY);
		// Stored values follow in x, y, width, height order, which is the order readProperties
		// expects.
		if (x != -1)
			output.writeInt(x);
		if (y != -1)
			output.writeInt(y);
		if (width != -1)
			output.writeInt(width);
		if (height != -1)
			output.writeInt(height);
	}

	/* 装载数据 */
	protected void readProperties(DataInput input, DSDataStreamable doc) throws IOException
	{
		super.readProperties(input, doc);
		if(input instanceof VersionControlable)
			ver = ((VersionControlable)input).getVersion();
		startY = input.readInt();
		// Streams with a nonzero version below 0x2000F are rescaled by 5760/65535, so a stored
		// 65535 becomes 5760 and 32768 becomes round(2880.04) = 2880.
		if (ver < 0x2000F && ver != 0) 
		{
			startY = (int)Math.round(startY * 5760.0 / 65535.0);	
		}
		// A clear bit leaves the field at its current value, -1 for a new object, so the getter
		// uses the property.
		if ((flag & N_X) != 0)
		{
			x = input.readInt();
			if (ver < 0x2000F && ver != 0) 
				x = (int)Math.round(x * 5760.0 / 65535.0);
		}
		if ((flag & N_Y) != 0)
		{
			y = input.readInt();
			if (ver < 0x2000F && ver != 0) 
				y = (int)Math.round(y * 5760.0 / 65535.0);
		}
		if ((flag & N_W) != 0) {
			width = input.readInt();
			if (ver < 0x2000F && ver != 0) 
				width = (int)Math.round(width * 5760.0 / 65535.0);
		}
		if ((flag & N_H) != 0)
		{
			height = input.readInt();
			if (ver < 0x2000F && ver != 0) 
				height = (int)Math.round(height * 5760.0 / 65535.0);
		}
	}

	/* 计算数据存储长度，便于读写 */
	protected int propLength()
	{
		int len = super.propLength();
		// Four bytes for startY, plus four for each value that writeProperties writes.
		len += 4;
		if (x != -1)
			len += 4;
		if (y != -1)
			len += 4;
		if (width != -1)
			len += 4;
		if (height != -1)
			len += 4;
		return len;
	}
	protected void beforeWrite()
	{
		// For example, x = 100 with the other three at -1 keeps bit 0x10 and sets only N_X.
		flag &= 0x10;
		flag |= (x == -1 ? 0 : N_X) | 
				(y == -1 ? 0 : N_Y) | 
				(width == -1 ? 0 : N_W) |
				(height == -1 ? 0 : N_H);
	}
	public Object clone()
	{
		JRVisiableResult jr = new JRVisiableResult();		
		return dup(jr);
	}
	public JRVisiableResult dup(JRVisiableResult b)
	{
		// Copies the parent's state first; ver and innerBounds are not copied, so the copy
		// rebuilds innerBounds on demand.
		super.dup(b);
		b.x = x;
		b.y = y;
		b.width = width;
		b.height = height;
		b.startY = startY;
		b.startX = startX;
		return b;
	}

	/**
	 * 该向量的宽度
	 */
	public final void setWidth(int width)
	{
		this.width = width;
	}
	/**
	 * 该向量的宽度
	 */
	public final int getWidth() {
		return (width == -1)? ((Integer)getPropertyByName("Width").getObject()).intValue() : width;
	}
}
