/*
 * Turns the numeric codes stored in report templates into the names the XML export writes out,
 * using static lookup helpers and fixed string tables. Object type codes, grid cell kinds and
 * property type codes each go through their own switch, and getCatalogType sorts an object into a
 * broad group by testing bit flags in a fixed order. getEnumValue picks a name by using an Integer
 * property value as an index into the table for that property name. XMLTags.appendChild calls
 * getPropType to fill the Type attribute. checkProperties strips the names in hideProperties from
 * a copy of a property table. The tables are only read after class loading, so the methods share
 * no changing state.
 */
package jet.export.xml;

import guitools.toolkit.JDebug;
import guitools.toolkit.Unit;

import java.util.Arrays;
import java.util.Hashtable;

import jet.datastream.DSTemplatible;
import jet.util.Propertiable;

/**
 * Every member is static and the class is package-private, so it serves only as a holder of lookup
 * helpers for this package.
 */
class PropertyValue {

	/**
	 * static String for enumeration property name
	 */
	private static final String[] enumPropNames = { "BorderStyle", "LabelValue", "Type", 
													"Alignment", "PageType", "Orientation", 
													"FieldType", "RecordLocation", "LineStyle",
													"PatternStyle", "MediaType", "styleStatues",
													"attachedBorder", "IncreaseOrientation" };

	/**
	 * Index 0 is an empty string, so an Alignment value of 0 gives "" and 1 gives "LeftTop";
	 * getEnumValue reads the Integer value directly as the index.
	 */
	private static final String[] alignmentList = { "", "LeftTop", "CenterTop", "RightTop",
													"LeftCenter", "CenterCenter", "RightCenter",
													"LeftBottom", "CenterBottom", "RightBottom",
													"JustifyTop", "JustifyCenter", "JustifyBottom" };

	/**
	 * Chosen over bdrlist when the property type has bit 0x40 set, so a BorderStyle of 4 gives
	 * "Solid" here but "Dashdot" from bdrlist.
	 */
	private static final String[] chartBdList = { "None", "Raised", "Recess", "Shadow", "Solid" };

	private static final String[] chartlabValList = { "Intact", "Percent" };
	
	/**
	 * Package-visible, unlike the other tables; index 0 is empty, so FieldType 12 maps to
	 * "PageNumber".
	 */
	final static String[] SysFieldList = new String[]{ "", "UserName", "PrintDate", "PrintTime", 
														"FetchDate", "FetchTime", 
														"ModifiedDate", "ModifiedTime", 
														"RecordNumber", "GroupName", "GroupNumber", 
														"TotalGroupNumber", "PageNumber",
														"TotalPageNumber", "SQLStatement", "TaskID" };


	/**
	 * Border style list
	 */
	private static final String[] bdrlist = new String[] { 	"None", "Solid", "Dashed", "Dotted",
															"Dashdot", "Double" };

	/**
	 * pattern style list
	 */
	private static final String[] ptnlist = new String[] { "None", "Percent50", "Horizontal", "Vertical",
															"Hatch", "Slash" };

	/**
	 * record location list
	 */
	private static final String[] redLocList = new String[] { "Defalut", "Page Header", "Page Footer" };

	/**
	 * line style list
	 */
	private static final String[] lineStyleList = new String[] { "", "SolidLine", "DashLine", "DotLine", "DashDotLine" };

	/**
	 * This table and the three after it are plain index lookups in getEnumValue, so any value
	 * outside 0 to length-1 throws ArrayIndexOutOfBoundsException instead of giving null.
	 */
	private static final String[] mediaTypeList = new String[] { "GIFJPG", "BITMAP", "AUTODETECT" };

	private static final String[] styleStatusList = new String[] { "Fixed", "Increasable" };

	private static final String[] attachBorderList = new String[] { "Top", "Bottom", "Left", "Right" };

	private static final String[] IncreaseOrList = new String[] { "Vertical", "Horizontal" };

	/**
	 * properties removed by checkProperties
	 */
	private static String[] hideProperties = { "QualifyName" };
	

	/**
	 * Check whether it is JDK's low version
	 * @return if lower 1.2
	 */
	static boolean isJDKLower() {
		// A version such as "1.1.8" gives true, while "1.8.0" or "11.0.2" gives false because
		// neither begins with the exact text "1.1".
		String appVersion = System.getProperty( "java.version" );
		return appVersion.startsWith("1.1");
	}
	
	/**
	 * @param hash
	 * @return copy of hash without the hidden properties
	 */
	static Hashtable checkProperties( Hashtable hash ) {
		// Hashtable.clone is shallow, so the keys and values are shared, but removing entries from
		// the copy leaves the caller's table unchanged.
		Hashtable rtnValue = ( Hashtable )hash.clone( );
		int length = hideProperties.length;
		for ( int i = 0; i < length; i++ ) {
			rtnValue.remove( hideProperties[i] );
		}
		return rtnValue;
	}
	

	/**
	 * Get obj name from object
	 * @param obj given object
	 * @return object name
	 */
	private static String getObjectName( Object obj ) {
		// Keeps only the text after the last dot, so "a.b.Cell" becomes "Cell", and a nested class
		// "a.Outer$Inner" becomes "Outer$Inner".
		String rtnValue = obj.getClass().getName();
		int index = rtnValue.lastIndexOf(".");
		if( index > -1 ){
			rtnValue = rtnValue.substring( index + 1 );
		}
		return rtnValue;
	}

	/**
	 * Maps an exact object code to its name, and SUB_REPORT and COMPFLOAT both give SUB_REPORT.
	 * Unknown codes are logged in hex, so 300 is reported as "12c", and give "UNKNOW".
	 */
	static String getParticularType( int type ) {

		String rtnValue = "";

		// Java rejects duplicate case labels, so every constant listed here must have a distinct
		// value, apart from the two labels that deliberately share one branch.
		switch (type) {
			case DSTemplatible.REPORT_OBJECT :
				rtnValue = "REPORT_OBJECT";
				break;
			case DSTemplatible.CONTAINER :
				rtnValue = "CONTAINER";
				break;
			case DSTemplatible.SHAPE :
				rtnValue = "SHAPE";
				break;
			case DSTemplatible.LINE :
				rtnValue = "LINE";
				break;
			case DSTemplatible.BOX :
				rtnValue = "BOX";
				break;
			case DSTemplatible.ARCSHAPE :
				rtnValue = "ARCSHAPE";
				break;
			case DSTemplatible.OVALSHAPE :
				rtnValue = "OVALSHAPE";
				break;
			case DSTemplatible.ROUNDBOXSHAPE :
				rtnValue = "ROUNDBOXSHAPE";
				break;
			case DSTemplatible.FIELD :
				rtnValue = "FIELD";
				break;
			case DSTemplatible.SUB_REPORT:
			case DSTemplatible.COMPFLOAT :
				rtnValue = "SUB_REPORT";
				break;
			case DSTemplatible.CROSS_TAB :
				rtnValue = "CROSS_TAB";
				break;
			case DSTemplatible.PICTURE :
				rtnValue = "PICTURE";
				break;
			case DSTemplatible.TEXTOBJECT :
				rtnValue = "TEXTOBJECT";
				break;
			case DSTemplatible.MEDIAFIELD :
				rtnValue = "MEDIAFIELD";
				break;
			case DSTemplatible.DBFIELD :
				rtnValue = "DBFIELD";
				break;
			case DSTemplatible.GROUPFIELD :
				rtnValue = "GROUPFIELD";
				break;
			case DSTemplatible.PARAMETERFIELD :
				rtnValue = "PARAMETERFIELD";
				break;
			case DSTemplatible.SYSTEMFIELD :
				rtnValue = "SYSTEMFIELD";
				break;
			case DSTemplatible.TEXTFIELD :
				rtnValue = "TEXTFIELD";
				break;
			case DSTemplatible.OTHERFIELD :
				rtnValue = "OTHERFIELD";
				break;
			case DSTemplatible.JETRPTCTFIELD : 
				rtnValue = "JETRPTCTFIELD";
				break;
			case DSTemplatible.CHART :
				rtnValue = "CHART";
				break;
			case DSTemplatible.BARCHART :
				rtnValue = "BARCHART";
				break;
			case DSTemplatible.PIECHART :
				rtnValue = "PIECHART";
				break;
			case DSTemplatible.AREACHART :
				rtnValue = "AREACHART";
				break;
			case DSTemplatible.LINECHART :
				rtnValue = "LINECHART";
				break;
			case DSTemplatible.CHARTLABEL :
				rtnValue = "CHARTLABEL";
				break;
			case DSTemplatible.CHARTLEGEND :
				rtnValue = "CHARTLEGEND";
				break;
			case DSTemplatible.CHARTPLATFORM :
				rtnValue = "CHARTPLATFORM";
				break;
			case DSTemplatible.CHARTCOORDINATEPAPER : 
				rtnValue = "CHARTCOORDINATEPAPER";
				break;
			case DSTemplatible.UDO :
				rtnValue = "UDO";
				break;
			case DSTemplatible.REFERENCE :
				rtnValue = "REFERENCE";
				break;
			case DSTemplatible.SECTION :
				rtnValue = "SECTION";
				break;
			case DSTemplatible.DETAIL_PANEL :
				rtnValue = "DETAIL_PANEL";
				break;
			case DSTemplatible.REPORT_HEADER_PANEL :
				rtnValue = "REPORT_HEADER_PANEL";
				break;
			case DSTemplatible.REPORT_FOOTER_PANEL :
				rtnValue = "REPORT_FOOTER_PANEL";
				break;
			case DSTemplatible.PAGE_HEADER_PANEL :
				rtnValue = "PAGE_HEADER_PANEL";
				break;
			case DSTemplatible.PAGE_FOOTER_PANEL :
				rtnValue = "PAGE_FOOTER_PANEL";
				break;
			case DSTemplatible.GROUP_HEADER_PANEL :
				rtnValue = "GROUP_HEADER_PANEL";
				break;
			case DSTemplatible.GROUP_FOOTER_PANEL :
				rtnValue = "GROUP_FOOTER_PANEL";
				break;
			case DSTemplatible.SMART_HEADER :
				rtnValue = "SMART_HEADER";
				break;
			case DSTemplatible.SMART_FOOTER :
				rtnValue = "SMART_FOOTER";
				break;
			case DSTemplatible.ERROR :
				rtnValue = "ERROR";
				break;
			default :
				JDebug.OUTMSG( "Unknow Template type", "jet.export.xml.ExportToXML",
										Integer.toHexString( type ) + " is unknow type.", JDebug.DBG_INFO );
				rtnValue = "UNKNOW";
		}
		return rtnValue;
	}

	static String getGridInfoType( int infotype ) {
		// Only 1, 2 and 3 are recognised; 0, negative numbers and all other values keep the
		// default "unknow".
		String rtnValue = "unknow";
		switch ( infotype ) {
			case 1:
				rtnValue = "COL_HEADER";
				break;
			case 2:
				rtnValue = "ROW_HEADER";
				break;
			case 3:
				rtnValue = "CELL";
				break;
			default :
				break;
		}
		return rtnValue;
	}

	/**
	 * true for db, system and parameter fields
	 */
	static boolean isChangedTag( int objectType ) {
		return ( ( objectType == DSTemplatible.DBFIELD )
					|| ( objectType == DSTemplatible.SYSTEMFIELD )
					|| ( objectType == DSTemplatible.PARAMETERFIELD ) );
	}

	/**
	 * @param name
	 * @return boolean
	 */
	static boolean isEnumeration( String name ) {
		boolean flag = false;
		// Arrays.asList only exists from JDK 1.2 onward, so a 1.1 runtime uses the hand-written
		// loop, which stops at the first match; a null name gives false in both paths.
		if( !isJDKLower( ) ) {
			flag = Arrays.asList( enumPropNames ).contains( name );
		} else {
			for ( int i = 0; i < enumPropNames.length && !flag; i++ ) {
				flag = ( enumPropNames[i] ).equals( name );
			}
		}
		return flag;
	}

	/**
	 * getPropType return String that describes the type of a Property.
	 * @param type Type
	 * @return String
	 */
	static String getPropType( int type ) {		
		
		// Unlisted codes return null, and XMLTags.setAttribute skips null values, so such
		// properties get no Type attribute at all.
		String rtnValue = null;
		
		switch( type ) {
			case Propertiable.BOOLEAN:
				rtnValue = "BOOLEAN";
				break;
			case Propertiable.COLOR:
				rtnValue = "COLOR";
				break;
			case Propertiable.ENUMERATION:
				rtnValue = "ENUMERATION";
				break;
			case Propertiable.NUMBER:
				rtnValue = "NUMBER";
				break;
			case Propertiable.STRING:
				rtnValue = "STRING";
				break;
			case Propertiable.UNIT:
				rtnValue = "UNIT";
				break;
			case Propertiable.IMAGE:
				rtnValue = "IMAGE";
				break;
			case Propertiable.IGNORED:
				rtnValue = "IGNORED";
				break;
			case Propertiable.CUSTOMER:
				rtnValue = "CUSTOMER";
				break;
			case Propertiable.VECTOR:
				rtnValue = "VECTOR";
				break;
			default:
				break;
		}
		return rtnValue;
	}
	
	
	/**
	 * @param proptype
	 * @param propname
	 * @param value
	 * @return String
	 */
	static String getEnumValue( int proptype, String propname, Object value ) {
		String rtnValue = null;

		// A value that is not an Integer, including null, leaves the index at 0, so for example
		// FieldType gives "" and PatternStyle gives "None"; the Type branch casts value itself and
		// so needs an Integer.
		int val = 0;
		if( value instanceof Integer ) {
			val = ( ( Integer )value ).intValue( );
		}
		
		// Names are compared exactly and case matters; a name that matches no branch returns null,
		// and a null propname throws NullPointerException here.
		if ( propname.equals( "FieldType" ) ) {
			rtnValue = SysFieldList[val];
		} else if ( propname.equals( "RecordLocation" ) ) {
			rtnValue = redLocList[val];
		} else if ( propname.equals( "LineStyle" ) ) {
			rtnValue = lineStyleList[val];
		} else if ( propname.equals( "PatternStyle" ) ) {
			rtnValue = ptnlist[val];
		} else if ( propname.equals( "Alignment" ) ) {
			rtnValue = alignmentList[val];
		} else if ( propname.equals( "BorderStyle" ) ) {
			// chart objects use their own border style names
			if ( (proptype & 0x40) == 0x40 && value instanceof Integer )
				rtnValue = chartBdList[val];
			else
				rtnValue = bdrlist[val];
		} else if ( propname.equals( "LabelValue" ) ) {
			// Index 0 gives "Intact" and 1 gives "Percent"; any other index throws.
			rtnValue = chartlabValList[val];
		} else if ( propname.equals( "LabelLocation" ) ) {
			// Only String values are mapped, and only the three listed directions; any other text
			// or value type returns null.
			if ( value instanceof String ) {
				String strVal = ( String ) value;
				if ( strVal.equals( "North" ) ) {
					rtnValue = "HeadNote";
				} else if ( strVal.equals( "South" ) ) {
					rtnValue = "FootNote";
				} else if ( strVal.equals( "West" ) ) {
					rtnValue = "LeftNote";
				}
			}
		} else if ( propname.equals( "Type" ) ) {
			// Only the listed codes get a name; any other Integer leaves the result null.
			switch( ( ( Integer )value ).intValue( ) )
			{
			case 131074:
				rtnValue = "StackedBar";
				break;
			case 2:
				rtnValue = "SideBySideBar";
				break;
			case 65539:
				rtnValue = "BarArray";
				break;
			case 196610:
				rtnValue = "BenchBar";
				break;
			case 262147:
				rtnValue = "BenchBarArray";
				break;
			case 327682:
				rtnValue = "StackedBenchBar";
				break;
			case 458754:
				rtnValue = "Area";
				break;
			case 524294:
				rtnValue = "Pies";
				break;
			case 393219:
				rtnValue = "Lines";
				break;
			default:
				break;
			}
		} else if ( propname.equals( "PageType" ) ) {
			// The paper and orientation names come from Unit at call time, so the allowed index
			// range depends on the arrays Unit returns.
			String[] paperlist = Unit.getPaperNames();
			rtnValue = paperlist[val];
		} else if ( propname.equals( "Orientation" ) ) {
			String[] orientlist = Unit.getOrientNames();
			rtnValue = orientlist[val];
		} else if ( propname.equals( "MediaType" ) ) {
			rtnValue = mediaTypeList[val];
		} else if ( propname.equals( "styleStatues" ) ) {
			rtnValue = styleStatusList[val];
		} else if ( propname.equals( "attachedBorder" ) ) {
			rtnValue = attachBorderList[val];
		} else if ( propname.equals( "IncreaseOrientation" ) ) {
			rtnValue = IncreaseOrList[val];
		}
		
		return rtnValue;
	}

	/**
	 * @param objectType
	 * @param isPropertyFirst
	 * @return String
	 */
	static String getCatalogType( int objectType, boolean isPropertyFirst ) {
		
		String rtnValue = "";
		
		// The tests run in order and the first match wins, so a code with both 0x10 and 0x40 set
		// is reported as "SHAPE", and 0x201 gives "SECTION" before bit 1 is ever tested.
		if( ( objectType & 0x10 ) == 0x10 ) {
			rtnValue = "SHAPE";
		} else if ( ( objectType & 0x20 ) == 0x20 ) {
			rtnValue = "CONTAINER";
		} else if ( ( objectType & 0x40 ) == 0x40 ) {
			rtnValue = "CHART";
		} else if ( ( objectType & 0x80 ) == 0x80 ) {
			rtnValue = "PICTURE";
		} else if ( isPropertyFirst && objectType == DSTemplatible.SYSTEMFIELD ) {
			rtnValue = "SYSTEMFIELD";
		} else if ( isPropertyFirst && objectType == DSTemplatible.DBFIELD ) {
			rtnValue = "DBFIELD";
		} else if ( isPropertyFirst && objectType == DSTemplatible.PARAMETERFIELD ) {
			rtnValue = "PARAMETERFIELD";
		} else if ( ( objectType & 0x100 ) == 0x100 ) {
			rtnValue = "FIELD";
		} else if ( ( objectType & 0x200 ) == 0x200 ) {
			rtnValue = "SECTION";
		} else if ( ( objectType & 1 ) == 1 ) {
			rtnValue = "REPORT_OBJECT";
		}
		
		// A code with none of the tested bits set, such as 0, returns the empty string.
		return rtnValue;

	}

}
