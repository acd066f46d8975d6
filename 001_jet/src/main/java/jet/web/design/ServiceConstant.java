/*
 * Collects constants shared by the jet.web.design package as an interface whose fields are all
 * implicitly public static final, so a class can use them by implementing it or through a
 * qualified name. Integer codes name actions, page types, save modes, toolbars, tabs, lists and
 * dialogs. String constants give resource file names, frame names and short parameter keys.
 * Several String arrays are lookup tables read by position, with integer groups such as the frame
 * indexes and action codes serving as positions into them, so reordering an array shifts every
 * code that points into it. The permission constants at the end are bit masks combined with OR.
 */
package jet.web.design;

/**
 * Besides constants it declares only the static initOrderValue, so implementing it adds no
 * instance behaviour to a class.
 */
public interface ServiceConstant{
    //ACTION
    int ERROR=-1;
    /**
     * Action codes run from 0 up to LASTPAGE = 111 and double as positions in the ACTION label
     * array, e.g. OPEN = 7 selects "Open Report". ERROR is -1 and has no label, so ACTION[ERROR]
     * throws ArrayIndexOutOfBoundsException and code must test for ERROR before indexing.
     */
    int LISTRPT=0;
    int SELRPT=1;
    int SAVECAT=2;
    int INSCAT=3;
    int DELCAT=4;
    int MODIFYCAT=5;
    int NEW=6;
    int OPEN=7;
    int PRECLOSE=8;
    int CLOSE=9;
    int SAVEALL=10;
    int SAVE=11;
    int SAVEAS=12;
    int SAVECLOSE=13;
    int SAVEMOD=14;
    int SAVEQRY=15;
    int SAVEQRYMOD=16;
    int DELRPT=17;
    int DELDLG=18;
    int DELQBEDLG=19;
    int DELQBE=20;
    int NODELRPT=21;
    int MERGE=22;
    int SKIPALL=23;
    int REPLACEALL=24;
    int SOLVE=25;
    int DIFSAVE=26;
    int REPLACERPT=27;
    int SAVERPT=28;
    int CACLSAVE=29;
    int CANSAVEQRY=30;
    int VIEW=31;
    int SETVIEW=32;
    int IVIEW=33;
    int VIEWBLANK=34;
    int LISTQUERY=35;
    int LISTCAT=36;
    int LISTQYCAT=37;
    int PRENEWQRY=38;
    int NEWQUERY=39;
    int EDITQUERY=40;
    int LISTTABLE=41;
    int DISPLAY=42;
    int PAGE=43;
    int GROUPSORT=44;
    int GROUP=45;
    int SORT=46;
    int INTGROUP=47;
    int INTSORT=48;
    int GROUPCAN=49;
    int GROUPFIN=50;
    int DELGS=51;
    int UPGS=52;
    int DOWNGS=53;
    int ORDERGS=54;
    int SELGROUP=55;
    int TOPSORT=56;
    int TOPN=57;
    int OTHSORT=58;
    int OTHER=59;
    int PARAMETER=60;
    int NEWPARAM=61;
    int EDITPARAM=62;
    int INSPARAM=63;
    int MODPARAM=64;
    int QUITPARAM=65;
    int SUMMARY=66;
    int NEWSUM=67;
    int EDITSUM=68;
    int INSSUM=69;
    int MODSUM=70;
    int QUITSUM=71;
    int INSERT=72;
    int DELETE=73;
    int CUT=74;
    int COPY=75;
    int PASTE=76;
    int FIELD=77;
    int MODIFY=78;
    int MODIFYP=79;
    int UNDO=80;
    int REDO=81;
    int SELECT=82;
    int TABBTN=83;
    int INSPECTOR=84;
    int MARGIN=85;
    int REFRESH=86;
    int REFRESH1=87;
    int PRELOGOUT=88;
    int LOGOUT=89;
    int HELP=90;
    int COM=91;
    int VIEWPAGE=92;
    int SWHCON=92;
    int ADDTAB=93;
    int DELTAB=94;
    int ADDROW=95;
    int NEWCON=96;
    int SELCON=97;
    int MODIFYCON=98;
    int DELCON=99;
    int RETURNRPT=100;
    int CHART=101;
    int CROSSTAB=102;
    int DATAOBJ=103;
    int INSCHART=104;
    int FORCHART=105;
    int MODCHART=106;
    int INSCT=107;
    int FORCT=108;
    int MODCT=109;
    int RSAPPLET=110;
    int LASTPAGE=111;
    //PAGETYPE
    int PN=0;           //None
    /**
     * These page type codes are a separate numbering from the PageType enumerator in ENUMS, whose
     * choice list in LISTS is PAPERTYPES rather than these values.
     */
    int PVT=1;          //Verticle Tile
    int PPT=2;          //Paginated Tile
    int PDVA=3;         //Define Vertical Area
    int PDVR=4;         //Define Verticle Regular
    int PMIN=5;         //Minimal
    int PMAX=6;         //Maximal
    int PUDF=7;         //User Defined

    //SAVE
    int SN=0;           //None
    int SF=1;           //Save File
    int SSO=2;          //Save the original statement only
    int SBB=3;          //Save both of the statements and beyond SQL

    //EDITOR BUTTON BAR
    int INITBAR=0;      //When Opening Up and After Saving a Report,
                        // should use the initial Bar instead of the Edit Bar
    int EDITRPT=1;
    int QRYEDTB=2;
    int GRPEDTB=3;
    int EDITBAR=4;      //When the New Report was created

    //TEMPTABS
    int NOTAB=0;
    int TABCAT=1;
    int TABINSP=2;

    //TAB of INSPECTOR
    int TABDATA=0;
    int TABLAYOUT=1;
    int TABVIEW=2;
    int TABCOND=3;

    //LISTS
    int RPTLIST=0;
    /**
     * List identifiers run 0 to 11 with RPTLIST first. Codes only need to be unique within their
     * own group, because many groups here restart at 0.
     */
    int CURQUERY=1;
    int CURINSP=2;
    int OBJTREE=3;
    int PROPSHEET=4;
    int QUERYLIST=5;
    int CATLIST=6;
    int GROUPLIST=7;
    int SORTLIST=8;
    int QYANDCAT=9;
    int PARAMLIST=10;
    int SUMTREE=11;

    //SHEETS & DIALOGS
    int EMPTY=0;
    /**
     * Sheet and dialog codes run 0 to 20, where EMPTY (0) means no sheet. They are numbered apart
     * from the action codes, so the dialog SAVEASDLG and the action OPEN both equal 7 and the two
     * kinds of code must not be mixed in one variable.
     */
    int RPTCONTENT=1;
    int QUERYEDIT=2;
    int GROUPSHEET=3;
    int SORTSHEET=4;
    int VIEWSHEET=5;
    int PARAMDLG=6;
    int SAVEASDLG=7;
    int CONFLICT=8;
    int SAVEMODDLG=9;
    int DELETEDLG=10;
    int QBEDELDLG=11;
    int SAVEDIFDLG=12;
    int SAVEQRYDLG=13;
    int SAVECLOSEDLG=14;
    int PARAMEDIT=15;
    int SUMEDIT=16;
    int USINGDLG=17;
    int SAVERPTDLG=18;
    int CHARTDLG=19;
    int CROSSTABDLG=20;

    //========================
    //For the main navigator
    //========================
    //BAR
    String RSCPATH="JReports";
    /**
     * These file names carry no directory part, and RSCPATH is kept as its own value, so any path
     * has to be built by joining the two.
     */
    String BLANK="blank.html";
    String TOOLBAR="toolbar.html";
    String SYSBAR="sysbar.html";
    String LOGO="logo.html";
    String CONNECT="connect.html";
    //EDITOR
    String INFOBAR="curfld.html";//Info Path Bar
        //editor
    String QRYEDT="query_editor.html";
    String INSPEDT="inspector.html";
    String RPTDESG="report.html";
    String RPTVIEW="view.html";
        //Inspector
    String RPTTREE="report_tree.html";
    String PROPSHT="prop_sheet.html";
        //QueryEditor
    String CATSRC="catalog.html";
    String TABLST="table_list.html";
    String CONDLST="cond_list.html";
    String QRYLST="query_list.html";
    String CURQRY="cur_query.html";
    String TABLE="table.html";
    String COND="condition.html";
    String CONDAND="and.html";
        //Inspector
    String GRPSEDT="group_sort.html";
    String GROUPH="group.html";
    String SORTH="sort.html";
        //GroupEditor
    String GRPLIST="group_list.html";
    String SORLIST="sort_list.html";
        //Other Inspectors
    String PARAMFILE="pamameter.html";
    String PARAMLST="pamam_list.html";
    String SUMFILE="summary.html";
    String SUMLST="summary_list.html";
    String MGTAB="merge.html";
        //Catalog & table
    String QYCAT="qry_cat.html";
        //About
    String ABOUT="about.html";
    //Report List
    String RPTLST="rptlist.html";
    //Dialog
    String DIALOG="dialog.html";
    String THROWABLE="throwable.html";
    //Tile&Tab
    String TCAT="Catalog";
    String TINSP="Objects";
    String PUBFLD="public";
    String MYFLD="my";

    //FRAMES
    String MAINFRAMES[] = {"globebar","localbar","workarea"};
    /**
     * Each frame name array is read with the index constants that follow it, e.g.
     * MAINFRAMES[FWORKAREA] is "workarea" and GLOBEFRAMES[FSYSBAR] is "sysbar". Adding a frame
     * name means adding a constant equal to its new position.
     */
    int FGLOBEBAR=0;
    int FLOCALBAR=1;
    int FWORKAREA=2;

    String GLOBEFRAMES[]={"logo","connect","sysbar"};
    int FLOGO=0;
    int FCONNECT=1;
    int FSYSBAR=2;

    String LOCALBARFRAMES[]={"infobar","toolbar"};
    int FINFOBAR=0;
    int FTOOLBAR=1;

    String WORKFRAMES[]={"infosheet","worksheet"};
    int FINFOSHEET=0;
    int FWORKSHEET=1;

    String INSPFRAMES[]={"objtree","objprop"};
    int FOBJTREE=0;
    int FOBJPROP=1;

    String QUERYFRAMES[]={"table","join","and"};
    int FTAB=0;
    int FJOIN=1;
    int FAND=2;

    String GSFRAMES[]={"group","sort"};
    int FGROUP=0;
    int FSORT=1;

    String QRYCATFRAMES[]={"catlist","qrylist"};
    int FCATLIST=0;
    int FQRYLIST=1;
    /**
     * Primary parameters
     */
    /*1.page control parameter */
    String OPERATION="op";
    String PATH="path";
    String REPORT="rpt";
    String HANDLE="hd";
    String CATALOG="cat";
    String STATUS="st";
    String FOLDER="fd";
    String SHOWHIDE="sh";
    String DSTYPE="ds";
    String DSNAME="dsn";
    String TABLEVIEW="tb";
    String QUERY="qy";
    String SELQQUERY="sel";
    String PROCEDURE="pd";
    String UDSQUERY="uds";
    String PARAM="pm";
    String SUM="sm";
    String READ="rd";
    //catalogParameter
    String CONNECTION="con";
    String DESCRIPTION="desc";
    String DRIVER="drv";
    String URL="url";
    String BRIDGE="brg";
    String PERSONAL="psn";
    /*2.frame control parameter */
    String FRAME="fm";
    String FILENAME="fn";
    String ISSAVE="sv";
    String TAB="tab";
    String OBJTYPE="ty";
    String MAPPING="mpg";
    /*groupsort    */
    String GROUPP="grp";
    String SORTP="srp";
    String GSROW="crow";
    String GSFLAG="gsf";
    String GSORDER="gso";
    /*condition    */
    String ROW="row";
    String COL="col";
    String VALUE="val";
        //commonly used
    String FROM="FROM";
    String TO="TO";
    String OP="OPERATOR";
    String LOGIC="LOGIC";
    String EXP1="Expression1";
    String EXP2="Expression2";
    String COLUMN="COLUMN";
    String CONDITION="CONDITION";
    String OR="OR";
    String MORE="MORE";
    String DEL="DELETE";
    String CONDTYPE="ct";
    String CONDSTR="cs";
    String CONDPART="cp";
    String CONDROW="cr";
    /*parameter    */
    String PARAMTYPE="pt";
    String PARAMVALUE="pv";
    /*summary      */
    String SUMTYPE="sy";
    String SUMVALUE="sa";
    /*pageNumber   */
    String PAGENUMBER="pgnum";
    /*chart        */
    String TYPE="tp";
    String POS="pos";
    String HEADER="hd";
    String GROUPF="gpf";
    String GROUPS="gps";
    String CHAVAL="val"; //chart value
    String TITLE="tle";
    String TITLEL="tll";
    String TITLER="tlr";
    String LEGEND="leg";
    /*crosstab     */
    String CTHEADER="hd";
    String CTPOS="pos";
    String BOUNDARY="bdr";
    String AVOID="av";
    String LEFT="lf";
    String TOP="top";
    String REPEAT="rpt";
    String VERTICAL="vtc";
    /**
     * Crosstab keys form families of a base key with suffixed variants: CLM "col" goes with
     * CLM_NAME "coln", CLM_SORT "cols", CLM_COLOR "colc" and CLM_HEAD "colh". ROWI and SUMI follow
     * the same pattern with "row" and "sum".
     */
    String CLM="col";
    String CLM_NAME="coln";
    String CLM_SORT="cols";
    String CLM_COLOR="colc";
    String CLM_HEAD="colh";
    String ROWI="row";
    String ROWI_NAME="rown";
    String ROWI_SORT="rows";
    String ROWI_COLOR="rowc";
    String ROWI_HEAD="rowh";
    String SUMI="sum";
    String SUMI_FIELD="sumf";
    String SUMI_AGG="suma";
    //========= Other Static Variables================
    //===== for the mapping of the query =============
    int JOIN=0;
    int AND=1;
    //===== for the mapping of the orders ============
    String ORDER_MAPPING[]={"Ascend","Descend","No Sort"};
    /**
     * Filled by initOrderValue when the interface is initialized. Read side by side with
     * ORDER_MAPPING, "Ascend" at 0 holds 0, "Descend" at 1 holds 1, and "No Sort" at 2 holds 3.
     */
    int ORDER_VALUE[]=initOrderValue();

    /**
     * Static interface method, implicitly public, that builds a new three-element array on each
     * call. ORDER_VALUE keeps the array from its own initializer, so later calls return separate
     * copies that leave ORDER_VALUE unchanged.
     */
    static int[] initOrderValue(){
      int[] order={0,1,3};
      return order;
    }
    /**
     * Used as indexes, ASCENDING and DESCENDING pick equal values from ORDER_VALUE (0 and 1).
     * ORDER_VALUE[NOTSORTED] is 3, not 2, so turning a NOTSORTED code into the stored No Sort
     * value has to go through the array.
     */
    int ASCENDING=0;
    int DESCENDING=1;
    int NOTSORTED=2;
    //=================================================
    //======== All Kinds of Default Values  ===========
    //=================================================
    String BGCOLOR="white";
    int FRACTION = 2;

    //============== Alignment =========================
    String ALIGLIST[]={                 //Align List
                "LeftTop",
                "CenterTop",
                "RightTop",
                "LeftCenter",
                "CenterCenter",
                "RightCenter",
                "LeftBottom",
                "CenterBottom",
                "RightBottom",
                "JustifyTop",
                "JustifyCenter",
                "JustifyBottom"
              };
    //============== Border ============================
    String BDRLIST[]={
                "None",
                "Solid",
                "Dashed",
                "Dotted",
                "Dashdot",
                "Double"
              };
    //============== Pattern ===========================
    String PTNLIST[]={
                "None",
                "Percent50",
                "Horizontal",
                "Vertical",
                "Hatch",
                "Slash"
              };
    //============== RecordLocation=====================
    String RLLIST[]={
                "Default",
                "Page Header",
                "Page Footer"
              };
    //============== Boolean ===========================
    String BOOLIST[]={"false","true"};
    //============== Chart Type ========================
    int[] CHARTTYPE = {458754,65539,196610,262147,393219,524294,2,131074,262147};
    /**
     * CHARTNAMES holds nine entries, the same count as CHARTTYPE under the same Chart Type
     * heading, so the entries line up by position. Inserting a chart type means inserting into
     * both arrays at the same index.
     */
    String CHARTNAMES[]={
       "Area",           //JChart.Area
       "BarArray",       //JChart.BarArray
       "BenchBar",       //JChart.BenchBar
       "BenchBarArray",  //JChart.BenchBarArray
       "Lines",          //JChart.Lines
       "Pies",           //JChart.Pies
       "SideBySideBar",  //JChart.SideBySideBar
       "StackedBar",     //JChart.StackedBar
       "StackedBenchBar" //JChart.StackedBenchBar
    };
    //=========Orientation==============================
    String ORIENTNAMES[]={"Portrait","Landscape"};
    //============ Paper Type===========================
    String[] PAPERTYPES = {"Letter","Legal",
                           "Executive","4A0","2A0","A0","A1","A2",
                           "A3","A4","A5","A6","A7","A8","A9","A10",
                           "B0","B1","B2","B3","B4","B5","B6","B7",
                           "B8","B9","B10","C0","C1","C2","C3","C4",
                           "C5","C6","C7","C8","RA0","RA1","RA2",
                           "SRA0","SRA1","SRA2","Envelope C3","Envelope B4",
                           "Envelope C4","Envelope B5","Envelope C5",
                           "Envelope B6/C4","Envelope B6","Envelope C6",
                           "Envelope DL","Envelop C7/6","Envelop C7"};

    /**
     * The position of a name in ENUMS is that enumerator's id and selects its choice list in
     * LISTS, e.g. "LeftLine" at 3 gives LISTS[3], which is BDRLIST. The two arrays must change
     * together.
     */
    String ENUMS[]={              // The list of all the enumerator variables
                "Alignment",           // 0
                "TopLine",             // 1
                "BottomLine",          // 2
                "LeftLine",            // 3
                "RightLine",           // 4
                "PatternStyle",        // 5
                "RecordLocation",      // 6
                "PageType",            // 7
                "Orientation"          // 8
              };
    //=======Sort============================
    String CHARTSORT[]={"None","Ascent","Descent"};
    /**
     * BORDERSTYLE, CHARTBORDERSTYLE, CHARTLABELVALUE and CHARTLABELPOS do not appear in LISTS and
     * have no ENUMS id, so they are read directly by index. CHARTLABELVALUE keeps "None" last
     * (index 2) rather than first.
     */
    String BORDERSTYLE[]={"None","SoldLine","DashLine","DotLine","DashDotLine"};
    String CHARTBORDERSTYLE[]={"None","Raised","Recess","Shadow","Solid"};
    String CHARTLABELVALUE[]={"Intact","Percent","None"};
    String CHARTLABELPOS[]={"Sticker","SlimLeg","BestFit"};

    /**
     * Has the same nine rows in the same order as ENUMS. BDRLIST fills rows 1 to 4, so the top,
     * bottom, left and right lines offer the same six styles. ALIGLIST orders its first nine names
     * as a 3 by 3 grid with index = vertical*3 + horizontal, so LeftCenter is 1*3 + 0 = 3, and
     * adds Justify with Top, Center and Bottom at 9 to 11. BOOLIST is not a row here; its index 0
     * reads "false" and 1 reads "true".
     */
    String[][] LISTS={
              ALIGLIST,
              BDRLIST,
              BDRLIST,
              BDRLIST,
              BDRLIST,
              PTNLIST,
              RLLIST,
              PAPERTYPES,
              ORIENTNAMES
            };
    //Names of the actions, indexed by action code
    String ACTION[]={
            "List Reports",        // 0
            "Select Report",       // 1
            "Save Catalog",        // 2
            "Insert Catalog",      // 3
            "Delete Catalog",      // 4
            "Modify Catalog",      // 5
            "Create Report",       // 6
            "Open Report",         // 7
            "Prepare Close Report",// 8
            "Close Report",        // 9
            "Save All",            // 10
            "Save Report",         // 11
            "Save As",             // 12
            "Save And Close",      // 13
            "Save Report Modify",  // 14
            "Save Catalog Dialog", // 15
            "Save Catalog Modify", // 16
            "Delete Report",       // 17
            "Delete Report Dialog",// 18
            "Delete QBE Dialog",   // 19
            "Deleter QBE",         // 20
            "Cancel Delete Report",// 21
            "Merge",               // 22
            "Skip All",            // 23
            "Replace All",         // 24
            "Solve",               // 25
            "Different Save",      // 26
            "Replace Report",      // 27
            "Tip No Right(Save Report)", // 28
            "Cancel Save Report",  // 29
            "Cancel Save Catalog", // 30
            "View Report",         // 31
            "Set View Parameter",  // 32
            "Initbar View",        // 33
            "View Blank Page",     // 34
            "List Query",          // 35
            "List Catalog",        // 36
            "List Query And Catalog", // 37
            "Prepare Create Query", // 38
            "Create Query",        // 39
            "Edit(Select) Query",  // 40
            "List Table",          // 41
            "Display",             // 42
            "Page",                // 43
            "Group Sort",          // 44
            "Group",               // 45
            "Sort",                // 46
            "Insert Group",        // 47
            "Insert Sort",         // 48
            "Cancel Group",        // 49
            "Finish Group",        // 50
            "Delete Group Sort",   // 51
            "Up Group Sort",       // 52
            "Down Group Sort",     // 53
            "Order Group Sort",    // 54
            "Select Group",        // 55
            "Set TopN Status",     // 56
            "Set TopN Value",      // 57
            "Set Other Status",
            "Set Other Value",     // 59
            "Parameter",           // 60
            "Create Parameter",    // 61
            "Edit(Select) Parameter", // 62
            "Insert Parameter",    // 63
            "Modify Parameter",    // 64
            "Quit Parameter",      // 65
            "Summary",             // 66
            "Create Summary",      // 67
            "Edit(Select) Summary",// 68
            "Insert Summary",      // 69
            "Modify Summary",      // 70
            "Quit Summary",        // 71
            "Insert",              // 72
            "Delete",              // 73
            "Cut",                 // 74
            "Copy",                // 75
            "Paste",               // 76
            "Field",               // 77
            "Modify",              // 78
            "Modify Property",     // 79
            "Undo",                // 80
            "Redo",                // 81
            "Select",              // 82
            "Tab Button",          // 83
            "Inspector",           // 84
            "Margin",              // 85
            "Refresh",             // 86
            "Refresh1",            // 87
            "Prepare Logout",      // 88
            "Logout",              // 89
            "Help",                // 90
            "Communitate",         // 91
            "Switch Condition",    // 92
            "Add Table",           // 93
            "Delete Table",        // 94
            "Add Row",             // 95
            "New Condition",       // 96
            "Select Condition",    // 97
            "Modify Condition",    // 98
            "Delete Condition",    // 99
            "Return To Report",    // 100
            "Chart Dialog",        // 101
            "Crosstab Dialog",     // 102
            "Insert DataObject",   // 103
            "Insert Chart",        // 104
            "Repeat Chart Dialog", // 105
            "Modify chart",        // 106
            "Insert Crosstab",     // 107
            "Repeat Crosstab Dialog", // 108
            "Modify Crosstab",     // 109
            "Restart Applet",      // 110
            "View LastPage"
            };

    //=====================================
    //     User Authority
    //=====================================
    int NOPERMISSION=          0x0000;
    /**
     * Each report right takes its own hexadecimal digit (0x1, 0x10, 0x100, 0x1000, 0x10000), so
     * ORing several keeps them apart and one right is tested by ANDing. For example, 0x01011 &
     * MODIFYRPT is nonzero while 0x01011 & CREATERPT is 0.
     */
    int VIEWRPT     =          0x0001;
    int OPENRPT     =          0x0010;

    int CREATERPT   =         0x0100;

    int MODIFYRPT   =        0x01000;

    int DELETERPT   =       0x010000;

    /**
     * Equals VIEWRPT | OPENRPT | CREATERPT | MODIFYRPT | DELETERPT, since 0x1 + 0x10 + 0x100 +
     * 0x1000 + 0x10000 = 0x11111. Adding a report right means widening this value as well.
     */
    int RPTFULL     =        0x11111;

    /**
     * Category rights reuse the low digits, so OPENCAT equals VIEWRPT and DELETECAT equals
     * CREATERPT numerically. A category mask and a report mask therefore cannot be packed into one
     * int.
     */
    int OPENCAT     =            0x01;

    int EDITCAT     =            0x10;

    int DELETECAT   =          0x0100;

    /**
     * Equals OPENCAT | EDITCAT | DELETECAT, that is 0x01 + 0x10 + 0x100 = 0x111.
     */
    int CATFULL     =           0x111;

    /**
     * Display flags give one hex digit to each of six parts, from DSYSBAR at 0x1 to DOBJPROP at
     * 0x100000. Their names match frame names in the arrays above: sysbar, toolbar, infobar,
     * infosheet, objtree and objprop. Unlike the report and category groups, no combined full
     * value is declared for them here.
     */
    int DSYSBAR     =          0x0001;

    int DTOOLBAR    =          0x0010;

    int DINFOBAR    =          0x0100;

    int DINFOSHEET  =         0x01000;

    int DOBJTREE    =        0x010000;

    int DOBJPROP    =       0x100000;

}
