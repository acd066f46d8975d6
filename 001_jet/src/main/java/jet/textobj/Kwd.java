/*
 * Builds a fixed lookup table of RTF control words and symbols. Each Kwd pairs a numeric id with
 * the exact text it is matched by (img), plus a ver number, an ignore flag, a type code, a
 * grouping name and an owner code. The static initializer creates one instance per control word
 * and stores it through addKwd in the shared Hashtable keyed by img, so the table is complete as
 * soon as the class is initialized. getKwd is the lookup path: it returns the registered instance,
 * or for text not in the table a fresh, unstored Kwd whose id is ctlunknown. The getters read the
 * stored fields, and kwdKeys and kwds enumerate the table's keys and values.
 */
package jet.textobj;

import java.util.Enumeration;
import java.util.Hashtable;

public class Kwd {

	/**
	 * Numeric identity taken from one of the ctl constants and returned by getId. It is not unique
	 * per instance. Four keys register ctlpar, ctlsv has the same value as ctlsp, and
	 * ctllistoverride has the same value as ctljclisttab, so one id can lead back to more than one
	 * img.
	 */
	int id;

	/**
	 * The exact text this entry is matched by, and the Hashtable key used by addKwd. Lookups are
	 * case-sensitive, so the Landscape and Background entries are found only with their capital
	 * first letters. Keys include one-character texts such as a backslash, the two braces, and the
	 * newline, carriage return and tab characters.
	 */
	String img;

	/**
	 * Third constructor argument, returned unchanged by getVer. Registered entries use 0, 6, 7 or
	 * 8. Unknown instances from getKwd keep the Java default 0.
	 */
	int ver;

	/**
	 * The initializer value false is what getKwd's unknown instances keep, because the
	 * two-argument constructor never assigns this field. The six-argument constructor throws
	 * unless the value is true, so only the seven-argument form can register an entry with false.
	 */
	boolean ignore = false;

	/**
	 * One of the t constants, or a sum of them such as tDest + tValue. The two-argument
	 * constructor leaves it at 0, which is tUnknown, and toString prints a label only when the
	 * value equals a single constant exactly.
	 */
	int type;

	/**
	 * Grouping label. It often equals img, but many imgs share one: for example all the border
	 * line-style flags use brdrk and the paragraph alignment flags use paraalign. getName
	 * therefore groups entries that getImg and getId still tell apart. It is null for unknown
	 * instances from getKwd.
	 */
	String name;

	/**
	 * One of the o constants. It stays oNull unless the seven-argument constructor supplies
	 * another value. In the table below, the entries with ignore false all pass a specific owner,
	 * except rtf and u, which pass oNull explicitly.
	 */
	int owner;

	/**
	 * Owner codes run from 0 to 13. They are stored in owner and read back through getOwner.
	 * oNull, 0, is also what the six- and two-argument constructors leave in place, because that
	 * is the int default.
	 */
	public static final int oNull = 0;

	/**
	 * Owner passed by the field-instruction and field-result destinations, the field modifiers,
	 * file, fid, frelative, the font-family flags, picprop and the picture-format entries.
	 */
	public static final int oDest = 1;

	/**
	 * Owner passed only by the three colour components blue, green and red that follow colortbl in
	 * the static block.
	 */
	public static final int oObj = 2;

	/**
	 * Owner passed by the table destinations colortbl, fonttbl and filetbl, and by the deff value.
	 */
	public static final int oRtf = 3;

	public static final int oDoc = 4;

	/**
	 * Owner passed by the sect entry.
	 */
	public static final int oSec = 5;

	/**
	 * Owner passed by the par entry, the newline and carriage-return keys, the tab entry and the
	 * tab-character key.
	 */
	public static final int oPar = 6;

	/**
	 * Owner passed by the literal-character entries (escaped backslash, braces, bullet, dashes and
	 * quote marks) and by the field and pict destinations.
	 */
	public static final int oChr = 7;

	/**
	 * Owner passed by deftab, the margin and paper size values, the vertal flags with ignore
	 * false, and docbk.
	 */
	public static final int oDocfmt = 8;

	/**
	 * Owner passed only by sectd.
	 */
	public static final int oSecfmt = 9;

	/**
	 * Owner passed by pard, the paragraph alignment flags, fi, li, ri, sa, sb, sl and slmult.
	 */
	public static final int oParfmt = 10;

	/**
	 * Owner passed by b, caps, i, strike, ul, strikedl, cb, cf, f and fs. These are the
	 * character-format entries registered with ignore false.
	 */
	public static final int oChrfmt = 11;

	/**
	 * Owner passed by the tab leader and tab kind flags and by tb and tx.
	 */
	public static final int oTabdef = 12;

	/**
	 * Owner passed by the abs, ph, pos, pv, dfrmtxt, dropcap and dxfrtext entries, all with ignore
	 * false.
	 */
	public static final int oApoctl = 13;

	/**
	 * Type codes are bit patterns, not a plain enumeration. tUnknown 0 has no bits and is what the
	 * two-argument constructor leaves, so a zero type marks an instance that was not registered.
	 */
	public static final int tUnknown = 0;

	/**
	 * Bit value 1, shared with no other type code. It is used only by the literal-character
	 * entries registered near the end of the static block, all with owner oChr.
	 */
	public static final int tChar = 1;

	/**
	 * Bit value 4 (binary 100). tDest includes this bit, so type & tObj is nonzero for
	 * destinations and for every sum that contains tDest.
	 */
	public static final int tObj = 4;

	/**
	 * 6 is tObj 4 plus 2 (binary 110). Summed with tValue 40 it gives 46 and with tFlag 24 it
	 * gives 30. In both sums the parts share no bits, so the total equals their bitwise OR.
	 */
	public static final int tDest = 6;

	/**
	 * Bit value 8. tFlag, tValue and tToggle all contain it, so (type & tProp) != 0 holds for all
	 * three and for sums that include one of them.
	 */
	public static final int tProp = 8;

	/**
	 * 24 is tProp 8 plus bit 16 (binary 11000). Only the 16 bit separates it from tValue and
	 * tToggle.
	 */
	public static final int tFlag = 8 + 16;

	/**
	 * 40 is tProp 8 plus bit 32 (binary 101000). Adding it to tFlag would give 64 rather than a
	 * combined code, because both contain 8. The table never does this, and any new sum must avoid
	 * it.
	 */
	public static final int tValue = 8 + 32;

	/**
	 * 72 is tProp 8 plus bit 64 (binary 1001000). toString prints Toggle for it.
	 */
	public static final int tToggle = 8 + 64;

	/**
	 * 128 is a bit no other type uses, so tFlag + tSpec gives 152 with both patterns intact. That
	 * code is used by pard, sectd, tb and tx. toString has no case for 152.
	 */
	public static final int tSpec = 128;

	/**
	 * The ctl constants are the ids handed to the constructors and returned by getId. ctlf is 8,
	 * set apart from the run that starts at ctlunknown 11, and no ctl constant in this class takes
	 * 0 to 7, 9 or 10. The f entry in the static block uses this value.
	 */
	public static final int ctlf = 8;

	/**
	 * Id that getKwd gives every instance it creates for text missing from the table. No
	 * registration uses it, so getId() == ctlunknown tells a caller that the lookup missed.
	 */
	public static final int ctlunknown = 11;

	/**
	 * Ids 12 to 21 belong to the one-character control symbols registered near the end of the
	 * static block, such as the apostrophe, hyphen, colon, backslash and braces.
	 */
	public static final int ctlsquote = 12;

	public static final int ctlhyphen = 13;

	public static final int ctlastk = 14;

	public static final int ctlcolon = 15;

	public static final int ctlslash = 16;

	public static final int ctldash = 17;

	public static final int ctllbrace = 18;

	public static final int ctlvertic = 19;

	public static final int ctlrbrace = 20;

	public static final int ctlcurve = 21;

	/**
	 * From here the ids rise in steps of one, largely following the alphabetical order of the
	 * constant names, up to ctlzwnj 976. Entries lower in the list get higher numbers.
	 */
	public static final int ctlab = 22;

	public static final int ctlabsh = 23;

	public static final int ctlabslock = 24;

	public static final int ctlabsw = 25;

	public static final int ctlacaps = 26;

	public static final int ctlacf = 27;

	public static final int ctladditive = 28;

	public static final int ctladjustright = 29;

	public static final int ctladn = 30;

	public static final int ctlaenddoc = 31;

	public static final int ctlaendnotes = 32;

	public static final int ctlaexpnd = 33;

	public static final int ctlaf = 34;

	public static final int ctlafs = 35;

	public static final int ctlaftnbj = 36;

	public static final int ctlaftncn = 37;

	public static final int ctlaftnnalc = 38;

	public static final int ctlaftnnar = 39;

	public static final int ctlaftnnauc = 40;

	public static final int ctlaftnnchi = 41;

	public static final int ctlaftnnchosung = 42;

	public static final int ctlaftnncnum = 43;

	public static final int ctlaftnndbar = 44;

	public static final int ctlaftnndbnum = 45;

	public static final int ctlaftnndbnumd = 46;

	public static final int ctlaftnndbnumk = 47;

	public static final int ctlaftnndbnumt = 48;

	public static final int ctlaftnnganada = 49;

	public static final int ctlaftnngbnum = 50;

	public static final int ctlaftnngbnumd = 51;

	public static final int ctlaftnngbnumk = 52;

	public static final int ctlaftnngbnuml = 53;

	public static final int ctlaftnnrlc = 54;

	public static final int ctlaftnnruc = 55;

	public static final int ctlaftnnzodiac = 56;

	public static final int ctlaftnnzodiacd = 57;

	public static final int ctlaftnnzodiacl = 58;

	public static final int ctlaftnrestart = 59;

	public static final int ctlaftnrstcont = 60;

	public static final int ctlaftnsep = 61;

	public static final int ctlaftnsepc = 62;

	public static final int ctlaftnstart = 63;

	public static final int ctlaftntj = 64;

	public static final int ctlai = 65;

	public static final int ctlalang = 66;

	public static final int ctlallprot = 67;

	public static final int ctlalt = 68;

	public static final int ctlanimtext = 69;

	public static final int ctlannotation = 70;

	public static final int ctlannotprot = 71;

	public static final int ctlansi = 72;

	public static final int ctlansicpg = 73;

	public static final int ctlaoutl = 74;

	public static final int ctlascaps = 75;

	public static final int ctlashad = 76;

	public static final int ctlastrike = 77;

	public static final int ctlatnauthor = 78;

	public static final int ctlatnicn = 79;

	public static final int ctlatnid = 80;

	public static final int ctlatnref = 81;

	public static final int ctlatntime = 82;

	public static final int ctlatrfend = 83;

	public static final int ctlatrfstart = 84;

	public static final int ctlaul = 85;

	public static final int ctlauld = 86;

	public static final int ctlauldb = 87;

	public static final int ctlaulnone = 88;

	public static final int ctlaulw = 89;

	public static final int ctlaup = 90;

	public static final int ctlauthor = 91;

	/**
	 * Id 92, registered with img b as a tToggle with owner oChrfmt and ignore false. Its toString
	 * text is id:92,img:b,type:Toggle,name:b.
	 */
	public static final int ctlb = 92;

	public static final int ctlbackground = 93;

	public static final int ctlbdbfhdr = 94;

	public static final int ctlbgbdiag = 95;

	public static final int ctlbgcross = 96;

	public static final int ctlbgdcross = 97;

	public static final int ctlbgdkbdiag = 98;

	public static final int ctlbgdkcross = 99;

	public static final int ctlbgdkdcross = 100;

	public static final int ctlbgdkfdiag = 101;

	public static final int ctlbgdkhoriz = 102;

	public static final int ctlbgdkvert = 103;

	public static final int ctlbgfdiag = 104;

	public static final int ctlbghoriz = 105;

	public static final int ctlbgvert = 106;

	public static final int ctlbin = 107;

	public static final int ctlbinfsxn = 108;

	public static final int ctlbinsxn = 109;

	public static final int ctlbkmkcolf = 110;

	public static final int ctlbkmkcoll = 111;

	public static final int ctlbkmkend = 112;

	public static final int ctlbkmkpub = 113;

	public static final int ctlbkmkstart = 114;

	public static final int ctlbliptag = 115;

	public static final int ctlblipuid = 116;

	public static final int ctlblipupi = 117;

	public static final int ctlblue = 118;

	public static final int ctlbox = 119;

	public static final int ctlbrdrart = 120;

	public static final int ctlbrdrb = 121;

	public static final int ctlbrdrbar = 122;

	public static final int ctlbrdrbtw = 123;

	public static final int ctlbrdrcf = 124;

	public static final int ctlbrdrdash = 125;

	public static final int ctlbrdrdashd = 126;

	public static final int ctlbrdrdashdd = 127;

	public static final int ctlbrdrdashdotstr = 128;

	public static final int ctlbrdrdashsm = 129;

	public static final int ctlbrdrdb = 130;

	public static final int ctlbrdrdot = 131;

	public static final int ctlbrdremboss = 132;

	public static final int ctlbrdrengrave = 133;

	public static final int ctlbrdrframe = 134;

	public static final int ctlbrdrhair = 135;

	public static final int ctlbrdrl = 136;

	public static final int ctlbrdrr = 137;

	public static final int ctlbrdrs = 138;

	public static final int ctlbrdrsh = 139;

	public static final int ctlbrdrt = 140;

	public static final int ctlbrdrth = 141;

	public static final int ctlbrdrthtnlg = 142;

	public static final int ctlbrdrthtnmg = 143;

	public static final int ctlbrdrthtnsg = 144;

	public static final int ctlbrdrtnthlg = 145;

	public static final int ctlbrdrtnthmg = 146;

	public static final int ctlbrdrtnthsg = 147;

	public static final int ctlbrdrtnthtnlg = 148;

	public static final int ctlbrdrtnthtnmg = 149;

	public static final int ctlbrdrtnthtnsg = 150;

	public static final int ctlbrdrtriple = 151;

	public static final int ctlbrdrw = 152;

	public static final int ctlbrdrwavy = 153;

	public static final int ctlbrdrwavydb = 154;

	public static final int ctlbrkfrm = 155;

	public static final int ctlbrsp = 156;

	public static final int ctlbullet = 157;

	public static final int ctlbuptim = 158;

	public static final int ctlbxe = 159;

	public static final int ctlcaps = 160;

	public static final int ctlcategory = 161;

	public static final int ctlcb = 162;

	public static final int ctlcbpat = 163;

	public static final int ctlcchs = 164;

	public static final int ctlcell = 165;

	public static final int ctlcellx = 166;

	public static final int ctlcf = 167;

	public static final int ctlcfpat = 168;

	public static final int ctlcgrid = 169;

	public static final int ctlcharscalex = 170;

	public static final int ctlchatn = 171;

	public static final int ctlchbgbdiag = 172;

	public static final int ctlchbgcross = 173;

	public static final int ctlchbgdcross = 174;

	public static final int ctlchbgdkbdiag = 175;

	public static final int ctlchbgdkcross = 176;

	public static final int ctlchbgdkdcross = 177;

	public static final int ctlchbgdkfdiag = 178;

	public static final int ctlchbgdkhoriz = 179;

	public static final int ctlchbgdkvert = 180;

	public static final int ctlchbgfdiag = 181;

	public static final int ctlchbghoriz = 182;

	public static final int ctlchbgvert = 183;

	public static final int ctlchbrdr = 184;

	public static final int ctlchcbpat = 185;

	public static final int ctlchcfpat = 186;

	public static final int ctlchdate = 187;

	public static final int ctlchdpa = 188;

	public static final int ctlchdpl = 189;

	public static final int ctlchftn = 190;

	public static final int ctlchftnsep = 191;

	public static final int ctlchftnsepc = 192;

	public static final int ctlchpgn = 193;

	public static final int ctlchshdng = 194;

	public static final int ctlchtime = 195;

	public static final int ctlclbgbdiag = 196;

	public static final int ctlclbgcross = 197;

	public static final int ctlclbgdcross = 198;

	public static final int ctlclbgdkbdiag = 199;

	public static final int ctlclbgdkcross = 200;

	public static final int ctlclbgdkdcross = 201;

	public static final int ctlclbgdkfdiag = 202;

	public static final int ctlclbgdkhor = 203;

	public static final int ctlclbgdkvert = 204;

	public static final int ctlclbgfdiag = 205;

	public static final int ctlclbghoriz = 206;

	public static final int ctlclbgvert = 207;

	public static final int ctlclbrdrb = 208;

	public static final int ctlclbrdrl = 209;

	public static final int ctlclbrdrr = 210;

	public static final int ctlclbrdrt = 211;

	public static final int ctlclcbpat = 212;

	public static final int ctlclcfpat = 213;

	public static final int ctlclmgf = 214;

	public static final int ctlclmrg = 215;

	public static final int ctlclshdng = 216;

	public static final int ctlcltxlrtb = 217;

	public static final int ctlcltxtbrl = 218;

	public static final int ctlclvertalb = 219;

	public static final int ctlclvertalc = 220;

	public static final int ctlclvertalt = 221;

	public static final int ctlcolno = 222;

	public static final int ctlcolortbl = 223;

	public static final int ctlcols = 224;

	public static final int ctlcolsr = 225;

	public static final int ctlcolsx = 226;

	public static final int ctlcolumn = 227;

	public static final int ctlcolw = 228;

	public static final int ctlcomment = 229;

	public static final int ctlcompany = 230;

	public static final int ctlcpg = 231;

	public static final int ctlcrauth = 232;

	public static final int ctlcrdate = 233;

	public static final int ctlcreatim = 234;

	public static final int ctlcs = 235;

	public static final int ctlctrl = 236;

	public static final int ctlcvmme = 237;

	public static final int ctldatafield = 238;

	public static final int ctldate = 239;

	public static final int ctldeff = 240;

	public static final int ctldefformat = 241;

	public static final int ctldeflang = 242;

	public static final int ctldeflangfe = 243;

	public static final int ctldeftab = 244;

	public static final int ctldeleted = 245;

	public static final int ctldfrauth = 246;

	public static final int ctldfrdate = 247;

	public static final int ctldfrmtxtx = 248;

	public static final int ctldfrmtxty = 249;

	public static final int ctldfrstart = 250;

	public static final int ctldfrstop = 251;

	public static final int ctldfrxst = 252;

	public static final int ctldgmargin = 253;

	public static final int ctldibitmap = 254;

	public static final int ctldn = 255;

	public static final int ctldntblnsbdb = 256;

	public static final int ctldo = 257;

	public static final int ctldobxcolumn = 258;

	public static final int ctldobxmargin = 259;

	public static final int ctldobxpage = 260;

	public static final int ctldobymargin = 261;

	public static final int ctldobypage = 262;

	public static final int ctldobypara = 263;

	public static final int ctldoccomm = 264;

	public static final int ctldoctemp = 265;

	public static final int ctldoctype = 266;

	public static final int ctldocvar = 267;

	public static final int ctldodhgt = 268;

	public static final int ctldolock = 269;

	public static final int ctldpaendhol = 270;

	public static final int ctldpaendl = 271;

	public static final int ctldpaendsol = 272;

	public static final int ctldpaendw = 273;

	public static final int ctldparc = 274;

	public static final int ctldparcflipx = 275;

	public static final int ctldparcflipy = 276;

	public static final int ctldpastarthol = 277;

	public static final int ctldpastartl = 278;

	public static final int ctldpastartsol = 279;

	public static final int ctldpastartw = 280;

	public static final int ctldpcallout = 281;

	public static final int ctldpcoa = 282;

	public static final int ctldpcoaccent = 283;

	public static final int ctldpcobestfit = 284;

	public static final int ctldpcoborder = 285;

	public static final int ctldpcodabs = 286;

	public static final int ctldpcodbottom = 287;

	public static final int ctldpcodcenter = 288;

	public static final int ctldpcodescent = 289;

	public static final int ctldpcodtop = 290;

	public static final int ctldpcolength = 291;

	public static final int ctldpcominusx = 292;

	public static final int ctldpcominusy = 293;

	public static final int ctldpcooffset = 294;

	public static final int ctldpcosmarta = 295;

	public static final int ctldpcotdouble = 296;

	public static final int ctldpcotright = 297;

	public static final int ctldpcotsingle = 298;

	public static final int ctldpcottriple = 299;

	public static final int ctldpcount = 300;

	public static final int ctldpellipse = 301;

	public static final int ctldpendgroup = 302;

	public static final int ctldpfillbgcb = 303;

	public static final int ctldpfillbgcg = 304;

	public static final int ctldpfillbgcr = 305;

	public static final int ctldpfillbggray = 306;

	public static final int ctldpfillbgpal = 307;

	public static final int ctldpfillfgcb = 308;

	public static final int ctldpfillfgcg = 309;

	public static final int ctldpfillfgcr = 310;

	public static final int ctldpfillfggray = 311;

	public static final int ctldpfillfgpal = 312;

	public static final int ctldpfillpat = 313;

	public static final int ctldpgroup = 314;

	public static final int ctldpline = 315;

	public static final int ctldplinecob = 316;

	public static final int ctldplinecog = 317;

	public static final int ctldplinecor = 318;

	public static final int ctldplinedado = 319;

	public static final int ctldplinedadodo = 320;

	public static final int ctldplinedash = 321;

	public static final int ctldplinedot = 322;

	public static final int ctldplinegray = 323;

	public static final int ctldplinehollow = 324;

	public static final int ctldplinepal = 325;

	public static final int ctldplinesolid = 326;

	public static final int ctldplinew = 327;

	public static final int ctldppolycount = 328;

	public static final int ctldppolygon = 329;

	public static final int ctldppolyline = 330;

	public static final int ctldpptx = 331;

	public static final int ctldppty = 332;

	public static final int ctldprect = 333;

	public static final int ctldproundr = 334;

	public static final int ctldpshadow = 335;

	public static final int ctldpshadx = 336;

	public static final int ctldpshady = 337;

	public static final int ctldptxbx = 338;

	public static final int ctldptxbxmar = 339;

	public static final int ctldptxbxtext = 340;

	public static final int ctldpx = 341;

	public static final int ctldpxsize = 342;

	public static final int ctldpy = 343;

	public static final int ctldpysize = 344;

	public static final int ctldropcapli = 345;

	public static final int ctldropcapt = 346;

	public static final int ctlds = 347;

	public static final int ctldxfrtext = 348;

	public static final int ctldy = 349;

	public static final int ctledmins = 350;

	public static final int ctlembo = 351;

	public static final int ctlemdash = 352;

	public static final int ctlemfblip = 353;

	public static final int ctlemspace = 354;

	public static final int ctlendash = 355;

	public static final int ctlenddoc = 356;

	public static final int ctlendnhere = 357;

	public static final int ctlendnotes = 358;

	public static final int ctlenspace = 359;

	public static final int ctlexpnd = 360;

	public static final int ctlexpndtw = 361;

	public static final int ctlexpshrtn = 362;

	/**
	 * Numbering jumps from ctlexpshrtn 362 to 364 here, so the value 363 belongs to no ctl
	 * constant in this class.
	 */
	public static final int ctlfaauto = 364;

	public static final int ctlfacingp = 365;

	public static final int ctlfalt = 366;

	public static final int ctlfbias = 367;

	public static final int ctlfbidi = 368;

	public static final int ctlfcharset = 369;

	public static final int ctlfdecor = 370;

	public static final int ctlfet = 371;

	public static final int ctlffdefres = 372;

	public static final int ctlffdeftext = 373;

	public static final int ctlffentrymcr = 374;

	public static final int ctlffexitmcr = 375;

	public static final int ctlffformat = 376;

	public static final int ctlffhaslistbox = 377;

	public static final int ctlffhelptext = 378;

	public static final int ctlffhps = 379;

	public static final int ctlffl = 380;

	public static final int ctlffmaxlen = 381;

	public static final int ctlffname = 382;

	public static final int ctlffownhelp = 383;

	public static final int ctlffownstat = 384;

	public static final int ctlffprot = 385;

	public static final int ctlffrecalc = 386;

	public static final int ctlffres = 387;

	public static final int ctlffsize = 388;

	public static final int ctlffstattext = 389;

	public static final int ctlfftype = 390;

	public static final int ctlfftypetxt = 391;

	public static final int ctlfi = 392;

	public static final int ctlfid = 393;

	public static final int ctlfield = 394;

	public static final int ctlfile = 395;

	public static final int ctlfiletbl = 396;

	public static final int ctlfldalt = 397;

	public static final int ctlflddirty = 398;

	public static final int ctlfldedit = 399;

	public static final int ctlfldinst = 400;

	public static final int ctlfldlock = 401;

	public static final int ctlfldpriv = 402;

	public static final int ctlfldrslt = 403;

	public static final int ctlfldtype = 404;

	public static final int ctlfmodern = 405;

	public static final int ctlfn = 406;

	public static final int ctlfname = 407;

	public static final int ctlfnetwork = 408;

	public static final int ctlfnil = 409;

	public static final int ctlfontemb = 410;

	public static final int ctlfontfile = 411;

	public static final int ctlfonttbl = 412;

	public static final int ctlfooter = 413;

	public static final int ctlfooterf = 414;

	public static final int ctlfooterl = 415;

	public static final int ctlfooterr = 416;

	public static final int ctlfootery = 417;

	public static final int ctlfootnote = 418;

	public static final int ctlformdisp = 419;

	public static final int ctlformfield = 420;

	public static final int ctlformprot = 421;

	public static final int ctlformshade = 422;

	public static final int ctlfosnum = 423;

	public static final int ctlfprq = 424;

	public static final int ctlfracwidth = 425;

	public static final int ctlfrelative = 426;

	public static final int ctlfroman = 427;

	public static final int ctlfromtext = 428;

	public static final int ctlfs = 429;

	public static final int ctlfscript = 430;

	public static final int ctlfswiss = 431;

	public static final int ctlftech = 432;

	public static final int ctlftnalt = 433;

	public static final int ctlftnbj = 434;

	public static final int ctlftncn = 435;

	public static final int ctlftnil = 436;

	public static final int ctlftnnalc = 437;

	public static final int ctlftnnar = 438;

	public static final int ctlftnnauc = 439;

	public static final int ctlftnnchi = 440;

	public static final int ctlftnnchosung = 441;

	public static final int ctlftnncnum = 442;

	public static final int ctlftnndbar = 443;

	public static final int ctlftnndbnum = 444;

	public static final int ctlftnndbnumd = 445;

	public static final int ctlftnndbnumk = 446;

	public static final int ctlftnndbnumt = 447;

	public static final int ctlftnnganada = 448;

	public static final int ctlftnngbnum = 449;

	public static final int ctlftnngbnumd = 450;

	public static final int ctlftnngbnumk = 451;

	public static final int ctlftnngbnuml = 452;

	public static final int ctlftnnrlc = 453;

	public static final int ctlftnnruc = 454;

	public static final int ctlftnnzodiac = 455;

	public static final int ctlftnnzodiacd = 456;

	public static final int ctlftnnzodiacl = 457;

	public static final int ctlftnrestart = 458;

	public static final int ctlftnrstcont = 459;

	public static final int ctlftnrstpg = 460;

	public static final int ctlftnsep = 461;

	public static final int ctlftnsepc = 462;

	public static final int ctlftnstart = 463;

	public static final int ctlftntj = 464;

	public static final int ctlfttruetype = 465;

	public static final int ctlfvaliddos = 466;

	public static final int ctlfvalidhpfs = 467;

	public static final int ctlfvalidmac = 468;

	public static final int ctlfvalidntfs = 469;

	public static final int ctlg = 470;

	public static final int ctlgcw = 471;

	public static final int ctlgreen = 472;

	public static final int ctlgridtbl = 473;

	public static final int ctlgutter = 474;

	public static final int ctlguttersxn = 475;

	public static final int ctlheader = 476;

	public static final int ctlheaderf = 477;

	public static final int ctlheaderl = 478;

	public static final int ctlheaderr = 479;

	public static final int ctlheadery = 480;

	public static final int ctlhighlight = 481;

	public static final int ctlhlfr = 482;

	public static final int ctlhlinkbase = 483;

	public static final int ctlhlloc = 484;

	public static final int ctlhlsrc = 485;

	public static final int ctlhr = 486;

	public static final int ctlhyphauto = 487;

	public static final int ctlhyphcaps = 488;

	public static final int ctlhyphconsec = 489;

	public static final int ctlhyphhotz = 490;

	public static final int ctlhyphpar = 491;

	public static final int ctli = 492;

	public static final int ctlid = 493;

	public static final int ctlilvl = 494;

	public static final int ctlimpr = 495;

	public static final int ctlinfo = 496;

	public static final int ctlintbl = 497;

	public static final int ctlixe = 498;

	public static final int ctljpegblip = 499;

	public static final int ctlkeep = 500;

	public static final int ctlkeepn = 501;

	public static final int ctlkerning = 502;

	public static final int ctlkeycode = 503;

	public static final int ctlkeywords = 504;

	public static final int ctllandscape = 505;

	public static final int ctllang = 506;

	public static final int ctlldblquote = 507;

	public static final int ctllevel = 508;

	public static final int ctllevelfollow = 509;

	public static final int ctllevelindent = 510;

	public static final int ctlleveljc = 511;

	public static final int ctllevellegal = 512;

	public static final int ctllevelnfc = 513;

	public static final int ctllevelnorestart = 514;

	public static final int ctllevelnumbers = 515;

	public static final int ctllevelold = 516;

	public static final int ctllevelprev = 517;

	public static final int ctllevelprevspace = 518;

	public static final int ctllevelspace = 519;

	public static final int ctllevelstartat = 520;

	public static final int ctlleveltext = 521;

	public static final int ctlli = 522;

	public static final int ctlline = 523;

	public static final int ctllinebetcol = 524;

	public static final int ctllinecont = 525;

	public static final int ctllinemod = 526;

	public static final int ctllineppage = 527;

	public static final int ctllinerestart = 528;

	public static final int ctllinestart = 529;

	public static final int ctllinestarts = 530;

	public static final int ctllinex = 531;

	public static final int ctllinkself = 532;

	public static final int ctllinkstyles = 533;

	public static final int ctllinkval = 534;

	public static final int ctllistid = 535;

	public static final int ctllistname = 536;

	public static final int ctllistoverridecount = 537;

	public static final int ctllistoverrideformat = 538;

	public static final int ctllistoverridestart = 539;

	public static final int ctllistrestarthdn = 540;

	public static final int ctllistsimple = 541;

	public static final int ctllisttemplateid = 542;

	public static final int ctllisttext = 543;

	public static final int ctllndscpsxn = 544;

	public static final int ctllquote = 545;

	public static final int ctlls = 546;

	public static final int ctlltrch = 547;

	public static final int ctlltrdoc = 548;

	public static final int ctlltrmark = 549;

	public static final int ctlltrpar = 550;

	public static final int ctlltrrow = 551;

	public static final int ctlltrsect = 552;

	public static final int ctllytexcttp = 553;

	public static final int ctllytprtmet = 554;

	public static final int ctlmac = 555;

	public static final int ctlmacpict = 556;

	public static final int ctlmakebackup = 557;

	public static final int ctlmanager = 558;

	public static final int ctlmargb = 559;

	public static final int ctlmargbsxn = 560;

	public static final int ctlmargl = 561;

	public static final int ctlmarglsxn = 562;

	public static final int ctlmargmirror = 563;

	public static final int ctlmargr = 564;

	public static final int ctlmargrsxn = 565;

	public static final int ctlmargt = 566;

	public static final int ctlmargtsxn = 567;

	public static final int ctlmin = 568;

	public static final int ctlmo = 569;

	public static final int ctlmsmcap = 570;

	public static final int ctlnextfile = 571;

	public static final int ctlnocolbal = 572;

	public static final int ctlnoextrasprl = 573;

	public static final int ctlnofchars = 574;

	public static final int ctlnofcharsws = 575;

	public static final int ctlnofpages = 576;

	public static final int ctlnofwords = 577;

	public static final int ctlnolead = 578;

	public static final int ctlnoline = 579;

	public static final int ctlnonshppict = 580;

	public static final int ctlnosectexpand = 581;

	public static final int ctlnosnaplinegrid = 582;

	public static final int ctlnospaceforul = 583;

	public static final int ctlnosupersub = 584;

	public static final int ctlnotabind = 585;

	public static final int ctlnoultrlspc = 586;

	public static final int ctlnowidctlpar = 587;

	public static final int ctlnowrap = 588;

	public static final int ctlnoxlattoyen = 589;

	public static final int ctlobjalias = 590;

	public static final int ctlobjalign = 591;

	public static final int ctlobjattph = 592;

	public static final int ctlobjautlink = 593;

	public static final int ctlobjclass = 594;

	public static final int ctlobjcropb = 595;

	public static final int ctlobjcropl = 596;

	public static final int ctlobjcropr = 597;

	public static final int ctlobjcropt = 598;

	public static final int ctlobjdata = 599;

	public static final int ctlobject = 600;

	public static final int ctlobjemb = 601;

	public static final int ctlobjh = 602;

	public static final int ctlobjhtml = 603;

	public static final int ctlobjicemb = 604;

	public static final int ctlobjlink = 605;

	public static final int ctlobjlock = 606;

	public static final int ctlobjname = 607;

	public static final int ctlobjocx = 608;

	public static final int ctlobjpub = 609;

	public static final int ctlobjscalex = 610;

	public static final int ctlobjscaley = 611;

	public static final int ctlobjsect = 612;

	public static final int ctlobjsetsize = 613;

	public static final int ctlobjsub = 614;

	public static final int ctlobjtime = 615;

	public static final int ctlobjtransy = 616;

	public static final int ctlobjupdate = 617;

	public static final int ctlobjw = 618;

	public static final int ctloldlinewrap = 619;

	public static final int ctloperator = 620;

	public static final int ctlotblrul = 621;

	public static final int ctloutl = 622;

	public static final int ctloutlinelevel = 623;

	public static final int ctloverlay = 624;

	public static final int ctlpage = 625;

	public static final int ctlpagebb = 626;

	public static final int ctlpanose = 627;

	public static final int ctlpaperh = 628;

	public static final int ctlpaperw = 629;

	/**
	 * Value 630. It is registered four times, under the keys par, newline, carriage return and tab
	 * character, so getId returns 630 for each of those instances.
	 */
	public static final int ctlpar = 630;

	public static final int ctlpard = 631;

	public static final int ctlpc = 632;

	public static final int ctlpca = 633;

	public static final int ctlpgbrdrb = 634;

	public static final int ctlpgbrdrfoot = 635;

	public static final int ctlpgbrdrhead = 636;

	public static final int ctlpgbrdrl = 637;

	public static final int ctlpgbrdropt = 638;

	public static final int ctlpgbrdrr = 639;

	public static final int ctlpgbrdrsnap = 640;

	public static final int ctlpgbrdrt = 641;

	public static final int ctlpghsxn = 642;

	public static final int ctlpgnchosung = 643;

	public static final int ctlpgncnum = 644;

	public static final int ctlpgncont = 645;

	public static final int ctlpgndbnumk = 646;

	public static final int ctlpgndbnumt = 647;

	public static final int ctlpgndec = 648;

	public static final int ctlpgnganada = 649;

	public static final int ctlpgngbnum = 650;

	public static final int ctlpgngbnumd = 651;

	public static final int ctlpgngbnumk = 652;

	public static final int ctlpgngbnuml = 653;

	public static final int ctlpgnhn = 654;

	public static final int ctlpgnhnsc = 655;

	public static final int ctlpgnhnsh = 656;

	public static final int ctlpgnhnsm = 657;

	public static final int ctlpgnhnsn = 658;

	public static final int ctlpgnhnsp = 659;

	public static final int ctlpgnlcltr = 660;

	public static final int ctlpgnlcrm = 661;

	public static final int ctlpgnrestart = 662;

	public static final int ctlpgnstart = 663;

	public static final int ctlpgnstarts = 664;

	public static final int ctlpgnucltr = 665;

	public static final int ctlpgnucrm = 666;

	public static final int ctlpgnx = 667;

	public static final int ctlpgny = 668;

	public static final int ctlpgnzodiac = 669;

	public static final int ctlpgnzodiacd = 670;

	public static final int ctlpgnzodiacl = 671;

	public static final int ctlpgwsxn = 672;

	public static final int ctlphcol = 673;

	public static final int ctlphmrg = 674;

	public static final int ctlphpg = 675;

	public static final int ctlpicbmp = 676;

	public static final int ctlpicbpp = 677;

	public static final int ctlpiccropb = 678;

	public static final int ctlpiccropl = 679;

	public static final int ctlpiccropr = 680;

	public static final int ctlpiccropt = 681;

	public static final int ctlpich = 682;

	public static final int ctlpichgoal = 683;

	public static final int ctlpicprop = 684;

	public static final int ctlpicscaled = 685;

	public static final int ctlpicscalex = 686;

	public static final int ctlpicscaley = 687;

	public static final int ctlpict = 688;

	public static final int ctlpicw = 689;

	public static final int ctlpicwgoal = 690;

	public static final int ctlplain = 691;

	public static final int ctlpmmetafile = 692;

	public static final int ctlpn = 693;

	public static final int ctlpnacross = 694;

	public static final int ctlpnaiueo = 695;

	public static final int ctlpnaiueod = 696;

	public static final int ctlpnb = 697;

	public static final int ctlpncaps = 698;

	public static final int ctlpncard = 699;

	public static final int ctlpncf = 700;

	public static final int ctlpnchosung = 701;

	public static final int ctlpndbnumd = 702;

	public static final int ctlpndbnumk = 703;

	public static final int ctlpndbnuml = 704;

	public static final int ctlpndbnumt = 705;

	public static final int ctlpndec = 706;

	public static final int ctlpnf = 707;

	public static final int ctlpnfs = 708;

	public static final int ctlpnganada = 709;

	public static final int ctlpngblip = 710;

	public static final int ctlpngbnum = 711;

	public static final int ctlpngbnumd = 712;

	public static final int ctlpngbnumk = 713;

	public static final int ctlpngbnuml = 714;

	public static final int ctlpnhang = 715;

	public static final int ctlpni = 716;

	public static final int ctlpnindent = 717;

	public static final int ctlpnlcltr = 718;

	public static final int ctlpnlcrm = 719;

	public static final int ctlpnlvl = 720;

	public static final int ctlpnlvlblt = 721;

	public static final int ctlpnlvlbody = 722;

	public static final int ctlpnlvlcont = 723;

	public static final int ctlpnnumonce = 724;

	public static final int ctlpnord = 725;

	public static final int ctlpnordt = 726;

	public static final int ctlpnprev = 727;

	public static final int ctlpnqc = 728;

	public static final int ctlpnql = 729;

	public static final int ctlpnqr = 730;

	public static final int ctlpnrauth = 731;

	public static final int ctlpnrdate = 732;

	public static final int ctlpnrestart = 733;

	public static final int ctlpnrnfc = 734;

	public static final int ctlpnrnot = 735;

	public static final int ctlpnrpnbr = 736;

	public static final int ctlpnrrgb = 737;

	public static final int ctlpnrstart = 738;

	public static final int ctlpnrstop = 739;

	public static final int ctlpnrxst = 740;

	public static final int ctlpnscaps = 741;

	public static final int ctlpnseclvl = 742;

	public static final int ctlpnsp = 743;

	public static final int ctlpnstart = 744;

	public static final int ctlpnstrike = 745;

	public static final int ctlpntext = 746;

	public static final int ctlpntxta = 747;

	public static final int ctlpntxtb = 748;

	public static final int ctlpnucltr = 749;

	public static final int ctlpnucrm = 750;

	public static final int ctlpnul = 751;

	public static final int ctlpnuld = 752;

	public static final int ctlpnuldb = 753;

	public static final int ctlpnulnone = 754;

	public static final int ctlpnulw = 755;

	public static final int ctlpnzodiac = 756;

	public static final int ctlpnzodiacd = 757;

	public static final int ctlpnzodiacl = 758;

	public static final int ctlposnegx = 759;

	public static final int ctlposnegy = 760;

	public static final int ctlposx = 761;

	public static final int ctlposxc = 762;

	public static final int ctlposxi = 763;

	public static final int ctlposxl = 764;

	public static final int ctlposxo = 765;

	public static final int ctlposxr = 766;

	public static final int ctlposy = 767;

	public static final int ctlposyb = 768;

	public static final int ctlposyc = 769;

	public static final int ctlposyil = 770;

	public static final int ctlposyin = 771;

	public static final int ctlposyout = 772;

	public static final int ctlposyt = 773;

	public static final int ctlprcolbl = 774;

	public static final int ctlprintdata = 775;

	public static final int ctlprintim = 776;

	public static final int ctlprivate = 777;

	public static final int ctlpropname = 778;

	public static final int ctlproptype = 779;

	public static final int ctlpsover = 780;

	public static final int ctlpsz = 781;

	public static final int ctlpubauto = 782;

	public static final int ctlpvmrg = 783;

	public static final int ctlpvpara = 784;

	public static final int ctlpvpg = 785;

	public static final int ctlqc = 786;

	public static final int ctlqj = 787;

	public static final int ctlql = 788;

	public static final int ctlqr = 789;

	public static final int ctlrdblquote = 790;

	public static final int ctlred = 791;

	public static final int ctlresult = 792;

	public static final int ctlrevauth = 793;

	public static final int ctlrevauthdel = 794;

	public static final int ctlrevbar = 795;

	public static final int ctlrevdttm = 796;

	public static final int ctlrevdttmdel = 797;

	public static final int ctlrevised = 798;

	public static final int ctlrevisions = 799;

	public static final int ctlrevprop = 800;

	public static final int ctlrevprot = 801;

	public static final int ctlrevtbl = 802;

	public static final int ctlrevtim = 803;

	public static final int ctlri = 804;

	public static final int ctlrow = 805;

	public static final int ctlrquote = 806;

	public static final int ctlrsltbmp = 807;

	public static final int ctlrsltmerge = 808;

	public static final int ctlrsltpict = 809;

	public static final int ctlrsltrtf = 810;

	public static final int ctlrslttxt = 811;

	public static final int ctlrtf = 812;

	public static final int ctlrtlch = 813;

	public static final int ctlrtldoc = 814;

	public static final int ctlrtlmark = 815;

	public static final int ctlrtlpar = 816;

	public static final int ctlrtlrow = 817;

	public static final int ctlrtlsect = 818;

	public static final int ctlrxe = 819;

	public static final int ctls = 820;

	public static final int ctlsa = 821;

	public static final int ctlsautoupd = 822;

	public static final int ctlsb = 823;

	public static final int ctlsbasedon = 824;

	public static final int ctlsbkcol = 825;

	public static final int ctlsbkeven = 826;

	public static final int ctlsbknone = 827;

	public static final int ctlsbkodd = 828;

	public static final int ctlsbkpage = 829;

	public static final int ctlsbys = 830;

	public static final int ctlscaps = 831;

	public static final int ctlsec = 832;

	public static final int ctlsect = 833;

	public static final int ctlsectd = 834;

	public static final int ctlsectdefaultcl = 835;

	public static final int ctlsectexpand = 836;

	public static final int ctlsectlinegrid = 837;

	public static final int ctlsectnum = 838;

	public static final int ctlsectspecifycl = 839;

	public static final int ctlsectspecifyl = 840;

	public static final int ctlsectunlocked = 841;

	public static final int ctlshad = 842;

	public static final int ctlshading = 843;

	public static final int ctlshidden = 844;

	public static final int ctlshift = 845;

	public static final int ctlshp = 846;

	public static final int ctlshpinst = 847;

	public static final int ctlspp = 848;

	public static final int ctlsn = 849;

	/**
	 * Value 850. ctlsv below is defined as this constant, so both the sp and sv registrations
	 * carry 850.
	 */
	public static final int ctlsp = 850;

	/**
	 * Defined as ctlsp rather than a fresh number. The sv and sp entries differ only in img and
	 * name. A Java switch cannot list ctlsp and ctlsv as separate case labels, because duplicate
	 * constants do not compile.
	 */
	public static final int ctlsv = ctlsp;

	/**
	 * Numbering resumes at 851, one past ctlsp. This shp run is not in alphabetical order relative
	 * to ctlspp, ctlsn and ctlsp just above.
	 */
	public static final int ctlshpbottom = 851;

	public static final int ctlshpbxcolumn = 852;

	public static final int ctlshpbxmargin = 853;

	public static final int ctlshpbxpage = 854;

	public static final int ctlshpbymargin = 855;

	public static final int ctlshpbypage = 856;

	public static final int ctlshpbypara = 857;

	public static final int ctlshpfblwtxt = 858;

	public static final int ctlshpfhdr = 859;

	public static final int ctlshpgrp = 860;

	public static final int ctlshpleft = 861;

	public static final int ctlshplid = 862;

	public static final int ctlshplockanchor = 863;

	public static final int ctlshppict = 864;

	public static final int ctlshpright = 865;

	public static final int ctlshprslt = 866;

	public static final int ctlshptop = 867;

	public static final int ctlshptxt = 868;

	public static final int ctlshpwrk = 869;

	public static final int ctlshpwr = 870;

	public static final int ctlshpz = 871;

	public static final int ctlsl = 872;

	public static final int ctlslmult = 873;

	public static final int ctlsnext = 874;

	public static final int ctlsoftcol = 875;

	public static final int ctlsoftlheight = 876;

	public static final int ctlsoftline = 877;

	public static final int ctlsoftpage = 878;

	public static final int ctlsprsbsp = 879;

	public static final int ctlsprslnsp = 880;

	public static final int ctlsprsspbf = 881;

	public static final int ctlsprstsm = 882;

	public static final int ctlsprstsp = 883;

	public static final int ctlstaticval = 884;

	public static final int ctlstextflow = 885;

	public static final int ctlstrike = 886;

	public static final int ctlstrikedl = 887;

	public static final int ctlstylesheet = 888;

	public static final int ctlsub = 889;

	public static final int ctlsubdocument = 890;

	public static final int ctlsubfontbysize = 891;

	public static final int ctlsubject = 892;

	public static final int ctlsuper = 893;

	public static final int ctlswpbdr = 894;

	public static final int ctltab = 895;

	public static final int ctltb = 896;

	public static final int ctltc = 897;

	public static final int ctltcelld = 898;

	public static final int ctltcf = 899;

	public static final int ctltcl = 900;

	public static final int ctltcn = 901;

	public static final int ctltemplate = 902;

	public static final int ctltime = 903;

	public static final int ctltitle = 904;

	public static final int ctltitlepg = 905;

	public static final int ctltldot = 906;

	public static final int ctltleq = 907;

	public static final int ctltlhyph = 908;

	public static final int ctltlth = 909;

	public static final int ctltlul = 910;

	public static final int ctltqc = 911;

	public static final int ctltqdec = 912;

	public static final int ctltqr = 913;

	public static final int ctltransmf = 914;

	public static final int ctltrbrdrb = 915;

	public static final int ctltrbrdrh = 916;

	public static final int ctltrbrdrl = 917;

	public static final int ctltrbrdrr = 918;

	public static final int ctltrbrdrt = 919;

	public static final int ctltrbrdrv = 920;

	public static final int ctltrgaph = 921;

	public static final int ctltrhdr = 922;

	public static final int ctltrkeep = 923;

	public static final int ctltrleft = 924;

	public static final int ctltrowd = 925;

	public static final int ctltrqc = 926;

	public static final int ctltrql = 927;

	public static final int ctltrqr = 928;

	public static final int ctltrrh = 929;

	public static final int ctltruncatefontheight = 930;

	public static final int ctltx = 931;

	public static final int ctltxe = 932;

	public static final int ctluc = 933;

	public static final int ctlud = 934;

	public static final int ctlul = 935;

	public static final int ctluld = 936;

	public static final int ctluldash = 937;

	public static final int ctluldashd = 938;

	public static final int ctluldashdd = 939;

	public static final int ctluldb = 940;

	public static final int ctlulnone = 941;

	public static final int ctlulth = 942;

	public static final int ctlulw = 943;

	public static final int ctlulwave = 944;

	/**
	 * Value 945, placed after the ul constants rather than in alphabetical order. It is registered
	 * with img u, ignore false and owner oNull.
	 */
	public static final int ctlu = 945;

	public static final int ctlup = 946;

	public static final int ctlupr = 947;

	public static final int ctluserprops = 948;

	public static final int ctlv = 949;

	public static final int ctlvern = 950;

	public static final int ctlversion = 951;

	public static final int ctlvertalb = 952;

	public static final int ctlvertalc = 953;

	public static final int ctlvertalj = 954;

	public static final int ctlvertalt = 955;

	public static final int ctlviewkind = 956;

	public static final int ctlviewscale = 957;

	public static final int ctlviewzk = 958;

	public static final int ctlwbitmap = 959;

	public static final int ctlwbmbitspixel = 960;

	public static final int ctlwbmplanes = 961;

	public static final int ctlwbmwidthbytes = 962;

	public static final int ctlwidctlpar = 963;

	public static final int ctlwidowctrl = 964;

	public static final int ctlwindowcaption = 965;

	public static final int ctlwmetafile = 966;

	public static final int ctlwpeqn = 967;

	public static final int ctlwpjst = 968;

	public static final int ctlwpsp = 969;

	public static final int ctlwraptrsp = 970;

	public static final int ctlxe = 971;

	public static final int ctlxef = 972;

	public static final int ctlyr = 973;

	public static final int ctlyxe = 974;

	public static final int ctlzwj = 975;

	public static final int ctlzwnj = 976;

	/**
	 * Ids from 977 up are appended after ctlzwnj 976 and fall outside the alphabetical run.
	 */
	public static final int ctllisttable = 977;

	public static final int ctllistoverridetable = 978;

	public static final int ctllist = 979;

	public static final int ctllistlevel = 980;

	/**
	 * Value 981, registered with img jclisttab as a tFlag.
	 */
	public static final int ctljclisttab = 981;

	/**
	 * Also 981, the same value as ctljclisttab. The listoverride destination and the jclisttab
	 * flag therefore return equal getId values and differ in getType, getImg and getName.
	 */
	public static final int ctllistoverride = 981;

	public static final int ctldocbk = 982;

	public static final int ctlfawt = 983;

	/**
	 * Shared registry keyed by img and filled through addKwd. It must stay declared above the
	 * static block: static initializers run in textual order, and addKwd would meet a null table
	 * otherwise. Hashtable methods are synchronized, and get and put reject null keys with
	 * NullPointerException.
	 */
	final static Hashtable kwds = new Hashtable();

	static {
		// Every registration goes through addKwd, so a later entry with the same img replaces an
		// earlier one. Any exception thrown by a constructor here aborts class initialization with
		// ExceptionInInitializerError, and later uses of Kwd in the same class loader then fail
		// with NoClassDefFoundError.
		addKwd(new Kwd(ctlg, "g", 8, true, tDest, "g"));
		addKwd(new Kwd(ctlgridtbl, "gridtbl", 8, true, tDest, "gridtbl"));
		// From adjustright to yxe, the flags use ver 8 and the six-argument constructor, so each
		// carries ignore true and owner oNull. Each name equals its img.
		addKwd(new Kwd(ctladjustright, "adjustright", 8, true, tFlag,
				"adjustright"));
		addKwd(new Kwd(ctlaftnnchosung, "aftnnchosung", 8, true, tFlag,
				"aftnnchosung"));
		addKwd(new Kwd(ctlaftnncnum, "aftnncnum", 8, true, tFlag, "aftnncnum"));
		addKwd(new Kwd(ctlaftnndbar, "aftnndbar", 8, true, tFlag, "aftnndbar"));
		addKwd(new Kwd(ctlaftnndbnum, "aftnndbnum", 8, true, tFlag,
				"aftnndbnum"));
		addKwd(new Kwd(ctlaftnndbnumd, "aftnndbnumd", 8, true, tFlag,
				"aftnndbnumd"));
		addKwd(new Kwd(ctlaftnndbnumk, "aftnndbnumk", 8, true, tFlag,
				"aftnndbnumk"));
		addKwd(new Kwd(ctlaftnndbnumt, "aftnndbnumt", 8, true, tFlag,
				"aftnndbnumt"));
		addKwd(new Kwd(ctlaftnnganada, "aftnnganada", 8, true, tFlag,
				"aftnnganada"));
		addKwd(new Kwd(ctlaftnngbnum, "aftnngbnum", 8, true, tFlag,
				"aftnngbnum"));
		addKwd(new Kwd(ctlaftnngbnumd, "aftnngbnumd", 8, true, tFlag,
				"aftnngbnumd"));
		addKwd(new Kwd(ctlaftnngbnumk, "aftnngbnumk", 8, true, tFlag,
				"aftnngbnumk"));
		addKwd(new Kwd(ctlaftnngbnuml, "aftnngbnuml", 8, true, tFlag,
				"aftnngbnuml"));
		addKwd(new Kwd(ctlaftnnzodiac, "aftnnzodiac", 8, true, tFlag,
				"aftnnzodiac"));
		addKwd(new Kwd(ctlaftnnzodiacd, "aftnnzodiacd", 8, true, tFlag,
				"aftnnzodiacd"));
		addKwd(new Kwd(ctlaftnnzodiacl, "aftnnzodiacl", 8, true, tFlag,
				"aftnnzodiacl"));
		// brdrframe and dgmargin sit among the numbering flags but are registered the same way:
		// tFlag, ver 8, ignore true, name equal to img.
		addKwd(new Kwd(ctlbrdrframe, "brdrframe", 8, true, tFlag, "brdrframe"));
		addKwd(new Kwd(ctldgmargin, "dgmargin", 8, true, tFlag, "dgmargin"));
		addKwd(new Kwd(ctlftnnchosung, "ftnnchosung", 8, true, tFlag,
				"ftnnchosung"));
		addKwd(new Kwd(ctlftnncnum, "ftnncnum", 8, true, tFlag, "ftnncnum"));
		addKwd(new Kwd(ctlftnndbar, "ftnndbar", 8, true, tFlag, "ftnndbar"));
		addKwd(new Kwd(ctlftnndbnum, "ftnndbnum", 8, true, tFlag, "ftnndbnum"));
		addKwd(new Kwd(ctlftnndbnumd, "ftnndbnumd", 8, true, tFlag,
				"ftnndbnumd"));
		addKwd(new Kwd(ctlftnndbnumk, "ftnndbnumk", 8, true, tFlag,
				"ftnndbnumk"));
		addKwd(new Kwd(ctlftnndbnumt, "ftnndbnumt", 8, true, tFlag,
				"ftnndbnumt"));
		addKwd(new Kwd(ctlftnnganada, "ftnnganada", 8, true, tFlag,
				"ftnnganada"));
		addKwd(new Kwd(ctlftnngbnum, "ftnngbnum", 8, true, tFlag, "ftnngbnum"));
		addKwd(new Kwd(ctlftnngbnumd, "ftnngbnumd", 8, true, tFlag,
				"ftnngbnumd"));
		addKwd(new Kwd(ctlftnngbnumk, "ftnngbnumk", 8, true, tFlag,
				"ftnngbnumk"));
		addKwd(new Kwd(ctlftnngbnuml, "ftnngbnuml", 8, true, tFlag,
				"ftnngbnuml"));
		addKwd(new Kwd(ctlftnnzodiac, "ftnnzodiac", 8, true, tFlag,
				"ftnnzodiac"));
		addKwd(new Kwd(ctlftnnzodiacd, "ftnnzodiacd", 8, true, tFlag,
				"ftnnzodiacd"));
		addKwd(new Kwd(ctlftnnzodiacl, "ftnnzodiacl", 8, true, tFlag,
				"ftnnzodiacl"));
		addKwd(new Kwd(ctlnosectexpand, "nosectexpand", 8, true, tFlag,
				"nosectexpand"));
		addKwd(new Kwd(ctlnosnaplinegrid, "nosnaplinegrid", 8, true, tFlag,
				"nosnaplinegrid"));
		addKwd(new Kwd(ctlpgnchosung, "pgnchosung", 8, true, tFlag,
				"pgnchosung"));
		addKwd(new Kwd(ctlpgncnum, "pgncnum", 8, true, tFlag, "pgncnum"));
		addKwd(new Kwd(ctlpgndbnumk, "pgndbnumk", 8, true, tFlag, "pgndbnumk"));
		addKwd(new Kwd(ctlpgndbnumt, "pgndbnumt", 8, true, tFlag, "pgndbnumt"));
		addKwd(new Kwd(ctlpgnganada, "pgnganada", 8, true, tFlag, "pgnganada"));
		addKwd(new Kwd(ctlpgngbnum, "pgngbnum", 8, true, tFlag, "pgngbnum"));
		addKwd(new Kwd(ctlpgngbnumd, "pgngbnumd", 8, true, tFlag, "pgngbnumd"));
		addKwd(new Kwd(ctlpgngbnumk, "pgngbnumk", 8, true, tFlag, "pgngbnumk"));
		addKwd(new Kwd(ctlpgngbnuml, "pgngbnuml", 8, true, tFlag, "pgngbnuml"));
		addKwd(new Kwd(ctlpgnzodiac, "pgnzodiac", 8, true, tFlag, "pgnzodiac"));
		addKwd(new Kwd(ctlpgnzodiacd, "pgnzodiacd", 8, true, tFlag,
				"pgnzodiacd"));
		addKwd(new Kwd(ctlpgnzodiacl, "pgnzodiacl", 8, true, tFlag,
				"pgnzodiacl"));
		addKwd(new Kwd(ctlpnaiueo, "pnaiueo", 8, true, tFlag, "pnaiueo"));
		addKwd(new Kwd(ctlpnaiueod, "pnaiueod", 8, true, tFlag, "pnaiueod"));
		addKwd(new Kwd(ctlpnchosung, "pnchosung", 8, true, tFlag, "pnchosung"));
		addKwd(new Kwd(ctlpndbnumd, "pndbnumd", 8, true, tFlag, "pndbnumd"));
		addKwd(new Kwd(ctlpndbnumk, "pndbnumk", 8, true, tFlag, "pndbnumk"));
		addKwd(new Kwd(ctlpndbnuml, "pndbnuml", 8, true, tFlag, "pndbnuml"));
		addKwd(new Kwd(ctlpndbnumt, "pndbnumt", 8, true, tFlag, "pndbnumt"));
		addKwd(new Kwd(ctlpnganada, "pnganada", 8, true, tFlag, "pnganada"));
		addKwd(new Kwd(ctlpngbnum, "pngbnum", 8, true, tFlag, "pngbnum"));
		addKwd(new Kwd(ctlpngbnumd, "pngbnumd", 8, true, tFlag, "pngbnumd"));
		addKwd(new Kwd(ctlpngbnumk, "pngbnumk", 8, true, tFlag, "pngbnumk"));
		addKwd(new Kwd(ctlpngbnuml, "pngbnuml", 8, true, tFlag, "pngbnuml"));
		addKwd(new Kwd(ctlpnzodiac, "pnzodiac", 8, true, tFlag, "pnzodiac"));
		addKwd(new Kwd(ctlpnzodiacd, "pnzodiacd", 8, true, tFlag, "pnzodiacd"));
		addKwd(new Kwd(ctlpnzodiacl, "pnzodiacl", 8, true, tFlag, "pnzodiacl"));
		addKwd(new Kwd(ctltcelld, "tcelld", 8, true, tFlag, "tcelld"));
		addKwd(new Kwd(ctlyxe, "yxe", 8, true, tFlag, "yxe"));
		// tValue entries with ver 8. tValue 40 and tFlag 24 both contain the tProp bit, so only
		// the full code, or the 32 and 16 bits, tells values from flags.
		addKwd(new Kwd(ctlanimtext, "animtext", 8, true, tValue, "animtext"));
		addKwd(new Kwd(ctlcgrid, "cgrid", 8, true, tValue, "cgrid"));
		addKwd(new Kwd(ctlfaauto, "faauto", 8, true, tValue, "faauto"));
		addKwd(new Kwd(ctlgcw, "gcw", 8, true, tValue, "gcw"));
		addKwd(new Kwd(ctlsectdefaultcl, "sectdefaultcl", 8, true, tValue,
				"sectdefaultcl"));
		addKwd(new Kwd(ctlsectexpand, "sectexpand", 8, true, tValue,
				"sectexpand"));
		addKwd(new Kwd(ctlsectlinegrid, "sectlinegrid", 8, true, tValue,
				"sectlinegrid"));
		addKwd(new Kwd(ctlsectspecifycl, "sectspecifycl", 8, true, tValue,
				"sectspecifycl"));
		addKwd(new Kwd(ctlsectspecifyl, "sectspecifyl", 8, true, tValue,
				"sectspecifyl"));
		// The a-prefixed toggles use ver 6 and tToggle 72. Because they use the six-argument
		// constructor, their owner is oNull even though the similar b, i and ul entries below
		// carry oChrfmt.
		addKwd(new Kwd(ctlab, "ab", 6, true, tToggle, "ab"));
		addKwd(new Kwd(ctlacaps, "acaps", 6, true, tToggle, "acaps"));
		addKwd(new Kwd(ctlai, "ai", 6, true, tToggle, "ai"));
		addKwd(new Kwd(ctlaoutl, "aoutl", 6, true, tToggle, "aoutl"));
		addKwd(new Kwd(ctlascaps, "ascaps", 6, true, tToggle, "ascaps"));
		addKwd(new Kwd(ctlashad, "ashad", 6, true, tToggle, "ashad"));
		addKwd(new Kwd(ctlastrike, "astrike", 6, true, tToggle, "astrike"));
		addKwd(new Kwd(ctlaul, "aul", 6, true, tToggle, "aul"));
		addKwd(new Kwd(ctlauld, "auld", 6, true, tToggle, "auld"));
		addKwd(new Kwd(ctlauldb, "auldb", 6, true, tToggle, "auldb"));
		addKwd(new Kwd(ctlaulnone, "aulnone", 6, true, tToggle, "aulnone"));
		addKwd(new Kwd(ctlaulw, "aulw", 6, true, tToggle, "aulw"));
		// The a-prefixed values acf through aup are tValue 40 with ver 6, ignore true and owner
		// oNull.
		addKwd(new Kwd(ctlacf, "acf", 6, true, tValue, "acf"));
		addKwd(new Kwd(ctladn, "adn", 6, true, tValue, "adn"));
		addKwd(new Kwd(ctlaexpnd, "aexpnd", 6, true, tValue, "aexpnd"));
		addKwd(new Kwd(ctlaf, "af", 6, true, tValue, "af"));
		addKwd(new Kwd(ctlafs, "afs", 6, true, tValue, "afs"));
		addKwd(new Kwd(ctlalang, "alang", 6, true, tValue, "alang"));
		addKwd(new Kwd(ctlaup, "aup", 6, true, tValue, "aup"));
		// One of the few tSpec entries with ver 6 registered this early. tSpec 128 alone makes
		// toString print Spec.
		addKwd(new Kwd(ctlrtlmark, "rtlmark", 6, true, tSpec, "rtlmark"));
		// The pn destinations pn, pntext, pntxta and pntxtb are plain tDest 6, so type & tObj is
		// nonzero for them.
		addKwd(new Kwd(ctlpn, "pn", 6, true, tDest, "pn"));
		// tDest + tValue is 6 + 40 = 46. The result has both the tObj bit and the tProp bit, but
		// toString has no case for 46 and prints nothing after type:. edmins, id, the nof values,
		// vern, version and rtf use the same code.
		addKwd(new Kwd(ctlpnseclvl, "pnseclvl", 6, true, tDest + tValue,
				"pnseclvl"));
		addKwd(new Kwd(ctlpntext, "pntext", 6, true, tDest, "pntext"));
		addKwd(new Kwd(ctlpntxta, "pntxta", 6, true, tDest, "pntxta"));
		addKwd(new Kwd(ctlpntxtb, "pntxtb", 6, true, tDest, "pntxtb"));
		addKwd(new Kwd(ctlpnacross, "pnacross", 6, true, tFlag,
				"pnacross"));
		// The name pnnstyle is shared by pncard, pndec, pnlcltr, pnlcrm, pnord, pnordt, pnucltr
		// and pnucrm. getName returns the group label while getImg and getId still differ per
		// entry.
		addKwd(new Kwd(ctlpncard, "pncard", 6, true, tFlag, "pnnstyle"));
		addKwd(new Kwd(ctlpndec, "pndec", 6, true, tFlag, "pnnstyle"));
		addKwd(new Kwd(ctlpnhang, "pnhang", 6, true, tFlag, "pnhang"));
		addKwd(new Kwd(ctlpnlcltr, "pnlcltr", 6, true, tFlag,
				"pnnstyle"));
		addKwd(new Kwd(ctlpnlcrm, "pnlcrm", 6, true, tFlag,
				"pnnstyle"));
		// The name pnlevel is shared by pnlvlblt, pnlvlbody, pnlvlcont and pnlvl registered
		// further down. All four are tFlag.
		addKwd(new Kwd(ctlpnlvlblt, "pnlvlblt", 6, true, tFlag,
				"pnlevel"));
		addKwd(new Kwd(ctlpnlvlbody, "pnlvlbody", 6, true, tFlag,
				"pnlevel"));
		addKwd(new Kwd(ctlpnlvlcont, "pnlvlcont", 6, true, tFlag,
				"pnlevel"));
		addKwd(new Kwd(ctlpnnumonce, "pnnumonce", 6, true, tFlag,
				"pnnumonce"));
		addKwd(new Kwd(ctlpnord, "pnord", 6, true, tFlag, "pnnstyle"));
		addKwd(new Kwd(ctlpnordt, "pnordt", 6, true, tFlag,
				"pnnstyle"));
		addKwd(new Kwd(ctlpnprev, "pnprev", 6, true, tFlag, "pnprev"));
		// pnqc, pnql and pnqr share the name pnjust.
		addKwd(new Kwd(ctlpnqc, "pnqc", 6, true, tFlag, "pnjust"));
		addKwd(new Kwd(ctlpnql, "pnql", 6, true, tFlag, "pnjust"));
		addKwd(new Kwd(ctlpnqr, "pnqr", 6, true, tFlag, "pnjust"));
		addKwd(new Kwd(ctlpnrestart, "pnrestart", 6, true, tFlag,
				"pnrestart"));
		addKwd(new Kwd(ctlpnucltr, "pnucltr", 6, true, tFlag,
				"pnnstyle"));
		addKwd(new Kwd(ctlpnucrm, "pnucrm", 6, true, tFlag,
				"pnnstyle"));
		// pnuld, pnuldb, pnulnone and pnulw use the group name pnul. The pnul entry registered a
		// few lines later has that same text as both img and name.
		addKwd(new Kwd(ctlpnuld, "pnuld", 6, true, tFlag, "pnul"));
		addKwd(new Kwd(ctlpnuldb, "pnuldb", 6, true, tFlag, "pnul"));
		addKwd(new Kwd(ctlpnulnone, "pnulnone", 6, true, tFlag,
				"pnul"));
		addKwd(new Kwd(ctlpnulw, "pnulw", 6, true, tFlag, "pnul"));
		// pnb, pncaps, pni, pnscaps and pnstrike are tToggle. Each name equals its img.
		addKwd(new Kwd(ctlpnb, "pnb", 6, true, tToggle, "pnb"));
		addKwd(new Kwd(ctlpncaps, "pncaps", 6, true, tToggle, "pncaps"));
		addKwd(new Kwd(ctlpni, "pni", 6, true, tToggle, "pni"));
		addKwd(new Kwd(ctlpnscaps, "pnscaps", 6, true, tToggle,
				"pnscaps"));
		addKwd(new Kwd(ctlpnstrike, "pnstrike", 6, true, tToggle,
				"pnstrike"));
		// tFlag, not tToggle, with name pnul, so it groups with the four underline-style pn flags
		// above.
		addKwd(new Kwd(ctlpnul, "pnul", 6, true, tFlag, "pnul"));
		// pncf, pnf, pnfs, pnindent, pnsp and pnstart are tValue 40 with ignore true.
		addKwd(new Kwd(ctlpncf, "pncf", 6, true, tValue, "pncf"));
		addKwd(new Kwd(ctlpnf, "pnf", 6, true, tValue, "pnf"));
		addKwd(new Kwd(ctlpnfs, "pnfs", 6, true, tValue, "pnfs"));
		addKwd(new Kwd(ctlpnindent, "pnindent", 6, true, tValue,
				"pnindent"));
		// tFlag with the group name pnlevel, joining the three pnlvl flags registered earlier.
		addKwd(new Kwd(ctlpnlvl, "pnlvl", 6, true, tFlag, "pnlevel"));
		addKwd(new Kwd(ctlpnsp, "pnsp", 6, true, tValue, "pnsp"));
		addKwd(new Kwd(ctlpnstart, "pnstart", 6, true, tValue,
				"pnstart"));
		// bkmkend and bkmkstart are tDest 6. bkmkcolf and bkmkcoll are tValue 40. All four keep
		// owner oNull.
		addKwd(new Kwd(ctlbkmkend, "bkmkend", 6, true, tDest, "bkmkend"));
		addKwd(new Kwd(ctlbkmkstart, "bkmkstart", 6, true, tDest, "bkmkstart"));
		addKwd(new Kwd(ctlbkmkcolf, "bkmkcolf", 6, true, tValue, "bkmkcolf"));
		addKwd(new Kwd(ctlbkmkcoll, "bkmkcoll", 6, true, tValue, "bkmkcoll"));

		// ltrch and rtlch share the name chbicntl.
		addKwd(new Kwd(ctlltrch, "ltrch", 6, true, tFlag,
				"chbicntl"));
		addKwd(new Kwd(ctlnosupersub, "nosupersub", 6, true, tFlag,
				"nosupersub"));
		addKwd(new Kwd(ctlrtlch, "rtlch", 6, true, tFlag,
				"chbicntl"));
		addKwd(new Kwd(ctlsub, "sub", 6, true, tFlag, "sub"));
		addKwd(new Kwd(ctlsuper, "super", 6, true, tFlag, "super"));
		// uld, uldb and ulw share the name ulstyle. ulnone keeps its own name.
		addKwd(new Kwd(ctluld, "uld", 6, true, tFlag, "ulstyle"));
		addKwd(new Kwd(ctluldb, "uldb", 6, true, tFlag, "ulstyle"));
		addKwd(new Kwd(ctlulnone, "ulnone", 6, true, tFlag,
				"ulnone"));
		addKwd(new Kwd(ctlulw, "ulw", 6, true, tFlag, "ulstyle"));
		// The first entries with ignore false. They must use the seven-argument form, because the
		// six-argument one throws IllegalArgumentException when ignore is false.
		addKwd(new Kwd(ctlb, "b", 6, false, tToggle, "b", oChrfmt));
		addKwd(new Kwd(ctlcaps, "caps", 6, false, tToggle, "caps", oChrfmt));
		// deleted, outl, revised, scaps, shad and v are toggles with ignore true and owner oNull,
		// interleaved with the oChrfmt toggles.
		addKwd(new Kwd(ctldeleted, "deleted", 6, true, tToggle,
				"deleted"));
		addKwd(new Kwd(ctli, "i", 6, false, tToggle, "i", oChrfmt));
		addKwd(new Kwd(ctloutl, "outl", 6, true, tToggle, "outl"));
		addKwd(new Kwd(ctlrevised, "revised", 6, true, tToggle,
				"revised"));
		addKwd(new Kwd(ctlscaps, "scaps", 6, true, tToggle, "scaps"));
		addKwd(new Kwd(ctlshad, "shad", 6, true, tToggle, "shad"));
		addKwd(new Kwd(ctlstrike, "strike", 6, false, tToggle,
				"strike", oChrfmt));
		addKwd(new Kwd(ctlul, "ul", 6, false, tToggle, "ul", oChrfmt));
		addKwd(new Kwd(ctlv, "v", 6, true, tToggle, "v"));
		// cb and cf are tValue with ignore false and owner oChrfmt. cchs next to them keeps ignore
		// true.
		addKwd(new Kwd(ctlcb, "cb", 6, false, tValue, "cb", oChrfmt));
		addKwd(new Kwd(ctlcchs, "cchs", 6, true, tValue, "cchs"));
		addKwd(new Kwd(ctlcf, "cf", 6, false, tValue, "cf", oChrfmt));
		// The name Style, with a capital S, is shared by cs, s and ds. String equality is
		// case-sensitive, so a name compared against a lower-case spelling does not match.
		addKwd(new Kwd(ctlcs, "cs", 6, true, tFlag, "Style"));
		addKwd(new Kwd(ctldn, "dn", 6, true, tValue, "dn"));
		addKwd(new Kwd(ctlexpnd, "expnd", 6, true, tValue, "expnd"));
		addKwd(new Kwd(ctlexpndtw, "expndtw", 6, true, tValue,
				"expndtw"));
		// f uses id ctlf, which is 8. fs follows with tValue and owner oChrfmt.
		addKwd(new Kwd(ctlf, "f", 6, false, tValue, "f", oChrfmt));
		addKwd(new Kwd(ctlfs, "fs", 6, false, tValue, "fs", oChrfmt));
		addKwd(new Kwd(ctlkerning, "kerning", 6, true, tValue,
				"kerning"));
		addKwd(new Kwd(ctllang, "lang", 6, true, tValue, "lang"));
		addKwd(new Kwd(ctlrevauth, "revauth", 6, true, tValue , "revauth"));
		addKwd(new Kwd(ctlrevdttm, "revdttm", 6, true, tValue , "revdttm"));
		addKwd(new Kwd(ctlup, "up", 6, true, tValue, "up"));

		// ansi, mac, pc and pca share the name charset, and all are tFlag with ignore true.
		addKwd(new Kwd(ctlansi, "ansi", 6, true, tFlag, "charset"));
		addKwd(new Kwd(ctlmac, "mac", 6, true, tFlag, "charset"));
		addKwd(new Kwd(ctlpc, "pc", 6, true, tFlag, "charset"));
		addKwd(new Kwd(ctlpca, "pca", 6, true, tFlag, "charset"));
		// The chbg flags all share the name chpat and use ver 8.
		addKwd(new Kwd(ctlchbgbdiag, "chbgbdiag", 8, true, tFlag, "chpat"));
		addKwd(new Kwd(ctlchbgcross, "chbgcross", 8, true, tFlag, "chpat"));
		addKwd(new Kwd(ctlchbgdcross, "chbgdcross", 8, true, tFlag, "chpat"));
		addKwd(new Kwd(ctlchbgdkbdiag, "chbgdkbdiag", 8, true, tFlag,
				"chpat"));
		addKwd(new Kwd(ctlchbgdkcross, "chbgdkcross", 8, true, tFlag,
				"chpat"));
		addKwd(new Kwd(ctlchbgdkdcross, "chbgdkdcross", 8, true, tFlag,
				"chpat"));
		addKwd(new Kwd(ctlchbgdkfdiag, "chbgdkfdiag", 8, true, tFlag,
				"chpat"));
		addKwd(new Kwd(ctlchbgdkhoriz, "chbgdkhoriz", 8, true, tFlag,
				"chpat"));
		addKwd(new Kwd(ctlchbgdkvert, "chbgdkvert", 8, true, tFlag, "chpat"));
		addKwd(new Kwd(ctlchbgfdiag, "chbgfdiag", 8, true, tFlag, "chpat"));
		addKwd(new Kwd(ctlchbghoriz, "chbghoriz", 8, true, tFlag, "chpat"));
		addKwd(new Kwd(ctlchbgvert, "chbgvert", 8, true, tFlag, "chpat"));
		addKwd(new Kwd(ctlchbrdr, "chbrdr", 8, true, tFlag, "chbrdr"));
		// embo, impr and the ul style toggles are tToggle with ver 8. strikedl among them is the
		// only one with ignore false and owner oChrfmt.
		addKwd(new Kwd(ctlembo, "embo", 8, true, tToggle, "embo"));
		addKwd(new Kwd(ctlimpr, "impr", 8, true, tToggle, "impr"));
		addKwd(new Kwd(ctlstrikedl, "strikedl", 8, false, tToggle, "strikedl", oChrfmt));
		addKwd(new Kwd(ctluldash, "uldash", 8, true, tToggle, "uldash"));
		addKwd(new Kwd(ctluldashd, "uldashd", 8, true, tToggle, "uldashd"));
		addKwd(new Kwd(ctluldashdd, "uldashdd", 8, true, tToggle, "uldashdd"));
		addKwd(new Kwd(ctlulth, "ulth", 8, true, tToggle, "ulth"));
		addKwd(new Kwd(ctlulwave, "ulwave", 8, true, tToggle, "ulwave"));
		// The character-scale, shading, creation and revision values use ver 8 and tValue with
		// ignore true.
		addKwd(new Kwd(ctlcharscalex, "charscalex", 8, true, tValue, "charscalex"));
		addKwd(new Kwd(ctlchcbpat, "chcbpat", 8, true, tValue, "chcbpat"));
		addKwd(new Kwd(ctlchcfpat, "chcfpat", 8, true, tValue, "chcfpat"));
		addKwd(new Kwd(ctlchshdng, "chshdng", 8, true, tValue, "chshdng"));
		addKwd(new Kwd(ctlcrauth, "crauth", 8, true, tValue, "crauth"));
		addKwd(new Kwd(ctlcrdate, "crdate", 8, true, tValue, "crdate"));
		addKwd(new Kwd(ctlrevauthdel, "revauthdel", 8, true, tValue, "revauthdel"));
		addKwd(new Kwd(ctlrevdttmdel, "revdttmdel", 8, true, tValue, "revdttmdel"));

		// colortbl is tDest with owner oRtf and ignore false. blue, green and red after it are
		// tValue with owner oObj, also with ignore false.
		addKwd(new Kwd(ctlcolortbl, "colortbl", 6, false, tDest, "colortbl",
				oRtf));
		addKwd(new Kwd(ctlblue, "blue", 6, false, tValue, "blue", oObj));
		addKwd(new Kwd(ctlgreen, "green", 6, false, tValue, "green", oObj));
		addKwd(new Kwd(ctlred, "red", 6, false, tValue, "red", oObj));

		// The annotation destinations are tDest 6 with ignore true. cpg after them is a tValue.
		addKwd(new Kwd(ctlannotation, "annotation", 6, true, tDest,
				"annotation"));
		addKwd(new Kwd(ctlatnauthor, "atnauthor", 6, true, tDest, "atnauthor"));
		addKwd(new Kwd(ctlatnicn, "atnicn", 6, true, tDest, "atnicn"));
		addKwd(new Kwd(ctlatnid, "atnid", 6, true, tDest, "atnid"));
		addKwd(new Kwd(ctlatnref, "atnref", 6, true, tDest, "atnref"));
		addKwd(new Kwd(ctlatntime, "atntime", 6, true, tDest, "atntime"));
		addKwd(new Kwd(ctlatrfend, "atrfend", 6, true, tDest, "atrfend"));
		addKwd(new Kwd(ctlatrfstart, "atrfstart", 6, true, tDest, "atrfstart"));
		addKwd(new Kwd(ctlcpg, "cpg", 6, true, tValue, "cpg"));

		// Footnote and endnote separator destinations, plus nextfile and template, are tDest with
		// ignore true. private is the only one here with ver 8.
		addKwd(new Kwd(ctlaftncn, "aftncn", 6, true, tDest, "aftncn"));
		addKwd(new Kwd(ctlaftnsep, "aftnsep", 6, true, tDest, "aftnsep"));
		addKwd(new Kwd(ctlaftnsepc, "aftnsepc", 6, true, tDest, "aftnsepc"));
		addKwd(new Kwd(ctlftncn, "ftncn", 6, true, tDest, "ftncn"));
		addKwd(new Kwd(ctlftnsep, "ftnsep", 6, true, tDest, "ftnsep"));
		addKwd(new Kwd(ctlftnsepc, "ftnsepc", 6, true, tDest, "ftnsepc"));
		addKwd(new Kwd(ctlnextfile, "nextfile", 6, true, tDest, "nextfile"));
		addKwd(new Kwd(ctlprivate, "private", 8, true, tDest, "private"));
		addKwd(new Kwd(ctltemplate, "template", 6, true, tDest , "template"));

		// oNull + tFlag is 0 + 24 = 24, identical to tFlag. The owner code is added into the type
		// argument, not passed as owner, so owner stays oNull from the six-argument constructor.
		// The same holds for every oNull + sum below.
		addKwd(new Kwd(ctlaenddoc, "aenddoc", 6, true, oNull + tFlag,
				"aftdocplace"));
		// aenddoc and aendnotes share the name aftdocplace. aftnbj and aftntj share aftpgplace.
		addKwd(new Kwd(ctlaendnotes, "aendnotes", 6, true, oNull + tFlag, "aftdocplace"));
		addKwd(new Kwd(ctlaftnbj, "aftnbj", 6, true, oNull + tFlag, "aftpgplace"));
		// aftnnalc, aftnnar, aftnnauc, aftnnchi, aftnnrlc and aftnnruc share the name aftnumfmt.
		addKwd(new Kwd(ctlaftnnalc, "aftnnalc", 6, true, oNull + tFlag, "aftnumfmt"));
		addKwd(new Kwd(ctlaftnnar, "aftnnar", 6, true, oNull + tFlag, "aftnumfmt"));
		addKwd(new Kwd(ctlaftnnauc, "aftnnauc", 6, true, oNull + tFlag, "aftnumfmt"));
		addKwd(new Kwd(ctlaftnnchi, "aftnnchi", 6, true, oNull + tFlag, "aftnumfmt"));
		addKwd(new Kwd(ctlaftnnrlc, "aftnnrlc", 6, true, oNull + tFlag, "aftnumfmt"));
		addKwd(new Kwd(ctlaftnnruc, "aftnnruc", 6, true, oNull + tFlag, "aftnumfmt"));
		// aftnrestart and aftnrstcont share the name aftnumbering.
		addKwd(new Kwd(ctlaftnrestart, "aftnrestart", 6, true, oNull + tFlag, "aftnumbering"));
		addKwd(new Kwd(ctlaftnrstcont, "aftnrstcont", 6, true, oNull + tFlag, "aftnumbering"));
		addKwd(new Kwd(ctlaftntj, "aftntj", 6, true, oNull + tFlag, "aftpgplace"));
		addKwd(new Kwd(ctlallprot, "allprot", 6, true, oNull + tFlag, "allprot"));
		addKwd(new Kwd(ctlannotprot, "annotprot", 6, true, oNull + tFlag, "annotprot"));
		addKwd(new Kwd(ctlbdbfhdr, "bdbfhdr", 8, true, oNull + tFlag, "bdbfhdr"));
		addKwd(new Kwd(ctlbrkfrm, "brkfrm", 6, true, oNull + tFlag, "brkfrm"));
		addKwd(new Kwd(ctlcvmme, "cvmme", 6, true, oNull + tFlag, "cvmme"));
		addKwd(new Kwd(ctldefformat, "defformat", 6, true, oNull + tFlag, "defformat"));
		addKwd(new Kwd(ctldntblnsbdb, "dntblnsbdb", 8, true, oNull + tFlag, "dntblnsbdb"));
		addKwd(new Kwd(ctldoctemp, "doctemp", 6, true, oNull + tFlag, "doctemp"));
		// enddoc and endnotes share the name ftdocplace.
		addKwd(new Kwd(ctlenddoc, "enddoc", 6, true, oNull + tFlag, "ftdocplace"));
		addKwd(new Kwd(ctlendnotes, "endnotes", 6, true, oNull + tFlag, "ftdocplace"));
		addKwd(new Kwd(ctlexpshrtn, "expshrtn", 8, true, oNull + tFlag, "expshrtn"));
		addKwd(new Kwd(ctlfacingp, "facingp", 6, true, oNull + tFlag, "facingp"));
		addKwd(new Kwd(ctlfldalt, "fldalt", 6, true, oNull + tFlag, "fldalt"));
		addKwd(new Kwd(ctlformdisp, "formdisp", 6, true, oNull + tFlag, "formdisp"));
		addKwd(new Kwd(ctlformprot, "formprot", 6, true, oNull + tFlag, "formprot"));
		addKwd(new Kwd(ctlformshade, "formshade", 6, true, oNull + tFlag, "formshade"));
		addKwd(new Kwd(ctlfracwidth, "fracwidth", 6, true, oNull + tFlag, "fracwidth"));
		addKwd(new Kwd(ctlfromtext, "fromtext", 8, true, oNull + tFlag, "fromtext"));
		addKwd(new Kwd(ctlftnalt, "ftnalt", 6, true, oNull + tFlag, "ftnalt"));
		// ftnbj and ftntj share ftpgplace. The six ftnn letter flags share ftnumfmt. ftnrestart,
		// ftnrstcont and ftnrstpg share ftnumbering.
		addKwd(new Kwd(ctlftnbj, "ftnbj", 6, true, oNull + tFlag, "ftpgplace"));
		addKwd(new Kwd(ctlftnnalc, "ftnnalc", 6, true, oNull + tFlag, "ftnumfmt"));
		addKwd(new Kwd(ctlftnnar, "ftnnar", 6, true, oNull + tFlag, "ftnumfmt"));
		addKwd(new Kwd(ctlftnnauc, "ftnnauc", 6, true, oNull + tFlag, "ftnumfmt"));
		addKwd(new Kwd(ctlftnnchi, "ftnnchi", 6, true, oNull + tFlag, "ftnumfmt"));
		addKwd(new Kwd(ctlftnnrlc, "ftnnrlc", 6, true, oNull + tFlag, "ftnumfmt"));
		addKwd(new Kwd(ctlftnnruc, "ftnnruc", 6, true, oNull + tFlag, "ftnumfmt"));
		addKwd(new Kwd(ctlftnrestart, "ftnrestart", 6, true, oNull + tFlag, "ftnumbering"));
		addKwd(new Kwd(ctlftnrstcont, "ftnrstcont", 6, true, oNull + tFlag, "ftnumbering"));
		addKwd(new Kwd(ctlftnrstpg, "ftnrstpg", 6, true, oNull + tFlag, "ftnumbering"));
		addKwd(new Kwd(ctlftntj, "ftntj", 6, true, oNull + tFlag, "ftpgplace"));
		// img and name both start with a capital L, so getKwd finds this entry only for the text
		// Landscape exactly.
		addKwd(new Kwd(ctllandscape, "Landscape", 6, true, oNull + tFlag, "Landscape"));
		addKwd(new Kwd(ctllinkstyles, "linkstyles", 6, true, oNull + tFlag, "linkstyles"));
		// ltrdoc and rtldoc share the name docbicntl.
		addKwd(new Kwd(ctlltrdoc, "ltrdoc", 6, true, oNull + tFlag, "docbicntl"));
		addKwd(new Kwd(ctllytexcttp, "lytexcttp", 8, true, oNull + tFlag, "lytexcttp"));
		addKwd(new Kwd(ctllytprtmet, "lytprtmet", 8, true, oNull + tFlag, "lytprtmet"));
		addKwd(new Kwd(ctlmakebackup, "makebackup", 6, true, oNull + tFlag, "makebackup"));
		addKwd(new Kwd(ctlmargmirror, "margmirror", 6, true, oNull + tFlag, "margmirror"));
		addKwd(new Kwd(ctlmsmcap, "msmcap", 8, true, oNull + tFlag, "msmcap"));
		addKwd(new Kwd(ctlnocolbal, "nocolbal", 6, true, oNull + tFlag, "nocolbal"));
		addKwd(new Kwd(ctlnoextrasprl, "noextrasprl", 6, true, oNull + tFlag, "noextrasprl"));
		addKwd(new Kwd(ctlnolead, "nolead", 8, true, oNull + tFlag, "nolead"));
		addKwd(new Kwd(ctlnospaceforul, "nospaceforul", 8, true, oNull + tFlag, "nospaceforul"));
		addKwd(new Kwd(ctlnotabind, "notabind", 6, true, oNull + tFlag, "notabind"));
		addKwd(new Kwd(ctlnoultrlspc, "noultrlspc", 8, true, oNull + tFlag, "noultrlspc"));
		addKwd(new Kwd(ctlnoxlattoyen, "noxlattoyen", 8, true, oNull + tFlag, "noxlattoyen"));
		addKwd(new Kwd(ctloldlinewrap, "oldlinewrap", 8, true, oNull + tFlag, "oldlinewrap"));
		addKwd(new Kwd(ctlotblrul, "otblrul", 6, true, oNull + tFlag, "otblrul"));
		addKwd(new Kwd(ctlpgbrdrb, "pgbrdrb", 8, true, oNull + tFlag, "pgbrdrb"));
		addKwd(new Kwd(ctlpgbrdrfoot, "pgbrdrfoot", 8, true, oNull + tFlag, "pgbrdrfoot"));
		addKwd(new Kwd(ctlpgbrdrhead, "pgbrdrhead", 8, true, oNull + tFlag, "pgbrdrhead"));
		addKwd(new Kwd(ctlpgbrdrl, "pgbrdrl", 8, true, oNull + tFlag, "pgbrdrl"));
		addKwd(new Kwd(ctlpgbrdrr, "pgbrdrr", 8, true, oNull + tFlag, "pgbrdrr"));
		addKwd(new Kwd(ctlpgbrdrsnap, "pgbrdrsnap", 8, true, oNull + tFlag, "pgbrdrsnap"));
		addKwd(new Kwd(ctlpgbrdrt, "pgbrdrt", 8, true, oNull + tFlag, "pgbrdrt"));
		addKwd(new Kwd(ctlprcolbl, "prcolbl", 6, true, oNull + tFlag, "prcolbl"));
		addKwd(new Kwd(ctlprintdata, "printdata", 6, true, oNull + tFlag, "printdata"));
		addKwd(new Kwd(ctlpsover, "psover", 6, true, oNull + tFlag, "psover"));
		addKwd(new Kwd(ctlrevisions, "revisions", 6, true, oNull + tFlag, "revisions"));
		addKwd(new Kwd(ctlrevprot, "revprot", 6, true, oNull + tFlag, "revprot"));
		addKwd(new Kwd(ctlrtldoc, "rtldoc", 6, true, oNull + tFlag, "docbicntl"));
		addKwd(new Kwd(ctlsprsbsp, "sprsbsp", 8, true, oNull + tFlag, "sprsbsp"));
		// sprslnsp, subfontbysize and truncatefontheight use ver 7. The surrounding flags use 6 or
		// 8.
		addKwd(new Kwd(ctlsprslnsp, "sprslnsp", 7, true, oNull + tFlag, "sprslnsp"));
		addKwd(new Kwd(ctlsprsspbf, "sprsspbf", 6, true, oNull + tFlag, "sprsspbf"));
		addKwd(new Kwd(ctlsprstsm, "sprstsm", 8, true, oNull + tFlag, "sprstsm"));
		addKwd(new Kwd(ctlsprstsp, "sprstsp", 6, true, oNull + tFlag, "sprstsp"));
		addKwd(new Kwd(ctlsubfontbysize, "subfontbysize", 7, true, oNull + tFlag, "subfontbysize"));
		addKwd(new Kwd(ctlswpbdr, "swpbdr", 6, true, oNull + tFlag, "swpbdr"));
		addKwd(new Kwd(ctltransmf, "transmf", 6, true, oNull + tFlag, "transmf"));
		addKwd(new Kwd(ctltruncatefontheight, "truncatefontheight", 7, true, oNull + tFlag, "truncatefontheight"));
		addKwd(new Kwd(ctlwidowctrl, "widowctrl", 6, true, oNull + tFlag, "widowctrl"));
		addKwd(new Kwd(ctlwpjst, "wpjst", 8, true, oNull + tFlag, "wpjst"));
		addKwd(new Kwd(ctlwpsp, "wpsp", 8, true, oNull + tFlag, "wpsp"));
		addKwd(new Kwd(ctlwraptrsp, "wraptrsp", 6, true, oNull + tFlag, "wraptrsp"));
		// hyphauto and hyphcaps are tToggle 72 among document flags and values.
		addKwd(new Kwd(ctlhyphauto, "hyphauto", 6, true, tToggle, "hyphauto"));
		addKwd(new Kwd(ctlhyphcaps, "hyphcaps", 6, true, tToggle, "hyphcaps"));
		addKwd(new Kwd(ctlaftnstart, "aftnstart", 6, true, tValue, "aftnstart"));
		addKwd(new Kwd(ctlbrdrart, "brdrart", 8, true, tValue, "brdrart"));
		addKwd(new Kwd(ctldeflang, "deflang", 6, true, tValue, "deflang"));
		addKwd(new Kwd(ctldeflangfe, "deflangfe", 8, true, tValue, "deflangfe"));
		// deftab, margb, margl, margr, margt, paperh and paperw are the tValue entries in this run
		// with ignore false and owner oDocfmt. The other values here keep ignore true.
		addKwd(new Kwd(ctldeftab, "deftab", 6, false, tValue, "deftab", oDocfmt));
		addKwd(new Kwd(ctldoctype, "doctype", 8, true, tValue, "doctype"));
		addKwd(new Kwd(ctlfet, "fet", 6, true, tValue, "fet"));
		addKwd(new Kwd(ctlftnstart, "ftnstart", 6, true, tValue, "ftnstart"));
		addKwd(new Kwd(ctlgutter, "gutter", 6, true, tValue, "gutter"));
		addKwd(new Kwd(ctlhyphconsec, "hyphconsec", 6, true, tValue, "hyphconsec"));
		addKwd(new Kwd(ctlhyphhotz, "hyphhotz", 6, true, tValue, "hyphhotz"));
		addKwd(new Kwd(ctllinestart, "linestart", 6, true, tValue, "linestart"));
		addKwd(new Kwd(ctlmargb, "margb", 6, false, tValue, "margb", oDocfmt));
		addKwd(new Kwd(ctlmargl, "margl", 6, false, tValue, "margl", oDocfmt));
		addKwd(new Kwd(ctlmargr, "margr", 6, false, tValue, "margr", oDocfmt));
		addKwd(new Kwd(ctlmargt, "margt", 6, false, tValue, "margt", oDocfmt));
		addKwd(new Kwd(ctlpaperh, "paperh", 6, false, tValue, "paperh", oDocfmt));
		addKwd(new Kwd(ctlpaperw, "paperw", 6, false, tValue, "paperw", oDocfmt));
		addKwd(new Kwd(ctlpgbrdropt, "pgbrdropt", 8, true, tValue, "pgbrdropt"));
		addKwd(new Kwd(ctlpgnstart, "pgnstart", 6, true, tValue, "pgnstart"));
		addKwd(new Kwd(ctlpsz, "psz", 6, true, tValue, "psz"));
		addKwd(new Kwd(ctlrevbar, "revbar", 6, true, tValue, "revbar"));
		addKwd(new Kwd(ctlrevprop, "revprop", 6, true, tValue, "revprop"));
		addKwd(new Kwd(ctlviewkind, "viewkind", 8, true, tValue, "viewkind"));
		addKwd(new Kwd(ctlviewscale, "viewscale", 8, true, tValue, "viewscale"));
		addKwd(new Kwd(ctlviewzk, "viewzk", 8, true, tValue, "viewzk"));
		addKwd(new Kwd(ctlwindowcaption, "windowcaption", 8, true, tValue, "windowcaption"));
		// docvar is tDest with ver 7. do and dptxbxtext are tDest with ver 6.
		addKwd(new Kwd(ctldocvar, "docvar", 7, true, tDest, "docvar"));
		addKwd(new Kwd(ctldo, "do", 6, true, tDest, "do"));
		addKwd(new Kwd(ctldptxbxtext, "dptxbxtext", 6, true, tDest, "dptxbxtext"));
		// Drawing-object flags, each oNull + tFlag, which is 24. The name equals the img
		// throughout.
		addKwd(new Kwd(ctldobxcolumn, "dobxcolumn", 6, true, oNull + tFlag, "dobxcolumn"));
		addKwd(new Kwd(ctldobxmargin, "dobxmargin", 6, true, oNull + tFlag, "dobxmargin"));
		addKwd(new Kwd(ctldobxpage, "dobxpage", 6, true, oNull + tFlag, "dobxpage"));
		addKwd(new Kwd(ctldobymargin, "dobymargin", 6, true, oNull + tFlag, "dobymargin"));
		addKwd(new Kwd(ctldobypage, "dobypage", 6, true, oNull + tFlag, "dobypage"));
		addKwd(new Kwd(ctldobypara, "dobypara", 6, true, oNull + tFlag, "dobypara"));
		addKwd(new Kwd(ctldolock, "dolock", 6, true, oNull + tFlag, "dolock"));
		addKwd(new Kwd(ctldpaendhol, "dpaendhol", 6, true, oNull + tFlag, "dpaendhol"));
		addKwd(new Kwd(ctldpaendsol, "dpaendsol", 6, true, oNull + tFlag, "dpaendsol"));
		addKwd(new Kwd(ctldparc, "dparc", 6, true, oNull + tFlag, "dparc"));
		addKwd(new Kwd(ctldparcflipx, "dparcflipx", 6, true, oNull + tFlag, "dparcflipx"));
		addKwd(new Kwd(ctldparcflipy, "dparcflipy", 6, true, oNull + tFlag, "dparcflipy"));
		addKwd(new Kwd(ctldpastarthol, "dpastarthol", 6, true, oNull + tFlag, "dpastarthol"));
		addKwd(new Kwd(ctldpastartsol, "dpastartsol", 6, true, oNull + tFlag, "dpastartsol"));
		addKwd(new Kwd(ctldpcallout, "dpcallout", 6, true, oNull + tFlag, "dpcallout"));
		addKwd(new Kwd(ctldpcoaccent, "dpcoaccent", 6, true, oNull + tFlag, "dpcoaccent"));
		addKwd(new Kwd(ctldpcobestfit, "dpcobestfit", 6, true, oNull + tFlag, "dpcobestfit"));
		addKwd(new Kwd(ctldpcoborder, "dpcoborder", 6, true, oNull + tFlag, "dpcoborder"));
		addKwd(new Kwd(ctldpcodbottom, "dpcodbottom", 6, true, oNull + tFlag, "dpcodbottom"));
		addKwd(new Kwd(ctldpcodcenter, "dpcodcenter", 6, true, oNull + tFlag, "dpcodcenter"));
		addKwd(new Kwd(ctldpcodtop, "dpcodtop", 6, true, oNull + tFlag, "dpcodtop"));
		addKwd(new Kwd(ctldpcominusx, "dpcominusx", 6, true, oNull + tFlag, "dpcominusx"));
		addKwd(new Kwd(ctldpcominusy, "dpcominusy", 6, true, oNull + tFlag, "dpcominusy"));
		addKwd(new Kwd(ctldpcosmarta, "dpcosmarta", 6, true, oNull + tFlag, "dpcosmarta"));
		addKwd(new Kwd(ctldpcotdouble, "dpcotdouble", 6, true, oNull + tFlag, "dpcotdouble"));
		addKwd(new Kwd(ctldpcotright, "dpcotright", 6, true, oNull + tFlag, "dpcotright"));
		addKwd(new Kwd(ctldpcotsingle, "dpcotsingle", 6, true, oNull + tFlag, "dpcotsingle"));
		addKwd(new Kwd(ctldpcottriple, "dpcottriple", 6, true, oNull + tFlag, "dpcottriple"));
		addKwd(new Kwd(ctldpellipse, "dpellipse", 6, true, oNull + tFlag, "dpellipse"));
		addKwd(new Kwd(ctldpendgroup, "dpendgroup", 6, true, oNull + tFlag, "dpendgroup"));
		addKwd(new Kwd(ctldpfillbgpal, "dpfillbgpal", 6, true, oNull + tFlag, "dpfillbgpal"));
		addKwd(new Kwd(ctldpfillfgpal, "dpfillfgpal", 6, true, oNull + tFlag, "dpfillfgpal"));
		addKwd(new Kwd(ctldpgroup, "dpgroup", 6, true, oNull + tFlag, "dpgroup"));
		addKwd(new Kwd(ctldpline, "dpline", 6, true, oNull + tFlag, "dpline"));
		addKwd(new Kwd(ctldplinedado, "dplinedado", 6, true, oNull + tFlag, "dplinedado"));
		addKwd(new Kwd(ctldplinedadodo, "dplinedadodo", 6, true, oNull + tFlag, "dplinedadodo"));
		addKwd(new Kwd(ctldplinedash, "dplinedash", 6, true, oNull + tFlag, "dplinedash"));
		addKwd(new Kwd(ctldplinedot, "dplinedot", 6, true, oNull + tFlag, "dplinedot"));
		addKwd(new Kwd(ctldplinehollow, "dplinehollow", 6, true, oNull + tFlag, "dplinehollow"));
		addKwd(new Kwd(ctldplinepal, "dplinepal", 6, true, oNull + tFlag, "dplinepal"));
		addKwd(new Kwd(ctldplinesolid, "dplinesolid", 6, true, oNull + tFlag, "dplinesolid"));
		addKwd(new Kwd(ctldppolygon, "dppolygon", 6, true, oNull + tFlag, "dppolygon"));
		addKwd(new Kwd(ctldppolyline, "dppolyline", 6, true, oNull + tFlag, "dppolyline"));
		addKwd(new Kwd(ctldprect, "dprect", 6, true, oNull + tFlag, "dprect"));
		addKwd(new Kwd(ctldproundr, "dproundr", 6, true, oNull + tFlag, "dproundr"));
		addKwd(new Kwd(ctldpshadow, "dpshadow", 6, true, oNull + tFlag, "dpshadow"));
		addKwd(new Kwd(ctldptxbx, "dptxbx", 6, true, oNull + tFlag, "dptxbx"));
		// Drawing-object values, each oNull + tValue, which is 40, the same as plain tValue.
		addKwd(new Kwd(ctldodhgt, "dodhgt", 6, true, oNull + tValue, "dodhgt"));
		addKwd(new Kwd(ctldpaendl, "dpaendl", 6, true, oNull + tValue, "dpaendl"));
		addKwd(new Kwd(ctldpaendw, "dpaendw", 6, true, oNull + tValue, "dpaendw"));
		addKwd(new Kwd(ctldpastartl, "dpastartl", 6, true, oNull + tValue, "dpastartl"));
		addKwd(new Kwd(ctldpastartw, "dpastartw", 6, true, oNull + tValue, "dpastartw"));
		addKwd(new Kwd(ctldpcoa, "dpcoa", 6, true, oNull + tValue, "dpcoa"));
		addKwd(new Kwd(ctldpcodabs, "dpcodabs", 6, true, oNull + tValue, "dpcodabs"));
		addKwd(new Kwd(ctldpcodescent, "dpcodescent", 6, true, oNull + tValue, "dpcodescent"));
		addKwd(new Kwd(ctldpcolength, "dpcolength", 6, true, oNull + tValue, "dpcolength"));
		addKwd(new Kwd(ctldpcooffset, "dpcooffset", 6, true, oNull + tValue, "dpcooffset"));
		addKwd(new Kwd(ctldpcount, "dpcount", 6, true, oNull + tValue, "dpcount"));
		addKwd(new Kwd(ctldpfillbgcb, "dpfillbgcb", 6, true, oNull + tValue, "dpfillbgcb"));
		addKwd(new Kwd(ctldpfillbgcg, "dpfillbgcg", 6, true, oNull + tValue, "dpfillbgcg"));
		addKwd(new Kwd(ctldpfillbgcr, "dpfillbgcr", 6, true, oNull + tValue, "dpfillbgcr"));
		addKwd(new Kwd(ctldpfillbggray, "dpfillbggray", 6, true, oNull + tValue, "dpfillbggray"));
		addKwd(new Kwd(ctldpfillfgcb, "dpfillfgcb", 6, true, oNull + tValue, "dpfillfgcb"));
		addKwd(new Kwd(ctldpfillfgcg, "dpfillfgcg", 6, true, oNull + tValue, "dpfillfgcg"));
		addKwd(new Kwd(ctldpfillfgcr, "dpfillfgcr", 6, true, oNull + tValue, "dpfillfgcr"));
		addKwd(new Kwd(ctldpfillfggray, "dpfillfggray", 6, true, oNull + tValue, "dpfillfggray"));
		addKwd(new Kwd(ctldpfillpat, "dpfillpat", 6, true, oNull + tValue, "dpfillpat"));
		addKwd(new Kwd(ctldplinecob, "dplinecob", 6, true, oNull + tValue, "dplinecob"));
		addKwd(new Kwd(ctldplinecog, "dplinecog", 6, true, oNull + tValue, "dplinecog"));
		addKwd(new Kwd(ctldplinecor, "dplinecor", 6, true, oNull + tValue, "dplinecor"));
		addKwd(new Kwd(ctldplinegray, "dplinegray", 6, true, oNull + tValue, "dplinegray"));
		addKwd(new Kwd(ctldplinew, "dplinew", 6, true, oNull + tValue, "dplinew"));
		addKwd(new Kwd(ctldppolycount, "dppolycount", 6, true, oNull + tValue, "dppolycount"));
		addKwd(new Kwd(ctldpptx, "dpptx", 6, true, oNull + tValue, "dpptx"));
		addKwd(new Kwd(ctldppty, "dppty", 6, true, oNull + tValue, "dppty"));
		addKwd(new Kwd(ctldpshadx, "dpshadx", 6, true, oNull + tValue, "dpshadx"));
		addKwd(new Kwd(ctldpshady, "dpshady", 6, true, oNull + tValue, "dpshady"));
		addKwd(new Kwd(ctldptxbxmar, "dptxbxmar", 6, true, oNull + tValue, "dptxbxmar"));
		addKwd(new Kwd(ctldpx, "dpx", 6, true, oNull + tValue, "dpx"));
		addKwd(new Kwd(ctldpxsize, "dpxsize", 6, true, oNull + tValue, "dpxsize"));
		addKwd(new Kwd(ctldpy, "dpy", 6, true, oNull + tValue, "dpy"));
		addKwd(new Kwd(ctldpysize, "dpysize", 6, true, oNull + tValue, "dpysize"));

		// field is tDest with owner oChr. fldinst and fldrslt are tDest with owner oDest. fldtype
		// keeps ignore true with ver 8, so its owner is oNull.
		addKwd(new Kwd(ctlfield, "field", 6, false, tDest, "field", oChr));
		addKwd(new Kwd(ctlfldinst, "fldinst", 6, false, tDest, "fldinst", oDest));
		addKwd(new Kwd(ctlfldrslt, "fldrslt", 6, false, tDest, "fldrslt", oDest));
		addKwd(new Kwd(ctlfldtype, "fldtype", 8, true, tDest, "fldtype"));
		// flddirty, fldedit, fldlock and fldpriv share the name fieldmod, with ignore false and
		// owner oDest.
		addKwd(new Kwd(ctlflddirty, "flddirty", 6, false, tFlag, "fieldmod", oDest));
		addKwd(new Kwd(ctlfldedit, "fldedit", 6, false, tFlag, "fieldmod", oDest));
		addKwd(new Kwd(ctlfldlock, "fldlock", 6, false, tFlag, "fieldmod", oDest));
		addKwd(new Kwd(ctlfldpriv, "fldpriv", 6, false, tFlag, "fieldmod", oDest));
		// time and wpeqn are tFlag with ver 8.
		addKwd(new Kwd(ctltime, "time", 8, true, tFlag, "time"));
		addKwd(new Kwd(ctlwpeqn, "wpeqn", 8, true, tFlag, "wpeqn"));

		// datafield is a tDest and date is a tFlag with ver 8. Both keep ignore true.
		addKwd(new Kwd(ctldatafield, "datafield", 6, true, tDest, "datafield"));
		addKwd(new Kwd(ctldate, "date", 8, true, tFlag, "date"));
		// file is tDest with owner oDest. filetbl is tDest with owner oRtf.
		addKwd(new Kwd(ctlfile, "file", 6, false, tDest, "file", oDest));
		addKwd(new Kwd(ctlfiletbl, "filetbl", 6, false, tDest, "filetbl", oRtf));
		// fnetwork and the four fvalid flags share the name filesource.
		addKwd(new Kwd(ctlfnetwork, "fnetwork", 6, true, tFlag, "filesource"));
		addKwd(new Kwd(ctlfvaliddos, "fvaliddos", 6, true, tFlag, "filesource"));
		addKwd(new Kwd(ctlfvalidhpfs, "fvalidhpfs", 6, true, tFlag, "filesource"));
		addKwd(new Kwd(ctlfvalidmac, "fvalidmac", 6, true, tFlag, "filesource"));
		addKwd(new Kwd(ctlfvalidntfs, "fvalidntfs", 6, true, tFlag, "filesource"));
		// fid and frelative are tValue with owner oDest and ignore false. fosnum between them
		// keeps ignore true.
		addKwd(new Kwd(ctlfid, "fid", 6, false, tValue, "fid", oDest));
		addKwd(new Kwd(ctlfosnum, "fosnum", 6, true, tValue, "fosnum"));
		addKwd(new Kwd(ctlfrelative, "frelative", 6, false, tValue, "frelative", oDest));
		// falt, fname (ver 7), fontemb, fontfile and panose are tDest with ignore true. fonttbl
		// among them has ignore false and owner oRtf.
		addKwd(new Kwd(ctlfalt, "falt", 6, true, tDest , "falt"));
		addKwd(new Kwd(ctlfname, "fname", 7, true, tDest , "fname"));
		addKwd(new Kwd(ctlfontemb, "fontemb", 6, true, tDest , "fontemb"));
		addKwd(new Kwd(ctlfontfile, "fontfile", 6, true, tDest, "fontfile"));
		addKwd(new Kwd(ctlfonttbl, "fonttbl", 6, false, tDest , "fonttbl", oRtf));
		addKwd(new Kwd(ctlpanose, "panose", 8, true, tDest , "panose"));
		// The font-family flags share the name fontfamily with owner oDest. fawt, registered at
		// the end of the block, joins the group.
		addKwd(new Kwd(ctlfbidi, "fbidi", 6, false, tFlag, "fontfamily", oDest));
		addKwd(new Kwd(ctlfdecor, "fdecor", 6, false, tFlag, "fontfamily", oDest));
		addKwd(new Kwd(ctlfmodern, "fmodern", 6, false, tFlag, "fontfamily", oDest));
		addKwd(new Kwd(ctlfnil, "fnil", 6, false, tFlag, "fontfamily", oDest));
		addKwd(new Kwd(ctlfroman, "froman", 6, false, tFlag, "fontfamily", oDest));
		addKwd(new Kwd(ctlfscript, "fscript", 6, false, tFlag, "fontfamily", oDest));
		addKwd(new Kwd(ctlfswiss, "fswiss", 6, false, tFlag, "fontfamily", oDest));
		addKwd(new Kwd(ctlftech, "ftech", 6, false, tFlag, "fontfamily", oDest));
		// ftnil and fttruetype share the name fonttype.
		addKwd(new Kwd(ctlftnil, "ftnil", 6, true, tFlag, "fonttype"));
		addKwd(new Kwd(ctlfttruetype, "fttruetype", 6, true, tFlag, "fonttype"));
		// deff is tValue with owner oRtf. fbias, fcharset and fprq keep ignore true.
		addKwd(new Kwd(ctldeff, "deff", 6, false, tValue , "deff", oRtf));
		addKwd(new Kwd(ctlfbias, "fbias", 8, true, tValue , "fbias"));
		addKwd(new Kwd(ctlfcharset, "fcharset", 6, true, tValue , "fcharset"));
		addKwd(new Kwd(ctlfprq, "fprq", 6, true, tValue , "fprq"));
		// The ff destinations use ver 8 and tDest. The ff values after them use ver 8 and tValue.
		addKwd(new Kwd(ctlffdeftext, "ffdeftext", 8, true, tDest , "ffdeftext"));
		addKwd(new Kwd(ctlffentrymcr, "ffentrymcr", 8, true, tDest , "ffentrymcr"));
		addKwd(new Kwd(ctlffexitmcr, "ffexitmcr", 8, true, tDest , "ffexitmcr"));
		addKwd(new Kwd(ctlffformat, "ffformat", 8, true, tDest , "ffformat"));
		addKwd(new Kwd(ctlffhelptext, "ffhelptext", 8, true, tDest , "ffhelptext"));
		addKwd(new Kwd(ctlffl, "ffl", 8, true, tDest , "ffl"));
		addKwd(new Kwd(ctlffname, "ffname", 8, true, tDest , "ffname"));
		addKwd(new Kwd(ctlffstattext, "ffstattext", 8, true, tDest , "ffstattext"));
		addKwd(new Kwd(ctlformfield, "formfield", 8, true, tDest , "formfield"));
		addKwd(new Kwd(ctlffdefres, "ffdefres", 8, true, tValue , "ffdefres"));
		addKwd(new Kwd(ctlffhaslistbox, "ffhaslistbox", 8, true, tValue , "ffhaslistbox"));
		addKwd(new Kwd(ctlffhps, "ffhps", 8, true, tValue , "ffhps"));
		addKwd(new Kwd(ctlffmaxlen, "ffmaxlen", 8, true, tValue , "ffmaxlen"));
		addKwd(new Kwd(ctlffownhelp, "ffownhelp", 8, true, tValue , "ffownhelp"));
		addKwd(new Kwd(ctlffownstat, "ffownstat", 8, true, tValue , "ffownstat"));
		addKwd(new Kwd(ctlffprot, "ffprot", 8, true, tValue , "ffprot"));
		addKwd(new Kwd(ctlffrecalc, "ffrecalc", 8, true, tValue , "ffrecalc"));
		addKwd(new Kwd(ctlffres, "ffres", 8, true, tValue , "ffres"));
		addKwd(new Kwd(ctlffsize, "ffsize", 8, true, tValue , "ffsize"));
		addKwd(new Kwd(ctlfftype, "fftype", 8, true, tValue , "fftype"));
		addKwd(new Kwd(ctlfftypetxt, "fftypetxt", 8, true, tValue , "fftypetxt"));
		// footnote is plain tDest, unlike the header and footer entries below.
		addKwd(new Kwd(ctlfootnote, "footnote", 6, true, tDest , "footnote"));
		// tDest + tFlag is 6 + 24 = 30 with no shared bits, so both the tObj and tProp bits are
		// set. All eight header and footer imgs share the name hdrftr. toString has no case for
		// 30.
		addKwd(new Kwd(ctlfooter, "footer", 6, true, tDest + tFlag , "hdrftr"));
		addKwd(new Kwd(ctlfooterf, "footerf", 6, true, tDest + tFlag , "hdrftr"));
		addKwd(new Kwd(ctlfooterl, "footerl", 6, true, tDest + tFlag , "hdrftr"));
		addKwd(new Kwd(ctlfooterr, "footerr", 6, true, tDest + tFlag , "hdrftr"));
		addKwd(new Kwd(ctlheader, "header", 6, true, tDest + tFlag , "hdrftr"));
		addKwd(new Kwd(ctlheaderf, "headerf", 6, true, tDest + tFlag , "hdrftr"));
		addKwd(new Kwd(ctlheaderl, "headerl", 6, true, tDest + tFlag , "hdrftr"));
		addKwd(new Kwd(ctlheaderr, "headerr", 6, true, tDest + tFlag , "hdrftr"));
		// highlight uses ver 7 and oNull + tValue, which is 40.
		addKwd(new Kwd(ctlhighlight, "highlight", 7, true, oNull + tValue , "highlight"));
		// rxe, txe and xe are tDest. bxe and ixe are tFlag 24. xef is tValue.
		addKwd(new Kwd(ctlrxe, "rxe", 6, true, tDest , "rxe"));
		addKwd(new Kwd(ctltxe, "txe", 6, true, tDest , "txe"));
		addKwd(new Kwd(ctlxe, "xe", 6, true, tDest , "xe"));
		addKwd(new Kwd(ctlbxe, "bxe", 6, true, oNull + tFlag , "bxe"));
		addKwd(new Kwd(ctlixe, "ixe", 6, true, oNull + tFlag , "ixe"));
		addKwd(new Kwd(ctlxef, "xef", 6, true, tValue , "xef"));
		// Info destinations, each oNull + tDest, which equals 6. category, company, manager and
		// userprops use ver 7.
		addKwd(new Kwd(ctlauthor, "author", 6, true, oNull + tDest , "author"));
		addKwd(new Kwd(ctlbuptim, "buptim", 6, true, oNull + tDest , "buptim"));
		addKwd(new Kwd(ctlcategory, "category", 7, true, oNull + tDest , "category"));
		addKwd(new Kwd(ctlcomment, "comment", 6, true, oNull + tDest , "comment"));
		addKwd(new Kwd(ctlcompany, "company", 7, true, oNull + tDest , "company"));
		addKwd(new Kwd(ctlcreatim, "creatim", 6, true, oNull + tDest , "creatim"));
		addKwd(new Kwd(ctldoccomm, "doccomm", 6, true, oNull + tDest , "doccomm"));
		addKwd(new Kwd(ctlinfo, "info", 6, true, oNull + tDest , "info"));
		addKwd(new Kwd(ctlkeywords, "keywords", 6, true, oNull + tDest , "keywords"));
		addKwd(new Kwd(ctlmanager, "manager", 7, true, oNull + tDest , "manager"));
		addKwd(new Kwd(ctloperator, "operator", 6, true, oNull + tDest , "operator"));
		addKwd(new Kwd(ctlprintim, "printim", 6, true, oNull + tDest , "printim"));
		addKwd(new Kwd(ctlrevtim, "revtim", 6, true, oNull + tDest , "revtim"));
		addKwd(new Kwd(ctlsubject, "subject", 6, true, oNull + tDest , "subject"));
		addKwd(new Kwd(ctltitle, "title", 6, true, oNull + tDest , "title"));
		addKwd(new Kwd(ctluserprops, "userprops", 7, true, oNull + tDest , "userprops"));
		// dy, hr, min, mo, sec and yr are oNull + tValue, which equals 40.
		addKwd(new Kwd(ctldy, "dy", 6, true, oNull + tValue , "dy"));
		// oNull + tValue + tDest is 0 + 40 + 6 = 46, the same code as pnseclvl.
		addKwd(new Kwd(ctledmins, "edmins", 6, true, oNull + tValue + tDest, "edmins"));
		addKwd(new Kwd(ctlhlinkbase, "hlinkbase", 8, true, oNull + tDest , "hlinkbase"));
		addKwd(new Kwd(ctlhr, "hr", 6, true, oNull + tValue , "hr"));
		// id is tDest + tValue, 46, written without the oNull term but equal to edmins's code.
		addKwd(new Kwd(ctlid, "id", 6, true, tDest + tValue, "id"));
		addKwd(new Kwd(ctllinkval, "linkval", 7, true, oNull + tDest , "linkval"));
		addKwd(new Kwd(ctlmin, "min", 6, true, oNull + tValue , "min"));
		addKwd(new Kwd(ctlmo, "mo", 6, true, oNull + tValue , "mo"));
		// The four nof entries are 46 as well. nofcharsws uses ver 8.
		addKwd(new Kwd(ctlnofchars, "nofchars", 6, true, oNull + tDest + tValue, "nofchars"));
		addKwd(new Kwd(ctlnofcharsws, "nofcharsws", 8, true, oNull + tDest + tValue, "nofcharsws"));
		addKwd(new Kwd(ctlnofpages, "nofpages", 6, true, oNull + tDest + tValue, "nofpages"));
		addKwd(new Kwd(ctlnofwords, "nofwords", 6, true, oNull + tDest + tValue, "nofwords"));
		// propname and staticval are tDest 6 and proptype is tValue 40, all with ver 7.
		addKwd(new Kwd(ctlpropname, "propname", 7, true, oNull + tDest , "propname"));
		addKwd(new Kwd(ctlproptype, "proptype", 7, true, oNull + tValue , "proptype"));
		addKwd(new Kwd(ctlsec, "sec", 6, true, oNull + tValue , "sec"));
		addKwd(new Kwd(ctlstaticval, "staticval", 7, true, oNull + tDest , "staticval"));
		addKwd(new Kwd(ctlvern, "vern", 6, true, oNull + tValue + tDest, "vern"));
		addKwd(new Kwd(ctlversion, "version", 6, true, oNull + tValue + tDest, "version"));
		addKwd(new Kwd(ctlyr, "yr", 6, true, oNull + tValue , "yr"));
		// List table destinations use ver 8 and tDest.
		addKwd(new Kwd(ctllisttable, "listtable", 8, true, tDest , "listtable"));
		addKwd(new Kwd(ctllistoverridetable, "listoverridetable", 8, true, tDest , "listoverridetable"));
		// The id ctllistoverride is 981, equal to ctljclisttab, so this tDest entry and the
		// jclisttab tFlag shortly below report the same getId.
		addKwd(new Kwd(ctllistoverride, "listoverride", 8, true, tDest
				 , "listoverride"));
		addKwd(new Kwd(ctllist, "list", 8, true, tDest , "list"));
		addKwd(new Kwd(ctllistlevel, "listlevel", 8, true, tDest , "listlevel"));
		addKwd(new Kwd(ctllevelnumbers, "levelnumbers", 8, true, tDest , "levelnumbers"));
		addKwd(new Kwd(ctllistname, "listname", 8, true, tDest , "listname"));
		// Registered with 981 as well. getType is 24 here against 6 for listoverride.
		addKwd(new Kwd(ctljclisttab, "jclisttab", 8, true, tFlag , "jclisttab"));
		// List-level values use tValue with ver 8. leveltext in the middle of them is a tDest.
		addKwd(new Kwd(ctllevelfollow, "levelfollow", 8, true, tValue, "levelfollow"));
		addKwd(new Kwd(ctllevelindent, "levelindent", 8, true, tValue, "levelindent"));
		addKwd(new Kwd(ctlleveljc, "leveljc", 8, true, tValue, "leveljc"));
		addKwd(new Kwd(ctllevellegal, "levellegal", 8, true, tValue, "levellegal"));
		addKwd(new Kwd(ctllevelnfc, "levelnfc", 8, true, tValue, "levelnfc"));
		addKwd(new Kwd(ctllevelnorestart, "levelnorestart", 8, true, tValue, "levelnorestart"));
		addKwd(new Kwd(ctllevelold, "levelold", 8, true, tValue, "levelold"));
		addKwd(new Kwd(ctllevelprev, "levelprev", 8, true, tValue, "levelprev"));
		addKwd(new Kwd(ctllevelprevspace, "levelprevspace", 8, true, tValue, "levelprevspace"));
		addKwd(new Kwd(ctllevelspace, "levelspace", 8, true, tValue, "levelspace"));
		addKwd(new Kwd(ctllevelstartat, "levelstartat", 8, true, tValue, "levelstartat"));
		addKwd(new Kwd(ctlleveltext, "leveltext", 8, true, tDest, "leveltext"));
		addKwd(new Kwd(ctllistid, "listid", 8, true, tValue, "listid"));
		addKwd(new Kwd(ctllistoverridecount, "listoverridecount", 8, true, tValue, "listoverridecount"));
		addKwd(new Kwd(ctllistoverrideformat, "listoverrideformat", 8, true, tValue, "listoverrideformat"));
		addKwd(new Kwd(ctllistoverridestart, "listoverridestart", 8, true, tValue, "listoverridestart"));
		addKwd(new Kwd(ctllistrestarthdn, "listrestarthdn", 8, true, tValue, "listrestarthdn"));
		addKwd(new Kwd(ctllistsimple, "listsimple", 8, true, tValue, "listsimple"));
		addKwd(new Kwd(ctllisttemplateid, "listtemplateid", 8, true, tValue, "listtemplateid"));
		// ls is the last list value in this run, tValue with ver 8.
		addKwd(new Kwd(ctlls, "ls", 8, true, tValue, "ls"));

		// bkmkpub and pubauto are oNull + tFlag, which is 24.
		addKwd(new Kwd(ctlbkmkpub, "bkmkpub", 6, true, oNull + tFlag, "bkmkpub"));
		addKwd(new Kwd(ctlpubauto, "pubauto", 6, true, oNull + tFlag, "pubauto"));
		// Object destinations are tDest. objclass is written as oNull + tDest, which is the same
		// 6.
		addKwd(new Kwd(ctlobjalias, "objalias", 6, true, tDest , "objalias"));
		addKwd(new Kwd(ctlobjclass, "objclass", 6, true, oNull + tDest , "objclass"));
		addKwd(new Kwd(ctlobjdata, "objdata", 6, true, tDest , "objdata"));
		addKwd(new Kwd(ctlobject, "object", 6, true, tDest , "object"));
		addKwd(new Kwd(ctlobjname, "objname", 6, true, tDest , "objname"));
		addKwd(new Kwd(ctlobjsect, "objsect", 6, true, tDest , "objsect"));
		addKwd(new Kwd(ctlobjtime, "objtime", 6, true, tDest , "objtime"));
		addKwd(new Kwd(ctlresult, "result", 6, true, tDest , "result"));
		// linkself is tFlag with ver 6. objattph is tFlag with ver 7.
		addKwd(new Kwd(ctllinkself, "linkself", 6, true, tFlag, "linkself"));
		addKwd(new Kwd(ctlobjattph, "objattph", 7, true, tFlag, "objattph"));
		// objautlink, objemb, objhtml, objicemb, objlink, objocx, objpub and objsub share the name
		// objtype. objlock, objsetsize and objupdate keep their own names.
		addKwd(new Kwd(ctlobjautlink, "objautlink", 6, true, tFlag, "objtype"));
		addKwd(new Kwd(ctlobjemb, "objemb", 6, true, tFlag, "objtype"));
		addKwd(new Kwd(ctlobjhtml, "objhtml", 8, true, tFlag, "objtype"));
		addKwd(new Kwd(ctlobjicemb, "objicemb", 6, true, tFlag, "objtype"));
		addKwd(new Kwd(ctlobjlink, "objlink", 6, true, tFlag, "objtype"));
		addKwd(new Kwd(ctlobjlock, "objlock", 6, true, tFlag, "objlock"));
		addKwd(new Kwd(ctlobjocx, "objocx", 8, true, tFlag, "objtype"));
		addKwd(new Kwd(ctlobjpub, "objpub", 6, true, tFlag, "objtype"));
		addKwd(new Kwd(ctlobjsetsize, "objsetsize", 6, true, tFlag, "objsetsize"));
		addKwd(new Kwd(ctlobjsub, "objsub", 6, true, tFlag, "objtype"));
		addKwd(new Kwd(ctlobjupdate, "objupdate", 6, true, tFlag, "objupdate"));
		// rsltbmp, rsltpict, rsltrtf and rslttxt share the name rslttype. rsltmerge keeps its own.
		addKwd(new Kwd(ctlrsltbmp, "rsltbmp", 6, true, tFlag, "rslttype"));
		addKwd(new Kwd(ctlrsltmerge, "rsltmerge", 6, true, tFlag, "rsltmerge"));
		addKwd(new Kwd(ctlrsltpict, "rsltpict", 6, true, tFlag, "rslttype"));
		addKwd(new Kwd(ctlrsltrtf, "rsltrtf", 6, true, tFlag, "rslttype"));
		addKwd(new Kwd(ctlrslttxt, "rslttxt", 6, true, tFlag, "rslttype"));
		// Object size, crop and scale values are tValue with ignore true.
		addKwd(new Kwd(ctlobjalign, "objalign", 6, true, tValue , "objalign"));
		addKwd(new Kwd(ctlobjcropb, "objcropb", 6, true, tValue , "objcropb"));
		addKwd(new Kwd(ctlobjcropl, "objcropl", 6, true, tValue , "objcropl"));
		addKwd(new Kwd(ctlobjcropr, "objcropr", 6, true, tValue , "objcropr"));
		addKwd(new Kwd(ctlobjcropt, "objcropt", 6, true, tValue , "objcropt"));
		addKwd(new Kwd(ctlobjh, "objh", 6, true, tValue , "objh"));
		addKwd(new Kwd(ctlobjscalex, "objscalex", 6, true, tValue , "objscalex"));
		addKwd(new Kwd(ctlobjscaley, "objscaley", 6, true, tValue , "objscaley"));
		addKwd(new Kwd(ctlobjtransy, "objtransy", 6, true, tValue , "objtransy"));
		addKwd(new Kwd(ctlobjw, "objw", 6, true, tValue , "objw"));
		// box, brdrb, brdrbar, brdrbtw, brdrl, brdrr and brdrt share the name brdrseg. The
		// line-style flags in between share brdrk.
		addKwd(new Kwd(ctlbox, "box", 6, true, tFlag, "brdrseg"));
		addKwd(new Kwd(ctlbrdrb, "brdrb", 6, true, tFlag, "brdrseg"));
		addKwd(new Kwd(ctlbrdrbar, "brdrbar", 6, true, tFlag, "brdrseg"));
		addKwd(new Kwd(ctlbrdrbtw, "brdrbtw", 6, true, tFlag, "brdrseg"));
		addKwd(new Kwd(ctlbrdrdash, "brdrdash", 6, true, tFlag, "brdrk"));
		addKwd(new Kwd(ctlbrdrdb, "brdrdb", 6, true, tFlag, "brdrk"));
		addKwd(new Kwd(ctlbrdrdot, "brdrdot", 6, true, tFlag, "brdrk"));
		addKwd(new Kwd(ctlbrdrhair, "brdrhair", 6, true, tFlag, "brdrk"));
		addKwd(new Kwd(ctlbrdrl, "brdrl", 6, true, tFlag, "brdrseg"));
		addKwd(new Kwd(ctlbrdrr, "brdrr", 6, true, tFlag, "brdrseg"));
		addKwd(new Kwd(ctlbrdrs, "brdrs", 6, true, tFlag, "brdrk"));
		addKwd(new Kwd(ctlbrdrsh, "brdrsh", 6, true, tFlag, "brdrk"));
		addKwd(new Kwd(ctlbrdrt, "brdrt", 6, true, tFlag, "brdrseg"));
		addKwd(new Kwd(ctlbrdrth, "brdrth", 6, true, tFlag, "brdrk"));
		// brdrcf, brdrw and brsp are tValue with their own names.
		addKwd(new Kwd(ctlbrdrcf, "brdrcf", 6, true, tValue, "brdrcf"));
		addKwd(new Kwd(ctlbrdrw, "brdrw", 6, true, tValue, "brdrw"));
		addKwd(new Kwd(ctlbrsp, "brsp", 6, true, tValue, "brsp"));
		// Paragraph flags with ignore true and their own names, apart from the two bidirectional
		// ones.
		addKwd(new Kwd(ctlintbl, "intbl", 6, true, tFlag, "intbl"));
		addKwd(new Kwd(ctlkeep, "keep", 6, true, tFlag, "keep"));
		addKwd(new Kwd(ctlkeepn, "keepn", 6, true, tFlag, "keepn"));
		// ltrpar and rtlpar share the name parabicntl.
		addKwd(new Kwd(ctlltrpar, "ltrpar", 6, true, tFlag, "parabicntl"));
		addKwd(new Kwd(ctlnoline, "noline", 6, true, tFlag, "noline"));
		addKwd(new Kwd(ctlnowidctlpar, "nowidctlpar", 6, true, tFlag, "nowidctlpar"));
		addKwd(new Kwd(ctlpagebb, "pagebb", 6, true, tFlag, "pagebb"));
		// pard uses tFlag + tSpec, 152, with ignore false and owner oParfmt. toString prints
		// nothing after type: because no case matches 152. Its output is
		// id:631,img:pard,type:,name:pard.
		addKwd(new Kwd(ctlpard, "pard", 6, false, tFlag + tSpec, "pard", oParfmt));
		// qc, qj, ql and qr share the name paraalign, with ignore false and owner oParfmt.
		addKwd(new Kwd(ctlqc, "qc", 6, false, tFlag, "paraalign", oParfmt));
		addKwd(new Kwd(ctlqj, "qj", 6, false, tFlag, "paraalign", oParfmt));
		addKwd(new Kwd(ctlql, "ql", 6, false, tFlag, "paraalign", oParfmt));
		addKwd(new Kwd(ctlqr, "qr", 6, false, tFlag, "paraalign", oParfmt));
		addKwd(new Kwd(ctlrtlpar, "rtlpar", 6, true, tFlag, "parabicntl"));
		addKwd(new Kwd(ctlsbys, "sbys", 6, true, tFlag, "sbys"));
		addKwd(new Kwd(ctlwidctlpar, "widctlpar", 6, true, tFlag, "widctlpar"));
		addKwd(new Kwd(ctlhyphpar, "hyphpar", 6, true, tToggle, "hyphpar"));
		// fi, li, ri, sa, sb and sl are tValue with ignore false and owner oParfmt. level between
		// them keeps ignore true.
		addKwd(new Kwd(ctlfi, "fi", 6, false, tValue, "fi", oParfmt));
		addKwd(new Kwd(ctllevel, "level", 6, true, tValue, "level"));
		addKwd(new Kwd(ctlli, "li", 6, false, tValue, "li", oParfmt));
		addKwd(new Kwd(ctlri, "ri", 6, false, tValue, "ri", oParfmt));
		// s shares the capitalized name Style with cs and ds.
		addKwd(new Kwd(ctls, "s", 6, true, tFlag, "Style"));
		addKwd(new Kwd(ctlsa, "sa", 6, false, tValue, "sa", oParfmt));
		addKwd(new Kwd(ctlsb, "sb", 6, false, tValue, "sb", oParfmt));
		addKwd(new Kwd(ctlsl, "sl", 6, false, tValue, "sl", oParfmt));
		// A seven-argument call with ignore true and owner oParfmt. An owner other than oNull can
		// accompany ignore true only through this form.
		addKwd(new Kwd(ctlslmult, "slmult", 6, true, tValue, "slmult", oParfmt));
		addKwd(new Kwd(ctlsubdocument, "subdocument", 6, true, tValue, "subdocument"));
		// The paragraph background flags share the name pat, each oNull + tFlag, which is 24.
		addKwd(new Kwd(ctlbgbdiag, "bgbdiag", 6, true, oNull + tFlag, "pat"));
		addKwd(new Kwd(ctlbgcross, "bgcross", 6, true, oNull + tFlag, "pat"));
		addKwd(new Kwd(ctlbgdcross, "bgdcross", 6, true, oNull + tFlag, "pat"));
		addKwd(new Kwd(ctlbgdkbdiag, "bgdkbdiag", 6, true, oNull + tFlag, "pat"));
		addKwd(new Kwd(ctlbgdkcross, "bgdkcross", 6, true, oNull + tFlag, "pat"));
		addKwd(new Kwd(ctlbgdkdcross, "bgdkdcross", 6, true, oNull + tFlag, "pat"));
		addKwd(new Kwd(ctlbgdkfdiag, "bgdkfdiag", 6, true, oNull + tFlag, "pat"));
		addKwd(new Kwd(ctlbgdkhoriz, "bgdkhoriz", 6, true, oNull + tFlag, "pat"));
		addKwd(new Kwd(ctlbgdkvert, "bgdkvert", 6, true, oNull + tFlag, "pat"));
		addKwd(new Kwd(ctlbgfdiag, "bgfdiag", 6, true, oNull + tFlag, "pat"));
		addKwd(new Kwd(ctlbghoriz, "bghoriz", 6, true, oNull + tFlag, "pat"));
		addKwd(new Kwd(ctlbgvert, "bgvert", 6, true, oNull + tFlag, "pat"));
		// cbpat, cfpat and shading are plain tValue.
		addKwd(new Kwd(ctlcbpat, "cbpat", 6, true, tValue, "cbpat"));
		addKwd(new Kwd(ctlcfpat, "cfpat", 6, true, tValue, "cfpat"));
		addKwd(new Kwd(ctlshading, "shading", 6, true, tValue, "shading"));
		// listtext is tDest with ver 8.
		addKwd(new Kwd(ctllisttext, "listtext", 8, true, tDest
				, "listtext"));

		// The ver 8 border styles share the name brdrk with the ver 6 ones above. Most are written
		// oNull + tFlag, while brdrwavy and brdrwavydb use plain tFlag, but every one of them is
		// 24.
		addKwd(new Kwd(ctlbrdrdashd, "brdrdashd", 8, true, oNull + tFlag, "brdrk"));
		addKwd(new Kwd(ctlbrdrdashdd, "brdrdashdd", 8, true, oNull + tFlag, "brdrk"));
		addKwd(new Kwd(ctlbrdrdashdotstr, "brdrdashdotstr", 8, true, oNull + tFlag, "brdrk"));
		addKwd(new Kwd(ctlbrdrdashsm, "brdrdashsm", 8, true, oNull + tFlag, "brdrk"));
		addKwd(new Kwd(ctlbrdremboss, "brdremboss", 8, true, oNull + tFlag, "brdrk"));
		addKwd(new Kwd(ctlbrdrengrave, "brdrengrave", 8, true, oNull + tFlag, "brdrk"));
		addKwd(new Kwd(ctlbrdrthtnlg, "brdrthtnlg", 8, true, oNull + tFlag, "brdrk"));
		addKwd(new Kwd(ctlbrdrthtnmg, "brdrthtnmg", 8, true, oNull + tFlag, "brdrk"));
		addKwd(new Kwd(ctlbrdrthtnsg, "brdrthtnsg", 8, true, oNull + tFlag, "brdrk"));
		addKwd(new Kwd(ctlbrdrtnthlg, "brdrtnthlg", 8, true, oNull + tFlag, "brdrk"));
		addKwd(new Kwd(ctlbrdrtnthmg, "brdrtnthmg", 8, true, oNull + tFlag, "brdrk"));
		addKwd(new Kwd(ctlbrdrtnthsg, "brdrtnthsg", 8, true, oNull + tFlag, "brdrk"));
		addKwd(new Kwd(ctlbrdrtnthtnlg, "brdrtnthtnlg", 8, true, oNull + tFlag, "brdrk"));
		addKwd(new Kwd(ctlbrdrtnthtnmg, "brdrtnthtnmg", 8, true, oNull + tFlag, "brdrk"));
		addKwd(new Kwd(ctlbrdrtnthtnsg, "brdrtnthtnsg", 8, true, oNull + tFlag, "brdrk"));
		addKwd(new Kwd(ctlbrdrtriple, "brdrtriple", 8, true, oNull + tFlag, "brdrk"));
		addKwd(new Kwd(ctlbrdrwavy, "brdrwavy", 8, true, tFlag, "brdrk"));
		addKwd(new Kwd(ctlbrdrwavydb, "brdrwavydb", 8, true, tFlag, "brdrk"));
		// The cell text-direction and vertical alignment flags, overlay, pnrnot, posyin and
		// posyout use ver 8 with their own names.
		addKwd(new Kwd(ctlcltxlrtb, "cltxlrtb", 8, true, tFlag, "cltxlrtb"));
		addKwd(new Kwd(ctlcltxtbrl, "cltxtbrl", 8, true, tFlag, "cltxtbrl"));
		addKwd(new Kwd(ctlclvertalb, "clvertalb", 8, true, tFlag, "clvertalb"));
		addKwd(new Kwd(ctlclvertalc, "clvertalc", 8, true, tFlag, "clvertalc"));
		addKwd(new Kwd(ctlclvertalt, "clvertalt", 8, true, tFlag, "clvertalt"));
		addKwd(new Kwd(ctloverlay, "overlay", 8, true, tFlag, "overlay"));
		addKwd(new Kwd(ctlpnrnot, "pnrnot", 8, true, tFlag, "pnrnot"));
		addKwd(new Kwd(ctlposyin, "posyin", 8, true, tFlag, "posyin"));
		addKwd(new Kwd(ctlposyout, "posyout", 8, true, tFlag, "posyout"));
		// Revision and numbering values with ver 8 and tValue, each keeping ignore true.
		addKwd(new Kwd(ctldfrauth, "dfrauth", 8, true, tValue, "dfrauth"));
		addKwd(new Kwd(ctldfrdate, "dfrdate", 8, true, tValue, "dfrdate"));
		addKwd(new Kwd(ctldfrstart, "dfrstart", 8, true, tValue, "dfrstart"));
		addKwd(new Kwd(ctldfrstop, "dfrstop", 8, true, tValue, "dfrstop"));
		addKwd(new Kwd(ctldfrxst, "dfrxst", 8, true, tValue, "dfrxst"));
		addKwd(new Kwd(ctlilvl, "ilvl", 8, true, tValue, "ilvl"));
		addKwd(new Kwd(ctloutlinelevel, "outlinelevel", 8, true, tValue, "outlinelevel"));
		addKwd(new Kwd(ctlpnrauth, "pnrauth", 8, true, tValue, "pnrauth"));
		addKwd(new Kwd(ctlpnrdate, "pnrdate", 8, true, tValue, "pnrdate"));
		addKwd(new Kwd(ctlpnrnfc, "pnrnfc", 8, true, tValue, "pnrnfc"));
		addKwd(new Kwd(ctlpnrpnbr, "pnrpnbr", 8, true, tValue, "pnrpnbr"));
		addKwd(new Kwd(ctlpnrrgb, "pnrrgb", 8, true, tValue, "pnrrgb"));
		addKwd(new Kwd(ctlpnrstart, "pnrstart", 8, true, tValue, "pnrstart"));
		addKwd(new Kwd(ctlpnrstop, "pnrstop", 8, true, tValue, "pnrstop"));
		addKwd(new Kwd(ctlpnrxst, "pnrxst", 8, true, tValue, "pnrxst"));
		// picprop is tDest with owner oDest and ignore false. pict is tDest with owner oChr.
		// shppict keeps ignore true.
		addKwd(new Kwd(ctlpicprop, "picprop", 8, false, tDest, "picprop", oDest));
		addKwd(new Kwd(ctlpict, "pict", 6, false, tDest, "pict", oChr));
		addKwd(new Kwd(ctlshppict, "shppict", 8, true, tDest, "shppict"));
		// The name picttype is shared by tFlag entries (emfblip, jpegblip, macpict, pngblip) and
		// tValue entries (dibitmap, pmmetafile, wbitmap, wmetafile), so a shared name does not
		// imply one type code.
		addKwd(new Kwd(ctlemfblip, "emfblip", 8, false, tFlag, "picttype", oDest));
		addKwd(new Kwd(ctljpegblip, "jpegblip", 8, false, tFlag, "picttype", oDest));
		addKwd(new Kwd(ctlmacpict, "macpict", 6, false, tFlag, "picttype", oDest));
		addKwd(new Kwd(ctlnonshppict, "nonshppict", 8, true, tFlag, "nonshppict"));
		addKwd(new Kwd(ctlpicbmp, "picbmp", 6, false, tFlag, "picbmp", oDest));
		addKwd(new Kwd(ctlpicscaled, "picscaled", 6, false, tFlag, "picscaled", oDest));
		addKwd(new Kwd(ctlpngblip, "pngblip", 8, false, tFlag, "picttype", oDest));
		// bliptag, blipuid and blipupi are seven-argument calls with ignore true but owner oDest.
		addKwd(new Kwd(ctlbliptag, "bliptag", 8, true, tValue , "bliptag", oDest));
		addKwd(new Kwd(ctlblipuid, "blipuid", 8, true, tValue , "blipuid", oDest));
		addKwd(new Kwd(ctlblipupi, "blipupi", 8, true, tValue , "blipupi", oDest));
		addKwd(new Kwd(ctldibitmap, "dibitmap", 6, false, tValue , "picttype", oDest));
		// Picture size, crop, scale and bitmap values are tValue with ignore false and owner
		// oDest.
		addKwd(new Kwd(ctlpicbpp, "picbpp", 6, false, tValue , "picbpp", oDest));
		addKwd(new Kwd(ctlpiccropb, "piccropb", 6, false, tValue , "piccropb", oDest));
		addKwd(new Kwd(ctlpiccropl, "piccropl", 6, false, tValue , "piccropl", oDest));
		addKwd(new Kwd(ctlpiccropr, "piccropr", 6, false, tValue , "piccropr", oDest));
		addKwd(new Kwd(ctlpiccropt, "piccropt", 6, false, tValue , "piccropt", oDest));
		addKwd(new Kwd(ctlpich, "pich", 6, false, tValue , "pich", oDest));
		addKwd(new Kwd(ctlpichgoal, "pichgoal", 6, false, tValue , "pichgoal", oDest));
		addKwd(new Kwd(ctlpicscalex, "picscalex", 6, false, tValue , "picscalex", oDest));
		addKwd(new Kwd(ctlpicscaley, "picscaley", 6, false, tValue , "picscaley", oDest));
		addKwd(new Kwd(ctlpicw, "picw", 6, false, tValue , "picw", oDest));
		addKwd(new Kwd(ctlpicwgoal, "picwgoal", 6, false, tValue , "picwgoal", oDest));
		addKwd(new Kwd(ctlpmmetafile, "pmmetafile", 6, false, tValue , "picttype", oDest));
		addKwd(new Kwd(ctlwbitmap, "wbitmap", 6, false, tValue , "picttype", oDest));
		addKwd(new Kwd(ctlwbmbitspixel, "wbmbitspixel", 6, false, tValue , "wbmbitspixel", oDest));
		addKwd(new Kwd(ctlwbmplanes, "wbmplanes", 6, false, tValue , "wbmplanes", oDest));
		addKwd(new Kwd(ctlwbmwidthbytes, "wbmwidthbytes", 6, false, tValue , "wbmwidthbytes", oDest));
		addKwd(new Kwd(ctlwmetafile, "wmetafile", 6, false, tValue , "picttype", oDest));
		// bin is tValue with owner oDest and ignore false, like the picture values.
		addKwd(new Kwd(ctlbin, "bin", 6, false, tValue , "bin", oDest));

		// abslock uses ver 7. It and the rest of this run carry owner oApoctl with ignore false.
		addKwd(new Kwd(ctlabslock, "abslock", 7, false, tFlag, "abslock", oApoctl));
		addKwd(new Kwd(ctlnowrap, "nowrap", 6, false, tFlag, "nowrap", oApoctl));
		// phcol, phmrg and phpg share hframe. The posx flags share hdist, the posy flags vdist,
		// and the pv flags vframe.
		addKwd(new Kwd(ctlphcol, "phcol", 6, false, tFlag, "hframe", oApoctl));
		addKwd(new Kwd(ctlphmrg, "phmrg", 6, false, tFlag, "hframe", oApoctl));
		addKwd(new Kwd(ctlphpg, "phpg", 6, false, tFlag, "hframe", oApoctl));
		addKwd(new Kwd(ctlposxc, "posxc", 6, false, tFlag, "hdist", oApoctl));
		addKwd(new Kwd(ctlposxi, "posxi", 6, false, tFlag, "hdist", oApoctl));
		addKwd(new Kwd(ctlposxl, "posxl", 6, false, tFlag, "hdist", oApoctl));
		addKwd(new Kwd(ctlposxo, "posxo", 6, false, tFlag, "hdist", oApoctl));
		addKwd(new Kwd(ctlposxr, "posxr", 6, false, tFlag, "hdist", oApoctl));
		addKwd(new Kwd(ctlposyb, "posyb", 6, false, tFlag, "vdist", oApoctl));
		addKwd(new Kwd(ctlposyc, "posyc", 6, false, tFlag, "vdist", oApoctl));
		addKwd(new Kwd(ctlposyil, "posyil", 6, false, tFlag, "vdist", oApoctl));
		addKwd(new Kwd(ctlposyt, "posyt", 6, false, tFlag, "vdist", oApoctl));
		addKwd(new Kwd(ctlpvmrg, "pvmrg", 6, false, tFlag, "vframe", oApoctl));
		addKwd(new Kwd(ctlpvpara, "pvpara", 6, false, tFlag, "vframe", oApoctl));
		addKwd(new Kwd(ctlpvpg, "pvpg", 6, false, tFlag, "vframe", oApoctl));
		// The oApoctl values have their own names, except posnegx and posx, which join the hdist
		// flags, and posnegy and posy, which join vdist.
		addKwd(new Kwd(ctlabsh, "absh", 6, false, tValue , "absh", oApoctl));
		addKwd(new Kwd(ctlabsw, "absw", 6, false, tValue , "absw", oApoctl));
		addKwd(new Kwd(ctldfrmtxtx, "dfrmtxtx", 6, false, tValue , "dfrmtxtx", oApoctl));
		addKwd(new Kwd(ctldfrmtxty, "dfrmtxty", 6, false, tValue , "dfrmtxty", oApoctl));
		addKwd(new Kwd(ctldropcapli, "dropcapli", 6, false, tValue , "dropcapli", oApoctl));
		addKwd(new Kwd(ctldropcapt, "dropcapt", 6, false, tValue , "dropcapt", oApoctl));
		addKwd(new Kwd(ctldxfrtext, "dxfrtext", 6, false, tValue , "dxfrtext", oApoctl));
		addKwd(new Kwd(ctlposnegx, "posnegx", 6, false, tValue , "hdist", oApoctl));
		addKwd(new Kwd(ctlposnegy, "posnegy", 6, false, tValue , "vdist", oApoctl));
		addKwd(new Kwd(ctlposx, "posx", 6, false, tValue , "hdist", oApoctl));
		addKwd(new Kwd(ctlposy, "posy", 6, false, tValue , "vdist", oApoctl));

		// revtbl is a plain tDest with ignore true.
		addKwd(new Kwd(ctlrevtbl, "revtbl", 6, true, tDest , "revtbl"));
		// tDest + tValue, 46, with ignore false and oNull passed explicitly. It is one of the two
		// ignore-false entries without a specific owner; u is the other.
		addKwd(new Kwd(ctlrtf, "rtf", 6, false, tDest + tValue , "rtf", oNull));

		// Section flags, each oNull + tFlag, which is 24, with ignore true.
		addKwd(new Kwd(ctlendnhere, "endnhere", 6, true, oNull + tFlag, "endnhere"));
		addKwd(new Kwd(ctllinebetcol, "linebetcol", 6, true, oNull + tFlag, "linebetcol"));
		// linecont, lineppage and linerestart share the name linestartat.
		addKwd(new Kwd(ctllinecont, "linecont", 6, true, oNull + tFlag, "linestartat"));
		addKwd(new Kwd(ctllineppage, "lineppage", 6, true, oNull + tFlag, "linestartat"));
		addKwd(new Kwd(ctllinerestart, "linerestart", 6, true, oNull + tFlag, "linestartat"));
		addKwd(new Kwd(ctllndscpsxn, "lndscpsxn", 6, true, oNull + tFlag, "lndscpsxn"));
		// ltrsect and rtlsect share secbicntl. pgncont and pgnrestart share pgnstartat.
		addKwd(new Kwd(ctlltrsect, "ltrsect", 6, true, oNull + tFlag, "secbicntl"));
		addKwd(new Kwd(ctlpgncont, "pgncont", 6, true, oNull + tFlag, "pgnstartat"));
		addKwd(new Kwd(ctlpgnrestart, "pgnrestart", 6, true, oNull + tFlag, "pgnstartat"));
		// The five pgnhns flags share pgnsep. The five pgn letter and decimal flags below share
		// pgnfmt.
		addKwd(new Kwd(ctlpgnhnsc, "pgnhnsc", 6, true, oNull + tFlag, "pgnsep"));
		addKwd(new Kwd(ctlpgnhnsh, "pgnhnsh", 6, true, oNull + tFlag, "pgnsep"));
		addKwd(new Kwd(ctlpgnhnsm, "pgnhnsm", 6, true, oNull + tFlag, "pgnsep"));
		addKwd(new Kwd(ctlpgnhnsn, "pgnhnsn", 6, true, oNull + tFlag, "pgnsep"));
		addKwd(new Kwd(ctlpgnhnsp, "pgnhnsp", 6, true, oNull + tFlag, "pgnsep"));
		addKwd(new Kwd(ctlpgndec, "pgndec", 6, true, oNull + tFlag, "pgnfmt"));
		addKwd(new Kwd(ctlpgnlcltr, "pgnlcltr", 6, true, oNull + tFlag, "pgnfmt"));
		addKwd(new Kwd(ctlpgnlcrm, "pgnlcrm", 6, true, oNull + tFlag, "pgnfmt"));
		addKwd(new Kwd(ctlpgnucltr, "pgnucltr", 6, true, oNull + tFlag, "pgnfmt"));
		addKwd(new Kwd(ctlpgnucrm, "pgnucrm", 6, true, oNull + tFlag, "pgnfmt"));
		addKwd(new Kwd(ctlrtlsect, "rtlsect", 6, true, oNull + tFlag, "secbicntl"));
		// sbkcol, sbkeven, sbkodd and sbkpage share sectstartat. sbknone keeps its own name.
		addKwd(new Kwd(ctlsbkcol, "sbkcol", 6, true, oNull + tFlag, "sectstartat"));
		addKwd(new Kwd(ctlsbkeven, "sbkeven", 6, true, oNull + tFlag, "sectstartat"));
		addKwd(new Kwd(ctlsbknone, "sbknone", 6, true, oNull + tFlag, "sbknone"));
		addKwd(new Kwd(ctlsbkodd, "sbkodd", 6, true, oNull + tFlag, "sectstartat"));
		addKwd(new Kwd(ctlsbkpage, "sbkpage", 6, true, oNull + tFlag, "sectstartat"));
		// tFlag + tSpec, 152, with ignore false and owner oSecfmt, the same type code as pard.
		addKwd(new Kwd(ctlsectd, "sectd", 6, false, tFlag + tSpec, "sectd", oSecfmt));
		addKwd(new Kwd(ctlsectunlocked, "sectunlocked", 6, true, oNull + tFlag, "sectunlocked"));
		addKwd(new Kwd(ctltitlepg, "titlepg", 6, true, oNull + tFlag, "titlepg"));
		// vertalb, vertalc and vertalt have ignore false and owner oDocfmt. vertalj shares their
		// name txtvalign but keeps ignore true and owner oNull.
		addKwd(new Kwd(ctlvertalb, "vertalb", 6, false, oNull + tFlag, "txtvalign", oDocfmt));
		addKwd(new Kwd(ctlvertalc, "vertalc", 6, false, oNull + tFlag, "txtvalign", oDocfmt));
		addKwd(new Kwd(ctlvertalj, "vertalj", 6, true, oNull + tFlag, "txtvalign"));
		addKwd(new Kwd(ctlvertalt, "vertalt", 6, false, oNull + tFlag, "txtvalign", oDocfmt));

		// Section values, each oNull + tValue, which is 40.
		addKwd(new Kwd(ctlbinfsxn, "binfsxn", 6, true, oNull + tValue , "binfsxn"));
		addKwd(new Kwd(ctlbinsxn, "binsxn", 6, true, oNull + tValue , "binsxn"));
		addKwd(new Kwd(ctlcolno, "colno", 6, true, oNull + tValue , "colno"));
		addKwd(new Kwd(ctlcols, "cols", 6, true, oNull + tValue , "cols"));
		addKwd(new Kwd(ctlcolsr, "colsr", 6, true, oNull + tValue , "colsr"));
		addKwd(new Kwd(ctlcolsx, "colsx", 6, true, oNull + tValue , "colsx"));
		addKwd(new Kwd(ctlcolw, "colw", 6, true, oNull + tValue , "colw"));
		// ds is the third entry named Style. Its type oNull + tFlag equals the plain tFlag of cs
		// and s.
		addKwd(new Kwd(ctlds, "ds", 6, true, oNull + tFlag , "Style"));
		addKwd(new Kwd(ctlfootery, "footery", 6, true, oNull + tValue, "footery"));
		addKwd(new Kwd(ctlguttersxn, "guttersxn", 6, true, oNull + tValue, "guttersxn"));
		addKwd(new Kwd(ctlheadery, "headery", 6, true, oNull + tValue, "headery"));
		addKwd(new Kwd(ctllinemod, "linemod", 6, true, oNull + tValue, "linemod"));
		addKwd(new Kwd(ctllinestarts, "linestarts", 6, true, oNull + tValue, "linestarts"));
		addKwd(new Kwd(ctllinex, "linex", 6, true, oNull + tValue, "linex"));
		addKwd(new Kwd(ctlmargbsxn, "margbsxn", 6, true, oNull + tValue, "margbsxn"));
		addKwd(new Kwd(ctlmarglsxn, "marglsxn", 6, true, oNull + tValue, "marglsxn"));
		addKwd(new Kwd(ctlmargrsxn, "margrsxn", 6, true, oNull + tValue, "margrsxn"));
		addKwd(new Kwd(ctlmargtsxn, "margtsxn", 6, true, oNull + tValue, "margtsxn"));
		addKwd(new Kwd(ctlpghsxn, "pghsxn", 6, true, oNull + tValue, "pghsxn"));
		addKwd(new Kwd(ctlpgnhn, "pgnhn", 6, true, oNull + tValue, "pgnhn"));
		addKwd(new Kwd(ctlpgnstarts, "pgnstarts", 6, true, oNull + tValue, "pgnstarts"));
		addKwd(new Kwd(ctlpgnx, "pgnx", 6, true, oNull + tValue, "pgnx"));
		addKwd(new Kwd(ctlpgny, "pgny", 6, true, oNull + tValue, "pgny"));
		addKwd(new Kwd(ctlpgwsxn, "pgwsxn", 6, true, oNull + tValue, "pgwsxn"));
		addKwd(new Kwd(ctlstextflow, "stextflow", 8, true, oNull + tValue, "stextflow"));
		// Capitalized img and name, so only the text Background matches this entry.
		addKwd(new Kwd(ctlbackground, "Background", 8, true, tDest, "Background"));
		// spp, sp, sn and sv are tDest with ver 8.
		addKwd(new Kwd(ctlspp, "spp", 8, true, tDest, "spp"));
		addKwd(new Kwd(ctlsp, "sp", 8, true, tDest, "sp"));
		addKwd(new Kwd(ctlsn, "sn", 8, true, tDest, "sn"));
		// ctlsv equals ctlsp, so this entry and the sp entry above share id 850 under different
		// imgs and names.
		addKwd(new Kwd(ctlsv, "sv", 8, true, tDest, "sv"));
		// Shape anchor flags with ver 8, each oNull + tFlag, which is 24.
		addKwd(new Kwd(ctlshpbxcolumn, "shpbxcolumn", 8, true, oNull + tFlag, "shpbxcolumn"));
		addKwd(new Kwd(ctlshpbxmargin, "shpbxmargin", 8, true, oNull + tFlag, "shpbxmargin"));
		addKwd(new Kwd(ctlshpbxpage, "shpbxpage", 8, true, oNull + tFlag, "shpbxpage"));
		addKwd(new Kwd(ctlshpbymargin, "shpbymargin", 8, true, oNull + tFlag, "shpbymargin"));
		addKwd(new Kwd(ctlshpbypage, "shpbypage", 8, true, oNull + tFlag, "shpbypage"));
		addKwd(new Kwd(ctlshpbypara, "shpbypara", 8, true, oNull + tFlag, "shpbypara"));
		addKwd(new Kwd(ctlshplockanchor, "shplockanchor", 8, true, oNull + tFlag, "shplockanchor"));
		// hlfr, hlloc and hlsrc are oNull + tValue with ver 8.
		addKwd(new Kwd(ctlhlfr, "hlfr", 8, true, oNull + tValue, "hlfr"));
		addKwd(new Kwd(ctlhlloc, "hlloc", 8, true, oNull + tValue, "hlloc"));
		addKwd(new Kwd(ctlhlsrc, "hlsrc", 8, true, oNull + tValue, "hlsrc"));
		// Shape position and property values, each oNull + tValue, which is 40, with ver 8.
		addKwd(new Kwd(ctlshpbottom, "shpbottom", 8, true, oNull + tValue, "shpbottom"));
		addKwd(new Kwd(ctlshpfblwtxt, "shpfblwtxt", 8, true, oNull + tValue, "shpfblwtxt"));
		addKwd(new Kwd(ctlshpfhdr, "shpfhdr", 8, true, oNull + tValue, "shpfhdr"));
		addKwd(new Kwd(ctlshpgrp, "shpgrp", 8, true, oNull + tValue, "shpgrp"));
		addKwd(new Kwd(ctlshpleft, "shpleft", 8, true, oNull + tValue, "shpleft"));
		addKwd(new Kwd(ctlshplid, "shplid", 8, true, oNull + tValue, "shplid"));
		addKwd(new Kwd(ctlshpright, "shpright", 8, true, oNull + tValue, "shpright"));
		addKwd(new Kwd(ctlshprslt, "shprslt", 8, true, oNull + tValue, "shprslt"));
		addKwd(new Kwd(ctlshptop, "shptop", 8, true, oNull + tValue, "shptop"));
		addKwd(new Kwd(ctlshptxt, "shptxt", 8, true, oNull + tValue, "shptxt"));
		addKwd(new Kwd(ctlshpwrk, "shpwrk", 8, true, oNull + tValue, "shpwrk"));
		addKwd(new Kwd(ctlshpwr, "shpwr", 8, true, oNull + tValue, "shpwr"));
		addKwd(new Kwd(ctlshpz, "shpz", 8, true, oNull + tValue, "shpz"));
		// softcol, softline and softpage are flags with ver 6.
		addKwd(new Kwd(ctlsoftcol, "softcol", 6, true, oNull + tFlag, "softcol"));
		addKwd(new Kwd(ctlsoftline, "softline", 6, true, oNull + tFlag, "softline"));
		addKwd(new Kwd(ctlsoftpage, "softpage", 6, true, oNull + tFlag, "softpage"));

		// In Java source the escaped apostrophe is one apostrophe, so the key is the one-character
		// string '. This and the other tSpec symbols here keep ignore true.
		addKwd(new Kwd(ctlsquote, "\'", 6, true, tSpec, "\'"));
		addKwd(new Kwd(ctlhyphen, "-", 6, true, tSpec, "-"));
		addKwd(new Kwd(ctlcolon, ":", 6, true, tSpec, ":"));
		// The Java literal holds one backslash, so the key is a single backslash character. It,
		// the two braces, bullet, the dashes and the quote marks are the tChar entries, each with
		// ignore false and owner oChr.
		addKwd(new Kwd(ctlslash, "\\", 6, false, tChar, "\\", oChr));
		addKwd(new Kwd(ctldash, "_", 6, true, tSpec, "_"));
		addKwd(new Kwd(ctllbrace, "{", 6, false, tChar, "{", oChr));
		addKwd(new Kwd(ctlvertic, "|", 6, true, tSpec, "|"));
		addKwd(new Kwd(ctlrbrace, "}", 6, false, tChar, "}", oChr));
		addKwd(new Kwd(ctlcurve, "~", 6, true, tSpec, "~"));
		addKwd(new Kwd(ctlbullet, "bullet", 6, false, tChar, "bullet", oChr));
		// Special characters from cell to zwnj are tSpec with ignore true, except par, sect and
		// tab, which carry owners.
		addKwd(new Kwd(ctlcell, "cell", 6, true, tSpec, "cell"));
		addKwd(new Kwd(ctlchatn, "chatn", 6, true, tSpec, "chatn"));
		addKwd(new Kwd(ctlchdate, "chdate", 6, true, tSpec, "chdate"));
		addKwd(new Kwd(ctlchdpa, "chdpa", 6, true, tSpec, "chdpa"));
		addKwd(new Kwd(ctlchdpl, "chdpl", 6, true, tSpec, "chdpl"));
		addKwd(new Kwd(ctlchftn, "chftn", 6, true, tSpec, "chftn"));
		addKwd(new Kwd(ctlchftnsep, "chftnsep", 6, true, tSpec, "chftnsep"));
		addKwd(new Kwd(ctlchftnsepc, "chftnsepc", 6, true, tSpec, "chftnsepc"));
		addKwd(new Kwd(ctlchpgn, "chpgn", 6, true, tSpec, "chpgn"));
		addKwd(new Kwd(ctlchtime, "chtime", 6, true, tSpec, "chtime"));
		addKwd(new Kwd(ctlcolumn, "column", 6, true, tSpec, "column"));
		addKwd(new Kwd(ctlemdash, "emdash", 6, false, tChar, "emdash", oChr));
		addKwd(new Kwd(ctlemspace, "emspace", 6, true, tSpec, "emspace"));
		addKwd(new Kwd(ctlendash, "endash", 6, false, tChar, "endash", oChr));
		addKwd(new Kwd(ctlenspace, "enspace", 6, true, tSpec, "enspace"));
		addKwd(new Kwd(ctlldblquote, "ldblquote", 6, false, tChar, "ldblquote", oChr));
		addKwd(new Kwd(ctlline, "line", 6, true, tSpec, "line"));
		addKwd(new Kwd(ctllquote, "lquote", 6, false, tChar, "lquote", oChr));
		addKwd(new Kwd(ctlltrmark, "ltrmark", 6, true, tSpec, "ltrmark"));
		addKwd(new Kwd(ctlpage, "page", 6, true, tSpec, "page"));
		// par and the newline and carriage-return keys each get their own instance with id ctlpar,
		// name par and owner oPar. getKwd returns different objects for them, but getId and
		// getName agree.
		addKwd(new Kwd(ctlpar, "par", 6, false, tSpec, "par", oPar));
		addKwd(new Kwd(ctlpar, "\n", 6, false, tSpec, "par", oPar));
		addKwd(new Kwd(ctlpar, "\r", 6, false, tSpec, "par", oPar));
		addKwd(new Kwd(ctlrdblquote, "rdblquote", 6, false, tChar, "rdblquote", oChr));
		addKwd(new Kwd(ctlrow, "row", 6, true, tSpec, "row"));
		addKwd(new Kwd(ctlrquote, "rquote", 6, false, tChar, "rquote", oChr));
		// sect is tSpec with owner oSec and ignore false.
		addKwd(new Kwd(ctlsect, "sect", 6, false, tSpec, "sect", oSec));
		addKwd(new Kwd(ctlsectnum, "sectnum", 6, true, tSpec, "sectnum"));
		// tab is tSpec with id ctltab, name tab and owner oPar.
		addKwd(new Kwd(ctltab, "tab", 6, false, tSpec, "tab", oPar));
		// The tab-character key carries id ctlpar, name tab and owner oPar. getId and getName
		// therefore group it differently: by id it sits with par, by name with the tab entry.
		addKwd(new Kwd(ctlpar, "\t", 6, false, tSpec, "tab", oPar));
		addKwd(new Kwd(ctlzwj, "zwj", 6, true, tSpec, "zwj"));
		addKwd(new Kwd(ctlzwnj, "zwnj", 6, true, tSpec, "zwnj"));

		// softlheight is a tValue with ignore true.
		addKwd(new Kwd(ctlsoftlheight, "softlheight", 6, true, tValue, "softlheight"));

		// keycode and stylesheet are tDest. additive, alt, ctrl and shift are tFlag with ver 6.
		addKwd(new Kwd(ctlkeycode, "keycode", 6, true, tDest , "keycode"));
		addKwd(new Kwd(ctlstylesheet, "stylesheet", 6, true, tDest , "stylesheet"));
		addKwd(new Kwd(ctladditive, "additive", 6, true, tFlag, "additive"));
		addKwd(new Kwd(ctlalt, "alt", 6, true, tFlag, "alt"));
		addKwd(new Kwd(ctlctrl, "ctrl", 6, true, tFlag, "ctrl"));
		// sautoupd and shidden use ver 8, oNull + tFlag.
		addKwd(new Kwd(ctlsautoupd, "sautoupd", 8, true, oNull + tFlag, "sautoupd"));
		addKwd(new Kwd(ctlshidden, "shidden", 8, true, oNull + tFlag, "shidden"));
		addKwd(new Kwd(ctlshift, "shift", 6, true, tFlag , "shift"));
		// fn, sbasedon and snext are tValue with ignore true.
		addKwd(new Kwd(ctlfn, "fn", 6, true, tValue, "fn"));
		addKwd(new Kwd(ctlsbasedon, "sbasedon", 6, true, tValue , "sbasedon"));
		addKwd(new Kwd(ctlsnext, "snext", 6, true, tValue , "snext"));
		// tldot, tleq, tlhyph, tlth and tlul share tablead, with ignore false and owner oTabdef.
		addKwd(new Kwd(ctltldot, "tldot", 6, false, tFlag, "tablead", oTabdef));
		addKwd(new Kwd(ctltleq, "tleq", 6, false, tFlag, "tablead", oTabdef));
		addKwd(new Kwd(ctltlhyph, "tlhyph", 6, false, tFlag, "tablead", oTabdef));
		addKwd(new Kwd(ctltlth, "tlth", 6, false, tFlag, "tablead", oTabdef));
		addKwd(new Kwd(ctltlul, "tlul", 6, false, tFlag, "tablead", oTabdef));
		// tqc, tqdec and tqr share tabkind with owner oTabdef.
		addKwd(new Kwd(ctltqc, "tqc", 6, false, tFlag, "tabkind", oTabdef));
		addKwd(new Kwd(ctltqdec, "tqdec", 6, false, tFlag, "tabkind", oTabdef));
		addKwd(new Kwd(ctltqr, "tqr", 6, false, tFlag, "tabkind", oTabdef));
		// tb and tx use tFlag + tSpec, 152, and share the name tabstyle with owner oTabdef.
		addKwd(new Kwd(ctltb, "tb", 6, false, tFlag + tSpec , "tabstyle", oTabdef));
		addKwd(new Kwd(ctltx, "tx", 6, false, tFlag + tSpec , "tabstyle", oTabdef));
		// Cell background flags share cellpat, each oNull + tFlag, which is 24.
		addKwd(new Kwd(ctlclbgbdiag, "clbgbdiag", 6, true, oNull + tFlag, "cellpat"));
		addKwd(new Kwd(ctlclbgcross, "clbgcross", 6, true, oNull + tFlag, "cellpat"));
		addKwd(new Kwd(ctlclbgdcross, "clbgdcross", 6, true, oNull + tFlag, "cellpat"));
		addKwd(new Kwd(ctlclbgdkbdiag, "clbgdkbdiag", 6, true, oNull + tFlag, "cellpat"));
		addKwd(new Kwd(ctlclbgdkcross, "clbgdkcross", 6, true, oNull + tFlag, "cellpat"));
		addKwd(new Kwd(ctlclbgdkdcross, "clbgdkdcross", 6, true, oNull + tFlag, "cellpat"));
		addKwd(new Kwd(ctlclbgdkfdiag, "clbgdkfdiag", 6, true, oNull + tFlag, "cellpat"));
		addKwd(new Kwd(ctlclbgdkhor, "clbgdkhor", 6, true, oNull + tFlag, "cellpat"));
		addKwd(new Kwd(ctlclbgdkvert, "clbgdkvert", 6, true, oNull + tFlag, "cellpat"));
		addKwd(new Kwd(ctlclbgfdiag, "clbgfdiag", 6, true, oNull + tFlag, "cellpat"));
		addKwd(new Kwd(ctlclbghoriz, "clbghoriz", 6, true, oNull + tFlag, "cellpat"));
		addKwd(new Kwd(ctlclbgvert, "clbgvert", 6, true, oNull + tFlag, "cellpat"));
		// Cell border and merge flags keep their own names.
		addKwd(new Kwd(ctlclbrdrb, "clbrdrb", 6, true, oNull + tFlag, "clbrdrb"));
		addKwd(new Kwd(ctlclbrdrl, "clbrdrl", 6, true, oNull + tFlag, "clbrdrl"));
		addKwd(new Kwd(ctlclbrdrr, "clbrdrr", 6, true, oNull + tFlag, "clbrdrr"));
		addKwd(new Kwd(ctlclbrdrt, "clbrdrt", 6, true, oNull + tFlag, "clbrdrt"));
		addKwd(new Kwd(ctlclmgf, "clmgf", 6, true, oNull + tFlag, "clmgf"));
		addKwd(new Kwd(ctlclmrg, "clmrg", 6, true, oNull + tFlag, "clmrg"));
		// ltrrow and rtlrow share rowwrite.
		addKwd(new Kwd(ctlltrrow, "ltrrow", 6, true, oNull + tFlag, "rowwrite"));
		addKwd(new Kwd(ctlrtlrow, "rtlrow", 6, true, oNull + tFlag, "rowwrite"));
		// Row border flags, trhdr, trkeep and trowd keep their own names.
		addKwd(new Kwd(ctltrbrdrb, "trbrdrb", 6, true, oNull + tFlag, "trbrdrb"));
		addKwd(new Kwd(ctltrbrdrh, "trbrdrh", 6, true, oNull + tFlag, "trbrdrh"));
		addKwd(new Kwd(ctltrbrdrl, "trbrdrl", 6, true, oNull + tFlag, "trbrdrl"));
		addKwd(new Kwd(ctltrbrdrr, "trbrdrr", 6, true, oNull + tFlag, "trbrdrr"));
		addKwd(new Kwd(ctltrbrdrt, "trbrdrt", 6, true, oNull + tFlag, "trbrdrt"));
		addKwd(new Kwd(ctltrbrdrv, "trbrdrv", 6, true, oNull + tFlag, "trbrdrv"));
		addKwd(new Kwd(ctltrhdr, "trhdr", 6, true, oNull + tFlag, "trhdr"));
		addKwd(new Kwd(ctltrkeep, "trkeep", 6, true, oNull + tFlag, "trkeep"));
		addKwd(new Kwd(ctltrowd, "trowd", 6, true, oNull + tFlag, "trowd"));
		// trqc, trql and trqr share rowjust.
		addKwd(new Kwd(ctltrqc, "trqc", 6, true, oNull + tFlag, "rowjust"));
		addKwd(new Kwd(ctltrql, "trql", 6, true, oNull + tFlag, "rowjust"));
		addKwd(new Kwd(ctltrqr, "trqr", 6, true, oNull + tFlag, "rowjust"));
		// Cell and row values, each oNull + tValue, which is 40.
		addKwd(new Kwd(ctlcellx, "cellx", 6, true, oNull + tValue, "cellx"));
		addKwd(new Kwd(ctlclcbpat, "clcbpat", 6, true, oNull + tValue, "clcbpat"));
		addKwd(new Kwd(ctlclcfpat, "clcfpat", 6, true, oNull + tValue, "clcfpat"));
		addKwd(new Kwd(ctlclshdng, "clshdng", 6, true, oNull + tValue, "clshdng"));
		addKwd(new Kwd(ctltrgaph, "trgaph", 6, true, oNull + tValue, "trgaph"));
		addKwd(new Kwd(ctltrleft, "trleft", 6, true, oNull + tValue, "trleft"));
		addKwd(new Kwd(ctltrrh, "trrh", 6, true, oNull + tValue, "trrh"));
		// tc is tDest, tcn is a flag, and tcf and tcl are tValue.
		addKwd(new Kwd(ctltc, "tc", 6, true, tDest , "tc"));
		addKwd(new Kwd(ctltcn, "tcn", 6, true, oNull + tFlag, "tcn"));
		addKwd(new Kwd(ctltcf, "tcf", 6, true, tValue , "tcf"));
		addKwd(new Kwd(ctltcl, "tcl", 6, true, tValue , "tcl"));
		// ud and upr are tDest with ver 8.
		addKwd(new Kwd(ctlud, "ud", 8, true, tDest , "ud"));
		addKwd(new Kwd(ctlupr, "upr", 8, true, tDest , "upr"));
		// ansicpg is oNull + tValue, which is 40, with ver 8.
		addKwd(new Kwd(ctlansicpg, "ansicpg", 8, true, oNull + tValue, "ansicpg"));
		// A seven-argument call with oNull as owner and ignore true. The type oNull + tValue is
		// 40, plain tValue.
		addKwd(new Kwd(ctluc, "uc", 8, true, oNull + tValue, "uc", oNull));
		// ignore false with owner oNull, as for rtf. The type is 40.
		addKwd(new Kwd(ctlu, "u", 8, false, oNull + tValue, "u", oNull));

		// docbk and fawt are the only registrations with ver 0. docbk is tValue with owner
		// oDocfmt.
		addKwd(new Kwd(ctldocbk, "docbk", 0, false, tValue, "docbk", oDocfmt));
		// fawt joins the fontfamily flags with owner oDest and ignore false.
		addKwd(new Kwd(ctlfawt, "fawt", 0, false, tFlag, "fontfamily", oDest));
	}

	/**
	 * For a known img this returns the single shared registered instance. Its fields are
	 * package-private and not final, so same-package code that changes them affects every later
	 * lookup. Example: getKwd("b") gives the instance whose toString is
	 * id:92,img:b,type:Toggle,name:b.
	 */
	public static Kwd getKwd(String img) {
		// Hashtable.get throws NullPointerException for a null key, so a null img fails here
		// instead of producing an unknown keyword.
		Kwd kwd = (Kwd) kwds.get(img);
		if (kwd == null) {
			// A miss builds a new instance through the two-argument constructor and does not store
			// it. getKwd("zzz") yields id:11,img:zzz,type:Unknown,name:null. Two misses with the
			// same text give distinct objects, so == between them is false.
			return new Kwd(ctlunknown, img);
		}
		return kwd;
	}

	/**
	 * The value may be shared with other entries: 630 for four keys, 850 for sp and sv, and 981
	 * for listoverride and jclisttab.
	 */
	public final int getId() {
		return id;
	}

	/**
	 * oNull, 0, for every entry built by the six-argument constructor and for unknown instances
	 * from getKwd.
	 */
	public final int getOwner() {
		return owner;
	}

	/**
	 * Enumerates every registered img in Hashtable order, which is not registration order. Unknown
	 * instances from getKwd never appear, because they are not stored.
	 */
	public final static Enumeration kwdKeys() {
		return kwds.keys();
	}

	/**
	 * type is matched only against single constants, and the switch has no default. A combined
	 * code such as 46, 30 or 152 leaves the text after type: empty. A null name, as in unknown
	 * instances, prints as null.
	 */
	public String toString() {
		String tmp = "";
		tmp += ("id:" + id);
		tmp += (",img:" + img);
		tmp += ",type:";
		switch (type) {
		case tUnknown:
			tmp += "Unknown";
			break;
		case tChar:
			tmp += "Char";
			break;
		case tObj:
			tmp += "Obj";
			break;
		case tDest:
			tmp += "Dest";
			break;
		case tProp:
			tmp += "Prop";
			break;
		case tFlag:
			tmp += "Flag";
			break;
		case tValue:
			tmp += "Value";
			break;
		case tToggle:
			tmp += "Toggle";
			break;
		case tSpec:
			tmp += "Spec";
			break;
		}
		tmp += ",name:" + name;
		return tmp;
	}

	/**
	 * The only constructor that both assigns owner and accepts ignore false. It does no checks, so
	 * any combination of values is stored as given.
	 */
	public Kwd(int id, String img, int ver, boolean ignore, int type, String name,
			int owner) {
		this.id = id;
		this.img = img;
		this.ver = ver;
		this.ignore = ignore;
		this.type = type;
		this.name = name;
		this.owner = owner;
	}

	/**
	 * Delegates with owner oNull, then throws IllegalArgumentException naming the img when ignore
	 * is false. The caller never receives the rejected object. In the static block such a throw
	 * stops class initialization.
	 */
	public Kwd(int id, String img, int ver, boolean ignore, int type, String name) {
		this(id, img, ver, ignore, type, name, oNull);
		if (!ignore) {
			throw new IllegalArgumentException("the identified kwd " + img
					+ " has no owner");
		}
	}

	/**
	 * Used by getKwd for misses. It leaves ver 0, type 0 (tUnknown), name null and owner 0 (oNull)
	 * at their Java defaults, and ignore at its initializer value false.
	 */
	public Kwd(int id, String img) {
		this.id = id;
		this.img = img;
	}

	/**
	 * True for every entry built by the six-argument constructor. False for getKwd's unknown
	 * instances and for the seven-argument entries that pass false.
	 */
	public final boolean isIgnore() {
		return ignore;
	}

	/**
	 * Hashtable.put replaces any entry already stored under the same img and throws
	 * NullPointerException for a null img. Being protected and static, it is also reachable from
	 * the same package and from subclasses after class loading.
	 */
	protected final static void addKwd(Kwd kwd) {
		kwds.put(kwd.img, kwd);
	}

	/**
	 * The same text used as this entry's table key.
	 */
	public final String getImg() {
		return img;
	}

	/**
	 * Returns 0 for unknown instances and for docbk and fawt.
	 */
	public final int getVer() {
		return ver;
	}

	/**
	 * Returns the raw code, which may be a sum. Test bits with & rather than ==: for 46, 46 &
	 * tDest is 6 and 46 & tValue is 40, while 46 == tValue is false.
	 */
	public final int getType() {
		return type;
	}

	/**
	 * A shared group label for many entries, and null for unknown instances.
	 */
	public final String getName() {
		return name;
	}

	/**
	 * Enumerates the stored instances in Hashtable order. Each key holds its own instance, so the
	 * par entry, the newline, carriage-return and tab-character entries all appear as separate
	 * elements.
	 */
	public final static Enumeration kwds() {
		return kwds.elements();
	}

}
