/*
 * Editable text cell that shows text through PlainRow painting and, while it has focus, lays a
 * GuiInput editor from its creator over its area on the column. gotFocus and createEditor add the
 * editor. lostFocus and closeEditor copy its value back through getValue and remove it;
 * closeEditorWithoutSave removes it without copying. While the row is current and showButton was
 * enabled, a "..." Button sits at the right end, the editor is narrowed by the button width, and
 * clicks are passed on with command "Button". The moved, widthChanged, heightChanged and
 * validationChanged hooks keep the editor and button placed and shown in step with the cell.
 */
package guitools.gridbox;

import guitools.GuiInput;
import guitools.GuiInputCreator;
import guitools.GuiUtil;
import guitools.ValueChangeListener;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
	可编辑的文本格子。
	格子通常有两个状态：显示模式与编辑状态。
	格子的显示用它自身的paint方法绘制，而编辑则用
	嵌入到列上的editor来实现。格子得到焦点时创建editor，
	失去焦点时关闭editor。格子为当前格子时可以在右侧
	显示一个按钮。
*/
public class TextRow extends PlainRow
	implements ValueChangeListener,ActionListener
{

/** 编辑器创建器 */
	private GuiInputCreator     editorCreator	 	  = null;	
/** 格子的编辑对象。 */
	private GuiInput editor = null;
/** 格子初始化器。 */
	private TextRowEdInitializer initializer = null;
/** 格子内部的按钮。 */
	private Button   button 	  	  = null;
/** 格子上放按钮的行为监听器。 */
	ActionListener actionListener;
/** 格子值变化监听器。 */
	ValueChangeListener valueChangeListener;
/** 格子是否显示按钮的标志位。 */		
	boolean bShowButton = false;

	/**
	  不保存编辑器的值而关闭编辑器，并将其从列中移除。
	 */
	public synchronized void closeEditorWithoutSave()
	{
		// Edits in the editor are discarded here, because its value is never copied back.
		if(editor != null)
		{
			getColumn().remove((Component)editor);
			editor.removeValueChangeListener(valueChangeListener);
			editor = null;
		}
	}

	/**
	 	格子获得焦点时创建编辑器。
	 */
	protected void gotFocus()
	{
		if(editor == null)
			createEditor();
	}
	/**
	 设置格子是否显示按钮。
	 */
	public void setShowButton( boolean b,ActionListener l)
	{
		actionListener = l;
		bShowButton = b;
		// The button appears now only if the row is current; otherwise the flag takes effect when
		// currentStatusChanged makes the row current.
		showButton( isCurrent() && b);
	}
	/**
	 * 关闭编辑状态。
	 */
	protected void lostFocus()
	{
		closeEditor();
	}
	/**
	 * 将编辑器的值保存到格子，值有改变时返回true。
	 */
	public boolean getValue()
	{
		// Returns false when there is no editor or the text is equal per GuiUtil.areEqual; true
		// only when a different value was stored.
		if(editor == null)
			return false;
			
		//文本保存到格子。
		if (!GuiUtil.areEqual(editor.getValue(), super.getText()))
		{
			super.setText(editor.getValue());			
			return true;
		}
		return false;
	}
	
	public void valueChanged(Component comp,String value)
	{
		// The outer listener is told only when getValue actually stored a new value.
		if(getValue() == true)
		{
			//如果设有改变监听器，则通知回去。
			if(valueChangeListener != null)
				valueChangeListener.valueChanged(comp,value);
		}
	}
	/**
		行被移动后，重新定住editor的位置。
	 */
	protected void moved()
	{
		// The editor sits 1 pixel up and left of the cell and is only moved when its position
		// differs.
		if(editor != null && ((Component)editor).isVisible())
		{
			Point pt = getLocation();
			Point ctlPt = ((Component)editor).getLocation();
			if(pt.x - 1 != ctlPt.x || pt.y-1 != ctlPt.y)
				((Component)editor).setLocation(pt.x-1,pt.y-1);
		}
		super.moved();
	}
	  
	private int getButtonWidth()
	{
		// Example: a cell 20 pixels high gets a button 17 pixels wide.
		return this.getHeight() - 3;
	}
  
 	public TextRow(GridBoxCol col,String value,GuiInputCreator creator)
	{
		super(col,value);
		editorCreator = creator;
	}
	
	/**
	 * 编辑器是否被关闭了。
	 */
	public boolean isEditorClosed()
	{
		if(editor != null)
			return false;
		else
			return true;
	}
	
	/**
	 * 创建编辑器并放到列上，编辑器显示格子当前的文本。
	 * 没有编辑器创建器时不做任何事。
	 */
	public void createEditor()
	{
		// Without a creator no editor is made, and an existing editor is not rebuilt.
		if(editorCreator == null)
			return;
		
		if(editor == null)
		{
			GridBoxCol column = getColumn();

			// The initializer runs before the editor is built, with this cell's column and row
			// indexes.
			if(initializer != null)
				initializer.initEditor(editorCreator,column.getIndex(),column.getRowIndex(this));

			Point pt = getLocation();
			int width = getWidth();
			int height = getHeight();
			// Leaves room for a button already on screen.
			if(button != null)
				width = width - getButtonWidth();

			editor = editorCreator.createGuiInput(pt.x,pt.y,width,height);

			// This row is registered, not the outer listener, so valueChanged can save the value
			// before forwarding.
			if(valueChangeListener != null)
				editor.addValueChangeListener(this);

			column.add((Component)editor);
			((Component)editor).doLayout();
			((Container)column).invalidate();
						
			String str = super.getText();
			if(str != null)
				editor.setValue(str);

			((Component)editor).requestFocus();
		}
	}
	
	/**
	 * 不显示编辑器时的格式化显示。
	 */
 	public void paint(Graphics g)
	{
		// An open editor covers the cell, so only the repaint flags are cleared.
		if( editor == null)
			super.paint( g);
		else
			painted();
	}

	/**
	 * The editor becomes cell width + 1 - button width, and the button is kept at the right edge.
	 * Example: cell 100, button 17 gives an editor 84 wide.
	 */
	protected void widthChanged()
	{
		if(editor != null)
		{
			int width = 0;	
			if(button != null)
			{
				Rectangle r = button.getBounds();
				width = r.width;
				button.setBounds(getWidth() - r.width,r.y,r.width,r.height);
			}
			((Component)editor).setSize(getWidth() + 1 - width,((Component)editor).getSize().height);
			((Component)editor).doLayout();
		}
		else if(button != null)
		{
			Rectangle r = button.getBounds();
			button.setBounds(getWidth() - r.width,r.y,r.width,r.height);
		}
	}
	protected void validationChanged()
	{
		// The editor is shown or hidden to match the cell's validity.
		if(isValid())
		{
			if(editor != null)
				((Component)editor).setVisible(true);
		}
		else
		{
			if(editor != null)
				((Component)editor).setVisible(false);
		}
	}
	public void actionPerformed(ActionEvent event)
	{
		// The listener sees this row as source, not the Button.
		ActionEvent e = new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"Button");
		if(actionListener != null)
			actionListener.actionPerformed(e);
	}
	protected void heightChanged()
	{
		// The editor keeps its width and is made 1 pixel taller than the cell.
		if(editor != null)
		{
			((Component)editor).setSize(
				((Component)editor).getSize().width,getHeight()+1);
		}
	}
	protected void currentStatusChanged()
	{
		super.currentStatusChanged();
		// The button shows while the row is current and is removed otherwise.
		showButton(isCurrent());	
	}

	/**
	 * 保存编辑器的值后关闭编辑器，并将其从列中移除。
	 */
	public synchronized void closeEditor()
	{
		if(editor != null)
		{
			// The value is saved before the editor leaves the column.
			getValue();
			getColumn().remove((Component)editor);
			editor.removeValueChangeListener(this);
			editor = null;
		}
	}
	/**
	 	设置最上层应用程序的值变化监听。
	 */
	public void setValueChangeListener(ValueChangeListener listener)
	{
		valueChangeListener = listener;
	}
	
	protected void showButton( boolean b)
	{
		// A button already shown is left alone. Hiding removes it and calls widthChanged so the
		// editor takes the space back.
		if( b && bShowButton && button != null)
			return;
		else
		{
			Container container = getColumn();
			if( !b)
			{
				if(button != null)
				{
					container.remove(button);
					container.invalidate();
					button = null;
					widthChanged();
				}
			}
			else
			{
				if( bShowButton && button == null)
				{
					Point pt = getLocation();
					int w = getWidth();
					int h = getHeight();
					
					// Example: w=100, h=20 gives buttonx=84 and a 17 by 18 button starting 1 pixel
					// below the cell top.
					int buttonx = w - (h - 4);
					button = new Button("...");
					button.setBounds(pt.x + buttonx,pt.y + 1,getButtonWidth(),h - 2);
					container.add(button);
					button.doLayout();
					container.invalidate();
					button.addActionListener(this);
					widthChanged();
				}
			}
		}
	}
	/**
	 * 设置编辑初始化器。
	 */
	public void setEditorInitializer(TextRowEdInitializer initer)
	{
		initializer = initer;
	}
	/**
	 * 返回编辑器创建对象。
	 */
	public GuiInputCreator getEditorCreator()
	{
		return editorCreator;
	}
	/**
	 * 设置編輯器創建對象。
	 */
	public void setEditorCreator( GuiInputCreator c)
	{
		editorCreator = c;
	}
	/**
	 * 返回编辑器。
	 */
	public GuiInput getEditor()
	{
		return editor;
    }

	/**
	  得到格子的值
	 */
	public String getText()
	{
		// Reading while editing copies the editor value first, so the result includes the edit.
		if(editor != null)
			getValue();
		return super.getText();
	}
	
	/**
	  设置格子的值，并改变相应的编辑
	 */
	public void setText(String value)
	{
		// The open editor and the stored text are both updated.
		if(editor != null)
			editor.setValue(value);
		super.setText(value);
	}
}
