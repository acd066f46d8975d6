/*
 * Reads a finished report result file through one random-access source and serves its pages,
 * templates, record blocks, group trees, blobs, fonts and linked reports on request. Each
 * constructor picks a source and calls initHeader, which reads the main header, the index block,
 * the per-sub-report headers and index blocks (via createSubReports), the page declaration and
 * page offsets, and the embedded fonts. Every other reader shares raf and the PJFDataInput wrapped
 * over it. Each one seeks to an absolute offset (the report's getStart plus an entry from its
 * index block or data set) and reads inside synchronized(raf), so no other thread moves the
 * position between the seek and the read. Per-report arrays are indexed by report number, with 0
 * as the main report. Their template tables, data buffers, data streams and header infos are built
 * on first request and then cached.
 */
package jet.ie;

import com.mirevo.awt.font.JMFont;

import guitools.toolkit.JDebug;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jet.JViewResource;
import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.datastream.CommFinder;
import jet.datastream.Communicator;
import jet.datastream.DSChartDataset;
import jet.datastream.DSDataStreamable;
import jet.datastream.DSDbBuffer;
import jet.datastream.DSGroupList;
import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSSubStream;
import jet.datastream.DSTemplate;
import jet.datastream.DSTemplatible;
import jet.datastream.DataStream;
import jet.datastream.FindResult;
import jet.datastream.ReportHeaderInfo;
import jet.datastream.TextobjFieldable;
import jet.ie.io.PJFDataInput;
import jet.ie.io.RAStreamInput;
import jet.util.BlockRAInput;
import jet.util.FontSets;
import jet.util.RAFInputStream;
import jet.util.RAFile;
import jet.util.RandomInputable;
import jet.util.VersionControlable;

public class PJFCommunicator implements Communicator{
	/**
	 * Wrapped over raf by initHeader; the code seeks raf and then reads from in, relying on in
	 * reading at raf's current position.
	 */
	private PJFDataInput in;
	RandomInputable raf;

	/**
	 * Per-report arrays, each sized subReportCount + 1 by createSubReports; slot 0 is the main
	 * report and slot i the i-th sub-report.
	 */
	PJFHeaderReader [] headers;
	PJFIndexBlockReader [] indexblocks;
	DataSetReader [] datasets;
	GroupReader [] grouptools;
	RecordDeclReader [] recorddecls;
	/**
	 * Main report's index block, also stored as indexblocks[0]; initFonts() reads the font chain
	 * from it.
	 */
	PJFIndexBlockReader indexblock;
	PageDeclReader pagedecl=new PageDeclReader();
	private String fileName = null;
	/**
	 * Shared by all instances: maps a linked report's absolute offset, as a string, to its
	 * communicator; the file-name constructor stores itself under "0".
	 */
	static Hashtable hLinkedComms = new Hashtable();

	Locale locale;
	String encoding;
	TimeZone timezone;

	ReportHeaderInfo[] reportinfos;
	Hashtable[] templates;
	Hashtable[] keyTabs;
	DbBuffer[] dbBuffers;
	DSDataStreamable[] dataStreams;

	/**
	 * Lower-cased sub-report name to report index, filled from the header table by initHeader on
	 * newer files or by readTemplate as sub-reports are met.
	 */
	private Hashtable nameIndex = new Hashtable(10);
	private int resolution = Unit.getResolution();

	CommFinder commfinder = new CommFinder();
	
	private int subIndex = 1;	// sub reports index counter

	Vector subNames = new Vector(3);
	/**
	 * Report index whose template tables are reused, read from the template section on newer
	 * versions; -1 means the report reads its own.
	 */
	private int tplIndex = -1;
	Vector vLinkedComms;
	/**
	 * Read lazily by setLinkedTargets; each entry begins with a type prefix such as integerString
	 * or charString.
	 */
	String [] linkedTargets;
	String integerString = "Integer:";
	String charString = "String:";
	
	public int getSubIdx(DSTemplatible template){
		// The Report property is lower-cased to match nameIndex keys; a name missing from
		// nameIndex makes the unboxing throw NullPointerException.
		String name = (String)template.getPropertyByName("Report").getObject();
		return ((Integer)nameIndex.get(name.toLowerCase())).intValue();
	}

	public Hashtable getTemplates(int reportIndex){
		// The empty tables are stored before readTemplate runs, so a nested call for the same
		// index returns them instead of recursing; on IOException the partly filled tables stay
		// cached.
		if(templates[reportIndex] == null){
			templates[reportIndex] = new Hashtable();
			keyTabs[reportIndex] = new Hashtable();

			try{
				readTemplate(reportIndex);
			}catch(IOException ex){
				JDebug.WARNING(ex);
			}
		}
		return templates[reportIndex];
	}

	
	public int getLinkedPage(int linkedIndex) {
		if(linkedTargets == null) setLinkedTargets();
		// Only integerString targets carry a page: "Integer:12" gives 12, while other prefixes,
		// -1, or an index past the table give -1.
		if(linkedIndex < linkedTargets.length && linkedIndex != -1){
			if(linkedTargets[linkedIndex].startsWith(integerString)){
				return new Integer(linkedTargets[linkedIndex].substring(integerString.length())).intValue();
			}else{
				return -1;
			}
		}else{
			return -1;
		}
	}	

	private void createSubReports(PJFIndexBlockReader indexblock,PJFHeaderReader header) throws IOException{
		// Slot 0 is the main report, so three sub-reports give arrays of length 4.
		int realReportCount = indexblock.subReportCount + 1;
		headers = new PJFHeaderReader[realReportCount];
		indexblocks = new PJFIndexBlockReader[realReportCount];
		datasets = new DataSetReader[realReportCount];
		grouptools = new GroupReader[realReportCount];
		recorddecls = new RecordDeclReader[realReportCount];
		reportinfos = new ReportHeaderInfo[realReportCount];
		templates = new Hashtable[realReportCount];
		keyTabs = new Hashtable[realReportCount];
		dbBuffers = new DbBuffer[realReportCount];
		dataStreams = new DSDataStreamable[realReportCount];
		headers[0] = header;
		indexblocks[0] = indexblock;
		if(indexblock.subReportCount != 0){
			for(int i = 1; i < realReportCount; i++){
				headers[i] = new PJFHeaderReader();
				indexblocks[i] = new PJFIndexBlockReader();
				// Each sub-report starts at its own offset and has its own header and index block,
				// read through the shared in.
				raf.seek(getStart(i));
				headers[i].read(in);
				// A sub-report header with version below 2 stops the whole load.
				if(headers[i].PJFVerNo < 2){
					throw new IOException("Can not read version less then 0.2 JReport result file.");
				}
				indexblocks[i].read(in);
			}
		}
		// Readers are created empty for every report and filled later by readDataDecl,
		// getAllGroupBranch and the other readers.
		for(int i = 0; i < realReportCount; i++){
			datasets[i] = new DataSetReader();
			grouptools[i] = new GroupReader();
			recorddecls[i] = new RecordDeclReader();

		}
	}

	public InputStream getBlob(int reportIndex,int id,long offset)
	{
		try{
			synchronized(raf){
			// The blob begins with an int length, and the buffer takes length + 4 bytes after
			// seeking back, so the returned stream keeps that prefix: a length of 10 returns 14
			// bytes.
			long seekto = getStart(reportIndex)+datasets[reportIndex].blobEntry[id];
			seekto+=offset;			
			raf.seek(seekto);			
			byte [] bytes = new byte[raf.readInt()+4];
			raf.seek(seekto);
			raf.read(bytes);
			return new ByteArrayInputStream(bytes);
			}
		}catch(IOException ex){
			JDebug.WARNING(ex);
		}
		// Returns null when reading fails.
		return null;
	}

	public RandomInputable getContent()
	{
		return raf;
	}

	/**
	 * Sub-reports are numbered from 1, so sub-report i starts at subReportsEntry[i - 1] of the
	 * main index block, and the main report starts at 0.
	 */
	private long getStart(int reportIndex){
		if(reportIndex == 0)
			return 0;
		else
			return indexblocks[0].subReportsEntry[reportIndex - 1];
	}

	public FindResult findNext(String searchStr, int rep, boolean matchCase, boolean matchCell)
	{
		return commfinder.findNext(this,searchStr,rep,matchCase,matchCell);
	}

	public void setResolution(int resolution) {
		this.resolution = resolution;
	}

	public int getResolution() {
		return resolution;
	}

	public Communicator getLinkedComm(int reportIdx){		
		
		Communicator linkedComm = null;
		try{
			// Indexes above 256 name ancestor reports: 257 maps to slot 0 of linkAncestorsEntry
			// and 258 to slot 1. These are only looked up in hLinkedComms and never opened here,
			// so null comes back when nothing is registered at that offset.
			if(reportIdx > 256 ){
				reportIdx = reportIdx - 256 - 1;
				if(reportIdx < 0){
					return null;
				}
				long seekto = indexblocks[0].linkAncestorsEntry[reportIdx];		
				linkedComm =(Communicator)hLinkedComms.get(seekto + "");
			}else{
				// Other indexes are 1-based: 0 returns this communicator and 1 the first linked
				// report.
				reportIdx--;
				if(reportIdx == -1){
					return this;
				}

				// The vector is sized up front so elementAt and setElementAt work at any slot.
				if(vLinkedComms == null){
					vLinkedComms = new Vector(indexblocks[0].linkReportCount);
					vLinkedComms.setSize(indexblocks[0].linkReportCount);
				}
				linkedComm = (Communicator)vLinkedComms.elementAt(reportIdx);						

				long seekto = indexblocks[0].linkReportsEntry[reportIdx];	
				// A linked report is opened once over a window of raf that starts at its offset,
				// then cached both here and in the shared table.
				if(linkedComm == null){					
					synchronized(raf){
						raf.seek(seekto);
						linkedComm = new PJFCommunicator(new BlockRAInput(raf,seekto));
					}
					vLinkedComms.setElementAt(linkedComm,reportIdx);
					hLinkedComms.put(seekto + "",linkedComm);
				}
			}
			
		}catch(IOException ex){
			// Failures are printed, and the value found so far, possibly null, is returned.
			ex.printStackTrace();
		}
		
		return linkedComm;
	}

	public InputStream getRecordBlock(int groupIndex,int reportIndex)
	{							
		// Records are stored in fixed-size blocks: with 50 records per block, index 120 falls in
		// block 2, read from recsetEntry + 2 * blockSize past the report start.
		int blockNo = groupIndex/recorddecls[reportIndex].recordsPerBlock;
		synchronized(raf){
			try{
				raf.seek(getStart(reportIndex) + datasets[reportIndex].recsetEntry + blockNo*recorddecls[reportIndex].blockSize);
				byte [] bytes = new byte[recorddecls[reportIndex].blockSize];
				raf.read(bytes);
				return new ByteArrayInputStream(bytes);
			}catch(IOException ex){
				JDebug.WARNING(ex);
			}
			
		}		
		return null;
	}

	public DSLeafGroup getGroupBranch(int reportIndex,int breakIdx){
		DSLeafGroup tmp = grouptools[reportIndex].getLeaf(breakIdx);
		// groups are read over the buffer, so not while getDbBuffer still builds it
		if(tmp == null && dbBuffers[reportIndex] != null){
			// On a miss every group of the report is loaded and the lookup is retried; null is
			// returned if the group is still missing.
			getAllGroupBranch(reportIndex);
			tmp = grouptools[reportIndex].getLeaf(breakIdx);
		}
		return tmp;
	}

	public void saveTo(String fileName) throws IOException{				
		raf.saveTo(fileName);
	}

	/**
	 * 读组字典
	 */
	public DSLeafGroup readABranch(int reportIndex,int startLevel,int breakIdx,int [] breaks,DSLeafGroup prevleafgroup) throws IOException{
		DSLeafGroup leafgroup = null;
		synchronized(raf){
			long groupsetEntry = datasets[reportIndex].groupsetEntry;
			// Walks from startLevel to the deepest level, taking entry breaks[i] on each level,
			// and links each newly read node to the node chosen on the level above.
			for(int i=startLevel; i< grouptools[reportIndex].groupDeclCount ; i++)
			{
				leafgroup = grouptools[reportIndex].getGroup(breaks[i],i);
				if(leafgroup == null)	// level data is not read yet
				{
					long seekPos = 
						groupsetEntry+ // begin position of the whole level data 
						((reportIndex == 0 || indexblocks[0].subReportsEntry == null)? 0:indexblocks[0].subReportsEntry[reportIndex-1]); // sub report 

					// Levels are stored one after another as fixed-length entries: with lengths 8
					// and 12 and counts 3 and 5, entry 2 of level 1 lies at groupsetEntry + 8*3 +
					// 2*12 = +48.
					for (int j = 0; j < i; j++) {
						seekPos += grouptools[reportIndex].eachLevelLength[j] * grouptools[reportIndex].eachLevelCount[j];  // sub level
					}
					seekPos += breaks[i] * grouptools[reportIndex].eachLevelLength[i];
					raf.seek(seekPos);
					
					leafgroup =	readGroupData(reportIndex,i,dbBuffers[reportIndex]);
					grouptools[reportIndex].addGroup(breaks[i],i,leafgroup);
					// Only newly read nodes get a parent set; cached nodes keep theirs.
					leafgroup.setParent(prevleafgroup);
				}//end if
				prevleafgroup = leafgroup;	
			}//end for
		}//end

		// Returns the deepest level's node, or null when startLevel is not below groupDeclCount.
		return leafgroup;
	}

	public int getPageNum(){
		return pagedecl.pageCount;
	}

	public DSDataStreamable getDataStream(int reportIndex)
	{
		// The main report gets a DataStream and sub-reports a DSSubStream, each built once and
		// cached.
		if(dataStreams[reportIndex] == null){
			if(reportIndex == 0){
				dataStreams[reportIndex] = new DataStream(this);
			}else{
				dataStreams[reportIndex] = new DSSubStream(this,reportIndex);
			}
		}
		return dataStreams[reportIndex];
	}

	public FindResult findPrev(String searchStr, int rep, boolean matchCase, boolean matchCell)
	{
		return commfinder.findPrev(this,searchStr,rep,matchCase,matchCell);
	}

	public DSPage getDrillDownPage(int pageNo,int reportNo,int breakNo,short action){
		return commfinder.getDrillDownPage(this,pageNo,reportNo,breakNo,action);
	}

	public DSPage getDrillDownPage(int pageNo,int reportNo,int breakNo,short action,int eventId,String type,String subType){
		return commfinder.getDrillDownPage(this,pageNo,reportNo,breakNo,action,eventId,type,subType);
	}

	private void setLinkedTargets(){
		// Reads linkTargetCount UTF strings in sequence from linkTargetsEntry; on IOException the
		// remaining slots stay null.
		linkedTargets = new String[indexblocks[0].linkTargetCount]; 
		long seekto = indexblocks[0].linkTargetsEntry;
		try{
			synchronized(raf){
				raf.seek(seekto);
				for(int j = 0; j < linkedTargets.length;j++){
					linkedTargets[j] = raf.readUTF();
				}
			}
		}catch(IOException ex){
			ex.printStackTrace();
		}
	}

	public TimeZone getTimeZone(){
		return timezone;
	}

	public boolean isEngineFinished()
	{
		return true;
	}

	public void clearMem()
	{		
		// Releases linked reports, the main data stream and every data buffer. Each step is
		// guarded on its own so one failure does not skip the rest, and raf is closed last in
		// every case.
		try{
			try{
			clearLink();
			}catch(Exception e){}		
			try{
				((DataStream)dataStreams[0]).clearMem();
			}catch(Exception e){}
			for(int i = 0 ; i < dbBuffers.length; i++){
				try{
					dbBuffers[i].clearMem();
				}catch(Exception e){}
			}
		}catch(Exception ex){
			
		}finally{
			try{
				raf.close();
			}catch(IOException exep){}
		}
		
	}

	public void close(){}
	
	public String getEncoding(){
		return encoding;
	}

	public PJFCommunicator(String fileName) throws IOException
	{
		this.fileName = fileName;		
		// Registers this root instance under key "0" in the shared linked-report table.
		hLinkedComms.put("0",this);	
		// a file starting with "PK" is a zip archive
		FileInputStream fis = new FileInputStream(this.fileName);
		if ( fis.read() == 'P' && fis.read() == 'K' ){
			fis.close();
			FileInputStream fis1 = new FileInputStream(this.fileName);
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis1));
			// Only the first zip entry is used, and its declared size is passed to the stream
			// reader.
			ZipEntry ze = zis.getNextEntry();
			long size = ze.getSize();
			raf = new RAStreamInput(zis, size);

		}else{
			fis.close();
			// Other files are opened directly in read-only mode.
			raf = new RAFile(fileName, "r");
		}						
		initHeader();
	}	
	/**
	 * getLinkedComm builds linked reports with this constructor over a BlockRAInput window of the
	 * parent's source.
	 */
	public PJFCommunicator(RandomInputable raf) throws IOException
	{		
		this.raf = raf;
		initHeader();
	}	
	
	public PJFCommunicator(InputStream jri, boolean isPatch) throws IOException{
		// With isPatch the stream is unzipped, its first entry is used and -1 is passed as the
		// length; otherwise available() is passed. A null stream leaves raf null.
		if(jri != null){
			if(isPatch){
				ZipInputStream zis = new ZipInputStream(new BufferedInputStream(jri));
				zis.getNextEntry();
				this.raf = new RAStreamInput(zis, -1);
			}else{							
				this.raf = new RAStreamInput(jri, jri.available());
			}								
		}	
		initHeader();
	}

	private void readTemplate(int reportIndex) throws IOException
	{		
		synchronized(raf){
			long start = getStart(reportIndex);
			Hashtable tmpTemplates = templates[reportIndex];
			Hashtable tmpKeyTabs = keyTabs[reportIndex];

			// The template section sits at tmplEntry, relative to the report start.
			raf.seek(start + indexblocks[reportIndex].tmplEntry);
			if(in instanceof VersionControlable){
				int version = ((VersionControlable)in).getVersion();
				// The reuse index is read only when the version is 0 or at least 131081; otherwise
				// tplIndex keeps its current value.
				if( version >= 131081 || version == 0){
					tplIndex = in.readInt();
				}
			}
			// A non-negative index makes this report share that report's tables without reading
			// any templates.
			if(tplIndex > -1){
				templates[reportIndex] = templates[tplIndex];
				keyTabs[reportIndex] = keyTabs[tplIndex];
			}else{
				int size = in.readInt();
				String propNames [] = null;
				// From header version 4, property names are stored once as a table and passed to
				// every template's readProperties.
				if(headers[reportIndex].PJFVerNo >= 4){
					int propNameNum = in.readShort();
					propNames = new String[propNameNum];
					for(int j = 0; j < propNameNum;j++){
						propNames[j] = in.readUTF();
					}
				}
				// Each entry holds a type, a visual flag, optional flags and then properties. Its
				// position i becomes a Short key, mapped in both directions between the two
				// tables.
				for(int i = 0; i < size; i++){
					short type = in.readShort();
					boolean visual = in.readInt()==1;
					
					// extended text type carries an extra flag that is skipped
					if ((type & 0x1000) == 4096
						&& (type & 0x100) == 256) {
							type = DSTemplatible.UDO;					
							in.readBoolean();
					}
					DSTemplate template = DSTemplate.makeTemplate(type,visual);
					// Text field templates carry one boolean flag; media fields carry one that is
					// read and dropped.
					if(template instanceof TextobjFieldable){
						((TextobjFieldable)template).setTextobjFieldable(in.readBoolean());
					}else{
						if(type == DSTemplatible.MEDIAFIELD)
						{
							in.readBoolean();
						}  
					}
					template.readProperties(in,propNames);
					Short key = new Short((short)i);
					tmpKeyTabs.put(template,key);
					tmpTemplates.put(key,template);
		
					// Sub-report and compfloat templates also pull in the referenced report's
					// templates, once per name and only when not suppressed.
					if(type == DSTemplatible.SUB_REPORT ||type == DSTemplatible.COMPFLOAT){
						String name = (String)(template.getPropertyByName("Report").getObject());
						name = name.toLowerCase();
						boolean suppressed;
						// A Suppressed value that is not a Boolean counts as not suppressed.
						try{
							suppressed = (Boolean)(template.getPropertyByName("Suppressed").getObject());
						}catch(ClassCastException ex){
							suppressed = false;
						}
						// only for subreports not seen yet and not suppressed
						if(!subNames.contains(name) && !suppressed){
							subNames.addElement(name);
							// On older main files, sub-reports are numbered by order of first
							// appearance, starting at 1.
							if(headers[0].PJFVerNo < 131077){
								nameIndex.put(name,new Integer(subIndex++));
								// read the subreport templates, then restore the stream position
								long pos = raf.getPosition();
								getTemplates(subIndex-1);
								raf.seek(pos);								
							}else{
								//version >= 131077
								if((Integer)nameIndex.get(name) != null){
									//the name is found,so set the index and read the report 
									subIndex  =  ((Integer)nameIndex.get(name)).intValue() + 1;

									// Newer files take the index from the name table: subIndex is
									// set to that index + 1, so subIndex - 1 is the report loaded.
									// Names missing from the table are skipped.
									long pos = raf.getPosition();
									getTemplates(subIndex-1);
									raf.seek(pos);
								}
							}
						}
					}
				}
			}
		}
	}
	public InputStream getIndexColumn(DbColDesc cd)
	{
		throw new Error();
	}
	
	public InputStream getIndexColumn(int columnCode)
	{
		throw new Error();
	}
	
	/**
	 * Returns the record count of the report's top group.
	 */
	public int sizeOfRecord(int reportIndex) {
		// Loads all groups, takes the node for break 0 and climbs to the root, whose record count
		// is returned.
		getAllGroupBranch(reportIndex);
		DSLeafGroup topGroup = getGroupBranch(reportIndex,0);
		while(topGroup.getParent() != null){
			topGroup = topGroup.getParent();
		}
		return topGroup.sizeOfRecords();
	}

	public Locale getLocale(){
		return locale;
	}



	/**
	 * Reads all group data of the report.
	 */
	public DSLeafGroup[][] getAllGroupBranch(int reportIndex){	
		try{	
			synchronized(raf){
			// Reads every level in one pass from groupsetEntry using the report's data buffer;
			// returns null on IOException.
			raf.seek(getStart(reportIndex) + datasets[reportIndex].groupsetEntry);			
			grouptools[reportIndex].readData(in,dbBuffers[reportIndex]);	
			return grouptools[reportIndex].groups.groups;
			}
		}catch(IOException ex){
			JDebug.WARNING(ex);
		}
		return null;
	}

	private DSLeafGroup readGroupData(int reportIndex,int level,
										DbBuffer doBuf)throws IOException{
		// Expects raf at the node's entry. Reads a record count when the main header version is at
		// least 131074, then the group value, then each other value in order.
		DSLeafGroup leaf = grouptools[reportIndex].models[level].makeGroup(doBuf);
		if(headers[0].PJFVerNo >= 131074){
			leaf.setRecordCount(in.readInt());
		}
		if(leaf.groupValue != null){
			ReaderTools.readDbValue(leaf.groupValue, in);
		}
		DbValue[] values = leaf.getValues(); 
		if(values != null){
			for(int k=0; k<values.length; k++){
				ReaderTools.readDbValue(values[k], in);
			}
		}
		return leaf;
	}

	public DSPage getPage(int pageNo){	
		DSPage tmpPage = null;		
		synchronized(raf){
			try{
				// pageNo is 1-based. A page runs to the next page's offset, and the last one runs
				// to datasetEntry: with entries 100 and 400 and datasetEntry 900, page 1 is 300
				// bytes and page 2 is 500.
				long offset = pagedecl.pageEntries[pageNo - 1];
				raf.seek(offset);
				tmpPage = new DSPage((DataStream)getDataStream(0),pageNo);
				tmpPage.setLocale(locale);
				tmpPage.setTimeZone(timezone);
				int pageSize = -1;
				if(pagedecl.pageCount > pageNo){
					pageSize = (int) (pagedecl.pageEntries[pageNo] - pagedecl.pageEntries[pageNo - 1]);
				}else{
					pageSize = (int) (indexblocks[0].datasetEntry - pagedecl.pageEntries[pageNo - 1]);
				}
				byte bytes[] = new byte[pageSize];
				in.read(bytes);
				ByteArrayInputStream bais = new ByteArrayInputStream(bytes);			

				// Parsing uses a separate reader over the copied bytes, with the main header
				// version set on it.
				PJFDataInput pdi = new PJFDataInput(bais);
				pdi.setVersion(headers[0].PJFVerNo);
				tmpPage.read(pdi);				
			}catch(IOException ex){
				JDebug.WARNING(ex);
			}		
		}
		// After an IOException the page created before reading is still returned, possibly
		// unfilled.
		return tmpPage;
	}

	public void makeChartDataset(int reportIndex, DSChartDataset dataset){
		getAllGroupBranch(reportIndex);		
		DSLeafGroup topGroup = getGroupBranch(reportIndex,dataset.leafIndex);
		// Climbs from the leaf given by leafIndex to the ancestor at the dataset's group level.
		while(topGroup.getGroupModel().getLevel() != dataset.groupLevel){
			topGroup = topGroup.getParent();
		}

		int start = dataset.recordIndex;
		// For a footer, recordIndex is the group's last record, so start moves back to its first:
		// last record 19 in a group of 10 gives 10.
		if(dataset.isFooter()){
			start = start - topGroup.sizeOfRecords() + 1;
		}

		// set x anrecord and values
		if(dataset.xGroup){
			Vector v = topGroup.getChildren();
			dataset.addXRecord(start);
			int size = v.size();
			int length = 0;
			for(int i =0; i < size; i++){
				DSLeafGroup xg = (DSLeafGroup)v.elementAt(i);
				dataset.addXValue(xg.getGroupValue());				

				// add x records to the dataset
				length = xg.sizeOfRecords();
				if(dataset.b3D){
					if(dataset.zGroup){//like "0:1:3; 4:5:7; 8; 9"
						Vector tt = xg.getChildren();
						// Z records for each X group are that group's start - 1 followed by the
						// sizes of all Z children but the last; every child adds a Z value.
						dataset.addZRecord(i,start - 1);
						for(int j = 0; j < tt.size() - 1; j++){
							DSLeafGroup g = (DSLeafGroup)tt.elementAt(j);
							dataset.addZValue(i,g.getGroupValue());
							dataset.addZRecord(i,g.sizeOfRecords());
						}
						dataset.addZValue(i,((DSLeafGroup)tt.lastElement()).getGroupValue());
					}else{
						// Without Z groups, each X group gets start - 1 and its own record count.
						dataset.addZRecord(i,start - 1);
						dataset.addZRecord(i,length);
					}					
				}
				start += length;
				if(i !=size -1){
					dataset.addXRecord(length);
				}
			}

		}else{
			// Without X groups, the whole group is one range: its start and its record count.
			dataset.addXRecord(start);
			dataset.addXRecord(topGroup.sizeOfRecords());
		}
	}

	public int getPhysicalTotalPageNum() {
		// Adds the page counts of linked reports 1 to linkReportCount, each opened through
		// getLinkedComm and counting its own links in turn.
		int sum = getPageNum();
		if(indexblocks[0].linkReportCount != 0){
			for(int i = 0; i < indexblocks[0].linkReportCount; i++){
				sum += getLinkedComm(i+1).getPhysicalTotalPageNum();
			}
			return sum;
		}

		return sum;
	}

	public void clearLink() {
		// Clears every opened linked report and drops the cache, so later getLinkedComm calls
		// reopen them; entries in hLinkedComms are left in place.
		if(vLinkedComms != null){
			Communicator tmp;
			for(int i = 0; i< vLinkedComms.size();i++){
				tmp = (Communicator)vLinkedComms.elementAt(i);
				try{
					tmp.clearMem();
				}catch(Exception ex){				}
			}			
			vLinkedComms.removeAllElements();
			vLinkedComms = null;
		}		
	}

	public ReportHeaderInfo getHeaderInfo(int reportIndex) {
		if(reportinfos[reportIndex] == null){
			reportinfos[reportIndex] = new ReportHeaderInfo();
			reportinfos[reportIndex].setUDTVersion(headers[reportIndex].PJFVerNo);
			reportinfos[reportIndex].setUDTRevisionNo(headers[reportIndex].UDTRevNo);
			reportinfos[reportIndex].setie(headers[reportIndex].ie?1:0);
			// A transparent background is reported as null.
			reportinfos[reportIndex].background = headers[reportIndex].transparent?null:new Color(headers[reportIndex].background);		
			if(reportIndex == 0){
				// Only the main report gets paper and printable areas, the printable area being
				// the paper minus the four margins: 600 by 800 with margins of 50 gives
				// 50,50,500,700.
				Rectangle paper = new Rectangle(0,0,pagedecl.width,pagedecl.height);
				reportinfos[reportIndex].setPaperArea(paper);
				Rectangle printable = new Rectangle(pagedecl.leftmargin,pagedecl.topmargin,
									pagedecl.width-pagedecl.rightmargin-pagedecl.leftmargin,
									pagedecl.height-pagedecl.topmargin-pagedecl.bottommargin);
				reportinfos[reportIndex].setPrintableArea(printable);
			}
		}
		
		return reportinfos[reportIndex];
	}

	public DbBuffer getDbBuffer(int reportIndex) {
		if(dbBuffers[reportIndex] == null){
			try{
				synchronized(raf){
					// readDataDecl fills the record and group declarations that the model and
					// buffer are built from, and returns the offset just after the data set
					// header.
					long pos = readDataDecl(reportIndex);
	
					DbRecordModel model = new DbRecordModel(recorddecls[reportIndex].colDescs, null);
	
					// The group list is sized by the count of the deepest group level.
					model.setGroupable(new DSGroupList(this,reportIndex,grouptools[reportIndex].eachLevelCount[grouptools[reportIndex].groupDeclCount-1]));
					dbBuffers[reportIndex] = new DSDbBuffer(this,model,reportIndex,recorddecls[reportIndex].recordsPerBlock,
							recorddecls[reportIndex].recSize,recorddecls[reportIndex].recCount,false);
	
					// Seeks back to the saved offset so the constants are read from just after the
					// data set header.
					raf.seek(pos);
					datasets[reportIndex].readConstant(dbBuffers[reportIndex],in);
				}
			}catch(IOException ex){
				// If reading the constants fails, the buffer already stored is kept and returned.
				JDebug.WARNING(ex);
			}
				
		}
		return dbBuffers[reportIndex];
	}

	/**
	 * Reads the record declaration, group models and data set header,
	 * and returns the position after the data set header.
	 */
	private long readDataDecl(int reportIndex) throws IOException {
		synchronized(raf){
			long start = getStart(reportIndex);		
			raf.seek(start + indexblocks[reportIndex].dataDeclEntry);
			recorddecls[reportIndex].read(in);
			grouptools[reportIndex].readModel(in);			
			raf.seek(start + indexblocks[reportIndex].datasetEntry);
			datasets[reportIndex].readHeader(in);
			return raf.getPosition();
		}		
	}

	public void initFonts() throws IOException {	
		initFonts(indexblock);
	}

	/**
	 * Loads the fonts embedded in the file.
	 */

	private void initFonts(PJFIndexBlockReader indexBlock)
		throws IOException {

		// A fontsEntry of -1 means the file has no embedded fonts.
		if(indexBlock.fontsEntry == -1)
			return;

		long fontStart = indexBlock.fontsEntry;

		// Fonts form a chain: each entry holds a name, the offset of the next entry (-1 ends it),
		// then the font data, passed on as a window of raf that starts after that offset.
		do{
  		 		
			raf.seek(fontStart);
			String fontName = raf.readUTF();
			fontStart = raf.readLong();
			long pos = raf.getPosition();
			JMFont.loadFont(fontName,new BlockRAInput(raf,pos));
			//save the alias relationship f->fontName
			FontSets.addFont(fontName.substring(1),fontName); 
		}while (fontStart != -1);		
	}

	private void initHeader() throws IOException{
		in = new PJFDataInput(new RAFInputStream(raf));
		PJFHeaderReader header = new PJFHeaderReader();
		indexblock = new PJFIndexBlockReader();	

		header.read(in);
		// From version 131077, the header is followed by a table of lower-cased sub-report names
		// and indexes, and the locale and encoding are built from trimmed header character fields.
		if(header.PJFVerNo >= 131077){
			short len;
			len = in.readShort();
			if(len > 0){
				for(int i = 0; i < len; i++){
					String name = in.readUTF().toLowerCase();
					short no = in.readShort();
					nameIndex.put(name,new Integer(no));				
				}			
			}
			locale = new Locale(new String(header.strLocaleLanguage).trim(),new String(header.strLocaleCountry).trim());			
			encoding = (new String(header.strEncodingName)).trim();			
		}

		// The time zone is read only above version 131078; otherwise timezone stays null.
		if(header.PJFVerNo > 131078){
			timezone = TimeZone.getTimeZone((new String(header.strTimeZone)).trim());
		}
		
		// Versions above 131087 are rejected.
		if(header.PJFVerNo > 131087){
			throw new IOException(JViewResource.getMessage("PJF_ERRVERSION"));
			
		}
		// The version is set on in before the index block and every later section is read.
		in.setVersion(header.PJFVerNo);
		indexblock.read(in);
		
		createSubReports(indexblock,header);
		
		// The page declaration and the page offset table sit at separate entries of the main index
		// block.
		raf.seek(indexblock.declEntry);
		//read page declaration
		pagedecl.read(in);	
		//read pageset
		raf.seek(indexblock.pagesetEntry);
		pagedecl.readPegeEntries(in);
		initFonts(indexblock);		
	}

	public InputStream getIndexPages(DbValue value)
	{		
		throw new Error();
	}

	public Vector getLinkComms() {
		return vLinkedComms;
	}

	public String getLinkedInfo(int linkedTargetIdx) {
		if(linkedTargets == null) setLinkedTargets();
		
		// The prefix is cut by charString's length: "String:Sales" gives "Sales", and an
		// out-of-range index or -1 gives null.
		if(linkedTargetIdx < linkedTargets.length && linkedTargetIdx != -1){
			return linkedTargets[linkedTargetIdx].substring(charString.length());			
		}else{
			return null;
		}
		
	}

	public String getFileName() {
		return this.fileName ;
	}

}
