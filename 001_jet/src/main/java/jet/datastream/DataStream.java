/*
 * Keeps a report's output pages in a small in-memory cache backed by a temporary file, and serves
 * them by page number. getPage looks in the cache first. Next it reads a page's bytes from the
 * temp file, using the offset and length recorded in pageEntries and pageLengthes. Failing both,
 * it either gets the page from a PJFCommunicator or waits until finish or another notifyAll wakes
 * it. cachePage evicts the least recently used page, appending it to the temp file the first time
 * it leaves memory. sort reorders detail records across pages by a column and rewrites stored
 * pages, and saveTo writes every page in turn to another output.
 */
package jet.datastream;

import guitools.toolkit.JDebug;

import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.ie.PJFCommunicator;
import jet.ie.io.FileBlockInputStream;
import jet.ie.io.FileBlockOutputStream;
import jet.ie.io.PJFDataInput;
import jet.ie.io.PJFDataOutput;
import jet.util.IntKeyHashtable;
import jet.util.QuickSorter;
import jet.util.RAFile;
import jet.util.TempFile;
import jet.util.intChain;

public class DataStream extends DSSubStream{
	/**
	 * Maximum number of pages held in cachedPages before cachePage evicts one; the no-argument
	 * constructor leaves cachedPages and LRU null.
	 */
	protected int cacheSize=4;
	protected IntKeyHashtable cachedPages;
	/**
	 * Page numbers in order of use, most recent at index 0, so removeLastElement yields the least
	 * recently used page.
	 */
	private intChain LRU;
	/**
	 * Set by finish; tells getPage callers to stop waiting and return null for a page that has
	 * neither a cache slot nor a stored copy.
	 */
	private boolean finished;
	
	/**
	 * Page number to Long byte offset of that page's latest copy in the temp file; a page without
	 * an entry has never been written there.
	 */
	protected IntKeyHashtable pageEntries=new IntKeyHashtable();
	/**
	 * Page number to Integer byte count of the copy at the matching offset, used to size the read
	 * buffer.
	 */
	protected IntKeyHashtable pageLengthes=new IntKeyHashtable();
	private TempFile tempFile;
	private File file;
	/**
	 * Opened by createTempFile on the first eviction that needs a write; null until then.
	 */
	protected RAFile bufFile;
	protected FileBlockOutputStream out;
	// collects record sections backwards from startIndex; returns true when another static section stops the search
	private boolean searchPrePages(int startIndex,DSPage page,Vector recordPages){
		boolean hasNoneFlagSubpage=false;
		Vector sections=page.getChildren();
		if(startIndex==-1)
			startIndex=sections.size()-1;
		// A startIndex of -1 means the last child. Only children whose type has bit 0x200 count,
		// except page and report headers and footers. Detail panels are inserted at index 0 so
		// recordPages stays in document order although the walk runs backwards, and reaching the
		// first child returns false.
		for(int i=startIndex;i>=0;i--){
			JRObjectResult section = (JRObjectResult) sections.elementAt(i);
			int ot=section.getObjectType();
			if((ot&0x200)==512&&ot!=DSTemplatible.PAGE_HEADER_PANEL&&ot!=DSTemplatible.PAGE_FOOTER_PANEL&&ot!=DSTemplatible.REPORT_HEADER_PANEL&&ot!=DSTemplatible.REPORT_FOOTER_PANEL){
				if(ot!=DSTemplatible.DETAIL_PANEL)
					return true;
				else
					recordPages.insertElementAt(section, 0);
			}
		}
		return hasNoneFlagSubpage;
	}
    /**
     * Both areas come from the header info at index 0.
     */
    public Rectangle getPageArea(){
        return communicator.getHeaderInfo(0).getPaperArea();
    }
    public Rectangle getPrintableArea(){
        return communicator.getHeaderInfo(0).getPrintableArea();
    }
	public DataStream() {
		
	}

	public DataStream(Communicator communicator) {
		this(communicator,4);
	}

	public DataStream(Communicator communicator, int cacheSize) {
		super(communicator, 0);
		this.cacheSize = cacheSize;
		this.cachedPages = new IntKeyHashtable(cacheSize);
		this.LRU=new intChain(cacheSize);
	}
	public int ie(){
		return communicator.getHeaderInfo(0).getie();
	}
	/**
	 * Sorts the contiguous run of detail sections around section by the column of dbValue, in the
	 * direction given by order, by changing which record each section shows rather than moving the
	 * sections themselves.
	 */
	public void sort(DSSection section, DbValue dbValue, boolean order) {
		Vector recordSectionVector = new Vector(20);
		DSPage page = (DSPage) section.getParent();
		
		int startIndex=page.getChildren().indexOf(section);
		try {
			// The backward walk starts at section itself and moves on to earlier pages only if no
			// other static section was met on this page; it stops at the first page holding one.
			if(!searchPrePages(startIndex,page,recordSectionVector)){
				int currentPageNum=page.getPageNum();
				if(currentPageNum!=1){
					DSPage prePage=null;
					for(int i=currentPageNum-1;i>0;i--){
						prePage=getPage(i);
						if(searchPrePages(-1, prePage, recordSectionVector)){
							break;
						}
					}
					
				}
			}
			// Forward from the next sibling, then through later pages up to the communicator's
			// page count, stopping at the first non-detail static section.
			if (!searchNextPages( startIndex+1, page, recordSectionVector)) {
				int currentPageNum=page.getPageNum();
				if(currentPageNum<communicator.getPageNum()){
					DSPage nextPage=null;
					for(int i=currentPageNum+1,allPages=communicator.getPageNum();i<=allPages;i++){
						nextPage=getPage(i);
						if(searchNextPages(0, nextPage, recordSectionVector)){
							break;
						}
					}
					
				}
			}
			
			Record sortRecord=null;
			DbColDesc cd=dbValue.getColDesc();
			QuickSortIntVector qsIntVector=null;
			// Each section contributes its record index; the comparison record is created once
			// from the first section's record model.
			for (int i = 0; i < recordSectionVector.size(); i++) {
				DSSection sec=(DSSection)recordSectionVector.elementAt(i);
				if(qsIntVector==null){
					sortRecord =sec.getRecord().getRecordModel().createRecord();
					qsIntVector=new QuickSortIntVector(20, sortRecord,cd);
				}
				qsIntVector.addElement(sec.getRecordIndex());
			}
			// After sorting, qsIntVector holds the same record indices in column order. Example:
			// sections showing records 5, 3, 7 sorted ascending give 3, 5, 7.
			QuickSorter sorter=new QuickSorter(qsIntVector, order);
			sorter.sort();
			int total=recordSectionVector.size();
			// Record index to that section's DSDBField children, captured before any section is
			// changed, because the moves below take fields out of their old sections.
			Hashtable cache=new Hashtable(total);
			for (int j = 0; j < total; j++) {
				DSSection sec=(DSSection)recordSectionVector.elementAt(j);
				int idx=sec.getRecordIndex();
				Vector subObjs=new Vector(5);
				Vector vctSubs=sec.getChildren();
				for (int k = 0; k < vctSubs.size(); k++) {
					Object obj=vctSubs.elementAt(k);
					if(obj instanceof DSDBField){
						subObjs.addElement(obj);
					}
				}
				cache.put(new Integer(idx), subObjs);
			}
			int currentPage=-1;
			DSSection sec;
			// The i-th section in document order takes the i-th sorted index and the fields that
			// belonged to that record, each removed from its old container first. In the example
			// the first section gets record 3 and the fields of the section that showed record 3.
			for (int i = 0; i < total; i++) {
				int idx=qsIntVector.elementAt(i);
				sec=(DSSection)recordSectionVector.elementAt(i);
				sec.setRecordIndex(idx);
				Vector subObjs=(Vector)cache.get(new Integer(idx));
				for (int k = 0; k < subObjs.size(); k++) {
					JRObjectResult result=(JRVisiableResult)subObjs.elementAt(k);
					DSContainer container=(DSContainer)result.getParent();
					if(container!=null)
						container.remove(result);
				    sec.add(result);
				}
			}
			for (int i = 0; i < total; i++) {
				sec=(DSSection)recordSectionVector.elementAt(i);
				DSPage tmpPage=(DSPage) sec.getParent();
				// Sections are in document order, so each page's sections arrive together and the
				// page is written once.
				if(currentPage!=tmpPage.getPageNum()){
					currentPage=tmpPage.getPageNum();
					// A page is stored again at the end of the temp file only when it already
					// has a temp-file entry.
					Long pos=(Long) this.pageEntries.get(currentPage);
					// cachePage writes a page on eviction only if it has no entry, so a stored
					// page would otherwise keep its old content; it is appended anew and its entry
					// and length now point at the new copy.
					if (pos != null) {
						long endPos=bufFile.length();
						bufFile.seek(endPos);
						out.reset(bufFile.length());
						ByteArrayOutputStream newBuffer=new RandomByteArrayOutputStream(tmpPage.length());
						PJFDataOutput newOut=new PJFDataOutput(newBuffer);
						tmpPage.write(newOut);
						out.write(newBuffer.toByteArray());
						newBuffer.close();
						this.pageEntries.put(currentPage, new Long(endPos));
						this.pageLengthes.put(currentPage, new Integer((int)(bufFile.length()-endPos)));
					}
				}
			}
			
		} catch (IOException e) {
			JDebug.WARNING(e);
		}
	
	}
	/**
	 * Puts page at the front of the LRU chain; the caller must ensure the page is not cached
	 * already, as getPage does.
	 */
	protected void cachePage(DSPage page) throws IOException {
		if(this.cachedPages.size()>=this.cacheSize){
			// evict the least recently used page, writing it to the temp file if not stored yet
			int pageNum=LRU.removeLastElement();
			DSPage tmpPage=(DSPage)this.cachedPages.remove(pageNum);
			
			// A page that already has an entry is dropped without writing, so its stored copy must
			// be current; sort keeps it so.
			if(this.getPageEntry(pageNum)==null){
				if(bufFile==null)
					createTempFile();
				// The page is serialized into a buffer and appended at the end of the file; the
				// old end offset and the number of bytes the file grew by become its entry and
				// length.
				long endPos=bufFile.length();
				bufFile.seek(endPos);
				out.reset(bufFile.length());
				ByteArrayOutputStream newBuffer=new RandomByteArrayOutputStream(tmpPage.length());
				PJFDataOutput newOut=new PJFDataOutput(newBuffer);
				tmpPage.write(newOut);
				out.write(newBuffer.toByteArray());
				newBuffer.close();
				this.pageEntries.put(pageNum, new Long(endPos));
				this.pageLengthes.put(pageNum, new Integer((int)(bufFile.length()-endPos)));
			}
		}
		int currentPageSeq = page.getPageNum();
		this.cachedPages.put(currentPageSeq,page);
		this.LRU.insertElementAt(currentPageSeq,0);
	}

	/**
	 * Writes pages 1 to the communicator's page count in order, each from the cache or read back
	 * from the temp file without caching it. Returns the start offset in out of each page, with
	 * entries[k] for page k+1. Example: if out is at 100 and page 1 is 40 bytes, entries[0] is 100
	 * and entries[1] is 140.
	 */
	public long[] saveTo(PJFDataOutput out) throws IOException{
		int pageNum=communicator.getPageNum();
		long[] entries =new long[pageNum];
		if(entries.length>0)
			entries[0]=out.getPosition();
		for(int i=1;i<=pageNum;i++){
			DSPage page=(DSPage)this.cachedPages.get(i);
			if(page ==null){
				Long pos=(Long)this.pageEntries.get(i);
				if(pos!=null){
					page=new DSPage(this,i);
					page.setLocale(communicator.getLocale());
					page.setTimeZone(communicator.getTimeZone());
					bufFile.seek(pos);
					int len=((Integer)this.pageLengthes.get(i)).intValue();
					FileBlockInputStream blocks=new FileBlockInputStream(bufFile);
					blocks.reset(len);
					byte[] bytes = new byte[len];
					blocks.read(bytes);
					ByteArrayInputStream inStream=new RandomByteArrayInputStream(bytes);
					PJFDataInput dataIn=new PJFDataInput(inStream);
					page.read(dataIn);
					inStream.close();
					// The last page has no following slot in entries.
					if(i!=pageNum)
						entries[i]=entries[i-1]+((Integer)this.pageLengthes.get(i)).intValue();
				}
			}else{
				if(i!=pageNum)
					entries[i]=entries[i-1]+page.length();
			}
			ByteArrayOutputStream newBuffer=new RandomByteArrayOutputStream(page.length());
			PJFDataOutput newOut=new PJFDataOutput(newBuffer);
			page.write(newOut);
			out.write(newBuffer.toByteArray());
			
			newBuffer.close();
		}
		return entries;
	}
	/**
	 * Synchronized, so the wait below releases the monitor until finish or another getPage call
	 * notifies; the final notifyAll wakes other waiting readers once a page is found.
	 */
	public synchronized DSPage getPage(int pageSeq) throws IOException {
		DSPage page=null;
		while(true) {
			page = (DSPage) this.cachedPages.get(pageSeq);
			if(page!=null)
				break;
			if(page ==null){
				Long pos=(Long)this.pageEntries.get(pageSeq);
				//Random Access
				if(pos!=null){
					page=new DSPage(this,pageSeq);
					page.setLocale(communicator.getLocale());
					page.setTimeZone(communicator.getTimeZone());
					// Reads exactly the recorded length from the recorded offset and parses it
					// into a page already given the communicator's locale and time zone; the page
					// then enters the cache, possibly evicting another.
					bufFile.seek(pos);
					int len=((Integer)this.pageLengthes.get(pageSeq)).intValue();
					FileBlockInputStream blocks=new FileBlockInputStream(bufFile);
					blocks.reset(len);
					byte[] bytes = new byte[len];
					blocks.read(bytes);
					ByteArrayInputStream inStream=new RandomByteArrayInputStream(bytes);
					PJFDataInput	dataIn=new PJFDataInput(inStream);
					page.read(dataIn);
					inStream.close();
				}
				//Stream Access
				else if(this.communicator instanceof PJFCommunicator) {
					// Pages from a PJFCommunicator are returned directly, neither cached nor
					// followed by notifyAll.
					return this.communicator.getPage(pageSeq);	
				}
				if(page!=null) 
					cachePage(page);
				// returns null once the stream is finished and the page does not exist
				else if(this.finished){
					break;
				}
				else {
					// When woken, the loop repeats the whole lookup, since the page may have been
					// cached or stored in the meantime.
					synchronized(this){
						try {
							this.wait();
						} catch (InterruptedException e) {
							
						}
					}
				}
				
			}
		}
		
		this.notifyAll();
		return page;
		
	}
	public boolean isFinished(){
		return this.finished;
	}
	/**
	 * The argument is a page number; returns its temp-file offset, or null if that page has never
	 * been stored.
	 */
	public Long getPageEntry(int length){
		return (Long) this.pageEntries.get(length);
	}
	
	/**
	 * Creates the temporary directory if needed, then the file, its read-write handle and the
	 * block stream that cachePage and sort append through; an exception leaves these fields as
	 * they were.
	 */
	void createTempFile() {
		try {
			File file0 = new File(Env.temporaryPath);
			if (!file0.isDirectory())
				file0.mkdirs();
	
			tempFile = new TempFile(Env.temporaryPath, "datastream");
			file = tempFile.createTempFile();
			bufFile = new RAFile(file, "rw");
			out = new FileBlockOutputStream(bufFile);
		} catch (Exception ex) {
		}
	}
	// collects record sections forwards from startIndex; returns true when another static section stops the search
	private boolean searchNextPages(int startIndex, DSPage page,
			Vector recordPages) {
		boolean hasNoneFlagSubpage=false;
		Vector sections=page.getChildren();
		int count=sections.size();
		if(startIndex==-1)
			startIndex=sections.size()-1;
		// Same filter as searchPrePages, walking forward and appending so recordPages stays in
		// document order; reaching the last child returns false.
		for(int i=startIndex;i<count;i++){
			JRObjectResult section = (JRObjectResult) sections.elementAt(i);
			int ot=section.getObjectType();
			if((ot&0x200)==512&&ot!=DSTemplatible.PAGE_HEADER_PANEL&&ot!=DSTemplatible.PAGE_FOOTER_PANEL&&ot!=DSTemplatible.REPORT_HEADER_PANEL&&ot!=DSTemplatible.REPORT_FOOTER_PANEL){
				if(ot!=DSTemplatible.DETAIL_PANEL)
					return true;
				else
					recordPages.addElement(section);
			}
		}
		return hasNoneFlagSubpage;
	}
	public boolean isEngineFinished() {
		return this.communicator.isEngineFinished();
	}
	/**
	 * Empties and drops the page cache and LRU chain, then closes and deletes the temp file if one
	 * was created.
	 */
	public void clearMem(){
		if(cachedPages!=null)
			cachedPages.clear();
		cachedPages=null;
		LRU=null;
		if(file!=null)
			try {
				if(out!=null)
					out.close();
				bufFile.close();
				file.delete();
			} catch (IOException e) {
			}
	}
	/**
	 * Wakes all threads waiting in getPage so that those whose page is missing return null.
	 */
	public synchronized void finish() {
		this.finished=true;
		this.notifyAll();
	}
}
