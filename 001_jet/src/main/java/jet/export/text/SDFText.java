/*
 * Exports a finished report as delimited text laid out like a grid. export waits for the engine to
 * finish. For each page, writePage walks sections, subreports, crosstabs, text objects and fields
 * under a stack of offsets, and writeString records each visible text as a block at its absolute
 * position. adjustPage groups a page's blocks into rows by y and height, while tpls gathers x and
 * width across all pages. getData then maps those into columns and writes one line per row using
 * the chosen gap, quoting and repeat options. export resets every working field at its start, so
 * calls on one instance must not overlap.
 */
package jet.export.text;

import guitools.toolkit.JDebug;
import guitools.toolkit.Offset;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.JResource;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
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
import jet.report.JetRptReportFooterPanel;
import jet.udo.TextGeneratable;
import jet.util.Propertiable;

public class SDFText 
{
	/**
	 * Appended by export when the file name contains no dot.
	 */
	public static final String EXP=".txt";
	
	/**
	 * When true, getData skips rows in which every cell is blank after trimming.
	 */
	boolean compress;
	/**
	 * When false, bExportedToText rejects report, page and group header and footer panels.
	 */
	boolean bHeadFoot;
	/**
	 * When true, an empty cell is filled with the last non-blank value written in the same column.
	 */
	boolean bRepeat;
	
	/**
	 * Stack of Offset objects: each container pushes one built from the enclosing offset before
	 * writing its children and pops it afterwards, so peek gives the offset for the current child.
	 */
	Stack offsets;
	
	/**
	 * data holds one Vector per page, and after adjustPage each of those holds one Vector of
	 * TxtBlocks per row; onePageData collects the blocks of the page being written.
	 */
	private Vector data,onePageData;
	PrintWriter textwriter;
	/**
	 * tpls maps "x*width" keys for the whole document, first to a TxtBlock and then, in getData,
	 * to a column index; yhls does the same per page for "y*height" keys and row indices in
	 * adjustPage.
	 */
	Hashtable tpls,yhls;

	/**
	 * Holds the y of the last report footer panel seen inside a subreport; it is added to the y of
	 * a report footer panel that sits directly on a page.
	 */
	private int subEndY;

	
	void writePage(DSPage page) 
	{
		// Only top-level objects that pass bExportedToText and have bit 0x200 set in their type
		// are written, each as a section with prevY 0.
		for (int i = 0; i < page.size(); i++) 
		{
			JRObjectResult element = page.getObject(i);
			int sec = element.getObjectType();
			// follow referenced objects to their data
			while (sec == DSTemplatible.REFERENCE) 
			{
				element = ((DSReference) element).getRefData();
				sec = element.getObjectType();
			}
			
			if (bExportedToText(element) && //invisible property
					(sec & 0x200) == 0x200)
			{
				writeSection((DSSection)element,0);
			}
		}
	}

	
	/**
	 * Only JRVisiableResult objects can pass. When an Invisible property exists, the object must
	 * also be visible and have ExportToCSV true; without Invisible, ExportToCSV is not checked.
	 * Shapes, lines, boxes, pictures and media fields are then dropped, subreports pass only when
	 * not in error, and header and footer panels follow bHeadFoot.
	 */
	private boolean bExportedToText(JRObjectResult element)
	{
		boolean flag = (element instanceof JRVisiableResult);
		if(flag)
		{
			Propertiable p = element.getPropertyByName("Invisible");
			Propertiable p1 = element.getPropertyByName("ExportToCSV");
			if(p!=null)
			{
				boolean bInvi = ((Boolean)p.getObject()).booleanValue();
				// ExportToCSV is a property of every template, like Invisible.
				flag = !bInvi && ((Boolean)p1.getObject()).booleanValue();
			}
			if(flag)
			{
				switch(element.getObjectType())
				{
				case DSTemplatible.ARCSHAPE:
				case DSTemplatible.OVALSHAPE:
				case DSTemplatible.ROUNDBOXSHAPE:
				case DSTemplatible.LINE:
				case DSTemplatible.BOX:
				case DSTemplatible.PICTURE:
				case DSTemplatible.MEDIAFIELD:
					flag = false;
					break;
									
				case DSTemplatible.SUB_REPORT:
				case DSTemplatible.COMPFLOAT:
					DSSubReport sub = (DSSubReport)element;
					flag = !sub.isError();
					
					break;
				case DSTemplatible.REPORT_HEADER_PANEL:
				case DSTemplatible.REPORT_FOOTER_PANEL:
				case DSTemplatible.PAGE_HEADER_PANEL:
				case DSTemplatible.GROUP_HEADER_PANEL:
				case DSTemplatible.GROUP_FOOTER_PANEL:
				case DSTemplatible.PAGE_FOOTER_PANEL:
					flag = bHeadFoot;
					break;
				}
			}
		}
		return  flag;
	}
	
	private boolean isBreakChar(char c)
	{
		int ctype = Character.getType(c);

		if( Character.isWhitespace(c)||
				ctype ==Character.PARAGRAPH_SEPARATOR||
				(c>0x4e00&&c<0x9fff))
		{
			return true;
		}
		
		return false;
	}

	private boolean canNotBeginChar(char c)
	{
		int ctype = Character.getType(c);

		if( Character.isWhitespace(c)||
				ctype ==Character.DASH_PUNCTUATION||
				ctype ==Character.END_PUNCTUATION||
				ctype ==Character.OTHER_PUNCTUATION||
				ctype ==Character.PARAGRAPH_SEPARATOR)
		{
			return true;
		}
		
		return false;
	}
		
	
	void writeSection(DSSection section,int prevY) 
	{
		
		// A section on a page uses its own y; a nested section gets a y relative to prevY through
		// getY.
		int y = getY(section,prevY);
		if(section.getParent() instanceof DSSubReport && 
				section.getTemplate() instanceof JetRptReportFooterPanel)
		{
			subEndY = y;
		}
		
		if(section.getParent() instanceof DSPage && 
				section.getTemplate() instanceof JetRptReportFooterPanel)
		{
			y+=subEndY;
		}
		
		// The first offset pushed is the section's own position; deeper ones are built from the
		// enclosing offset.
		offsets.push( offsets.isEmpty() ?
				new Offset(section.getX(), y): 
				new Offset((Offset) offsets.peek(), section.getX(),y));

		// Passed to the children as prevY for getY.
		int startY = section.getStartYPos();
		Vector v = section.getChildren();

		// Children are visited from last to first. So when two blocks land in the same row and
		// column, the one earlier in the list is added later, and its text is the one getData
		// keeps.
		for (int j = v.size() - 1; j >= 0; j--) 
		{
			JRObjectResult element = (JRObjectResult) v.elementAt(j);
			int sec = element.getObjectType();
			while (sec == DSTemplatible.REFERENCE) 
			{
				element = ((DSReference) element).getRefData();
				sec = element.getObjectType();
			}
			
			if (bExportedToText(element) ){ //invisible property
				// Bit 0x20 marks containers and bit 0x100 marks fields; beyond those, only UDO
				// objects are written.
				if ((sec & 0x20) == 0x20) 
				{
					switch(sec)
					{
					case DSTemplatible.SUB_REPORT:
					case DSTemplatible.COMPFLOAT:
						element.getTemplate();
						writeSubReport((DSSubReport)element,startY);
						break;
					case DSTemplatible.CROSS_TAB:
						writeCrosstab((DSCrossTab)element,startY);
						break;
					case DSTemplatible.TEXTOBJECT:
						writeTextObject((DSTextObj)element,startY);
						break;
					}
				}
				
				else if ((sec & 0x100) == 0x100) 
				{
					writeField((DSField)element,startY);
				}
				
				else if(sec == DSTemplatible.UDO)
				{
					writeUDO((JRVisiableResult)element,startY);
				}
			}
		}
		
		// Pops the offset pushed above, so the parent's offset is current again.
		offsets.pop();
	}
	

	void writeUDO(JRVisiableResult element,int prevY) 
	{
		// Only objects that implement TextGeneratable and return non-null text produce a block.
		if(!(element instanceof TextGeneratable))
			return;
		
		String text=((TextGeneratable)element).toText();
		if(text==null)
			return;
		
		// Coordinates are made absolute by adding the current offset's dx and dy.
		Offset offset = (Offset) offsets.peek();
		int x = element.getX() + offset.dx;
		int y = getY(element,prevY) + offset.dy;
		writeString( x, y, element.getWidth(),element.getHeight(),
					text);
	}
	
	
	// groups the blocks of the current page into rows by their y position and height
	void adjustPage(Vector prev)
	{
		// Insertion-sorts the distinct y*height blocks from yhls by y, then by height, both
		// ascending.
		int ybs = yhls.size();
		TxtBlock[] ycblks=new TxtBlock[ybs];
		Enumeration enum1 = yhls.elements();
		for(int i=0,j,p=0;i<ybs;i++,p=0)
		{
			TxtBlock cb = (TxtBlock)enum1.nextElement();
			
			while(p<i&&(cb.y>=ycblks[p].y))
			{
				if(cb.y!=ycblks[p].y||cb.height>=ycblks[p].height)
			{
				p++;
			}
				else
					break;
			}
		
			for(j=i;j>p;j--)
			{
				ycblks[j]=ycblks[j-1];
			}
			ycblks[p]=cb;
		}
		
		// A page with no blocks adds no row vectors.
		if(ycblks.length==0)
			return;
		
		// Rows are built around a midline. A block whose y lies above the current row's midline
		// joins that row, and a shorter block moves the midline to its own; otherwise a new row
		// starts. Example: blocks (y 0, h 20), (5, 10) and (30, 20) give a midline of 10, then
		// 5+5=10 at height 10, and 30 ≥ 10 opens row 1, so there are two rows.
		int sy = ycblks[0].y+ycblks[0].height/2;
		int sh=ycblks[0].height;
		yhls.put(String.valueOf(ycblks[0].y)+'*'+
				String.valueOf(ycblks[0].height),new
				Integer(0));
		int j=0;
		for(int i=0;i<ybs;i++)
		{
			if(ycblks[i].y<sy)
			{
				yhls.put(String.valueOf(ycblks[i].y)+'*'+
							String.valueOf(ycblks[i].height),new
							Integer(j));
				if(ycblks[i].height<sh)
				{
					sy=ycblks[i].y+ycblks[i].height/2;
					sh=ycblks[i].height;
				}
			}
			else
			{
				yhls.put(String.valueOf(ycblks[i].y)+'*'+
							String.valueOf(ycblks[i].height),new
							Integer(++j));
				sy=ycblks[i].y+ycblks[i].height/2;
				sh=ycblks[i].height;
				
			}
		}
		
		// Creates j+1 row vectors in the page vector, then files each block of the page under the
		// row index stored for its y*height key.
		for(int i=0;i<=j;i++)
		{
			Vector v = new Vector();
			prev.addElement(v);
		}
		
		for(int i=0;i<onePageData.size();i++)
		{
			TxtBlock cb = (TxtBlock)onePageData.elementAt(i);
			((Vector)prev.elementAt(((Integer)yhls.get(String.valueOf(cb.y)+'*'+
					String.valueOf(cb.height))).intValue())).addElement(cb);
		}
		
		// Clearing both lets the next page build its own rows; tpls is kept so that columns span
		// the whole document.
		yhls.clear();
		onePageData.removeAllElements();
	}

		
	void writeTextObject(DSTextObj section,int prevY) 
	{
		offsets.push( new Offset( (Offset) offsets.peek(),
				section.getX(), getY(section, prevY)));
		int startY = section.getStartYPos();
		Vector v = section.getChildren();
	
		for (int j = 0; j < v.size(); j++) 
		{
			JRObjectResult element = (JRObjectResult) v.elementAt(j);
			int sec = element.getObjectType();

			// Children are not resolved through references; invisible ones are skipped, and only
			// those with bit 0x100 are written as fields.
			Propertiable p = element.getPropertyByName("Invisible");
			boolean bInvi=p==null?false:((Boolean)p.getObject()).booleanValue();
			if (bInvi)
				continue;
			
			if ((sec & 0x100) == 0x100)
				writeField((DSField)element,startY);
		}
		offsets.pop();
	}
	
	void writeCrosstab(DSCrossTab section,int prevY) 
	{
		offsets.push( new Offset( (Offset) offsets.peek(),
				section.getX(), getY(section, prevY)));
		int startY = section.getStartYPos();
		Vector v = section.getChildren();
	
		// Every child is cast to DSField, so a crosstab must hold only fields.
		for (int j = 0; j < v.size(); j++) 
		{
			JRObjectResult element = (JRObjectResult) v.elementAt(j);
			writeField((DSField)element,startY);
		}
		offsets.pop();
	}
	
	
	void writeSubReport(DSSubReport sub,int prevY) 
	{
		offsets.push( new Offset( (Offset) offsets.peek(),
				sub.getX(), getY(sub, prevY)));
		sub.getStartYPos();
		Vector v = sub.getChildren();

		// Uses the same reverse order as writeSection; each qualifying child section is written
		// with prevY 0 under the subreport's offset.
		for (int j = v.size() - 1; j >= 0; j--) 
		{
			JRObjectResult element = (JRObjectResult) v.elementAt(j);
			int sec = element.getObjectType();
			while (sec == DSTemplatible.REFERENCE) 
			{
				element = ((DSReference) element).getRefData();
				sec = element.getObjectType();
			}
			
			if (bExportedToText(element) && //invisible property
					(sec & 0x200) == 0x200) 
			{
				writeSection((DSSection)element,0);
			}
		}
		offsets.pop();
	}
	
	void writeField(DSField field,int subY) 
	{
		// The position is the field's x plus the offset's dx, and getY relative to subY plus dy;
		// the text written is field.toString().
		Offset offset = (Offset) offsets.peek();
		int x = field.getX() + offset.dx;
		int y = getY(field,subY) + offset.dy;
		int width = field.getWidth();
		int height = field.getHeight();
		(field.getTemplate()).getProperties();
		writeString( x, y, width, height,field.toString());
	}

	int getY(JRVisiableResult element,int prevY) 
	{
		// Objects placed directly on a page keep their own y.
		if(element.getParent() instanceof DSPage)
		{
			return element.getY();
		}
		
		// Otherwise y is measured from prevY when the object's start position is 0, and is 0 when
		// it is not; for example, y 120 with prevY 100 gives 20.
		return element.getStartYPos()==0?element.getY()-prevY:0;
	}
	
	void writeString(int x, int y, int w, int h, String str)
	{

		// Every block is kept for the page, but only the first block for each y*height key and
		// each x*width key is recorded, since later steps use only the key's position and size.
		onePageData.addElement(new TxtBlock(x,y,w,h,str));
		
		if(yhls.get(String.valueOf(y)+'*'+String.valueOf(h))==null)
		{
			yhls.put(String.valueOf(y)+'*'+String.valueOf(h),new TxtBlock(x,y,w,h,str));
		}
				
		if(tpls.get(String.valueOf(x)+'*'+String.valueOf(w))==null)
		{
			tpls.put(String.valueOf(x)+'*'+String.valueOf(w),new TxtBlock(x,y,w,h,str));		
		}
	}
	
	// groups all blocks into columns by their x position and width, then writes the rows
	private String getData(char gap, boolean quote)
	{
		StringBuffer buf = new StringBuffer();
		boolean nullLine = true;
		int minIndex = 0;
		// Sorts the distinct x*width blocks by x, then by width, the same way adjustPage sorts
		// rows.
		TxtBlock[] cblks=new TxtBlock[tpls.size()];
		Enumeration enum1 = tpls.elements();
		for(int i=0,j,p=0;i<cblks.length;i++,p=0)
		{
			TxtBlock cb = (TxtBlock)enum1.nextElement();
			
			while(p<i&&(cb.x>=cblks[p].x))
			{
				if(cb.x!=cblks[p].x||cb.width>=cblks[p].width)
				{
					p++;
				}
				else
					break;
			}
		
			for(j=i;j>p;j--)
			{
				cblks[j]=cblks[j-1];
			}
			cblks[p]=cb;
		}		
		
		// With no blocks at all, the output is empty.
		if(cblks.length == 0)
			return "";
		
		// Columns use the same midline rule that adjustPage uses for rows, applied to x and width;
		// j ends as the last column index.
		int sx = cblks[0].x+cblks[0].width/2;
		int sw=cblks[0].width;
		tpls.put(String.valueOf(cblks[0].x)+'*'+
				String.valueOf(cblks[0].width),new
				Integer(minIndex));
		int j=minIndex;
		for(int i=0;i<cblks.length;i++)
		{
			if(cblks[i].x<sx)
			{
				tpls.put(String.valueOf(cblks[i].x)+'*'+
							String.valueOf(cblks[i].width),new
							Integer(j));
				if(cblks[i].width<sw)
				{
					sx=cblks[i].x+cblks[i].width/2;
					sw=cblks[i].width;
				}
			}
			else
			{
				tpls.put(String.valueOf(cblks[i].x)+'*'+
							String.valueOf(cblks[i].width),new
							Integer(++j));
				sx=cblks[i].x+cblks[i].width/2;
				sw=cblks[i].width;
				
			}
		}
		
		
		// line holds the current row's cells, and pl holds the last non-blank value of each column
		// for bRepeat.
		String[] line=new String[j+1];
		String[] pl=new String[j+1];
				
		for(int i=0;i<data.size();i++)
		{
			Vector v = (Vector)data.elementAt(i);
			if(v.isEmpty())
				continue;
			
			for(int k=0;k<v.size();k++)
			{
				Vector vv =(Vector)v.elementAt(k);
				if(vv.isEmpty())
					continue;
				
				for(int p=0;p<vv.size();p++)
				{
					TxtBlock cb = (TxtBlock)vv.elementAt(p);
					int x=cb.x;
					if(nullLine&&cb.text.trim().length()!=0)
					{
						nullLine=false;
					}
					
					// A later block in the same row and column overwrites an earlier one.
					line[((Integer)tpls.get(String.valueOf(x)+'*'+
					String.valueOf(cb.width))).intValue()]=cb.text.trim();
				}
				
				// With compress, a row with no non-blank text writes nothing.
				if(compress&&nullLine)
				{
					nullLine=true;
					continue;
				}
				
				// Every column gets a cell even when it is empty, so each line has j+1 cells and j
				// gaps; quotes surround empty cells too.
				for(int m=0;m<j+1;m++)
				{
					if(quote)
						buf.append('"');
					if(line[m]!=null&&line[m].trim().length()!=0)
					{
						buf.append(line[m].trim());
						pl[m] = line[m];
					}
					else if(bRepeat)
					{
						if(pl[m] != null && pl[m].trim().length() != 0)
							buf.append(pl[m].trim());
					}
					
					if(quote)
						buf.append('"');
					buf.append(gap);
					line[m]=null;
				}
				
				// Removes the trailing gap and ends the line with CRLF.
				buf.deleteCharAt(buf.length()-1);
				buf.append("\r\n");
				nullLine=true;	
			}
		}
		
		return buf.toString();	
	}
	
	/**
	 * @param ch the gap character between fields
	 * @param bHeadFoot true exports header and footer sections
	 * @throws IOException
	 */
	public void export(Communicator data,String filename,char ch, boolean bHeadFoot)
			throws IOException 
	{
		// Uses no repeat, no compression and quoted fields.
		export(data, filename, ch, false, false, true, bHeadFoot);		
	}
	
	
	/**
	 * @param ch the gap character between fields
	 * @param bRepeat true fills an empty cell with the last value of its column
	 * @param compress true discards whole-space lines, false includes them
	 * @param flag true encloses every field in double quotes
	 * @param bHeadFoot true exports header and footer sections
	 * @throws IOException
	 */
	public void export(Communicator data,String filename,char ch, boolean bRepeat,boolean compress, boolean flag, boolean bHeadFoot)
			throws IOException 
	{		
		// A name with no dot anywhere in the path gets .txt appended.
		if(filename.indexOf('.')==-1)
			filename += SDFText.EXP;
		
		this.compress = compress;
		this.bHeadFoot = bHeadFoot;
		this.bRepeat = bRepeat;
		
		// Blocks until the engine has finished, waiting up to 500 ms at a time on the
		// communicator's monitor; an interrupt is logged and the wait continues.
		synchronized (data) 
		{
			while (!data.isEngineFinished()) 
			{
				try 
				{
					data.wait(500);
				} 
				catch (InterruptedException e) 
				{
					JDebug.WARNING(e);
				}
			}
		}
		
		// All working state is replaced here, so an instance can be reused for a later export.
		this.data = new Vector();
		this.onePageData = new Vector();
		this.offsets = new Stack();
		this.tpls = new Hashtable();
		this.yhls = new Hashtable();
		
		// encoding
		String charEncoding = data.getEncoding();		
		
		// With bRepeat, a header version below 8 other than 0 throws a RuntimeException carrying a
		// resource message.
		int pjfVersion=data.getHeaderInfo(0).getPJFVersion();
		if(bRepeat 
			&& pjfVersion<8
			&& pjfVersion!=0)
			throw new RuntimeException(JResource.getMessage("ENG_EXPORTSDF"));
			
		CommEnumeration pages = new CommEnumeration(data);
		// Each page gets a new vector, which adjustPage fills with that page's rows.
		while (pages.hasMoreElements()) 
		{
			Vector page = new Vector();
			this.data.addElement(page);
			DSPage p = (DSPage) pages.nextElement();		
			writePage(p);
			adjustPage(((Vector)this.data.lastElement()));
		}
		
		try 
		{
			 FileOutputStream output = new FileOutputStream(new File(filename));
		// The writer uses the communicator's encoding name.
		textwriter = new PrintWriter(new OutputStreamWriter(output,charEncoding));
		// For UTF8, these three bytes go straight to the stream before any text is printed through
		// the writer.
		if(charEncoding != null && charEncoding.equalsIgnoreCase("UTF8"))
		{
			byte[] UTF8BOM = {(byte)0xEF, (byte)0xBB, (byte)0xBF};
			output.write(UTF8BOM);
		}
			// getData builds the whole output in memory, and it is printed at once.
			textwriter.print(getData(ch,flag));
			textwriter.close();
		}
		catch (IOException e) 
		{
			// On an I/O error, the writer is closed if it was created, and the exception is
			// rethrown.
			if(textwriter != null)
				textwriter.close();
			throw e;
		}

	}
	
	public void export(Communicator data, String filename, char ch) 
		throws IOException 
	{
		// Includes header and footer sections.
		this.export(data, filename, ch, true);
	}
}
