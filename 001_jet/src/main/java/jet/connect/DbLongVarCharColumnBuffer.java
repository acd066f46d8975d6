/*
 * Holds one long character column's values for a page of rows, either in memory or in a
 * random-access file. In the file, each row is stored as a four-byte length followed by its raw
 * bytes, and buffer[rowNo] keeps that record's file offset. File mode is the default, so bufFile
 * must be set by createTempFile or setBufFile before updateCell or refreshFromCell run.
 * setCacheToFile switches between the two modes.
 */
package jet.connect;

import java.io.File;
import java.io.IOException;

import jet.Env;
import jet.util.RAFile;
import jet.util.TempFile;

public class DbLongVarCharColumnBuffer extends DbLongColumnBuffer implements
		DbLongVariable {

	private RAFile bufFile;

	private File file;

	
	private boolean cacheToFile = true;
	private byte[][] values;
	TempFile  tempFile;
	public DbLongVarCharColumnBuffer(DbColDesc desc, int recordPerPage) {
		super(desc, recordPerPage);
		tempFile = new TempFile(Env.temporaryPath,"lonvarchar");
	}

	public void setBufFile(RAFile bufFile) {
		this.bufFile = bufFile;
	}

	@Override
	public void updateCell(int rowNo, DbValue value) {
		try {
			byte[] bs = ((DbChar) value).getRaw();
			if (cacheToFile) {
				// A row that has not been written yet gets a new record appended at the current
				// end of the file.
				if (!isReady(rowNo)) {
					this.buffer[rowNo] = bufFile.length();
				} else {
					bufFile.seek(this.buffer[rowNo]);
					int len = 0;
					try{
						bufFile.readInt();
					}catch(Exception ex){
						
					}
					if (len < bs.length) {
						this.buffer[rowNo] = bufFile.length();
					}
				}
				bufFile.seek(this.buffer[rowNo]);
				bufFile.writeInt(bs.length);
				bufFile.write(bs);
			} else {
				values[rowNo] = bs;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Row numbers wrap onto the page, so with 100 slots row 250 lands in slot 50; the values array
	 * exists only after setCacheToFile has run.
	 */
	public void setByteRow(byte[] bs, int row) {
		row = row % buffer.length;
		values[row] = bs;
	}

	public RAFile createTempFile() throws IOException {
		file = tempFile.createTempFile();
		bufFile =new RAFile(file,"rw");
		return bufFile;
	}


	public void setCacheToFile(boolean cacheToFile) {
		this.cacheToFile = cacheToFile;
		// One slot is allocated per row of the page whichever way the flag is set.
		values = new byte[buffer.length][];
	}

	
	@Override
	public void refreshFromCell(int rowNo, DbValue value) {
		try {
			byte[] bs;
			if (cacheToFile) {
				// Reads back the length prefix, then exactly that many bytes, from the offset
				// recorded when the row was written.
				bufFile.seek(this.buffer[rowNo]);
				int len = bufFile.readInt();
				bs = new byte[len];
				bufFile.read(bs);
			} else {
				bs = values[rowNo];
			}
			((DbChar) value).setRaw(bs);
		} catch (IOException e) {
		}
	}
	
	
	protected void finalize() {
		if(file != null) {
			file.delete();
		}
	}

	public void clearMem() {
		super.clearMem();
		values = null;
	}

	public File getFile() {
		return file;
	}
	
	
	
}
