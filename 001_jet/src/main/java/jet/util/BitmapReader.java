/*
 * Reads an uncompressed BMP from a DataInput into a MemoryImageSource of ARGB pixels. loadFromBMP
 * checks and consumes the 14-byte file header, then the constructor parses the 40-byte info
 * header, the palette and the pixel rows in that order, so the stream must sit right after the
 * file header. Header fields are little-endian, and rows are stored bottom-up and padded to 4
 * bytes. 1-, 4- and 8-bit pixels map through the palette, while 24-bit pixels carry B, G, R bytes.
 * Unsupported or invalid headers give a null image source, which loadFromBMP turns into a null
 * reader.
 */
package jet.util;

import guitools.toolkit.JDebug;

import java.awt.Color;
import java.awt.image.MemoryImageSource;
import java.io.BufferedInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class BitmapReader {

  MemoryImageSource imgsrc = null;

  /**
   * Palette for 1-, 4- and 8-bit images; entries left unread after an IOException stay null.
   */
  Color colortbl[ ];

  DataInput bmpstream;

  /**
   * Palette entries are 4 bytes, in the order blue, green, red and one ignored byte; a used-colour
   * count of 0 means the full 2^bitcount entries, e.g. 256 for 8 bits.
   */
  private Color[] readColorTbl(int bitcount, int usedclr, DataInput bis) {
    Color tempcolor[ ]; // This is the colortbl for return.
    int usedesize = (usedclr == 0) ? (1 << bitcount) : usedclr;

    tempcolor = new Color[usedesize];

    try {
      for (int no = 0; no < usedesize; no++) {
        int b = bis.readUnsignedByte();
        int g = bis.readUnsignedByte();
        int r = bis.readUnsignedByte();
        bis.readUnsignedByte();

        tempcolor[no] = new Color(r, g, b);
      }
    } catch (IOException e) {
      JDebug.WARNING(e);
    }

    return tempcolor;
  }

  /**
   * Out-of-range or missing palette indices give 0, which is transparent black in ARGB, rather
   * than an exception.
   */
  private int colorAt(int index) {
    if (colortbl != null && index >= 0 && index < colortbl.length && colortbl[index] != null) {
      return colortbl[index].getRGB();
    }
    return 0;
  }

  /**
   * Little-endian: the first byte is the low one, so bytes 0x42, 0x4D give 0x4D42.
   */
  private static final int readLHUnsignedShort(DataInput bis) throws IOException {
    int dat0 = bis.readUnsignedByte();
    int dat1 = bis.readUnsignedByte();

    return ( (dat1 << 8) + dat0);
  }

  private static final int readLHInt(DataInput bis) throws IOException {
    int dat0 = bis.readUnsignedByte();
    int dat1 = bis.readUnsignedByte();
    int dat2 = bis.readUnsignedByte();
    int dat3 = bis.readUnsignedByte();

    return ( (dat3 << 24) + (dat2 << 16) + (dat1 << 8) + dat0);
  }

  private MemoryImageSource readBit1Img(int xpixnum, int ypixnum, DataInput bis) {
    int imgbuffer[ ] = new int[xpixnum * ypixnum];
    // Bytes per row at 1 bit per pixel, rounded up, then padded to a multiple of 4: width 10 needs
    // 2 bytes and reads 4 per row.
    int bitsofline = ( (xpixnum % 8) == 0) ? (xpixnum / 8) : ( (xpixnum / 8) + 1);
    int slnmemlen = ( (bitsofline % 4) == 0) ? (bitsofline) : (bitsofline + 3) /
        4 * 4;

    try {
      // rows are stored bottom-up
      for (int yno = ypixnum - 1; yno >= 0; yno--) {
        int x = 0;
        for (int bno = 0; bno < slnmemlen; bno++) {
          int linmemdata = bis.readUnsignedByte();
          // Bits are read most significant first, so the leftmost pixel is bit 7; padding bits
          // past the width are dropped by the x check.
          for (int ii = 7; ii >= 0; ii--) {

            if (x < xpixnum) {
              int m = (linmemdata & (0x01 << ii)) >> ii;

              imgbuffer[xpixnum * yno + x] = colorAt(m);
              x++;
            }
          }
        }
      }

    } catch (IOException e) {
      // If the stream ends early, the warning is logged and the image is still returned, with
      // unread pixels left 0.
      JDebug.WARNING(e);
    }

    return new MemoryImageSource(xpixnum, ypixnum, imgbuffer, 0, xpixnum);
  }

  private MemoryImageSource readBit4Img(int xpixnum, int ypixnum, DataInput bis) {
    int imgbuffer[ ] = new int[xpixnum * ypixnum];
    // Two pixels per byte: width 5 needs 3 bytes, padded to 4.
    int bitsofline = ( (xpixnum % 2) == 0) ? (xpixnum / 2) : ( (xpixnum / 2) + 1);
    int slnmemlen = ( (bitsofline % 4) == 0) ? (bitsofline) : (bitsofline + 3) /
        4 * 4;

    try {
      for (int yno = ypixnum - 1; yno >= 0; yno--) {
        int x = 0;
        for (int bno = 0; bno < slnmemlen; bno++) {
          int linmemdata = bis.readUnsignedByte();
          for (int ii = 1; ii >= 0; ii--) {

            if (x < xpixnum) {
              // High nibble first: byte 0x3A gives palette indices 3, then 10.
              int m = (linmemdata & (0x0f << (ii * 4))) >> (ii * 4);

              imgbuffer[xpixnum * yno + x] = colorAt(m);
              x++;
            }
          }
        }
      }

    } catch (IOException e) {
      JDebug.WARNING(e);
    }

    return new MemoryImageSource(xpixnum, ypixnum, imgbuffer, 0, xpixnum);
  }

  private MemoryImageSource readBit8Img(int xpixnum, int ypixnum, DataInput bis) {
    int imgbuffer[ ] = new int[xpixnum * ypixnum];
    int slnmemlen = xpixnum;
    // The row width in bytes is padded to 4, e.g. width 5 occupies 8 bytes, of which 3 are skipped
    // after each row.
    slnmemlen = ( (slnmemlen % 4) == 0) ? (slnmemlen) : (slnmemlen + 3) / 4 * 4;
    try {
      for (int yno = ypixnum - 1; yno >= 0; yno--) {

        for (int bno = 0; bno < xpixnum; bno++) {
          int linmemdata = bis.readUnsignedByte();

          imgbuffer[xpixnum * yno + bno] = colorAt(linmemdata);
        }

        // skip the padding to the 4-byte line boundary
        bis.skipBytes(slnmemlen - xpixnum);
      }

    } catch (IOException e) {
      JDebug.WARNING(e);
    }

    return new MemoryImageSource(xpixnum, ypixnum, imgbuffer, 0, xpixnum);
  }

  private MemoryImageSource readBit24Img(int xpixnum, int ypixnum, DataInput bis) {
    int imgbuffer[ ] = new int[xpixnum * ypixnum];

    int p;
    // Three bytes per pixel: width 5 takes 15 bytes, padded to 16, so one byte is skipped per row.
    int slnlen=xpixnum*3;
    int slnmemlen = slnlen % 4==0?slnlen:(slnlen+3)/4*4;
    
    try {
      for (int yno = ypixnum - 1; yno >= 0; yno--) {
        for (int bno = 0; bno < xpixnum; bno++) {

          int b = bis.readUnsignedByte();
          int g = bis.readUnsignedByte();
          int r = bis.readUnsignedByte();

          // Alpha is set to 0xFF, so every 24-bit pixel is opaque.
          p = 0xff000000;
          p = p | (r & 0xff) << 16;
          p = p | (g & 0xff) << 8;
          p = p | (b & 0xff);

          imgbuffer[bno + xpixnum * yno] = p;
        }
        bis.skipBytes( slnmemlen- slnlen);  
      }

    } catch (IOException e) {
      JDebug.WARNING(e);
    }

    return new MemoryImageSource(xpixnum, ypixnum, imgbuffer, 0, xpixnum);
  }

  private MemoryImageSource createMemImgScr() {
    MemoryImageSource img = null;
    try {
      int bmiwidth = 0,bmiheight = 0,usedclr=0;
      int bitperpix = 0;
      int imgwidth = 0, imgheight = 0, compress = 0;

      // Fields follow the 40-byte info header layout: size, width, height, planes, bit depth,
      // compression, image size, two resolutions, colours used and important colours.
      int bitmapinfohead = readLHInt(bmpstream);

      bmiwidth = readLHInt(bmpstream);
      bmiheight = readLHInt(bmpstream);
      
      readLHUnsignedShort(bmpstream); // planes
      
      bitperpix = readLHUnsignedShort(bmpstream);
      
      compress = readLHInt(bmpstream);
      
      
      
      readLHInt(bmpstream);	//ignore bisize
      readLHInt(bmpstream); // x pixels per metre
      readLHInt(bmpstream); // y pixels per metre
      usedclr = readLHInt(bmpstream);
      	readLHInt(bmpstream); // important colours
      
      
      // Compressed data, a non-positive width or height (including top-down images with negative
      // height), a pixel count past int range and a palette count above 2^bits all give null.
      if(compress!=0) return null;
      if (bmiwidth <= 0 || bmiheight <= 0
          || (long) bmiwidth * (long) bmiheight > Integer.MAX_VALUE) return null;
      if ((bitperpix == 1 || bitperpix == 4 || bitperpix == 8)
          && (usedclr < 0 || usedclr > (1 << bitperpix))) return null;
      imgwidth = bmiwidth;
      imgheight = bmiheight;




      // Other header sizes, and bit depths other than 1, 4, 8 and 24, leave img null.
      if (bitmapinfohead == 40) // standard bmp file
      {
        switch (bitperpix) {
          case 1: {
            colortbl = readColorTbl(bitperpix, usedclr, bmpstream);
            img = readBit1Img(imgwidth, imgheight, bmpstream);
            break;
          }
          case 4: {
            colortbl = readColorTbl(bitperpix, usedclr, bmpstream);
            img = readBit4Img(imgwidth, imgheight, bmpstream);
            break;
          }
          case 8: {
            colortbl = readColorTbl(bitperpix, usedclr, bmpstream);
            img = readBit8Img(imgwidth, imgheight, bmpstream);
            break;
          }
          case 24:{
        	  img = readBit24Img(imgwidth, imgheight, bmpstream);
        	  break;
          }

          default: ;
        }
      }
    } catch (IOException e) {
      JDebug.WARNING(e);
    }

    return img;
  }

  public MemoryImageSource getMemImgSrc() {
    return imgsrc;
  }

  public BitmapReader(DataInput bis) {
    this.bmpstream = bis;
    imgsrc = createMemImgScr();
  }
  
  private final static int BMPMagic=0x4d42;

	/**
	 * Reads the file header: magic, file size, two reserved shorts and the pixel data offset. The
	 * offset is not used; pixel rows are read straight after the palette. A wrong magic, a read
	 * error or an unreadable image gives null.
	 */
	public static BitmapReader loadFromBMP(DataInput bis){
		int p;
		try{
			p=readLHUnsignedShort(bis);
			if(p!=BMPMagic) { //"BM"
				return null;
			}
			p=readLHInt(bis)	;
			p=readLHUnsignedShort(bis);
			p=readLHUnsignedShort(bis);
			p=readLHInt(bis);
		}catch(IOException ex){
			return null;
		}
		BitmapReader reader=new BitmapReader(bis);
		if(reader.getMemImgSrc()==null){
			return null;
		}
		
		return reader; 
		
	}
	/**
	 * Returns null when the file is missing or cannot be opened; once opened, the file is closed
	 * in the finally block after parsing.
	 */
	public static BitmapReader loadFromBMP(File file){
		if(!file.exists()) return null;
		//load it
		DataInputStream dis=null;
		FileInputStream fis=null;
		BitmapReader retbmpres=null;
		try{
			fis=new FileInputStream(file);
			dis=new DataInputStream(new BufferedInputStream(fis));
			retbmpres=BitmapReader.loadFromBMP(dis);
		}catch(IOException ex){
			fis=null;
		}finally{
			if(fis!=null){
				try{
					fis.close();
				}catch(IOException ex){}
			}
		}
		return retbmpres;
	}
}
