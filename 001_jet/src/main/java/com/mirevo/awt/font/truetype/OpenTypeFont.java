/*
 * Parses a TrueType/OpenType font from a random-access input and turns text into outlines. init
 * reads the table directory into tableEntries and then loads the individual tables into the
 * fields. Each character is mapped through the cmaps to a glyph index, and the glyph is built into
 * quadratic outline shapes, recursing into compound glyphs; the result is scaled from font units
 * and advanced by horizontal metrics. draw fills these shapes either as 2D shapes or as cached
 * per-glyph polygons. outputCondensedForm copies a fixed subset of tables byte for byte into a
 * smaller font file. All reads share the one fontFile position, and glyphs are loaded lazily into
 * oglyfs.
 */
package com.mirevo.awt.font.truetype;

import com.mirevo.awt.BezierTool;
import com.mirevo.awt.ExPolygon;
import com.mirevo.awt.JFont;
import com.mirevo.awt.JFontEnv;
import com.mirevo.awt.JFontHeader;
import com.mirevo.awt.JGraphics;
import com.mirevo.awt.JShape;
import com.mirevo.awt.JShape2D;
import com.mirevo.awt.JShapeble;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.IOException;
import java.util.Locale;

import jet.util.IntKeyHashtable;
import jet.util.RandomInputable;
import jet.util.RandomOutputable;

public class OpenTypeFont implements JFont
{
  /**
   * Table tags as 32-bit values, used as the keys of tableEntries.
   */
  protected static final int TAG_CMAP=0x636d6170;
  protected static final int TAG_HEAD=0x68656164;
  protected static final int TAG_NAME=0x6e616d65;
  protected static final int TAG_GLYF=0x676c7966;
  protected static final int TAG_MAXP=0x6d617870;
  protected static final int TAG_PREP=0x70726570;
  protected static final int TAG_HMTX=0x686d7478;
  protected static final int TAG_KERN=0x6b65726e;
  protected static final int TAG_HDMX=0x68646d78;
  protected static final int TAG_LOCA=0x6c6f6361;
  protected static final int TAG_POST=0x706f7374;
  protected static final int TAG_OS2=0x4f532f32;
  protected static final int TAG_CVT=0x63767420;
  protected static final int TAG_GASP=0x67617370;
  protected static final int TAG_VDMX=0x56444d58;
  protected static final int TAG_VMTX=0x766d7478;
  protected static final int TAG_VHEA=0x76686561;
  protected static final int TAG_HHEA=0x68686561;
  protected static final int TAG_TYP1=0x74797031;
  protected static final int TAG_BSLN=0x62736c6e;
  protected static final int TAG_GSUB=0x47535542;
  protected static final int TAG_DSIG=0x44534947;
  protected static final int TAG_FPGM=0x6670676d;
  protected static final int TAG_FVAR=0x66766172;
  protected static final int TAG_GVAR=0x67766172;
  protected static final int TAG_CFF=0x43464620;
  protected static final int TAG_MMSD=0x4d4d5344;
  protected static final int TAG_MMFX=0x4d4d4658;
  protected static final int TAG_BASE=0x42415345;
  protected static final int TAG_GDEF=0x47444546;
  protected static final int TAG_GPOS=0x47504f53;
  protected static final int TAG_JSTF=0x4a535446;
  protected static final int TAG_EBDT=0x45424454;
  protected static final int TAG_EBLC=0x45424c43;
  protected static final int TAG_EBSC=0x45425343;
  protected static final int TAG_LTSH=0x4c545348;
  protected static final int TAG_PCLT=0x50434c54;
  protected static final int TAG_ACNT=0x61636e74;
  protected static final int TAG_AVAR=0x61766172;
  protected static final int TAG_BDAT=0x62646174;
  protected static final int TAG_BLOC=0x626c6f63;
  protected static final int TAG_CVAR=0x63766172;
  protected static final int TAG_FEAT=0x66656174;
  protected static final int TAG_FDSC=0x66647363;
  protected static final int TAG_FMTX=0x666d7478;
  protected static final int TAG_JUST=0x6a757374;
  protected static final int TAG_LCAR=0x6c636172;
  protected static final int TAG_MORT=0x6d6f7274;
  protected static final int TAG_OPBD=0x6d6f7274;
  protected static final int TAG_PROP=0x70726f70;
  protected static final int TAG_TRAK=0x7472616b;

    /**
     * Every table reader seeks this shared input, so any read moves its position for all other
     * readers.
     */
    private RandomInputable fontFile=null;
    /**
     * Maps each directory tag to a long[] of {offset, length, checkSum} in that order, built by
     * init and indexed by outputCondensedForm.
     */
    IntKeyHashtable tableEntries=null;
    
    /**
     * Character maps, tried in array order by getGlyphIndex.
     */
    cmap[] ocmaps;
    head ohead;
    hmtx ohmtx;
    maxp omaxp;
    name oname;
    OS2 oos2;    
    hhea ohhea;
    post opost;
    cvt ocvt;
    fpgm ofpgm;
    
    /**
     * Per-glyph cache filled lazily by getGlyphByIndex; its length bounds the glyph indices that
     * _getGlyph accepts.
     */
    private glyf[] oglyfs;
    loca oloca;
    prep oprep;
    hhea ovhea;
    
    /**
     * When true, init stops after the name table and the other table fields stay null.
     */
    private boolean prepareNmae=false;
    /**
     * Used only by the non-2D path of draw: maps a glyph index to its polygons, built once at unit
     * scale and origin.
     */
    private IntKeyHashtable charToPols=new IntKeyHashtable();
    
    
    /**
     * Builds an array of value's length plus glyph's length, keeps the first idx entries of value
     * and writes glyph from idx onward. Callers pass the count already collected, so 3 existing
     * shapes plus 2 new ones at idx 3 give 5 entries. A null value counts as empty.
     */
    private static JShapeble[] enlarge(JShapeble[] value,JShapeble[] glyph,int idx)
    {
      JShapeble[] result=new JShapeble[(value!=null?value.length:0)+glyph.length];
      
      if(value!=null)
        System.arraycopy(value,0,result,0,idx);
      
      System.arraycopy(glyph,0,result,idx,glyph.length);
      
      return result;
    }
    
    public void writeTo(RandomOutputable out) throws IOException
    {
    	outputCondensedForm(out);
    }
    
    /**
     * Stores point number index as an x,y pair at index*2. A full array is doubled once, which is
     * enough because callers raise index by one per call. The result may be a new array, so
     * callers must reassign it.
     */
    private float[] addPoint(float[] toLine,int index,float x,float y)
    {
      if(toLine.length<index*2+2)
      {
        float[] lt=new float[toLine.length*2];
      	System.arraycopy(toLine,0,lt,0,toLine.length);
      	toLine=lt;
      }
      
      toLine[index*2]=x;
      toLine[index*2+1]=y;
      return toLine;
    }
    
    public void setFontEnv(JFontEnv fontEnv){}
    public void draw(Graphics g,String text,float ox,float oy)
    {
      // The current Graphics font is cast to JFontEnv, so draw needs a font that supplies
      // resolution and point size.
      JFontEnv font=(JFontEnv)g.getFont();
      boolean is2D=JGraphics.is2D(g);
      if(is2D)
      {
        // On the 2D path the outlines come back already scaled and placed at ox, oy.
        JShapeble[] shapes=getGlyphs(is2D,text,font.getResolution(),font.getPoints(),ox,oy);
        if(shapes==null)return;
        
        for(int i=0;i<shapes.length;i++)
          ((Graphics2D)g).fill(((JShape2D)shapes[i]).impl);
      }
      else
      {
        int l=text.length();
        float offx=ox;
        float scale=getScale(font.getResolution(),font.getPoints());
        
        for(int i=0;i<l;i++)
        {
          int gidx=getGlyphIndex(text.charAt(i));
          // Cached polygons are unscaled, so one entry serves every size; each is duplicated
          // before zoom, which leaves the cached copy unchanged.
          ExPolygon[] polys=(ExPolygon[])charToPols.get(gidx);
          
          if(polys==null)
          {
            JShapeble[] shapes=_getGlyph(false,gidx,0,0,1,1,null);
            
            polys=new ExPolygon[shapes.length];
            for(int shap=0;shap<shapes.length;shap++)
            {
              polys[shap]=BezierTool.getPolygon(((JShape)shapes[shap]),g,3);
            }
            charToPols.put(gidx,polys);
          }
          
          for(int shap=0;shap<polys.length;shap++)
          {
            ExPolygon poly=polys[shap].dup();
            poly.zoom(scale);
            poly.fill(g,offx,oy);
          }
          
          // The pen moves right by the glyph's scaled advance width.
          offx+=getWidth(gidx,scale);
        }
      }
    }
    
    public OpenTypeFont(RandomInputable in) throws IOException
    {
        this(in,false);
    }
    
    /**
     * Closes the input and ignores any failure.
     */
    public void unload()
    {
      try
      {
        fontFile.close();
      }
      catch(Throwable t){}
    }
    
    //when prepareNmae is set, only the name table is read.
    public OpenTypeFont(RandomInputable in,boolean prepareNmae) throws IOException
    {
        fontFile=in;
        this.prepareNmae=prepareNmae;
        init();
    }
    
    /**
     * Clears the table directory and closes the input, so no table can be read afterward.
     */
    void free() throws IOException
    {
        tableEntries.clear();
        fontFile.close();
    }
    
    /**
     * getScale(1,72) is 1/unitsPerEm, so each width is in thousandths of an em: an advance of 1024
     * with 2048 units per em gives 500. Entries below the OS/2 first byte index stay 0.
     */
    public int[] getWidths()
    {
      int[] retn=new int[256];
      boolean isAsia=isAsiaFont();
      for(int i=(oos2!=null?oos2.usFirstbyteIndex:0);i<256;i++)
      {
        int gidx=getGlyphIndex((char)i);
        
        //do not use asia font's width advance value.
        if(isAsia||gidx==0||ohmtx.lsb.length<=gidx)
          retn[i]=(int)((oos2!=null?oos2.xAvgbyteWidth:ohhea.advanceWidthMax)*getScale(1,72)*1000.0);
        else
          retn[i]=(int)(ohmtx.advanceWidth[gidx]*getScale(1,72)*1000.0);
      }
         
      return retn;
    }
    
    /**
     * Substring tests on name ID 2 set the italic and bold flags independently, so a subfamily
     * containing both words yields both.
     */
    public int getStyle()
    {
      int retn=0;

  		String sts=oname.getName(2);
      
      if(sts.indexOf("Italic")!=-1)
      {
      	retn|=Font.ITALIC;
      }
      //if the subfamily name is "Bold"
      //regarded as bold typeface
      if(sts.indexOf("Bold")!=-1)
      {
        retn|=Font.BOLD;
      }
      return retn;
    }
    
    /**
     * Among name ID 1 records for the platform derived from os.name, the first match is kept as a
     * fallback. A record in the default locale's language replaces it and ends the search. The
     * result is empty when there is no name table or no record matches.
     */
    public String getFontName()
    {
      String retn="";
      if(oname==null)return retn;
      
      int pid=OS2.getPlatform(System.getProperty("os.name"));
      int lang=OS2.getLauguage(pid,Locale.getDefault());
      
      for(int i=0;i<oname.numOfRecords;i++)
      {
        NameRecord nr=oname.nameRecords[i];
        if(nr.Name_ID==1&&nr.Platform_ID==pid&&(nr.Language_ID==lang||retn.length()==0))
        {
          retn=nr.name;
          
          if(nr.Language_ID==lang)
            break;
        }
      }
      return retn;
    }
    
    /**
     * Points times resolution over 72 gives device units per em, divided by unitsPerEm; 12 pt at
     * 96 dpi with 2048 units per em gives 12*96/(72*2048) = 0.0078125 per font unit.
     */
    public final float getScale(int resolution,float fsize)
    {
    	return fsize*resolution/(72*ohead.unitsPerEm);
    }
    
    public FontMetrics getFontMetrics(){throw new Error("Can not access this method");}
    /**
     * The JFontEnv must also be a java.awt.Font for this cast to succeed.
     */
    public FontMetrics getFontMetrics(JFontEnv font){return new TrueTypeFontMetrics((Font)font);}
    
    /**
     * A glyph is read on first request under the object lock, since reading moves the shared file
     * position. On an IOException the trace is printed and null is returned, and the slot stays
     * empty so a later call retries.
     */
    public glyf getGlyphByIndex(int gidx)
    {
      glyf retn=oglyfs[gidx];
      
      if(retn==null)
      {
        synchronized(this)
        {
          try
          {
            retn=glyf.readGlyf(this,gidx,fontFile);
          }
          catch(IOException ioe)
          {
            ioe.printStackTrace();
          }
        }
        oglyfs[gidx]=retn;
      }
      return retn;
    }
    
    /**
     * Returns the first nonzero index found across the cmaps in order, 0 when none maps the
     * character, and -1 only when there are no cmaps.
     */
    public final int getGlyphIndex(char c)
    {
      int best=-1;
      
      for(int i=0;i<ocmaps.length;i++)
      {
        best=ocmaps[i].getGlyphIndex(c);
        if(best!=0)break;
      }
      return best;
    }
    
    /**
     * Lays the characters out left to right from ox. adjust tracks how far the shape count has
     * drifted from i, because one glyph can yield zero or several shapes. Returns null for an
     * empty string.
     */
    public JShapeble[] getGlyphs(boolean toCountour,String st,int reso,float fsize,float ox,float oy)
    {
      int l=st.length();
  		JShapeble[] retn=null;
  		float scale=getScale(reso,fsize);
  		
  		int adjust=0;
  		
  		for(int i=0;i<l;i++)
  		{
  		    int glyphIdx=getGlyphIndex(st.charAt(i));
  		    JShapeble[] glyphs=_getGlyph(toCountour,glyphIdx,ox,oy,scale,scale,null);
  		    retn=enlarge(retn,glyphs,i+adjust);
    	    adjust+=glyphs.length-1;
  		    ox+=getWidth(glyphIdx,scale);
  		}
  		return retn;
    }
    
    /**
     * Same layout as above, but for glyph indices already resolved and a scale given by the
     * caller.
     */
    public JShapeble[] getGlyphs(boolean toCountour,int[] glyphs,float scale,float ox,float oy)
    {
  		JShapeble[] retn=null;
  		int adjust=0;
  		for(int i=0;i<glyphs.length;i++)
  		{
  			int glyphIdx=glyphs[i];
  			JShapeble[] glyph=_getGlyph(toCountour,glyphIdx,ox,oy,scale,scale,null);
  			
  			retn=enlarge(retn,glyph,i+adjust);
  			adjust+=glyph.length-1;
  			ox+=getWidth(glyphIdx,scale);
  		}
  		return retn;
    }
    
    /**
     * The header claims characters from the OS/2 first byte index (or 0) through 255, and takes
     * the encoding ID of the first name record.
     */
    public JFontHeader getFontHeader()
    {
      JFontHeader jfh=new JFontHeader(this);
      jfh.setSubType("True Type");
      jfh.setBaseFont(oname.getPostName());
      jfh.setFirstChar(oos2!=null?oos2.usFirstbyteIndex:0);
      jfh.setLastChar(255);
      jfh.setEncoding(oname.nameRecords[0].encoding_ID);
      
      return jfh;
    }
    
    
    /**
     * Writes a font holding only the tables in order below: nine, plus OS/2 when the source has
     * it. The version is copied from the source, and the next three header fields are written from
     * constants and numTabs. Checksums and lengths are copied, while offsets are recomputed. The
     * method is synchronized because it seeks the shared input.
     */
    public synchronized void outputCondensedForm(RandomOutputable out)throws IOException
    {
      fontFile.seek(0);
      int v=fontFile.readInt();
      out.writeInt(v);
      int numTabs=tableEntries.containsKey(TAG_OS2)?10:9;
      
      out.writeShort(numTabs);
      
      int i=128;
      out.writeShort((short)i);
      i=3;
      out.writeShort((short)i);
      i=16*numTabs-128;
      out.writeShort((short)i);
      
      long[] numTas=null;
      
      int[] order;
      
      if(tableEntries.containsKey(TAG_OS2))
        order=new int[]{TAG_HEAD,TAG_HHEA,TAG_HMTX,TAG_MAXP,TAG_NAME,TAG_POST,TAG_OS2,TAG_CMAP,TAG_GLYF,TAG_LOCA};
      else
        order=new int[]{TAG_HEAD,TAG_HHEA,TAG_HMTX,TAG_MAXP,TAG_NAME,TAG_POST,TAG_CMAP,TAG_GLYF,TAG_LOCA};
     
      // Tables start after the 12-byte header and one 16-byte entry per table, so 10 tables begin
      // at 172. Each following offset adds the previous length, with no padding between tables.
      long newoff=12+16*numTabs;
      for(int it=0;it<numTabs;it++)
      {
        // Every tag in order must be present in the directory, because its entry is dereferenced
        // without a check.
        numTas=(long[])tableEntries.get(order[it]);
        out.writeInt(order[it]);//tag
        out.writeInt((int)(0xffffffff&numTas[2]));//checkSum
        out.writeInt((int)(0xffffffff&newoff));//offset
        out.writeInt((int)(0xffffffff&numTas[1]));//length
        newoff+=numTas[1];
      }
      
      int bufsize=1024;
      byte[] buffer=new byte[bufsize];
      for(int t=0;t<numTabs;t++)
      {
        numTas=(long[])tableEntries.get(order[t]);
        
        fontFile.seek(numTas[0]);
        
        // Long tables are copied in full 1024-byte chunks followed by the remainder: a length of
        // 2500 gives two chunks and then 452 bytes.
        if(numTas[1]>bufsize)
        {
          long ic=0;
          for(;ic<numTas[1]/bufsize;ic++)
          {
            fontFile.read(buffer);
            out.write(buffer,0,bufsize);
          }
          int sashed=(int)(numTas[1]-bufsize*ic);
          fontFile.read(buffer,0,sashed);
          out.write(buffer,0,sashed);
        }
        else
        {
          fontFile.readFully(buffer,0,(int)numTas[1]);
          out.write(buffer,0,(int)numTas[1]);
        }
      }
    }
    
    public JShapeble[] getGlyph(boolean toCountour,char c,int reso,int fsize,float ox,float oy)
    {
      float scale=getScale(reso,fsize);
      return _getGlyph(toCountour,getGlyphIndex(c),ox,oy,scale,scale,null);
    }
    
    public String getPSName()
    {
      return oname.getPostName();
    }
    
    public String getBaseName()
    {
      return oname.getBasePSName();
    }
    
    /**
     * Entry point for a top-level glyph: no component transform and an empty ancestor path.
     */
    private JShapeble[] _getGlyph(boolean toCountour,int gidx,float ox,float oy,float sx,float sy,comGlyf glyph)
    {
      return _getGlyph(toCountour,gidx,ox,oy,sx,sy,glyph,new int[0]);
    }
    
    /**
     * A simple glyph yields one shape; a compound glyph yields its components' shapes
     * concatenated. A missing cache or an out-of-range index, including -1, yields an empty array.
     */
    private JShapeble[] _getGlyph(boolean toCountour,int gidx,float ox,float oy,float sx,float sy,comGlyf glyph,int[] parents)
    {
      JShapeble[] retn=null;
      
      if(oglyfs==null||gidx<0||gidx>=oglyfs.length)
        return new JShapeble[0];
      
      //a glyph may not be a component of itself
      for(int k=0;k<parents.length;k++)
      {
        if(parents[k]==gidx)
          return new JShapeble[0];
      }
        
      glyf gl=getGlyphByIndex(gidx);
      
      //compound Glyph?
      if(gl.numberOfContours<0)
      {
        if(glyph!=null)//means 'this' glyph is the component of some compound glyph
        {
        	// The component's scale is multiplied in, so nested components inherit every enclosing
        	// scale.
        	sx*=glyph.getXScale();
        	sy*=glyph.getYScale();
        }
         
        int shapes=gl.componentData.size();
        int adjust=0;
        
        // The ancestor path is extended with this glyph and passed down, so a cycle at any nesting
        // depth ends with an empty result.
        int[] path=new int[parents.length+1];
        System.arraycopy(parents,0,path,0,parents.length);
        path[parents.length]=gidx;
        
        for(int i=0;i<shapes;i++)
        {
           comGlyf com=(comGlyf)gl.componentData.elementAt(i);
           
           // Each component is built from the same origin; its own placement is applied by
           // comGlyf's getX and getY when its points are traced.
           JShapeble[] shaped=_getGlyph(toCountour,com.glyphIndex,ox,oy,sx,sy,com,path);
           retn=enlarge(retn,shaped,i+adjust);

           adjust+=shaped.length-1;
        }
        return retn;
      }
      
      retn=new JShapeble[1];
      retn[0]=_getGlyph(toCountour,gl,ox,oy,sx,sy,glyph);
      return retn;
    }

    /**
     * Traces each contour from the point after the previous contour's end to endPtsOfContours[i],
     * then returns to the contour's first point. Points with flag bit 0 set lie on the curve, and
     * pnts holds the run since the last on-curve point, that point included. A run of one gives a
     * line, two give a quadratic using the middle point as control, and longer runs are split at
     * midpoints. Y is subtracted from oy because font units grow upward.
     */
    private JShapeble _getGlyph(boolean toContour,glyf glyph,float ox,float oy,float sx,float sy,comGlyf cglyf)
    {
    	JShapeble shape=null;
    	
    	if(toContour)
    		shape=new JShape2D();
    	else
    		shape=new JShape();
    		
      int sidx=0;//start point
      
      float[] pnts=new float[8];
          
      for(int i=0;i<glyph.numberOfContours;i++)
      {
        int eidx=glyph.endPtsOfContours[i]+1;
        
        int ptno=0;
        
        // Component points go through comGlyf's transform; other points are simply multiplied by
        // the scale.
        float cx=ox+(cglyf==null?(float)glyph.xCoordinates[sidx]*sx:
        	cglyf.getX(sx,glyph.xCoordinates[sidx],glyph.yCoordinates[sidx]));
        float cy=oy-(cglyf==null?(float)glyph.yCoordinates[sidx]*sy:
        	cglyf.getY(sy,glyph.xCoordinates[sidx],glyph.yCoordinates[sidx]));

        shape.moveTo(cx,cy);
    	                                               	
        pnts=addPoint(pnts,ptno,cx,cy);
        ptno++;

        // The loop runs through eidx, so its last step revisits the start point sidx and closes
        // the contour.
        for(int n=sidx+1;n<eidx+1;n++)//goto next points.
        {
          int fcode;
          float x,y;
          
          if(n==eidx)//back to head
          {
            fcode=(glyph.flags[sidx]&0xff);
            
    	      x=ox+(cglyf==null?(float)glyph.xCoordinates[sidx]*sx:
    	        cglyf.getX(sx,glyph.xCoordinates[sidx],glyph.yCoordinates[sidx]));
    	      y=oy-(cglyf==null?(float)glyph.yCoordinates[sidx]*sy:
    	        cglyf.getY(sy,glyph.xCoordinates[sidx],glyph.yCoordinates[sidx]));
          }
          else
          {
            fcode=(glyph.flags[n]&0xff);
            
            x=ox+(cglyf==null?(float)glyph.xCoordinates[n]*sx:
            	cglyf.getX(sx,glyph.xCoordinates[n],glyph.yCoordinates[n]));
            y=oy-(cglyf==null?(float)glyph.yCoordinates[n]*sy:
            	cglyf.getY(sy,glyph.xCoordinates[n],glyph.yCoordinates[n]));
          }
          
          if((fcode&0x01)!=0)
          {
            //on the curve
            if(ptno==1)
            {
	            shape.lineTo(x,y);
	            ptno=0;
            }
            else if(ptno==2)
            {
              shape.quadTo(pnts[2],pnts[3],x,y);
              ptno=0;
            }
            else
            {
              //consecutive off-curve points: split at their midpoints
              int p=1;
              // With ptno 3 (on, off1, off2), one quadTo runs to the midpoint of off1 and off2,
              // and the final quadTo uses off2 as its control point.
              int i1=p*2;
              for(;p<ptno-1;p++)
              {
                i1=p*2;
                float[] nofp=mid(pnts[i1],pnts[i1+1],pnts[i1+2],pnts[i1+3]);
                shape.quadTo(pnts[i1],pnts[i1+1],nofp[0],nofp[1]);
              }
              shape.quadTo(pnts[i1+2],pnts[i1+3],x,y);
              ptno=0;
            }
          }
          
          // After an on-curve point ptno is 0, so this point starts the next run.
          pnts=addPoint(pnts,ptno,x,y);
          ptno++;
        }
        
        // The next contour begins right after this one's last point.
        sidx=eidx;
      }
      return shape;
    }
    
    public boolean isAsiaFont()
    {
      return oname.isAsiaFont();
    }
    
    /**
     * Skips the 4-byte version and reads the table directory, then reads the tables in this fixed
     * order. Any failure, including runtime errors, is reported as one IOException.
     */
    private void init() throws IOException
    {
      int numTables,searchRange,entrySelector,rangeShift;
      fontFile.seek(4);
      numTables=IOTool.readUSHORT(fontFile);
      searchRange=IOTool.readUSHORT(fontFile);
      entrySelector=IOTool.readUSHORT(fontFile);
      rangeShift=IOTool.readUSHORT(fontFile);
        
      boolean loadFailed=false;
      
      try
      {
        // Capacity is chosen so that numTables entries stay under a 0.75 load factor.
        tableEntries = new IntKeyHashtable( (int) Math.ceil(numTables /0.75));
        for(int i=0;i<numTables;i++)
        {
          int tag=(int)IOTool.readULONG(fontFile);
          long checkSum=IOTool.readULONG(fontFile);
          long offset=IOTool.readULONG(fontFile);
          long length=IOTool.readULONG(fontFile);
          
          // outputCondensedForm depends on this element order.
          tableEntries.put(tag,new long[]{offset, length, checkSum});
        }
        
        //when only the name is wanted, the other tables are skipped
        if(!prepareNmae)
        {
          ocmaps=cmap.make((long[])tableEntries.get(TAG_CMAP),fontFile);
  	      ohead=new head();
	      	ohead.read(this,fontFile);//must be read in first
	      	ohhea=new hhea();
	      	ohhea.read(this,fontFile);
    	  	ohmtx=new hmtx();
    	  	ohmtx.read(this,fontFile);
    	  	omaxp=new maxp();
    	  	omaxp.read(this,fontFile);
        }
    	  oname=new name();
    	  oname.read(this,fontFile);
        // In name-only mode the glyph, loca, post and OS/2 fields are left null.
        if(prepareNmae)return;
        
    	  
    	  oloca=new loca();
    	  oloca.read(this,fontFile);
	    	
    	  opost=new post();
    	  opost.read(this,fontFile);
    	  
        oglyfs=glyf.make(this,fontFile);
        
        // OS/2 is optional, and the code that reads oos2 checks it for null.
        if(tableEntries.containsKey(TAG_OS2))
        {
      	  oos2=new OS2();
    	    oos2.read(this,fontFile);
        }
        
      }
      catch(Throwable e)
      {
        loadFailed=true;
      }
      
      if(loadFailed)
        throw new IOException("Font file corrupted or bad format.");
    }
    
    /**
     * Returns the midpoint of two points, used as the implied on-curve point between two off-curve
     * points.
     */
    private static float[] mid(float sx,float sy,float ex,float ey)
    {
    	float tx=ex-sx;
    	float ty=ey-sy;
    	float[] nofp=new float[2];
    	nofp[0]=sx+tx/2.0f;
    	nofp[1]=sy+ty/2.0f;
    	return nofp;
    }
    
    /**
     * Indices at or past the length of the hmtx lsb array fall back to hhea's maximum advance.
     */
    private final float getWidth(int gidx,float scale)
    {
      float origin=0;
      if(ohmtx.lsb.length<=gidx)
    	  origin=(ohhea.advanceWidthMax)*scale;
      else
    	  origin=ohmtx.advanceWidth[gidx]*scale;
      return origin;
    }
    
    public String getMapFontName()
    {
      return oname.getMapName();
    }
}
