/*
 * Shows an image held in a binary cell of the current record. setProperty reads the cell named by
 * ColumnName and picks a decoder from MediaType, checking the leading bytes when the type is 2. It
 * then blocks until the image is loaded. paint draws the inherited box and scales the picture into
 * the area left inside the borders and shadow.
 */
package jet.thinviewer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import jet.connect.DbBinary;
import jet.datastream.JRObjectResult;
import jet.util.BitmapReader;
import jet.util.PropertySetable;

public class JReportMediaField extends JReportBox
{
	Image picture;

	public void setProperty(PropertySetable p)
	{
		super.setProperty(p);
		// Cleared first, so a null cell, empty data or an unmatched type leaves no picture from an
		// earlier record.
		picture=null;
		DbBinary binary=(DbBinary)((JRObjectResult)p).getRecord().getCell((String)p.getPropertyByName("ColumnName").getObject());
		if(!binary.isNull())
		{
			byte[] data=binary.get();
			int mediaType=((Integer)p.getPropertyByName("MediaType").getObject()).intValue();
			if(data!=null&&data.length>0)
			{
				// A signature match switches the type to 1, the bitmap reader, or to 0, the
				// toolkit decoder. With no match the type stays 2, and neither branch builds a
				// picture.
				if(mediaType==2)//Unknown
				{
					//make guess
					if(data[0]==0x42&&data[1]==0x4D)
						mediaType=1;
					else
					if(data[0]==0x47&&data[1]==0x49&&data[2]==0x46)
						mediaType=0;
					//jpg
					else if(data[0]==(byte)0xFF&&data[1]==(byte)0xD8&&data[2]==(byte)0xFF&&data[3]==(byte)0xE0)
						mediaType=0;
				}
				MediaTracker tracker=new MediaTracker(this);
				if(mediaType==0)
				{
					//GIF or JPEG
					picture=Toolkit.getDefaultToolkit().createImage(data);
				}
				else if(mediaType==1)
				{
					BitmapReader reader=BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(data)));
					if(reader!=null)
						picture=createImage(reader.getMemImgSrc());
				}
				if(picture!=null)
				{
					// Toolkit images load asynchronously, so waiting here means the image is
					// complete before it is painted.
					tracker.addImage(picture,0);
					try
					{
						tracker.waitForID(0);
					}catch(InterruptedException e){}
				}
			}
		}
	}

	public void paint(Graphics g)
	{
		super.paint(g);
		if(picture!=null)
		{
			Dimension dim=getSize();
			// y starts at -startY, which moves the image up by the inherited start offset.
			Rectangle r=new Rectangle(0,-startY,dim.width,dim.height);
			if(leftStyle!=0)
			{
				// Style 5 takes three border widths and any other non-zero style takes one; e.g.
				// borderWidth 2 with leftStyle 5 moves x by 6 and narrows the width by 6.
				int delta=(leftStyle==5?3:1)*borderWidth;
				r.x+=delta;
				r.width-=delta;
			}
			if(topStyle!=0)
			{
				int delta=(topStyle==5?3:1)*borderWidth;
				r.y+=delta;
				r.height-=delta;
			}
			if(rightStyle!=0)
				r.width-=(rightStyle==5?3:1)*borderWidth;
			if(bottomStyle!=0)
				r.height-=(bottomStyle==5?3:1)*borderWidth;
			// The shadow width is taken only from the right and bottom.
			r.width-=drawShadow?shadowWidth:0;
			r.height-=drawShadow?shadowWidth:0;
			g.drawImage(picture,r.x,r.y,r.width,r.height,this);
		}
	}
}
