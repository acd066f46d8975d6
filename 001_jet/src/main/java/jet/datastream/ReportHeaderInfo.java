/*
 * Stores the values of a report stream's header through plain setters and getters: versions,
 * encoding name, paper and printable areas, background and embedded fonts.
 */
package jet.datastream;

import java.awt.Color;
import java.awt.Rectangle;

/**
 * 保持对 Metafile 头节点的管理
 */
public class ReportHeaderInfo {

	/**
	 * 报表文字时的内码系统
	 */
	private String encodingName = "8859_1";

	/**
	 * Jet Data Stream 文件标志
	 */
	public static byte[] HEADERTAG = { 80, 74, 70 };

	/**
	 * JPF 对象的版本号
	 */
	private int PJFVerNo;

	/**
	 * UDT 版本号
	 */
	private int UDTVerNo;

	/**
	 * UDT 序列号
	 */
	private long UDTRevNo;

	/**
	 * BuildTime
	 */
	public long timeOfBuilt;

	/**
	 * FetchTime
	 */
	public long timeOfDataFetch;

	/**
	 * the paper area
	 */
	private Rectangle paperArea;

	/**
	 * the printable area
	 */
	private Rectangle printableArea;

	/**
	 * Only setie(1) sets it; getie reports it back as 1 or 0, so any other input reads back as 0.
	 */
	private boolean bEvalustion = false;

	public Color background = null;

	public String embFonts = "";

	public void setEmbFonts(String value) {
		embFonts = value;
	}

	public String getEmbFonts() {
		return embFonts;
	}

	/**
	 * JPFIO 版本号
	 */

	public void setPJFVersion(int nVersion) {
		PJFVerNo = nVersion;
	}

	public int getPJFVersion() {
		return PJFVerNo;
	}

	public void setPaperArea(Rectangle paperArea) {
		this.paperArea = paperArea;
	}

	public Rectangle getPaperArea() {
		// Returns a new Rectangle on each call, so callers cannot change the stored area; it
		// throws NullPointerException if setPaperArea has not been called.
		return new Rectangle(paperArea);
	}

	public void setPrintableArea(Rectangle printableArea) {
		// Stores the given Rectangle itself, so changes the caller makes afterwards show in later
		// getter results.
		this.printableArea = printableArea;
	}

	public Rectangle getPrintableArea() {
		return new Rectangle(printableArea);
	}

	public void setEncName(String encodingName) {
		this.encodingName = encodingName;
	}

	public String getEncName() {
		return encodingName;
	}

	/** 设置是否是演示版 */
	public void setie(int nvalue) {
		bEvalustion = (nvalue == 1) ? true : false;
	}

	public int getie() {
		return bEvalustion ? 1 : 0;
	}

	/** 设置UDT版本号 */
	public void setUDTVersion(int nvalue) {
		UDTVerNo = nvalue;
	}

	public int getUDTVersion() {
		return UDTVerNo;
	}

	/** 设置UDT序列号 */
	public void setUDTRevisionNo(long nvalue) {
		UDTRevNo = nvalue;
	}

	public long getUDTRevisionNo() {
		return UDTRevNo;
	}

}
