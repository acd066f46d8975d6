/*
 * Displays a ready-made picture scaled to the component's full size. setProperty also converts the
 * stretch height and start offset from report units to pixels at the result's resolution.
 */
package jet.thinviewer;

import guitools.toolkit.TComponent;
import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import jet.connect.Record;
import jet.datastream.DSPicture;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

public class JReportPicture extends TComponent implements JRObjectRender
{
	protected	Image picture=null;
	private int stretchHeight=0;
	private int startY=0;
	int resolution;

	public void setProperty(PropertySetable p)
	{
		resolution=((JRObjectResult)p).getResolution();
		// The property value is used directly as an Image; when it is null, paint draws nothing.
		picture=(Image)p.getPropertyByName("PictureName").getObject();
		stretchHeight=((DSPicture)p).getStretchHeight();
		stretchHeight=Unit.convertUnitToPixel(stretchHeight,resolution);
		startY=Unit.convertUnitToPixel(((JRVisiableResult)p).getStartYPos(),resolution);
	}

	public void setProperty(PropertySetable p,Record row)
	{
	}

	public void paint(Graphics g)
	{
		if(picture!=null)
		{
			Dimension dim=getSize();
			// The image is stretched to the current size whatever its own aspect ratio.
			g.drawImage(picture,0,0,dim.width,dim.height,this);
		}
	}
}
