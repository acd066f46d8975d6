/*
 * Holds named lookup tables that pair integer property values with a mapping name and a
 * description. All of them are built in the static initializer and kept in the shared registry
 * valtbls under their table name. Each table keys its ValuePropTblItem entries by the boxed
 * integer value, so getItem, getDescription and getMappingName resolve by value. getValues exposes
 * that same HashVector to callers such as ValueProp that walk the items by position.
 * getValuePropTbl is the entry point by table name.
 */
package jet.textobj;

import jet.util.HashVector;

public class ValuePropTbl {

	String propName;
	/**
	 * Per-table entries keyed by new Integer(item value); addItem is the only writer in this
	 * class, and getValues hands out this object itself.
	 */
	HashVector values = new HashVector();
	/**
	 * Registry shared by all instances, keyed by table name such as "deflang" or "fcharset", and
	 * filled inside the static block below.
	 */
	static HashVector valtbls = new HashVector();
	/**
	 * Scratch reference reused while each table is built; once class initialization ends it still
	 * points at the last table built, the "levelnorestart" one.
	 */
	static ValuePropTbl tbl;
	static{
		// Every table follows the same three steps: construct it with its name, register it in
		// valtbls, then add items to that same object. In this first table each value is paired
		// with a language name.
		tbl = new ValuePropTbl("deflang");
		valtbls.put(tbl.getPropName(),tbl);
		tbl.addItem(new ValuePropTblItem(1024,	"No language","No language"));
		tbl.addItem(new ValuePropTblItem(1052,	"Albanian","Albanian"));
		tbl.addItem(new ValuePropTblItem(1025,	"Arabic","Arabic"));
		tbl.addItem(new ValuePropTblItem(1057,	"Bahasa","Bahasa"));
		tbl.addItem(new ValuePropTblItem(2067,	"Belgian Dutch","Belgian Dutch"));
		tbl.addItem(new ValuePropTblItem(2060,	"Belgian French","Belgian French"));
		tbl.addItem(new ValuePropTblItem(1046,	"Brazilian Portuguese","Brazilian Portuguese"));
		tbl.addItem(new ValuePropTblItem(1026,	"Bulgarian","Bulgarian"));
		tbl.addItem(new ValuePropTblItem(1027,	"Catalan","Catalan"));
		tbl.addItem(new ValuePropTblItem(1050,	"Croato-Serbian (Latin)","Croato-Serbian (Latin)"));
		tbl.addItem(new ValuePropTblItem(1029,	"Czech","Czech"));
		tbl.addItem(new ValuePropTblItem(1030,	"Danish","Danish"));
		tbl.addItem(new ValuePropTblItem(1043,	"Dutch","Dutch"));
		tbl.addItem(new ValuePropTblItem(3081,	"English (Australian)","English (Australian)"));
		tbl.addItem(new ValuePropTblItem(2057,	"English (U.K.)","English (U.K.)"));
		tbl.addItem(new ValuePropTblItem(1033,	"English (U.S.)","English (U.S.)"));
		tbl.addItem(new ValuePropTblItem(1035,	"Finnish","Finnish"));
		tbl.addItem(new ValuePropTblItem(1036,	"French","French"));
		tbl.addItem(new ValuePropTblItem(3084,	"French (Canadian)","French (Canadian)"));
		tbl.addItem(new ValuePropTblItem(1031,	"German","German"));
		tbl.addItem(new ValuePropTblItem(1032,	"Greek","Greek"));
		tbl.addItem(new ValuePropTblItem(1037,	"Hebrew","Hebrew"));
		tbl.addItem(new ValuePropTblItem(1038,	"Hungarian","Hungarian"));
		tbl.addItem(new ValuePropTblItem(1039,	"Icelandic","Icelandic"));
		tbl.addItem(new ValuePropTblItem(1040,	"Italian","Italian"));
		tbl.addItem(new ValuePropTblItem(1041,	"Japanese","Japanese"));
		tbl.addItem(new ValuePropTblItem(1042,	"Korean","Korean"));
		tbl.addItem(new ValuePropTblItem(1044,	"Norwegian (Bokmal)","Norwegian (Bokmal)"));
		tbl.addItem(new ValuePropTblItem(2068,	"Norwegian (Nynorsk)","Norwegian (Nynorsk)"));
		tbl.addItem(new ValuePropTblItem(1045,	"Polish","Polish"));
		tbl.addItem(new ValuePropTblItem(2070,	"Portuguese","Portuguese"));
		tbl.addItem(new ValuePropTblItem(1047,	"Rhaeto-Romanic","Rhaeto-Romanic"));
		tbl.addItem(new ValuePropTblItem(1048,	"Romanian","Romanian"));
		tbl.addItem(new ValuePropTblItem(1049,	"Russian","Russian"));
		tbl.addItem(new ValuePropTblItem(2074,	"Serbo-Croatian (Cyrillic)","Serbo-Croatian (Cyrillic)"));
		tbl.addItem(new ValuePropTblItem(2052,	"Simplified Chinese","Simplified Chinese"));
		tbl.addItem(new ValuePropTblItem(1051,	"Slovak","Slovak"));
		tbl.addItem(new ValuePropTblItem(1034,	"Spanish (Castilian)","Spanish (Castilian)"));
		tbl.addItem(new ValuePropTblItem(2058,	"Spanish (Mexican)","Spanish (Mexican)"));
		tbl.addItem(new ValuePropTblItem(1053,	"Swedish","Swedish"));
		tbl.addItem(new ValuePropTblItem(4108,	"Swiss French","Swiss French"));
		tbl.addItem(new ValuePropTblItem(2055,	"Swiss German","Swiss German"));
		tbl.addItem(new ValuePropTblItem(2064,	"Swiss Italian","Swiss Italian"));
		tbl.addItem(new ValuePropTblItem(1054,	"Thai","Thai"));
		tbl.addItem(new ValuePropTblItem(1028,	"Traditional Chinese","Traditional Chinese"));
		tbl.addItem(new ValuePropTblItem(1055,	"Turkish","Turkish"));
		tbl.addItem(new ValuePropTblItem(1056,	"Urdu","Urdu"));
		tbl.addItem(new ValuePropTblItem(1072,	"Sesotho (Sotho)","Sesotho (Sotho)"));
		tbl.addItem(new ValuePropTblItem(1078,	"Afrikaans","Afrikaans"));
		tbl.addItem(new ValuePropTblItem(1077,	"Zulu","Zulu"));
		tbl.addItem(new ValuePropTblItem(1076,	"Xhosa","Xhosa"));
		tbl.addItem(new ValuePropTblItem(1075,	"Venda","Venda"));
		tbl.addItem(new ValuePropTblItem(1074,	"Tswana","Tswana"));
		tbl.addItem(new ValuePropTblItem(1073,	"Tsonga","Tsonga"));
		tbl.addItem(new ValuePropTblItem(1061,	"Farsi (Persian)","Farsi (Persian)"));


		// Font character set table; like every table in this block, each item passes one string as
		// both mapping name and description, so getMappingName and getDescription return equal
		// text here.
		tbl = new ValuePropTbl("fcharset");
		valtbls.put(tbl.getPropName(),tbl);
		tbl.addItem(new ValuePropTblItem(0,	"ANSI_CHARSET","ANSI_CHARSET"));
		tbl.addItem(new ValuePropTblItem(2,	"SYMBOL_CHARSET","SYMBOL_CHARSET"));
		tbl.addItem(new ValuePropTblItem(128,	"SHIFTJIS_CHARSET","SHIFTJIS_CHARSET"));
		tbl.addItem(new ValuePropTblItem(161,	"GREEK_CHARSET","GREEK_CHARSET"));
		tbl.addItem(new ValuePropTblItem(162,	"TURKISH_CHARSET","TURKISH_CHARSET"));
		tbl.addItem(new ValuePropTblItem(177,	"HEBREW_CHARSET","HEBREW_CHARSET"));
		tbl.addItem(new ValuePropTblItem(178,	"ARABICSIMPLIFIED_CHARSET","ARABICSIMPLIFIED_CHARSET"));
		tbl.addItem(new ValuePropTblItem(179,	"ARABICTRADITIONAL_CHARSET","ARABICTRADITIONAL_CHARSET"));
		tbl.addItem(new ValuePropTblItem(180,	"ARABICUSER_CHARSET","ARABICUSER_CHARSET"));
		tbl.addItem(new ValuePropTblItem(181,	"HEBREWUSER_CHARSET","HEBREWUSER_CHARSET"));
		tbl.addItem(new ValuePropTblItem(186,	"This is unknown fcharset","This is unknown fcharset"));
		tbl.addItem(new ValuePropTblItem(204,	"CYRILLIC_CHARSET","CYRILLIC_CHARSET"));
		tbl.addItem(new ValuePropTblItem(238,	"EASTERNEUROPE_CHARSET","EASTERNEUROPE_CHARSET"));
		tbl.addItem(new ValuePropTblItem(254,	"PC437_CHARSET","PC437_CHARSET"));
		tbl.addItem(new ValuePropTblItem(255,	"OEM_CHARSET","OEM_CHARSET"));
		tbl.addItem(new ValuePropTblItem(186,	"OEM_CHARSET","OEM_CHARSET"));


		// Table for "fprq" with the three consecutive values 0 to 2, for default, fixed and
		// variable pitch.
		tbl = new ValuePropTbl("fprq");
		valtbls.put(tbl.getPropName(),tbl);
		tbl.addItem(new ValuePropTblItem(0,	"defpitch","defpitch"));
		tbl.addItem(new ValuePropTblItem(1,	"fixpitch","fixpitch"));
		tbl.addItem(new ValuePropTblItem(2,	"varpitch","varpitch"));


		// Code page table with sparse keys; because getItem looks up by key, gaps between values
		// such as 437 and 708 need no filler entries.
		tbl = new ValuePropTbl("cpg");
		valtbls.put(tbl.getPropName(),tbl);
		tbl.addItem(new ValuePropTblItem(437,"United States IBM","United States IBM"));
		tbl.addItem(new ValuePropTblItem(708,"Arabic (ASMO 708)","Arabic (ASMO 708)"));
		tbl.addItem(new ValuePropTblItem(709,"Arabic (ASMO 449+, BCON V4)","Arabic (ASMO 449+, BCON V4)"));
		tbl.addItem(new ValuePropTblItem(710,"Arabic (transparent Arabic)","Arabic (transparent Arabic)"));
		tbl.addItem(new ValuePropTblItem(711,"Arabic (Nafitha Enhanced)","Arabic (Nafitha Enhanced)"));
		tbl.addItem(new ValuePropTblItem(720,"Arabic (transparent ASMO)","Arabic (transparent ASMO)"));
		tbl.addItem(new ValuePropTblItem(819,"Windows 3.1 (United States and Western Europe)","Windows 3.1 (United States and Western Europe)"));
		tbl.addItem(new ValuePropTblItem(850,"IBM multilingual","IBM multilingual"));
		tbl.addItem(new ValuePropTblItem(852,"Eastern European","Eastern European"));
		tbl.addItem(new ValuePropTblItem(860,"Portuguese","Portuguese"));
		tbl.addItem(new ValuePropTblItem(862,"Hebrew","Hebrew"));
		tbl.addItem(new ValuePropTblItem(863,"French Canadian","French Canadian"));
		tbl.addItem(new ValuePropTblItem(864,"Arabic","Arabic"));
		tbl.addItem(new ValuePropTblItem(865,"Norwegian","Norwegian"));
		tbl.addItem(new ValuePropTblItem(866,"Soviet Union","Soviet Union"));
		tbl.addItem(new ValuePropTblItem(932,"Japanese","Japanese"));
		tbl.addItem(new ValuePropTblItem(1250,"Windows 3.1 (Eastern European)","Windows 3.1 (Eastern European)"));
		tbl.addItem(new ValuePropTblItem(1251,"Windows 3.1 (Cyrillic)","Windows 3.1 (Cyrillic)"));


		// Table for "proptype": five entries whose descriptions name the data kinds Integer, Real,
		// Date, Boolean and Text.
		tbl = new ValuePropTbl("proptype");
		valtbls.put(tbl.getPropName(),tbl);
		tbl.addItem(new ValuePropTblItem(3,	"Integer","Integer"));
		tbl.addItem(new ValuePropTblItem(5,	"Real","Real"));
		tbl.addItem(new ValuePropTblItem(7,	"Date","Date"));
		tbl.addItem(new ValuePropTblItem(11,	"Boolean","Boolean"));
		tbl.addItem(new ValuePropTblItem(30,	"Text","Text"));


		// Table for "revprop": 0 means no properties shown, and 1 to 4 select Bold, Italic,
		// Underline or double underline.
		tbl = new ValuePropTbl("revprop");
		valtbls.put(tbl.getPropName(),tbl);
		tbl.addItem(new ValuePropTblItem(0,	"no properties shown","no properties shown"));
		tbl.addItem(new ValuePropTblItem(1,	"Bold","Bold"));
		tbl.addItem(new ValuePropTblItem(2,	"Italic","Italic"));
		tbl.addItem(new ValuePropTblItem(3,	"Underline","Underline"));
		tbl.addItem(new ValuePropTblItem(4,	"double underline","double underline"));


		// Table for "revbar" with four placements, from 0 for no marking to 3 for outside.
		tbl = new ValuePropTbl("revbar");
		valtbls.put(tbl.getPropName(),tbl);
		tbl.addItem(new ValuePropTblItem(0,	"no marking","no marking"));
		tbl.addItem(new ValuePropTblItem(1,	"left margin","left margin"));
		tbl.addItem(new ValuePropTblItem(2,	"right margin","right margin"));
		tbl.addItem(new ValuePropTblItem(3,	"outside","outside"));


		// Table for "doctype": 0, 1 and 2 describe a general document, a letter and an e-mail.
		tbl = new ValuePropTbl("doctype");
		valtbls.put(tbl.getPropName(),tbl);
		tbl.addItem(new ValuePropTblItem(0,	"General Document","General Document"));
		tbl.addItem(new ValuePropTblItem(1,	"Letter","Letter"));
		tbl.addItem(new ValuePropTblItem(2,	"E-mail","E-mail"));


		// Table for "viewkind", six values from 0 (None) to 5 (Online Layout view).
		tbl = new ValuePropTbl("viewkind");
		valtbls.put(tbl.getPropName(),tbl);
		tbl.addItem(new ValuePropTblItem(0,	"None","None"));
		tbl.addItem(new ValuePropTblItem(1,	"Page Layout view","Page Layout view"));
		tbl.addItem(new ValuePropTblItem(2,	"Outline view","Outline view"));
		tbl.addItem(new ValuePropTblItem(3,	"Master Document view","Master Document view"));
		tbl.addItem(new ValuePropTblItem(4,	"Normal view","Normal view"));
		tbl.addItem(new ValuePropTblItem(5,	"Online Layout view","Online Layout view"));


		// Table for "viewzk": 0 None, 1 Full page, 2 Best fit.
		tbl = new ValuePropTbl("viewzk");
		valtbls.put(tbl.getPropName(),tbl);
		tbl.addItem(new ValuePropTblItem(0,	"None","None"));
		tbl.addItem(new ValuePropTblItem(1,	"Full page","Full page"));
		tbl.addItem(new ValuePropTblItem(2,	"Best fit","Best fit"));


		// Table for "fet"; value 0 covers both the footnotes-only case and the case with no notes
		// at all.
		tbl = new ValuePropTbl("fet");
		valtbls.put(tbl.getPropName(),tbl);
		tbl.addItem(new ValuePropTblItem(0,	"Footnotes only or nothing at all","Footnotes only or nothing at all"));
		tbl.addItem(new ValuePropTblItem(1,	"Endnotes only","Endnotes only"));
		tbl.addItem(new ValuePropTblItem(2,	"Footnotes and endnotes both","Footnotes and endnotes both"));


		// Table for "pgbrdropt" with three non-consecutive values; a value absent here, such as 0,
		// has no stored item, and the getters return null when getItem yields none.
		tbl = new ValuePropTbl("pgbrdropt");
		valtbls.put(tbl.getPropName(),tbl);
		tbl.addItem(new ValuePropTblItem(8,	"Page border measure from text. Always display in front option is set to off.","Page border measure from text. Always display in front option is set to off."));
		tbl.addItem(new ValuePropTblItem(32,	"Page border measure from edge of page. Always display in front option is set to on.","Page border measure from edge of page. Always display in front option is set to on."));
		tbl.addItem(new ValuePropTblItem(40,	"Page border measure from edge of page. Always display in front option is set to off.","Page border measure from edge of page. Always display in front option is set to off."));


		// Table for "levelnfc": values 0 to 7, then the separate values 22, 23 and 255 for
		// leading-zero Arabic, bullet and no number.
		tbl = new ValuePropTbl("levelnfc");
		valtbls.put(tbl.getPropName(),tbl);
		tbl.addItem(new ValuePropTblItem(0,	"Arabic (1, 2, 3)","Arabic (1, 2, 3)"));
		tbl.addItem(new ValuePropTblItem(1,	"Uppercase Roman numeral (I, II, III)","Uppercase Roman numeral (I, II, III)"));
		tbl.addItem(new ValuePropTblItem(2,	"Lowercase Roman numeral (i, ii, iii)","Lowercase Roman numeral (i, ii, iii)"));
		tbl.addItem(new ValuePropTblItem(3,	"Uppercase letter (A, B, C)","Uppercase letter (A, B, C)"));
		tbl.addItem(new ValuePropTblItem(4,	"Lowercase letter (a, b, c)","Lowercase letter (a, b, c)"));
		tbl.addItem(new ValuePropTblItem(5,	"Ordinal number (1st, 2nd, 3rd)","Ordinal number (1st, 2nd, 3rd)"));
		tbl.addItem(new ValuePropTblItem(6,	"Cardinal text number (One, Two Three)","Cardinal text number (One, Two Three)"));
		tbl.addItem(new ValuePropTblItem(7,	"Ordinal text number (First, Second, Third)","Ordinal text number (First, Second, Third)"));
		tbl.addItem(new ValuePropTblItem(22,	"Arabic with leading zero (01, 02, 03, ..., 10, 11)","Arabic with leading zero (01, 02, 03, ..., 10, 11)"));
		tbl.addItem(new ValuePropTblItem(23,	"Bullet (no number at all)","Bullet (no number at all)"));
		tbl.addItem(new ValuePropTblItem(255,	"No number","No number"));


		// Table for "leveljc": 0 left, 1 center, 2 right justified.
		tbl = new ValuePropTbl("leveljc");
		valtbls.put(tbl.getPropName(),tbl);
		tbl.addItem(new ValuePropTblItem(0,	"Left justified","Left justified"));
		tbl.addItem(new ValuePropTblItem(1,	"Center justified","Center justified"));
		tbl.addItem(new ValuePropTblItem(2,	"Right justified","Right justified"));


		// Table for "levelold", which adds value 1 before value 0, as "levelprev",
		// "levelprevspace", "levellegal" and "levelnorestart" also do; getItem looks up by key, so
		// this order does not change which item a value finds.
		tbl = new ValuePropTbl("levelold");
		valtbls.put(tbl.getPropName(),tbl);
		tbl.addItem(new ValuePropTblItem(1,	"Word 6.0 or 7.0","Word 6.0 or 7.0"));
		tbl.addItem(new ValuePropTblItem(0,	"Word 97","Word 97"));


		// Table for "levelprev": 1 means the level includes the previous level's text, 0 that it
		// does not.
		tbl = new ValuePropTbl("levelprev");
		valtbls.put(tbl.getPropName(),tbl);
		tbl.addItem(new ValuePropTblItem(1,	"this level includes the text from the previous level","this level includes the text from the previous level"));
		tbl.addItem(new ValuePropTblItem(0,	"this level not include the text from the previous level","this level not include the text from the previous level"));


		// Same 1/0 pattern as "levelprev", but about indentation taken from the previous level.
		tbl = new ValuePropTbl("levelprevspace");
		valtbls.put(tbl.getPropName(),tbl);
		tbl.addItem(new ValuePropTblItem(1,	"this level includes the indentation from the previous level","this level includes the indentation from the previous level"));
		tbl.addItem(new ValuePropTblItem(0,	"this level not include the indentation from the previous level","this level not include the indentation from the previous level"));


		// Table for "levelfollow", added in ascending order unlike its neighbours: 0 Tab, 1 Space,
		// 2 Nothing.
		tbl = new ValuePropTbl("levelfollow");
		valtbls.put(tbl.getPropName(),tbl);
		tbl.addItem(new ValuePropTblItem(0,	"Tab","Tab"));
		tbl.addItem(new ValuePropTblItem(1,	"Space","Space"));
		tbl.addItem(new ValuePropTblItem(2,	"Nothing","Nothing"));


		// Table for "levellegal": 1 converts numbers from previous levels to Arabic, 0 keeps each
		// level's own format.
		tbl = new ValuePropTbl("levellegal");
		valtbls.put(tbl.getPropName(),tbl);
		tbl.addItem(new ValuePropTblItem(1,	"any list numbers from previous levels should be converted to arabic numbers","any list numbers from previous levels should be converted to arabic numbers"));
		tbl.addItem(new ValuePropTblItem(0,	"they should be left with the format specified by their own level's definition","they should be left with the format specified by their own level's definition"));


		// Table for "levelnorestart": 1 means the level keeps counting past higher-level numbers,
		// 0 means it restarts.
		tbl = new ValuePropTbl("levelnorestart");
		valtbls.put(tbl.getPropName(),tbl);
		tbl.addItem(new ValuePropTblItem(1,	"this level does not restart its count each time a number of a higher level is reached","this level does not restart its count each time a number of a higher level is reached"));
		tbl.addItem(new ValuePropTblItem(0,	"this level does restart its count each time a number of a higher level is reached.","this level does restart its count each time a number of a higher level is reached."));



	}

	/**
	 * Looks up a registered table by name in the shared valtbls, where names such as "cpg" or
	 * "fprq" from the static block are found; the cast holds for every put made above.
	 */
	public static ValuePropTbl getValuePropTbl(String propName) {
		return (ValuePropTbl)valtbls.get(propName);
	}


	/**
	 * Resolves the value through getItem and returns that item's description, or null when no item
	 * is stored under the value.
	 */
	public String getDescription(int value){
		ValuePropTblItem item = getItem(value);
		if(item == null){
			return null;
		}else{
			return item.getDescription();
		}
	}

	/**
	 * Boxes the int so it matches the Integer keys written by addItem; e.g. getItem(1033) on the
	 * "deflang" table finds the item described as "English (U.S.)".
	 */
	public ValuePropTblItem getItem(int value){
		return (ValuePropTblItem) values.get(new Integer(value));
	}


	/**
	 * Creates an empty table; it is not entered into valtbls here, so getValuePropTbl can find it
	 * only after the caller registers it.
	 */
	public ValuePropTbl(String propName){
		this.propName = propName;
	}

	/**
	 * Same null-guarded lookup as getDescription, returning the item's mapping name instead.
	 */
	public String getMappingName(int value){
		ValuePropTblItem item = getItem(value);
		if(item == null){
			return null;
		}else{
			return item.getMappingName();
		}
	}

	/**
	 * Returns the table's own HashVector, so changes made through it reach every holder;
	 * ValueProp.buildListItems reads it once, while getOrgValue reads it on each call.
	 */
	public HashVector getValues(){
		return values;
	}

	/**
	 * Keys the item by its own value, so a second item with an equal value uses the same key as
	 * the first.
	 */
	public void addItem(ValuePropTblItem item){
		values.put(new Integer(item.getValue()),item);
	}

	public String getPropName() {
		return propName;
	}
}
