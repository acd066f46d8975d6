package jet.textobj;

import guitools.toolkit.JDebug;

import jet.util.Assertion;

 /**
 * Crack 可 move向前向後,有左,右兩個座標,記錄 paraNum,lineNum,byte位置.
 * <p>Crack 是專對 PageHolder 設計.
 * <p>hldrLine 是從0開始,由paraHome到paraEnd.
 * */
public class Crack
{
  static final int LEFT = 0;
  static final int RIGHT = 1;
  static final int SAME = 2;
  int para;
  int hldrLine;
  int hldrPos;
  int rtfPos;
  TextobjHolder owner;
  // 解決 rtfPos 等於 line tail 時,位置屬於本 line 或下一 line 的歧義
  boolean toTailFlag = false;
  /**
   * leftCP and rightCP are reused by the Temp getters and overwritten on every call.
   */
  private CharPoint leftCP = null;
  private CharPoint rightCP = null;
  /** 判斷在 binding 是否有值的 field 裡
   * @return 若 true 是, false 不是
   * */
  public boolean insideField()
  {
    CharPoint temp = getLeftCharPointTemp();
    if(temp == null)
      return false;
    FieldDest leftOwner = temp.getObj().getFldOwner();
    temp = getRightCharPointTemp();
    if(temp == null)
      return false;
    FieldDest rightOwner = temp.getObj().getFldOwner();
    if(leftOwner == null || rightOwner == null)
      return false;
    if(leftOwner == rightOwner)
      return true;
    else
      return false;
  }
  /**
   *  Crack 應用範圍時,必須要設定 owner
   */
  void setOwner(TextobjHolder owner)
  {
    this.owner = owner;
    // setOwner needs both CharPoints to exist, which the public constructors ensure but the
    // protected no-argument constructor does not.
    leftCP.setOwner(owner);
    rightCP.setOwner(owner);
  }
  /**
   * Crack 必須要用建構式設定 owner
   * @param owner textobj holder
   */
  public Crack(TextobjHolder owner)
  {
    this.para = 0;
    this.hldrLine = 0;
    this.hldrPos = 0;
    this.rtfPos = 0;
    this.owner = owner;
    leftCP = new CharPoint(owner);
    rightCP = new CharPoint(owner);
  }
  /** copy 位置及 owner,左右 CharPoint 另建新的
   * @param other 用來 copy 的物件
   */
  public Crack(Crack other)
  {
    this.para = other.para;
    this.hldrLine = other.hldrLine;
    this.hldrPos = other.hldrPos;
    this.rtfPos = other.rtfPos;
    this.owner = other.owner;
    leftCP = new CharPoint(this.owner);
    rightCP = new CharPoint(this.owner);
  }
  protected Crack(){}
 /**
  * Only the position and owner are copied. The CharPoints are kept, and toTailFlag is not copied.
  */
 void set(Crack other)
 {
   owner = other.owner;
   para = other.para;
   hldrLine = other.hldrLine;
   hldrPos = other.hldrPos;
   rtfPos = other.rtfPos;
 }
 boolean set(CharPoint charPoint)
 {
   return set(charPoint.getObj(),charPoint.getObjPos());
 }
 /**
  * 設 para 與 rtfPos,不重算 holder 位置
  * @param obj 所找的 Obj
  * @param pos obj 內的字元位置
  * @return true if obj found
  */
 boolean set(Obj obj,int pos)
 {
   Obj paraObj = (Obj) getSecObj().getHead();
   para = 0;
   for(;paraObj != null;paraObj = (Obj) paraObj.getNext())
   {
     rtfPos = 0;
     for(Obj item = (Obj) ((DLLBufable) paraObj).getHead();item != null;item = (Obj) item.getNext())
     {
       if(item == obj)
       {
         rtfPos += pos;
         return true;
       }
       rtfPos += item.getTextSize();
     }
     para++;
   }
   return false;
 }
 /**
  * 取左邊字元值.
  * 傳回的 CharPoint 是本 Crack 共用的物件,下次呼叫時會被改寫,需保留時用 getLeftCharPointSafe().
  * @return 若有回傳 CharPoint 物件
  */
 public CharPoint getLeftCharPointTemp()
 {
   if(isPageHead())
     return null;
   boolean isTail = false;
   int para = this.para;
   // At the start of a paragraph, the left character is the tail object of the previous paragraph,
   // reached with the isTail path.
   if(isParaHead())
   {
     para--;
     isTail = true;
   }
   SecObj sec = (SecObj) ((DocObj) owner.rtf.getHead()).getHead();//version1 could have no section ?
   Obj obj = (Obj) sec.getHead();
   for(int i=0;i<para;i++)//find paragraph
   {
     obj = (Obj) obj.getNext();
   }
   Obj head = (Obj) ((DLLBufable) obj).getHead();
   obj = head;
   int fromHead = 0;
   while(obj != null)
   {
     if(isTail && obj.isTail())
     {
       leftCP.setFixedFlag(false);
       leftCP.set(obj,0);
       leftCP.setFixedFlag(true);
       return leftCP;
     }
     // Takes the first object whose cumulative end reaches rtfPos and points at the character just
     // before rtfPos. With sizes 3 and 4 and rtfPos 5, the second object is chosen at index 1.
     if(!isTail && fromHead+obj.getTextSize() >= rtfPos)
     {
       leftCP.setFixedFlag(false);
       leftCP.set(obj,rtfPos - fromHead - 1);
       leftCP.setFixedFlag(true);
       return leftCP;
     }
     fromHead += obj.getTextSize();
     obj = (Obj) obj.getNext();
   }
   return null;
 }
 /**
  * 取右邊字元值.
  * 傳回的 CharPoint 是本 Crack 共用的物件,下次呼叫時會被改寫,需保留時用 getRightCharPointSafe().
  * @return 若有回傳 CharPoint 物件
  */
 public CharPoint getRightCharPointTemp()
 {
   SecObj sec = (SecObj) ((DocObj) owner.rtf.getHead()).getHead();//version1 could have no section ?
   Obj obj = (Obj) sec.getHead();
   for(int i=0;i<para;i++)//find paragraph
   {
     obj = (Obj) obj.getNext();
   }
   // now head is Obj
   Obj head = (Obj) ((DLLBufable) obj).getHead();
   obj = head;
   int fromHead = 0;
   while(obj != null)
   {
     int tempRtfPos = fromHead+obj.getTextSize();
     // Uses a strict greater-than, so a position equal to an object's end belongs to the next
     // object. Returns null at the end of the paragraph.
     if(tempRtfPos > rtfPos)
     {
       rightCP.setFixedFlag(false);
       rightCP.set(obj,rtfPos - fromHead);
       rightCP.setFixedFlag(true);
       return rightCP;
     }
     fromHead += obj.getTextSize();
     obj = (Obj) obj.getNext();
   }
   return null;
 }
 /**
  * 傳回目前資料的 Document 物件
  */
 public DocObj getDocObj()
 {
   return (DocObj) owner.rtf.getHead();
 }
 /** 取第一個 SecObj object
  * @return SecObj of DocObj 
  */
 public SecObj getSecObj()
 {
   return (SecObj) getDocObj().getHead();
 }
 /**
  * 取目前 Crack 的 ParObj 物件
  * @return ParObj object
  */
 public ParObj getParObj()
 {
   return (ParObj)getSecObj().objAt(para);
 }
 /** 移動到 CharPoint 所指的 Obj 位置
  * @return true
  */
 boolean moveTo(CharPoint charPoint)
 {
   return moveTo(charPoint.getObj(),charPoint.getObjPos());

 }
 /**
  * 移動到 obj 內第幾個字元,重新計算 holder 位置
  * @param obj 所找的有效 Obj
  * @param pos 所找的有效文字字元 in obj
  * @return true
  */
 boolean moveTo(Obj obj,int pos)
 {
   set(obj,pos);//paraNum,rtfPos set
   mapRtfToHolder();//plainPos,lineNum,byte pos set
   return true;
 }
 /** used when hldrPos set,reset
  *
  */
 void mapHolderToRtf()
 {
   LineHolder line = (LineHolder) getPara().getHead();
   rtfPos = 0;
   int i;
   // Adds up the chrSize of every text holder in the lines before hldrLine, then adds the offset
   // within the current line.
   for(i=0;i<hldrLine;i++)//find line
   {
     TabHolder tab = (TabHolder)line.getHead();
     while(tab != null)//count every tab contain in line
     {
       TextHolder text = (TextHolder) tab.getHead();
       while(text != null)
       {
         rtfPos += text.chrSize;// sum all chrSize in tab in line,in para
         text = (TextHolder) text.getNext();
       }
       tab = (TabHolder) tab.getNext();
     }
     line = (LineHolder) line.getNext();
   }
   rtfPos += hldrPos;
 }
 /** used when rtfPos set,reset
  *
  */
 void mapRtfToHolder()
 {
   // Walks line by line, accumulating each line's size in len, until rtfPos falls inside a line.
   // If rtfPos lies beyond every line, an Assertion is thrown.
   int len = 0;// rtf size of the lines before the current line
   LineHolder line = (LineHolder) getPara().getHead();
   // count hldrLine
   hldrLine = 0;
   while(line != null)
   {
     hldrPos = 0;
     TabHolder tab = (TabHolder)line.getHead();
     while(tab != null)//count every tab contain in line
     {
       TextHolder text = (TextHolder) tab.getHead();
       while(text != null)
       {
         hldrPos += text.chrSize;// sum all chrSize in tab in line,in para,NOT len
         if((len+hldrPos == rtfPos))
         {
           // An exact hit on a line's last holder stays on that line only when toTailFlag is set.
           // Otherwise the loop goes on, and the position becomes the head of the next line.
           if(tab.isTail() && text.isTail())
           {
             if(toTailFlag)
             {
               toTailFlag = false;
               hldrPos = rtfPos-len;//keep at tail position
               return;
             }
             //else 去下一line
           }
           else
           {
             hldrPos = rtfPos-len;//keep at head position
             return;
           }
         }
         if(len+hldrPos > rtfPos)
         {
          hldrPos = rtfPos-len;//keep at head position
          return;
         }
         text = (TextHolder) text.getNext();
       }
       tab = (TabHolder) tab.getNext();
     }
     len += hldrPos;//line get from head each

     line = (LineHolder) line.getNext();
     hldrLine++;
   }
   throw new Assertion("mapRtfToHolder fail:"+this);
 }
 /**
  * Checks that hldrLine and hldrPos map back to the same rtfPos. As a side effect, rtfPos is
  * overwritten with the recomputed value.
  */
 boolean mapOk()
 {
   int oldRtfPos = rtfPos;
   mapHolderToRtf();
   if(oldRtfPos != rtfPos)
     return false;
   return true;
 }
 public boolean isPageTail()
 {
   if(isLastPara() && isLastLine() && isLineTail())
     return true;
   return false;
 }
 public boolean isPageHead()
 {
   if(para == 0 && hldrLine == 0 && hldrPos == 0)
     return true;
   return false;
 }
 public boolean isParaHead()
 {
   if(hldrLine == 0 && hldrPos == 0)
     return true;
   return false;
 }
 public boolean isParaTail()
 {
   return isLastLine() && isLineTail();
 }
 /** 是否在 binding 有值的 field 的左(逻輯右)邊
  */
 public boolean isFieldHead(FieldDest field)
 {
   CharPoint temp = getRightCharPointTemp();
   if(temp == null)
     return false;
   if(temp.getObj().fldOwner == field && temp.getObjPos() == 0)
     return true;
   else
     return false;
 }
 /** 是否在 binding 有值的 field 的右(逻輯左)邊
  */
 public boolean isFieldTail(FieldDest field)
 {
   CharPoint temp = getLeftCharPointTemp();
   if(temp == null)
     return false;
   if(temp.getObj().fldOwner == field && temp.getObjPos() == temp.getObj().getTextSize()-1)
     return true;
   else
     return false;
 }
 public boolean isHolderHead(TextHolder holder)
 {
   int plainPos = 0;
   TabHolder tab = (TabHolder)getLine().getHead();
   while(tab != null)//count every tab contain in line
   {
     TextHolder text = (TextHolder) tab.getHead();
     while(text != null)
     {
       if(text == holder)
       {
         if(plainPos == hldrPos)
           return true;
         else
           return false;
       }
       plainPos += text.chrSize;// sum all chrSize in tab in line in para, NOT len
       text = (TextHolder) text.getNext();
     }
     tab = (TabHolder) tab.getNext();
   }
   return false;
 }
 public boolean isHolderTail(TextHolder holder)
 {
   int plainPos = 0;
   TabHolder tab = (TabHolder)getLine().getHead();
   while(tab != null)//count every tab contain in line
   {
     TextHolder text = (TextHolder) tab.getHead();
     while(text != null)
     {
       plainPos += text.chrSize;// sum all chrSize in tab in line in para, NOT len
       if(text == holder)
       {
         if(plainPos == hldrPos)
           return true;
         else
           return false;
       }
       text = (TextHolder) text.getNext();
     }
     tab = (TabHolder) tab.getNext();
   }
   return false;
 }
 public boolean isLineHead()
 {
   if(hldrPos!=0)
     return false;
   else
     return true;
 }
 public TextHolder getLeftHolder()
 {
   if(isPageHead())
     return null;
   if(isParaHead())
     return (TextHolder) ((TabHolder)((LineHolder)((ParaHolder)getPara().getPrev()).getTail()).getTail()).getTail();
   if(isLineHead())
     return (TextHolder) ((TabHolder)((LineHolder)getLine().getPrev()).getTail()).getTail();
   int plainPos = 0;
   TabHolder tab = (TabHolder)getLine().getHead();
   while(tab != null)//count every tab contain in line
   {
     TextHolder text = (TextHolder) tab.getHead();
     while(text != null)
     {
       plainPos += text.chrSize;
       if(plainPos >= hldrPos)
       {
         return text;
       }
       text = (TextHolder) text.getNext();
     }
     tab = (TabHolder) tab.getNext();
   }
   return null;
 }
 public TextHolder getRightHolder()
 {
   if(isLineTail() && !isLastLine())
     return (TextHolder)((TabHolder)((LineHolder)getLine().getNext()).getHead()).getHead();
   int plainPos = 0;
   TabHolder tab = (TabHolder)getLine().getHead();
   while(tab != null)//count every tab contain in line
   {
     TextHolder text = (TextHolder) tab.getHead();
     while(text != null)
     {
       plainPos += text.chrSize;// sum all chrSize in tab in line,in para,NOT len
       if(plainPos > hldrPos)
       {
         return text;
       }
       text = (TextHolder) text.getNext();
     }
     tab = (TabHolder) tab.getNext();
   }
   return null;
 }
 public boolean isLineTail()
 {
   int plainLen = 0;
   TabHolder tab = (TabHolder)getLine().getHead();
   while(tab != null)//count every tab contain in line
   {
     TextHolder text = (TextHolder) tab.getHead();
     while(text != null)
     {
       // The position is at the line tail when it sits right before the ChrParHolder, or at the
       // total length for a line without one.
       if(plainLen > hldrPos)
         return false;
       if(plainLen == hldrPos)
       {
         if(text instanceof ChrParHolder)
           return true;
         else
           return false;
       }
       plainLen += text.chrSize;// sum all chrSize in tab in line, in para, NOT len
       text = (TextHolder) text.getNext();
     }
     tab = (TabHolder) tab.getNext();
   }
   if(plainLen != hldrPos)
     return false;
   else
     return true;
 }

 public boolean isFirstLine()
 {
   if(hldrLine != 0)
     return false;
   else
     return true;
 }
 public boolean isLastLine()
 {
   if(((TabHolder)getLine().getTail()).getTail() instanceof ChrParHolder)
     return true;
   else
     return false;
 }
 /** 是否在第一個 PARGPH 中
  */
 public boolean isFirstPara()
 {
   if(para != 0)
     return false;
   else
     return true;
 }
 public boolean isLastPara()
 {
   return getPara().isTail();
 }
 /** 取目前 Crack 所指的 paragraph holder
  */
 public ParaHolder getPara()
 {
   return (ParaHolder)getPage().objAt(para);
 }
 /** 取目前 Crack 所指的 line holder
  */
 public LineHolder getLine()
 {
   return (LineHolder)getPara().objAt(hldrLine);
 }

 public CharPoint getLeftCharPointSafe()
 {
   CharPoint cp = getLeftCharPointTemp();
   if(cp != null)
     return new CharPoint(cp);
   return null;
 }
 public CharPoint getRightCharPointSafe()
 {
   // Unlike the left version, a null temp CharPoint is passed to the copy constructor rather than
   // turned into null.
   return new CharPoint(getRightCharPointTemp());
 }

 public Crack getPrevChar()
 {
   Crack crack = new Crack(this);
   if(!crack.moveToPrevChar())
     return null;
   return crack;
 }
 public Crack getNextChar()
 {
   Crack crack = new Crack(this);
   crack.moveToNextChar();
   return crack;
 }
 public Crack getPrevCrack()
 {
   Crack crack = new Crack(this);
   if(crack.moveToPrevCrack())
     return crack;
   return null;
 }
 public Crack getNextCrack()
 {
   Crack crack = new Crack(this);
   if(crack.moveToNextCrack())
     return crack;
   return null;
 }

 /** Crack ahead PAGE HOME ?
  */
 public boolean moveToPrevChar()
 {
   if(isPageHead())//make faster
     return false;
   if(!moveToPrevCrack())
     return false;
   // The crack just before a line break holds no real character, so it is skipped unless this is
   // the paragraph's last line.
   if(isLineTail() && !isLastLine())//skip blank char before line break
     moveToPrevCrack();
   return true;
 }
 public boolean moveToNextChar()
 {
   if(!moveToNextCrack())
     return false;
   if(isLineHead() && !isFirstLine())//skip blank char after CR
    moveToNextCrack();
   return true;
 }
 boolean moveToPrevCrack()
 {
  // The flag is set before moving, so that stepping back from a line head settles on the tail of
  // the previous line.
  toTailFlag = isLineHead();
  if(!isLineHead())
  {
    hldrPos--;
    mapHolderToRtf();
    return true;
  }
  else// recursively
  {
    if(!isFirstLine())
    {
      hldrLine--;
      return moveToLineEnd();
    }
    else
    {
      if(isFirstPara())
        return false;
      else
      {
        para--;
        return moveToParaEnd();
      }
    }
  }
 }
 boolean moveToNextCrack()
 {
  // Stepping right inside a line sets toTailFlag, which keeps a landing on the tail on the current
  // line.
  toTailFlag = !isLineTail();
  if(!isLineTail())
  {
    hldrPos++;
    mapHolderToRtf();
    return true;
  }
  else// recursively
  {
    if(!isLastLine())
    {
      hldrLine++;
      return moveToLineHome();
    }
    else
    {
      if(isLastPara())
        return false;
      else
      {
        para++;
        return moveToParaHome();
      }
    }
  }
 }

 /** 移動到右邊 Obj 的開頭
  * @return true
  */
 boolean moveToFieldHead()
 {
   return moveTo(getRightCharPointTemp().getObj(),0);
 }
 /** 移動到左邊 Obj 的下一個 Obj 的開頭
  */
 void moveToFieldTail()
 {
   moveTo((Obj) getLeftCharPointTemp().getObj().getNext(),0);
 }

  void dump()
  {
    JDebug.INFO("" + this);
  }

 /**
  * Positions are compared by paragraph first, then by rtfPos. The holder fields are not used.
  */
 int compLoc(Crack crack)
 {
   if(para > crack.para)
     return RIGHT;
   else if(para < crack.para)
     return LEFT;

   if(rtfPos > crack.rtfPos)
     return RIGHT;
   else if(rtfPos < crack.rtfPos)
     return LEFT;
   return SAME;
 }

 public PageHolder getPage()
 {
   return owner.mainPage;
 }
 public Crack getPageHome()
 {
   Crack crack = new Crack(this);
   crack.moveToPageHome();
   return crack;
 }
 boolean moveToPageHome()
 {
   para = 0;
   hldrLine = 0;
   hldrPos = 0;
   mapHolderToRtf();
   return true;
 }
 public Crack getPageEnd()
 {
   Crack crack = new Crack(this);
   crack.moveToPageEnd();
   return crack;
 }
 boolean moveToPageEnd()
 {
   para = 0;
   ParaHolder trav = (ParaHolder) getPage().getHead();
   while(!trav.isTail())
   {
     trav = (ParaHolder) trav.getNext();
     para++;
   }
   return moveToParaEnd();
 }
 public Crack getParaHome()
 {
   Crack crack = new Crack(this);
   crack.moveToParaHome();
   return crack;
 }
 boolean moveToParaHome()
 {
   hldrLine = 0;// is correct count for the para
   hldrPos = 0; // is correct count for the para
   mapHolderToRtf();
   return true;
 }
 public Crack getParaEnd()
 {
   Crack crack = new Crack(this);
   crack.moveToParaEnd();
   return crack;
 }
 boolean moveToParaEnd()
 {
   LineHolder trav = (LineHolder) getPara().getHead();
   hldrLine = 0;// is correct count for the para
   while(!trav.isTail())
   {
     trav = (LineHolder) trav.getNext();
     hldrLine++;
   }
   return moveToLineEnd();
 }
 boolean moveToLineHome()
 {
   toTailFlag=false;
   hldrPos = 0;//is correct count for the hldrLine
   mapHolderToRtf();
   return true;
 }
 boolean moveToLineEnd ()
 {
   toTailFlag = true;
   hldrPos = 0;
   TabHolder tab = (TabHolder)getLine().getHead();
   for(;tab != null ;tab = (TabHolder)tab.getNext())//count every tab contain in line
   {
     TextHolder text = (TextHolder) tab.getHead();
     for(;text != null;text = (TextHolder)text.getNext())
     {
       // The line end stops before the paragraph mark, so the ChrParHolder is never counted.
       if(text instanceof ChrParHolder)
       {
         mapHolderToRtf();
         return true;
       }
       hldrPos += text.chrSize;
     }
   }
   mapHolderToRtf();
   return true;
 }

 public String toString()
 {
   return " Crack@"+hashCode()+",PARA:"+para+",hldrLine:"+hldrLine+",hldrPos:"+hldrPos+",rtfPos:"+rtfPos;
 }
}
