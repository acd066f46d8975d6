/*
 * Paints a column cell as one line of text over a filled rectangle. It uses highlight colors from
 * UIResource when the cell is current and its column is highlighted, and plain colors otherwise.
 * It finishes with right and bottom grid lines in a darker shade of the column background.
 */
package guitools.gridbox;

import guitools.GuiInputCreator;
import guitools.UIResource;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

/**
 * TextColumn使用的文本格子，在不编辑时以单行文本显示格子的值，
 * 当前格子在列高亮时用高亮颜色绘制。
 */

class TextColCell extends TextRow
{
	/**
	 * 格子的创建构造函数。
	 */
	TextColCell(GridBoxCol col,String value,GuiInputCreator creator)
	{
		super(col,value,creator);
	}

	/**
	 * 格式化显示。
	 */
  	public void paint(Graphics g)
  	{
  		if(g == null)
			return;
			
		Point pt = getLocation();
		int width = getWidth();
		int height = getHeight();
		
		Color oldBackColor = getColumn().getBackground();
		oldBackColor = oldBackColor.darker();

		if(isCurrent() && getColumn().isHighLight())
		{
			g.setColor(UIResource.getColor("Background of Hightlited Text"));
			g.fillRect(pt.x, pt.y, width, height);
			g.setColor(UIResource.getColor("Highlited Text Color"));
		}
		else
		{
			g.setColor(getColumn().getBackground());
			g.fillRect(pt.x, pt.y, width, height);
			g.setColor(UIResource.getColor("Text Color"));
		} 
		
		// Empty or null text draws nothing. Otherwise the baseline sits 5 pixels above the cell
		// bottom, 4 pixels from its left; for a cell at y=40 with height 20 that is y=55.
		if(strText != null && strText.length() != 0)
		{
			g.getFontMetrics();
			
			//只适应于一行被显示。
			g.drawString(strText,pt.x + 4, pt.y + height - 5);
		}
        
		g.setColor(oldBackColor);
		// The lines at width-1 and height-1 keep the grid lines inside the cell rectangle.
		g.drawLine( pt.x + width - 1, pt.y, pt.x + width - 1, pt.y + height - 1);
		g.drawLine( pt.x, pt.y + height - 1, pt.x + width - 1, pt.y + height - 1);
  	}
}
