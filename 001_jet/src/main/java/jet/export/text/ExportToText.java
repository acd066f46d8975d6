/*
 * Turns a finished report into a plain-text file laid out on a character grid. publish waits for
 * the engine and then walks every page. writePage, writeSection, writeSubReport, writeCrosstab,
 * writeTextObject, writeField and writeUDO descend the object tree, keeping the positions of
 * nested containers on the offsets stack. writeString records each piece of text it accepts as a
 * pixel-positioned TextBlock in the current page's stack, and shrinks chWidth and chHeight to the
 * smallest character width and line height it meets. output then divides each block's pixel
 * position by those cell sizes to place its text in rows and columns, and prints the rows. The
 * stacks and cell sizes are created or reset only in publish, so the write methods rely on publish
 * having set them up first.
 */
package jet.export.text;

import com.mirevo.awt.JFont;
import com.mirevo.awt.JFontEnv;
import com.mirevo.awt.JFontMetrics;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.JDebug;
import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Stack;
import java.util.Vector;

import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSCTField;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextObj;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.SystemVariableConstants;
import jet.udo.TextGeneratable;
import jet.util.FontSets;
import jet.util.Propertiable;

/**
 * Export state is rebuilt at the start of publish, except the static user-size flags, which keep
 * whatever earlier constructors set.
 */
public class ExportToText {
  /**
   * Horizontal alignment classes. An alignment code below ALIGN_JUSTIFYTOP maps to (code - 1) % 3,
   * giving 0, 1 or 2, and the justify codes map to ALIGNJUSTIFY.
   */
  static final public int ALIGNLEFT = 0;
  static final public int ALIGNCENTER = 1;
  static final public int ALIGNRIGHT = 2;
  static final public int ALIGNJUSTIFY = 3;
  static final public String EXP = ".txt";
  /**
   * When true, output drops empty rows and adds no blank padding after each page.
   */
  boolean compress;
  /**
   * Grid cell width in pixels. It is the smallest average per-character width of any recorded
   * text. It starts at Integer.MAX_VALUE in publish, writeString only lowers it, and getXChars may
   * raise it to udchWidth.
   */
  int chWidth;
  /**
   * Grid row height in pixels: the smallest recorded line height, with the same lifecycle as
   * chWidth, raised only by getYChars.
   */
  int chHeight;
  /**
   * User-given cell sizes, used only when the matching static flag is set and they exceed the
   * measured size.
   */
  int udchWidth;
  int udchHeight;
  /**
   * Dots per unit handed to Unit.convertUnitToPixel for every coordinate, width and font size.
   */
  int resolution;
  /**
   * Static, so a true value set by any constructor call is seen by every instance; nothing in this
   * class sets them back to false.
   */
  public static boolean isUserDefineWidth = false;
  public static boolean isUserDefineHeight = false;
  String filename;
  /**
   * Offsets of the enclosing containers in pixels. Each container writer pushes one before
   * visiting its children and pops it afterwards, so the top is the innermost container.
   */
  Stack offsets;
  /**
   * One Stack of TextBlocks per page. The page being written is at index 0, and the oldest page
   * sits on top, so output pops pages in page order.
   */
  Stack data;
  PrintWriter textwriter;
  Communicator commu;
  DataStream dataStream;
  /**
   * Charset name from the communicator, used for the writer and to decide whether to write a byte
   * order mark.
   */
  String encoding;
  
  /**
   * The short constructor passes this for both user sizes; being negative, it leaves both
   * user-size flags unset.
   */
  static final public int NOJFONT= -1;
  
  // Constructors
  public ExportToText(Communicator commu, String filename) {
    this(commu, filename, NOJFONT, NOJFONT, false, -1);
  }
  
  public ExportToText(Communicator commu, String filename, int
                      udcw, int udch, boolean compressOut, int resolution){
    this.commu = commu;
    // A name with no dot gets the .txt extension. Any dot counts, even one in a directory name.
    this.filename = (filename.indexOf('.') == -1)
        ? filename+EXP
        : filename;
    compress = compressOut;
    // Any non-positive resolution falls back to the communicator's resolution.
    this.resolution = (resolution == -1 ||
                       resolution <= 0) ?
        (commu.getResolution()) :resolution;
    
    // Height alone is taken only when the width argument is negative and the height is positive; a
    // zero in either argument sets nothing.
    if(udcw < 0&& udch > 0) {
      isUserDefineHeight = true;
      udchHeight = udch;
    } 
     
    if(udcw > 0 && udch < 0){
      isUserDefineWidth = true;
      udchWidth = udcw;
    }
    // Both sizes are taken only when the width is below 11. For example, 8 and 16 set both flags,
    // while 12 and 16 set neither.
    if(udcw > 0 && udch > 0 && udcw < 11) {
      isUserDefineHeight = true;
      isUserDefineWidth = true;
      udchWidth = udcw;
      udchHeight = udch;
    }
  }
  
  
  
  //For a field
  void writeField(DSField field, int startY) {
    // Positions are the field's own pixel position plus the innermost container offset, so a
    // container must already be pushed on offsets.
    Offset offset = (Offset)offsets.peek();
    int x = Unit.convertUnitToPixel(field.getX(), resolution)+offset.dx;
    int y = Unit.convertUnitToPixel(getY(field, startY),resolution)+offset.dy;
    int width = Unit.convertUnitToPixel(field.getWidth(), resolution);
    int height = Unit.convertUnitToPixel(field.getHeight(), resolution);
    
    field.getTemplate().getProperties();
    String text = field.toString();
    
    
    // Style bits come from the Bold and Italic properties. The font size is converted to pixels
    // like the coordinates, so measured widths share the same pixel space.
    Font font = FontSets.getFont((String)field.getPropertyByName("FontFace").getObject(),
                            ((((Boolean)field.getPropertyByName("Bold").getObject()).booleanValue()) ? Font.BOLD:0) |
                            ((((Boolean)field.getPropertyByName("Italic").getObject()).booleanValue()) ? Font.ITALIC: 0),
                            Unit.convertUnitToPixel(((Integer)field.getPropertyByName("FontSize").getObject()).intValue(),resolution));
    
    
    int align = ((Integer)field.getPropertyByName("Alignment").getObject()).intValue();
    
    FontMetrics metrics = null;
    JFontMetrics jmetrics = null;
    // JFont fonts are measured through JFontMetrics and all others through AWT; every width below
    // picks the matching one via isJFont.
    boolean isJFont = font instanceof JFont;
    if (isJFont) {
      jmetrics = (JFontMetrics)((JFont)font).getFontMetrics((JFontEnv)font);
    } else {
      metrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
    }
    
    int strWidth = isJFont ? (jmetrics.stringWidth(text)) : (metrics.stringWidth(text));
    int strHeight = isJFont ? (jmetrics.getHeight()) : (metrics.getHeight());
    
    // Text-object fields are always written as a single clipped line, without wrapping.
    if(field.isTextobjFieldable()) {
      String textAfterClip = clipString(text, metrics, jmetrics, isJFont, align, strWidth,width);
      writeString(x,y,width, height,
                  textAfterClip,
                  isJFont ? (jmetrics.stringWidth(textAfterClip)) : (metrics.stringWidth(textAfterClip)),
                  strHeight,align);
      return;
    }

    //=============Here we can attacch a letter breaker.
    int[][] linebreakPos = field.getLineBreakPos();
    
    // Wrap lines are computed here for crosstab fields, and for fields with no stored breaks, when
    // WordWrap is on. The result is stored back in the field, with its line range set to cover all
    // lines.
    if ((field instanceof DSCTField || linebreakPos == null) && 
        ((Boolean)field.getPropertyByName("WordWrap").getObject()).booleanValue()) {
      // lineBreaker needs an AWT FontMetrics, so a JFont's own metrics are fetched here, even
      // though jmetrics still measures the widths below.
      if (font instanceof JFont) {
        metrics = ((JFont)font).getFontMetrics();
      } else {
        metrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
      }
      Vector lines = lineBreaker(text, width, metrics);
      linebreakPos = new int[lines.size()][2];
      int eachLineOffset = 0;
      for(int i=0; i < lines.size(); i++){
        String line = (String) lines.elementAt(i);
        // Each line's start is searched from the end of the previous line, so an identical earlier
        // line is not matched. For lines "ab " and "ab", the second search starts at index 3.
        linebreakPos[i][0] = text.indexOf (line,eachLineOffset);
        linebreakPos[i][1] = line.length();
        eachLineOffset += linebreakPos[i][1];
      }
      field.setLineBreakPos(linebreakPos);
      field.setStartLine(0);
      field.setEndLine(lines.size()-1);
    }
    if (linebreakPos != null) {
      String originalText = Painter.adjustString(text);
      int startLine = field.getStartLine();
      int endLine = field.getEndLine();
      int refEnd = Math.min(linebreakPos.length - 1, endLine) < 0 ? 0 : Math.min(linebreakPos.length - 1, endLine);
      if (startLine < 0 && endLine < 0) {
        refEnd = 1;
      }
      int refStart = startLine < 0 ? 0 : startLine;
      for(int i = refStart; i <= refEnd; i++) {
        String tempString = "";
        try{
          if (originalText == null) {
            tempString = "";
          } else if (originalText.length() == 0) {
            tempString = "";
          } else if (linebreakPos[i][1] + linebreakPos[i][0] < originalText.length()) {
            tempString = originalText.substring(linebreakPos[i][0],
                                                linebreakPos[i][0] + linebreakPos[i][1]);
          } else {
            tempString = originalText.substring(linebreakPos[i][0],
                                                originalText.length());
          }
        } catch (ArrayIndexOutOfBoundsException exce) {
          throw exce;
        }

        int sWidth = isJFont ? (jmetrics.stringWidth(tempString)) : (metrics.stringWidth(tempString));
        // Justification is tried only for the justify codes above ALIGN_RIGHTBOTTOM, and only when
        // the range does not start at endLine.
        boolean last = (refStart == endLine) ? true : false;
        if(!last && align > PainterConstants.ALIGN_RIGHTBOTTOM){ 

          // Adjust to justify width
          boolean noEcho = true;
          char[] adjustchars = tempString.toCharArray();
          // noEcho stays true only while every character is a space or newline; such blank lines
          // are written unchanged.
          for(int t=0; noEcho && t<adjustchars.length; t++) {
            noEcho &= ((adjustchars[t] == ' ') || (adjustchars[t] == '\n')) ? true : false;
          }
          if(!noEcho){
            while((tempString.length() > 0) && (tempString.charAt(tempString.length()-1) == ' ')) {
              tempString = tempString.substring(0,tempString.length()-1);
            }
            while((tempString.length() > 0) && (tempString.charAt(0) == ' ')) {
              tempString = tempString.substring(1);
            }
            int indexBlk = tempString.indexOf(' ');
            // After spaces are trimmed from both ends, a line with no inner space cannot be spread
            // and keeps its width.
            if(indexBlk>0 && indexBlk < tempString.length()-1){
              int cWidth = (isJFont) ? jmetrics.charWidth(' ') : metrics.charWidth(' ');
              while((isJFont ? (jmetrics.stringWidth(tempString)) : (metrics.stringWidth(tempString))) < width-cWidth){
                // adjust tempString which has no heading or trailing spaces
                tempString = Painter.adjustJustifyString(tempString,(width-
                    (isJFont ? (jmetrics.stringWidth(tempString)) : (metrics.stringWidth(tempString))))/cWidth);
              }
            }
            sWidth = isJFont ? (jmetrics.stringWidth(tempString)) : (metrics.stringWidth(tempString)); //justify
          }//end if !noEcho
        } //end if !last
        // Each wrapped line is written in a box one line high, and the next line goes strHeight
        // pixels lower.
        writeString(x,y,width, strHeight,
                    tempString,
                    sWidth,strHeight,align);
        y += strHeight;
      }//end for
    } else if (field.getObjectType() == DSTemplatible.SYSTEMFIELD &&
               ((Integer)field.getPropertyByName("FieldType").getObject()).
               intValue() == SystemVariableConstants.QUERY_SQL_STATEMENT) {
      // break the text into lines after each comma
      boolean first = true;
      int endOfLine;
      // The SQL text is split after each comma, and the comma stays at the end of its line. For
      // example, "a,b,c" gives "a,", "b," and "c", one line height apart.
      while ((endOfLine = text.indexOf(',')) != -1) {
        
        if (!first) {
          y += strHeight;
        } else {
          first = false;
        }
        endOfLine++;
        String before = text.substring(0, endOfLine);
        
        String textAfterClip = clipString(before, metrics, jmetrics, isJFont, align, isJFont ? (jmetrics.stringWidth(before)) : (metrics.stringWidth(before)),width);
        strWidth = isJFont ? (jmetrics.stringWidth(textAfterClip)) : (metrics.stringWidth(textAfterClip));
        writeString(x, y, width, strHeight,
                    textAfterClip,
                    strWidth,strHeight,align);
        
        text = text.substring(endOfLine);
      }
      if (text.length() > 0) {
        if (!first) y += strHeight;
        String textAfterClip = clipString(text, metrics, jmetrics, isJFont, align, isJFont ? (jmetrics.stringWidth(text)) : (metrics.stringWidth(text)),width);
        // The last piece uses the full field height only if no comma was found, so a one-line
        // statement is aligned like a normal field.
        writeString(x,y,width, (first)?height:strHeight,
                    textAfterClip,
                    isJFont ? (jmetrics.stringWidth(textAfterClip)) : (metrics.stringWidth(textAfterClip)),strHeight,align);
      }
    } else {//normal dsfiled string.
      String textAfterClip = clipString(text, metrics, jmetrics, isJFont, align, strWidth,width);
      writeString(x,y,width, height,
                  textAfterClip,
                  isJFont ? (jmetrics.stringWidth(textAfterClip)) : (metrics.stringWidth(textAfterClip)),strHeight,align);
    }
  }
  
  
  /**
   * Splits text into lines no wider than width pixels. It prefers breaks after whitespace,
   * paragraph separators or CJK ideographs, and keeps characters that cannot start a line on the
   * previous line. Text of one character, or text that already fits, comes back as a single line.
   * Each pass removes at least one character, so the loop ends.
   */
  public Vector lineBreaker(String text,
                            int width,  FontMetrics metrics) {
    //=============Here we can attacch a letter breaker.
    Vector result = new Vector();
    int originalLength = text.length();
    if((originalLength > 1) && (metrics.stringWidth(text) > width)) {
      int[] widthArray = metrics.getWidths();
      int sumEachWidth = 0;
      for(int i=0; i < widthArray.length; i++){
        sumEachWidth += widthArray[i];
      }
      // estimated characters per line from the average width of the first 256 chars
      int averageValue = (int) ((double) width/(sumEachWidth/256));
      int lineLength;
      do {
        originalLength = text.length();
        lineLength =  averageValue >= originalLength ? originalLength : averageValue;
        // Grows and then shrinks the guess, so lineLength ends as the longest prefix no wider than
        // width, or 0 if even one character is too wide.
        while((metrics.stringWidth(text.substring(0,lineLength)) < width)
              && (lineLength <originalLength) ) {
          lineLength++;
        }
        
        while((metrics.stringWidth(text.substring(0,lineLength)) > width)
              && (lineLength > 0)) {
          lineLength--;
        }
        
        int breakpos = lineLength; //now this length is safety.
        if(breakpos > 0){
          // Backs up to just after the last break character; if the prefix has none, the hard cut
          // at lineLength is kept. For "hello world" cut at 9, this gives 6, just after the space.
          while((breakpos > 0) && !isBreakChar(text.charAt(breakpos-1))) {
            breakpos--;
          }
          breakpos = (breakpos == 0) ? lineLength: breakpos;
        }//end if (breakpos>0)
        
        int originalBreakPos = breakpos;
        boolean allCan = true;
        // keep characters that can not begin a line on the current line
        lineLength = breakpos;
        int sw = text.length();
        // Pulls following characters that cannot begin a line onto this line. Whitespace may hang
        // past width, but any other such character that overflows ends the scan and sets allCan to
        // false.
        while((lineLength < sw) && canNotBeginChar(text.charAt(lineLength))) {
          lineLength++;
          if(metrics.stringWidth(text.substring(0,lineLength)) > width){
            if(!Character.isWhitespace(text.charAt(lineLength-1))){
              lineLength--;
              allCan = false;
              break;
            }
          }
        }
        
        // The break then moves back to just before the nearest break character at or before the
        // original break position, or stays at that position if there is none.
        if(!allCan){
          breakpos = originalBreakPos;
          while((breakpos > 0) && !isBreakChar(text.charAt(breakpos))){
            breakpos--;
          }
          lineLength = (breakpos > 0) ? breakpos : originalBreakPos;
        }
        // At least one character goes on each line, so the loop always advances.
        lineLength = (lineLength == 0) ? 1: lineLength;
        result.addElement(text.substring(0,lineLength));
        text = text.substring(lineLength);
      }while((metrics.stringWidth(text) > width) && (text.length() > 1));
      //what ever the left string is, anyway it is shorter or equal width
      if(text.length() > 0) {
        result.addElement(text);
      }
    } else {
      result.addElement(text);
    }
    return result;
  }
  
  
  /**
   * A line may break after whitespace, a paragraph separator, or a character strictly between
   * U+4E00 and U+9FFF, the range of CJK ideographs.
   */
  private boolean isBreakChar(char ch){
    int uniType = Character.getType(ch);
    if( (Character.isWhitespace(ch)) ||
        (uniType == Character.PARAGRAPH_SEPARATOR) ||
        (ch > '\u4e00' && ch < '\u9fff')  )
    return true;
    return false;
  }
  
  /**
   * Whitespace, dashes, closing brackets, other punctuation such as commas and periods, and
   * paragraph separators may not start a line.
   */
  private boolean canNotBeginChar(char ch){
    int uniType = Character.getType(ch);
    if((Character.isWhitespace(ch)) ||
       (uniType == Character.DASH_PUNCTUATION) ||
       (uniType == Character.END_PUNCTUATION) ||
       (uniType == Character.OTHER_PUNCTUATION) ||
       (uniType == Character.PARAGRAPH_SEPARATOR))
    return true;
    return false;
  }

  
  // Write out a page
  void writePage(DSPage page) {
    JRObjectResult co;
    Propertiable prop;
    boolean isHidden;
    int type;
    
    // Writes each visible top-level object whose type has bit 0x200 set as a section at vertical
    // offset 0; all other objects on the page are skipped.
    for(int i=0; i<page.size(); i++) {
      co = page.getObject(i);
      type = co.getObjectType();
      // follow references
      while (type == DSTemplatible.REFERENCE) {
        co = ((DSReference)co).getRefData();
        type = co.getObjectType();
      }
      prop = co.getPropertyByName("Invisible");
      // A missing Invisible property counts as visible.
      isHidden = (prop == null) ? false : ((Boolean)prop.getObject()).booleanValue();
      
      if (!isHidden && (type & 0x200) == 0x200){
        writeSection((DSSection)co, 0);
      }
    }
    
  }
  
  
  // Write out a section
  void writeSection(DSSection area, int yoff) {
    int type;
    Propertiable prop;
    JRObjectResult co;
    // The first container on an empty stack gets an absolute offset; nested ones are built from
    // the enclosing offset.
    offsets.push(offsets.isEmpty() ?
                 (new Offset(
                     Unit.convertUnitToPixel(area.getX(), resolution),
                     Unit.convertUnitToPixel(getY(area, yoff), resolution)))
                 :
                 (new Offset(
                     (Offset)offsets.peek(),
                     Unit.convertUnitToPixel(area.getX(), resolution),
                     Unit.convertUnitToPixel(getY(area, yoff), resolution))));
    // Children derive their y from this start position through getY.
    int pageStartAtY = area.getStartYPos();
    
    Vector children = area.getChildren();
    
    boolean isHidden = false;
    // Children are visited last to first. Since output replays blocks in the order they were
    // written, text from earlier children lands later and wins where blocks overlap.
    for (int i=children.size()-1;i>=0;i--){
      co = (JRObjectResult)children.elementAt(i);
      type = co.getObjectType();
      while (type == DSTemplatible.REFERENCE){
        co = ((DSReference)co).getRefData();
        type = co.getObjectType();
      }
      prop = co.getPropertyByName("Invisible");
      isHidden = (prop == null) ? false : ((Boolean)prop.getObject()).booleanValue();
      if (!isHidden){
        // Types with bit 0x20 go to their own writer; other types carrying that bit are ignored.
        if ((type & 0x20) == 0x20){
          switch (type) {
          case DSTemplatible.SUB_REPORT:
          case DSTemplatible.COMPFLOAT:
            co.getTemplate();
            writeSubReport((DSSubReport)co, pageStartAtY);
            break;
          case DSTemplatible.CROSS_TAB:
            writeCrosstab((DSCrossTab)co, pageStartAtY);
            break;
          case DSTemplatible.TEXTOBJECT:
            writeTextObject((DSTextObj)co, pageStartAtY);
            break;
          }
        } else if ((type & 0x100) == 0x100){
          writeField((DSField)co, pageStartAtY);
        } else if (type == DSTemplatible.UDO) {
          // to support visible udo
          writeUDO((JRVisiableResult)co, pageStartAtY);
        }
      }
    }//end for
    // Balances the push above; without it, this section's siblings would be placed relative to
    // this section.
    offsets.pop();
  }
  
  //Generate a char string with the output parameters.
  void output(int pageHeight) throws java.io.IOException{
    Stack st;
    Vector fragments;
    StringBuffer line;
    int xChars, yChars;
    TextBlock block;
    
    // Pages come off data oldest first, and blocks come off each page stack in the order
    // writeString recorded them, so later blocks overwrite earlier ones in shared cells.
    while(!data.empty()) {
      fragments = new Vector();
      st = (Stack)data.pop();
      
      while(!st.empty()) {
        block = (TextBlock)st.pop();
        // Block size in grid cells. A 10-character text with chWidth 5 spans 50 pixels, although
        // its measured width may differ.
        int blockWidth = chWidth * block.text.length();
        int blockHeight = chHeight;
        int align = block.align;
        // Re-centres or right-aligns on the measured span. A 60-pixel text of 10 characters with
        // chWidth 5 moves 5 pixels when centred and 10 when right-aligned.
        int horizontal = (align < PainterConstants.ALIGN_JUSTIFYTOP) ? ((align - 1 )%3) : ExportToText.ALIGNJUSTIFY;
        
        switch(horizontal) {
        case ExportToText.ALIGNCENTER:
          block.x += (block.width - blockWidth)/2;
          break;
        case ExportToText.ALIGNRIGHT:
          block.x += (block.width - blockWidth);
          break;
        default:
        }
        
        // The same correction vertically, between the measured line height and chHeight.
        switch (block.align) {
        case PainterConstants.ALIGN_LEFTCENTER:
        case PainterConstants.ALIGN_CENTERCENTER:
        case PainterConstants.ALIGN_RIGHTCENTER:
        case PainterConstants.ALIGN_JUSTIFYCENTER:
          block.y += (block.height - blockHeight)/2;
          break;
        case PainterConstants.ALIGN_LEFTBOTTOM:
        case PainterConstants.ALIGN_CENTERBOTTOM:
        case PainterConstants.ALIGN_RIGHTBOTTOM:
        case PainterConstants.ALIGN_JUSTIFYBOTTOM:
          block.y += (block.height - blockHeight);
          break;
        }
        // Negative positions are pulled into the first row or column.
        block.x = (block.x < 0) ? 0 : block.x;
        block.y = (block.y < 0) ? 0 : block.y;
        xChars = getXChars(block.x);
        yChars = getYChars(block.y);
        // Adds empty rows until index yChars exists.
        for(int i=yChars-fragments.size(); i>=0; i--) {
          fragments.addElement(new StringBuffer());
        }
        line = (StringBuffer)fragments.elementAt(yChars);
        // Pads the row with spaces up to the block's column, then overwrites any existing
        // characters and appends the rest.
        for(int i=xChars-line.length(); i>0; i--) {
          line.append(' ');
        }
        
        for(int j=xChars; (j<line.length())&&(j<xChars+block.text.length()); j++) {
          line.setCharAt(j,block.text.charAt(j-xChars));
        }
        
        for(int k=line.length(); k<xChars+block.text.length(); k++) {
          line.append(block.text.charAt(k-xChars));
        }
        
      }//end while(!st...)
      
      for(int i=0; i<fragments.size(); i++) {
        line = (StringBuffer)fragments.elementAt(i);
        // if compress and no data in this line, then this line shall not be printed.
        if (!compress || (compress && line.length() > 0) ) {
          line.append('\n');
        }
        textwriter.print(line.toString());
      }
      
      if(!compress) {
        // Without compress, each page is followed by pageHeight - rows + 1 more newlines; 40 rows
        // on a 60-row page add 21.
        for(int i=pageHeight-fragments.size(); i>=0; i--) {
          textwriter.print('\n');
        }
      }
    }//end while(not data...)
  } //end output()
  
  int getXChars(int delta){
    // The user width only ever raises chWidth, and the raise persists for later calls. With
    // chWidth 6, udchWidth 8 and x 100, the column is 12.
    if(isUserDefineWidth && udchWidth > chWidth){
      chWidth = udchWidth;
    }
    return delta/chWidth;
  }

  int getYChars(int delta){
    // Same rule for rows, applied to chHeight.
    if( isUserDefineHeight && udchHeight > chHeight){
      chHeight = udchHeight;
    }
    return delta/chHeight;
  }

  // Write out a crosstab
  void writeCrosstab(DSCrossTab ct, int yoff) {
    // Every crosstab child is taken as a field and written without following references or
    // checking Invisible.
    offsets.push(new Offset(
        (Offset)offsets.peek(),
        Unit.convertUnitToPixel(ct.getX(), resolution),
        Unit.convertUnitToPixel(getY(ct, yoff), resolution)));
    
    int pageStartAtY = ct.getStartYPos();
    JRObjectResult co;
    Vector children = ct.getChildren();
    for(int i=0; i<children.size(); i++) {
      co = (JRObjectResult)children.elementAt(i);
      writeField((DSField)co, pageStartAtY);
    }
    
    offsets.pop();

  }

  // Write out a text object
  void writeTextObject(DSTextObj to, int yoff) {
    // Only visible children with field bit 0x100 are written; references are not followed here.
    offsets.push(new Offset(
        (Offset)offsets.peek(),
        Unit.convertUnitToPixel(to.getX(), resolution),
        Unit.convertUnitToPixel(getY(to, yoff), resolution)));
    
    int type;
    Propertiable prop;
    JRObjectResult co;
    int pageStartAtY = to.getStartYPos();
    
    Vector children = to.getChildren();
    for(int i=0; i<children.size(); i++) {
      co = (JRObjectResult)children.elementAt(i);
      type = co.getObjectType();
      prop = co.getPropertyByName("Invisible");
      boolean isHidden = (prop == null) ? false : ((Boolean)prop.getObject()).booleanValue();
      if (!isHidden && (type & 0x100) == 0x100){
        writeField((DSField)co, pageStartAtY);
      }
    }
    
    offsets.pop();
  }


  // Write out a subreport
  void writeSubReport(DSSubReport sr, int yoff) {
    // A subreport's sections are visited last to first, like section children, each placed against
    // the subreport's start position.
    offsets.push( new Offset((Offset)offsets.peek(),
                             Unit.convertUnitToPixel(sr.getX(), resolution),
                             Unit.convertUnitToPixel(getY(sr, yoff), resolution)));
    
    int type;
    Propertiable prop;
    JRObjectResult co;
    int pageStartAtY = sr.getStartYPos();
    Vector children = sr.getChildren();
    int chl = children.size();

    for(int i=chl-1; i>=0; i--) {
      co = (JRObjectResult)children.elementAt(i);
      type = co.getObjectType();
      while (type == DSTemplatible.REFERENCE){
        co = ((DSReference)co).getRefData();
        type = co.getObjectType();
      }
      prop = co.getPropertyByName("Invisible");
      boolean isHidden = (prop == null) ? false : ((Boolean)prop.getObject()).booleanValue();
      if (!isHidden && (type & 0x200) == 0x200){
        writeSection((DSSection)co,pageStartAtY);
      }
    }

    offsets.pop();
  }

  // publish -- waits for the engine, collects the text of all pages and
  //            writes it to the file.

  public String publish() throws java.io.IOException,
                        java.lang.ArrayIndexOutOfBoundsException {

    // Polls every 500 ms on the communicator's monitor until the engine reports it has finished;
    // an interrupt is only logged, and waiting continues.
    synchronized (commu) {
      while(!commu.isEngineFinished()){
        try{
          commu.wait(500);
        } catch (InterruptedException exce){
          JDebug.WARNING(exce);
        }
      }
    }

    encoding = commu.getEncoding();
    // Cell sizes start at the maximum so that the first recorded text sets them.
    chWidth = java.lang.Integer.MAX_VALUE;
    chHeight = java.lang.Integer.MAX_VALUE;

    offsets = new Stack();
    data = new Stack();

    dataStream = (DataStream)commu.getDataStream(0);
    dataStream.getPrintableArea();
    Rectangle pageRange = dataStream.getPageArea();

    CommEnumeration enumer = new CommEnumeration(commu);

    while(enumer.hasMoreElements()){
      // A fresh stack at index 0 before each page is where writeString puts that page's blocks.
      data.insertElementAt(new Stack(), 0);
      writePage((DSPage)enumer.nextElement());
    }
    try{
      FileOutputStream fs = new FileOutputStream(new File(filename));
      textwriter = new PrintWriter(new OutputStreamWriter(fs,encoding));
      // For UTF8, the UTF-8 byte order mark goes straight to the file stream. Nothing has been
      // printed through the writer yet, so the mark comes first in the file.
      if(encoding != null && encoding.equalsIgnoreCase("UTF8")){
        byte[] utf8ID = new byte[3];
        utf8ID[0]= (byte)0xef;
        utf8ID[1]=(byte)0xbb;
        utf8ID[2]=(byte)0xbf;
        fs.write(utf8ID);
      }
      // Page height in rows is the page area height divided by chHeight, after any user height has
      // been applied.
      output(getYChars(Unit.convertUnitToPixel(pageRange.height, resolution)));
      textwriter.close();
    } catch (java.io.IOException exce){
      if(textwriter != null){
        textwriter.close();
      }
      throw exce;
    }
    return filename;
  }

  // Write out a visible UDO
  void writeUDO(JRVisiableResult obj, int yoff) {
    // Only UDOs that can produce text are exported, and a null text writes nothing.
    if(!(obj instanceof TextGeneratable )) return;
    String text = ((TextGeneratable )obj).toText();
    if(text == null) return;

    Offset offset = (Offset)offsets.peek();
    int x = Unit.convertUnitToPixel(obj.getX(), resolution)+offset.dx;
    int y = Unit.convertUnitToPixel(getY(obj, yoff),resolution)+offset.dy;
    int width = Unit.convertUnitToPixel(obj.getWidth(), resolution);
    int height = Unit.convertUnitToPixel(obj.getHeight(), resolution);
    
    obj.getTemplate().getProperties();
    int style = ((((Boolean)obj.getPropertyByName("Bold").getObject()).booleanValue()) ? Font.BOLD: 0) |
        ((((Boolean)obj.getPropertyByName("Italic").getObject()).booleanValue()) ? Font.ITALIC: 0);


    Font font = FontSets.getFont((String)obj.getPropertyByName("FontFace").getObject(),
                            style,
                            Unit.convertUnitToPixel(((Integer)obj.getPropertyByName("FontSize").getObject()).intValue(),resolution));

    int align = ((Integer)obj.getPropertyByName("Alignment").getObject()).intValue();

    // This time, we just keep the text no wrap.

    FontMetrics metrics = null;
    JFontMetrics jmetrics = null;
    boolean isJFont = font instanceof JFont;
    if (isJFont) {
      jmetrics = (JFontMetrics)((JFont)font).getFontMetrics((JFontEnv)font);
    } else {
      metrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
    }

    int strWidth = isJFont ? (jmetrics.stringWidth(text)) : (metrics.stringWidth(text));
    int strHeight = isJFont ? (jmetrics.getHeight()) : (metrics.getHeight());

    // The text is clipped to the box on one line, without wrapping, like a plain field.
    String textAfterClip = clipString(text, metrics, jmetrics, isJFont,align,strWidth,width);

    // Now write the string out.
    writeString(x,y,width, height,
                textAfterClip,
                isJFont ? (jmetrics.stringWidth(textAfterClip)) : (metrics.stringWidth(textAfterClip)),strHeight,align);

  }
  // fitting the text width to the clip range
  String clipString(String text, FontMetrics metrics,
                    JFontMetrics jmetrics,boolean isJFont,
                    int alignment, int strWidth,int width){
    boolean turnedSide = false;
    // Maps the alignment code to a horizontal class, as output and writeString do.
    int align = (alignment < PainterConstants.ALIGN_JUSTIFYTOP) ? ((alignment - 1) % 3) : ALIGNJUSTIFY;

     // Drops characters until the tracked width fits: from the end for left and justify, from the
     // front for right, and alternately end then front for centre, so "abcdef" loses f, then a,
     // then e. The width is reduced by each removed character's width rather than measured again.
     // Any other alignment value stops clipping.
     while(strWidth > width){
      if(align == ALIGNLEFT || align == ALIGNJUSTIFY) {
        strWidth -= isJFont ? (jmetrics.charWidth(text.charAt(text.length()-1))):(metrics.charWidth(text.charAt(text.length()-1)));
        text = text.substring(0, text.length()-1);
      } else if (align == ALIGNCENTER) {
        if (!turnedSide) { //tail side
          strWidth -= isJFont ? (jmetrics.charWidth(text.charAt(text.length()-1))): (metrics.charWidth(text.charAt(text.length()-1)));
          text = text.substring(0, text.length()-1);
          turnedSide = true;
        } else { // head side
          strWidth -= isJFont ? (jmetrics.charWidth(text.charAt(0))):(metrics.charWidth(text.charAt(0)));
          text = text.substring(1);
          turnedSide = false;
        }
      } else if (align == ALIGNRIGHT) {
        strWidth -= isJFont ? (jmetrics.charWidth(text.charAt(0))): (metrics.charWidth(text.charAt(0)));
        text = text.substring(1);
      } else {
        break;
      }
    }

     return text;
  }

  // FUNCTIONAL METHODS
  int getY(JRVisiableResult field, int startY) { //for uplevel detail band
    // Objects directly on a page use their own y. Nested objects with a start position of 0 are
    // shifted up by the container's start, so y 500 under start 300 gives 200; any other start
    // position gives 0.
    if (field.getParent() instanceof DSPage) {
      return field.getY();
    } else {
      return (field.getStartYPos() == 0)? (field.getY()-startY):0;
    }
  }


  void writeString(int x, int y, int width, int height, String text, int strWidth, int strHeight, int align){
    // Text taller than the box by less than half the box height is treated as fitting, so box
    // height 10 with text height 14 uses 10.
    int hDelt = strHeight - height;
    if(hDelt >0 && hDelt < height/2)
      strHeight = height;
    
    // Text is kept only if it is non-empty and overflows the box by less than half its own height;
    // box height 10 with text height 24 is dropped.
    if(text.length() > 0 && (height-strHeight > -strHeight/2)) {
      int align_H = align < PainterConstants.ALIGN_JUSTIFYTOP ? ((align - 1 )% 3) : ExportToText.ALIGNJUSTIFY;

      switch(align_H) {
      case ExportToText.ALIGNCENTER:
        x += ((width - strWidth)/2);
        break;
      case ExportToText.ALIGNRIGHT:
        x += (width - strWidth);
        break;
      default:
        break;
      }

      int dw, dh;
      dw = strWidth;
      switch (align) {
      case PainterConstants.ALIGN_LEFTCENTER:
      case PainterConstants.ALIGN_CENTERCENTER:
      case PainterConstants.ALIGN_RIGHTCENTER:
      case PainterConstants.ALIGN_JUSTIFYCENTER:
        y += (height - strHeight)/2;
        break;
      case PainterConstants.ALIGN_LEFTBOTTOM:
      case PainterConstants.ALIGN_CENTERBOTTOM:
      case PainterConstants.ALIGN_RIGHTBOTTOM:
      case PainterConstants.ALIGN_JUSTIFYBOTTOM:
        y += (height - strHeight);
        break;
      }
      dh = strHeight;

      // Average pixel width per character of this text, used as a candidate grid cell width.
      int deltaCharsX = dw/text.length();
      
      // chWidth and chHeight keep the smallest values from all text so far, so one narrow font
      // sets the grid for every page. The block then goes to index 0 of the current page stack, so
      // output's pop returns blocks in recorded order.
      chWidth = deltaCharsX < chWidth ? deltaCharsX:chWidth;
      chHeight = strHeight < chHeight ? strHeight:chHeight;
      ((Stack)data.elementAt(0)).insertElementAt(new TextBlock(x, y, dw, dh, align, text), 0);
    }
  }

} // END OF EXPORTTOTEXT //
