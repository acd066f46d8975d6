/*
 * Draws a box shape whose fill colour, border colour, border width and style come from
 * setProperty. Border width is converted from report units to pixels at the object's resolution.
 * paintInterior draws only the fill, with zero border width, and only when a fill colour exists.
 * paintShape draws only the border. The record-based setProperty ignores its arguments.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.toolkit.FigurePeer;
import guitools.toolkit.TComponent;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

public class JReportGTBox extends TComponent implements JRObjectRender,FigurePeer{
    Color borderColor, fillColor;
    int borderWidth,borderStyle;

    public JReportGTBox(){
        
    }

    public void setProperty(PropertySetable obj){
        fillColor = (Color)obj.getPropertyByName("Background").getObject();
        borderColor = (Color)obj.getPropertyByName("BorderColor").getObject();
        borderWidth = ((Integer)obj.getPropertyByName("BorderWidth").getObject()).intValue();
        int defResolution = ((JRObjectResult)obj).getResolution();
        borderWidth = Unit.convertUnitToPixel(borderWidth,defResolution);
        borderStyle = ((Integer)obj.getPropertyByName("BorderStyle").getObject()).intValue();

        // Eraser mode is turned on only when a fill colour is present.
        setEraser(fillColor!=null);
    }

    public void setProperty(PropertySetable property,Record rec){
    
	}

	public void paintInterior(Graphics g){
        if(fillColor!=null){
            Dimension dim = getSize();
            Painter.drawBox(g,0,0,dim.width,dim.height,fillColor, borderColor,0,borderStyle);
            
        }
    }

	public void paintShape(Graphics g){
        Dimension dim = getSize();
        Painter.drawBox(g,0,0,dim.width,dim.height,null, borderColor,borderWidth,borderStyle);
	}
}
