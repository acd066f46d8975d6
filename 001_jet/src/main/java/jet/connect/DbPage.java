/*
 * Holds one page of buffered records as an array of column buffers built by the owning DbBuffer,
 * and moves that page between Record objects and a shared random-access file. Each page sits at
 * offset offsetBegine + recordSize * recordPerPage * pageNumber, so fixed-size pages can be read
 * or written independently. updateRecord marks the page modified, refreshToFile writes only
 * modified pages, and readFromFile clears the flag. File access synchronizes on the file object,
 * so pages sharing one file do not interleave their seeks and writes.
 */
package jet.connect;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.datastream.RandomByteArrayOutputStream;
import jet.ie.io.PJFDataOutput;
import jet.util.RandomInputable;
import jet.util.RandomOutputable;

public class DbPage {
	int pageNumber = -1;

	DbColumn[] columns;

	
	/** 所有列是否经过修改*/
	private boolean isModified = true;
	
	private DbBuffer dbBuffer;

	int currentGroupNumber = -1;
	DbValue[] currentGroupValue;


	/**
	 * Copies each column's value for the row into the record. Unless bSubset is set, the group
	 * values are also filled in, keyed by the group number held in the first value or, when that
	 * value is null, by the record number.
	 */
	void refreshRecord(int rowNumber, Record rec, boolean bSubset) {
		DbValue[] temp = rec.getValueArray();
		for (int idx = 0; idx < columns.length; idx++) {
			columns[idx].refreshValue(rowNumber, temp[idx]);
		}
		if (!bSubset) { //need retrieve group value
			if (dbBuffer.recordModel.groupable != null) {
				if (temp[0].isNull()) {
					dbBuffer.recordModel.groupable.getValuesByRecordNumber(rec);
				} else {
					dbBuffer.recordModel.groupable.getValues(((DbInteger)temp[0]).value, rec);
				}
			}
		}
	}
	        
	/**
	 * Marks the page as holding no page and resets every column so the page object can be reused
	 * for another page number.
	 */
	void discard() {
		this.pageNumber = -1;
		this.currentGroupValue = null;
		for (int i = 0; i < columns.length; i++) {
			columns[i].reset();
		}
	}
	

	public void refreshToFile(RandomOutputable  file) throws IOException{
		if(!isModified) return;
		synchronized (file) {
			// For example, offsetBegine 16, recordSize 40, recordPerPage 100 and page 2 give 16 +
			// 40 * 100 * 2 = 8016.
			long offsetBegin = dbBuffer.offsetBegine + dbBuffer.recordSize
					* dbBuffer.recordPerPage * pageNumber;
			long len = file.length();
			// When the file ends before this page, the gap is filled with zero bytes so the page
			// lands at its own offset; a 5000-byte file and offset 8016 get 3016 zero bytes.
			if(len<offsetBegin) {
				long s = offsetBegin-len;
				file.seek(len);
				byte[] buf = new byte[(int) s];
				file.write(buf);
			}else{
				file.seek(offsetBegin);
			}
			write(file);
		}
	}

	/**
	 * Returns null when the buffer reports no blob columns; otherwise it returns the
	 * DbLongVariable columns in column order, in an array sized by that count.
	 */
	public DbColumn[] getBlobColumns() {
		int len = dbBuffer.getBlobCount();
		DbColumn[] result = null;
		if(len!=0){
			result = new DbColumn[len];
			int c=0;
			for(int i=0;i<columns.length;i++){
				if(columns[i] instanceof  DbLongVariable){
					result[c++] = columns[i];
				}
			}  
		}
		return result;
	}


	public void readFromFile(RandomInputable file) throws IOException {
		synchronized (file) {
			long offsetBegin = dbBuffer.offsetBegine + dbBuffer.recordSize
					* dbBuffer.recordPerPage * pageNumber;
			if(file.length()>=offsetBegin)
				file.seek(offsetBegin);
			read(file);
			isModified = false;
		}
	}
	public DbPage(DbBuffer dbBuffer, int pageNumber) throws IOException {
		this.pageNumber = pageNumber;
		this.dbBuffer = dbBuffer;
		this.columns = dbBuffer.makeDbColumnBuffer(this);
	}

	public void read(DataInput input) throws IOException {
		for (int i = 0; i < columns.length; i++) {
			columns[i].readFromFile(input);
		}
	}

	void updateRecord(int rowNumber, Record rec) {
		DbValue[] temp = rec.getValueArray();
		for (int idx = 0; idx < columns.length; idx++) {
			columns[idx].updateValue(rowNumber, temp[idx]);
		}
		isModified = true;
	}
	
	void updateRecord(int rowNumber, Record rec, int col) {
		DbValue[] temp = rec.getValueArray();
		columns[col].updateValue(rowNumber, temp[col]);
		isModified = true;
	}
	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	/**
	 * Writes the page at a position shifted by offset bytes from the page's own start.
	 */
	public void write(RandomOutputable out, long offset) throws IOException{
		synchronized (out) {
			long offsetBegin = dbBuffer.offsetBegine + dbBuffer.recordSize
					* dbBuffer.recordPerPage * pageNumber;
			out.seek(offsetBegin + offset);
			write(out);
		}
	}
	
	/**
	 * All columns are serialized into a memory buffer first and then written to out in a single
	 * call.
	 */
	public void write(DataOutput out) throws IOException {
		ByteArrayOutputStream bufOut = new RandomByteArrayOutputStream(128);
		PJFDataOutput pjfout = new PJFDataOutput(bufOut);
		for (int i = 0; i < columns.length; i++) {
			columns[i].writeToFile(pjfout);
		}
		out.write(bufOut.toByteArray());
		bufOut.close();
		pjfout.close();
	}

	
	public void finalize() {
		clearMem();
	}

	public DbColumn[] getColumns() {
		return columns;
	}
	
	void clearMem(){
		if(columns!=null) {
			for(int i=0;i<columns.length;i++) {
				if(columns[i]!=null) {
					columns[i].clearMem();
				}
			}
			columns = null;
		}
		this.currentGroupValue = null;
		
	}
	
	void refreshRecord(int rowNumber, Record rec,int col) {
		DbValue[] temp = rec.getValueArray();
		columns[col].refreshValue(rowNumber, temp[col]);
	}


	

	
}
