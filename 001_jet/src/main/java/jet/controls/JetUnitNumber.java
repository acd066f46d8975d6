/*
 * Number property that takes pixel values from callers but stores them after conversion with
 * Unit.convertPixelToUnit, and converts back through convertUnitToPixel in get, intValue,
 * longValue, floatValue and doubleValue. getUnit, setInt and setUnitValue bypass the conversion.
 * Every constructor disables override values, which also sets byOther to null, so inherited
 * setChangeByObject calls are ignored. The static helpers parse or format numbers with
 * DecimalFormat, where unit 0 selects the Unit inch conversions and any other value the centimetre
 * ones.
 */
package jet.controls;

import guitools.toolkit.Unit;

import java.text.DecimalFormat;
import java.text.ParsePosition;

public class JetUnitNumber extends JetNumber {

	//返回以unitbase为基准的像素值的字符串表示
	public static String get(int numString, int unitbase, int decimal)
	{
		DecimalFormat formater = new DecimalFormat();
		formater.setMaximumFractionDigits(decimal);
		// Converts its argument with the pixel-to-inch or pixel-to-centimetre calls, unlike
		// getUnit, which treats its argument as an internal-unit value.
		return formater.format(unitbase == 0?Unit.convertPixelToInch(numString):Unit.convertPixelToCentimeter(numString));
    }

	public void set(int tmp)
	{
		super.set(Unit.convertPixelToUnit(tmp));
	}


	public void set(long tmp)
	{
		super.set(Unit.convertPixelToUnit(tmp));
	}
	
	public void set(float tmp)
	{
		super.set(Unit.convertPixelToUnit(tmp));
	}

	public void set(double tmp)
	{
		super.set(Unit.convertPixelToUnit(tmp));
	}
	
    public JetUnitNumber()
	{
		setCanChangeByOthers(false);
	}
	
    /**
     * 构造函数,并把此属性加入属性管理中
     */
    public JetUnitNumber(JetObject parent,String name)
    {
		super(parent,name);
		setCanChangeByOthers(false);
    }

	/**
     * 构造函数,并把此属性加入属性管理中
     * @param defval 缺省值
     */
    public JetUnitNumber(JetObject parent,String name,int defval)
    {
		super(parent,name,defval);
		setCanChangeByOthers(false);
    }

	/**
	 * 设定整数值
	 * @param tmp 整数值
	 */
	public void set(String tmp)
	{
		// The string must be an integer for parseInt, otherwise a NumberFormatException is thrown.
		// It is treated as pixels, like set(int).
		super.set(Unit.convertPixelToUnit(Integer.parseInt(tmp)));
	}

	public  void  setInt(int tmp)
	{
		// Passes the value through without the pixel conversion that set(int) applies.
		super.setInt(tmp);
	}

	/**
	 * 取整数值
	 * @return 整数值
	 */
	public  int  intValue()
	{
		return Unit.convertUnitToPixel(super.intValue());
	}

	
	public  double  doubleValue()
	{
		return Unit.convertUnitToPixel(super.doubleValue());
	}

	public int get()
	{
		return Unit.convertUnitToPixel(super.get());
	}

	/**
	 * 取厘米的字符串表示
	 * @return 厘米的字符串表示
	 */
	public String toCentimeterString()
	{
		return Double.toString(Unit.convertUnitToCentimeter(super.get()));
	}
	

	public String toString()
	{
		// Gives the pixel value; toUnitString gives the stored value.
		return Integer.toString(get());
	}

	public void setCanChangeByOthers(boolean b)
	{
		super.setCanChangeByOthers(b);
		// The helper is named after the property with "_by" appended, and it is dropped when
		// overrides are disabled.
		byOther = b?new JetChangeBy(parent,name +"_by",this):null;
	}

	/**
	 * 取浮点表示的整数值
	 * @return 浮点表示的整数值
	 */
	public  float  floatValue()
	{
		return Unit.convertUnitToPixel(super.floatValue());
	}

	/**
	 * 把以unit为基准的numString转换为内部单位值.
	 * @param numString 用户界面上单位的值
	 * @param unit 是厘米还是英寸
	 * @return 转换的值,无法解析时抛出NumberFormatException
	 */
	
	public static int convertToUnit(String numString, int unit)
	{
		double d;
		try
		{
			DecimalFormat formater = new DecimalFormat();
			// Parsing starts at position 0 and stops at the first character that cannot be parsed,
			// so "2.5cm" reads as 2.5. A string with no leading number makes parse return null,
			// and the resulting NullPointerException is rethrown as NumberFormatException.
			d = (formater.parse(numString, new ParsePosition(0))).doubleValue();
		}
		catch (NullPointerException nul)
		{
			throw new NumberFormatException(numString);
		}
		return(unit == 0 ? Unit.convertInchToUnit(d) : Unit.convertCentimeterToUnit(d));
	}

	public long longValue()
	{
		return Unit.convertUnitToPixel(super.longValue());
	}

	/**
	 * 返回unitbase为基准的pixels的字符串表示.
	 * @param pixels 是指pixels
	 * @param unitbase 是基准
	 * @param decimal 是小数位
	 * @return 转换的值
	 */
	
	public static String getUnit(int pixels, int unitbase, int decimal)
	{

		DecimalFormat formater = new DecimalFormat();
		formater.setMaximumFractionDigits(decimal);
		return formater.format(unitbase == 0?Unit.convertUnitToInch(pixels):Unit.convertUnitToCentimeter(pixels));
	}

	public void setUnitValue(String s)
	{
		// Hands the string to JetNumber without the pixel conversion that set(String) applies.
		super.set(s);
	}


	/**
	 * 把以unit为基准的numString转换为像素值.
	 * @param numString 用户界面上单位的值
	 * @param unit 是厘米还是英寸
	 * @return 转换的值,无法解析时抛出NumberFormatException
	 */

	public static int convertToPixel(String numString, int unit)
	{
		double d;
		try
		{
			DecimalFormat formater = new DecimalFormat();
			d = (formater.parse(numString, new ParsePosition(0))).doubleValue();
		}
		catch (NullPointerException nul)
		{
			throw new NumberFormatException(numString);
		}
		return(unit == 0 ? Unit.convertInchToPixel(d) : Unit.convertCentimeterToPixel(d));
	}

	public void setUnitValue(int tmp)
	{
		super.set(tmp);
	}

	public int getUnit()
	{
		return super.get();
	}
	
	
	public String getInspValue(int unit, int digit)
	{
		// Despite its name, pixels holds the stored internal-unit value, formatted with at most
		// digit fraction digits.
		int pixels = super.get();
		DecimalFormat formater = new DecimalFormat();
		formater.setMaximumFractionDigits(digit);
		return formater.format(unit == 0?Unit.convertUnitToInch(pixels):Unit.convertUnitToCentimeter(pixels));
	}
	
	public String getInspValue()
	{
		// Unit-free inspector text is the pixel value from toString.
		return toString();
	}

	/**
	 * 取英寸的字符串表示
	 * @return 英寸的字符串表示
	 */
	public String toInchString()
	{
		return Double.toString(Unit.convertUnitToInch(super.get()));
	}

	/**
     * 取带单位的字符串表示；取不带单位值调用toString()
     * @return 带单位的字符串表示
     */
    public  String  toUnitString()
	{
		return super.toString();
	}
}
