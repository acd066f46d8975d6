/*
 * Parses the character-map table into one object per encoding record. make reads the record count,
 * then for each record seeks to its subtable and reads the shared format, length and version
 * header. It then builds a subclass for that format and calls readExt on it to read the rest of
 * the subtable. Callers then look up glyphs through getGlyphIndex.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

abstract class cmap implements tag{
	int platID;
	int platSpecID;
	int format;
	int length;
	int version;
	cmap(int platID,int platSpecID,int format,int length,int version){
		this.platID = platID;
		this.platSpecID = platSpecID;
		this.format = format;
		this.length = length;
		this.version = version;
	}
	public final void read(OpenTypeFont ttf,RandomInputable in)throws IOException{
		// Objects are built only through make, so the generic table-reading entry point is
		// blocked.
		throw new Error("can not call this method.");
	}
	
	public abstract void readExt(RandomInputable in)throws IOException;
	public static final cmap[] make(long[] entry,RandomInputable in)throws IOException{
		// entry[0] is the table's start offset; the record count sits two bytes in, after the
		// version.
		in.seek(entry[0]+2);
		int num = IOTool.readUSHORT(in);
		cmap[] ret = new cmap[num];
		cmap m = null;
		for(int i=0;i<num;i++){
			// Each encoding record is HEADER_LEN = 8 bytes (two ushort IDs and a ulong offset)
			// starting 4 bytes in, so record 2 begins at entry[0]+20.
			in.seek(entry[0]+4+HEADER_LEN*i);
			int pID = IOTool.readUSHORT(in);
			int spID = IOTool.readUSHORT(in);
			// The ulong read here is the subtable offset, relative to the table start rather than
			// the file.
			in.seek(entry[0]+IOTool.readULONG(in));
			int format = IOTool.readUSHORT(in);
			int length = IOTool.readUSHORT(in);
			int version = IOTool.readUSHORT(in);
			try{
				switch(format){
					case 0:{
						// Format 0 is only built when length is 262: 6 header bytes plus 256
						// one-byte glyph indices.
						if(length==262){
							m = new Map_Format0(pID,spID,format,length,version);
							m.readExt(in);
						}
						break;
					}
					case 2:{
						m = new Map_Format2(pID,spID,format,length,version);
						m.readExt(in);
						break;
					}
					case 4:{
						m = new Map_Format4(pID,spID,format,length,version);
						m.readExt(in);
						break;
					}
					case 6:{
						m = new Map_Format6(pID,spID,format,length,version);
						m.readExt(in);
						break;
					}
					default:
						break;
				}
			}catch(Throwable exp){
				//ignore
				m = null;
			}
			// A subtable whose read threw is stored as null, so the array still holds one slot per
			// record.
			ret[i] = m;
		}
		return ret;
	}
	public abstract int getGlyphIndex(char ch);
	static final int HEADER_LEN = 2+2+4;
}
