/*
 * Base node of the layout tree. Each holder has bounds, insets, a parent link, next and prev links
 * so it can sit in a DLLBuf, and its own DLLBuf of child holders. The insert, append and add
 * methods set the child's parent after linking it, and translate moves a holder together with all
 * its descendants, which setLocation, setBounds and moveTo build on. Painting and caret
 * hit-testing walk the children and recurse into those that meet the clip rectangle or contain the
 * point. Static helpers convert between twips and screen pixels and rescale older-version
 * documents to version 10.
 */
package jet.textobj;

import guitools.toolkit.JDebug;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import jet.controls.JetProperty;
import jet.report.JetRptField;

public class Holder implements DLLBufable, DblLinkable {
   protected int      x;
   protected int      y;
   protected int      width;
   protected int      height;
   /**
    * top, left, bottom and right are the insets, set and read as a group through setInsets and
    * getInsets.
    */
   protected int      top;
   protected int      left;
   protected int      bottom;
   protected int      right;
   Holder             parent;
   DLLBuf             children = new DLLBuf();

   /**
    * 字符信息模板，给所有holder提供get和set方法
    */
   public ChrMtrcTmpl mtrcTmpl;
   
   /**
    * 是否高亮显示
    */
   boolean            inMark = false; 
   
   /**
    * 设置版面高亮属性
    */
   public int         markStartPos;
   public int         marksize;

   /**
    * Static, so it is shared by all holders.
    */
   static Color       markBkground = Color.black;
   public Color       norBkground = Color.white;
    public boolean    nowMark;
   /**
    * 含有剩余宽度,即可以添加输出字符的能力
    */
   boolean            hasWidth = true;	
   
   /**
    * Twip因子
    */
   static int         twipFactor = 20;	
   /**
    * holder的最后的一个状态，如换行，换页等
    */
   int                endState = 0;


   /**
    * End-state codes; isEndState tests them with a bitwise AND against endState, and esToString
    * names them.
    */
   static final int es_NotEnd = 0;
   static final int es_EndOfDoc = 1;
   static final int es_EndOfSect = 2;
   static final int es_EndOfPar = 3;
   static final int es_EndOfLine = 4;
   static final int es_EndOfFrame = 5;
   static final int es_EndOfPage = 6;
   static final int es_EndOfBottom = 7;
   static final int es_StretchHeight = 8;
   static final int es_EndOfChr = 9;
   static final int es_EndOfNonSpace = 10;
   static final int es_EndOfTab = 12;
   static final int es_EndOfNullHolder = 31;
   static final int NOTFINDWORD = 0;
   static final int WORDSTRAT = 1;
   static final int SPACESTART = 2;

   /**
    * doLayout in this base class only clears this flag.
    */
   public	 	boolean layoutOk;
   DblLinkable          next = null;
   DblLinkable          prev = null;

   public final void setInsets(Insets Pinsets) {
        top = Pinsets.top;
        left = Pinsets.left;
        bottom = Pinsets.bottom;
        right = Pinsets.right;
   }

   public final void setInsets(int ptop, int pleft, int pbottom, int pright) {
        top = ptop;
        left = pleft;
        bottom = pbottom;
        right = pright;
   }

   public final Insets getInsets() {
        return new Insets(top, left,bottom,right );
   }
    
   /**
    * Returns the first child, in index order, whose bounds overlap rect; null when children is
    * null or nothing overlaps.
    */
   public Holder getIntersectFrame (Rectangle rect,DLLBuf children) {
      if(children==null) return null ;
      for (int i = 0; i < children.size(); i++) {
            Holder frameHolder = (Holder) children.objAt(i);
            if(intersects(rect,frameHolder)){
                return frameHolder; 
            }
        }
        return null;
    }
   
    public Holder getIntersectFrame (int px,int py,int pwidth,int pheight,DLLBuf children) {
      if(children==null) return null ;
      for (int i = 0; i < children.size(); i++) {
            Holder frameHolder = (Holder) children.objAt(i);
            if(intersects(px,py,pwidth,pheight,frameHolder)){
                return frameHolder; 
            }
        }
        return null;
    }

    public Image getBufImage(){
    	// Relies on a TextobjHolder ancestor; without one getTextobjHolder returns null and this
    	// throws NullPointerException.
    	return getTextobjHolder().bufImg;
    }
    
    public void drawBufBkground(ExtGraphics g,Color c ,int px, int py, int pwidth, int pheight){
	}


   public DblLinkable getPrev() {
      return prev;
   }

   public void setPrev(DblLinkable _prev) {
      prev = _prev;
   }
     
   public final void setSize(int pwidth, int pheight) {
        width = pwidth;
        height = pheight;
   }

   public final void setSize(Dimension d) {
        width = d.width;
        height = d.height;
   }

   public final Dimension getSize() {
	   return new Dimension(width, height);
   }

   /**
    * @param px,py,pwidth,pheight     the shape to test for intersection
    * @param sh     the Holder to test for intersection
    * @return  true if the rectangle specified by the x, y,
    *     width, and height parameters intersects the
    *     bounds of the given holder; <code>false</code>
    *     otherwise.
    */
   public final boolean intersects(int px, int py, int pwidth,int pheight,Holder sh) {
      // The comparisons are strict, so shapes that only touch at an edge do not intersect: px=0,
      // pwidth=10 against sh.x=10 fails because 10 > 10 is false.
      return ((px + pwidth > sh.x) &&
            (py + pheight > sh.y) &&
            (px < sh.x + sh.width) &&
            (py < sh.y + sh.height));
   }

   public final boolean intersects(Rectangle r, Holder sh) {
      return (r.x + r.width > sh.x) &&
         (r.y + r.height > sh.y) &&
         (r.x < sh.x + sh.width) &&
         (r.y < sh.y + sh.height);
   }

   public void doLayout() {
        layoutOk = false;
   }

   public void remove(DblLinkable p) {
      remove(p, false);
   }

   public void remove(DblLinkable p, boolean recursive) {
       children.remove(p);
       // With recursive set, a holder left childless removes itself from its parent, and this
       // repeats up the tree.
       if (recursive && isEmpty() && getParent() != null)
          getParent().remove(this, true);
    }

   public String toString() {
      String classname = this.getClass().getName();
      classname = classname.substring(classname.lastIndexOf('.') + 1);
      // Produces the short class name, hash code and bounds, for example "PageHolder@123
      // [0,0,600,800]".
      return classname + "@" + this.hashCode() + " [" + x + "," + y + "," + width + "," + height + "]";
   }
    /**
     * 注意,从0开始递增,并不是按照链表来的
     */
    public Object objAt (int x) {
        return children.objAt(x);
    }


    /**
     * Offsets this holder and every descendant by the same amount, so children stay in place
     * relative to their parent.
     */
    protected void translate(int offX, int offY){
        x += offX;
        y += offY;
        for (int i=0; i<children.size();i++){
            ((Holder)children.objAt(i)).translate(offX, offY);
        }
    }

    public void verify() {}

   public void insert(DblLinkable n, DblLinkable head) {
      // The parent link is set after the child is linked in, and the same holds for the other
      // insert, append and add methods.
      children.insert(n, head);
      ((Holder) n).setParent(this);
   }

   public void insert(DblLinkable n) {
      children.insert(n);
      ((Holder) n).setParent(this);
   }

   public void insert(DblLinkable n, int index) {
      children.insert(n, index);
      ((Holder) n).setParent(this);
   }
   
   private static int convert(RtfDest root, int depth) {
      // Version 10 depths pass through unchanged; any other version scales by 72/96, so 960
      // becomes 720.
      if(root.getVersion()==10)
         return depth;
      else
         return (int)Math.round(depth*72 /96.0);
   }

   public static int twipToScreen (int twip) {
      // One inch is 72 points of 20 twips each, so 1440 twips becomes exactly Unit.getResolution()
      // pixels.
      return (int)Math.round((double)twip * Unit.getResolution() / (72 * twipFactor));
   }

   public void append(DblLinkable n, DblLinkable tail) {
      children.append(n, tail);
      ((Holder) n).setParent(this);
   }

   public DblLinkable getTail () {
       return children.getTail();
   }

   public void append(DblLinkable n) {
      children.append(n);
      ((Holder) n).setParent(this);
   }

   public void drawRawBkground (ExtGraphics g,Color c ,int px, int py, int pwidth, int pheight) {
       Graphics g0 = g.getGraphics ();
       // A non-null colour fills the area; otherwise the same region of the TextobjHolder's
       // backImg is copied, and nothing is drawn if there is no backImg. Coordinates are shifted
       // by the graphics offsets.
       if(c!=null){
            g0.setColor(c);
            g0.fillRect(px-g.getOffX(),py-g.getOffY(),pwidth,pheight);
       }else{
            TextobjHolder th = getTextobjHolder();
            if(th.backImg!=null)
              g0.drawImage(th.backImg,px-g.getOffX(),py-g.getOffY(),
                px+pwidth-g.getOffX(),py+pheight-g.getOffY(),
                px-g.getOffX(),py-g.getOffY(),
                px+pwidth-g.getOffX(),py+pheight-g.getOffY(),
                (Component)(th.owner));
       }
    }

   public final void setLocation(Point p) {
      // Goes through translate so children move with the holder.
      translate(p.x - x, p.y - y);
   }

   public final Point getLocation() {
      return new Point(x, y);
   }


   public final void setLocation(int px, int py) {
      translate(px - x, py - y);
   }

    public void paintBetween (int rrow,int lrow,ExtGraphics g2) {
      Rectangle r = g2.getClipBounds ();
      // Paints only children that meet the clip; unlike paint, a zero-size clip is not treated as
      // covering everything.
      for(int i=0;i< children.size();i++){
         Holder h = (Holder)children.objAt(i);
         if (intersects(r.x, r.y, r.width, r.height , h))
            h.paint(g2);
      }
    }

    public void add(DblLinkable n) {
        children.add(n);
        ((Holder)n).setParent(this);
    }

    public DblLinkable getNext() {
        return next;
   }

    public void setNext(DblLinkable _next) {
        next = _next;
    }

    public void replace(DblLinkable fldparent,DblLinkable newholder) {
        children.replace(fldparent, newholder);
        ((Holder)fldparent).setParent(this);
    }

    public int indexOf (Object o) {
        return children.indexOf(o);
    }

    public int indexOf (Object o,int fromIndex) {
        return children.indexOf(o,fromIndex);
    }

   final boolean isEndState(int state) {
      // Example: with endState 3, both isEndState(1) and isEndState(2) are true, and isEndState(0)
      // is always false.
      if ((endState & state) == 0)
         return false;
      else
         return true;
   }

   /**从指定的孩子处分割孩子链表<P>
    * @返回 被分割出来的孩子
    */
   public DLLBuf split (DblLinkable para) {
      return children.split(para);
   }

   /**  
    * 把旧版本文件中的缩进,字体大小,首行缩进,裁减等
    * 数进行转化.
    */
   public static void versionConvert (RtfDest rootdest) {
      // A null root is ignored, and only versions below 10 are converted; setting the version to
      // 10 at the end keeps a second call from scaling again.
      if(rootdest==null) return ;
      if(rootdest.getVersion()<10) {
         DocObj rootDocObj = (DocObj)rootdest.getHead();
         Obj    docfmtObj = rootDocObj.getObjValue("docfmt");
         docfmtObj.setIntValue("margl",    convert(rootdest,docfmtObj.getIntValue("margl")));
         docfmtObj.setIntValue("margr",    convert(rootdest,docfmtObj.getIntValue("margr")));
         docfmtObj.setIntValue("margt",    convert(rootdest,docfmtObj.getIntValue("margt")));
         docfmtObj.setIntValue("margb",    convert(rootdest,docfmtObj.getIntValue("margb")));
         docfmtObj.setIntValue("deftab",   convert(rootdest,docfmtObj.getIntValue("deftab")));

         // Only the head section of the document's head is walked.
         SecObj   rootSecObj = (SecObj)rootDocObj.getHead ();
         for(ParObj parObj=(ParObj)rootSecObj.getHead();parObj!=null; parObj=(ParObj)parObj.getNext()) {
            Obj      parfmtObj = parObj.getObjValue("parfmt");
            parfmtObj.setIntValue("fi",       convert(rootdest,parfmtObj.getIntValue("fi")));
            parfmtObj.setIntValue("li",       convert(rootdest,parfmtObj.getIntValue("li")));
            parfmtObj.setIntValue("ri",       convert(rootdest,parfmtObj.getIntValue("ri")));

            for(Obj chr=(Obj)parObj.getHead();chr!=null; chr=(Obj)chr.getNext() ){
               // Keyword objects only have their font size converted.
               if(chr.isObj("kwd")) {
                  Obj chrfmtObj = chr.getObjValue("chrfmt");
                  if(chrfmtObj!=null && chrfmtObj.hasValue("fs"))
                     chrfmtObj.setIntValue("fs",    convert(rootdest,chrfmtObj.getIntValue("fs")));
               }
               else {
                  // For field text, the field's chrfmt.fs property and the chrfmt of both its
                  // result and its instruction are converted, and then fieldUpdated rebuilds the
                  // copies.
                  FieldDest fd = chr.getFldOwner();
                  if(fd!=null) {
                     JetRptField fld = (JetRptField)fd.getField();
                     JetProperty property = fld.nameToProperty(JetRptField.getJetPropName("chrfmt.fs"));
                     // The property's text is parsed as an int, so a non-numeric value throws
                     // NumberFormatException.
                     property.set(""+convert(rootdest,Integer.parseInt(property.toString())));
                     Obj chrfmtObj = fd.getField().getRslt().getObjValue("chrfmt");
                     if(chrfmtObj!=null && chrfmtObj.hasValue("fs"))
                        chrfmtObj.setIntValue("fs",    convert(rootdest,chrfmtObj.getIntValue("fs")));

                     chrfmtObj = fd.getField().getInst().getObjValue("chrfmt");
                     if(chrfmtObj!=null && chrfmtObj.hasValue("fs"))
                        chrfmtObj.setIntValue("fs",    convert(rootdest,chrfmtObj.getIntValue("fs")));
                     fd.fieldUpdated(false);
                     // Once the field has been inserted, fieldUpdated has swapped the paragraph's
                     // copy, so the loop continues from the new shown copy rather than from the
                     // replaced one.
                     chr = fd.getShowing(); /* 替换显示的内容 */
                  }
                  Obj chrfmtObj = chr.getObjValue("chrfmt");
                  if(chrfmtObj!=null && chrfmtObj.hasValue("fs"))
                     chrfmtObj.setIntValue("fs",    convert(rootdest,chrfmtObj.getIntValue("fs")));
                  // Treats chr as a DLLBufable and checks whether its first child is a pict, whose
                  // crop values are then converted.
                  Obj picObj = (Obj)((DLLBufable)chr).getHead();
                  if(picObj.isObj("pict")) {
                     picObj.setIntValue("piccropt",  convert(rootdest,picObj.getIntValue("piccropt")));
                     picObj.setIntValue("piccropl",  convert(rootdest,picObj.getIntValue("piccropl")));
                     picObj.setIntValue("piccropb",  convert(rootdest,picObj.getIntValue("piccropb")));
                     picObj.setIntValue("piccropr",  convert(rootdest,picObj.getIntValue("piccropr")));
                  }
               }
            }
         }
         rootdest.setVersion(10);
      }
   }
	
	public final void setBounds (Rectangle r) { 
      setBounds(r.x, r.y, r.width, r.height); 
   }

   public boolean isEmpty() {
       return children.isEmpty() ;
   }

   public DblLinkable getHead () {
      return children.getHead();
   }
	
	public final void setBounds(int px, int py, int pwidth, int pheight) {
      // Location is set first through translate, so children move, and then the size is set.
      setLocation(px, py);
      setSize(pwidth, pheight);
    }

	public final Rectangle getBounds () { 
		return new Rectangle(x, y, width, height); 
	}

    public boolean isTail () {
       if(next!=null) return false;
       else return true;
    }

   public void removeAll() {
      children.removeAll();
   }

   public PageHolder getPageHolder() {
      Holder ph = this;
      // Walks up the parent chain and returns null if no PageHolder ancestor exists;
      // getTextobjHolder works the same way.
      while (ph != null && (!(ph instanceof PageHolder)))
         ph = ph.getParent();
      return (PageHolder) ph;
   }

   public TextobjHolder getTextobjHolder () {
      Holder ph = this;
      while(ph !=null && ( ! (ph instanceof TextobjHolder)))
         ph = ph.getParent();
      return (TextobjHolder) ph;
   }

   public static int screenToTwip(int s) {
      int revoluton = Unit.getResolution ();
      // Inverse of twipToScreen; at 96 pixels per inch, 96 pixels gives 1440 twips.
      return (int)Math.round((double)s * (72 * twipFactor) / revoluton);
   }

   public boolean isHead () {
      if(prev!=null)
         return false ;
      else
         return true ;
   }

   public void drawBkground (ExtGraphics g,Color c ,int px, int py, int pwidth, int pheight) {
       drawRawBkground(g,c,px,py,pwidth,pheight);
    }


    public Holder (Holder _parent) {
        parent = _parent;
        nowMark =false;
    }

    public Holder () {
        parent = null;
        nowMark =false;
    }



    public static Color getComplementaryColor(Color colorz) {
        // Inverts each channel, so (255, 0, 0) becomes (0, 255, 255).
        return new Color(255 - colorz.getRed(),
                         255 - colorz.getGreen(),
        		 255 - colorz.getBlue());
    }

	/** 重画可见的区域 */
    public void paint(ExtGraphics g2) {
        Rectangle r = g2.getClipBounds ();
        for(int i=0;i< children.size();i++){
                Holder h = (Holder)children.objAt(i);
                // A zero-width or zero-height clip is treated as covering everything, so every
                // child is painted.
                if (r.width == 0 || r.height == 0 || intersects(r.x, r.y, r.width, r.height , h))
                        h.paint(g2);
	    }
	}
	
    public final Holder getParent() {
        return parent;
    }

    public final void setParent(Holder _parent) {
        parent = _parent;
    }


	/** 简单地返回bool型,true为点击在本holder内，否则不是
	 */
	public boolean moveCaretToPoint (int x, int y, Caret caret) {
		// A point outside these bounds returns false at once; inside, the first child that accepts
		// the point wins, and false is returned if none does.
		if(getBounds().contains(x,y)==false) return false ;
		Holder next = (Holder)children.getHead();
		while(next!=null) {
			if(next.moveCaretToPoint(x, y, caret))
				return true ;
			next = (Holder)next.getNext();
		}
		return false;
	}
    
    public int size () {
        return children.size();
    }
    
    public boolean isAdded() {
	return ! children.isEmpty();
    }
    
    static final String esToString (int es) {
        switch(es) {
            case es_NotEnd      : return "NotEnd";
            case es_EndOfDoc    : return "EndOfDoc";
            case es_EndOfSect   : return "EndOfSect";
            case es_EndOfPar    : return "EndOfPar";
            case es_EndOfLine   : return "EndOfLine";
            case es_EndOfFrame  : return "EndOfFrame";
            case es_EndOfPage   : return "EndOfPage";
            case es_EndOfBottom : return "EndOfBottom";
            case es_StretchHeight : return "StretchHeight";
            case es_EndOfChr  : return "EndOfChr";
            case es_EndOfNonSpace : return "EndOfNonSpace";
            case es_EndOfTab : return "EndOfTab";
            case es_EndOfNullHolder : return "EndOfNullHolder";
            // Any code not listed, including combined bit values, maps to "UnknownEndState".
            default : return "UnknownEndState";
        }
    }

    public void dump (int level) {
        String s = "";
        // Indents four spaces per level, then recurses one level deeper for each child.
        for(int i=0;i<level;i++)
            s += "    " ;
        JDebug.INFO(s + this );
        for(int i=0; i< children.size();i++) {
            ((Holder)children.objAt(i)).dump(level + 1);
        }
    }
    
    protected void moveTo(int xTo, int yTo) {
      translate(xTo - x, yTo - y);
   }
	
	public boolean hasChildren () {
		return ! children.isEmpty();
	}

	public Graphics getBufGraphics () {
		// Returns null when there is no buffer image.
		if(getTextobjHolder().bufImg==null) return null;
		return getTextobjHolder().bufImg.getGraphics();
	}
}
