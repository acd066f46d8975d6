/*
 * Defines the object type codes shared by templates and results, and the three queries a template
 * answers: its type, whether it is linkable, and its property table. Each family code is a single
 * bit: SHAPE 16, CONTAINER 32, CHART 64, PICTURE 128, FIELD 256, SECTION 512, UDO 4096, REFERENCE
 * 8192 and GRID 16384. Every member code is its family bit plus an offset below 16, so masking a
 * code with a family bit tells whether it belongs to that family.
 */
package jet.datastream;

import java.util.Hashtable;

import jet.util.PropertySetable;

public interface DSTemplatible extends PropertySetable{
	/**
	 * END and ERROR are marker codes, and END has the same value, 1, as REPORT_OBJECT.
	 */
	public static final int END        	= 1;
	public static final int ERROR      	= 2;    
	public static final int REPORT_OBJECT= 1;
	//////////////////////
	// Shape
	/////////////////////
	public static final int SHAPE      	= REPORT_OBJECT<<4;// 16
	public static final int ARCSHAPE  	= SHAPE + 2; // 18
	public static final int OVALSHAPE  	= SHAPE + 3;// 19
	public static final int ROUNDBOXSHAPE	= SHAPE + 4;// 20
	public static final int LINE       	= SHAPE + 6;// 22
	public static final int BOX        	= SHAPE + 7;// 23

	/**
	 * Container codes are the literals 32 to 39, and each of them keeps bit 32 set.
	 */
	public static final int CONTAINER  = 32;		// 0x0020
	public static final int SUB_REPORT =33;			// 0x0021
	public static final int CROSS_TAB  =34;
	public static final int TEXTOBJECT		= 36;  // 0x0024  
	public static final int COMPFLOAT		= 37;
	public static final int COMPCHART		= 38;
	public static final int COMPCROSSTAB	= 39;


	//////////////////////////////////
	// Chart
	//////////////////////////////////
	public static final int CHART				= CONTAINER<<1;   	 //0x0040
	public static final int BARCHART    	    = CHART + 1; //0x0041
	public static final int PIECHART    	    = CHART + 2; //0x0042
	public static final int LINECHART   	    = CHART + 3; //0x0043
	public static final int AREACHART   	    = CHART + 4; //0x0044;
	public static final int CHARTLABEL  	    = CHART + 5;//0x0045;
	public static final int CHARTLEGEND 	    = CHART + 6; //0x0046
	public static final int CHARTPLATFORM 	    = CHART + 7; //0x0047
	public static final int CHARTCOORDINATEPAPER= CHART + 8; //0x0048

	public static final int PICTURE				= CHART<<1; 	//0x0080
	public static final int MEDIAFIELD			= PICTURE + 1;	//0x0081
	// Field
	public static final int FIELD      = PICTURE<<1; //0x0100
	public static final int  TEXTFIELD =  FIELD + 1;	// 0x0101
	public static final int  DBFIELD =  FIELD + 2;		// 0x0102
	public static final int  GROUPFIELD =  FIELD + 3;	// 0x0103
	public static final int  SYSTEMFIELD =  FIELD + 4;	// 0x0104
	public static final int  PARAMETERFIELD =  FIELD + 5;// 0x0105
	public static final int  OTHERFIELD =  FIELD + 6;	// 0x0106
	public static final int  JETRPTCTFIELD =  FIELD + 7;// 0x0107
	public static final int  BARCODEFIELD=    FIELD + 8;// 0x0108 for Barcode
	public static final int  SECTION =  FIELD<<1;		// 0x0200    //512
	
	// panel
	public static final int REPORT_HEADER_PANEL = SECTION + 1;		// 0x0201
	public static final int PAGE_HEADER_PANEL = SECTION + 2;		// 0x0202
	public static final int GROUP_HEADER_PANEL = SECTION + 3;		// 0x0203
	public static final int REPORT_FOOTER_PANEL = SECTION + 4;		// 0x0204
	public static final int PAGE_FOOTER_PANEL = SECTION + 5;		// 0x0205
	public static final int GROUP_FOOTER_PANEL = SECTION + 6;		// 0x0206
	public static final int DETAIL_PANEL = SECTION + 7;				// 0x0207

	public static final int SMART_HEADER = SECTION + 8;				// 0x0208;
	public static final int SMART_FOOTER = SECTION + 9;				// 0x0209
	/**
	 * Shifting SECTION by three skips 1024 and 2048, which no code here uses.
	 */
	public static final int UDO              = SECTION<<3;			// 0x1000		

	public static final int REFERENCE    = UDO<<1;				// 0x2000
	public static final int GRID         = REFERENCE<<1;	// 16384
	/**
	 * TABLE and COLUMN are GRID plus 1 and plus 2, written as literals.
	 */
	public static final int TABLE        = 16385;

	public static final int COLUMN       = 16386;
	public    int getObjectType() ;
	public    boolean isLinkable();
	public    Hashtable getProperties();

}
