/*
 * Static drawing, hit-testing and export helpers for charts whose shapes arrive as arrays of
 * projected screen points, where p[i] is an {x, y} pair. Cubes take eight consecutive entries
 * starting at cnt. A six-bit face mask, passed in or obtained from chartCompass.shownFace, selects
 * which faces getFace copies into the shared xp/yp arrays; those corners are then filled,
 * outlined, hit-tested with inside, or exported as coordinate strings for HTML image maps. Axis
 * and pie labels are placed by the angle of their tick or leader line, cut to size by adjustLabel,
 * and drawn rotated through Graphics2D, or character by character in drawText when Java2D is
 * absent. The remaining helpers handle file-name escaping, hyperlink placeholder substitution,
 * image loading and hint display.
 */
package jet.chart.directdraw;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Vector;

import jet.util.JavaEnv;

/**
 * All members are static, and the xp/yp pair at the bottom is the only shared state, so a caller
 * must finish with one filled face before asking for the next.
 */
public class chartUtil
{
    /**
     * Check whether the given point hit a face of cube or not
     */
    public static boolean inBar(int[][]p,int cnt,chartCompass cc,int x1,int y1){
        boolean rc=false;
        // Bit i of the mask from shownFace marks face i as tested. Each tested face is copied into
        // xp/yp by getFace and split into two triangles by inside, and the loop stops at the first
        // face that contains (x1,y1), edges included.
        int faces=cc.shownFace(p,cnt);
        for(int i=0;i<6;i++){
            if((faces>>i&1)==1){
                getFace(p,cnt,i);
                if(inside(xp,yp,x1,y1)){
                    rc=true;
                    break;
                }
            }
        }
        return rc;
    } 

    /**
     * Export Pie to <Area> tags
     */
    public static Vector PieToHtml(chartBlock b,int xpos,int ypos,Point view){
        // Builds one coordinate string that starts at the slice centre, walks the vcnt transformed
        // vertices and returns to the centre, all shifted by view. For centre (10,20), view (5,5)
        // and one vertex (30,20) the string is 15,25,35,25,15,25.
        Vector v=new Vector();
        StringBuffer sb=new StringBuffer(24); //typical coord number
        //set the center
        sb.append(xpos+view.x).append(',').append(ypos+view.y).append(',');
        for(int i=0;i<b.vcnt;i++){
            int x=b.tvert[i][0];
            int y=b.tvert[i][1];
            sb.append(x+view.x).append(',').append(y+view.y).append(',');
        }
        sb.append(xpos+view.x).append(',').append(ypos+view.y);
        v.addElement(sb.toString());
        return v;
    }

    /**
     * Hit Point approximate the axis tick?
     * @return the label for the axis if approx the tick, or null
     */
    public static String inAxis(int[][]p,int x,int y,String[] axis,int x1,int y1){
        // p is read as a run of records: two entries for the grid line, then for each label one
        // label entry, one tick entry and y further entries, so y is the extra stride between
        // ticks. With x=0 and y=1 the ticks are read from p[3], p[6], p[9] and so on.
        x+=2; //skip grid line
        String rc=null;
        if(axis!=null) for(int i=0;i<axis.length;i++){
            x++; //skip label
            int[] tick=p[x++];
            x+=y;
            // The strict bounds accept a hit up to 3 pixels from the tick on each axis, and the
            // first matching label wins; a null axis array yields null.
            if(x1>tick[0]-4 && x1<tick[0]+4 && y1>tick[1]-4 && y1<tick[1]+4){
                rc=axis[i];
                break;
            }
        }
        return rc;
    }

    /**
     * Draw the string in any direction
     */
    public static final Polygon drawText12(String s,int xd,int yd,double angle,
                                       float rotate,int width,FontMetrics fm,Graphics g,Polygon p,boolean depthTest){
        // The label is first cut to width with a trailing ellipsis, and labelWidth is measured on
        // the cut text so every offset below matches what is drawn.
        s=adjustLabel(s,fm,width);
        int labelWidth=fm.stringWidth(s);  // width of text
        // For negative rotation directText is 1 and backText is 0; for zero or positive rotation
        // they are -1 and 1. This flips the side to which the near-vertical cases shift the
        // anchor.
        float directText=rotate<0?1:-1;
        float backText=rotate<0?0:1;
        Polygon labelRec=null;
        int fmHeight=fm.getHeight();
        // move a third of the line height away from the tick
        float xPos=xd+(float)(fmHeight*Math.cos(angle)/3.0);
        float yPos=yd-(float)(fmHeight*Math.sin(angle)/3.0);
        // angle is the tick direction in radians. The bounds form 15-degree bands either side of
        // 0, 90, 180 and 270 degrees, with sectors in between. Unrotated text is placed beside the
        // tick. For a tick near 180 degrees the text moves left by its full width and down half a
        // line, so it ends at the tick. Near 90 degrees it is centred horizontally and lifted by
        // the descent.
        if(rotate==0){
            if(angle>=0 && angle<=0.2617993877991494 || angle>=6.021385919380436 && angle<=Math.PI*2){
                yPos+=fmHeight*0.5f;
            }else if(angle>=2.8797932657906435 && angle<=3.4033920413889427){
                yPos+=fmHeight*0.5f;
                xPos-=labelWidth;
            }else if(angle>=1.3089969389957472 && angle<=1.832595714594046){
                xPos-=labelWidth*0.5f;
                yPos-=fm.getDescent();
            }else if(angle>=4.4505895925855405 && angle<=4.974188368183839){
                xPos-=labelWidth*0.5f;
                yPos+=fm.getAscent();
            }else if(angle>1.832595714594046 && angle<2.8797932657906435){
                xPos-=labelWidth;
            }else if(angle>3.4033920413889427 && angle<4.4505895925855405){
                xPos-=labelWidth;
                yPos+=fm.getLeading()+fm.getAscent();
            }else if(angle>4.974188368183839 && angle<6.021385919380436){
                yPos+=fm.getLeading()+fm.getAscent();
            }
        }else if(rotate>=1.4398966328953218 && rotate<=1.7016960206944713 ||
                rotate>=-1.7016960206944713 && rotate<=-1.4398966328953218){
            if(angle>=0 && angle<=0.2617993877991494 || angle>=6.021385919380436 && angle<=Math.PI*2){
                yPos+=directText*labelWidth*0.5f;
                xPos+=fmHeight;
            }else if(angle>=2.8797932657906435 && angle<=3.4033920413889427){
                yPos+=directText*labelWidth*0.5f;
                xPos-=backText*fmHeight;
            }else if(angle>=1.3089969389957472 && angle<=1.832595714594046){
                xPos-=backText*fmHeight*0.5f;
                yPos-=directText<0?labelWidth:0;
            }else if(angle>=4.4505895925855405 && angle<=4.974188368183839){
                xPos-=backText*fmHeight*0.5f;
                yPos+=directText>0?labelWidth:0;
            }else if(angle>0.2617993877991494 && angle<1.3089969389957472){
                yPos-=directText<0?labelWidth:0;
                xPos+=fmHeight;
            }else if(angle>1.832595714594046 && angle<2.8797932657906435){
                xPos-=backText*fmHeight;
                yPos-=directText<0?labelWidth:0;
            }else if(angle>3.4033920413889427 && angle<4.4505895925855405){
                xPos-=backText*fmHeight;
                yPos+=directText>0?labelWidth:0;
            }else if(angle>4.974188368183839 && angle<6.021385919380436){
                yPos+=directText>0?labelWidth:0;
                xPos+=fmHeight;
            }
        }else if(angle>Math.PI/4 && angle<=2.356194490192345){
            if(rotate>0){
                xPos-=labelWidth*Math.cos(rotate);
                yPos-=labelWidth*Math.sin(rotate);
            }
        }else if(angle>2.356194490192345 && angle<=3.9269908169872414){
           xPos-=labelWidth*Math.cos(rotate);
           yPos-=labelWidth*Math.sin(rotate);
        }else if(angle>3.9269908169872414&&angle<=5.497787143782138&&rotate<0){
           xPos-=labelWidth*Math.cos(rotate);
           yPos-=labelWidth*Math.sin(rotate);
        }
       // Truncation to int happens once here, so the drawn text and the overlap box share the same
       // anchor.
       int xRelative =(int)xPos;
       int yRelative =(int)yPos;
       // The overlap box is a quadrilateral around the rotated baseline. Corners 0 and 1 lie
       // textHeight either side of the anchor along the perpendicular, and corners 3 and 2 do the
       // same at the far end, labelWidth along the baseline. With rotate 0, anchor (100,50), width
       // 40 and textHeight 12 the corners are about (100,62), (100,38), (140,38) and (140,62).
       if(depthTest){
            int[]nx=new int[4];
            int[]ny=new int[4];
            int textHeight=fm.getAscent()+fm.getLeading();
            nx[0]=(int)(xRelative-textHeight*Math.cos(Math.PI/2-rotate));
            ny[0]=(int)(yRelative+textHeight*Math.sin(Math.PI/2-rotate));
            nx[1]=(int)(xRelative+textHeight*Math.cos(Math.PI/2-rotate));
            ny[1]=(int)(yRelative-textHeight*Math.sin(Math.PI/2-rotate));
            nx[3]=(int)(xRelative+labelWidth*Math.abs(Math.cos(rotate)));
            ny[3]=(int)(yRelative+labelWidth*Math.sin(rotate));
            nx[2]=(int)(nx[3]+textHeight*Math.cos(Math.PI/2-rotate));
            ny[2]=(int)(ny[3]-textHeight*Math.sin(Math.PI/2-rotate));
            nx[3]=(int)(nx[3]-textHeight*Math.cos(Math.PI/2-rotate));
            ny[3]=(int)(ny[3]+textHeight*Math.sin(Math.PI/2-rotate));
            labelRec=new Polygon(nx,ny,4);
            // skip the label if it overlaps the previous one
            for (int i = 0; i < 4; i++) {
                if(p.contains(nx[i],ny[i])){
                    return p;
                }
            }
            // The reverse test catches a previous box that lies inside the new one. On any overlap
            // the previous box is returned unchanged, so the next label is still compared with the
            // last label actually drawn.
            for(int i=0;i<4;i++){
                if(labelRec.contains(p.xpoints[i],p.ypoints[i])){
                    return p;
                }
            }
       }

        // drawAxes calls this method only after checking JavaEnv.is2D. The rotation about the
        // anchor is undone right after drawing so g keeps its transform. With depthTest off the
        // result is null, and p is read only under depthTest.
        Graphics2D g2=(Graphics2D)g;
        
        g2.rotate(rotate,xRelative,yRelative);
        g2.drawString(s,xRelative,yRelative);
        g2.rotate(-rotate,xRelative,yRelative);
        return labelRec;
    }

    /**
     * Twice the signed area of the triangle
     */
    private static int square(int x1,int y1,int x2,int y2,int x3,int y3){
      // Computes the signed area doubled by the shoelace formula, so no division or rounding is
      // needed. For (0,0), (2,0), (0,2) it gives 4, twice the area of 2. The sign flips with
      // winding order, which is why callers take absolute values.
      return( x1*y2-x1*y3-x2*y1+x2*y3+x3*y1-x3*y2);
    }

    /**
     * Is this little point in the face?
     */
    private static boolean inside(int[] p1,int[] p2,int x,int y){
        // p1 holds the four x and p2 the four y coordinates of a quad, split into triangles
        // (corners 0,1,2) and (corners 3,1,2). A point lies in a triangle when the three
        // sub-triangles it forms add up exactly to the whole, so edge points count as inside. For
        // triangle (0,0),(4,0),(0,4) the whole is 16, and point (1,1) gives 4+4+8=16.
        boolean rc=false;
        int xx=p1[0];
        int yy=p2[0];
        for(int i=0;i<2;i++){
            if(Math.abs(square(xx,yy,p1[1],p2[1],p1[2],p2[2]))==
                    Math.abs(square(xx,yy,p1[1],p2[1],x,y))+
                    Math.abs(square(xx,yy,x,y,p1[2],p2[2]))+
                    Math.abs(square(p1[1],p2[1],x,y,p1[2],p2[2]))){
                rc=true;
                break;
            }
            xx=p1[3];
            yy=p2[3];
        }
        return rc;
    }

    /**
     * Is this little point in the fan?
     */
    public static boolean inSlice(chartBlock b,int x,int y,int x1,int y1){
        boolean rc=false;
        // The slice is treated as a fan of triangles from the centre (x1,y1) to each pair of
        // consecutive transformed vertices, tested with the same exact area sum as inside; (x,y)
        // is the point under test. With fewer than two vertices there is no triangle and the
        // result is false.
        int index=b.vcnt-1;
        for(int i=0;i<index;i++){
            int xx=b.tvert[i][0];
            int yy=b.tvert[i][1];
            int xx1=b.tvert[i+1][0];
            int yy1=b.tvert[i+1][1];
            if(Math.abs(square(x1,y1,xx,yy,xx1,yy1))==
                    Math.abs(square(x1,y1,xx,yy,x,y))+
                    Math.abs(square(x1,y1,x,y,xx1,yy1))+
                    Math.abs(square(xx,yy,x,y,xx1,yy1))){
                rc=true;
                break;
            }
        }
        return rc;
    }

    /**
     * Return the legal file name
     */
    public static String escapeFileName(String s){
        // Every backslash, slash, colon, asterisk, question mark, double quote, angle bracket and
        // vertical bar becomes '-', so a/b:c becomes a-b-c. replace swaps every copy of a
        // character at once, so a repeated character only repeats work.
        int lenth=s.length();
        String r=s;
        for(int i=0;i<lenth;i++){
            char r1=s.charAt(i);
            switch (r1){
                case '\\' :
                case '/'  :
                case ':'  :
                case '*'  :
                case '?'  :
                case '"'  :
                case '<'  :
                case '>'  :
                case '|'  :
                    r=r.replace(r1,'-');
            }
        }
        return r;
    }

    /**
     * Export Cube to <Area> tags
     */
    public static Vector CubeToHtml(int[][]p,int cnt,int faces,Point view){
        // Unlike inBar, the face mask is passed in. Each face whose bit is set yields its own
        // string of five points: the four corners plus the first again to close the ring, offset
        // by view. The buffer is cleared after each face so the strings do not run together.
        Vector v=new Vector();
        StringBuffer sb=new StringBuffer(24); //typical coord number
        for(int i=0;i<6;i++){
            if((faces>>i&1)==1){
                getFace(p,cnt,i);
                for(int j=0;j<4;j++){
                    sb.append(xp[j]+view.x).append(',').append(yp[j]+view.y).append(',');
                }
                sb.append(xp[0]+view.x).append(',').append(yp[0]+view.y);
                v.addElement(sb.toString());
                sb.setLength(0);
            }
        }
        return v;
    }

    /**
     * Load an image and wait until it is ready
     */
    public static Image loadImage(String name,Component tracker){
        // getImage only starts the load, and MediaTracker blocks this thread until image 0
        // finishes or fails. The image is then removed from the tracker. An interrupt during the
        // wait returns null, while a failed load still returns the image object.
        Image img=Toolkit.getDefaultToolkit().getImage(name);
        try{
            MediaTracker mt=new MediaTracker(tracker);
            mt.addImage(img,0);
            mt.waitForID(0);
            mt.removeImage(img,0);
        } catch(InterruptedException e) {
            img=null;
        }
        return img;
    }

    /**
     * Returns s when it fits in width pixels. Otherwise it adds up character widths until they
     * pass width minus the ellipsis width, backs off two characters and appends the ellipsis. With
     * width 50, an ellipsis of 9 and 7-pixel characters, the sum passes 41 at the sixth character,
     * so four characters plus the ellipsis are kept, 37 pixels. If the summed widths never pass
     * that limit, s comes back unchanged.
     */
    public final static String adjustLabel(String s,FontMetrics fm,int width){
        String txt=s,pointStr="...";
        int w=fm.stringWidth(s);
        if(w<=width)
            return s;
        else{
            int dotWidth=fm.stringWidth(pointStr);
            int trueWidth=0;
            int len=txt.length();
            int accume=width-dotWidth;
            int index=0;
            while(trueWidth<=accume && index<len){
                char c=txt.charAt(index++);
                trueWidth+=fm.charWidth(c);
            }
            index-=2;
            if(trueWidth>accume)
                txt=s.substring(0,index<0?0:index)+pointStr;
        }
        return txt;
    }


    /**
     * Draw the cube with its edges, faces taken from the compass
     */
    public static void drawCube(int[][]p,int cnt,chartCompass cc,Graphics g,Color c){
        // Edges are drawn in black by default.
        drawCube(p,cnt,cc,g,c,true);
    }

    public static void drawCube(int[][]p,int cnt,chartCompass cc,Graphics g,
                                Color c,boolean edge){
        // The compass supplies the face mask from the projected points.
        drawCube(p,cnt,cc.shownFace(p,cnt),g,c,edge);
    }

    /**
     * Bit i of faces selects face i. Bit i+7 keeps the given colour for that face; otherwise the
     * face is filled 50 percent darker. When edge is set, the black outline is drawn over the
     * fill.
     */
    public static void drawCube(int[][]p,int cnt,int faces,Graphics g,
                                Color c,boolean edge){
        for(int i=0;i<6;i++){
            if((faces>>i&1)==1){
                Color wall=(faces>>i&128)==128?c:highlight(c,-50);
                getFace(p,cnt,i);
                g.setColor(wall);
                g.fillPolygon(xp,yp,4);
                if(edge){
                    g.setColor(Color.black);
                    g.drawPolygon(xp,yp,4);
                }
            }
        }
    }

    /**
     * Mixes each RGB channel toward white when brightness is zero or positive, and toward black
     * when it is negative, by abs(brightness) percent; alpha is dropped. Red 200 at -50 becomes
     * 200*50/100 = 100, and at 30 becomes (200*70+255*30)/100 = 216. Keeping brightness within
     * -100..100 keeps the channels in 0..255, as the Color constructor requires.
     */
    public static Color highlight(Color C,int brightness){
        int rgb=C.getRGB();
        int red=rgb>>16&0xff;
        int green=rgb>>8&0xff;
        int blue=rgb&0xff;
        int value=brightness>=0?1:0;
        int which=Math.abs(brightness);
        red=(red*(100-which)+value*255*which)/100;
        green=(green*(100-which)+value*255*which)/100;
        blue=(blue*(100-which)+value*255*which)/100;
        return new Color(red,green,blue);
    }

    /**
     * Draw the area
     */
    public static void drawArea(int[][]p,int present,int dir,int cnt,
                                int faces,Graphics g,Color c,boolean edge){
        // With edge set, drawStrip fills cnt quads along the strip. Without it, a single quad
        // built from present+2*(cnt-1) is filled, and only when bit 0 of faces is set.
        if(edge){
            drawStrip(p,present,dir,cnt+1,faces,g,c);
        }else{
            if((faces&1)==1)
                drawStrip(p,present+2*(cnt-1),dir,2,faces,g,c);
        }
        // p stores points in pairs. The cover polygon takes every second entry, cnt+2 of them,
        // starting at present when bit 5 of faces is set and at present+1 otherwise. For present
        // 10, cnt 1 and bit 5 clear it uses p[11], p[13] and p[15].
        int j=present;
        j+=(faces>>5&1)==1?0:1;
        cnt+=2;
        int[]x=new int[cnt],y=new int[cnt];
        for(int k=0;k<cnt;k++){
            x[k]=p[j][0];
            y[k]=p[j][1];
            j+=2;
        }
        //cover the area
        g.setColor(highlight(c,-30));
        // The cover is filled 30 percent darker than the strip colour.
        g.fillPolygon(x,y,cnt);
    }

    /**
     * Each entry of idx[linePart] packs a group number in its high 16 bits and a pair number in
     * its low 16 bits; offset[group]+2*pair indexes the pair's first point. For id (1<<16)|3 with
     * offset[1]=10 the pair starts at p[16]. Each two consecutive pairs are filled as one quad
     * through xp/yp.
     */
    public static void drawStrip(int[][]p,int[][]idx,
                                 int[]offset,int linePart,
                                 Graphics g,Color c,int size,int wall){
        g.setColor(c);
        // A list of n ids yields n-1 quads, so a list with one id or none draws nothing.
        for(int k=0;k<idx[linePart].length-1;k++){
            //draw strip
            int id=idx[linePart][k];
            int j=offset[id>>16&65535]+ 2*(id&65535);
            int id1=idx[linePart][k+1];
            int j1=offset[id1>>16&65535]+2*(id1&65535);
            xp[0]=p[j][0];
            yp[0]=p[j][1];
            xp[1]=p[j+1][0];
            yp[1]=p[j+1][1];
            xp[3]=p[j1][0];
            yp[3]=p[j1][1];
            xp[2]=p[j1+1][0];
            yp[2]=p[j1+1][1];
            g.fillPolygon(xp,yp,4);
            //inner strip
            int sideNum=size/2;
            // dist and dist1 are the absolute x and y direction cosines of the segment; dist1 is
            // negated when both deltas share a sign. Swapping them gives a step perpendicular to
            // the strip.
            float dist=Math.abs((float)((xp[3]-xp[0])
                    /Math.sqrt(Math.pow(xp[3]-xp[0],2)+
                     Math.pow(yp[3]-yp[0],2))));
            float dist1=Math.abs((float)((yp[3]-yp[0])/
                        Math.sqrt(Math.pow(xp[3]-xp[0],2)+
                                  Math.pow(yp[3]-yp[0],2))));
            if((xp[3]-xp[0])*(yp[3]-yp[0])>0)
                dist1=-dist1;
            // The edge from corner 0 to corner 3 is pulled back by half of size along the
            // perpendicular. Then size lines, one pixel apart, are drawn across that width, giving
            // an inner line about size pixels thick. A zero-length segment makes both cosines NaN,
            // which cast to 0, so every line lands on the same points.
            yp[0]-=(int )(sideNum*dist);
            xp[0]-=(int )(sideNum*dist1);
            yp[3]-=(int )(sideNum*dist);
            xp[3]-=(int )(sideNum*dist1);
            for(int i=0;i<size;i++){
                g.drawLine(xp[0]+(int)(i*dist1),yp[0]+(int)(i*dist),xp[3]+(int)(i*dist1),yp[3]+(int)(i*dist));
            }
        }
    }

    public static void drawStrip(int[][]p,int present,int dir,int cnt,int faces,
                                 Graphics g,Color c){
        // With dir 1 the walk starts at present; any other dir starts at present+2*cnt-1 and steps
        // by dir. Each quad is p[j], p[j+dir], p[j+3*dir], p[j+2*dir], then j moves two entries
        // on. For present 0 and cnt 3, dir 1 fills (0,1,3,2) then (2,3,5,4); dir -1 fills
        // (5,4,2,3) then (3,2,0,1).
        g.setColor(c);
        int j=present;
        j+=dir==1?0:2*cnt-1;
        //draw front part
        int k1=dir==1?0:cnt-1;
        int k2=dir==1?cnt-1:0;
        for(int k=k1;dir*k<k2;k+=dir){
            xp[0]=p[j][0];
            yp[0]=p[j][1];
            xp[1]=p[j+dir][0];
            yp[1]=p[j+dir][1];
            j+=3*dir;
            xp[2]=p[j][0];
            yp[2]=p[j][1];
            j-=dir;
            xp[3]=p[j][0];
            yp[3]=p[j][1];
            g.fillPolygon(xp,yp,4);
        }
    }

    /**
     * Draw the axes, including grid lines
     */
    public static void drawAxes(int[][]p,int position,int[]axe1,int[]axe2,int ao,
                                int o,FontMetrics fm,String[]label,Graphics g,
                                int labelWidth,float angle,boolean depthTest){
        // The label box starts as an empty polygon. Each later label is tested against the box of
        // the last label actually drawn, which drawText12 and drawText hand back.
        Polygon labelRec=new Polygon();
        g.drawLine(axe1[0],axe1[1],axe2[0],axe2[1]);
        // angle1 is the axis direction turned 90 degrees and kept in 0..2*pi, with atan flipping
        // screen y; ticks and labels stand off the axis in this direction.
        double angle1=atan(axe2[1]-axe1[1],axe2[0]-axe1[0])+(Math.PI/2);
        if(angle1>Math.PI*2)angle1-=Math.PI*2;
        double sin=Math.sin(angle1);
        double cos=Math.cos(angle1);
        for(int i=0;i<label.length;i++){
            // Tick i is read at p[position+o+i*ao], so ao is the stride between ticks. The tick
            // mark is 9 pixels long along angle1, with y subtracted because screen y grows
            // downward, and the label is anchored at its outer end.
            int[]point=p[position+o+i*ao];
            g.drawLine(point[0],
                       point[1],
                       point[0]+(int)Math.round(cos*3*3),
                       point[1]-(int)Math.round(sin*3*3));
            // With Java2D, drawText12 rotates whole strings; otherwise drawText lays the label out
            // unrotated, one character at a time.
            if(JavaEnv.IS_JAVA2&&JavaEnv.is2D(g))
                labelRec=drawText12(label[i],point[0]+(int)Math.round(cos*3*3),point[1]-(int)
                                 Math.round(sin*3*3),angle1,angle,labelWidth,
                                 fm,g,labelRec,depthTest);
            else
                labelRec=drawText(label[i],point[0]+(int)Math.round(cos*3*3),point[1]-(int)
                               Math.round(sin*3*3),angle1,angle,labelWidth,
                               fm,g,labelRec,depthTest);
        }
    }

    public static void showHint(int x1,int y1,chartHint hint,String txt){
	    // The bounds are read before showHint moves the hint, so the repaint covers both the old
	    // and the new area. A null text hides the hint and repaints only its old area. Empty old
	    // bounds are replaced rather than joined by union.
	    Rectangle rc=hint.getBounds();
        if(txt==null){
            hint.setVisible(false);
        }else{
            if(rc.isEmpty())
                rc=hint.showHint(txt,x1,y1);
            else
                rc=rc.union(hint.showHint(txt,x1,y1));
            hint.setVisible(true);
        }
        Container p=hint.getParent();
        p.repaint(rc.x,rc.y,rc.width,rc.height);
    }

    /**
     * Sticker style
     */
    public static void drawPieStickerLabel(Vector label,FontMetrics fm,Graphics g,int maxWidth){
        // Each element of label is an Object[]: line start x,y at 0 and 1 and end x,y at 2 and 3
        // as Integers, the text at 4, and the angle in degrees at 5 as a Float. This style draws
        // only the text at the end point. The text moves left by its width when the angle's cosine
        // is negative, and down by the ascent when its sine is negative.
        int sz=label.size();
        int lineVGap=fm.getAscent();
        String str;
        for(int i=0;i<sz;i++){
            Object[]o=(Object[])label.elementAt(i);
            str=(String)o[4];
            int strWidth=fm.stringWidth(str);
            if(strWidth>maxWidth){
                str=adjustLabel(str,fm,maxWidth);
                strWidth=fm.stringWidth(str);
            }
            int x2=((Integer)o[2]);
            int y2=((Integer)o[3]);
            float angle=(float)(((Float)o[5]).floatValue()*Math.PI/180);
            double sec=Math.cos(angle);
            double sin=Math.sin(angle);
            if(sec<0) x2-=strWidth;
            if(sin<0) y2+=lineVGap;
            g.drawString(str,x2,y2);
        }

    }

    /**
     * Best fit style
     */
    public static void drawPieBestFitLabel(Vector label,FontMetrics fm,Graphics g,int maxWidth){
        // Without Java2D the rotated text cannot be drawn, so the sticker style is used instead.
        if(!JavaEnv.IS_JAVA2||!JavaEnv.is2D(g)){
            drawPieStickerLabel(label,fm,g,maxWidth);
            return;
        }
        int sz=label.size();
        String str;
        // h, half of ascent minus descent, is the perpendicular offset that centres the glyphs on
        // the leader line instead of resting the baseline on it.
        int h=(fm.getAscent()-fm.getDescent())/2;
        for(int i=0;i<sz;i++){
            Object[]o=(Object[])label.elementAt(i);
            str=(String)o[4];
            int strWidth=fm.stringWidth(str);
            if(strWidth>maxWidth){
                str=adjustLabel(str,fm,maxWidth);
                strWidth=fm.stringWidth(str);
            }
            int x1=((Integer)o[0]).intValue();
            int y1=((Integer)o[1]).intValue();
            int x2=((Integer)o[2]).intValue();
            int y2=((Integer)o[3]).intValue();
            g.drawLine(x1,y1,x2,y2);
            float angle=(float)(((Float)o[5]).floatValue()*Math.PI/180);
            int px,py;
            int lft=0;
            // For angles from 90 up to 270 degrees, the end point is pushed along the leader by
            // the text width and the string is drawn rotated by pi-angle, so it reads left to
            // right and ends near the leader. Elsewhere the text starts at the leader end, rotated
            // by -angle, because Java2D rotation turns clockwise on screen. The rotation is undone
            // after each string.
            if(angle>=Math.PI/2 && angle<4.71238898038469){
                x2+=strWidth*Math.cos(angle);
                y2-=strWidth*Math.sin(angle);
                px=(int)(x2-h*Math.sin(angle));
                py=(int)(y2-h*Math.cos(angle));
                lft=1;
            }else{
                px=(int)(x2+h*Math.sin(angle));
                py=(int)(y2+h*Math.cos(angle));
            }
            Graphics2D g2=(Graphics2D)g;
            if(lft==1){
                g2.rotate(Math.PI-angle,px,py);
                g2.drawString(str,px,py);
                g2.rotate(angle-Math.PI,px,py);
            }else{
                g2.rotate(-angle,px,py);
                g2.drawString(str,px,py);
                g2.rotate(angle,px,py);
            }
        }
    }

    /**
     * Draw the faces that are not shown as walls, return their face flags
     */
    public static int drawWalls(int[][]p,int cnt,chartCompass cc,int position,Graphics g,
                             Color c,boolean edge){
        // Faces come in opposite pairs (0,1), (2,3), (4,5), and a hidden face of each pair is
        // chosen as the wall. When both are hidden, the odd face wins. Choosing face 2k with bit
        // 2k+8 set lightens the wall 30 percent, and choosing face 2k+1 with bit 2k+7 set lightens
        // it a further 20 percent. A pair is skipped when its odd face is shown and equals
        // position.
        int update=0;
        int currFacePair=0;
        int faces=cc.shownFace(p,cnt);
        for(int k=0;k<3;k++){
            Color wall=c;
            if((faces>>k*2 & 1)!=1){
                currFacePair=k*2;
                if((faces>>k*2+1&128)==128) {
                    wall=highlight(wall,30);
                    update |= 128<<currFacePair;
                }
            }
            if((faces>>k*2+1 &1)!=1){
                currFacePair=k*2+1;
                if((faces>>k*2&128)==128) {
                    wall=highlight(wall,20);
                    update |= 128<<currFacePair;
                }
            }else if(k*2+1==position){ //face pair determined by position
                continue;
            }
            // The returned mask uses the face-mask layout: bit f for the wall face of the pair and
            // bit f+7 when it was lightened. It is built even when edge is off, in which case
            // nothing is drawn.
            update |= 1<<currFacePair;
            if(edge){
                getFace(p,cnt,currFacePair);
                g.setColor(wall);
                g.fillPolygon(xp,yp,4);
                g.setColor(Color.black);
                g.drawPolygon(xp,yp,4);
            }
        }
        return update;
    }

    /**
     * Widest label in pixels, 0 for a null or empty array.
     */
    private static int maxWidth(FontMetrics fm,String[]label){
        int labelWidth=0;
        if(label!=null){
            for(int i=0;i<label.length;i++){
                labelWidth=Math.max(labelWidth,fm.stringWidth(label[i]));
            }
        }
        return labelWidth;
    }

    private static double atan(double a,double b){
        double angle1;
        double t=0.0;
        // a is a screen y delta, negated so that up is positive, and the result is the angle of
        // (b, -a) in 0..2*pi. For a=-10, b=0 it is pi/2. For a=0, b=-5 atan gives 0 and pi is
        // added, giving pi. Negative angles with b>0 get 2*pi added. A zero vector falls into the
        // b==0 branch and returns 3*pi/2.
        t=-1*a;
        if(b==0){
            angle1=t>0?Math.PI/2:4.71238898038469;
        }else{
            angle1=Math.atan(t/b);
            if(b>0){
                angle1=t>=0?angle1:Math.PI*2+angle1;
            }else{
                angle1+=Math.PI;
            }
        }
        return angle1;
    }

    /**
     * Slim leg style
     */
    public static void drawPieSlimLegLabel(Vector label,FontMetrics fm,
                                           Graphics g,int maxWidth,Rectangle r){
        // Uses the same Object[] layout as the other pie label styles. After the leader, a
        // horizontal leg runs to the left edge of r when the cosine is negative and the sine
        // non-zero, and to the right edge otherwise. The text is drawn outside r, ending at the
        // left edge or starting at the right one, so the labels line up in two columns.
        int sz=label.size();
        String str;
        for(int i=0;i<sz;i++){
            Object[]o=(Object[])label.elementAt(i);
            str=(String)o[4];
            int strWidth=fm.stringWidth(str);
            if(strWidth>maxWidth){
                str=adjustLabel(str,fm,maxWidth);
                strWidth=fm.stringWidth(str);
            }
            int x1=((Integer)o[0]).intValue();
            int y1=((Integer)o[1]).intValue();
            int x2=((Integer)o[2]).intValue();
            int y2=((Integer)o[3]).intValue();
            g.drawLine(x1,y1,x2,y2);
            float angle=(float)(((Float)o[5]).floatValue()*Math.PI/180);
            double cos=Math.cos(angle);
            double sin=Math.sin(angle);
            if(cos<0&&sin>0 ||cos<0&&sin<0){
                g.drawLine(x2,y2,r.x,y2);
                g.drawString(str,r.x-strWidth,y2);
            }else{
                g.drawLine(x2,y2,r.x+r.width-1,y2);
                g.drawString(str,r.x+r.width-1,y2);
            }
        }
    }

    public static String parseHyperLink(String url,String nodeName,String text){
        String str=null;
        int idx;
        StringBuffer sb=new StringBuffer(url);
        idx=sb.toString().indexOf("@OUTER");
        if(idx==-1){
        }else{
            if(nodeName==null){
                sb.replace(idx,idx+6,text);
                str=sb.toString();
                return str;
            }else
                sb.replace(idx,idx+6,nodeName);
        }
        idx=sb.toString().indexOf("@INNER");
        if(idx!=-1) sb.replace(idx,idx+6,text);
        return sb.toString();
    }

    /**
     * Draw the text character by character, without Java2D
     */
    public static final Polygon drawText(String s,int xd,int yd,double angle,
                                       float rotate,int width,FontMetrics fm,Graphics g,
                                       Polygon p,boolean depthTest){
        // The label is truncated as in drawText12. The anchor is then placed from the tick angle
        // in the same 15-degree bands, with the glyphs centred vertically on yd by half of ascent
        // minus descent.
        s=adjustLabel(s,fm,width);
        int labelWidth=fm.stringWidth(s);  // width of text
        int fmAscent=fm.getAscent();
        int fmDecent=fm.getDescent();
        char[] ss=s.toCharArray();
        Polygon labelRec=null;
        float xPos=xd;
        float yPos=yd;
        // the label is always laid out unrotated here
        rotate=0;
        // Near 90 degrees the text is centred over the tick and sits on the descent. Near 270
        // degrees it is centred and dropped by the ascent plus 30 percent of the leading. Between
        // 105 and 255 degrees it moves left by its width so it ends at the tick.
        if(rotate==0){
            if(angle>=0 && angle<=0.2617993877991494 || angle>=6.021385919380436 && angle<=Math.PI*2){
                yPos+=0.5f*(fmAscent-fmDecent);
            }else if(angle>=2.8797932657906435 && angle<=3.4033920413889427){
                yPos+=0.5f*(fmAscent-fmDecent);
                xPos-=labelWidth;
            }else if(angle>=1.3089969389957472 && angle<=1.832595714594046){
                xPos-=labelWidth*0.5f;
                yPos-=fmDecent;
            }else if(angle>=4.4505895925855405 && angle<=4.974188368183839){
                xPos-=labelWidth*0.5f;
                yPos+=fmAscent+fm.getLeading()*0.3f;
            }else if(angle>1.832595714594046 && angle<2.8797932657906435){
                xPos-=labelWidth;
                yPos+=0.5f*(fmAscent-fmDecent);
            }else if(angle>3.4033920413889427 && angle<4.4505895925855405){
                xPos-=labelWidth;
                yPos+=0.5f*(fmAscent-fmDecent);
            }else {
                yPos+=0.5f*(fmAscent-fmDecent);
            }
        }else if(rotate>=1.4398966328953218 && rotate<=Math.PI/2 ||
                rotate<=-1.4398966328953218 && rotate>=-Math.PI/2){
            if(angle>=0 && angle<=0.2617993877991494 || angle>=6.021385919380436 && angle<=Math.PI*2){
                yPos+=ss.length*(fmAscent+fmDecent)*0.5f*(rotate>=0?-1:1);
                xPos+=fm.getLeading()/2;
            }else if(angle>=2.8797932657906435 && angle<=3.4033920413889427){
                yPos+=ss.length*(fmAscent+fmDecent)*0.5f*(rotate>=0?-1:1);
                xPos-=fm.getLeading()/2+fmAscent+fmDecent;
            }else if(angle>=1.3089969389957472 && angle<=1.832595714594046){
                xPos-=(fmAscent+fmDecent)*0.5f;
                yPos+=ss.length*(fmAscent+fmDecent)*(rotate>=0?-1:0);
            }else if(angle>=4.4505895925855405 && angle<=4.974188368183839){
                xPos-=(fmAscent+fmDecent)*0.5f;
                yPos+=ss.length*(fmAscent+fmDecent)*(rotate>=0?0:1);
            }else if(angle>0.2617993877991494 && angle<1.3089969389957472){
                yPos+=ss.length*(fmAscent+fmDecent)*(rotate>=0?0:-1);
                xPos-=(fmAscent+fmDecent)*0.5f;
            }else if(angle>1.832595714594046 && angle<2.8797932657906435){
                xPos-=(fmAscent+fmDecent)*0.5f;
                yPos+=ss.length*(fmAscent+fmDecent)*(rotate>=0?-1:0);
            }else if(angle>3.4033920413889427 && angle<4.4505895925855405){
                xPos-=(fmAscent+fmDecent)*0.5f;
                yPos+=ss.length*(fmAscent+fmDecent)*(rotate>=0?0:1);
            }else if(angle>4.974188368183839 && angle<6.021385919380436){
                xPos-=(fmAscent+fmDecent)*0.5f;
                yPos+=ss.length*(fmAscent+fmDecent)*(rotate>=0?0:1);
            }
        }else{
            if(angle>Math.PI/4 && angle<=2.356194490192345){
                if(rotate>0){
                    xPos-=labelWidth*Math.cos(rotate);
                    yPos-=labelWidth*Math.sin(rotate)+fmDecent;
                }
            }else if(angle>2.356194490192345 && angle<=3.9269908169872414){
                 xPos-=labelWidth*Math.cos(rotate);
                 yPos-=labelWidth*Math.sin(rotate)+fmDecent;
            }else if(angle>3.9269908169872414&&angle<=5.497787143782138&&rotate<0){
                 xPos-=labelWidth*Math.cos(rotate);
                 yPos-=labelWidth*Math.sin(rotate)+fmAscent;
            }
        }
        int xRelative =(int)xPos;
        int yRelative =(int)yPos;
        // ratio is the slope of the baseline, here tan(0)=0. The descent-over-width test then
        // holds for any positive width, so each character steps by its own width in x and 0 in y.
        // The first loop thus finds the text's end point, and the box spans textHeight above and
        // below the baseline from start to end.
        float ratio=(float)Math.tan(rotate);
        int[]nx=new int[4];
        int[]ny=new int[4];
        int textHeight=fmAscent+fm.getLeading();
        nx[0]=(int)(xRelative-fmDecent*Math.cos(Math.PI/2-rotate));
        ny[0]=(int)(yRelative+textHeight*Math.sin(Math.PI/2-rotate));
        nx[1]=(int)(xRelative+fmDecent*Math.cos(Math.PI/2-rotate));
        ny[1]=(int)(yRelative-textHeight*Math.sin(Math.PI/2-rotate));
        // step along the label to find its end point
        for(int i=0;i<ss.length;i++){
            float dx,dy;
            int s0=fm.charWidth(ss[i]);
            if(fmDecent/(float) s0>=Math.abs(ratio)){
                float t=s0*ratio;
                dx=t>fmAscent+fmDecent?(fmAscent+fmDecent):t;
                dy=s0;
            }else{
                dx=(ratio<0?-1.0f:1.0f)*fmDecent;//behind baseline
                float t=Math.abs(fmDecent/ratio);
                dy=t>s0?s0:t;
            }
            dx=Math.round(dx);
            dy=Math.round(dy);
            yRelative+=(int)dx;
            xRelative+=(int)dy;
        }
        nx[2]=(int)(xRelative+fmDecent*Math.cos(Math.PI/2-rotate));
        ny[2]=(int)(yRelative-textHeight*Math.sin(Math.PI/2-rotate));
        nx[3]=(int)(xRelative-fmDecent*Math.cos(Math.PI/2-rotate));
        ny[3]=(int)(yRelative+textHeight*Math.sin(Math.PI/2-rotate));
	    if(depthTest){
            labelRec=new Polygon(nx,ny,4);
            // skip the label if it overlaps the previous one
            for (int i = 0; i < 4; i++) {
                if(p.contains(nx[i],ny[i])){
                    return p;
                }
            }
            for(int i=0;i<4;i++){
                if(labelRec.contains(p.xpoints[i],p.ypoints[i])){
                    return p;
                }
            }
	    }
        // The anchor is reset and the same per-character steps are replayed while drawing, so the
        // glyphs land where the box was measured.
        xRelative=(int)xPos;
        yRelative=(int)yPos;
        //draw one character at a time
        for(int i=0;i<ss.length;i++){
            float dx,dy;
            int s0=fm.charWidth(ss[i]);
            if(fmDecent/(float) s0>=Math.abs(ratio)){
                float t=s0*ratio;
                dx=t>fmAscent+fmDecent?(fmAscent+fmDecent):t;
                dy=s0;
            }else{
                dx=(ratio<0?-1.0f:1.0f)*fmDecent;//behind baseline
                float t=Math.abs(fmDecent/ratio);
                dy=t>s0?s0:t;
            }
            dx=Math.round(dx);
            dy=Math.round(dy);
            g.drawChars(ss,i,1,xRelative,yRelative);
            yRelative+=(int)dx;
            xRelative+=(int)dy;
        }
        return labelRec;
    }


    /** fill xp/yp with the corners of face i*/
    private static void getFace(int[][] p, int cnt, int i) {
    // p[cnt] to p[cnt+7] are the eight corners; the first four form face 3 and the next four face
    // 2. Faces 0 and 1 join corners 1,2 and 0,3 of each quad, and faces 4 and 5 join corners 2,3
    // and 0,1, so 0/1, 2/3 and 4/5 share no corners. Face 0 is p[cnt+1], p[cnt+2], p[cnt+6],
    // p[cnt+5]. Any other i leaves xp/yp unchanged.
    int j;
    switch (i) {
    case 0:
        j= cnt+1;
        xp[0]=p[j][0];yp[0]=p[j++][1];
        xp[1]= p[j][0];yp[1]= p[j  ][1];
        j+=4;
        xp[2]= p[j][0];yp[2]= p[j--][1];
        xp[3]= p[j][0];yp[3]= p[j  ][1];
        break;
    case 1:
        j= cnt  ;
        xp[0]= p[j][0];yp[0]= p[j  ][1];
        j+=3;
        xp[1]= p[j][0];yp[1]= p[j  ][1];
        j+=4;
        xp[2]= p[j][0];yp[2]= p[j  ][1];
        j-=3;
        xp[3]= p[j][0];yp[3]= p[j  ][1];
        break;
    case 2:
         j=cnt+4;
         for(i=0;i<4;i++){
             xp[i]=p[j][0] ;
             yp[i]=p[j][1] ;j++;
         }
         break;
     case 3:
         j=cnt;
         for(i=0;i<4;i++){
             xp[i] = p[j][0] ;
             yp[i] = p[j][1] ;j++;
         }
         break;
    case 4:
        j= cnt+2  ;
        xp[0]= p[j][0];yp[0]= p[j++][1];
        xp[1]= p[j][0];yp[1]= p[j  ][1];
        j+=4;
        xp[2]= p[j][0];yp[2]= p[j--][1];
        xp[3]= p[j][0];yp[3]= p[j  ][1];
        break;
    case 5:
        j= cnt  ;
        xp[0]= p[j][0];yp[0]= p[j++][1];
        xp[1]= p[j][0];yp[1]= p[j  ][1];
        j+=4;
        xp[2]= p[j][0];yp[2]= p[j--][1];
        xp[3]= p[j][0];yp[3]= p[j  ][1];
        break;
    }
  }

  /** corners of the current face */
  private static int[] xp=new int[4];
  /**
   * Both arrays are filled by getFace and the quad-building drawStrip, and the caller reads them
   * right away for fillPolygon, drawPolygon or the hit tests. Each fill overwrites the previous
   * face.
   */
  private static int[] yp=new int[4];
}
