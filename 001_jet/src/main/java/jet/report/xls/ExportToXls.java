/*
 * Exports the finished pages of a report to a spreadsheet workbook file by turning each exported
 * text field into a positioned block and snapping the blocks onto a grid of rows and columns.
 * publish waits for the engine, then walks each page through writePage, writeSection,
 * writeSubReport, writeTextObject and writeCrosstab, which keep a stack of offsets so that each
 * field's position becomes absolute before writeF records a block, a cell style and its row and
 * column keys. adjustPage then groups one page's blocks into rows. After all pages, getData groups
 * the column keys into columns, writes the cells into sheets and sets column widths before the
 * workbook is written. publish resets all instance state, and adjustPage must empty the per-page
 * collections before the next page starts.
 */
package jet.report.xls;

import com.mirevo.awt.JFont;

import guitools.Painter;
import guitools.toolkit.JDebug;
import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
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
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.util.FontSets;
import jet.util.Propertiable;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;

public class ExportToXls{

  /**
   * Extension the constructor adds to a file name that contains no dot.
   */
  public static final String EXP = ".xls";

  public static final int ALIGNLEFT = 0;
  public static final int ALIGNCENTER = 1;
  public static final int ALIGNRIGHT = 2;
  public static final int ALIGNJUSTIFY = 3;


	
  /**
   * Maps logical and legacy font names to spreadsheet font names; getFontName also stores every
   * name it resolves here, so this static table grows as a cache shared by all instances.
   */
  final static Hashtable fontname = new Hashtable();
	
  static{
    fontname.put("Default","Arial");
    fontname.put("Dialog","Arial");
    fontname.put("SansSerif","Arial");
    fontname.put("Serif","Times New Roman");
    fontname.put("Monospaced","Courier New");
    // A hit is returned as is and not looked up again, so Helvetica yields the lower-case
    // sansserif, not Arial.
    fontname.put("Helvetica","sansserif");
    fontname.put("TimesRoman","serif");
    fontname.put("Courier","Courier New");
    fontname.put("DialogInput","Courier New");
    fontname.put("ZapfDingbats","WingDings");
  }

	
  // key: border weight letter (A thin, B medium, C thick) + line style; value: HSSF border style
  final static Hashtable BorderStyle = new Hashtable();

  static{
    // The weight letter A, B or C is chosen in writeF from the border width; the digit is the
    // field's TopLine, BottomLine, LeftLine or RightLine value. A line value must be 0 to 5: any
    // other value has no entry, and building the cell style then throws a NullPointerException on
    // unboxing.
    BorderStyle.put("A0",new Integer(0));
    BorderStyle.put("B0",new Integer(0));
    BorderStyle.put("C0",new Integer(0));

    BorderStyle.put("A1",new Integer(1));
    BorderStyle.put("B1",new Integer(2));
    BorderStyle.put("C1",new Integer(5));

    BorderStyle.put("A2",new Integer(3));
    BorderStyle.put("B2",new Integer(8));
    BorderStyle.put("C2",new Integer(8));

    BorderStyle.put("A3",new Integer(11));
    BorderStyle.put("B3",new Integer(12));
    BorderStyle.put("C3",new Integer(12));

    BorderStyle.put("A4",new Integer(9));
    BorderStyle.put("B4",new Integer(10));
    BorderStyle.put("C4",new Integer(10));

    BorderStyle.put("A5",new Integer(6));
    BorderStyle.put("B5",new Integer(6));
    BorderStyle.put("C5",new Integer(6));
  }



  /**
   * One element per page, each a Vector of row Vectors of TxtBlock, filled by adjustPage and read
   * by getData.
   */
  private Vector data;
  /**
   * Blocks of the page currently being written, in write order; adjustPage moves them into rows
   * and then empties this.
   */
  private Vector onePageData;
  /**
   * Offsets of the enclosing containers; the top is what writeField adds to a field's own
   * position, and each write method pushes on entry and pops on exit.
   */
  Stack offsets;

  /**
   * Key x*width to the first TxtBlock seen with that horizontal extent across all pages; getData
   * replaces each value with an Integer column index, so the value type changes during the run.
   */
  Hashtable tpls;	
  /**
   * Key y*height to the first TxtBlock with that vertical extent on the current page; adjustPage
   * swaps the values for Integer row indices, uses them and clears the map.
   */
  Hashtable yhls;
  String path, filename;
  /**
   * Source of pages; publish waits on it and getData reads its encoding.
   */
  Communicator commu;	

  /**
   * Style key built in writeF mapped to the cell style created for it, so fields whose key strings
   * are equal share one style in the workbook.
   */
  Hashtable styles;
  HSSFWorkbook wb;

  /**
   * Adds the enclosing offset to the field's x and to its y as given by getY, then hands the field
   * to writeF. The offset stack must not be empty, which holds because the section, text object
   * and crosstab writers push before calling this.
   */
  void writeField(DSField field,int yoff){
    Offset offset = (Offset)offsets.peek();
    int x = (field.getX() ) + offset.dx;
    int y = getY(field,yoff) + offset.dy;

    int width = field.getWidth();
    int height = field.getHeight();

    String line = field.toString();

    field.getTemplate().getProperties();

    writeF(x,y,width,height,line,field);
  }

  /**
   * Splits line into pieces whose pixel width under met fits width, preferring breaks after
   * whitespace or CJK ideographs and keeping punctuation and whitespace off the start of a line.
   * Always returns at least one element; a string of zero or one characters, or one that already
   * fits, comes back whole.
   */
  public Vector lineBreaker(String line,int width,FontMetrics met){
    Vector v = new Vector();
			
    if(line.length()<=1||met.stringWidth(line) <= width){
      v.addElement(line);
      return v;				
    }else{

      // The first guess of characters per line divides width by the mean advance of the font's
      // first 256 characters; the two loops below then correct it.
      int[] widths = met.getWidths();
      int counts = 0;

      for(int i=0;i<widths.length;i++){
        counts += widths[i];
      }

      int avg = (int)(counts/256.0);

      // For example, widths summing to 2048 give avg 8, so a width of 100 starts at 12 characters.
      // For a positive width, an avg of 0 gives an infinite quotient that the cast turns into the
      // largest int, later capped by the line length.
      int len = (int)(width/(double)avg);
      int st = 0,end = line.length();

			
      // Each pass cuts one line off the front of the remaining text; st stays 0 because line is
      // replaced by its remainder at the end of the pass.
      do{
        st = 0;				
        end = line.length();
        end = len>=end?end:len; //string length may be larger than the width.
							
        while(met.stringWidth(line.substring(st,end)) < width && end < line.length()){//string length may be smaller than the width
          end++;
        }

        // end can reach 0 when even the first character is too wide.
        while(met.stringWidth(line.substring(st,end)) > width && end > 0){
          end--;
        }

        // Back tend up to just after the last break character in the piece so words are not split;
        // with no break character tend reaches 0 and the piece is cut at end. For "Hello world,
        // bye" with "Hello wor" the widest fit, end is 9, tend backs to 6, and the line is "Hello
        // " with "world, bye" left.
        int tend = end;
        while(tend > 0  && !isBreakChar(line.charAt(tend-1))){
          tend--;
        }

        if(tend==0)tend=end;

        boolean bSpec = false;

        end = tend;
        int lineLen = line.length();

        // Pull following characters that may not start a line onto this line; trailing whitespace
        // may overflow, but an overflowing non-whitespace character is dropped again and flagged
        // in bSpec.
        while(end < lineLen){
          if(!canNotBeginChar(line.charAt(end))){
            break;
          }
          end++;
				
          if(met.stringWidth(line.substring(st,end)) > width && !Character.isWhitespace(line.charAt(end - 1))){//the character no longer fits on this line
            end--;				
            bSpec = true;
            break;
          }
        }

        // When punctuation could not be kept, search back from the cut for an earlier break
        // character so the word and its punctuation move to the next line together; end becomes
        // that character's index, and with none found the cut stays at tend.
        if(bSpec == true){
          end = tend;
          while(tend > 0 && !isBreakChar(line.charAt(tend))){
            tend--;
          }
          if(tend > 0){
            end = tend;
          }					
        }

        // Guarantees progress: a single character too wide for width still becomes its own line
        // instead of leaving the remainder unchanged.
        if(end == 0){
          end = 1;
        }

        v.addElement(line.substring(0,end));

        line = line.substring(end);

      }while(met.stringWidth(line) > width && line.length() > 1);

      // The loop stops once the rest fits or is one character long; that rest is the last line.
      if(line.length() > 0){
        v.addElement(line);
      }

      return v;
    }
  }

  /**
   * Assigns every block of the current page to a row and stores the rows into pages, the page's
   * Vector in data. Distinct y*height extents are sorted by top, then height, then swept: a block
   * starts a new row when its top is at or below the midpoint of the shortest block seen in the
   * current row, otherwise it joins that row.
   */
  void adjustPage(Vector pages){
    int y = 0;

    TxtBlock[] tb = new TxtBlock[yhls.size()];
    int count = 0;
    int page = 0;

    Enumeration enumm;

    // Insertion sort of the distinct extents into tb by y, then height; keys are unique, so no two
    // entries tie on both.
    for(enumm = yhls.elements();enumm.hasMoreElements();){
      TxtBlock b = (TxtBlock)enumm.nextElement();
      int i = 0;
      for(;i<count;i++){
        if((b.y < tb[i].y) || (b.y == tb[i].y) && (b.height < tb[i].height)){
          System.arraycopy(tb,i,tb,i+1,count-i);
          break;
        }
      }

      tb[i] = b;

      count++;
    }


    // No field on this page: its Vector in data stays empty and onePageData is already empty,
    // since writeF registers a key for every block.
    if(tb.length == 0) return;

    y = tb[0].y + (tb[0].height/2);

    yhls.put(String.valueOf(tb[0].y) + '*' + String.valueOf(tb[0].height),new Integer(page));

    int height = tb[0].height;

    // Example: extents (y 0, h 20), (5, 10) and (30, 20) give a first threshold of 10; the second
    // joins row 0 and, being shorter, sets it to 5 + 5 = 10; the third starts row 1 with threshold
    // 40.
    for(int i=0;i<count;i++){
      if(tb[i].y < y){
        yhls.put(String.valueOf(tb[i].y) + '*' + String.valueOf(tb[i].height),new Integer(page));

        if(tb[i].height < height){
          y = tb[i].y + (tb[i].height/2);
          height = tb[i].height;
        }
      }else{
        yhls.put(String.valueOf(tb[i].y) + '*' + String.valueOf(tb[i].height),new Integer(++page));
        y = tb[i].y + (tb[i].height/2);
        height = tb[i].height;
      }
    }

    // page now holds the highest row index, so page + 1 row Vectors are made.
    for(int i=0;i<=page;i++){
      pages.addElement(new Vector());
    }

    // writeF registers the extent key of each block it adds, so this lookup always finds a row
    // index.
    for(int i=0;i<onePageData.size();i++){
      TxtBlock b = (TxtBlock)onePageData.elementAt(i);
      ((Vector)pages.elementAt(((Integer)yhls.get(String.valueOf(b.y) + '*' + String.valueOf(b.height))).intValue())).addElement(b);
    }


    // The row keys and blocks are per page; without clearing, the next page's blocks would be
    // mixed into these rows.
    yhls.clear();
    onePageData.removeAllElements();	
  }

  /**
   * Writes each top-level object of a page, following reference objects to the data they point at,
   * and passes exported objects whose type has bit 0x200 to writeSection as sections with a zero y
   * offset.
   */
  void writePage(DSPage page){
    int count = page.size();

    for(int i=0;i<count;i++){
      JRObjectResult obj = page.getObject(i);
      int ot = obj.getObjectType();

      while(ot == DSTemplatible.REFERENCE){
        obj = ((DSReference)obj).getRefData();
        ot = obj.getObjectType();
      }

      if(bExportedToText(obj) && (ot & 0x200) == 0x200){
        writeSection((DSSection)obj,0);
      }
    }
  }


  /**
   * Only stores its arguments; all output state is built by publish.
   */
  public ExportToXls(Communicator commu, String path, String filename){
    this.commu = commu;
    this.path = path;
    // For example report becomes report.xls, while report.v2 is kept unchanged.
    this.filename = (filename.indexOf('.')==-1)?filename+EXP:filename;
  }


    /** Maps a color to the index of the matching HSSF palette entry. */
    short getColorIndex(java.awt.Color color, boolean useDefault)
    {
        // Sentinel for colors not in the table; with useDefault false it is returned as is, so
        // writeF puts it into the style key and into the font and border colors.
        short UnknownColorIndex = (short)32767;
        short colorIndex = UnknownColorIndex;
        if(color != null){
            // Only exact RGB and alpha matches count; a color one step away from every entry is
            // treated as unknown.
            if(color.equals(Color.red))
                colorIndex = HSSFColor.RED.index;
            else if(color.equals(Color.green))
                colorIndex = HSSFColor.GREEN.index;
            else if(color.equals(new Color(255, 255, 255)))
                colorIndex = HSSFColor.WHITE.index;
            else if(color.equals(new Color(255, 0, 0)))
                colorIndex = HSSFColor.RED.index;
            else if(color.equals(new Color(0, 255, 0)))
                colorIndex = HSSFColor.GREEN.index;
            else if(color.equals(Color.blue))
                colorIndex = HSSFColor.BLUE.index;
            else if(color.equals(Color.yellow))
                colorIndex = HSSFColor.YELLOW.index;
            else if(color.equals(Color.pink))
                colorIndex = HSSFColor.PINK.index;
            else if(color.equals(Color.cyan))
                colorIndex = HSSFColor.TURQUOISE.index;
            else if(color.equals(new Color(0, 0, 128)))
                colorIndex = HSSFColor.DARK_BLUE.index;
            else if(color.equals(new Color(128, 128, 0)))
                colorIndex = HSSFColor.DARK_YELLOW.index;
            else if(color.equals(new Color(128, 0, 128)))
                colorIndex = HSSFColor.VIOLET.index;
            else if(color.equals(new Color(0, 128, 128)))
                colorIndex = HSSFColor.TEAL.index;
            else if(color.equals(new Color(192, 192, 192)))
                colorIndex = HSSFColor.GREY_25_PERCENT.index;
            else if(color.equals(new Color(128, 128, 128)))
                colorIndex = HSSFColor.GREY_50_PERCENT.index;
            else if(color.equals(new Color(153, 51, 102)))
                colorIndex = HSSFColor.PLUM.index;
            else if(color.equals(new Color(204, 255, 255)))
                colorIndex = HSSFColor.LIGHT_TURQUOISE.index;
            else if(color.equals(new Color(102, 0, 102)))
                colorIndex = HSSFColor.VIOLET.index;
            else if(color.equals(new Color(0, 204, 255)))
                colorIndex = HSSFColor.SKY_BLUE.index;
            else if(color.equals(new Color(153, 51, 102)))
                colorIndex = HSSFColor.PLUM.index;
            else if(color.equals(new Color(204, 255, 204)))
                colorIndex = HSSFColor.LIGHT_GREEN.index;
            else if(color.equals(new Color(255, 255, 153)))
                colorIndex = HSSFColor.LIGHT_YELLOW.index;
            else if(color.equals(new Color(153, 204, 255)))
                colorIndex = HSSFColor.PALE_BLUE.index;
            else if(color.equals(new Color(255, 153, 204)))
                colorIndex = HSSFColor.ROSE.index;
            else if(color.equals(new Color(204, 153, 255)))
                colorIndex = HSSFColor.LAVENDER.index;
            else if(color.equals(new Color(255, 204, 153)))
                colorIndex = HSSFColor.TAN.index;
            else if(color.equals(new Color(51, 102, 255)))
                colorIndex = HSSFColor.LIGHT_BLUE.index;
            else if(color.equals(new Color(51, 204, 204)))
                colorIndex = HSSFColor.AQUA.index;
            else if(color.equals(new Color(153, 204, 0)))
                colorIndex = HSSFColor.LIME.index;
            else if(color.equals(new Color(255, 204, 0)))
                colorIndex = HSSFColor.GOLD.index;
            else if(color.equals(new Color(255, 153, 0)))
                colorIndex = HSSFColor.LIGHT_ORANGE.index;
            else if(color.equals(new Color(255, 102, 0)))
                colorIndex = HSSFColor.ORANGE.index;
            else if(color.equals(new Color(102, 102, 153)))
                colorIndex = HSSFColor.BLUE_GREY.index;
            else if(color.equals(new Color(150, 150, 150)))
                colorIndex = HSSFColor.GREY_40_PERCENT.index;
            else if(color.equals(new Color(0, 51, 102)))
                colorIndex = HSSFColor.DARK_TEAL.index;
            else if(color.equals(new Color(51, 153, 102)))
                colorIndex = HSSFColor.SEA_GREEN.index;
            else if(color.equals(new Color(0, 51, 0)))
                colorIndex = HSSFColor.DARK_GREEN.index;
            else if(color.equals(new Color(51, 51, 0)))
                colorIndex = HSSFColor.OLIVE_GREEN.index;
            else if(color.equals(new Color(153, 51, 0)))
                colorIndex = HSSFColor.BROWN.index;
            else if(color.equals(new Color(51, 51, 153)))
                colorIndex = HSSFColor.INDIGO.index;
            else if(color.equals(new Color(51, 51, 51)))
                colorIndex = HSSFColor.GREY_80_PERCENT.index;
            else
                colorIndex = UnknownColorIndex;
        }
        // null or unmatched colors give 0 when a default is wanted
        return ((colorIndex != UnknownColorIndex) ? colorIndex : (useDefault ? (short)0 : colorIndex));
    }


	/**
	 * Produces the cell text for a field. Without word wrap, or for a non-crosstab field with
	 * computed break positions, it uses those positions, or the raw text when there are none. A
	 * wrapped crosstab field, or a wrapped field without positions, is re-broken by lineBreaker at
	 * the field's pixel width, measured with a font built from the field's properties.
	 */
	private String handleString(DSField field,boolean bWordWrap){
		int style =  (((Boolean)field.getPropertyByName("Bold").getObject()).booleanValue()?Font.BOLD:0);
		style |=  (((Boolean)field.getPropertyByName("Italic").getObject()).booleanValue()?Font.ITALIC:0);
		int fontsize = ((Integer)field.getPropertyByName("FontSize").getObject()).intValue();
		String fface = (String)field.getPropertyByName("FontFace").getObject();

		Font f = FontSets.getFont(fface,style,Unit.convertUnitToPixel(fontsize));

		String str = field.toString();
		String result = "";
		int[][] pos = field.getLineBreakPos();

		if((!(field instanceof DSCTField) && pos != null) || !bWordWrap){

			if(pos == null){
				// A system field of FieldType 14 is split after every comma, the comma staying at
				// the end of its line, so "a,b,c" becomes the lines "a,", "b," and "c".
				if(field.getObjectType()==DSTemplatible.SYSTEMFIELD && ((Integer)field.getPropertyByName("FieldType").getObject()).intValue() == 14){
					boolean bFirst = true;

					int i = -1;						
					while((i = str.indexOf(',')) != -1){
						if(bFirst == false){
							result += '\n';
						}else{
							bFirst = false;
						}
						result += str.substring(0,i+1); 
						str = str.substring(i+1);
					}

					if(str.length() > 0){
						if(bFirst == false){
							result += '\n';
						}
						result += str;
					}
				}else{
					result += str;
				}
			}else{
				// Only lines from the field's start line to its end line are taken, clamped to the
				// last position; a negative start line yields an empty string. Each pos entry
				// holds a start index and a length into the adjusted text.
				int nStart = field.getStartLine();

				if(nStart >= 0){
					str = Painter.adjustString(str);
					int nEnd = field.getEndLine();
					for(int i = nStart;i <= Math.min(pos.length - 1,nEnd);i++){ 
						try{
							String s = str.substring(pos[i][0],pos[i][0]+pos[i][1]); 
							result += s;

							// A newline follows every taken line except the last line of the
							// field, so a range ending early leaves a trailing newline.
							if(i != pos.length-1){
								result += "\n";
							}	
						}catch(Exception e){
							// If a position falls outside the text, the result is reset to the
							// whole adjusted string, and later lines keep appending to it.
							result = str;
						}
					}
				}				
			}
		}else{
			FontMetrics fm= null;

			// JFont supplies its own metrics; other fonts are measured through the default AWT
			// toolkit.
			if(f instanceof JFont){
				fm = ((JFont)f).getFontMetrics();
			}else{
				fm = Toolkit.getDefaultToolkit().getFontMetrics(f);
			}
				
			int width = Unit.convertUnitToPixel(field.getWidth());

			Vector str2 = lineBreaker(str,width,fm);
			for(int i=0;i<str2.size();i++){
				result += "\n" + (String)str2.elementAt(i);
			}

			// Every piece was prefixed with a newline, so the first one is dropped; lineBreaker
			// returns at least one piece, so result is at least one character long here.
			result = result.substring(1);	
		}

		return result;
	}

  /**
   * Resolves a report font face to a spreadsheet font name: the table first, then for a JFont its
   * mapped name or else the face with a leading asterisk removed, and for other fonts the face
   * unchanged. The answer is stored back into the static table so later calls skip the font
   * lookup.
   */
  public static String getFontName(String fontFace){
    String name = (String)fontname.get(fontFace);
    if(name == null || name.length()==0){
      Font f = FontSets.getFont(fontFace,Font.PLAIN,16);

      if(f instanceof JFont){
        JFont jf = (JFont)f;
        name = jf.getMapFontName();
        if(name == null || name.length()==0){
          name = fontFace;
          if(name.length() > 0 && name.charAt(0) == '*'){
            name = name.substring(1);
          }
        }
      }else{
        name = fontFace;
      }

      fontname.put(fontFace,name);
    }

    return name;
  }

  private boolean isBreakChar(char c){
    int type =Character.getType(c); 	

    // Break characters are whitespace, paragraph separators and code points strictly between
    // 0x4E00 and 0x9FFF, the CJK ideograph block, so such text may break between any two
    // ideographs.
    if( Character.isWhitespace(c) || type == Character.PARAGRAPH_SEPARATOR ||
        (c > 0x4E00 && c < 0x9fff)){
      return true;
    }
		
    return false;
  }

  /**
   * Pushes the section's origin as a new offset, built on the current top when nested, and writes
   * its children: types with bit 0x20 go to their container writers, types with bit 0x100 go to
   * writeField. Children are visited last to first; that order does not change the rows or columns
   * their blocks land in.
   */
  void writeSection(DSSection sct, int yoff){
    offsets.push((offsets.isEmpty() ? new Offset(sct.getX(),getY(sct,yoff)) : new Offset((Offset) offsets.peek(),sct.getX(),getY(sct,yoff))));

    // Children are measured against the section's start y position, which getY subtracts from a
    // child's y when that child has a zero start position.
    int eyoff = sct.getStartYPos();
	
    Vector children = sct.getChildren();

    for(int i=children.size()-1;i>=0;i--){
      JRObjectResult obj = (JRObjectResult)children.elementAt(i);
      int ot = obj.getObjectType();

      while(ot == DSTemplatible.REFERENCE){
        obj = ((DSReference)obj).getRefData();
        ot = obj.getObjectType();
      }

      if(bExportedToText(obj)){
        if((ot & 0x20) == 0x20){
          switch(ot){
            case DSTemplatible.SUB_REPORT:
            case DSTemplatible.COMPFLOAT:
              {
                obj.getTemplate();
                writeSubReport((DSSubReport)obj,eyoff);
                break;
              }
            case DSTemplatible.CROSS_TAB:
              writeCrosstab((DSCrossTab)obj,eyoff);
              break;
            case DSTemplatible.TEXTOBJECT:
              writeTextObject((DSTextObj)obj,eyoff);
              break;
          }
        }else if((ot & 0x100) == 0x100){
          writeField((DSField)obj,eyoff);
        }
      }
    }
    // Must match the push above, since siblings and the caller read the top of the stack.
    offsets.pop();
  }

  /**
   * Blocks until the engine reports it has finished, then converts every page and writes the
   * workbook to path/filename, returning a stack that holds that one full path. A page that throws
   * while being written is reported on standard output and the loop goes on with the next page.
   */
  public Stack publish() throws IOException{
    // The wait releases the communicator's monitor and rechecks every 500 ms, so the loop ends
    // even without a notify; an interrupt is only logged and waiting resumes.
    synchronized(commu){
      while(!commu.isEngineFinished()){
        try{
          commu.wait(500);
        }catch(InterruptedException e){
          JDebug.WARNING(e);
        }
      }
    }	
	
    data = new Vector();
    onePageData = new Vector();
    offsets = new Stack();
    tpls = new Hashtable();
    yhls = new Hashtable();
    styles = new Hashtable();	
		
    wb = new HSSFWorkbook();
				
    CommEnumeration alpages = new CommEnumeration(commu);
	
    while(alpages.hasMoreElements()){
      try{
        // The page's Vector is added before writing so that adjustPage can fill
        // data.lastElement().
        data.addElement(new Vector());

        writePage((DSPage)alpages.nextElement());

        adjustPage((Vector)data.lastElement());
      }catch(Exception e){
        System.out.print("Error on write data"+e);
      }
    }		

    FileOutputStream stream = null;

    try{
      // The file is opened before getData builds the sheets; on an IOException the stream is
      // closed and the exception is passed to the caller.
      stream = new FileOutputStream(new File(path,filename));
      getData();
      wb.write(stream);
      stream.close();
    }catch(IOException e){
      if(stream!=null)stream.close();
      throw e;
    }
		
    Stack names = new Stack();
    names.push(path + File.separatorChar + filename);
    return names;
  }

  /**
   * Records one field as a block: derives its font, colors, alignment and borders, builds a style
   * key from them, creates the cell style the first time that key appears, computes the cell text
   * and registers the block's row and column extents. x and y are absolute; width and height are
   * the field's own.
   */
  void writeF(int x,int y,int width,int height,String value,DSField fieldobj){
    String fontface =(String)fieldobj.getPropertyByName("FontFace").getObject();
    fontface = getFontName(fontface);

    // Font size property converted to inches and then to points at 72 per inch, truncated to a
    // whole point.
    short fontsize = (short)(Unit.convertUnitToInch((Integer)fieldobj.getPropertyByName("FontSize").getObject()) * 72);
    boolean pbold = ((Boolean)fieldobj.getPropertyByName("Bold").getObject()).booleanValue();
    boolean pitalic = ((Boolean)fieldobj.getPropertyByName("Italic").getObject()).booleanValue();
    Color foreground =(Color)fieldobj.getPropertyByName("Foreground").getObject();
    Color background = (Color)fieldobj.getPropertyByName("Background").getObject();
    boolean pwordSwrap = ((Boolean)fieldobj.getPropertyByName("WordWrap").getObject()).booleanValue();
    int palign = ((Integer)fieldobj.getPropertyByName("Alignment").getObject()).intValue();

    Color borderColor = (Color)fieldobj.getPropertyByName("BorderColor").getObject();
    int lstyle = 0;
    // Border width in twips at 1440 per inch: under 20 is weight A, over 35 is C, 20 to 35 is B;
    // for example 1/60 inch is 24 twips and weight B.
    short pwidth = (short)((int)(Unit.convertUnitToInch(((Integer)fieldobj.getPropertyByName("BorderWidth").getObject()))*1440.0));
    if(pwidth < 20){
      lstyle = 0;
    }else if(pwidth > 35){
      lstyle = 2;
    }else{
      lstyle = 1;
    }

    // The key joins font name, size, bold, italic and wrap flags, alignment, font color, the four
    // border styles, border color and fill color.
    String proString = fontface.trim()+"*"+fontsize+"*"+(pbold?"1":"0")+(pitalic?"1":"0")+(pwordSwrap?"1":"0")+palign+getColorIndex(foreground, false);
    String pstr = proString +"*"+
      BorderStyle.get(""+(char)('A'+lstyle)+(((Integer)fieldobj.getPropertyByName("TopLine").getObject()).intValue()));

    pstr = pstr + BorderStyle.get(""+(char)('A'+lstyle)+(((Integer)fieldobj.getPropertyByName("BottomLine").getObject()).intValue()));
    pstr = pstr + BorderStyle.get(""+(char)('A'+lstyle)+(((Integer)fieldobj.getPropertyByName("LeftLine").getObject()).intValue()));
    pstr = pstr + BorderStyle.get(""+(char)('A'+lstyle)+(((Integer)fieldobj.getPropertyByName("RightLine").getObject()).intValue()));
    pstr = pstr + getColorIndex(borderColor,false)+"*" + getColorIndex(background, true);

    if(styles.isEmpty() || !styles.containsKey(pstr)){
      HSSFFont cf = null;

      cf = wb.createFont();

      cf.setFontHeightInPoints(fontsize);
      cf.setFontName(fontface);
      cf.setItalic(pitalic);
      cf.setBoldweight(pbold ? HSSFFont.BOLDWEIGHT_BOLD : (short)190);
      cf.setColor(getColorIndex(foreground,false));

      HSSFCellStyle cs = wb.createCellStyle();

      // A missing or unknown background takes index 0 through the default path; a fill pattern is
      // set only when the background is not null, so a field without background gets no fill.
      cs.setFillForegroundColor(getColorIndex(background, true));

      if(background != null){
        cs.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
      }

      cs.setWrapText(pwordSwrap);

      // Alignment values 1 to 9 cycle left, center, right, so 1, 4 and 7 are left and 5 is center;
      // 0 and values of 10 or more fall to justify.
      switch(palign<10?(palign-1) % 3:3){
        case 0:
          cs.setAlignment(HSSFCellStyle.ALIGN_LEFT);
          break;
        case 1:
          cs.setAlignment(HSSFCellStyle.ALIGN_CENTER);
          break;					
        case 2:
          cs.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
          break;
        default:
          cs.setAlignment(HSSFCellStyle.ALIGN_JUSTIFY);
          break;
      }

      cs.setTopBorderColor(getColorIndex(borderColor,false));
      cs.setBottomBorderColor(getColorIndex(borderColor,false));
      cs.setLeftBorderColor(getColorIndex(borderColor,false));
      cs.setRightBorderColor(getColorIndex(borderColor,false));

      cs.setBorderTop(((Integer)BorderStyle.get(""+(char)('A'+lstyle)+(((Integer)fieldobj.getPropertyByName("TopLine").getObject()).intValue()))).shortValue());
      cs.setBorderBottom(((Integer)BorderStyle.get(""+(char)('A'+lstyle)+(((Integer)fieldobj.getPropertyByName("BottomLine").getObject()).intValue()))).shortValue());
      cs.setBorderLeft(((Integer)BorderStyle.get(""+(char)('A'+lstyle)+(((Integer)fieldobj.getPropertyByName("LeftLine").getObject()).intValue()))).shortValue());
      cs.setBorderRight(((Integer)BorderStyle.get(""+(char)('A'+lstyle)+(((Integer)fieldobj.getPropertyByName("RightLine").getObject()).intValue()))).shortValue());

      cs.setFont(cf);

      styles.put(pstr,cs);
    }

    // Fields that are not text-object fields get their text from handleString, which applies the
    // field's own line breaks or wrapping; text-object fields keep the value writeField passed in.
    if (!fieldobj.isTextobjFieldable()) {
      value = handleString(fieldobj,pwordSwrap);
    }
	
    // Each block keeps its style key, and its font size, which getData uses to size columns.
    onePageData.addElement(new TxtBlock(x, y, width, height, value, fieldobj, pstr, fontsize));

    // Only the first block per extent is kept, because sorting in adjustPage and getData needs
    // just one block per key.
    if(yhls.get(String.valueOf(y) + '*' + height) == null){
      yhls.put(String.valueOf(y) + '*' + height,new TxtBlock(x, y, width, height, value, fieldobj, pstr, fontsize));
    }

    if(tpls.get(String.valueOf(x) + '*' + width) == null){
      tpls.put(String.valueOf(x) + '*' + width,new TxtBlock(x, y, width, height, value, fieldobj, pstr, fontsize));
    }  											
  }

  /**
   * Lays all pages out into sheets. Columns come from the distinct x*width extents across the
   * whole report, swept like rows in adjustPage but with horizontal midpoints; then each page's
   * rows are written below the previous page's rows. A new sheet starts before a page whose rows
   * would push the current sheet past 32700 rows.
   */
  private void getData(){
     int col = 0;

     wb.createCellStyle();

     // Insertion sort of the extents by x, then width.
     TxtBlock[] tb = new TxtBlock[tpls.size()];

     int count = 0;

     Enumeration enumm;
     for(enumm = tpls.elements();enumm.hasMoreElements();){
       TxtBlock b = (TxtBlock)enumm.nextElement();
       int i = 0;
       for(;i<count;i++){
         if((b.x < tb[i].x) || (b.x ==tb[i].x) && (b.width < tb[i].width)){
           System.arraycopy(tb, i, tb, i+1, count-i);
           break;
         }
       }

       tb[i] = b;

       count++;
   }

   // No field was written anywhere, so the workbook is written with no sheet.
   if(tb.length == 0) return;

   // Example: extents (x 0, w 100), (40, 20) and (120, 50) give threshold 50; the second joins
   // column 0 and sets it to 40 + 10 = 50; the third, at 120, opens column 1.
   int x = tb[0].x + (tb[0].width/2);

   tpls.put(String.valueOf(tb[0].x) + '*' + String.valueOf(tb[0].width),new Integer(col));

   int width = tb[0].width;
   for(int i=0;i<count;i++){
     if(tb[i].x < x){
       tpls.put(String.valueOf(tb[i].x) + '*' + String.valueOf(tb[i].width),new Integer(col));

       if(tb[i].width < width){
         x = tb[i].x + (tb[i].width/2);
         width = tb[i].width;
       }
     }else{
       tpls.put(String.valueOf(tb[i].x) + '*' + String.valueOf(tb[i].width),new Integer(++col));
       x = tb[i].x + (tb[i].width/2);
       width = tb[i].width;
     }
   }	

   HSSFRow pr_arw = null;
   int count_sheet = 1;
   int row =0;
   short max_row = 32700;

   // temp is the report row at which the current sheet began, so row - temp is the row index
   // inside the sheet.
   int temp = 0;

   // Largest estimated width per column, filled while cells are written.
   short[] columnWidth = new short[col+1];
   HSSFSheet sheet = wb.createSheet("1");
 
   for(int m = 0;m < data.size();m++){
     Vector lines = (Vector) data.elementAt(m);

     if(!lines.isEmpty()){
       // start a new sheet before the row limit is reached
       if(row - temp + lines.size() > max_row){
         // Sheets after the first are named by their ordinal: 2, 3 and so on.
         count_sheet++;
         temp = row;
         sheet = wb.createSheet(new Integer(count_sheet).toString());
       }

       for(int p=0;p<lines.size();p++){
         Vector cells = (Vector) lines.elementAt(p);

         // An empty row Vector takes no sheet row.
         if(!cells.isEmpty()){
           pr_arw = sheet.createRow((short)(row - temp));

           row++;
           TxtBlock[] tb_cells = new TxtBlock[col+1];
           for(int q=0;q<cells.size();q++){
             TxtBlock cell = (TxtBlock) cells.elementAt(q);

             int xul = cell.x;

             // writeF registered every block's extent in tpls, so this lookup returns its column
             // index.
             Integer col_int =(Integer)tpls.get(String.valueOf(xul) + '*' + String.valueOf(cell.width));
             int column = col_int.intValue();
             tb_cells[column] = cell;

             HSSFCell cl = pr_arw.createCell((short) column);
             // Under the GB, MS950 and Big5 encodings cells are marked for UTF-16 storage; other
             // encodings leave the library default.
             if (commu.getEncoding().startsWith("GB") || commu.getEncoding().equals("MS950") || commu.getEncoding().equals("Big5"))
               cl.setEncoding(HSSFCell.ENCODING_UTF_16);
             cl.setCellValue(cell.text);
             cl.setCellStyle((HSSFCellStyle)styles.get(cell.style));

             // column width follows the first line of the widest cell text
             String str_cell = cell.text;
             String str_cell_temp = str_cell;
             if(str_cell.indexOf("\n")==-1)
              str_cell_temp = str_cell;
             else
              str_cell_temp = str_cell.substring(0,str_cell.indexOf("\n"));

             // The estimate is the character count of the first line times the font size in
             // points; for example 10 characters at 12 points give 120.
             if((short)(str_cell_temp.length()*cell.fontsize)>columnWidth[column])
               columnWidth[column] = (short)(str_cell_temp.length()*cell.fontsize);
           } 
         }
       }
     }      
   }
   
   //  sets the column width
   for(int c=0;c<(short)columnWidth.length;c++){
     // Each estimate is scaled by 1.38 * 20, so 120 becomes 3312.
     sheet.setColumnWidth((short)c,(short)((int)(columnWidth[c]*1.38*20)));
   }
 }

  /**
   * Writes a subreport's sections: pushes the subreport's origin on top of the enclosing offset,
   * which writeSection has pushed before calling here, and sends each exported child whose type
   * has bit 0x200 to writeSection with a zero y offset, last child first.
   */
  void writeSubReport(DSSubReport sr,int yoff){
    offsets.push(new Offset((Offset) offsets.peek(), sr.getX(), getY(sr,yoff)));

    Vector children = sr.getChildren();

    for(int i=children.size()-1;i>=0;i--){
      JRObjectResult obj = (JRObjectResult)children.elementAt(i);
      int ot = obj.getObjectType();

      while(ot == DSTemplatible.REFERENCE){
        obj = ((DSReference)obj).getRefData();
        ot = obj.getObjectType();
      }

      if(bExportedToText(obj) && (ot & 0x200) == 0x200){
        writeSection((DSSection)obj,0);
      }
    }

    offsets.pop();
  }

  /**
   * Direct children of a page use their own y. Nested objects with a zero start position are
   * shifted up by offset, the parent's start y; any other start position places the object at 0
   * within its parent.
   */
  int  getY(JRVisiableResult sect,int offset){
    if(sect.getParent() instanceof DSPage){
      return sect.getY();
    }else{
      return ((sect.getStartYPos() == 0) ? sect.getY() - offset : 0);
    }
  }

  /**
   * Characters that must not open a line: whitespace, dashes, closing brackets, other punctuation
   * such as commas and periods, and paragraph separators; lineBreaker keeps them at the end of the
   * previous line.
   */
  private boolean canNotBeginChar(char c){
    int type =Character.getType(c); 	

    if(Character.isWhitespace(c)	|| type==Character.DASH_PUNCTUATION
				||type==Character.END_PUNCTUATION 		
				||type==Character.OTHER_PUNCTUATION 
				||type == Character.PARAGRAPH_SEPARATOR){
      return true;   		
    }

    return false;
  }

  /**
   * Writes the visible fields of a text object in order, offset by the object's origin and
   * measured against its start y; children without bit 0x100 in their type are ignored, and a
   * missing Invisible property counts as visible.
   */
  void writeTextObject(DSTextObj obj,int yoff){
    offsets.push(new Offset((Offset) offsets.peek(), obj.getX(), getY(obj,yoff)));

    int eyoff = obj.getStartYPos();

    Vector a = obj.getChildren();

    for(int i=0;i<a.size();i++){
      JRObjectResult s = (JRObjectResult)a.elementAt(i);
      int typ = s.getObjectType();
      Propertiable prop = s.getPropertyByName("Invisible");
      boolean invisible = (prop == null)?false:((Boolean)prop.getObject()).booleanValue();

      if(!invisible && (typ & 0x100) == 0x100){
        writeField((DSField)s,eyoff);
      }
    }

    offsets.pop();
  }

  /**
   * Writes every crosstab child as a field with no visibility check, offset by the crosstab's
   * origin and measured against its start y; each child must be a DSField or the cast throws.
   */
  void writeCrosstab(DSCrossTab obj,int yoff){
    offsets.push(new Offset((Offset) offsets.peek(), obj.getX(), getY(obj,yoff)));

    int eyoff = obj.getStartYPos();

    Vector a = obj.getChildren();

    for(int i=0;i<a.size();i++){
      JRObjectResult s = (JRObjectResult)a.elementAt(i);
      writeField((DSField)s,eyoff);
    }

      offsets.pop();
  }

  /**
   * An object contributes text only if it is a visible result, is not marked Invisible, is not a
   * shape, line, box, picture or media field, and, when a subreport or compfloat, reports no
   * error.
   */
  private boolean bExportedToText(JRObjectResult obj){
    boolean bExportedToText = (obj instanceof JRVisiableResult);
    if(bExportedToText){
      Propertiable propertyByName = obj.getPropertyByName("Invisible");
      if(propertyByName != null){
        bExportedToText = !((Boolean)propertyByName.getObject()).booleanValue();
      }
      if(bExportedToText){
        switch(obj.getObjectType()){
          case DSTemplatible.ARCSHAPE:
          case DSTemplatible.OVALSHAPE:
          case DSTemplatible.ROUNDBOXSHAPE:
          case DSTemplatible.LINE:
          case DSTemplatible.BOX:
          case DSTemplatible.PICTURE:
          case DSTemplatible.MEDIAFIELD:
            bExportedToText = false;
            break;
          case DSTemplatible.SUB_REPORT:
          case DSTemplatible.COMPFLOAT:
            bExportedToText = !((DSSubReport)obj).isError();
            break;
        }
      }
    }									
    return bExportedToText;
  }
}
