/*
 * Shared constants for the web designer: server paths, folder and tree-node codes, short keys for
 * chart and crosstab design data, chart type codes, and resource file names held in arrays whose
 * positions match those codes.
 */
package jet.web.design;

public interface ClientConstant {
    public static final String JRSERVER="/jrserver";
    /**
     * Both CODEBASE and IMAGEPATH are built on JRSERVER, so changing it moves both paths.
     */
    public static final String CODEBASE=JRSERVER+"/C-O-D-E-B-A-S-E/";
    public static final String IMAGEPATH=JRSERVER+"/images/en/";

	// folder constants
	public static final int NONE =	-1 ;
	/**
	 * Folder codes double as indexes into FILES: RSC selects r.dat and COLIMG selects field.gif.
	 */
	public static final int RSC =	0 ;
	public static final int QUERIES = 	1 ;
	public static final int USED =	2 ;
	public static final int CONDITIONS=	3 ;
	public static final int MAIN=	4 ;
	public static final int CATIMG=	5 ;
	public static final int TABIMG=	6 ;
	public static final int QRYIMG=	7 ;
	public static final int FMLIMG=	8 ;
	public static final int SUMIMG=	9 ;
	public static final int PRMIMG=	10;
	public static final int CMPIMG=	11 ;
	public static final int COLIMG=	12 ;

	/**
	 * FULL is the four folder bits below ORed together: 1 | 0x10 | 0x100 | 0x1000 = 0x1111.
	 */
	public static final int FULL =	0x1111;
	// folders
	public static final int FRSC =	1;
	public static final int FQUERIES = 	1<<4;
	public static final int FUSED =	1<<8;
	public static final int FCONDITIONS=	1<<12;

	// constants
	public static final short CATEGORY = 		0x0100;
	/**
	 * Category codes carry high byte 0x01 like CATEGORY, and the leaf codes below carry 0x02 like
	 * LEAF, so code & 0xFF00 tells the two kinds apart.
	 */
	public static final short RCATALOG = 		0x0101;
	public static final short RQUERY = 		0x0102;
	public static final short RQUERIES = 		0x0103;
	public static final short RTABLE = 		0x0104;
	public static final short RTABLES =		0x0105;
	public static final short RFORMULAE =		0x0106;
	public static final short RSUMS =		0x0107;
	public static final short RPARAMS =		0x0108;
	public static final short RCOMPCOLS =		0x0109;

	// leaf constants
	public static final short LEAF =			0x0200;
	public static final short RCOLUMN =		0x0201;
	public static final short RFORMULA =		0x0202;
	public static final short RSUM =			0x0203;
	public static final short RPARAM =		0x0204;
	public static final short RCOMPCOL =		0x0205;


    /* chart desgn*****************************************************/
    public static final String TYPE="tp";
    public static final String POS="pos";
    public static final String HEADER="hd";
    public static final String GROUPF="gpf";
    public static final String GROUPS="gps";
    public static final String CHAVAL="val";
    public static final String TITLE="tle";
    public static final String TITLEL="tll";
    public static final String TITLER="tlr";
    public static final String LEGEND="leg";

    /* CT desgn ****************************************************************/
    public static final String CTHEADER="hd";
    /**
     * CTHEADER and CTPOS hold the same strings as HEADER and POS.
     */
    public static final String CTPOS="pos";
    public static final String BOUNDARY="bdr";
    public static final String AVOID="av";
    public static final String LEFT="lf";
    public static final String TOP="top";
    public static final String REPEAT="rpt";
    public static final String VERTICAL="vtc";
    public static final String CLM="col";
    public static final String CLM_NAME="coln";
    public static final String CLM_SORT="cols";
    public static final String CLM_COLOR="colc";
    public static final String CLM_HEAD="colh";
    public static final String ROWI="row";
    public static final String ROWI_NAME="rown";
    public static final String ROWI_SORT="rows";
    public static final String ROWI_COLOR="rowc";
    public static final String ROWI_HEAD="rowh";
    public static final String SUMI="sum";
    public static final String SUMI_FIELD="sumf";
    public static final String SUMI_AGG="suma";

    /* edit dialog */
    public static final int CTAGGFIELD=1000;
    /**
     * These dialog codes start at 1000, clear of the chart type and file index ranges.
     */
    public static final int CTHDDBFIELD=1001;
    public static final int CTAGGINFO=1002;
    public static final int CTHDTEXTFIELD=1003;

    /*charts type;
    */
    public static final int BARCHART=0;
    public static final int SIDEBYSIDEBARCHART=1;
    public static final int STACKEDBARCHART=2;
    public static final int BENCHARRAYCHART=3;
    public static final int BENCHCHART=4;
    public static final int STACKEDBENCH=5;
    public static final int PIECHART=6;
    public static final int LINECHART=7;
    public static final int AREACHART=8;

    /**
     * These continue the folder codes as FILES indexes 13 to 17, and TOTAL equals that array's
     * length of 18.
     */
    public static final int CHARTDESG=13;
    public static final int CHARTDAT=14;
    public static final int CROSSTABDESG=15;
    public static final int CROSSTABDAT=16;
    public static final int MENU=17;
    public static final int TOTAL=18;
    /**
     * Fields in an interface are implicitly public, static and final, so these arrays are shared
     * constants even without modifiers.
     */
    String[] FILES={"r.dat","q.dat","u.dat","c.dat","m.dat",
                    "catalog.gif","table.gif","query.gif","formula.gif",
                    "sum.gif","param.gif","compcol.gif","field.gif",
                    "cd.dat","cdlg.dat","ct.dat","ctdlg.dat",
                    "menu.dat"};
    /**
     * Entries follow the chart type codes 0 to 8 in order: BARCHART selects t3dbar.gif and
     * AREACHART selects tarea.gif.
     */
    String[] CHARTIMG={"t3dbar.gif","vbench.gif","vstack.gif","h3dbar.gif","hbench.gif","hstack.gif","tpie.gif","tlines.gif","tarea.gif"};
    String[] CROSSTABIMG={"add.gif","addToRow.gif","addToSum.gif","up.gif","down.gif","removeCT.gif","NoSort.gif","SortAsc.gif","SortDesc.gif"};

    /**
     * EMPTY is -1, outside the 0 to 3 range of the other codes in this group.
     */
    public static final int EMPTY=-1;
    public static final int TYPEIN=0;
    public static final int TYPEIN_ALLOW_NULL=1;
    public static final int DROPDOWN=2;
    public static final int COLOR=3;
}
