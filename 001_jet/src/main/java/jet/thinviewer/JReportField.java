/*
 * Renders one report field as a box with text, and turns mouse actions on it into sorting,
 * drill-down and link jumps. setProperty copies font, colour, alignment, pattern and text from the
 * DSField, which paint and the event handlers then use. paint reduces the box to the area inside
 * borders and shadow, fills the pattern and draws the text. Right-clicking a database field in a
 * detail panel offers ascending or descending sort, handled by actionPerformed. Double-clicking a
 * groupable field in a group header or footer asks the enclosing viewer to drill down.
 */
package jet.thinviewer;

import guitools.MsgBox;
import guitools.Painter;
import guitools.toolkit.JDebug;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import jet.JViewResource;
import jet.connect.DbValue;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSSection;
import jet.datastream.DSTemplatible;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.SystemVariableConstants;
import jet.util.FontSets;
import jet.util.PropertySetable;

public class JReportField  extends JReportBox implements ActionListener
{
	boolean strikeout,underline;
	int	align;
	boolean wordWrap;
	String text=null;
	DSField dsField=null;
	int patternStyle;
	Color patternColor;
	
	public void setProperty(PropertySetable value)
	{
		super.setProperty(value);
		// PatternStyle, PatternColor and the other properties are read by name and cast directly,
		// so each must be present with the expected type.
		patternStyle = ((Integer)value.getPropertyByName("PatternStyle").getObject()).intValue();
		patternColor = (Color)value.getPropertyByName("PatternColor").getObject();
		int nDefResolution = ((JRObjectResult)value).getResolution();
		dsField=(DSField)value;
		setForeground((Color)value.getPropertyByName("Foreground").getObject());
		String fontFace=(String)value.getPropertyByName("FontFace").getObject();
		int style = 0;
		if(((Boolean)value.getPropertyByName("Bold").getObject()).booleanValue())
			style |= Font.BOLD;
		if(((Boolean)value.getPropertyByName("Italic").getObject()).booleanValue())
			style |= Font.ITALIC;
		int size=((Integer)value.getPropertyByName("FontSize").getObject()).intValue();
		// The font size is passed with the object's resolution, so the same size gives different
		// pixel sizes at different resolutions.
		setFont(FontSets.getFont(fontFace , style , size,nDefResolution));
		
		strikeout=((Boolean)value.getPropertyByName("StrikeOut").getObject()).booleanValue();
		underline=((Boolean)value.getPropertyByName("Underline").getObject()).booleanValue();
		align=((Integer)value.getPropertyByName("Alignment").getObject()).intValue();
		wordWrap=((Boolean)value.getPropertyByName("WordWrap").getObject()).booleanValue();
		try
		{
			// If formatting the value throws, the exception is logged and shown in a message box,
			// and text keeps its previous value (null on first use). An IllegalArgumentException
			// from the message box itself is swallowed.
			text=((DSField)value).toString();
		}
		catch(Exception e)
		{
			JDebug.WARNING(e);
			try{
		   	   MsgBox.promptError(this,e);
	   		}
	        catch(IllegalArgumentException ie)
	        {}
		}
	}

	public JReportField()
	{
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}
	
	public void paint(Graphics g)
	{
		super.paint(g);
		// Shrinks the text area by each drawn border and by the shadow; with borderWidth 2 a
		// DOUBLE_LINE left border takes 6 pixels.
		if(text!=null&&text.length()>0)
		{
			Dimension dim = getSize();
			Rectangle rect = new Rectangle(0,0,dim.width,dim.height);
			// a DOUBLE_LINE border is three border widths thick
			if(leftStyle != NONE_LINE)
			{
				int widthBorder=(leftStyle==DOUBLE_LINE?3:1)*borderWidth;
				rect.x += widthBorder;
				rect.width -= widthBorder;
			}
			if(topStyle != NONE_LINE)
			{
				int widthBorder=(topStyle==DOUBLE_LINE?3:1)*borderWidth;
				rect.y += widthBorder;
				rect.height -= widthBorder;
			}
			if(rightStyle != NONE_LINE)
			{
				int widthBorder=(rightStyle==DOUBLE_LINE?3:1)*borderWidth;
				rect.width -= widthBorder;
			}
			if(bottomStyle != NONE_LINE)
			{
				int widthBorder=(bottomStyle==DOUBLE_LINE?3:1)*borderWidth;
				rect.height -= widthBorder;
			}
			// The shadow takes shadowWidth off both width and height. For example, a shadow of 3
			// on a 100x40 box leaves 97x37 before the border reductions are applied.
			rect.width -= drawShadow ? shadowWidth:0;
			rect.height -= drawShadow ? shadowWidth:0;
			Painter.drawPattern(g, rect, patternColor, patternStyle);
			// Text-object fields ignore the reduced rectangle and the alignment. They draw at x 0
			// on the field's stored baseline, and their strike and underline bars span the full
			// component width.
			if(dsField.isTextobjFieldable())
				{
					g.setFont(getFont());
					g.setColor(getForeground());
					Painter.drawText(g,text,0,dsField.getBaseline());
					if(strikeout)
						g.fillRect(0,dsField.getStrikeline(),dim.width,dsField.getStrikelineWidth());	
					if(underline)
						g.fillRect(0,dsField.getBaseline(),dim.width,dsField.getUnderlineWidth());
				}
			else if(dsField.getObjectType()==DSTemplatible.SYSTEMFIELD&&	((Integer)dsField.getPropertyByName("FieldType").getObject()).intValue()==SystemVariableConstants.QUERY_SQL_STATEMENT)
				Painter.drawText(g,rect,text,getFont(),getForeground(),wordWrap,underline,strikeout,align,',');
			else
				Painter.drawText(g,rect,text,getFont(),getForeground(),wordWrap,underline,strikeout,align);
		}
	}

	protected void processMouseEvent(MouseEvent me)
	{
		if(me.getID()==MouseEvent.MOUSE_RELEASED)
		{
			if(me.isPopupTrigger())
			{
				// The popup is offered only for database fields whose section is a detail panel,
				// because actionPerformed casts the field to DSDBField.
				JRObjectResult group=(JRObjectResult)dsField.getSection();
				if( dsField.getObjectType()==DSTemplatible.DBFIELD  && group.getObjectType()==DSTemplatible.DETAIL_PANEL)
				{
					PopupMenu popupMenu = new PopupMenu();
					MenuItem sortAscMenuItem = new MenuItem(JViewResource.getMenuLabel("POPMENU_SORTASC"));
					sortAscMenuItem.setActionCommand("SORTASC");
					sortAscMenuItem.addActionListener(this);
					popupMenu.add(sortAscMenuItem);
					MenuItem sortDscMenuItem = new MenuItem(JViewResource.getMenuLabel("POPMENU_SORTDSC"));
					sortDscMenuItem.setActionCommand("SORTDSC");
					sortDscMenuItem.addActionListener(this);
					popupMenu.add(sortDscMenuItem);
					// AWT requires a PopupMenu to be added to a component before show is called.
					// Here it is attached to the parent container.
					this.getParent().add(popupMenu);
					popupMenu.show(this, me.getX(), me.getY());
				}
			}
		}
		else if(me.getID()==MouseEvent.MOUSE_CLICKED)
		{
			if(me.getClickCount()>=2)
			{
				DSSection section=dsField.getSection();
				if(section.getObjectType()==DSTemplatible.GROUP_HEADER_PANEL ||
					section.getObjectType()==DSTemplatible.GROUP_FOOTER_PANEL)
				{
					String group=(String)(section.getPropertyByName("Group").getObject());
					JReportViewer viewer=getViewer();
					if(canBeDrillDown()&&viewer.hasDrillDown(group))
					{
						// Drill-down happens only from the main data stream (sub index 0), so
						// fields inside a sub-stream never trigger it.
						if(section.getDataStream().getSubIndex()==0)
						{
							setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
							viewer.drillDown(group,section);
						}
					}
				}
			}
			else if(!me.isMetaDown())
			{
				JReportViewer viewer=getViewer();
				if(viewer.hasLink(dsField))
				{
					// Link jumps are not followed inside a drill-down viewer, though the record
					// click below is still reported.
					if(!(viewer instanceof JReportDrillDownViewer))
						viewer.gotoPage(dsField);
				}
				viewer.clickOnField(dsField.getSection().getRecord());
			}
		}
		else if(me.getID()==MouseEvent.MOUSE_ENTERED)
		{
			DSSection section=dsField.getSection();
			if(section.getObjectType()==DSTemplatible.GROUP_HEADER_PANEL ||
				section.getObjectType()==DSTemplatible.GROUP_FOOTER_PANEL)
			{
				String group=(String)(section.getPropertyByName("Group").getObject());
				// A drillable field gets a move cursor if it is also a link, otherwise a
				// crosshair. In a normal viewer, the check below then replaces this with a hand
				// cursor for links, so a drillable link shows a move cursor only inside a
				// drill-down viewer.
				if(canBeDrillDown()&&getViewer().hasDrillDown(group) && section.getDataStream().getSubIndex()==0)
				{
					if(getViewer().hasLink(dsField))
						setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
					else
						setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
				}
			}
			JReportViewer viewer=getViewer();
			if(viewer.hasLink(dsField))
				if(!(viewer instanceof JReportDrillDownViewer))
					setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		}
		// Passes the event on so that registered mouse listeners still receive it.
		super.processMouseEvent(me);
	}
	
	/**
	 * Walks up the parent chain to the nearest JReportViewer. The field must sit inside one, or
	 * the walk reaches a null parent.
	 */
	private JReportViewer getViewer()
	{
		Component comp=this.getParent();
		while(!(comp instanceof JReportViewer))
		{
			comp=comp.getParent();
		}
		return (JReportViewer)comp;
	}	

	public void actionPerformed(ActionEvent e) 
	{
		String action = e.getActionCommand();
		DSSection section = dsField.getSection();
		DataStream ds = (DataStream)section.getDataStream();
		// The sort key is the field's database value. The viewer is reloaded afterwards so it
		// shows the data stream in its new order.
		DbValue dbField = ((DSDBField)dsField).getValue();
		if(action.equals("SORTASC"))
		{
			ds.sort(section,dbField,true);
		}
		else if(action.equals("SORTDSC"))
		{
			ds.sort(section,dbField,false);
		}
		getViewer().reload();			
	}
	
	/**
	 * Only database fields whose column descriptor is groupable can start a drill-down; every
	 * other field type returns false.
	 */
	private boolean canBeDrillDown()
	{
		boolean canTeDrillDown=false;
		if(dsField.getObjectType()==DSTemplatible.DBFIELD)
		{
			DSDBField dbField=(DSDBField)dsField;
			canTeDrillDown=dbField.getValue().getColDesc().isGroupable();
		}
		return canTeDrillDown;
		
	}
	/**
	 * Draws lines that are already split up, placed by an alignment style. With a null colour
	 * nothing is drawn.
	 */
	private static void drawText(Graphics g, Rectangle bounds, Vector data, Font font, Color color, boolean underline, boolean strike, int style){
        if(color == null) return;
		g.setFont(font);
								
		FontMetrics metrics = g.getFontMetrics();
		int leading = metrics.getLeading();
		int h = metrics.getHeight();
		int ass = metrics.getAscent();

		int size = data.size();
		int startY = bounds.y;
		
		switch(style){
		case ALIGN_LEFTCENTER:
		case ALIGN_CENTERCENTER:
		case ALIGN_RIGHTCENTER:
		case ALIGN_JUSTIFYCENTER:
			// Centered styles start at half the free height. Example: bounds 100 high, 3 lines of
			// height 20, leading 2 gives startY += (100 - 60) / 2 + 2 = 22. Bottom styles add the
			// whole free height instead.
			startY += ((bounds.height - size * h)/2 + leading);
			break;
		case ALIGN_LEFTBOTTOM:
		case ALIGN_CENTERBOTTOM:
		case ALIGN_RIGHTBOTTOM:
		case ALIGN_JUSTIFYBOTTOM:
			startY += bounds.height - size * h + leading;
			break;
		}

		g.setColor(color);				

		// Drawing stops once a line would start at or below the bottom edge. Lines whose baseline
		// is at or above 0 are skipped but still advance startY.
		for(int i = 0 ; i < size && startY < (bounds.y + bounds.height) ; i++){
			int baseLine = startY + ass;
            if(baseLine>0)
            {
            	boolean is_word=true;
				String line = (String)data.elementAt(i);
				int textWidth = metrics.stringWidth(line);
				int startX = bounds.x;

				switch(style){
				case ALIGN_CENTERTOP:
				case ALIGN_CENTERCENTER:
				case ALIGN_CENTERBOTTOM:
					startX += ((bounds.width - textWidth)/ 2);
					break;
				case ALIGN_RIGHTTOP:
				case ALIGN_RIGHTCENTER:
				case ALIGN_RIGHTBOTTOM:
					// Right alignment leaves a 1-pixel gap. The default case, which covers left
					// and justify styles, indents by the font leading.
					startX += (bounds.width - textWidth - 1);
					break;
				default:
					startX += leading;
					break;
				}
				// justified styles: stretch each line that holds more than blanks to the full width
				if(data.size()>1&&style>ALIGN_RIGHTBOTTOM)
				{
                    char c_arr[]=line.toCharArray();                                                                            
					for(int jj=0;is_word&&jj<c_arr.length;jj++)
  		 				is_word&=(c_arr[jj]==' '||c_arr[jj]=='\n');
  			 		if(!is_word) 	
    			       {
							while(line.length()>0&&(line.charAt(line.length()-1)==' ' ))
						 	  line=line.substring(0,line.length()-1);
							while(line.length()>0&&line.charAt(0)==' ')
								line = line.substring(1);
							int line_len=line.length();
							int nspace=line.indexOf(' ');
							// Needs a space strictly inside the trimmed line. Spaces are widened
							// until the line is within one space width of the bounds.
							if(nspace>0&&nspace<line_len-1)
							{
								int spaceWidth = metrics.charWidth(' ');
								int currentWidth;
								while((currentWidth = metrics.stringWidth(line)) < bounds.width - spaceWidth)
									line = Painter.adjustJustifyString(line, (bounds.width - currentWidth) / spaceWidth);
							}
                    	}
				}
				
                int offset = 1;
				Painter.drawText(g, line, startX, baseLine);
		
				// Bar thickness is one tenth of the font size, plus 2 when bold, never below 1.
				// Size 12 bold gives 14 / 10 = 1, size 24 gives 2.
				int deltaX = font.getSize() + (font.isBold() ? 2 : 0);
				int deltaY = Math.max(deltaX / 10 , 1);
				int drawnWidth = metrics.stringWidth(line);
		
				if(underline)
					g.fillRect(startX, baseLine + 2, drawnWidth , deltaY);
				if(strike)
					g.fillRect(startX, baseLine - metrics.getAscent() / 2 + offset, drawnWidth , deltaY);
            }
			startY += h;
		}
	}

	
}
