/*
 * Builds a fixed registry of two-way lookup tables, each pairing control keywords with small
 * integer ids under a property name such as "charset" or "brdrk". The static initializer creates
 * the tables one after another, fills each through addItem, and stores it in the shared flagtbls
 * registry under its getPropName value, so every table exists once the class has loaded. Callers
 * fetch a table with getFlagPropTbl and then translate in either direction: getId turns a keyword
 * into an id, getKwd turns an id back into a keyword, and getMappingName accepts either one.
 * addItem writes each item into both kwdTbl and idTbl, so the two indexes of a table hold the same
 * items.
 */
package jet.textobj;

import jet.util.HashVector;

/**
 * One named table. A new instance starts empty and is filled through addItem, which is the only
 * method in this class that writes kwdTbl or idTbl.
 */
public class FlagPropTbl {

    /**
     * Index from keyword to item, keyed by item.getKwd() in addItem. getItem(String) reads it, and
     * through that so do getId and getMappingName(String).
     */
    HashVector kwdTbl;
    /**
     * Index from id to item, keyed by the Integer form of item.getId(). getItem(int) boxes its
     * argument the same way before looking up, so both sides use Integer keys.
     */
    HashVector idTbl;
    /**
     * Name this table is registered under in flagtbls. It is set once in the constructor and read
     * back through getPropName.
     */
    String propName;

    /**
     * Class-wide registry of every table built in the static block, keyed by property name and
     * read by getFlagPropTbl. Its initializer sits above the static block, so the registry already
     * exists when the block starts putting tables into it.
     */
    static HashVector flagtbls = new HashVector();

    // Mapping tables

    public static FlagPropTbl tbl;

    // character set

    static {
        // tbl is reused for every table built below, and each table is registered in flagtbls
        // before tbl is reassigned. After loading, tbl therefore points at the last table built,
        // "chpat", and every other table is reachable only through the registry.
        tbl = new FlagPropTbl("charset");
        // Ids here start at 0 and rise by one in the order listed, so getId("mac") on this table
        // looks up the "mac" item and returns 1.
        tbl.addItem(new FlagPropTblItem("ansi", "ansi", 0));
        tbl.addItem(new FlagPropTblItem("mac", "mac", 1));
        tbl.addItem(new FlagPropTblItem("pc", "pc", 2));
        tbl.addItem(new FlagPropTblItem("pca", "pca", 3));
        // The registry key comes from getPropName rather than a repeated literal, so it always
        // matches the name passed to the constructor above. Every block below follows the same
        // pattern.
        flagtbls.put(tbl.getPropName(), tbl);

        // font family

        tbl = new FlagPropTbl("fontfamily");
        // Nine font families with ids 0 through 8, again consecutive from 0.
        tbl.addItem(new FlagPropTblItem("fnil", "fnil", 0));
        tbl.addItem(new FlagPropTblItem("froman", "froman", 1));
        tbl.addItem(new FlagPropTblItem("fswiss", "fswiss", 2));
        tbl.addItem(new FlagPropTblItem("fmodern", "fmodern", 3));
        tbl.addItem(new FlagPropTblItem("fscript", "fscript", 4));
        tbl.addItem(new FlagPropTblItem("fdecor", "fdecor", 5));
        tbl.addItem(new FlagPropTblItem("ftech", "ftech", 6));
        tbl.addItem(new FlagPropTblItem("fbidi", "fbidi", 7));
        tbl.addItem(new FlagPropTblItem("fawt", "fawt", 8));
        flagtbls.put(tbl.getPropName(), tbl);

        // file source

        tbl = new FlagPropTbl("filesource");
        // The ids in this table are 1, 2, 4, 8 and 16, each a distinct single bit. The other
        // tables use consecutive ids instead.
        tbl.addItem(new FlagPropTblItem("fvalidmac", "fvalidmac", 1));
        tbl.addItem(new FlagPropTblItem("fvaliddos", "fvaliddos", 2));
        tbl.addItem(new FlagPropTblItem("fvalidntfs", "fvalidntfs", 4));
        tbl.addItem(new FlagPropTblItem("fvalidhpfs", "fvalidhpfs", 8));
        tbl.addItem(new FlagPropTblItem("fnetwork", "fnetwork", 16));
        flagtbls.put(tbl.getPropName(), tbl);

        // style

        tbl = new FlagPropTbl("Style");
        // This table is registered under "Style", the only property name in this class that starts
        // with a capital letter. Its ids run 1 to 3.
        tbl.addItem(new FlagPropTblItem("s", "s", 1));
        tbl.addItem(new FlagPropTblItem("cs", "cs", 2));
        tbl.addItem(new FlagPropTblItem("ds", "ds", 3));
        flagtbls.put(tbl.getPropName(), tbl);

        // Font type

        tbl = new FlagPropTbl("fonttype");
        // Two font types, with ids 0 and 1.
        tbl.addItem(new FlagPropTblItem("ftnil", "ftnil", 0));
        tbl.addItem(new FlagPropTblItem("fttruetype", "fttruetype", 1));
        flagtbls.put(tbl.getPropName(), tbl);

        // Footnote Position

        tbl = new FlagPropTbl("ftdocplace");
        // Footnote placement is split over two tables. In this document-level table the ids start
        // at 0, and in the page-level table that follows they start at 1.
        tbl.addItem(new FlagPropTblItem("endnotes", "endnotes", 0));
        tbl.addItem(new FlagPropTblItem("enddoc", "enddoc", 1));
        flagtbls.put(tbl.getPropName(), tbl);

        tbl = new FlagPropTbl("ftpgplace");
        // Because this is a separate table with its own idTbl, "ftntj" can have id 1 here while
        // "enddoc" also has id 1 in the table above, and the two do not clash.
        tbl.addItem(new FlagPropTblItem("ftntj", "ftntj", 1));
        tbl.addItem(new FlagPropTblItem("ftnbj", "ftnbj", 2));
        flagtbls.put(tbl.getPropName(), tbl);

        // ENDNOTE Position

        tbl = new FlagPropTbl("aftdocplace");
        // The endnote placement tables mirror the footnote ones. Both the property names and the
        // keywords carry an "a" prefix, and matching keywords keep the same ids.
        tbl.addItem(new FlagPropTblItem("aendnotes", "aendnotes", 0));
        tbl.addItem(new FlagPropTblItem("aenddoc", "aenddoc", 1));
        flagtbls.put(tbl.getPropName(), tbl);

        tbl = new FlagPropTbl("aftpgplace");
        // Page-level endnote placement uses ids 1 and 2, the same as its footnote counterpart.
        tbl.addItem(new FlagPropTblItem("aftntj", "aftntj", 1));
        tbl.addItem(new FlagPropTblItem("aftnbj", "aftnbj", 2));
        flagtbls.put(tbl.getPropName(), tbl);

        // Footnote Numbering

        tbl = new FlagPropTbl("ftnumbering");
        // The endnote numbering table below has only two entries, so "aftnrestart" gets id 1 there
        // while "ftnrestart" gets 2 here. Ids of matching footnote and endnote keywords cannot be
        // assumed equal.
        tbl.addItem(new FlagPropTblItem("ftnrstcont", "ftnrstcont", 0));
        tbl.addItem(new FlagPropTblItem("ftnrstpg", "ftnrstpg", 1));
        tbl.addItem(new FlagPropTblItem("ftnrestart", "ftnrestart", 2));
        flagtbls.put(tbl.getPropName(), tbl);

        // ENDNOTE Numbering

        tbl = new FlagPropTbl("aftnumbering");
        tbl.addItem(new FlagPropTblItem("aftnrstcont", "aftnrstcont", 0));
        tbl.addItem(new FlagPropTblItem("aftnrestart", "aftnrestart", 1));
        flagtbls.put(tbl.getPropName(), tbl);

        // Footnote Number Format

        tbl = new FlagPropTbl("ftnumfmt");
        // Number-format ids start at 1, so no keyword maps to 0 in this table or in its endnote
        // twin below.
        tbl.addItem(new FlagPropTblItem("ftnnar", "ftnnar", 1));
        tbl.addItem(new FlagPropTblItem("ftnnalc", "ftnnalc", 2));
        tbl.addItem(new FlagPropTblItem("ftnnauc", "ftnnauc", 3));
        tbl.addItem(new FlagPropTblItem("ftnnrlc", "ftnnrlc", 4));
        tbl.addItem(new FlagPropTblItem("ftnnruc", "ftnnruc", 5));
        tbl.addItem(new FlagPropTblItem("ftnnchi", "ftnnchi", 6));
        flagtbls.put(tbl.getPropName(), tbl);

        // ENDNOTE Number Format

        tbl = new FlagPropTbl("aftnumfmt");
        // Same six formats and ids as the footnote table, with the "a" prefix on every keyword.
        tbl.addItem(new FlagPropTblItem("aftnnar", "aftnnar", 1));
        tbl.addItem(new FlagPropTblItem("aftnnalc", "aftnnalc", 2));
        tbl.addItem(new FlagPropTblItem("aftnnauc", "aftnnauc", 3));
        tbl.addItem(new FlagPropTblItem("aftnnrlc", "aftnnrlc", 4));
        tbl.addItem(new FlagPropTblItem("aftnnruc", "aftnnruc", 5));
        tbl.addItem(new FlagPropTblItem("aftnnchi", "aftnnchi", 6));
        flagtbls.put(tbl.getPropName(), tbl);

        // document direction

        tbl = new FlagPropTbl("docbicntl");
        // Document direction: left-to-right has id 0 and right-to-left has id 1.
        tbl.addItem(new FlagPropTblItem("ltrdoc", "ltrdoc", 0));
        tbl.addItem(new FlagPropTblItem("rtldoc", "rtldoc", 1));
        flagtbls.put(tbl.getPropName(), tbl);

        // section break type

        tbl = new FlagPropTbl("sectstartat");
        // Four section break keywords with ids 0 through 3.
        tbl.addItem(new FlagPropTblItem("sbkpage", "sbkpage", 0));
        tbl.addItem(new FlagPropTblItem("sbkcol", "sbkcol", 1));
        tbl.addItem(new FlagPropTblItem("sbkeven", "sbkeven", 2));
        tbl.addItem(new FlagPropTblItem("sbkodd", "sbkodd", 3));
        flagtbls.put(tbl.getPropName(), tbl);

        // line number restart type

        tbl = new FlagPropTbl("linestartat");
        // Line-number restart ids start at 1, while the page-number restart table below starts at
        // 0.
        tbl.addItem(new FlagPropTblItem("linerestart", "linerestart", 1));
        tbl.addItem(new FlagPropTblItem("lineppage", "lineppage", 2));
        tbl.addItem(new FlagPropTblItem("linecont", "linecont", 3));
        flagtbls.put(tbl.getPropName(), tbl);

        // page number restart

        tbl = new FlagPropTbl("pgnstartat");
        // Two page-number restart keywords with ids 0 and 1.
        tbl.addItem(new FlagPropTblItem("pgncont", "pgncont", 0));
        tbl.addItem(new FlagPropTblItem("pgnrestart", "pgnrestart", 1));
        flagtbls.put(tbl.getPropName(), tbl);

        // page number format

        tbl = new FlagPropTbl("pgnformat");
        // Five page-number formats with ids 1 through 5.
        tbl.addItem(new FlagPropTblItem("pgndec", "pgndec", 1));
        tbl.addItem(new FlagPropTblItem("pgnucrm", "pgnucrm", 2));
        tbl.addItem(new FlagPropTblItem("pgnlcrm", "pgnlcrm", 3));
        tbl.addItem(new FlagPropTblItem("pgnucltr", "pgnucltr", 4));
        tbl.addItem(new FlagPropTblItem("pgnlcltr", "pgnlcltr", 5));
        flagtbls.put(tbl.getPropName(), tbl);

        // page number separator

        tbl = new FlagPropTbl("pgnseps");
        // Five page-number separators with ids 1 through 5.
        tbl.addItem(new FlagPropTblItem("pgnhnsh", "pgnhnsh", 1));
        tbl.addItem(new FlagPropTblItem("pgnhnsp", "pgnhnsp", 2));
        tbl.addItem(new FlagPropTblItem("pgnhnsc", "pgnhnsc", 3));
        tbl.addItem(new FlagPropTblItem("pgnhnsm", "pgnhnsm", 4));
        tbl.addItem(new FlagPropTblItem("pgnhnsn", "pgnhnsn", 5));
        flagtbls.put(tbl.getPropName(), tbl);

        // vertical text alignment

        tbl = new FlagPropTbl("txtvalign");
        // These items pass a descriptive phrase as the second string instead of repeating the
        // keyword. The same is true of paraalign, tabkind, tablead and tabstyle, while every other
        // table repeats the keyword.
        tbl.addItem(new FlagPropTblItem("vertalt", "top-aligned", 0));
        tbl.addItem(new FlagPropTblItem("vertalb", "bottom-aligned", 1));
        tbl.addItem(new FlagPropTblItem("vertalc", "centered vertically", 2));
        flagtbls.put(tbl.getPropName(), tbl);

        // section direction

        tbl = new FlagPropTbl("secbicntl");
        // Unlike the document, paragraph, character and row direction tables, this one gives
        // right-to-left id 0 and left-to-right id 1. A direction id from one of those tables
        // therefore does not carry over to this one.
        tbl.addItem(new FlagPropTblItem("rtlsect", "rtlsect", 0));
        tbl.addItem(new FlagPropTblItem("ltrsect", "ltrsect", 1));
        flagtbls.put(tbl.getPropName(), tbl);

        // paragraph alignment

        tbl = new FlagPropTbl("paraalign");
        // The ids here are 0, 1 and 3, and no item is registered under 2 in this table.
        tbl.addItem(new FlagPropTblItem("ql", "Left-aligned", 0));
        tbl.addItem(new FlagPropTblItem("qr", "Right-aligned", 1));
        tbl.addItem(new FlagPropTblItem("qc", "Centered", 3));
        flagtbls.put(tbl.getPropName(), tbl);

        // paragraph direction

        tbl = new FlagPropTbl("parabicntl");
        // Paragraph direction: left-to-right has id 0 and right-to-left has id 1.
        tbl.addItem(new FlagPropTblItem("ltrpar", "ltrpar", 0));
        tbl.addItem(new FlagPropTblItem("rtlpar", "rtlpar", 1));
        flagtbls.put(tbl.getPropName(), tbl);

        // underline style

        tbl = new FlagPropTbl("ulstyle");
        // Three underline styles with ids 1 through 3.
        tbl.addItem(new FlagPropTblItem("uld", "uld", 1));
        tbl.addItem(new FlagPropTblItem("uldb", "uldb", 2));
        tbl.addItem(new FlagPropTblItem("ulw", "ulw", 3));
        flagtbls.put(tbl.getPropName(), tbl);

        // character direction

        tbl = new FlagPropTbl("chbicntl");
        // Character direction uses the same 0 for left-to-right and 1 for right-to-left as the
        // document table.
        tbl.addItem(new FlagPropTblItem("ltrch", "ltrch", 0));
        tbl.addItem(new FlagPropTblItem("rtlch", "rtlch", 1));
        flagtbls.put(tbl.getPropName(), tbl);

        // header and footer

        tbl = new FlagPropTbl("hdrftr");
        // Eight header and footer keywords, numbered 1 through 8 in the order listed.
        tbl.addItem(new FlagPropTblItem("header", "header", 1));
        tbl.addItem(new FlagPropTblItem("footer", "footer", 2));
        tbl.addItem(new FlagPropTblItem("headerl", "headerl", 3));
        tbl.addItem(new FlagPropTblItem("headerr", "headerr", 4));
        tbl.addItem(new FlagPropTblItem("headerf", "headerf", 5));
        tbl.addItem(new FlagPropTblItem("footerl", "footerl", 6));
        tbl.addItem(new FlagPropTblItem("footerr", "footerr", 7));
        tbl.addItem(new FlagPropTblItem("footerf", "footerf", 8));
        flagtbls.put(tbl.getPropName(), tbl);

        // field modifiers

        tbl = new FlagPropTbl("fieldmod");
        // Four field modifiers with ids 1 through 4.
        tbl.addItem(new FlagPropTblItem("flddirty", "flddirty", 1));
        tbl.addItem(new FlagPropTblItem("fldedit", "fldedit", 2));
        tbl.addItem(new FlagPropTblItem("fldlock", "fldlock", 3));
        tbl.addItem(new FlagPropTblItem("fldpriv", "fldpriv", 4));
        flagtbls.put(tbl.getPropName(), tbl);

        // list level

        tbl = new FlagPropTbl("pnlevel");
        // Four list-level keywords with ids 1 through 4.
        tbl.addItem(new FlagPropTblItem("pnlvl", "pnlvl", 1));
        tbl.addItem(new FlagPropTblItem("pnlvlblt", "pnlvlblt", 2));
        tbl.addItem(new FlagPropTblItem("pnlvlbody", "pnlvlbody", 3));
        tbl.addItem(new FlagPropTblItem("pnlvlcont", "pnlvlcont", 4));
        flagtbls.put(tbl.getPropName(), tbl);

        // list numbering style

        tbl = new FlagPropTbl("pnnstyle");
        // Eight numbering styles, numbered 1 through 8 in the order listed.
        tbl.addItem(new FlagPropTblItem("pncard", "pncard", 1));
        tbl.addItem(new FlagPropTblItem("pndec", "pndec", 2)); // decimal

        tbl.addItem(new FlagPropTblItem("pnucltr", "pnucltr", 3));
        tbl.addItem(new FlagPropTblItem("pnucrm", "pnucrm", 4));
        tbl.addItem(new FlagPropTblItem("pnlcltr", "pnlcltr", 5));
        tbl.addItem(new FlagPropTblItem("pnlcrm", "pnlcrm", 6));
        tbl.addItem(new FlagPropTblItem("pnord", "pnord", 7));
        tbl.addItem(new FlagPropTblItem("pnordt", "pnordt", 8));
        flagtbls.put(tbl.getPropName(), tbl);

        // list number underline

        tbl = new FlagPropTbl("pnul");
        // The keyword "pnul" is the same string as this table's property name. The registry and
        // the keyword index are separate maps, so the shared string does not clash.
        tbl.addItem(new FlagPropTblItem("pnul", "pnul", 1));
        tbl.addItem(new FlagPropTblItem("pnuld", "pnuld", 2));
        tbl.addItem(new FlagPropTblItem("pnuldb", "pnuldb", 3));
        tbl.addItem(new FlagPropTblItem("pnulnone", "pnulnone", 4));
        tbl.addItem(new FlagPropTblItem("pnulw", "pnulw", 5));
        flagtbls.put(tbl.getPropName(), tbl);

        // list number justification

        tbl = new FlagPropTbl("pnjust");
        // Three justification keywords with ids 1 through 3.
        tbl.addItem(new FlagPropTblItem("pnqc", "pnqc", 1));
        tbl.addItem(new FlagPropTblItem("pnql", "pnql", 2));
        tbl.addItem(new FlagPropTblItem("pnqr", "pnqr", 3));
        flagtbls.put(tbl.getPropName(), tbl);

        // border segments

        tbl = new FlagPropTbl("brdrseg");
        // Seven border segments. "box" follows the six brdr- keywords with id 7.
        tbl.addItem(new FlagPropTblItem("brdrt", "brdrt", 1));
        tbl.addItem(new FlagPropTblItem("brdrb", "brdrb", 2));
        tbl.addItem(new FlagPropTblItem("brdrl", "brdrl", 3));
        tbl.addItem(new FlagPropTblItem("brdrr", "brdrr", 4));
        tbl.addItem(new FlagPropTblItem("brdrbtw", "brdrbtw", 5));
        tbl.addItem(new FlagPropTblItem("brdrbar", "brdrbar", 6));
        tbl.addItem(new FlagPropTblItem("box", "box", 7));
        flagtbls.put(tbl.getPropName(), tbl);

        // border kind

        tbl = new FlagPropTbl("brdrk");
        // With 25 border kinds numbered 1 through 25, this is the largest table built here.
        tbl.addItem(new FlagPropTblItem("brdrs", "brdrs", 1));
        tbl.addItem(new FlagPropTblItem("brdrth", "brdrth", 2));
        tbl.addItem(new FlagPropTblItem("brdrsh", "brdrsh", 3));
        tbl.addItem(new FlagPropTblItem("brdrdb", "brdrdb", 4));
        tbl.addItem(new FlagPropTblItem("brdrdot", "brdrdot", 5));
        tbl.addItem(new FlagPropTblItem("brdrdash", "brdrdash", 6));
        tbl.addItem(new FlagPropTblItem("brdrhair", "brdrhair", 7));
        tbl.addItem(new FlagPropTblItem("brdrdashsm", "brdrdashsm", 8));
        tbl.addItem(new FlagPropTblItem("brdrdashd", "brdrdashd", 9));
        tbl.addItem(new FlagPropTblItem("brdrdashdd", "brdrdashdd", 10));
        tbl.addItem(new FlagPropTblItem("brdrtriple", "brdrtriple", 11));
        tbl.addItem(new FlagPropTblItem("brdrtnthsg", "brdrtnthsg", 12));
        tbl.addItem(new FlagPropTblItem("brdrthtnsg", "brdrthtnsg", 13));
        tbl.addItem(new FlagPropTblItem("brdrtnthtnsg", "brdrtnthtnsg", 14));
        tbl.addItem(new FlagPropTblItem("brdrtnthmg", "brdrtnthmg", 15));
        tbl.addItem(new FlagPropTblItem("brdrthtnmg", "brdrthtnmg", 16));
        tbl.addItem(new FlagPropTblItem("brdrtnthtnmg", "brdrtnthtnmg", 17));
        tbl.addItem(new FlagPropTblItem("brdrtnthlg", "brdrtnthlg", 18));
        tbl.addItem(new FlagPropTblItem("brdrthtnlg", "brdrthtnlg", 19));
        tbl.addItem(new FlagPropTblItem("brdrtnthtnlg", "brdrtnthtnlg", 20));
        tbl.addItem(new FlagPropTblItem("brdrwavy", "brdrwavy", 21));
        tbl.addItem(new FlagPropTblItem("brdrwavydb", "brdrwavydb", 22));
        tbl
                .addItem(new FlagPropTblItem("brdrdashdotstr",
                        "brdrdashdotstr", 23));
        tbl.addItem(new FlagPropTblItem("brdremboss", "brdremboss", 24));
        tbl.addItem(new FlagPropTblItem("brdrengrave", "brdrengrave", 25));
        flagtbls.put(tbl.getPropName(), tbl);

        // image type

        tbl = new FlagPropTbl("picttype");
        // Eight picture types with ids 1 through 8.
        tbl.addItem(new FlagPropTblItem("emfblip", "emfblip", 1));
        tbl.addItem(new FlagPropTblItem("pngblip", "pngblip", 2));
        tbl.addItem(new FlagPropTblItem("jpegblip", "jpegblip", 3));
        tbl.addItem(new FlagPropTblItem("macpict", "macpict", 4));
        tbl.addItem(new FlagPropTblItem("pmmetafile", "pmmetafile", 5));
        tbl.addItem(new FlagPropTblItem("wmetafile", "wmetafile", 6));
        tbl.addItem(new FlagPropTblItem("dibitmap", "dibitmap", 7));
        tbl.addItem(new FlagPropTblItem("wbitmap", "wbitmap", 8));
        flagtbls.put(tbl.getPropName(), tbl);

        // background pattern

        tbl = new FlagPropTbl("pat");
        // This table has "shading" at 1 followed by twelve bg- patterns, thirteen entries in all.
        tbl.addItem(new FlagPropTblItem("shading", "shading", 1));
        tbl.addItem(new FlagPropTblItem("bghoriz", "bghoriz", 2));
        tbl.addItem(new FlagPropTblItem("bgvert", "bgvert", 3));
        tbl.addItem(new FlagPropTblItem("bgfdiag", "bgfdiag", 4));
        tbl.addItem(new FlagPropTblItem("bgbdiag", "bgbdiag", 5));
        tbl.addItem(new FlagPropTblItem("bgcross", "bgcross", 6));
        tbl.addItem(new FlagPropTblItem("bgdcross", "bgdcross", 7));
        tbl.addItem(new FlagPropTblItem("bgdkhoriz", "bgdkhoriz", 8));
        tbl.addItem(new FlagPropTblItem("bgdkvert", "bgdkvert", 9));
        tbl.addItem(new FlagPropTblItem("bgdkfdiag", "bgdkfdiag", 10));
        tbl.addItem(new FlagPropTblItem("bgdkbdiag", "bgdkbdiag", 11));
        tbl.addItem(new FlagPropTblItem("bgdkcross", "bgdkcross", 12));
        tbl.addItem(new FlagPropTblItem("bgdkdcross", "bgdkdcross", 13));
        flagtbls.put(tbl.getPropName(), tbl);

        // object type

        tbl = new FlagPropTbl("objtype");
        // Eight object types with ids 1 through 8.
        tbl.addItem(new FlagPropTblItem("objemb", "objemb", 1));
        tbl.addItem(new FlagPropTblItem("objlink", "objlink", 2));
        tbl.addItem(new FlagPropTblItem("objautlink", "objautlink", 3));
        tbl.addItem(new FlagPropTblItem("objsub", "objsub", 4));
        tbl.addItem(new FlagPropTblItem("objpub", "objpub", 5));
        tbl.addItem(new FlagPropTblItem("objicemb", "objicemb", 6));
        tbl.addItem(new FlagPropTblItem("objhtml", "objhtml", 7));
        tbl.addItem(new FlagPropTblItem("objocx", "objocx", 8));
        flagtbls.put(tbl.getPropName(), tbl);

        // result type

        tbl = new FlagPropTbl("rslttype");
        // Four result types with ids 1 through 4.
        tbl.addItem(new FlagPropTblItem("rsltrtf", "rsltrtf", 1));
        tbl.addItem(new FlagPropTblItem("rslttxt", "rslttxt", 2));
        tbl.addItem(new FlagPropTblItem("rsltpict", "rsltpict", 3));
        tbl.addItem(new FlagPropTblItem("rsltbmp", "rsltbmp", 4));
        flagtbls.put(tbl.getPropName(), tbl);

        // cell background patterns

        tbl = new FlagPropTbl("cellpat");
        // The cell table has no shading entry, so each pattern id is one lower than its match in
        // "pat": "clbghoriz" is 1 where "bghoriz" is 2.
        tbl.addItem(new FlagPropTblItem("clbghoriz", "clbghoriz", 1));
        tbl.addItem(new FlagPropTblItem("clbgvert", "clbgvert", 2));
        tbl.addItem(new FlagPropTblItem("clbgfdiag", "clbgfdiag", 3));
        tbl.addItem(new FlagPropTblItem("clbgbdiag", "clbgbdiag", 4));
        tbl.addItem(new FlagPropTblItem("clbgcross", "clbgcross", 5));
        tbl.addItem(new FlagPropTblItem("clbgdcross", "clbgdcross", 6));

        tbl.addItem(new FlagPropTblItem("clbgdkhor", "clbgdkhor", 7));
        tbl.addItem(new FlagPropTblItem("clbgdkvert", "clbgdkvert", 8));
        tbl.addItem(new FlagPropTblItem("clbgdkfdiag", "clbgdkfdiag", 9));
        tbl.addItem(new FlagPropTblItem("clbgdkbdiag", "clbgdkbdiag", 10));
        tbl.addItem(new FlagPropTblItem("clbgdkcross", "clbgdkcross", 11));
        tbl.addItem(new FlagPropTblItem("clbgdkdcross", "clbgdkdcross", 12));
        flagtbls.put(tbl.getPropName(), tbl);

        // tab stop kind

        tbl = new FlagPropTbl("tabkind");
        // The tab kind, leader and style tables all carry descriptive mapping strings, and their
        // ids start at 1.
        tbl.addItem(new FlagPropTblItem("tqr", "Flush-right tab", 1));
        tbl.addItem(new FlagPropTblItem("tqc", "Centered tab", 2));
        tbl.addItem(new FlagPropTblItem("tqdec", "Decimal tab", 3));
        flagtbls.put(tbl.getPropName(), tbl);

        // tab leader

        tbl = new FlagPropTbl("tablead");
        // Five tab leaders with ids 1 through 5.
        tbl.addItem(new FlagPropTblItem("tldot", "Leader dots", 1));
        tbl.addItem(new FlagPropTblItem("tlhyph", "Leader hyphens", 2));
        tbl.addItem(new FlagPropTblItem("tlul", "Leader underline", 3));
        tbl.addItem(new FlagPropTblItem("tlth", "Leader thick line", 4));
        tbl.addItem(new FlagPropTblItem("tleq", "Leader equal sign", 5));
        flagtbls.put(tbl.getPropName(), tbl);

        // tab style

        tbl = new FlagPropTbl("tabstyle");
        // Two tab styles: normal tab is 1 and bar tab is 2.
        tbl.addItem(new FlagPropTblItem("tx", "Normal Tab", 1));
        tbl.addItem(new FlagPropTblItem("tb", "Bar Tab", 2));
        flagtbls.put(tbl.getPropName(), tbl);

        // frame horizontal reference

        tbl = new FlagPropTbl("hframe");
        // Three horizontal frame references with ids 1 through 3.
        tbl.addItem(new FlagPropTblItem("phmrg", "phmrg", 1));
        tbl.addItem(new FlagPropTblItem("phpg", "phpg", 2));
        tbl.addItem(new FlagPropTblItem("phcol", "phcol", 3));
        flagtbls.put(tbl.getPropName(), tbl);

        // frame horizontal position

        tbl = new FlagPropTbl("hdist");
        // Seven horizontal position keywords with ids 1 through 7.
        tbl.addItem(new FlagPropTblItem("posx", "posx", 1));
        tbl.addItem(new FlagPropTblItem("posnegx", "posnegx", 2));
        tbl.addItem(new FlagPropTblItem("posxc", "posxc", 3));
        tbl.addItem(new FlagPropTblItem("posxi", "posxi", 4));
        tbl.addItem(new FlagPropTblItem("posxo", "posxo", 5));
        tbl.addItem(new FlagPropTblItem("posxr", "posxr", 6));
        tbl.addItem(new FlagPropTblItem("posxl", "posxl", 7));
        flagtbls.put(tbl.getPropName(), tbl);

        // frame vertical position

        tbl = new FlagPropTbl("vdist");
        // Six vertical position keywords with ids 1 through 6.
        tbl.addItem(new FlagPropTblItem("posy", "posy", 1));
        tbl.addItem(new FlagPropTblItem("posnegy", "posnegy", 2));
        tbl.addItem(new FlagPropTblItem("posyil", "posyil", 3));
        tbl.addItem(new FlagPropTblItem("posyt", "posyt", 4));
        tbl.addItem(new FlagPropTblItem("posyc", "posyc", 5));
        tbl.addItem(new FlagPropTblItem("posyb", "posyb", 6));
        flagtbls.put(tbl.getPropName(), tbl);

        // frame vertical reference

        tbl = new FlagPropTbl("vframe");
        // Three vertical frame references with ids 1 through 3.
        tbl.addItem(new FlagPropTblItem("pvmrg", "pvmrg", 1));
        tbl.addItem(new FlagPropTblItem("pvpg", "pvpg", 2));
        tbl.addItem(new FlagPropTblItem("pvpara", "pvpara", 3));
        flagtbls.put(tbl.getPropName(), tbl);

        // row direction

        tbl = new FlagPropTbl("rowwrite");
        // Row direction: left-to-right has id 0 and right-to-left has id 1.
        tbl.addItem(new FlagPropTblItem("ltrrow", "ltrrow", 0));
        tbl.addItem(new FlagPropTblItem("rtlrow", "rtlrow", 1));
        flagtbls.put(tbl.getPropName(), tbl);

        // row justification

        tbl = new FlagPropTbl("rowjust");
        // Three row justification keywords with ids 1 through 3.
        tbl.addItem(new FlagPropTblItem("trql", "trql", 1));
        tbl.addItem(new FlagPropTblItem("trqr", "trqr", 2));
        tbl.addItem(new FlagPropTblItem("trqc", "trqc", 3));
        flagtbls.put(tbl.getPropName(), tbl);

        // character background patterns

        tbl = new FlagPropTbl("chpat");
        // The character pattern table keeps a shading entry at 1, like "pat", so its ids line up
        // with "pat" rather than with "cellpat".
        tbl.addItem(new FlagPropTblItem("chshdng", "chshdng", 1));
        tbl.addItem(new FlagPropTblItem("chbghoriz", "chbghoriz", 2));
        tbl.addItem(new FlagPropTblItem("chbgvert", "chbgvert", 3));

        tbl.addItem(new FlagPropTblItem("chbgfdiag", "chbgfdiag", 4));
        tbl.addItem(new FlagPropTblItem("chbgbdiag", "chbgbdiag", 5));
        tbl.addItem(new FlagPropTblItem("chbgcross", "chbgcross", 6));
        tbl.addItem(new FlagPropTblItem("chbgdcross", "chbgdcross", 7));

        tbl.addItem(new FlagPropTblItem("chbgdkhoriz", "chbgdkhoriz", 8));
        tbl.addItem(new FlagPropTblItem("chbgdkvert", "chbgdkvert", 9));
        tbl.addItem(new FlagPropTblItem("chbgdkfdiag", "chbgdkfdiag", 10));

        tbl.addItem(new FlagPropTblItem("chbgdkbdiag", "chbgdkbdiag", 11));
        tbl.addItem(new FlagPropTblItem("chbgdkcross", "chbgdkcross", 12));
        tbl.addItem(new FlagPropTblItem("chbgdkdcross", "chbgdkdcross", 13));
        // This is the last registration. When the static block ends, tbl is left pointing at this
        // table.
        flagtbls.put(tbl.getPropName(), tbl);
    }

    /**
     * Translates a keyword to its id through kwdTbl, or returns -1 when no item is found. Every id
     * registered in this class is 0 or more, so -1 cannot be mistaken for a real entry. For
     * example, on "charset" the keyword "pc" gives 2 and an unknown keyword gives -1.
     */
    public int getId(String kwd) {
        FlagPropTblItem item = getItem(kwd);
        if (item == null) {
            return -1;
        } else {
            return item.getId();
        }
    }

    /**
     * The reverse of getId: it looks the id up in idTbl and returns that item's keyword, or null
     * when the lookup yields no item.
     */
    public String getKwd(int id) {
        FlagPropTblItem item = getItem(id);

        if (item == null) {
            return null;
        }
        return item.getKwd();
    }

    /**
     * Keyword lookup shared by getId and getMappingName(String). The cast assumes kwdTbl holds
     * only FlagPropTblItem values, which is what addItem stores.
     */
    FlagPropTblItem getItem(String kwd) {
        return (FlagPropTblItem) kwdTbl.get(kwd);
    }

    /**
     * Boxes the id so it matches the Integer keys that addItem stores in idTbl. getKwd and
     * getMappingName(int) both use this lookup.
     */
    FlagPropTblItem getItem(int id) {
        return (FlagPropTblItem) idTbl.get(new Integer(id));
    }

    /**
     * Starts with both indexes empty. The constructor does not add the table to flagtbls; only the
     * explicit put calls in the static block do that.
     */
    public FlagPropTbl(String propName) {
        kwdTbl = new HashVector();
        idTbl = new HashVector();
        this.propName = propName;
    }

    /**
     * Follows the same path as getKwd but returns the item's mapping name, with null when the id
     * has no item. For the descriptive tables this is the place where a phrase string, rather than
     * a keyword, can come back.
     */
    public String getMappingName(int id) {
        FlagPropTblItem item = getItem(id);
        if (item == null) {
            return null;
        }
        return item.getMappingName();
    }

    /**
     * Keyword-keyed version of the method above. It resolves through kwdTbl and returns null for a
     * keyword that has no item.
     */
    public String getMappingName(String kwd) {
        FlagPropTblItem item = getItem(kwd);
        if (item == null) {
            return null;
        }
        return item.getMappingName();
    }

    /**
     * Static entry point for callers: it returns the table registered under a property name such
     * as "brdrk". The name must match one of the literals used in the static block.
     */
    public static FlagPropTbl getFlagPropTbl(String propName) {
        return (FlagPropTbl) flagtbls.get(propName);

    }

    /**
     * Writes the item into both indexes, by keyword first and then by id. Each table built above
     * uses distinct keywords and distinct ids, so neither index is given a second item under a key
     * that is already present.
     */
    public void addItem(FlagPropTblItem item) {
        kwdTbl.put(item.getKwd(), item);
        idTbl.put(new Integer(item.getId()), item);

    }

    /**
     * Key under which the static block registered this table in flagtbls.
     */
    public String getPropName() {
        return propName;
    }

    /**
     * Returns the same object that getItem(String) reads, not a copy, so changes made through it
     * show up in getId and getMappingName(String).
     */
    public HashVector getKwdTbl() {
        return kwdTbl;
    }

    /**
     * Returns the same object that getItem(int) reads, so changes made through it show up in
     * getKwd and getMappingName(int).
     */
    public HashVector getIdTbl() {
        return idTbl;
    }
}
