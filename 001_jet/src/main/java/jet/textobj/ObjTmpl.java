/*
 * Holds one property layout per kind of text object and builds instances from it. The static
 * initializer creates each template, registers it in objTmpls under its short name, adds its
 * properties through addProp, and then calls afterAddProp. afterAddProp gives every property a bit
 * position in a packed int area and a slot in the value, object or chars arrays. makeInst later
 * creates the named class by reflection, gives the new Obj arrays sized by those computed lengths,
 * and hands it the template's name-to-property table. afterAddProp must run after the last
 * addProp, because positions and lengths are computed only there.
 */
package jet.textobj;

import guitools.toolkit.JDebug;

import java.util.Hashtable;

import jet.util.CharBuf;
import jet.util.HashVector;
import jet.util.ObjBuf;

// Obj の種類ごとのプロパティ定義。makeInst で定義に従った Obj を生成する。
public class ObjTmpl
{
	//  種類別に登録されたプロパティ
    ObjBuf flagProps = new ObjBuf();
    /**
     * Each list keeps the order in which addProp received its properties, and afterAddProp lays
     * out bits and slots in that order, so reordering addProp calls of one kind in the static
     * block shifts every later position of that kind.
     */
    ObjBuf toggleProps = new ObjBuf();
    ObjBuf valueProps = new ObjBuf();
    /**
     * Each entry in ObjProps and CharsProps gets its own index into the instance's objPropSets or
     * charsPropSets array, and the list sizes become objPropSetsLen and charsPropSetsLen.
     */
    ObjBuf ObjProps = new ObjBuf();
    ObjBuf CharsProps = new ObjBuf();
    
    /**
     * Array lengths read by makeInst; they stay 0 until afterAddProp runs, so an instance made
     * before that gets empty arrays.
     */
    short bitPropSetsLen = 0;
    short valuePropValuesLen = 0;
    short objPropSetsLen = 0;
    short charsPropSetsLen = 0;
    
    CharsProp nonDestCharsProp = null; // charsPropsのうち最初に登録されたもの。原則１つのはず。 
    /**
     * Name-to-property lookup filled by addProp for each accepted property; makeInst assigns this
     * same object to every instance, so all Objs of one kind share it.
     */
    HashVector props = new HashVector();

    String name;  // (eg) par
    String mappingName;  // (eg) Paragraph
    boolean isExt;
    /**
     * Class name instantiated by makeInst through Class.forName; the static block passes names
     * obtained from loadClass, so a missing class already fails when ObjTmpl is initialized.
     */
    String className;
    /**
     * makeInst copies this only into ObjVect and DestVect instances; the static block sets it for
     * tabdefs, fonttbl, filetbl and colortbl.
     */
    String ObjVectSubName = null; // ObjVect/DestVect の要素名
    
    /**
     * Keyed by each template's short name, such as par, not by mappingName; rtf and insp share the
     * mappingName Textobj Format, so only the short name tells them apart, and a second put with
     * the same short name would replace the first template.
     */
    public static final Hashtable objTmpls = new Hashtable();

    public final String getMappingName() { return mappingName; }

    /**
     * Only stores its arguments; properties come later through addProp, and the layout is
     * completed by afterAddProp.
     */
    public ObjTmpl(String name, String mappingName, boolean isExt, String className)
    {
        this.name = name;
        this.mappingName = mappingName;
        this.isExt = isExt;
        this.className = className;
    }

	//　種類別にプロパティを登録する
    public void addProp(Prop prop)
    {
        // The type code picks the list: 1 goes to toggleProps, 2 to flagProps, 4 to valueProps, 8
        // to ObjProps and 16 to CharsProps. Any other code throws IllegalArgumentException before
        // anything is recorded. No check is made for a name already in props, so a repeated name
        // is appended to its list again.
        int type = prop.type;
        if (type == 1) {
			props.put(prop.name,prop);
            toggleProps.add(prop);
            
        } else if (type == 2) {
            flagProps.add(prop);
			props.put(prop.name,prop);

        } else if (type == 4) {
            valueProps.add(prop);
			props.put(prop.name,prop);

        } else if (type == 8) {
            ObjProps.add(prop);
			props.put(prop.name,prop);

        } else if (type == 16) {
            CharsProps.add(prop);
			props.put(prop.name,prop);
			if (nonDestCharsProp == null) nonDestCharsProp = (CharsProp)prop;
			else {
				// A second CharsProp throws unless this template is kwd; by then it has already
				// been added to CharsProps and props. In kwd the first one, bdata, remains
				// nonDestCharsProp.
				if (name.equals("kwd") == false) {
					throw new IllegalArgumentException(
						"ambigrous between non dest CharsProp '" + nonDestCharsProp.name + " and " + prop.name + " in ObjTmpl " + name);
				}
			}
        } else{
            throw new IllegalArgumentException("Unknown Prop type:" + type);
        }
    }


    // className のインスタンスを生成し、テンプレートの情報を設定する
    public Obj makeInst()
    {
        Obj ret = null;
        
        try {
            // Needs className to name an Obj subclass with a public no-argument constructor; any
            // exception is only logged through JDebug.WARNING, and ret remains null for the
            // assignments below.
            ret = (Obj)Class.forName(className).newInstance();
        }
        catch (Exception e) { JDebug.WARNING(e); }



        // Copies the template's identity onto the instance, and the tmpl back reference lets the
        // Obj reach this layout.
        ret.name = name;
        ret.mappingName = mappingName;
        ret.isExt = isExt;

        
        ret.tmpl = this;
        

        // Fresh arrays are made for each instance: numericPropSets holds one int per pos1 value,
        // valuePropValues holds the flag and value slots plus one, and objPropSets and
        // charsPropSets hold one entry per object or chars property. For chrfmt the lengths are 1,
        // 5, 0 and 0.
        ret.numericPropSets = new int[this.bitPropSetsLen];
        ret.valuePropValues = new int[this.valuePropValuesLen];
        ret.objPropSets = new Obj[this.objPropSetsLen];
        ret.charsPropSets = new CharBuf[this.charsPropSetsLen];
        ret.props = this.props;
        // Only ObjVect and DestVect instances receive ObjVectSubName; for any other class it is
        // not copied.
        if(ret instanceof ObjVect){
			((ObjVect)ret).subname = ObjVectSubName;
		}
        if(ret instanceof DestVect){
			((DestVect)ret).subname = ObjVectSubName;
		}
        

        
        return ret;
    }

    /**
     * Looks the template up by short name; an unregistered name throws IllegalArgumentException
     * instead of returning null. For example, makeInst("par") finds the Paragraph template and
     * creates a jet.textobj.ParObj.
     */
    public static Obj makeInst(String name){
    	ObjTmpl tmpl = (ObjTmpl)objTmpls.get(name);
    	if(tmpl == null){
    		throw new IllegalArgumentException("unknown Obj name " + name);
    	}
    	return tmpl.makeInst();
    }

    /**
     * Runs once when ObjTmpl is initialized and fills objTmpls. Every block follows the same
     * order: construct, register, add properties, then afterAddProp. If the last step is left out,
     * the lengths stay 0 and the property positions stay unset.
     */
    static
    {
    	ObjTmpl tmpl;

// ============================================================================
//                       chars          
// ============================================================================
    	tmpl = new ObjTmpl("chars","chars",false,loadClass("jet.textobj.CharsObj").getName());
   	    // chars has a single CharsProp, so afterAddProp gives it bit 0 of int 0 and index 0 in
   	    // charsPropSets, with bitPropSetsLen 1 and valuePropValuesLen 1.
   	    objTmpls.put(tmpl.name,tmpl);
        tmpl.addProp(new CharsProp("chars","chars",1000,2));
        tmpl.afterAddProp();

// ============================================================================
//                       kwd           
// ============================================================================
        tmpl = new ObjTmpl("kwd", "kwd", false, loadClass("jet.textobj.KwdObj").getName());
        objTmpls.put(tmpl.name, tmpl);  
        tmpl.addProp(new ValueProp("param", "param", 1000, 0, 0, 1));
        // kwd registers two CharsProps, bdata and img; it is the one name that addProp lets do
        // this, and img simply gets chars index 1.
        tmpl.addProp(new CharsProp("bdata", "bdata", 1000, 0));
        tmpl.addProp(new ToggleProp("hasparam", "hasparam", 1001, 0));
        tmpl.addProp(new CharsProp("img", "img", 1000, 0));
		tmpl.addProp(new ObjProp("secfmt","secfmt",1005, 0));
		tmpl.addProp(new ObjProp("parfmt", "parfmt",1005,0));
		tmpl.addProp(new ObjProp("chrfmt","Char Format", 1005, 2));
        tmpl.afterAddProp();

// ============================================================================
//                       Tab Definition           
// ============================================================================
        tmpl = new ObjTmpl("tabdef", "Tab Definition", false, loadClass("jet.textobj.Obj").getName());
        objTmpls.put(tmpl.name, tmpl);
        tmpl.addProp(new FlagProp("tabstyle", "Tab Style", 1001, 2, FlagPropTbl.getFlagPropTbl("tabstyle"), 0));
        tmpl.addProp(new FlagProp("tablead", "Tab Leader", 1001, 2, FlagPropTbl.getFlagPropTbl("tablead"), 0));
        tmpl.addProp(new FlagProp("tabkind", "Tab Kind", 1001, 2, FlagPropTbl.getFlagPropTbl("tabkind")));
        tmpl.afterAddProp();

// ============================================================================
//                       Tab Definitions           
// ============================================================================
        tmpl = new ObjTmpl("tabdefs", "Tab Defintions", true, loadClass("jet.textobj.ObjVect").getName());
        objTmpls.put(tmpl.name, tmpl);
        // tabdefs adds no properties, so afterAddProp gives it one int of bits, one value slot and
        // empty object and chars arrays; its element name is tabdef.
        tmpl.ObjVectSubName = "tabdef";
        tmpl.afterAddProp();

// ============================================================================
//                       apoctl       
// ============================================================================
    	tmpl = new ObjTmpl("apoctl","apoctl",false,loadClass("jet.textobj.Obj").getName());
   	    objTmpls.put(tmpl.name,tmpl);
        tmpl.addProp(new ValueProp("absw", "absw", 1000, 2, 20));
        tmpl.addProp(new ValueProp("absh", "absh", 1000, 2, 20));
        tmpl.addProp(new FlagProp("hframe", "hframe", 1001, 2, FlagPropTbl.getFlagPropTbl("hframe")));
        tmpl.addProp(new FlagProp("hdist", "hdist", 1001, 2, FlagPropTbl.getFlagPropTbl("hdist")));
        tmpl.addProp(new FlagProp("vframe", "vframe", 1001, 2, FlagPropTbl.getFlagPropTbl("vframe")));
        tmpl.addProp(new FlagProp("vdist", "vdist", 1001, 2, FlagPropTbl.getFlagPropTbl("vdist")));
        // abslock and nowrap are created without a table argument; if their flagtbl is null,
        // afterAddProp sizes each as a 1-bit flag, which takes 2 bits of the packed area.
        tmpl.addProp(new FlagProp("abslock", "abslock", 1001, 2));
        tmpl.addProp(new FlagProp("nowrap", "nowrap", 1001, 2));
        tmpl.addProp(new ValueProp("dxfrtext", "dxfrtext", 1000, 2, 1));
        tmpl.addProp(new ValueProp("dfrmtxtx", "dfrmtxtx", 1000, 2, 1));
        tmpl.addProp(new ValueProp("dfrmtxty", "dfrmtxty", 1000, 2, 1));
        tmpl.addProp(new ValueProp("dropcapli", "dropcapli", 1000, 2, 1));
        tmpl.addProp(new ValueProp("dropcapt", "dropcapt", 1000, 2, 1));
        tmpl.afterAddProp();

// ============================================================================
//                       brdr         
// ============================================================================
    	tmpl = new ObjTmpl("brdr","brdr",false,loadClass("jet.textobj.Dest").getName());
   	    objTmpls.put(tmpl.name,tmpl);
        tmpl.addProp(new FlagProp("brdrk","brdrk",1001,2,FlagPropTbl.getFlagPropTbl("brdrk")));
        tmpl.addProp(new ValueProp("brdrw","brdrw",1000,2,1));
        tmpl.addProp(new ValueProp("brsp","brsp",1000,2,1));
        tmpl.addProp(new ValueProp("brdrcf","brdrcf",1000,2,1));
        tmpl.afterAddProp();
        
// ============================================================================
//                       brdrdef       
// ============================================================================
    	tmpl = new ObjTmpl("brdrdef", "brdrdef", false, loadClass("jet.textobj.Obj").getName());
   	    objTmpls.put(tmpl.name,tmpl);
   	    tmpl.addProp(new FlagProp("brdrseg", "brdrseg", 1001, 2, FlagPropTbl.getFlagPropTbl("brdrseg")));
        tmpl.addProp(new ObjProp("brdr", "brdr", 1005, 2));
   	    tmpl.afterAddProp();
   	    
// ============================================================================
//                       shading           
// ============================================================================
    	tmpl = new ObjTmpl("shading", "shading", false, loadClass("jet.textobj.Obj").getName());
   	    objTmpls.put(tmpl.name,tmpl);
   	    tmpl.addProp(new FlagProp("pat", "pat", 1001, 2));
   	    tmpl.addProp(new ValueProp("chcfpat", "chcfpat", 1000, 2, 1));
   	    tmpl.addProp(new ValueProp("chcbpat", "chcbpat", 1000, 2, 1));
   	    tmpl.afterAddProp();
    	
// ============================================================================
//                       docfmt          
// ============================================================================
        tmpl = new ObjTmpl("docfmt", "Documentation Format", false, loadClass("jet.textobj.Obj").getName());
        objTmpls.put(tmpl.name, tmpl);
        tmpl.addProp(new ValueProp("deftab", "Default Tab", 1000, 2, 720, 20));
        tmpl.addProp(new ValueProp("paperw", "Paper Width", 1000, 0, 12240, 20));
        tmpl.addProp(new ValueProp("paperh", "Paper Height", 1000, 0, 15840, 20));
        tmpl.addProp(new ValueProp("margl","Left Margin",1000,2,100,20));
        tmpl.addProp(new ValueProp("margr","Right Margin",1000,2,100,20));
        tmpl.addProp(new ValueProp("margt","Top Margin",1000,2,100,20));
        tmpl.addProp(new ValueProp("margb","Bottom Margin",1000,2,100,20));
        tmpl.addProp(new FlagProp("txtvalign","Text Vertical Alignment",1001,2,FlagPropTbl.getFlagPropTbl("txtvalign")));
        tmpl.addProp(new ValueProp("docbk","Background",1003, 2, -1, 1));
        tmpl.afterAddProp();

// ============================================================================
//                       secfmt      
// ============================================================================
        tmpl = new ObjTmpl("secfmt","secfmt",false,loadClass("jet.textobj.Obj").getName());
   	    objTmpls.put(tmpl.name,tmpl);
   	    tmpl.addProp(new FlagProp("sectd", "sectd",1001,0));

   	    tmpl.afterAddProp();
        
// ============================================================================
//                       Para Format          
// ============================================================================
        tmpl = new ObjTmpl("parfmt", "Para Format", false, loadClass("jet.textobj.Obj").getName());
        objTmpls.put(tmpl.name, tmpl);
        tmpl.addProp(new FlagProp("pard", "pard", 1001, 0));
        tmpl.addProp(new FlagProp("paraalign", "para alignment", 1001, 2, FlagPropTbl.getFlagPropTbl("paraalign")));
        tmpl.addProp(new ValueProp("fi", "First-line indent", 1000, 2, 0, 20));
        tmpl.addProp(new ValueProp("li", "Left indent", 1000, 2, 0, 20));
        tmpl.addProp(new ValueProp("ri","Right indent", 1000, 2, 0, 20));
        tmpl.addProp(new ValueProp("sb", "Space before", 1000, 0, 0, 20));
        tmpl.addProp(new ValueProp("sa", "Space after", 1000, 0, 0, 20));
        tmpl.addProp(new ValueProp("sl","Space between lines", 1000, 0, 20));
        tmpl.addProp(new ValueProp("slmult", "Line spacing multiple", 1000, 0, 20));
        // These four ObjProps get object indexes 0 to 3 in the order listed, after the bits of the
        // two flags and seven values of parfmt.
        tmpl.addProp(new ObjProp("tabdefs", "tabdefs", 1005, 0, true));
        tmpl.addProp(new ObjProp("apoctl", "apoctl", 1005, 0, true));
        tmpl.addProp(new ObjProp("brdrdef", "brdrdef", 1005, 0, true));
        tmpl.addProp(new ObjProp("shading", "shading", 1005, 0, true));
        tmpl.afterAddProp();

// ============================================================================
//                       Char Format          
// ============================================================================
        tmpl = new ObjTmpl("chrfmt","Char Format",false,loadClass("jet.textobj.Obj").getName());
   	    objTmpls.put(tmpl.name,tmpl);
   	    // Layout is grouped by kind, not by call order. The toggles b, caps, i, strike, strikedl
   	    // and ul take bits 0 to 11 of int 0, and then the values f, fs, cf and cb take bits 12 to
   	    // 15 with value slots 0 to 3. This gives bitPropSetsLen 1 and valuePropValuesLen 5.
   	    tmpl.addProp(new ToggleProp("b","Bold",1001,2));
   	    tmpl.addProp(new ToggleProp("caps","All capitals",1001,2));
   	    tmpl.addProp(new ValueProp("f","Font",1002,2,1));
   	    tmpl.addProp(new ValueProp("fs","Font size",1000,2,18,2));
   	    tmpl.addProp(new ToggleProp("i","Italic",1001,2));
   	    tmpl.addProp(new ToggleProp("strike","Strikeout",1001,2));
   	    tmpl.addProp(new ToggleProp("strikedl","Double strikeout",1001,0));
   	    tmpl.addProp(new ToggleProp("ul","Underline",1001,2));
   	    tmpl.addProp(new ValueProp("cf","Foreground color",1003,2,0,1));
   	    tmpl.addProp(new ValueProp("cb","Background color",1003,2,-1,1));

        tmpl.afterAddProp();

// ============================================================================
//                       fonttbl
// ============================================================================
        tmpl = new ObjTmpl("fonttbl","fonttbl",false,loadClass("jet.textobj.DestVect").getName());
        objTmpls.put(tmpl.name,tmpl);
        tmpl.ObjVectSubName = "fontinfo";
        tmpl.afterAddProp();

// ============================================================================
//                       fontinfo          
// ============================================================================
        tmpl = new ObjTmpl("fontinfo","Font Information",false,loadClass("jet.textobj.Obj").getName());
        objTmpls.put(tmpl.name,tmpl);
        tmpl.addProp(new ValueProp("f","Font Number",1002,2,0));
        // Although f is added first, the flag fontfamily is placed before it in the bits and takes
        // value slot 0, because afterAddProp handles all flags before values; f gets slot 1.
        tmpl.addProp(new FlagProp("fontfamily","Font Family",1001,2,FlagPropTbl.getFlagPropTbl("fontfamily")));
        tmpl.addProp(new CharsProp("fontname","Font Name",1000,2));
        tmpl.afterAddProp();

// ============================================================================
//                       filetbl  
// ============================================================================
        tmpl = new ObjTmpl("filetbl","filetbl",true,loadClass("jet.textobj.DestVect").getName());
        objTmpls.put(tmpl.name,tmpl);
        tmpl.ObjVectSubName = "file";
        tmpl.afterAddProp();

// ============================================================================
//                       file
// ============================================================================
        tmpl = new ObjTmpl("file","file",false,loadClass("jet.textobj.Dest").getName());
        objTmpls.put(tmpl.name,tmpl);
        tmpl.addProp(new ValueProp("fid", "fid",1000,2,1));
        tmpl.addProp(new ValueProp("frelative", "frelative",1000,2,1));
        tmpl.addProp(new CharsProp("filename", "filename",1000,2));
        tmpl.afterAddProp();

// ============================================================================
//                       colortbl
// ============================================================================
        tmpl = new ObjTmpl("colortbl","colortbl",false,loadClass("jet.textobj.DestVect").getName());
        objTmpls.put(tmpl.name,tmpl);
        tmpl.ObjVectSubName = "colordef";
        tmpl.afterAddProp();

// ============================================================================
//                       colordef  
// ============================================================================
        tmpl = new ObjTmpl("colordef","colordef",false,loadClass("jet.textobj.Obj").getName());
        objTmpls.put(tmpl.name,tmpl);
        tmpl.addProp(new ValueProp("red","Red",1000,2,0,1));
        tmpl.addProp(new ValueProp("green","Green",1000,2,0,1));
        tmpl.addProp(new ValueProp("blue","Blue",1000,2,0,1));
        tmpl.afterAddProp();

//=================================
//	  PictDest　定義
//=================================   
        
        tmpl = new ObjTmpl("pict","pict",false,loadClass("jet.textobj.PictDest").getName());
        objTmpls.put(tmpl.name,tmpl);

		tmpl.addProp(new ObjProp("brdr", "brdr", 1005, 0));
		tmpl.addProp(new ObjProp("shading", "shading", 1005, 0));
	    // The two flags and fifteen value properties of pict share the slot counter, so
	    // valuePropValuesLen is 18. brdr and shading take object indexes 0 and 1, and data takes
	    // chars index 0.
	    tmpl.addProp(new FlagProp("picttype","picttype", 1001, 0, FlagPropTbl.getFlagPropTbl("picttype")));
	    tmpl.addProp(new ValueProp("wbmbitspixel","wbmbitspixel", 1000, 0, 1));
	    tmpl.addProp(new ValueProp("wbmplanes","wbmplanes", 1000, 0, 1));
	    tmpl.addProp(new ValueProp("wbmwidthbytes","wbmwidthbytes", 1000, 0, 1));
		tmpl.addProp(new ValueProp("picw","picw",1000,0,1));
		tmpl.addProp(new ValueProp("pich","pich",1000,0,1));
		tmpl.addProp(new ValueProp("picwgoal","picwgoal",1000,2,1));
		tmpl.addProp(new ValueProp("pichgoal","pichgoal",1000,2,1));
		
		tmpl.addProp(new ValueProp("picscalex","picscalex",1000,2,1));
		tmpl.addProp(new ValueProp("picscaley","picscaley",1000,2,1));
		tmpl.addProp(new ValueProp("picscaled","picscaled",1000,0,1));
		tmpl.addProp(new ValueProp("piccropt","piccropt", 1000, 0,0,1));
		tmpl.addProp(new ValueProp("piccropb","piccropb", 1000, 0,0,1));
		tmpl.addProp(new ValueProp("piccropr","piccropr", 1000, 0,0,1));
		tmpl.addProp(new ValueProp("piccropl","piccropl", 1000, 0,0,1));
	    
		tmpl.addProp(new FlagProp("picbmp","picbmp",1001,0));

	    tmpl.addProp(new ValueProp("picbpp","picbpp",1000, 0,1));
	    
	    tmpl.addProp(new CharsProp("data", "data",1000,0));

        tmpl.afterAddProp();

//=================================//	  
//  FieldDest　定義
//=================================   
        tmpl = new ObjTmpl("field","field",false,loadClass("jet.textobj.FieldDest").getName());
        objTmpls.put(tmpl.name,tmpl);
	    tmpl.addProp(new FlagProp("fieldmod", "fieldmod",1001, 0, FlagPropTbl.getFlagPropTbl("fieldmod")));
		tmpl.addProp(new ObjProp("fldinst", "fldinst", 1005, 0));
		tmpl.addProp(new ObjProp("fldrslt", "fldrslt", 1005, 0));
        tmpl.afterAddProp();
//=================================//	  
//  TextDest　定義
//=================================   
        tmpl = new ObjTmpl("fldinst","fldinst",false,loadClass("jet.textobj.TextDest").getName());
        objTmpls.put(tmpl.name,tmpl);
	    tmpl.addProp(new FlagProp("fldalt", "fldalt",1001, 2));
        tmpl.afterAddProp();

        tmpl = new ObjTmpl("fldrslt","fldrslt",false,loadClass("jet.textobj.TextDest").getName());
        objTmpls.put(tmpl.name,tmpl);
        tmpl.afterAddProp();

// ============================================================================
//                       doc         
// ============================================================================
        tmpl = new ObjTmpl("doc","Document",false,loadClass("jet.textobj.DocObj").getName());
        objTmpls.put(tmpl.name,tmpl);
        tmpl.addProp(new ObjProp("docfmt","Doc Format",1005,2,true));
        tmpl.afterAddProp();

// ============================================================================
//                       sec           
// ============================================================================
        tmpl = new ObjTmpl("sec", "Section", false, loadClass("jet.textobj.SecObj").getName());
        objTmpls.put(tmpl.name, tmpl);
        tmpl.addProp(new ObjProp("secfmt", "Section Format", 1005,0, true));
        tmpl.afterAddProp();


// ============================================================================
//                       par
// ============================================================================
        tmpl = new ObjTmpl("par","Paragraph",false,loadClass("jet.textobj.ParObj").getName());
        objTmpls.put(tmpl.name,tmpl);
        // doc, sec, par and chr each hold a single ObjProp, which gets object index 0 and bit 0 of
        // int 0.
        tmpl.addProp(new ObjProp("parfmt","Para Format",1005,2,true));
        tmpl.afterAddProp();

// ============================================================================
//                       chr  
// ============================================================================
        tmpl = new ObjTmpl("chr","Character",false,loadClass("jet.textobj.ChrObj").getName());
        objTmpls.put(tmpl.name,tmpl);
        tmpl.addProp(new ObjProp("chrfmt","Char Format",1005,2,true));
        tmpl.afterAddProp();

// ============================================================================
//                        rtf 
// ============================================================================
        tmpl = new ObjTmpl("rtf","Textobj Format",false,loadClass("jet.textobj.RtfDest").getName());
        objTmpls.put(tmpl.name,tmpl);
        // deff is the one value property, at bit 0 and slot 0; fonttbl, filetbl and colortbl
        // follow at bits 1 to 3 with object indexes 0 to 2.
        tmpl.addProp(new ValueProp("deff","Default Font",1002,2,0,0));

        tmpl.addProp(new ObjProp("fonttbl","Font Table",1005,0,true));
        tmpl.addProp(new ObjProp("filetbl","File Table",1005,0));
        tmpl.addProp(new ObjProp("colortbl","Color Tbale",1005,0,true));

        tmpl.afterAddProp();

// ============================================================================
//                      Caret 
// ============================================================================

        tmpl = new ObjTmpl("caret","Caret",false,loadClass("jet.textobj.Caret").getName());
        // caret has no properties, so its instances get one-element numericPropSets and
        // valuePropValues and empty object and chars arrays.
        objTmpls.put(tmpl.name,tmpl);

        tmpl.afterAddProp();

// ============================================================================
//                      Insp 
// ============================================================================
        tmpl = new ObjTmpl("insp","Textobj Format",false,loadClass("jet.textobj.Obj").getName());
        objTmpls.put(tmpl.name,tmpl);
        tmpl.addProp(new ValueProp("deff","Default Font",1002,2,0,0));

        tmpl.addProp(new ObjProp("docfmt","Document Format",1005,2,true));
        tmpl.addProp(new ObjProp("parfmt","Paragraph Format",1005,2,true));
        tmpl.addProp(new ObjProp("chrfmt","Char Format",1005,2,true));

        // docfmt, parfmt, chrfmt and pict take object indexes 0 to 3, after deff at bit 0 and slot
        // 0.
        tmpl.addProp(new ObjProp("pict","Picture Size",1005,0,true));
        tmpl.afterAddProp();
        
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError so it can be called from
     * the static initializer, which cannot throw checked exceptions. Callers store getName() of
     * the result, so each name is known to load before it is kept.
     */
    private static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

	/**
	 * Short registry key, as opposed to the display-style name from getMappingName.
	 */
	public final String getName() { return name; }
	
	//
	// Set Prop field positions of pos1,pos2,pos3,pos4
	//
	public void afterAddProp()
	{
		// pos1 is the index of the int being filled, pos2 the next free bit in it, and pos5 a
		// single counter for valuePropValues slots shared by flags and values. Each loop continues
		// from the pos1 and pos2 left by the one before, so the kinds share one packed bit area in
		// the order toggles, flags, values, objects, chars.
		short pos1 = 0;
		byte pos2 = 0;
		short pos5 = 0;
		
		// toggleProps: 各 2 ビット
		for (short i =0 ; i < toggleProps.size(); i++){
			// With a width of 2, the wrap test fires once pos2 reaches 30, so one int holds 15
			// toggles at bits 0, 2, ..., 28; a 16th toggle starts int 1 at bit 0.
			Prop p =(Prop)toggleProps.objAt(i);
			if(pos2+2 >= 32) {	// 32 ビットを超える場合は次の int へ
				pos1++;
				pos2 = 0;
			}
			p.pos1 = pos1;
			p.pos2 = pos2;
			// For a toggle, pos3 stores its width, which is 2; toggles take no value slot, so pos5
			// is not advanced.
			p.pos3 = 2;
			pos2+= 2;
		}

		// flagProps: テーブルの要素数を表すビット数 + 1 ビット
		for (short i =0 ; i < flagProps.size(); i++){
			FlagProp p =(FlagProp)flagProps.objAt(i);
			byte sz = 0;
			
			if(p.flagtbl != null){
				int sz1 = p.flagtbl.idTbl.size();
				// sz becomes the bit length of the table size. A size of 5 (binary 101) shifts to
				// 2, 1 and 0, giving sz 3; a size of 4 also gives 3; an empty table gives 0.
				while(sz < 32 && sz1 != 0) {	// 要素数のビット数を計算
					sz1 = sz1 >> 1;
					sz++;
				}
			}
			else {
				// テーブルが無い場合は 1 ビット
				sz = 1;
			}
			// sz+1 bits are reserved, one more than pos3 records, so a 3-bit table makes the flag
			// span 4 bits. A flag whose span would reach bit 32 starts a new int at bit 0.
			if (pos2+(sz+1) >= 32) {		// 32 ビットを超える場合は次の int へ
				pos1++;
				pos2 = 0;
			}
			p.pos1 = pos1;
			p.pos2 = pos2;
			p.pos3 = (short)sz;
			// For a flag, pos4 is its slot in valuePropValues and pos3 its width; value properties
			// instead keep their slot in pos3.
			p.pos4 = pos5;
			pos5++;
			pos2+=(sz+1);
		}

		// Each value property takes one bit in the packed area and the next slot from pos5, stored
		// in pos3, so its slot numbers continue after those of the flags.
		for (short i =0 ; i < valueProps.size(); i++){
			Prop p = (Prop)valueProps.objAt(i);
			if(pos2+1 >= 32){	// 32 ビットを超える場合は次の int へ
				pos1++;
				pos2 = 0;
			}
			p.pos1 = pos1;
			p.pos2 = pos2;
			pos2++;
			p.pos3 = pos5;
			pos5++;
		}

		// Prop ObjProps に対する設置情報pos1 - pos3 に対応
		objPropSetsLen = (short)ObjProps.size();
		// Each ObjProp takes one bit, and pos3 is its index i in objPropSets; that index restarts
		// at 0 here and is independent of pos5.
		for (short i =0 ; i < (short)ObjProps.size(); i++){
			Prop p =(ObjProp)ObjProps.objAt(i);
			p.pos3 = i;
			if(pos2+1 >= 32){	// 32 ビットを超える場合は次の int へ
				pos1++;
				pos2=0;
			}
			p.pos1 = pos1;
			p.pos2 = pos2;
			pos2++;
		}
		// Prop CharsProps に対する設置情報pos1 - pos3 に対応
		charsPropSetsLen = (short)CharsProps.size();
		// CharsProps follow the same pattern, using indexes into charsPropSets and continuing the
		// bit area after the object properties.
		for (short i =0 ; i < (short)CharsProps.size(); i++){
			Prop p =(Prop)CharsProps.objAt(i);
			p.pos3 = i;
			if(pos2+1 >= 32){	// 32 ビットを超える場合は次の int へ
				pos1++;
				pos2=0;
			}
			p.pos1 = pos1;
			p.pos2 = pos2;
			pos2++;
		}
		// post-processing
		bitPropSetsLen = (short)(pos1+1);
		// pos5 already equals the number of flag and value slots handed out, so the array gets one
		// slot more than are assigned; chrfmt, with 4 values, gets 5.
		valuePropValuesLen = (short)(pos5+1);
	}

}
