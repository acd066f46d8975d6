package jet.textobj;

import guitools.toolkit.JDebug;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * Dest that represents the text model
 *
 */
public class RtfDest extends TextDest {
    /**
     * The textobjHolder that holds this rtfDest
     */
    private TextobjHolder txtobj;    

    /**
     * A Vector of FieldDest objects added to this rtfDest.
     */
    Vector fldDests=new Vector();

    /**
     * Counter kept apart from fldDests; callers raise it with addJetFldCount and reset it with
     * setJetFldCount, so it need not equal fldDests.size().
     */
    int jetFldCount=0;

    private int resolution;

    /**
     * Minimal RTF text for an empty document: one default font, an empty color table and a single
     * paragraph mark.
     */
    public static final String nullRtfStr = "{\\rtf10{\\fonttbl{\\f0 Dialog}}{\\colortbl;}{\\par}}";
    
    static ChrMtrcTmpl cmt=null;
    public ChrMtrcTmpl chrMtrcTmpl=null;


    /**
     * @return TextobjHolder the rtf dest owner object
     */
    public TextobjHolder getTextobjHolder() {
        return txtobj;
    }
    /**
     * Sets the textobjHolder owner for this rtfDest.
     */
    public void setTextobjHolder(TextobjHolder tz) {
        txtobj=tz;
    }

    /**
     * Removes the passed fd from the list of fieldDest objects and sets
     * the fieldDests owner to null.
     */
    public void removeFieldDest(FieldDest fd) {
        fldDests.removeElement(fd);
        // The container is told only when a holder is attached, as in addFieldDest.
        if(txtobj != null) getTextobjContainer().fieldRemoved(fd);
        fd.setOwner(null);
    }

    /**
     * Sets the Jet Field count for the RTF. This is not the same as the count of FieldDest objects.
     */
    public void setJetFldCount(int n) {
	jetFldCount=n;
    }

    /**
     * Gets the Jet Field count for the RTF. Note that this is not the same as the count of FieldDest objects.
     */
    public int getJetFldCount() {
	return jetFldCount;
    }

    /**
     * Returns the textobj container that has ownership of this RtfDest.
     */
    public TextobjContainer getTextobjContainer() {
	return txtobj.getOwner();
    }

    /**
     * Returns the vector of fieldDest objects added to this rtfDest object.
     */
    public Vector getFldDests() {
        return fldDests;
    }
    /**
     * Returns the resolution that this RtfDest was created for
     */
    public int getResolution() {
        return resolution;
    }
    /**
     * Sets the resolution that this RtfDest object was created for
     */
    public void setResolution(int r) {
        resolution=r;
        // Rebuilds the metrics only when init has already built them, so a resolution set before
        // init does not create them early.
        if (chrMtrcTmpl!=null)
            chrMtrcTmpl=new ChrMtrcTmpl(0,9,this);
    }
    /**
     * Sets version of document. as per rtf spec.
     */
    public void setVersion(int i) {
        version=i;
    }
    /**
     * Returns version of document
     */
    public int getVersion() {
        return version;
    }
    /**
     * Adds the passed fd field dest to fldDests vector
     */
    public void addFieldDest(FieldDest fd) {
        fldDests.addElement(fd);
        fd.setOwner(this);
		// The container is told only when a holder is attached; the field is still listed and
		// owned either way.
		if(txtobj != null) txtobj.getOwner().fieldAdded(fd);
    }


    /**
     * Adds one to JetFldCount that is maintained. Note that this is not the same as the object count of
     * FieldDest objects.
     */
    public void addJetFldCount() {
	jetFldCount++;
    }


    /**
     * Execute the base method plus also initialize the rtf document
     */
    public Obj shallowClone() {
    	RtfDest newObj = (RtfDest)super.shallowClone();
    	// A clone needs its own color table default and char metrics bound to itself, not to the
    	// source dest.
    	newObj.init();
        return newObj;
    }
    
    /**
     * Execute the base method plus also initialize the rtf document
     */
    public Obj deepClone(DLLBufable parent, boolean linked) {
    	RtfDest newObj = (RtfDest)super.deepClone(parent, linked);
    	newObj.init();
        return newObj;
    }

    /**
     * Builds the smallest valid tree, rtf > doc > sec > par > one paragraph keyword, each with its
     * own format object, then runs init.
     */
    public static RtfDest buildNullRtf() {
        RtfDest rtf = (RtfDest) ObjTmpl.makeInst("rtf");
		DocObj doc = (DocObj) ObjTmpl.makeInst("doc");
		doc.setObjValue("docfmt", ObjTmpl.makeInst("docfmt"));
        SecObj sec = (SecObj) ObjTmpl.makeInst("sec");
        sec.setObjValue("secfmt", ObjTmpl.makeInst("secfmt"));
        ParObj par = (ParObj) ObjTmpl.makeInst("par");
        par.setObjValue("parfmt", ObjTmpl.makeInst("parfmt"));
        KwdObj newPara = (KwdObj) ObjTmpl.makeInst("kwd");
        newPara.setObjValue("parfmt", ObjTmpl.makeInst("parfmt"));
        newPara.setObjValue("chrfmt", ObjTmpl.makeInst("chrfmt"));
        newPara.setCharsValue("img","par");
		rtf.add(doc);
		doc.add(sec);
		sec.add(par);
		par.add(newPara);
        // init must run after the tree is built so the color table and metrics exist before any
        // layout.
        rtf.init();
        return rtf;
    }

    public ChrMtrcTmpl getChrMtrcTmpl() {
        return chrMtrcTmpl;
    }

    public void dump(int level, boolean isDeep) {

        String txt; // buffer to store output messages.

        // indent the required number of tabs for this level of hierarchy
        outIndent(level);

        // Output is collected in txt and logged once at the end, after the base dump has printed.
        txt = "RTFDest dump:";
        // dump all fieldDest objects
        if (null!=fldDests) {
            outIndent(level+1);
            txt = txt + "Dump FieldDests:";
            for (int i=0; i< fldDests.size(); i++) {
                (((FieldDest)fldDests.elementAt(i))).dump(level+1, false);
            }
        }

        // list all fieldDest objects
        for (int i=0; i< fldDests.size(); i++) {
            outIndent(level+1);
            txt = txt + "fldDest "+ i + ":" + fldDests.elementAt(i);
        }

        super.dump(level, isDeep);

        JDebug.INFO(txt);
    }
    /**
     * Clears the field dest list and detaches the textobjHolder.
     */
    public void clear() {
        // The field dests keep their owner; only the list and the holder link are dropped.
        fldDests.removeAllElements();
        txtobj=null;
    }

    /**
     * Set up the color table and char metrics for the Rtf doc
     *
     */
    public void init() {
    	//we should have a colordef
    	Vect cTbl=(Vect)getObjValue("colortbl");
    	// Guarantees at least one color entry so index 0 of the color table always resolves.
    	if (cTbl.size()==0) //no color list
    		cTbl.addProp(ObjTmpl.makeInst("colordef"));
    	DestVect fTbl=(DestVect)getObjValue("fonttbl");

		chrMtrcTmpl = new ChrMtrcTmpl(0,9,this);
    }

    /**
     * Creates the shared ChrMtrcTmpl before writing the HTML.
     */
    public void writeHTML(PrintWriter p) {
    	// Rebuilt on every call so the shared static metrics match the dest being written.
    	cmt=new ChrMtrcTmpl(0,9,this);
    	super.writeHTML(p);
    }

}
