/*
 * Maps short property codes to property names and back, using two static Hashtables that the
 * static block fills when the class loads. addPropertyToTable writes both directions,
 * getPropertyName looks up by code, and getPropertyIndex looks up by name. A later put for the
 * same name replaces the earlier code, so names registered twice resolve to their last code while
 * both codes still map to the name.
 */
package jet.datastream;

import java.util.Hashtable;

/**
 * <p>ClassName: PropertyMapTable </p>
 * JRObject的内部属性编码映射表
 */
public class PropertyMapTable {
	
	/**
	 * Code to name, keyed by Short. Both tables are declared above the static block, and static
	 * initializers run in textual order, so they already exist when the block fills them; moving
	 * them below it would leave them null there.
	 */
	static Hashtable propertyTable = new Hashtable();
	/**
	 * Name to code, holding an Integer; a repeated name keeps only the code from its last
	 * registration.
	 */
	static Hashtable keyTable = new Hashtable();
	
	
	public static short getPropertyIndex(String str){
		
		// An unregistered name gives null here, so the unboxing below throws NullPointerException
		// instead of returning a code.
		Integer i = (Integer)keyTable.get(str);
		
		return i.shortValue();
	}
	
	/**
	 * Updates both tables so the pair is readable in either direction; registering a code again
	 * replaces its name, and registering a name again replaces its code.
	 */
	public static void addPropertyToTable(short i, String key){
		propertyTable.put(new Short(i), key);
		keyTable.put(key, new Integer(i));
	}
	
	public static String getPropertyName(short i){
		
		// The code is boxed as a Short to match the keys put by addPropertyToTable; an
		// unregistered code, such as 0x0063, returns null.
		return (String)propertyTable.get(new Short(i));
		
	}


   
	static{
	
		//original property table as below
	
		addPropertyToTable((short) 0x0000, "PictureName"); //图片
		addPropertyToTable((short) 0x0001, "TopAttach");
		addPropertyToTable((short) 0x0002, "Foreground"); //文字的前景色
		addPropertyToTable((short) 0x0003, "FillColor"); // 填充色
		addPropertyToTable((short) 0x0004, "Underline"); //下划线
		addPropertyToTable((short) 0x0005, "Italic"); //斜体
		addPropertyToTable((short) 0x0006, "WordWrap");
		addPropertyToTable((short) 0x0007, "ZAxisColor");
		addPropertyToTable((short) 0x0008, "BorderWidth"); //边框宽
		addPropertyToTable((short) 0x0009, "FillWholePage");
		addPropertyToTable((short) 0x000A, "Hasborder");
		addPropertyToTable((short) 0x000B, "BarGroup");
		addPropertyToTable((short) 0x000C, "Height"); //高度 
		addPropertyToTable((short) 0x000D, "BorderStyle"); //边框样式
		addPropertyToTable((short) 0x000E, "Transparent");
		addPropertyToTable((short) 0x000F, "Depth");
		addPropertyToTable((short) 0x0010, "Alignment");
		addPropertyToTable((short) 0x0011, "BottomAttach");
		addPropertyToTable((short) 0x0012, "Text"); //文字内容
		addPropertyToTable((short) 0x0013, "ArcAngle");
		addPropertyToTable((short) 0x0014, "StartAngle");
		addPropertyToTable((short) 0x0015, "TopAttachPosY");
		addPropertyToTable((short) 0x0016, "TopAttachPosX");
		addPropertyToTable((short) 0x0017, "StrikeOut"); //删除线
		addPropertyToTable((short) 0x0018, "Edge");
		addPropertyToTable((short) 0x0019, "Invisible");
		addPropertyToTable((short) 0x001A, "SortOrder");
		addPropertyToTable((short) 0x001B, "BarSize");
		addPropertyToTable((short) 0x001C, "VerticalGap");
		addPropertyToTable((short) 0x001D, "Surface");
		addPropertyToTable((short) 0x001E, "TitleZ");
		addPropertyToTable((short) 0x001F, "Font"); //文字的字体
		addPropertyToTable((short) 0x0020, "DwellSurface");
		// LineWidth is registered again as 0x0055, so getPropertyIndex("LineWidth") returns 0x0055
		// while 0x0021 still maps to LineWidth.
		addPropertyToTable((short) 0x0021, "LineWidth");
		addPropertyToTable((short) 0x0022, "Background");
		addPropertyToTable((short) 0x0023, "Center");
		addPropertyToTable((short) 0x0024, "Plain");
		addPropertyToTable((short) 0x0025, "RTFID"); //RTFID
		addPropertyToTable((short) 0x0026, "ColumnName");
		addPropertyToTable((short) 0x0027, "IsXHeader");
		// The same applies to LineStyle: it is registered again as 0x005B, which is the code
		// getPropertyIndex returns.
		addPropertyToTable((short) 0x0028, "LineStyle");
		addPropertyToTable((short) 0x0029, "DwellFontStyle"); //DwellFontStyle
		addPropertyToTable((short) 0x002A, "Label");
		addPropertyToTable((short) 0x002B, "DisplayNull");
		addPropertyToTable((short) 0x002C, "Shadow");
		addPropertyToTable((short) 0x002D, "ShadowColor");
		// Y here, with X, Height and Width elsewhere, are the names that JRVisiableResult's
		// getters request when their own values are -1.
		addPropertyToTable((short) 0x002E, "Y");
		addPropertyToTable((short) 0x002F, "AutoFit");
		addPropertyToTable((short) 0x0030, "X");
		addPropertyToTable((short) 0x0031, "LineColor");
		addPropertyToTable((short) 0x0032, "FontStyle"); //文字的字体风格：粗体、斜体
		addPropertyToTable((short) 0x0033, "PieStyle");
		addPropertyToTable((short) 0x0034, "PatternStyle"); // 前景和背景的填充物样式
		addPropertyToTable((short) 0x0035, "FontFace");
		addPropertyToTable((short) 0x0036, "AngleZ");
		addPropertyToTable((short) 0x0037, "Format"); // 显示格式
		addPropertyToTable((short) 0x0038, "OnNewPage");
		addPropertyToTable((short) 0x0039, "RTFFile");
		addPropertyToTable((short) 0x003A, "Index");
		addPropertyToTable((short) 0x003B, "Right");
		addPropertyToTable((short) 0x003C, "DwellFontSize"); //DwellFontSize
		addPropertyToTable((short) 0x003D, "DwellEdge"); //DwellEdge
		addPropertyToTable((short) 0x003E, "CornerFactor");
		addPropertyToTable((short) 0x003F, "TitleX");
		
		addPropertyToTable((short) 0x0040, "Left"); //矩形顶点的位置
		addPropertyToTable((short) 0x0041, "SuppressBlankSection");
		addPropertyToTable((short) 0x0042, "Bottom");
		addPropertyToTable((short) 0x0043, "DwellFont");
		addPropertyToTable((short) 0x0044, "XDepth");
		addPropertyToTable((short) 0x0045, "Axis");
		addPropertyToTable((short) 0x0046, "ObjectName");
		addPropertyToTable((short) 0x0047, "FieldType");
		addPropertyToTable((short) 0x0048, "RTFProperty");
		addPropertyToTable((short) 0x0049, "Shape");
		addPropertyToTable((short) 0x004A, "BorderColor");
		addPropertyToTable((short) 0x004B, "CanCrossPage");
		addPropertyToTable((short) 0x004C, "DataSource");
		addPropertyToTable((short) 0x004D, "BottomAttachPosX"); 
		addPropertyToTable((short) 0x004E, "BottomAttachPosY");
		addPropertyToTable((short) 0x004F, "ChildStyle");
		addPropertyToTable((short) 0x0050, "Parameter");
		addPropertyToTable((short) 0x0051, "Bold"); //是否是粗体
		addPropertyToTable((short) 0x0052, "AngleX");
		addPropertyToTable((short) 0x0053, "Layout");
		addPropertyToTable((short) 0x0054, "Report");
		addPropertyToTable((short) 0x0055, "LineWidth");
		addPropertyToTable((short) 0x0056, "TitleY");
		addPropertyToTable((short) 0x0057, "PieLabel");
		addPropertyToTable((short) 0x0058, "RightLine");
		addPropertyToTable((short) 0x0059, "Type");
		addPropertyToTable((short) 0x005A, "DwellBackground");
		addPropertyToTable((short) 0x005B, "LineStyle");
		addPropertyToTable((short) 0x005C, "TopLine");
		addPropertyToTable((short) 0x005D, "SecondGroup");
		addPropertyToTable((short) 0x005E, "YDepth");
		addPropertyToTable((short) 0x005F, "FirstGroup");
		
		addPropertyToTable((short) 0x0060, "YAxisColor");
		addPropertyToTable((short) 0x0061, "DwellShape");
		addPropertyToTable((short) 0x0062, "Underlay");
		// No code 0x0063 is registered; the numbering resumes at 0x0064.
		addPropertyToTable((short) 0x0064, "BottomLine");
		addPropertyToTable((short) 0x0065, "Top");
		addPropertyToTable((short) 0x0066, "DwellFontColor");
		addPropertyToTable((short) 0x0067, "Value");
		addPropertyToTable((short) 0x0068, "Width"); //宽度
		addPropertyToTable((short) 0x0069, "XAxisColor");
		addPropertyToTable((short) 0x006A, "Pointshape");
		addPropertyToTable((short) 0x006B, "HorizontalGap");
		addPropertyToTable((short) 0x006C, "Style");
		addPropertyToTable((short) 0x006D, "FontSize"); //字号
		addPropertyToTable((short) 0x006E, "AutoSize");
		addPropertyToTable((short) 0x006F, "AngleY");
		addPropertyToTable((short) 0x0070, "LeftLine");
		addPropertyToTable((short) 0x0071, "FontColor");
		addPropertyToTable((short) 0x0072, "PatternColor");
		addPropertyToTable((short) 0x0073, "VerticalLayout");
		// Last registration; codes above 0x0074 have no name.
		addPropertyToTable((short) 0x0074, "BoundaryValue");
 
	}

}
