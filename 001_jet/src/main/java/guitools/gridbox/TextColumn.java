/*
 * Text column whose cells are TextColCell rows. The column's command object, cast to a Vector of
 * strings, serves as a text buffer. addRow takes a new cell's initial text from it, addText,
 * removeText and removeAllText edit it, and _delRow and delAllRows trim it alongside the rows.
 * Each new cell gets the column's input creator and value listener, and the column acts as the
 * cell's editor initializer, forwarding to an optional initializer. Mouse down remembers the
 * current cell and mouse up opens its editor, while a double click notifies action listeners. The
 * column also paints its own title bar.
 */
package guitools.gridbox;

import guitools.GuiInputCreator;
import guitools.UIResource;
import guitools.ValueChangeListener;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * 格盒中默认的字符串表示的格子列，它不用写子类，定义出来就可以用，用户可以进行编辑。
 * 格子在处于焦点状态时，显示一个编辑器用来提供用户的输入。
 */

public class TextColumn extends GridBoxCol implements TextRowEdInitializer
{
	/**
	 * 输入控件构造器，负责生成一个实际的文本输入控件。
	 */
	GuiInputCreator inputCreator = null;
	/**
	 * 数据值变化监听器。
	 */
	ValueChangeListener valueChangeListener;
	/**
	 * 双击监听器。
	 */
	ActionListener      actionListener;
	/**
	 * 编辑初始化器。
	 */
	private TextRowEdInitializer initializer = null;
	/**
	 * 记录鼠标按下位置的格子。
	 */
	private TextColCell cellMouseDown = null;
	/**
	 * 设置格子文本。
	 * @param i 格子位置。
	 * @param s 输入的文本。
	 */
	public void setText( int i, String s)
	{
		// Assumes the row at i is a TextColCell and repaints it at once; TextColCell.paint returns
		// immediately if the column has no Graphics.
		TextColCell row = (TextColCell)getRow(i);
		row.setText( s);
		row.paint( getGraphics());
	}
	/**
	 * 从文本缓冲区中移除第i个文本。
	 */
	public void removeText(int i)
	{
		Vector vText = (Vector)this.getCommand();
		// An index outside the buffer is ignored.
		if(i >= 0 && i < vText.size())
			vText.removeElementAt(i);
	}
	/**
	 * 设置第i个格子是否显示按钮。
	 */
	public void setShowButton(int i, boolean b, ActionListener l)
	{
		((TextColCell)getRow(i)).setShowButton(b, l);
	}
	/**
	 * 格子列构造函数。
	 */
	public TextColumn(GridBox grid,String formula,Vector cell)
	{
		super( grid, formula, cell);
	}
	/**
	 * 设置输入控件创建器。
	 */
	public void setInputCreator(GuiInputCreator creator)
	{
		this.inputCreator = creator;
	}
	/**
	 * 设置第i个格子的输入控件创建器。
	 */
	public void setInputCreator( int i, GuiInputCreator creator)
	{
		TextRow row = (TextColCell)getRow(i);
		// No row at i means nothing is set.
		if( row == null)
			return;
		row.setEditorCreator( creator);
	}
	/**
	 * 获得输入控件创建器。
	 */
	public GuiInputCreator getInputCreator()
	{
		return inputCreator;
	}
	
	/**
	 * 鼠标松开时，为鼠标按下时所在的格子创建编辑器。
	 */
	protected boolean mouseUp( MouseEvent evt, int x, int y)
	{
		super.mouseUp( evt, x, y);
		
		// A popup-trigger release does not open an editor. Otherwise the remembered cell is
		// cleared after use, so a later release without a fresh mouse down does nothing.
		if( !evt.isPopupTrigger())
			if(cellMouseDown != null)
			{
				cellMouseDown.createEditor();
				cellMouseDown = null;
			}
				
		return true;
	}
	/**
	 * 在第i个位置处添加文本。
	 */
   	public void addText(int i,String s)
   	{
   		Vector vText = (Vector)this.getCommand();
   		// An index inside the buffer inserts before that entry; any other index, including -1,
   		// appends.
   		if(i >= 0 && i < vText.size())
   			vText.insertElementAt(s,i);
   		else
   			vText.addElement(s);
   	}
   	/**
 	 * 清除所有的格子。
 	 */
 	protected void delAllRows()
  	{
  		// Before the rows go, the current cell's button is hidden and its open editor is removed
  		// without saving, so no component stays on the column. The text buffer is emptied
  		// afterwards.
  		GridBoxRow row = getRow( getCurRow());
  		if( row != null && row instanceof TextColCell)
  		{
  			((TextColCell)row).showButton( false);
  			if( !((TextColCell)row).isEditorClosed())
  				((TextColCell)row).closeEditorWithoutSave();
  		}
  		super.delAllRows();
  		removeAllText();
	}
	/**
	 * 移除行为事件监听器。
	 */
	public void removeActionListener(ActionListener ignore)
	{
		actionListener = AWTEventMulticaster.remove(actionListener, ignore);
	}
	/**
	 * 在第index个格子处实现增加行的操作。
	 */
	public GridBoxRow addRow(int index)
	{
		Vector command = (Vector)this.getCommand();
   		String s = null;
   		// Initial text: the buffer entry at index when index is an existing row position.
   		// Otherwise it is the entry just past the last row, if the buffer is longer than the row
   		// count. Example: 3 rows, 5 entries, index -1 gives entry 3. In any other case the text is
   		// null. The buffer itself is not changed here.
   		int represented = this.numberOfRows();
   		int shouldput = command.size();
   		if(index >= 0 && index < represented)
   			s = (String)command.elementAt(index);
   		else if(represented < shouldput)
   			s = (String)command.elementAt(represented);
			
		// The cell copies the creator and listener references as they are now; later setters on
		// the column do not reach existing cells.
		GridBoxRow row = new TextColCell(this,s,inputCreator);
		((TextColCell)row).setValueChangeListener(valueChangeListener);
		((TextColCell)row).setEditorInitializer(this);	
   		return super.addRow(row,index);
	}
	/**
	 * 删除第index个格子及其文本。
	 */
	protected GridBoxRow _delRow(int index)
	{
		// The buffer entry is dropped only when a row was actually removed, so buffer positions
		// stay aligned with rows.
		GridBoxRow row = super._delRow(index);
		if(row != null)
			removeText(index);
		
		return row;
	}
	/**
	 * 清空全部格子的文本缓冲区。
	 */
   	public void removeAllText()
   	{
   		((Vector)this.getCommand()).removeAllElements();
   	}
	/**
	 * 从第index个位置起连续添加number个格子，index为-1时添加到末尾。
	 */
   	public int addRows(int number,int index)
	{
		// With a real index, index grows after each insert so the new rows end up one after
		// another; with -1 each goes to the end. The count passed in is returned as is.
		for(int i = number - 1;i >= 0;i--)
		{
			addRow(index);
			if(index != -1)
				index++;
		}
		return number;
	}
	/**
	 * 初始化编辑器。
	 */
	public void initEditor(GuiInputCreator gicreator, int columnindex, int rowindex)
	{
		// Called by cells as their initializer; does nothing unless setEditorInitializer supplied
		// one.
		if(initializer != null)
			initializer.initEditor(gicreator,columnindex,rowindex);
	}
	/**
	 * 关闭当前行编辑器。
	 */
	public void closeEditor()
	{
		GridBox grid = this.getGridBox();
		// Uses the grid's current row; a negative value means no row is current.
		int row = grid.getCurrentRow();
		if( row < 0)
			return;
		TextColCell cell = (TextColCell)getRow( row);
		if( cell != null)
			cell.closeEditor();
	}
   	
	/**
	 * 设置数据值改变的对象。
	 */
	public void setValueChangeListener(ValueChangeListener listener)
	{
		valueChangeListener = listener;
	}
	/**
	 * 添加行为事件监听器。
	 */
	public void addActionListener(ActionListener listener)
	{
		actionListener = AWTEventMulticaster.add(actionListener, listener);
	}
	/**
	 * 得到当前所有的文本。
	 */
	public Vector getTexts()
	{
		// Returns null rather than an empty Vector when there are no rows. Each text is read
		// through the cell, which first saves an open editor's value.
		int size = this.numberOfRows();
		if(size > 0)
		{
			Vector v = new Vector(size);
			for(int i = 0;i < size;i++)
			{
				String text = ((TextColCell)getRow(i)).getText();
				v.addElement(text);
			}
			return v;
		}
		else
			return null;
	}
	/**
	 * 实现鼠标按下的处理。
	 * @param e 鼠标事件。
	 * @param iX 按下鼠标时在列上的横坐标。
	 * @param iY 按下鼠标时在列上的纵坐标。
	 */
	protected boolean mouseDown(MouseEvent e, int iX, int iY)
	{
		// A click on the title bar (not on the border) only moves the grid's current cell to this
		// column, keeping the row, and skips the normal handling. Otherwise the superclass handles
		// the press, and the cell that is then current is remembered for mouseUp. Border presses
		// remember nothing.
		boolean bOnBorder = isOnBorder(iX, iY);
		GridBox grid = this.getGridBox();
		if( isOnTitlebar( iX, iY) && !bOnBorder)
		{
			grid.setCurCell( this.getIndex(), grid.getCurrentRow());
			return true;
		}
		super.mouseDown( e, iX, iY);
		if( !bOnBorder)
			cellMouseDown = (TextColCell)getRow( grid.getCurrentRow());
		return true;
	}
   	/**
   	 * 设置编辑初始化器。
	 * @param initer　初始化器。
   	 */
	public void setEditorInitializer(TextRowEdInitializer initer)
	{
		initializer = initer;
	}
	/**
	 * 去掉数据值改变器。
	 */
	public void removeValueChangeListener()
	{
		valueChangeListener = null;
	}
	/**
	 * 处理鼠标点击，双击时通知行为事件监听器。
	 * @param evt 事件。
	 * @param x	鼠标在格子上的横坐标。
	 * @param y 鼠标在格子上的纵坐标。
	 */
	protected boolean mouseClick(MouseEvent evt,int x,int y)
	{
		// Only clicks with a count above one fire, using a null action command.
		if(evt.getClickCount() > 1 && actionListener != null)
		{
			actionListener.actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,null));
		}
		return true;
	}

	/**
	 * 重写父类的绘制标题方法。
	 */
	protected void paintTitle()
	{
		//取得标题栏的颜色。
		Color controlBackgroundColor = UIResource.getColor("Control Background");
		// All title colors derive from the "Control Background" resource.
		Color oldBackgroundColor = controlBackgroundColor.darker();
		Color oldHighLightColor = controlBackgroundColor.brighter();
		Color oldTitlebarTextColor = Color.black;
		
		Graphics g = this.getGraphics();
		Rectangle titlerec = getRectOfTitleBar();
		// An empty title rectangle draws nothing.
		if(titlerec.width == 0 || titlerec.height == 0)
			return;
		
		//画上灰标题栏底。
		g.setColor(oldBackgroundColor);
		g.drawRect(titlerec.x,titlerec.y,titlerec.width-1,titlerec.height-1);
		g.setColor(controlBackgroundColor);
		g.fillRect(titlerec.x,titlerec.y,titlerec.width-1,titlerec.height-1);
		
		//画上高亮描线
		g.setColor(oldHighLightColor);
		
		//分别标示标题栏的上，左，右，下线坐标
		int topLineLocation = titlerec.y;
		int leftLineLocation = titlerec.x;
		int bottomLineLocation = titlerec.y + titlerec.height - 2;
		int rightLineLocation = titlerec.x + titlerec.width - 2;
		// A marked column gets highlights on the bottom and right edges (pressed look); an
		// unmarked one gets them on the top and left (raised look).
		if(isMarked())
		{
			g.drawLine(leftLineLocation,bottomLineLocation,rightLineLocation,bottomLineLocation);
			g.drawLine(rightLineLocation,topLineLocation,rightLineLocation,bottomLineLocation);
		}
		else
		{
			g.drawLine(leftLineLocation,topLineLocation,leftLineLocation,bottomLineLocation);
			g.drawLine(leftLineLocation,topLineLocation,rightLineLocation,topLineLocation);
		}
		
		//写上标题。
		g.setColor(oldTitlebarTextColor);
		g.setFont(getTitleFont());
		FontMetrics fm = g.getFontMetrics();
			
		String titleText = getTitle();
		fm.stringWidth(titleText);
		int titleheight = fm.getHeight();

		if(this.isEnabled() == true)
		{
			// The text starts at x=3 with its baseline at font height minus descent.
			g.drawString(titleText,3,titleheight - fm.getDescent());
		}
		else
		{
			//在处理disable状态时，画浮雕字体。
			int shadowStep = 1;
			// Disabled titles are drawn twice: a brighter copy at (3, baseline) and a darker one 1
			// pixel up and left, giving an embossed look.
			int shadowX = 3;
			int shadowY = titleheight - fm.getDescent();
			
			g.setColor(controlBackgroundColor.brighter());
			g.drawString(titleText,shadowX,shadowY);
			g.setColor(controlBackgroundColor.darker());
			g.drawString(titleText,shadowX - shadowStep,shadowY - shadowStep);
		}
	}
   	/**
   	 * 获得格子值。
   	 */
 	public String getText(int index)
	{
		// Returns null when there is no row at index.
		TextRow row = (TextColCell)getRow(index);
		
		if(row == null)
			return null;
		else
			return row.getText();
	}
}
