/*
 * A character position given as an object plus an offset inside its text. The object sits in a
 * paragraph, which sits in a section and then a document. The movement methods step one character
 * at a time within an object, across objects and across paragraph boundaries, and the crack
 * conversion turns the position into a paragraph index and text offset by summing text sizes.
 */
package jet.textobj;

import guitools.toolkit.JDebug;

public class CharPoint {
	/**
	 * objpos indexes a character within obj's text, from 0 to getTextSize()-1.
	 */
	private Obj obj;
	private int objpos;
	TextobjHolder owner;
	private boolean fixed=false;
	void setOwner(TextobjHolder owner){
		this.owner=owner;
	}
	public final TextobjHolder getOwner(){
		return(owner);
	}
	public ParObj getPar(){
		return((ParObj)(obj.getOwner()));
	}

	/**
	 * Counts the paragraphs of the section for para, and sums the text sizes of the objects before
	 * obj in its paragraph, plus objpos. With objects of sizes 4 and 6 and the point at offset 2
	 * of the second object, rtfPos is 6. Throws if obj is not found in the section.
	 */
	public Crack getLeftCrack(){
		Crack c=new Crack(owner);
		Obj o=(Obj)getSec().getHead();
		c.para=0;
		
		while(o!=null){
			c.rtfPos=0;
			for(Obj o1=(Obj)((DLLBufable)o).getHead();o1!=null;o1=(Obj)o1.getNext()){
				if(o1==obj){
					c.rtfPos+=objpos;
					c.mapRtfToHolder();
					return(c);
				}
				c.rtfPos+=o1.getTextSize();
			}
			o=(Obj)o.getNext();
			c.para++;
		}
		throw new RuntimeException("getLeftCrack fail.");
	}	
	void set(Obj o,int pos){
		obj=o;
		objpos=pos;
	}
	/**
	 * Returns null when the left crack is already at the page tail.
	 */
	public Crack getRightCrack(){
		
		Crack c=getLeftCrack();
		
		if(c.isPageTail())return(null);
		
		return(c.getNextCrack());
	}
	/**
	 * Returns -1 when there is no object or the offset is past the chars, and -2 for a picture.
	 * Two keyword ids map to tab and newline, and any other keyword throws.
	 */
	public int getCurCharUnit(){
		if(obj==null)return(-1);
		if(obj.isObj("kwd")){
			int r;
			switch(r=((KwdObj)obj).getKwdId()){
			case 895:
				return('\t');
			case 630:
				return('\n');
			}
			throw new RuntimeException("unknown kwd id:"+r);
		}else{
			Obj objT=(Obj)((DLLBufable)obj).getHead();
			if(objT.isObj("pict"))
				return(-2);
			else if(objT.isObj("chars")){
				if(objpos>((CharsObj)objT).getTextSize()-1)
					return(-1);
			
				return(((CharsObj)objT).charAt(objpos));
			}else return(-1);
		}
	}

	
	public String toString(){
		return(" CharPoint@"+hashCode()+",OBJ:"+obj+",OBJPOS:"+objpos);
	}

	private CharPoint(){
		
	}
	public CharPoint(TextobjHolder o){
		this.obj=null;
		objpos=0;
		this.owner=o;
	}
	public CharPoint(CharPoint re){
		obj=re.obj;
		objpos=re.objpos;
		owner=re.owner;
	}
	public CharPoint(Obj o,int pos,TextobjHolder r){
		obj=o;
		objpos=pos;
		owner=r;
	}
	public CharPoint getNextCharPoint(){
		CharPoint cp=new CharPoint(this);
		if(cp.moveToNextCharPoint())
			return(cp);
		else return(null);
	}
	public boolean isPageHead(){
		return(getPar().isHead()&&obj.isHead()&&objpos==0);
	}
	/**
	 * Three owner steps up: paragraph, then section, then document.
	 */
	public DocObj getDoc() {
		return (DocObj)obj.getOwner().getOwner().getOwner();
	}
	public SecObj getSec() {
		return (SecObj)obj.getOwner().getOwner();
	}

	/**
	 * For an object of size 3, the offset goes 0, 1, 2 and then moves to offset 0 of the next
	 * object, or of the next paragraph's head. Returns false with no change at the last character.
	 */
	boolean moveToNextCharPoint(){
		if(objpos<obj.getTextSize()-1){
			objpos++;
			return(true);
		}else if((Obj)obj.getNext()!=null){
			obj=(Obj)obj.getNext();
			objpos=0;
			return(true);
		}else{//转到下一段
			TextObj p=(ParObj)(obj.getOwner()).getNext();
			if(p!=null){
				obj=(Obj)p.getHead();
				objpos=0;
				return(true);
			}else{
				return(false);
			}

		}
	}
	public CharPoint getPrevCharPoint(){
		CharPoint cp=new CharPoint(this);
		if(cp.moveToPrevCharPoint())
			return(cp);
		else return(null);
	}
	/**
	 * Compares object identity and offset. It overloads equals(Object), so it is chosen only when
	 * the argument's static type is CharPoint.
	 */
	public boolean equals(CharPoint cp){
		if(objpos==cp.getObjPos()&&obj==cp.getObj())
			return(true);
		return(false);
	}
	void setFixedFlag(boolean b){
		fixed=b;
	}
	public final int getObjPos(){
		return(objpos);
	}
	void dump(){
		JDebug.INFO(""+this);
	}
	public final Obj getObj(){
		return(obj);
	}
	/**
	 * Lands on the last character (size-1) of the previous object, or of the previous paragraph's
	 * tail. Returns false with no change at the first character.
	 */
	boolean moveToPrevCharPoint(){
		if(objpos>0){
			objpos--;
			return(true);
		}else if((Obj)obj.getPrev()!=null){
			obj=(Obj)obj.getPrev();
			objpos=obj.getTextSize()-1;
			return(true);
		}else{//转到上一段
			TextObj p=(ParObj)(obj.getOwner()).getPrev();
			if(p!=null){
				obj=(Obj)p.getTail();
				objpos=obj.getTextSize()-1;
				return(true);
			}else{
				return(false);
			}
		}
	}
}
