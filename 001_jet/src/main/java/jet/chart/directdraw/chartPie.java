/*
 * Draws a tilted 3D pie. transform turns the rotation angles into matrices that project the pie
 * body, the label leader points and each slice outline. paint reads those projected vertices to
 * draw a side wall of stacked arcs, the filled top and the labels, while search and toHtml reuse
 * the projected outlines. Slice values serve as arc spans in degrees starting at the Z angle, so
 * transform has to run before the other methods.
 */
package jet.chart.directdraw;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

public class chartPie implements chartObject
{
  protected float origin[] = new float[3];

  protected Color piecolors[];                  // An array of Color
  protected String axis[];                      // An array of axis labels
  protected int pievals[];                      // An array of values
  protected float scale[] = new float[] {1,1,1};// scale on OX,OY,OZ axises
  static final float SCALE = 100000000;         // perspective depth factor on Z
  private float[] pretheta;                     // rotation angles last passed to transform
  private int rotangleX = 0;                    // Angle of rotation on x
  private int rotangleZ = 0;                    // Angle of rotation on z
  private chartMatrix m1 = new chartMatrix();
  private chartMatrix m2 = new chartMatrix();
  private Rectangle piearea = new Rectangle();

  protected int axislabelwidth;
  protected int labelposition;
  protected Rectangle labelarea = new Rectangle();

  protected int charttype;
  protected chartBlock pies = new chartBlock();
  protected chartBlock pieaxis = new chartBlock();

  protected Component owner;
  private chartCompass compass;                 // A chartCompass
  protected chartBlock sliceoutlines[];
  protected int groupid = -1;                   // The group number

  public int search(int x, int y){          // group number in bits 16 and up,
                                            // slice index in bits 0-15
    int nodes = pievals.length;             // number of slices
    // Returns the first slice whose projected outline contains the point, tested around the pie
    // center truncated to ints; -1 if none does.
    for(int k = 0; k < nodes; k++)
      if(chartUtil.inSlice(sliceoutlines[k], x, y, (int)origin[0],(int)origin[1]))
              return (groupid << 16) | k;
    return -1;
  }

  //
  // Function that actually paints the pie chart
  //
  public void paint(Graphics g)
  {
    // Vertices 4 and 1 serve as opposite corners of the ellipse bounding box, and the y gap
    // between vertices 0 and 3 gives the wall thickness.
    int[][] tvert = pies.tvert;
    int od = compass.shownFace(tvert, 0);
    // face picks the full or darkened top color from two bits of shownFace's result.
    boolean face = (((od>>5)&0x80) == 128) || (((od>>4)&0x80) == 128);
    piearea.x = tvert[4][0];
    piearea.y = tvert[4][1];
    piearea.width = Math.abs(tvert[1][0] - tvert[4][0]) + 1;
    piearea.height = Math.abs(tvert[1][1] - tvert[4][1]) + 1;

    // Vertical thickness
    int arghgn = Math.abs(tvert[0][1] - tvert[3][1]);

    int piecount = pievals.length;
    int shadow = rotangleZ;
    // Side wall: only each slice's part between 180 and 360 degrees, the lower half of the AWT
    // ellipse, is drawn, as arghgn arcs shifted down one pixel each.
    for(int k = 0; k < piecount; k++)
    {
       g.setColor(chartUtil.highlight(piecolors[k], -30));
       // A single subtraction wraps the running angle, which holds only while it stays below 720.
       int theta = shadow > 360 ? shadow - 360 : shadow;
       int arc = pievals[k];

       if(theta >= 180)
       {
         if(theta + arc <= 540)
         {
           if(theta + arc > 360)
              arc = 360 - theta;

           for(int i = 0; i < arghgn; i++)
               g.drawArc(piearea.x, piearea.y + i, piearea.width
                    , piearea.height, theta, arc);
         }else
         {
           // The slice passes 360 and the upper half and comes back into the lower one. For
           // example, theta 200 with arc 350 draws 200 to 360 and then 180 to 190.
           for(int i = 0; i < arghgn; i++)
               g.drawArc(piearea.x, piearea.y + i, piearea.width
                   , piearea.height, theta, 360-theta);

           int a = arc - (540 - theta);
           int t = 180;
           for(int i = 0; i < arghgn; i++)
               g.drawArc(piearea.x, piearea.y + i, piearea.width
                    , piearea.height, t, a);
         }
       }else
       if(theta + arc > 180)
       {
         // Starts in the upper half: only the part from 180 is drawn. For example, theta 100 with
         // arc 120 gives a = 40, covering 180 to 220.
         int a = arc - (180 - theta);
         int t = 180;
         if(t + a > 360)
            a = 180;

         for(int i = 0; i < arghgn; i++)
             g.drawArc(piearea.x, piearea.y + i, piearea.width
                  , piearea.height, t, a);
       }

       shadow = theta + pievals[k];
    }

    shadow = rotangleZ;
    for(int k = 0; k < piecount; k++)
    {
      Color color = piecolors[k];
      Color color1 = chartUtil.highlight(color, -30);

      g.setColor(face ? color : color1);
      int theta = shadow > 360 ? shadow - 360 : shadow;
      int arc = pievals[k];
      g.fillArc(piearea.x, piearea.y, piearea.width
                         ,piearea.height, theta, arc);
      shadow = theta + arc;
    }

    if(axis == null)
      return;

    g.setFont(owner.getFont());
    g.setColor(owner.getForeground());
    FontMetrics fm = g.getFontMetrics();
    shadow = rotangleZ;
    Vector vlabel = new Vector(10);

    // Each label carries two projected leader points (pieaxis vertices 4*i and 4*i+1), its text
    // and its mid-slice angle for the label painter chosen below.
    for(int i1=0; i1<piecount; i1++)
    {
      int pieval = shadow > 360 ? shadow - 360 : shadow;
      int theta = pieval + pievals[i1]/2;
      theta = theta > 360 ? theta - 360 : theta;
      Object label[] = new Object[6];
      label[0] = new Integer(pieaxis.tvert[i1 * 4][0]);
      label[1] = new Integer(pieaxis.tvert[i1 * 4][1]);
      label[2] = new Integer(pieaxis.tvert[i1 * 4 + 1][0]);
      label[3] = new Integer(pieaxis.tvert[i1 * 4 + 1][1]);
      label[4] = axis[i1];
      label[5] = new Float(theta);
      vlabel.addElement(label);
      shadow = pieval + pievals[i1];
    }

    switch(labelposition)
    {
      case 0 : // sticker labels
         chartUtil.drawPieStickerLabel(vlabel,fm,g,axislabelwidth);
         break;
      case 1 : // slim leg labels
         chartUtil.drawPieSlimLegLabel(vlabel,fm,g,axislabelwidth,labelarea);
         break;
      default : // best fit labels
         chartUtil.drawPieBestFitLabel(vlabel,fm,g,axislabelwidth);
    }
  }

  public void setCompass(chartCompass c)
  {
    compass = c;
  }

  public int getChartType()
  {
    return charttype;
  }

  public Vector toHtml( String title, Point point, String itemLabels[]
                      , String groupLabels[], String altTexts[][], int indices[][]
                      , int itemOffset, int groupOffset, String link)
  {
    Vector result = new Vector();
    StringBuffer head = new StringBuffer( 64 );

    // The high 16 bits hold the group and the low 16 bits the item; groupid must name a valid row,
    // since the default -1 would index out of bounds.
    for(int j = 0; j < pievals.length; j++)
    {
      int index = indices[groupid][j];
      int group = index >> 16 & 0xffff;
      int item = index & 0xffff;
      group += groupOffset;
      item += itemOffset;
      String groupLabel = groupLabels == null ? null : groupLabels[group].trim();
      String itemLabel = itemLabels[item].trim();

      head.append( "<AREA href=\"" );
      // Without a link template the href is the escaped file name title_group_item.html, or
      // title_item.html when no group labels exist.
      if(link != null && !link.equals(""))
        head.append( chartUtil.parseHyperLink(link,groupLabel,itemLabel) ).append( "\" alt=\"" );
      else{
        String fileName=title+"_";
        if(groupLabel!=null)
          fileName+=groupLabel+"_";

        head.append(chartUtil.escapeFileName(fileName+itemLabel)).append(".html\" alt=\"");
      }
      head.append(altTexts[group][item]).append("\" shape=\"poly\" coords=\"");
      String textHead = head.toString();
      head.setLength( 0 );

      // Emits one AREA line per coordinate string from PieToHtml, each with the same href and alt
      // prefix.
      Vector vector = chartUtil.PieToHtml(sliceoutlines[j],(int)origin[0], (int)origin[1],point);
      int nMaps = vector.size();
      for(int c = 0; c < nMaps; c++)
      {
        head.append( textHead ).append( (String)vector.elementAt(c) ).append( "\">\n" );
        result.addElement( head.toString() );
        head.setLength( 0 );
      }
    }
    return result;
  }

  /**
   * obj must be a float array with the Z angle at 0 and the X tilt at 1, truncated to whole
   * degrees. The method is synchronized because m1 and m2 are scratch matrices shared across
   * calls.
   */
  public synchronized void transform(Object obj)
  {
    pretheta = (float[])obj;
    rotangleZ = (int)pretheta[0];
    rotangleX = (int)pretheta[1];

    // Body: tilt about x, scale, then flip and shift to origin, since mul applies m1 after m2. The
    // depth is max(origin x, y) * SCALE, so an origin of 200 gives zc = 2e10 and a nearly parallel
    // projection.
    m2.unit();
    m2.setVisualEffect(origin[0], origin[1], Math.max(origin[0], origin[1]) * SCALE);
    m2.xrot(rotangleX);
    m2.scale(scale[0], scale[1], scale[2]);
    m1.mirror();
    m1.shift(origin[0], origin[1], origin[2]);
    m2.mul(m1);
    pies.transform(m2);
    // Labels and outlines: flip, rotate by -Z, tilt by -X, then shift. m1's perspective center
    // survives the mul.
    m1.unit();
    m1.zrot(-rotangleZ);
    m2.unit();
    m2.mul(m1);
    m2.xrot(-rotangleX);
    m1.mirror();
    m1.setVisualEffect(origin[0], origin[1], Math.max(origin[0], origin[1]) * SCALE);
    m1.mul(m2);
    m1.shift(origin[0], origin[1], origin[2]);

    pieaxis.transform(m1);

    for(int i = 0; i < sliceoutlines.length; i++)
        sliceoutlines[i].transform(m1);
  }

}
