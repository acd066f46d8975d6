/*
 * Lightens or darkens image pixels, and uses that filter to draw a bevelled border over a
 * background image. drawImageSurface scales the image to the component and draws it. Then, for
 * each ring of the border, it crops one-pixel strips along the four edges, filters them and draws
 * them back at the spots they were cut from.
 */
package jet.chart.directdraw;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;

public class chartImageFilter extends RGBImageFilter {

 private int percent;
 private int brighten;

 /**
  * Blends each channel toward 255 when brighten is 1, or toward 0 when it is 0, by percent, and
  * forces alpha opaque. At 50 percent, a channel of 100 becomes 177 when lightened or 50 when
  * darkened.
  */
 public int filterRGB(int x, int y, int rgb)
 {
  return 0xff000000 |
           (((  (rgb >> 16) & 0xff ) * (100 - percent) + brighten * 255 * percent) / 100)  << 16 |
           (((  (rgb >>  8) & 0xff ) * (100 - percent) + brighten * 255 * percent) / 100)  << 8  |
            ((( (rgb & 0xff)) * (100 - percent) + brighten  * 255 * percent)  / 100);
 }

 public chartImageFilter(int percent)
 {
   // The result depends only on colour, so indexed images can be filtered through their palette.
   canFilterIndexColorModel=true;  
   // The sign picks the direction and the magnitude picks the blend, so -50 darkens by half.
   brighten=percent>=0?1:0;
   this.percent=Math.abs(percent);
 }


 public static void drawImageSurface(Graphics g,Dimension d,int border,Image surface,Component owner)
 {
  int linewidth=border & chartConst.widthmask;
    
  Image surimg= surface.getScaledInstance(d.width,d.height,Image.SCALE_DEFAULT);
  MediaTracker mt=new MediaTracker(owner);
  
  try {
   mt.addImage(surimg,0);
   // Blocks until the scaled image has loaded, so its source can be cropped below.
   mt.waitForID(0);
   mt.removeImage(surimg,0);
  }catch (InterruptedException e){}
    
  g.drawImage(surimg,0,0,owner);
  
  
  ImageProducer producer=surimg.getSource();
  ImageFilter filter=null;
  ImageFilter fader=null;
  ImageProducer p,fp=null;
  Image[] mulcast=new Image[4];
  
  // Recess darkens top and left and lightens bottom and right; raise does the reverse, and any
  // other style lightens all four edges.
  int hllevel=50;
  int sdlevel=50;
  switch (border & chartConst.stylemask) {
  case chartConst.recess:
   hllevel=-50;
   sdlevel=50;
   break;
  case chartConst.raise:
   hllevel=50;
   sdlevel=-50;
   break; 
  }
  

  for (int i=0;i<linewidth;i++)
  {
   //left boundary
   filter=new CropImageFilter(i,0,1,d.height-i);
   p=new FilteredImageSource(producer,filter);
   
   fader=new chartImageFilter(hllevel);
   fp=new FilteredImageSource(p,fader);
   
   mulcast[0]=owner.createImage(fp);

   //top boundary
   filter=new CropImageFilter(linewidth,i,d.width-linewidth-i,1);
   p=new FilteredImageSource(producer,filter);
   
   fader=new chartImageFilter(hllevel);
   fp=new FilteredImageSource(p,fader);
   
   mulcast[1]=owner.createImage(fp);

   //right boundary
   filter=new CropImageFilter(d.width-i,i,1,d.height-i);
   p=new FilteredImageSource(producer,filter);
   
   fader=new chartImageFilter(sdlevel);
   fp=new FilteredImageSource(p,fader);
   
   mulcast[2]=owner.createImage(fp);

   //bottom boundary
   filter=new CropImageFilter(i,d.height-i,d.width-linewidth-i,1);
   p=new FilteredImageSource(producer,filter);
   
   fader=new chartImageFilter(sdlevel);
   fp=new FilteredImageSource(p,fader);
   mulcast[3]=owner.createImage(fp);

   try {
    for (int k=0;k<4;k++)
     mt.addImage(mulcast[k],k);
   
    // All four strips of a ring must finish loading before they are drawn.
    mt.waitForAll();  
    for (int k=0;k<4;k++)
     mt.removeImage(mulcast[k],k);
   }catch (InterruptedException e){}
   
   g.drawImage(mulcast[0],i,0,owner);
   g.drawImage(mulcast[1],linewidth,i,owner);
   g.drawImage(mulcast[2],d.width-i,i,owner);
   g.drawImage(mulcast[3],i,d.height-i,owner);
  }
 }
 

}
