/*
 * Record buffer that fills pages on demand from a Communicator. A page not yet loaded is fetched
 * as a stream and either written into a temp file at its page offset or read into an in-memory
 * DbPage; the superclass then refreshes the record from it. Large-object columns are fetched per
 * record the first time that record is refreshed. They are stored either in per-column files or
 * directly in the page's columns. localPages and blobStatue track what is already loaded;
 * refreshRecord is synchronized, and file writes also lock bufFile.
 */
package jet.datastream;

import guitools.toolkit.JDebug;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbBuffer;
import jet.connect.DbColumn;
import jet.connect.DbLongVariable;
import jet.connect.DbPage;
import jet.connect.DbRecordModel;
import jet.connect.Record;
import jet.util.RAFile;

public class DSDbBuffer extends DbBuffer{
  /**
   * Page numbers already loaded; isLocal scans this list with Integer equality, so lookup time
   * grows linearly with the number of loaded pages.
   */
  protected Vector localPages=new Vector();
  int subIndex=-1;
  private Communicator communicator;
  boolean bFirst= true;
  private DbPage dbPageForBlob;
  private byte[] cacheArray = new byte[0x400];
  /**
   * One flag per row, sized to currentEnd and allocated only when blob columns exist; getBlob
   * checks the blob count first, so the array is not read otherwise.
   */
  private boolean[] blobStatue;
 
public DSDbBuffer(Communicator communicator,
  DbRecordModel model,
  int subIndex,
  int maxRecord,
  int rootOffset,
  int currentEnd)throws IOException{
	this(communicator,model,subIndex,maxRecord,rootOffset,currentEnd,true);
}
public DSDbBuffer(Communicator communicator,
  DbRecordModel model,
  int subIndex,
  int maxRecord,
  int rootOffset,
  int currentEnd,
  boolean cacheToFile)throws IOException{
  super(false,model,new Hashtable(3),0,maxRecord,0);
  this.cacheToFile= cacheToFile;
  initFile();
  bNeedWaitFetch=false;
  this.subIndex=subIndex;
  this.communicator=communicator;
  this.currentEnd=currentEnd;
  
  
  if(cacheToFile){
	if(bufFile==null)
		createTempFile();
    // Positions the file before any loading; e.g. maxRecord 100, rootOffset 2, currentEnd 250
    // gives 100*(2*(250/100+1)) = 600.
    bufFile.seek(maxRecord*( rootOffset * (currentEnd/maxRecord+1)));
  }
  if(getBlobCount()!=0){
	  blobStatue = new boolean[currentEnd];	  
  }
  finish();
  model.currentRecord.setRecordIndex(0);
  // Loads row 0 immediately, so the model's current record is valid once construction ends.
  refreshRecord(model.currentRecord,true);
}

private final boolean isLocal(int pageNo){
  return localPages.contains(new Integer(pageNo));
}

public synchronized void refreshRecord(Record record,boolean waitLockFree) {
  int pageNo=getPageNumberByRowNumber(record.getRecordIndex());
  int index = record.getRecordIndex();
  
  if(isLocal(pageNo)){
  	try{
	    if(cacheToFile){
	    	getBlob(index,null);
  
	    }else{
	      getBlob(index,getPageOfTheRow(index));
	    }
  	}catch(IOException ee){
  		JDebug.WARNING(ee);
  	}
    super.refreshRecord(record,waitLockFree);
  }
  else{
    try{
      InputStream is=communicator.getRecordBlock(record.getRecordIndex(),subIndex);
      DbPage p=null;
      if(bufFile==null)
      	createTempFile();
      
      if (cacheToFile){
        synchronized(bufFile){
          // Each page lands at recordSize*recordPerPage*pageNo, so pages can arrive in any order.
          bufFile.seek(getRecordSize()*recordPerPage*pageNo);
          dumpToBufFile(is,bufFile);
	      // Only the first page fetched is read back into lastPage.
	      if(bFirst){ 
			  lastPage.readFromFile(bufFile);
			  bFirst = false;
		  }
		  
          getBlob(record.getRecordIndex(),null);
        }
      }else{
      	if(bFirst && lastPage!=null){
		  lastPage.read(new DataInputStream(is));
		  bFirst = false;
		  p=lastPage;
      	}else{
	      p=new DbPage(this,pageNo);
	      p.read(new DataInputStream(is));
	      cacheThePage(p);
      	}
      	getBlob(record.getRecordIndex(),p);
      }

      super.refreshRecord(record,waitLockFree);

      // The page is added only after a successful refresh; when an exception is logged, the page
      // stays non-local and the next refresh requests it again.
      localPages.addElement(new Integer(pageNo));
    }catch(Exception ee){
    	JDebug.WARNING(ee);
    }
  }
}
  
private void dumpToBufFile(InputStream inputStream,RandomAccessFile bufFile) throws IOException{
    int size;
    // Copies in 1024-byte chunks until end of stream; the stream is not closed here.
    while((size = inputStream.read(cacheArray)) != -1){
        bufFile.write(cacheArray, 0, size);
    }
}

private void getBlob(int recordIndex,DbPage p)throws IOException{
	Vector files = getBlobFiles();
	if(getBlobCount()==0 || blobStatue[recordIndex]){
		return;
	}
	// The flag is set before fetching, so a record's blobs are requested at most once.
	blobStatue[recordIndex] = true;
	long[] recListSize = getBlobEntrys(recordIndex);
	DbColumn[] cols = null;
	if(p!=null){
		cols = p.getBlobColumns();
	}
	if(recListSize==null){
		return;
	}
	for(int i=0;i<recListSize.length;i++){
		// Column i's blob is requested at offset recListSize[i]. File mode writes it at that
		// offset of the i-th file; memory mode reads an int length followed by that many bytes
		// into column i at this row.
		InputStream is =communicator.getBlob(subIndex,i,recListSize[i]);
		if(cacheToFile){
            RandomAccessFile file = (RandomAccessFile)files.elementAt(i);
            try{
    			file.seek(recListSize[i]);
            	dumpToBufFile(is,file);
            }catch(IOException ioe){
            	JDebug.WARNING(ioe);
            }
		}else{
			DataInputStream readBuffer = new DataInputStream(is);    
            int byteSize = readBuffer.readInt();
            byte[] b = new byte[byteSize];
            readBuffer.readFully(b);
			((DbLongVariable)cols[i]).setByteRow(b,recordIndex);
		}
		
	}
}
}
