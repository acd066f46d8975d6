/*
 * Reads a record-based image stream from a ByteFromCharBufStream at construction: first the fixed
 * header fields, then records until a read throws IOException. A stretched DIB record has its
 * placement fields stored and its bitmap turned into a MemoryImageSource by BitmapReader; other
 * records are skipped. The getters then expose the destination size and position and that image
 * source, which stays null if no bitmap was read.
 */
package jet.textobj;

import guitools.toolkit.JDebug;

import java.awt.image.MemoryImageSource;
import java.io.IOException;

import jet.util.BitmapReader;

public class WmfBuff {
	short metaType;
	short headSize;
	short versionNo;
	int fileSize;
	short handleNo;
	int maxRecLen;
	short reserved;


	MemoryImageSource memImgSrc = null;
	ByteFromCharBufStream wmfstream;

	int operation;
	short usage;
	short sourceHeight;
	short sourceWidth;
	short sourceY;
	short sourceX;

	short destHeight;
	short destWidth;
	short destY;
	short destX;



	public short getDestHeight(){
		return destHeight;
	}
	public short getDestWidth(){
		return destWidth;
	}


	public WmfBuff(ByteFromCharBufStream buffer) {
		this.wmfstream = buffer;
		initMemImgSrc();
	}

	private void readHead(){
		try{
			metaType = wmfstream.readShort();
			headSize = wmfstream.readShort();
			versionNo = wmfstream.readShort();
			fileSize = wmfstream.readInt();

			handleNo = wmfstream.readShort();
			maxRecLen = wmfstream.readInt();
			reserved = wmfstream.readShort();


		}catch(IOException e){
			JDebug.WARNING(e);
		}
	}


	void initMemImgSrc() {

		readHead();

		// reads records until the stream ends
		while(true){

			int recordSize,recordFunction;
			try{
				recordSize = wmfstream.readInt();
				recordFunction = wmfstream.readShort();

				// stretched DIB record
				if( recordFunction==0x0f43 ){

					operation = wmfstream.readInt();
					usage = wmfstream.readShort();
					sourceHeight = wmfstream.readShort();
					sourceWidth = wmfstream.readShort();
					sourceY = wmfstream.readShort();
					sourceX = wmfstream.readShort();
					destHeight = wmfstream.readShort();
					destWidth = wmfstream.readShort();
					destY = wmfstream.readShort();
					destX = wmfstream.readShort();

					// A later stretched DIB record overwrites these fields and the image source.
					this.memImgSrc = new BitmapReader(wmfstream).getMemImgSrc();



				}else{
					// recordSize is doubled to get bytes, and the 6 bytes already read for size
					// and function are subtracted; e.g. recordSize 10 skips 14 bytes.
					wmfstream.skipBytes(recordSize*2-6);
				}

				}catch(IOException e){break;}


		}

		return ;


	}
	public MemoryImageSource getMemImgSrc() {
		return memImgSrc;
	}

	public short getDestX(){
		return destX;
	}

	public short getDestY(){
		return destY;
	}

}
