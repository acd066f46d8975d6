/*
 * Saves string key/value pairs to a binary file and loads them back; write merges new entries over
 * those read from an existing file, then rewrites the whole file. The layout is a big-endian
 * 4-byte magic number, version and pair count, then for each pair the key and then the value, each
 * as a 4-byte length followed by XOR-masked bytes.
 */
package jet.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public class rpRW {
	public static final int magic=0xAC0FACC0,version=1;
	public static final String
		UID="uid",
		PASSWORD="password",

		REC_VER="regVer",
		REG_CODE="regCode",
		INSTALL_TIME="instTime",
		FIRST_TRY="firstTry",
		MAC_NUM="macNum",
		APP_NAME="appname",
		FIRST_CAT="firstCat",
		ISV="isv";
	public static String FILE_PATH="bin"+File.separator+"jslc.dat";
	public static Hashtable read(InputStream stream) throws IOException{
		byte[] b4=new byte[4];
		stream.read(b4);
		// Each byte is shifted to the top of the int and then unsigned-shifted down, which drops
		// sign extension; bytes 00 00 00 01 give 1.
		int mag=(b4[0]<<24)|((b4[1]<<24)>>> 8)|(b4[2]<<24)>>>16|(b4[3]<<24)>>>24;
		if(mag!=magic)return null;
		stream.read(b4);
		mag=(b4[0]<<24)|((b4[1]<<24)>>> 8)|(b4[2]<<24)>>>16|(b4[3]<<24)>>>24;
		if(mag!=version)return null;
		stream.read(b4);
		mag=(b4[0]<<24)|((b4[1]<<24)>>> 8)|(b4[2]<<24)>>>16|(b4[3]<<24)>>>24;

		Hashtable rtHt=new Hashtable();
		for(int i1=0;i1<mag;i1++){
			byte[][] k=new byte[2][];
			for(int i2=0;i2<2;i2++){
				stream.read(b4);
				byte[] k0=new byte[(b4[0]<<24)|((b4[1]<<24)>>> 8)|(b4[2]<<24)>>>16|(b4[3]<<24)>>>24];
				stream.read(k0);
				for(int i=0;i<k0.length;i++){
					// The compound assignment narrows to byte, so only the constant's low eight
					// bits mask each byte; write applies the same mask, which undoes itself.
					k0[i]^=0xAC0FACC0;
				}
				k[i2]=k0;
			}
			rtHt.put(new String(k[0]),new String(k[1]));
		}
		stream.close();
		return rtHt;
	}
	public static void write(String file,Hashtable map) throws IOException{
		Hashtable ht=null;
		// Entries from map replace same-named keys already in the file, and the file's other keys
		// are kept.
		if(new File(file).exists()){
			ht=read(new FileInputStream(file));
			for(Enumeration me=map.keys();me.hasMoreElements();){
				Object key=me.nextElement();
				ht.put(key,map.get(key));
			}
		}else ht=map;

		int i1=0;
		int size=ht.size();
		String[] s=new String[size*2];
		for(Enumeration me=ht.keys();me.hasMoreElements();){
			String key=(String)me.nextElement();
			s[i1++]=key;
			s[i1++]=(String)ht.get(key);
		}

		FileOutputStream fos=new FileOutputStream(file);
		fos.write(0xac);fos.write(0x0f);fos.write(0xac);fos.write(0xc0);
		{
			i1=version;
			fos.write((byte)(i1>>24));fos.write((byte)(i1>>16));fos.write((byte)(i1>>8));fos.write((byte)i1);
		}
		{
			i1=size;
			fos.write((byte)(i1>>24));fos.write((byte)(i1>>16));fos.write((byte)(i1>>8));fos.write((byte)i1);
		}
		for(i1=0;i1<s.length;i1++){
			byte[] b=s[i1].getBytes();
			int lng=b.length;
			{
				fos.write((byte)(lng>>24));
				fos.write((byte)(lng>>16));
				fos.write((byte)(lng>>8));
				fos.write((byte)lng);
			}
			// The length is written before masking and counts bytes in the platform default
			// charset, which read also uses.
			for(int i2=0;i2<lng;i2++)b[i2]^=0xAC0FACC0;
			fos.write(b);
		}
		fos.close();
	}
}
