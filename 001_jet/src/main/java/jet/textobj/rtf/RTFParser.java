/*
 * Parses an RTF token stream into a tree of Obj nodes by recursive descent, building the document
 * while it reads tokens from an RTFLexer. The grammar methods (rtf, dest, body, pcdata, fontinfo,
 * colordef) consume tokens and call builder hooks such as beginDest, endDest, pushForGroup and the
 * dispatch*Kwd methods. These hooks keep the shared cursor fields curRtf, curDoc, curSec, curPar,
 * curChr, curDest, curObj and curTabdef pointing at the objects being filled. Groups and
 * destinations save and restore that state on grpstk and deststk, so each push must be matched by
 * its pop. After the outermost destination closes, rtf() turns each collected field destination
 * into a parsed Field and replaces it with its text, while the jj_ members handle token lookahead
 * and error reporting.
 */
package jet.textobj.rtf;

import guitools.toolkit.JDebug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import jet.textobj.ChrObj;
import jet.textobj.DLLBufable;
import jet.textobj.DocObj;
import jet.textobj.Field;
import jet.textobj.FieldDest;
import jet.textobj.KwdObj;
import jet.textobj.NormalFieldImpl;
import jet.textobj.Obj;
import jet.textobj.ObjTmpl;
import jet.textobj.ParObj;
import jet.textobj.PictDest;
import jet.textobj.RtfDest;
import jet.textobj.SecObj;
import jet.textobj.Vect;
import jet.util.CharBuf;
import jet.util.ObjBuf;

/**
 * Class <code>RTFParser</code> is a recursive descent parser for Rich Text Format(RTF) files.
 */
public class RTFParser implements RTFParserConstants {
    /**
     * Defaults to 10 and is replaced by the parameter of the keyword that opens the rtf
     * destination in beginDest; rtf() passes it to the result through setVersion.
     */
    public int version = 10;

    /**
     * Set only by the File and String constructors; the InputStream and TokenManager constructors
     * leave it null.
     */
    String filename;
    /**
     * Passed unchanged to parseFieldDest for each field in rtf(); it stays null when the parser is
     * built from a TokenManager alone.
     */
    Vector argsForParseFieldDest;

    // Debug support:
    final static int NOTDBG = 0x0;
    final static int ERROR = 0x1;
    final static int WARNING = 0x2;
    final static int INFO = 0x4;
    final static int debug = NOTDBG;
    final static void outDbgError(String s) {
	JDebug.INFO("RTFPaser ERROR:" + s);
    }
    final static void outDbgWarning(String s) {
	JDebug.INFO("RTFPaser WARNING:" + s);
    }
    final static void outDbgInfo(String s) {
	JDebug.INFO("    RTFPaser INFO:" + s);

    }
    // Lexer support:
    boolean isIgnore;
    /**
     * Changes the ignore mode, then walks the token chain from the current token onward and hands
     * each KwdToken back to the lexer through adjustyKwdTokenKind. Those tokens were classified
     * under the old mode before the flag changed.
     */
    private final void setIgnore(boolean isIgnore) {
	this.isIgnore = isIgnore;
	for (Token t=token; t!=null; t=t.next) {
	    if (t instanceof KwdToken) {
		((RTFLexer)token_source).adjustyKwdTokenKind((KwdToken)t);
	    }
	}
    }

    // Object builder support:
    RtfDest curRtf = null;
    DocObj curDoc = null;
    ParObj curPar = null;
    SecObj curSec = null;
    ChrObj curChr = null;
    Obj curDest = null;
    Obj curObj = null;
    Obj curTabdef = null;

    final Obj getDocfmt() { return curDoc.getObjValue("docfmt"); }
    final Obj getParfmt() { return curPar.getObjValue("parfmt"); }
    final Obj getSecfmt() { return curSec.getObjValue("secfmt"); }
    final Obj getChrfmt() { return curChr.getObjValue("chrfmt"); }

    // om is the owner type code as carried by KwdToken.getOwner()
    void setOwner(int om, Obj obj) {
	// Maps an owner code to the object that should own obj: 0 none, 1 and 2 the current
	// destination and object, 3 to 7 the current rtf, doc, sec, par and chr, and 8 to 11 the
	// format values of doc, sec, par and chr. For example, code 10 makes obj owned by curPar's
	// "parfmt" value. Codes 12 and 13, which addProp accepts, throw here.
	switch (om) {
	case 0:
	    obj.setOwner(null);
	    break;
	case 1:
	    obj.setOwner(curDest);
	    break;
	case 2:
	    obj.setOwner(curObj);
	    break;
	case 3:
	    obj.setOwner(curRtf);
	    break;
	case 4:
	    obj.setOwner(curDoc);
	    break;
	case 5:
	    obj.setOwner(curSec);
	    break;
	case 6:
	    obj.setOwner(curPar);
	    break;
	case 7:
	    obj.setOwner(curChr);
	    break;
	case 8:
	    obj.setOwner(getDocfmt());
	    break;
	case 9:
	    obj.setOwner(getSecfmt());
	    break;
	case 10:
	    obj.setOwner(getParfmt());
	    break;
	case 11:
	    obj.setOwner(getChrfmt());
	    break;
	default:
	    throw new IllegalArgumentException("unknown owner type " + om);
	}
    }

    /**
     * Attaches obj to the owner already set on it; an object without an owner is left detached.
     */
    void addToOwner(Obj obj) {
	Obj owner = obj.getOwner();
	if (owner == null) return;
	if (owner instanceof DLLBufable) {
	    // A buffering owner stores obj as a property when it already has a property of that name,
	    // and otherwise appends obj to its content buffer.
	    if (owner.getProp(obj.getName()) != null) {
                owner.addProp(obj);
	    }else{
		((DLLBufable)owner).add(obj);
	    }
	} else {
	    // A change to the current chrfmt after the current run has been added must not alter text
	    // already placed. The run is handed to its owner, and a shallow clone with the same owner
	    // becomes curChr. obj is then moved to the new run's chrfmt before being added.
	    if (owner.equals(getChrfmt()) && curChr.isAdded()) {
		final ChrObj tmp = curChr;
		addToOwner(curChr);
		curChr = (ChrObj)curChr.shallowClone();
		curChr.setOwner(tmp.getOwner());
		obj.setOwner(getChrfmt());
		owner = obj.getOwner();
	    }
	    owner.addProp(obj);
	}
    }
    /**
     * Applies a property keyword to the object chosen by its owner code, like setOwner. Codes 0
     * and 4 to 7 throw, and the extra codes 12 (a tabdef) and 13 (the parfmt's "apoctl" value) are
     * accepted.
     */
    void addProp(KwdToken kt) {
	switch (kt.getOwner()) {
	case 1: 
	    curDest.addProp(kt);
	    break;
	case 2:
	    curObj.addProp(kt);
	    break;
	case 3: 
	    curRtf.addProp(kt);
	    break;
	case 8: 
	    getDocfmt().addProp(kt);
	    break;
	case 9: 
	    getSecfmt().addProp(kt);
	    break;
	case 10: 
	    getParfmt().addProp(kt);
	    break;
	case 11: 
            // Same run split as in addToOwner, so characters already in the run keep the old
            // character formatting.
            if (curChr.isAdded()) {
		final ChrObj tmp = curChr;
		addToOwner(curChr);
		curChr = (ChrObj)curChr.shallowClone();
		curChr.setOwner(tmp.getOwner());
	    }
            getChrfmt().addProp(kt);
	    break;
	case 12: 
	    // Keywords with code 12 collect into one tabdef until curTabdef is cleared. The first one
	    // creates that tabdef in curDest's "tabdefs" list, in curDest itself when it has a
	    // "tabdef" property, or else in the current parfmt's "tabdefs".
	    if (curTabdef == null) {
		Obj tabdefs = null;
		if (curDest.hasProp("tabdefs")) {
		    tabdefs = curDest.getObjValue("tabdefs");
		} else if (curDest.hasProp("tabdef")) {
		    tabdefs = curDest;
		} else {
		    tabdefs = getParfmt().getObjValue("tabdefs");
                }
		curTabdef = ObjTmpl.makeInst("tabdef");
		tabdefs.addProp(curTabdef);
	    }
	    curTabdef.addProp(kt);
	    break;
	case 13: 
	    getParfmt().getObjValue("apoctl").addProp(kt);
	    break;
	default:
	    throw new IllegalArgumentException(
	     "unknown owner type in KwdToken " + kt);
	}
    }
    /**
     * Only called for destinations that satisfy isObj("pict"); the cast relies on such objects
     * being PictDest instances.
     */
    void processPict(Obj pict) {
	((PictDest)pict).parseWmf();
    }
    /**
     * Holds a shallow clone of the chrfmt for each open plain group. pushForGroup and popForGroup
     * must pair, since popping an empty Stack throws EmptyStackException.
     */
    Stack grpstk = new Stack();
    /**
     * The formatting snapshot is taken before the run is split, so formatting set inside the group
     * is dropped when the group closes.
     */
    void pushForGroup() {
	grpstk.push(getChrfmt().shallowClone());
	final ChrObj tmp = curChr;
        if (curChr.isAdded()) {
	    addToOwner(curChr);
	    curChr = (ChrObj)curChr.shallowClone();
	    curChr.setOwner(tmp.getOwner());
        }
    }
    /**
     * Closes the group's run, starts a fresh chr and restores the character formatting saved when
     * the group opened. For example, a character format keyword inside a group no longer applies
     * to text after the group.
     */
    void popForGroup() {
	final ChrObj tmp = curChr;
        if (curChr.isAdded()) {
	    addToOwner(curChr);
	    curChr = (ChrObj)ObjTmpl.makeInst("chr");
	    curChr.setOwner(tmp.getOwner());
        }
	curChr.setObjValue("chrfmt", (Obj)(grpstk.pop()));
    }
    /**
     * Four entries per open destination, pushed as curPar, curTabdef, a chrfmt clone and curDest,
     * and popped in reverse order by popForDest.
     */
    Stack deststk = new Stack();
    /**
     * Saves the builder state, then makes dest current. When dest buffers content (DLLBufable),
     * its text goes into a clone of the current paragraph owned by dest, and curChr is owned by
     * that paragraph.
     */
    void pushForDest(Obj dest) {
        if (curChr.isAdded()) {
	    addToOwner(curChr);
	    curChr = (ChrObj)curChr.shallowClone();
        }
	deststk.push(curPar);
	deststk.push(curTabdef);
	deststk.push(getChrfmt().shallowClone());
	deststk.push(curDest);
	curDest = dest;
	if (curDest instanceof DLLBufable) {
	    curPar = (ParObj)curPar.shallowClone();
	    curPar.setOwner(curDest);
	    curChr.setOwner(curPar);
	}
    }
    /**
     * Before restoring state, any pending run and paragraph of a buffering destination are flushed
     * into it, and a pending run is closed after a pict. After the pops, curChr is reowned by the
     * restored paragraph and takes the restored character formatting.
     */
    void popForDest() {
	if (curDest instanceof DLLBufable) {
	    if (curChr.isAdded()) {
		addToOwner(curChr);
		curChr = (ChrObj)ObjTmpl.makeInst("chr");
	    }
	    if (curPar.isAdded()) {
		addToOwner(curPar);
	    }
	}
	if (curDest.isObj("pict")) {
	    ChrObj oldChr = curChr;
	    if (curChr.isAdded()) {
		addToOwner(curChr);
		curChr = (ChrObj)ObjTmpl.makeInst("chr");
		curChr.setOwner(oldChr.getOwner());
	    }
	}
	curDest = (Obj)(deststk.pop());
	curChr.setObjValue("chrfmt", (Obj)(deststk.pop()));
	curTabdef = (Obj)(deststk.pop());
	curPar = (ParObj)(deststk.pop());
	curChr.setOwner(curPar);
    }
    /**
     * Creates the destination object named by the keyword and parses its contents. The rtf
     * destination sets up the whole doc, sec, par and chr chain without touching deststk, so
     * endDest must not pop for it; any other destination is pushed and attached to its owner.
     */
    void beginDest(KwdToken kt) throws ParseException {
	Obj dest = ObjTmpl.makeInst(kt.getName());

	// dest may be a \pict inside another dest. Need to finish the
	// old curChr so the \pict can start in a new one.
	if (dest.isObj("pict")) {
	    ChrObj oldChr = curChr;
	    if (curChr.isAdded()) {
		addToOwner(curChr);
		curChr = (ChrObj)curChr.shallowClone();
		curChr.setOwner(oldChr.getOwner());
	    }
	}

	setOwner(kt.getOwner(), dest);
	if (dest.isObj("rtf")) {
	    version = kt.param;
	    curDest = dest;
	    curRtf = (RtfDest)curDest;
	    curDoc = (DocObj)ObjTmpl.makeInst("doc");
	    curDoc.setOwner(curRtf);
	    curSec = (SecObj)ObjTmpl.makeInst("sec");
	    curSec.setOwner(curDoc);
	    curPar = (ParObj)ObjTmpl.makeInst("par");
	    curPar.setOwner(curSec);
	    curChr = (ChrObj)ObjTmpl.makeInst("chr");
	    curChr.setOwner(curPar);
	} else {
	    pushForDest(dest);
	    addToOwner(dest);
	}

	// The font table is parsed with the ignore mode off, which is switched back on afterwards. The
	// color table has its own grammar, and every other destination is read as a general body.
	if (curDest.isObj("fonttbl")) {
	    setIgnore(false);
	    fontinfo(); setIgnore(true);
	} else if (curDest.isObj("colortbl")) {
	    colordef();
	} else {
	    body();
	}
    }
    /**
     * At the end of the rtf destination, walks the owner chain upward from curChr and adds each
     * pending buffered object to its owner, for example chr into par, par into sec and sec into
     * doc. The walk stops at the first object with no owner, which is not itself added.
     */
    void endDest() {
	if (curDest.isObj("rtf")) {
	    for (Obj obj = curChr; obj.getOwner() != null; obj = obj.getOwner()) {
                if (obj instanceof DLLBufable) {
		    if (((DLLBufable)obj).isAdded())
			addToOwner(obj);
		}
	    }
	    return;
	}
	// The destination is kept because popForDest replaces curDest. Fields are queued for rtf(),
	// and pictures are parsed once their contents are complete.
	Obj dest = curDest;
	popForDest();
	if (dest.isObj("field")) {
	    flddests.addElement(dest);
	} else if (dest.isObj("pict")) {
	    processPict(dest);
	}
    }
    /**
     * Records a keyword as a "kwd" object holding its image, whether it has a parameter, the
     * parameter, any binary data, and shallow clones of the current section, paragraph and
     * character formats. The object therefore carries the formatting in force where the keyword
     * appeared.
     */
    final Obj makeKwdObj(KwdToken kt) {
	KwdObj obj = (KwdObj)ObjTmpl.makeInst("kwd");
	obj.setCharsValue("img", kt.getImg());
	obj.setBooleanValue("hasparam", kt.hasParam);
	if (kt.hasParam) 
	    obj.setIntValue("param", kt.param);
	if (kt.bdata != null)
	    obj.setCharsValue("bdata", new CharBuf(kt.bdata));
	obj.addProp(getSecfmt().shallowClone());
	obj.addProp(getParfmt().shallowClone());
	obj.addProp(getChrfmt().shallowClone());
	return obj;
    }
    final Obj makeCharsObj(Pcdata pcdata) {
	Obj obj = ObjTmpl.makeInst("chars");
	obj.setCharsValue("chars", pcdata.toCharBuf());
	return obj;
    }
    final Obj makeCharsObj(String chars) {
	Obj obj = ObjTmpl.makeInst("chars");
	obj.setCharsValue("chars", new CharBuf(chars));
	return obj;
    }
    /**
     * Turns a character keyword into a one-character "chars" object. For example, id 18 gives "{",
     * ids 507 and 790 both give a double quote, 545 and 806 give a single quote, and any other id
     * gives U+0080. The character goes into the current run, which is split first if it has
     * already been added.
     */
    void dispatchCharKwd(KwdToken kt) {
        Obj cs;
	switch (kt.getId()) {
	case 16:  cs = makeCharsObj("\\"); break;
	case 18:  cs = makeCharsObj("{"); break;
	case 20:  cs = makeCharsObj("}"); break;
	case 157: cs = makeCharsObj("."); break;
	case 352: cs = makeCharsObj("_"); break;
	case 355: cs = makeCharsObj("-"); break;
	case 507: cs = makeCharsObj("\""); break;
	case 545: cs = makeCharsObj("'"); break;
	case 790: cs = makeCharsObj("\""); break;
	case 806: cs = makeCharsObj("'"); break;
	default:  cs = makeCharsObj("\u0080"); break;
        }
	if (curChr.isAdded()) {
	    final ChrObj tmp = curChr;
	    addToOwner(curChr);
	    curChr = (ChrObj)curChr.shallowClone();
	    curChr.setOwner(tmp.getOwner());
        }
	curChr.add(cs);
    }
    /**
     * Ids 896 and 931 are left to dispatchSpecKwd, which body calls first for keywords of type
     * 128.
     */
    void dispatchPropKwd(KwdToken kt) {
	switch (kt.getId()) {
	case 896: 
	case 931: 
	    // handled by dispatchSpecKwd
	    break;
	default:
	    addProp(kt); break;
	}
    }
    /**
     * Handles keywords that change the structure or reset formats. The resets (631, 691, 834)
     * return the par, chr and sec formats to their defaults without splitting anything.
     */
    void dispatchSpecKwd(KwdToken kt) {
	switch (kt.getId()) {
        // Ends the paragraph. The pending run is flushed, the keyword becomes the paragraph's last
        // item and the paragraph goes to its owner. Parsing continues in shallow clones of the
        // paragraph and run, so formats carry over into the next paragraph.
        case 630: {
	    if (curChr.isAdded()) {
		addToOwner(curChr);
	    }
	    curPar.add(makeKwdObj(kt));
	    addToOwner(curPar);
	    final ParObj tmp = curPar;
	    curPar = (ParObj)curPar.shallowClone();
	    curPar.setOwner(tmp.getOwner());
	    curChr = (ChrObj)curChr.shallowClone();
	    curChr.setOwner(curPar);
            break;
	}
	case 631: 
	    getParfmt().resetAllToDef();
	    break;
	case 691: 
	    getChrfmt().resetAllToDef();
	    break;
	// Ends the section the same way, one level higher. The run and paragraph are flushed if
	// pending and the keyword closes the section. New clones of the section, paragraph and run are
	// then chained under each other.
	case 833: {
	    if (curChr.isAdded()) {
		addToOwner(curChr);
	    }
	    if (curPar.isAdded()) {
		addToOwner(curPar);
	    }
	    curSec.add(makeKwdObj(kt));
	    addToOwner(curSec);
	    final Obj tmp = curSec;
	    curSec = (SecObj)curSec.shallowClone();
	    curSec.setOwner(tmp.getOwner());
	    curPar = (ParObj)curPar.shallowClone();
	    curPar.setOwner(curSec);
	    curChr = (ChrObj)curChr.shallowClone();
	    curChr.setOwner(curPar);
	    break;
	}
	case 834: 
	    getSecfmt().resetAllToDef();
	    break;
	// Inserts the keyword inside the current paragraph without ending it. The current run is
	// closed first if it has been added, so the keyword sits between runs.
	case 895: {
	    if (curChr.isAdded()) {
		final ChrObj tmp = curChr;
		addToOwner(curChr);
		curChr = (ChrObj)curChr.shallowClone();
		curChr.setOwner(tmp.getOwner());
	    }
	    curPar.add(makeKwdObj(kt));
	    break;
	}
	case 896: 
	// Searches the same tabdefs list as addProp for an entry whose "tabstyle" flag equals the
	// keyword parameter, skipping entries that throw NullPointerException. Only when none matches
	// is the keyword added to curTabdef, which is created if needed and then cleared, so the next
	// tab keyword starts a new tabdef. For example, parameter 2 with an existing tabstyle 2 entry
	// adds nothing.
	case 931: {
	    Obj tabdefs = null;
	    if (curDest.hasProp("tabdefs")) {
		tabdefs = curDest.getObjValue("tabdefs");
	    } else if (curDest.hasProp("tabdef")) {
		tabdefs = curDest;
	    } else {
		tabdefs = getParfmt().getObjValue("tabdefs");
            }
	    ObjBuf subObjs = ((Vect)tabdefs).getSubObjs();
	    boolean isFound = false;
	    final int tabstyle = kt.getParam();
	    if (subObjs != null) {
		for (int i=0; i<subObjs.size(); i++) {
		    try {
			if (  tabstyle 
			    == ((Obj)subObjs.objAt(i)).
			       getFlagValue("tabstyle")) {
			    isFound = true;
			    break;
			}
		    }
		    catch (NullPointerException e) {}
		}
	    }
	    if (!isFound) {
		if (curTabdef == null) {
		    curTabdef = ObjTmpl.makeInst("tabdef");
		    tabdefs.addProp(curTabdef);
		}
		curTabdef.addProp(kt);
		curTabdef = null;
	    }
	    break;
	}
	default:
	    break;
	}
    }
    /**
     * Field destinations in closing order; endDest fills it, and each rtf() call empties it first.
     */
    Vector flddests = null;

  /**
   * Parses a whole document and returns its root. Keyword tokens start in ignore mode; after
   * dest() has built the tree, each queued field is parsed and replaced by its text.
   */
  public RtfDest rtf() throws ParseException {
    setIgnore(true);
    if (flddests == null) {
      flddests = new Vector();
    } else {
      flddests.removeAllElements();
    }
    dest();
    curRtf.init();
    if (flddests.size() != 0) {
      for (int i = 0; i < flddests.size(); i++) {
        FieldDest fieldDest = (FieldDest)flddests.elementAt(i);
        // The field's owner is cast to a run inside a paragraph. Its index is read before removal,
        // so the text goes back where the run was.
        ChrObj chr = (ChrObj)fieldDest.getOwner();
        ParObj par = (ParObj)chr.getOwner();
        int index = par.indexOf(chr);
        NormalFieldImpl.mergeFieldDestContents(fieldDest);
        Field field = FieldDest.getFieldImpl().parseFieldDest(fieldDest, curRtf, argsForParseFieldDest);
        curRtf.addFieldDest(fieldDest);
        fieldDest.setField(field);
        // replace the field destination by its text at the same position
        chr.remove(fieldDest);
        par.remove(chr);
        fieldDest.insertTextToRtf(par, index);
      }
    }
    curRtf.setVersion(version);
    return curRtf;
  }

  /**
   * A destination is a kind 3 token, a kind 4 keyword naming it, its contents and a kind 5 token.
   * beginDest parses the contents, so endDest runs only after all nested content has been read.
   */
  final public void dest() throws ParseException {
    jj_consume_token(3);
    beginDest((KwdToken)jj_consume_token(4));
    jj_consume_token(5);
         endDest();
  }

  final public void rtfToken() throws ParseException {
    jj_consume_token(9);
    jj_consume_token(10);
    jj_consume_token(11);
  }

  /**
   * fonttbl must be captured before pushForDest replaces curDest. The table holds either a series
   * of entries, each wrapped in kind 3 and kind 5 tokens and starting with a kind 8 keyword, or a
   * single unwrapped entry. Each finished entry is added to fonttbl, and a fresh "fontinfo" takes
   * its place.
   */
  final public void fontinfo() throws ParseException {
         Obj fonttbl = curDest;
         pushForDest(ObjTmpl.makeInst("fontinfo"));
    // jj_2_4(2) checks whether the next two tokens are kind 3 then kind 8, which selects the
    // wrapped form.
    if (jj_2_4(2)) {
      label_1:
      while (true) {
        jj_consume_token(3);
          Token t1 = jj_consume_token(8);
                    curDest.addProp((KwdToken)t1);
        body();
        jj_consume_token(5);
                 fonttbl.addProp(curDest);
                 curDest = ObjTmpl.makeInst("fontinfo");
        if (jj_2_3(2)) {
          ;
        } else {
          break label_1;
        }
      }
    } else {
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case 8:
          Token t = jj_consume_token(8);
                    curDest.addProp((KwdToken)t);
          body();
               fonttbl.addProp(curDest);
        break;
      default:
        jj_la1[7] = jj_gen;
        // Kind -1 never matches, so this call throws a ParseException listing the kinds expected
        // here.
        jj_consume_token(-1);
        throw new ParseException();
      }
    }
         popForDest();
  }

  /**
   * Kind 6 keywords accumulate into the current colordef, and each kind 1 token ends it, adds it
   * to curDest and starts a new one. For example, keyword, keyword, kind 1, kind 1 yields two
   * entries, the second one empty. Every entry must end with kind 1, and the loop stops at the
   * first token that is neither kind.
   */
  final public void colordef() throws ParseException {
         Obj colordef = ObjTmpl.makeInst("colordef");
    label_2:
    while (true) {
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case 6:
        KwdToken kt = (KwdToken)jj_consume_token(6);
                 colordef.addProp(kt);
        continue label_2;
      default:
        jj_la1[5] = jj_gen;
      }
        jj_consume_token(1);
            curDest.addProp(colordef);
            colordef = ObjTmpl.makeInst("colordef");
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case 1:
      case 6:
        ;
        break;
      default:
        jj_la1[6] = jj_gen;
        break label_2;
      }
    }
  }

  /**
   * Reads items until the next token is not of kind 1, 2, 3, 6 or 7. An item is text, a keyword
   * (6), an object keyword (7), a nested destination or a plain group.
   */
  final public void body() throws ParseException {
    label_3:
    while (true) {
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case 1:
      case 2: {
        Pcdata pcdata = pcdata();
                   // Text is appended to the current run only in buffering destinations; elsewhere
                   // it becomes a property of the destination.
                   if (curDest instanceof DLLBufable) {
                     Obj chars = makeCharsObj(pcdata);
                     if (curChr.isAdded()) {
                       final ChrObj tmp = curChr;
                       addToOwner(curChr);
                       curChr = (ChrObj)curChr.shallowClone();
                       curChr.setOwner(tmp.getOwner());
                     }
                     curChr.add(chars);
                   } else {
                       curDest.addProp(pcdata);
                   }
        break;
      }
      case 6: {
        KwdToken kt = (KwdToken)jj_consume_token(6);
                  // The type bits are tested independently, so a keyword with several types is
                  // handled by each matching dispatcher, in the order special, property,
                  // character.
                  if (kt.isType(128)) {
                      dispatchSpecKwd(kt);
                  }
                  if (kt.isType(8)) {
                      dispatchPropKwd(kt);
                  }
                  if (kt.isType(1)) {
                      dispatchCharKwd(kt);
                  }
        break;
      }
      case 7: {
        KwdToken kt = (KwdToken)jj_consume_token(7);
                  // Creates the object named by the keyword, attaches it, and makes it curObj so
                  // later keywords with owner code 2 add properties to it.
                  Obj obj = ObjTmpl.makeInst(kt.getName());
                  setOwner(kt.getOwner(), obj);
                  addToOwner(obj);
                  curObj = obj;
                  if (kt.isType(8)) {
                      if (kt.hasOwner(7)) {
                      }
                      addProp(kt);
                  }
        break;
      }
      default:
        jj_la1[2] = jj_gen;
        // Kind 3 followed by kind 4 starts a nested destination. Kind 3 followed by anything else
        // starts a plain group, which may be empty and whose character formatting is restored when
        // it closes.
        if (jj_2_2(2)) {
          dest();
        } else {
          switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
          case 3:
            jj_consume_token(3);
                             pushForGroup();
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 1:
            case 2:
            case 3:
            case 6:
            case 7:
              body();
              break;
            default:
              jj_la1[1] = jj_gen;
              ;
            }
            jj_consume_token(5);
                 popForGroup();
            break;
          default:
            jj_la1[3] = jj_gen;
            jj_consume_token(-1);
            throw new ParseException();
          }
        }
      }
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case 1:
      case 2:
      case 3:
      case 6:
      case 7:
        ;
        break;
      default:
        jj_la1[4] = jj_gen;
        break label_3;
      }
    }
  }

  /**
   * Joins consecutive text tokens of kinds 1 and 2 into one Pcdata; at least one such token is
   * required.
   */
  final public Pcdata pcdata() throws ParseException {
    Pcdata pcdata = new Pcdata();
    label_4:
    while (true) {
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case 1:
                pcdata.add(jj_consume_token(1).image);
        break;
      case 2:
                pcdata.add(jj_consume_token(2).image);
        break;
      default:
        jj_la1[0] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
      }
      if (jj_2_1(2)) {
        ;
      } else {
        break label_4;
      }
    }
    return pcdata;
  }

  /**
   * Each jj_2_N sets up a lookahead of xla tokens from the current token and negates jj_3_N, which
   * returns true on a mismatch. jj_save records the call so error reporting can replay it.
   */
  final private boolean jj_2_1(int xla) {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    boolean retval = !jj_3_1();
    jj_save(0, xla);
    return retval;
  }

  final private boolean jj_2_2(int xla) {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    boolean retval = !jj_3_2();
    jj_save(1, xla);
    return retval;
  }

  final private boolean jj_2_3(int xla) {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    boolean retval = !jj_3_3();
    jj_save(2, xla);
    return retval;
  }

  final private boolean jj_2_4(int xla) {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    boolean retval = !jj_3_4();
    jj_save(3, xla);
    return retval;
  }

  /**
   * In the jj_3 routines, true means the expected kind was not found. Once jj_la reaches zero at
   * the scan frontier, they report success without looking further.
   */
  final private boolean jj_3R_7() {
    if (jj_scan_token(2)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * Matches kind 3 followed by kind 4, the start of a destination.
   */
  final private boolean jj_3R_8() {
    if (jj_scan_token(3)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_scan_token(4)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  final private boolean jj_3_1() {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_3R_6()) {
    jj_scanpos = xsp;
    if (jj_3R_7()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    } else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  final private boolean jj_3R_6() {
    if (jj_scan_token(1)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * Matches kind 3 followed by kind 8, the start of a wrapped font entry.
   */
  final private boolean jj_3_3() {
    if (jj_scan_token(3)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_scan_token(8)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * Matches one or more wrapped font entry starts. With the lookahead of 2 used in fontinfo, only
   * the first pair is checked.
   */
  final private boolean jj_3_4() {
    if (jj_3_3()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    while (true) {
      Token xsp = jj_scanpos;
      if (jj_3_3()) { jj_scanpos = xsp; break; }
      if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    }
    return false;
  }

  final private boolean jj_3_2() {
    if (jj_3R_8()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /** Generated Token Manager. */
  public TokenManager token_source;
  /** Current token. */
  public Token token;
  /** Next token. */
  public Token jj_nt;
  /**
   * Kind of the next token, or -1 when jj_ntk() must look it up again.
   */
  private int jj_ntk;
  private Token jj_scanpos, jj_lastpos;
  private int jj_la;
  /** Whether we are looking ahead. */
  public boolean lookingAhead = false;
  private boolean jj_semLA;
  /**
   * Incremented for each consumed token; choice points and lookahead records store it to tell
   * whether they belong to the current position.
   */
  private int jj_gen;
  /**
   * For each choice point, the generation at which it last failed to match; generateParseException
   * uses the entries equal to jj_gen.
   */
  final private int[] jj_la1 = new int[8];
  /**
   * Bit j of entry i means token kind j is acceptable at choice point i; for example, 0x6 marks
   * kinds 1 and 2 for pcdata.
   */
  final private int[] jj_la1_0 = {0x6,0xce,0xc6,0x8,0xce,0x40,0x42,0x100,};
  /**
   * One linked list of JJCalls for each lookahead routine jj_2_1 to jj_2_4.
   */
  final private JJCalls[] jj_2_rtns = new JJCalls[4];
  private boolean jj_rescan = false;
  /**
   * Counts consumed tokens; after every 100, stale lookahead records are cleared.
   */
  private int jj_gc = 0;

  /** Constructor with InputStream. */
  public RTFParser(File file, Vector argsForParseFieldDest) throws FileNotFoundException {
    // Opens the file as a stream; a missing file throws FileNotFoundException before filename is
    // set.
    this(new FileInputStream(file), argsForParseFieldDest);
    filename = file.getPath();
  }

  public RTFParser(String filename, Vector argsForParseFieldDest) throws FileNotFoundException {
      this(new FileInputStream(filename), argsForParseFieldDest);
      this.filename = filename;
  }

  public RTFParser(InputStream stream, Vector argsForParseFieldDest) {
    this(new RTFLexer(new RTFRawLexerTokenManager(new ASCII_CharStream(stream, 1, 1))));
    this.argsForParseFieldDest = argsForParseFieldDest;
    ((RTFLexer)token_source).parser = this;
  }

  /** Constructor with generated Token Manager. */
  public RTFParser(TokenManager tm) {
    // Starts from an empty token so the first read links the first real token to its next field;
    // -1 in jj_la1 marks that no choice point has failed.
    token_source = tm;
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 8; i++) jj_la1[i] = -1;
    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJCalls();
  }

  /** Reinitialise parser. */
  public void ReInit(TokenManager tm) {
    token_source = tm;
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 8; i++) jj_la1[i] = -1;
    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJCalls();
  }

  /**
   * Advances to the buffered or next token. On a match it bumps jj_gen and, every 100 matches,
   * drops lookahead records older than the current generation. On a mismatch it restores the
   * current token, remembers the expected kind and throws a ParseException.
   */
  final private Token jj_consume_token(int kind) throws ParseException {
    Token oldToken;
    if ((oldToken = token).next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    jj_ntk = -1;
    if (token.kind == kind) {
      jj_gen++;
      if (++jj_gc > 100) {
        jj_gc = 0;
        for (int i = 0; i < jj_2_rtns.length; i++) {
          JJCalls c = jj_2_rtns[i];
          while (c != null) {
            if (c.gen < jj_gen) c.first = null;
            c = c.next;
          }
        }
      }
      return token;
    }
    token = oldToken;
    jj_kind = kind;
    throw generateParseException();
  }

  /**
   * Moves the lookahead position one token ahead, reading a new token and using up one unit of
   * jj_la only at the frontier. During rescans it records the kind at its distance from the
   * current token for error messages. Returns true on a mismatch.
   */
  final private boolean jj_scan_token(int kind) {
    if (jj_scanpos == jj_lastpos) {
      jj_la--;
      if (jj_scanpos.next == null) {
        jj_lastpos = jj_scanpos = jj_scanpos.next = token_source.getNextToken();
      } else {
        jj_lastpos = jj_scanpos = jj_scanpos.next;
      }
    } else {
      jj_scanpos = jj_scanpos.next;
    }
    if (jj_rescan) {
      int i = 0; Token tok = token;
      while (tok != null && tok != jj_scanpos) { i++; tok = tok.next; }
      if (tok != null) jj_add_error_token(kind, i);
    }
    return (jj_scanpos.kind != kind);
  }

  /** Get the next Token. */
  final public Token getNextToken() {
    if (token.next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    jj_ntk = -1;
    jj_gen++;
    return token;
  }

  /** Get the specific Token. */
  final public Token getToken(int index) {
    // Index 0 returns the current token, or the scan position during lookahead; missing tokens are
    // read and linked on demand.
    Token t = lookingAhead ? jj_scanpos : token;
    for (int i = 0; i < index; i++) {
      if (t.next != null) t = t.next;
      else t = t.next = token_source.getNextToken();
    }
    return t;
  }

  /**
   * Peeks at the next token's kind, reading that token once and caching it in token.next and
   * jj_ntk.
   */
  final private int jj_ntk() {
    if ((jj_nt=token.next) == null)
      return (jj_ntk = (token.next=token_source.getNextToken()).kind);
    else
      return (jj_ntk = jj_nt.kind);
  }

  private Vector jj_expentries = new Vector();
  private int[] jj_expentry;
  private int jj_kind = -1;
  private int[] jj_lasttokens = new int[100];
  private int jj_endpos;

  /**
   * Builds expected token sequences. A kind at the next consecutive position extends the current
   * sequence, and a break in position stores the sequence so far unless an equal one is already
   * listed. Positions of 100 or more are ignored, since jj_lasttokens has 100 slots.
   */
  private void jj_add_error_token(int kind, int pos) {
    if (pos >= 100) return;
    if (pos == jj_endpos + 1) {
      jj_lasttokens[jj_endpos++] = kind;
    } else if (jj_endpos != 0) {
      jj_expentry = new int[jj_endpos];
      for (int i = 0; i < jj_endpos; i++) {
        jj_expentry[i] = jj_lasttokens[i];
      }
      boolean exists = false;
      for (Enumeration e = jj_expentries.elements(); e.hasMoreElements();) {
        int[] oldentry = (int[])(e.nextElement());
        if (oldentry.length == jj_expentry.length) {
          exists = true;
          for (int i = 0; i < jj_expentry.length; i++) {
            if (oldentry[i] != jj_expentry[i]) {
              exists = false;
              break;
            }
          }
          if (exists) break;
        }
      }
      if (!exists) jj_expentries.addElement(jj_expentry);
      if (pos != 0) jj_lasttokens[(jj_endpos = pos) - 1] = kind;
    }
  }

  /** Generate ParseException. */
  final public ParseException generateParseException() {
    jj_expentries.removeAllElements();
    // Sized for token kinds 0 to 11.
    boolean[] la1tokens = new boolean[12];
    for (int i = 0; i < 12; i++) {
      la1tokens[i] = false;
    }
    if (jj_kind >= 0) {
      la1tokens[jj_kind] = true;
      jj_kind = -1;
    }
    // Collects the kinds allowed at each choice point that failed at the current generation; for
    // example, jj_la1[0] == jj_gen adds kinds 1 and 2.
    for (int i = 0; i < 8; i++) {
      if (jj_la1[i] == jj_gen) {
        for (int j = 0; j < 32; j++) {
          if ((jj_la1_0[i] & (1<<j)) != 0) {
            la1tokens[j] = true;
          }
        }
      }
    }
    for (int i = 0; i < 12; i++) {
      if (la1tokens[i]) {
        jj_expentry = new int[1];
        jj_expentry[0] = i;
        jj_expentries.addElement(jj_expentry);
      }
    }
    jj_endpos = 0;
    jj_rescan_token();
    jj_add_error_token(0, 0);
    int[][] exptokseq = new int[jj_expentries.size()][];
    for (int i = 0; i < jj_expentries.size(); i++) {
      exptokseq[i] = (int[])jj_expentries.elementAt(i);
    }
    return new ParseException(token, exptokseq, tokenImage);
  }

  /** Enable tracing. */
  final public void enable_tracing() {
  }

  /** Disable tracing. */
  final public void disable_tracing() {
  }

  /**
   * Replays each recorded lookahead that still covers the current position with jj_rescan set, so
   * jj_scan_token can add the sequences it expected.
   */
  final private void jj_rescan_token() {
    jj_rescan = true;
    for (int i = 0; i < 4; i++) {
      JJCalls p = jj_2_rtns[i];
      do {
        if (p.gen > jj_gen) {
          jj_la = p.arg; jj_lastpos = jj_scanpos = p.first;
          switch (i) {
            case 0: jj_3_1(); break;
            case 1: jj_3_2(); break;
            case 2: jj_3_3(); break;
            case 3: jj_3_4(); break;
          }
        }
        p = p.next;
      } while (p != null);
    }
    jj_rescan = false;
  }

  /**
   * Stores the lookahead call in the first record whose generation has expired, appending a new
   * one when all are still live. gen becomes the generation of the farthest token this lookahead
   * scanned.
   */
  final private void jj_save(int index, int xla) {
    JJCalls p = jj_2_rtns[index];
    while (p.gen > jj_gen) {
      if (p.next == null) { p = p.next = new JJCalls(); break; }
      p = p.next;
    }
    p.gen = jj_gen + xla - jj_la; p.first = token; p.arg = xla;
  }

  /**
   * One recorded lookahead: its last generation, starting token, lookahead size and the next
   * record.
   */
  final static class JJCalls {
    int gen;
    Token first;
    int arg;
    JJCalls next;
  }

}
