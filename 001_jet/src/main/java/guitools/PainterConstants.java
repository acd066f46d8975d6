package guitools;

import guitools.toolkit.Unit;

/**
 * Alignment, line-style and fill-style codes shared by the painters, plus a default shadow width.
 */
public interface PainterConstants {

	/**
	 * Three vertical rows of left, center and right, then the justify values. Painter2D treats
	 * anything above ALIGN_RIGHTBOTTOM as justify, so this order must be kept.
	 */
	public final static int ALIGN_LEFTTOP       =  1;    // aligns the rendered text to the top-left edge of rectangle
	public final static int ALIGN_CENTERTOP     =  2;    // aligns the rendered text to the top-center of rectangle
	public final static int ALIGN_RIGHTTOP      =  3;    // aligns the rendered text to the top-right edge of rectangle
	public final static int ALIGN_LEFTCENTER    =  4;    // aligns the rendered text to the center-left edge of rectangle
	public final static int ALIGN_CENTERCENTER  =  5;    // aligns the rendered text to the center of rectangle
	public final static int ALIGN_RIGHTCENTER   =  6;    // aligns the rendered text to the center-right edge of rectangle
	public final static int ALIGN_LEFTBOTTOM    =  7;    // aligns the rendered text to the bottom-left edge of rectangle
	public final static int ALIGN_CENTERBOTTOM  =  8;    // aligns the rendered text to the bottom-center of rectangle
	public final static int ALIGN_RIGHTBOTTOM   =  9;    // aligns the rendered text to the bottom-right edge of rectangle
	/**
	 * Justified text starts at the left edge like left alignment, with inner spaces widened.
	 */
	public final static int ALIGN_JUSTIFYTOP    = 10;    // aligns the rendered text to the justify edges of rectangle
	public final static int ALIGN_JUSTIFYCENTER = 11;    // aligns the rendered text to the justify edges and center of rectangle
	public final static int ALIGN_JUSTIFYBOTTOM = 12;    // aligns the rendered text to the justify and bottom edges of rectangle

	/** For <code>lineStyle</code> parameter of Graphics2D objects.<BR>
        All objects that are drawn using <code>NONE_LINE</code>, donot draw any edge.
    */
	public final static int  NONE_LINE         = 0;      // lineStyle
	/** For <code>lineStyle</code> parameter of Graphics2D objects.<BR>
        All objects that are drawn using <code>SOLID_LINE</code>, draw solid edge.
    */
	public final static int  SOLID_LINE        = 1;      // lineStyle
	/** For <code>lineStyle</code> parameter of Graphics2D objects.<BR>
        All objects that are drawn using <code>DASHED_LINE</code>, draw dashed edge.
    */
	public final static int  DASHED_LINE       = 2;      // lineStyle
	/** For <code>lineStyle</code> parameter of Graphics2D objects.<BR>
        All objects that are drawn using <code>DOTTED_LINE</code>, draw dotted edge.
    */
	public final static int  DOTTED_LINE       = 3;      // lineStyle
	/** For <code>lineStyle</code> parameter of Graphics2D objects.<BR>
        All objects that are drawn using <code>DASHDOT_LINE</code>, draw edge that composed of dash and dot.
    */
	public final static int  DASHDOT_LINE      = 4;      // lineStyle
	/** For <code>lineStyle</code> parameter of Graphics2D objects.<BR>
        All objects that are drawn using <code>DOUBLE_LINE</code>, draw edge that vary in different zoom-level. in small zoom level it is a solid line, in large zoom values it is duble line (for example box)
    */
	public final static int  DOUBLE_LINE       = 5;      // lineStyle

	/** For <code>fillStyle</code> parameter of Graphics2D objects. 
		All objects that are drawn using <code>NONE_PATTERN</code>, donot fill the inner part. 
	*/
	public final static int NONE_PATTERN      = 0;       // fillStyle
	/** For <code>fillStyle</code> parameter of Graphics2D objects. 
		All objects that are drawn using <code>PERCENT50_PATTERN</code>, are filled with a pattern that is composed of 50 percent of 100% pattern. 
	*/
	public final static int PERCENT50_PATTERN = 1;       // fillStyle
	/** For <code>fillStyle</code> parameter of Graphics2D objects. 
		All objects that are drawn using <code>HLINE_PATTERN</code>, are filled with parallel horizontal lines. 
	*/
	public final static int HLINE_PATTERN     = 2;       // fillStyle
	/** For <code>fillStyle</code> parameter of Graphics2D objects. 
		All objects that are drawn using <code>VLINE_PATTERN</code>, are filled with parallel vertical lines. 
	*/
	public final static int VLINE_PATTERN     = 3;       // fillStyle.
	/** For <code>fillStyle</code> parameter of Graphics2D objects. 
		All objects that are drawn using <code>HATCH_PATTERN</code>, are filled with parallel crossing lines (cross-hatch). 
	*/
	public final static int HATCH_PATTERN     = 4;       // fillStyle
	/** For <code>fillStyle</code> parameter of Graphics2D objects. 
		All objects that are drawn using <code>SLASH_PATTERN</code>, are filled with parallel crossing lines with 30-degree angle.
	*/
	public final static int SLASH_PATTERN     = 5;       // fillStyle


	/**
	 * Evaluated once, when this interface is first initialized.
	 */
	public final static int DEFAULT_SHADOW_WIDTH = Unit.convertInchToUnit(0.045777);
}
