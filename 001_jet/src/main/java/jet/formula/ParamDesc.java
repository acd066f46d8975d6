/*
 * Describes one report parameter (its name, type, prompt, optional format, bounds and candidate
 * values) and converts its values between text and typed DbValue objects. Text comes in through
 * parseValue, which has parseValueNoLimit trim and parse it by the declared type using the check*
 * helpers, then tests the result against the bounds through JetOperation. changeToInStr and
 * getDisplayValue turn values back into internal text and locale-formatted display text. vDbLimit,
 * vDbValue, index and paramvalue are shared state: a successful bound change empties the value
 * list, and index picks the default value, with -1 meaning the last one. The full constructor sets
 * the type through setSymbolInfo before parsing anything, since every conversion switches on it.
 */
package jet.formula;

import guitools.toolkit.JDebug;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.exception.InvalidParameterException;

/**
 * 参数描述类:保存参数的基本信息,并且根据参数描述信息对参数值进行检验,以及在文本信息类型和内部数值信息类型之间转换<br>
 * 数据检测规则如下<br>
 * 字符串:长度无限制<br>
 * 整数  :用户可根据区域设置或自定格式输入,去除其中的组分割符<br>
 * 数(小数):用户可根据区域设置或自定格式输入<br>
 * 逻辑    :用户可根据区域设置或自定格式输入(true/false)<br>
 * 日期    :用户可根据区域设置或自定格式输入<br>
 * 时间    :用户可根据区域设置或自定格式输入<br>
 * 日期时间:用户可根据区域设置或自定格式输入<br>
 * 货币    :用户可根据区域设置或自定格式输入<br>
 * 如果用户选择使用自定格式,那么就按照自定格式进行检测
 * @see DbValue
 * @see SymbolInfo
 * @see JetOperation
 */

public class ParamDesc {

    /**
     * 整数类型常量
     */
    public static final String TYPE_INTEGER = "Integer";
    /**
     * 数(包括小数)类型常量
     */
    public static final String TYPE_NUMBER = "Number";
    /**
     * 字符串类型常量
     */
	public static final String TYPE_STRING = "String";
    /**
     * 货币类型常量
     */
	public static final String TYPE_CURRENCY = "Currency";
    /**
     * 逻辑类型常量
     */
	public static final String TYPE_BOOLEAN = "Boolean";
    /**
     * 日期类型常量
     */
	public static final String TYPE_DATE = "Date";
    /**
     * 时间类型常量
     */
	public static final String TYPE_TIME = "Time";
    /**
     * 日期时间类型常量
     */
	public static final String TYPE_DATETIME = "DateTime";

    /**
	 * 时间日期的格式参数:日期
     */
	public static final int dateStyle = DateFormat.LONG;
    /**
	 * 时间日期的格式参数:时间
     */
	public static final int timeStyle = DateFormat.MEDIUM;

    /**
	 * 日期时间格式
	 */
	private static final String DATETIMEFMT = "yyyy-MM-dd HH:mm:ss.SSS";
    /**
	 * 日期格式
     */
	private static final String DATEFMT = "yyyy-MM-dd z";

    /**
     * 参数为普通类型:FML_NORMALPARAM
     */
    public static final int NORMAL = 0;
    /**
     * 参数为按组排序条件:FML_GROUPSORTPRM
     */
    public static final int GROUPSORT = 1;
    /**
     * 参数为自动取列表中的最大值/最小值
     */
    public static final int AUTO = 2;
    /**
     * 参数为导入数据模块中的参数
     */
    public static final int IMPORT = 3;
    /**
     * 假参数表达式(计算表达式使用)
     */
    public static final int PSEUDO = 4;
    /**
     * 排序属性值
     */
    public static final int SORTORDER = 5;

    /**
     * 默认语言环境
     */
    public static final Locale defaultLocale = Locale.getDefault();

	/**
	 * 参数值
	 * @see #getValue getValue方法
	 */
	public String value;

	/**
	 * 参数值的内部格式
	 */
	public String inValue;
	/**
	 * Its type field, set by setSymbolInfo, selects the branch taken in parseValueNoLimit,
	 * getDisplayValue and changeToInStr.
	 */
	private SymbolInfo parameter = new SymbolInfo();
	/**
	 * Created by setSymbolInfo; the full constructor calls setColName on it right afterwards, so
	 * it is non-null from then on.
	 */
	private DbColDesc desc = null;		//参数的数据类型
	/**
	 * The current value. It stays null until initParam, set, setValue or setDefaultIndex assigns
	 * it; getValue and getColDesc fill it lazily.
	 */
	private DbValue paramvalue = null; 		//值的内部类型
	/**
	 * Holds one of NORMAL to SORTORDER. The constructor forces SORTORDER whenever a binding is
	 * given, and isColumn() reports true for anything other than NORMAL.
	 */
	private int isColumn = NORMAL;
    /**
     * column and columns are compared by isSimilar only when the kind is PSEUDO.
     */
    String column;
	Vector<String> columns;
    private boolean isDis;

    public String name;			//参数名称
    public String type;			//参数类型
    public String promptText;	//提示文本

    /**
     * 参数的值下/上限<br>
     * 如果是列表,长度无限制;<br>
     * 如果通上下限判断,则长度为2<br>
	 * 如果无限制,则长度为0
     */
	private Vector<DbValue> vDbLimit = new Vector<DbValue>(2);

	/**
	 * 参数的值(可以为对象DbValue的列表,也可以下/下限)
	 */
	private Vector<DbValue> vDbValue = new Vector<DbValue>(6);

    /**
	 * 参数的显示值(只作显示使用),如果没有提供,则使用默认值
	 */
	private Vector<String> vShowValue = new Vector<String>(6);

    /**
     * 要移除的参数值在显示值列表中的对应关系
     */
    private Vector<String> removeIndex = new Vector<String>(6);
	/**
	 * 用户定义的格式
	 */
	private String userFormat = "";
	/**
	 * Position of the default value in vDbValue. -1 selects the last element, and setDefaultIndex
	 * maps out-of-range positions to -1.
	 */
	private int index = -1;
	/**
	 * Passed with vDbLimit to JetOperation.Operation for every non-null value that parseValue
	 * produces.
	 */
	private int operation = JetOperation.TYPE_UNKNOWN;  //参数的运算规则
    private String binding = null;
	/**
	 * The platform encoding, read once. When encoding differs from it, localized date patterns and
	 * displayed dates are re-encoded.
	 */
	private static String defEncoding = System.getProperty("file.encoding");
    private String encoding = defEncoding;

    /**
	 * 返回字段名
	 *
	 * @return 字段名
	 */
	public String getColumn() {
		return column;
	}

    /**
	 * 设置字段名
	 *
	 * @param col 字段名
	 */
	public void setColumn(String col) {
		column = col;
	}

    /**
	 * 返回自定义格式
	 *
	 * @return 自定义参数格式
	 */
	public String getFormat() {
		return userFormat;
	}

    /**
	 * 设置自定义参数格式
	 *
	 * @param fmt 设置自定义参数格式
	 */
	public void setFormat(String fmt) {
		// An empty format is stored as the literal "", which is also the only other value the
		// constructor assigns. The identity checks userFormat == "" throughout the class rely on
		// this.
		userFormat = (fmt.length() > 0) ? fmt : "";
	}

	/**
	 * 本方法将根据用户设置参数进行初始化,使其满足相关进一步计算的需要
	 *
	 * @param locale 语言程序设定
	 * @throws InvalidParameterException 在初始化时发现无效参数
	 */
	public void initParam(Locale locale) throws
			InvalidParameterException {
		// Name and type must be non-empty before a value can be chosen.
		if (name.equals("")) {
			throw new InvalidParameterException(JResource.getMessage(
					"FML_ERRNAME"));
		}
		if (type.equals("")) {
			throw new InvalidParameterException(JResource.getMessage(
					"FML_ERRTYPE"));
		}
		// Picks the default entry. For example, with three values and index -1 the third value is
		// used; with index 0 the first is used. The internal and display texts are then derived
		// from it.
		if (vDbValue.size() > 0) {
			paramvalue = (index == -1) ? vDbValue.lastElement() :
					vDbValue.elementAt(index);
			inValue = changeToInStr(paramvalue);
			value = getDisplayValue(paramvalue, Locale.getDefault());
		}
		else {
			// With no candidates, "" is parsed so that paramvalue is still a typed object. For
			// non-string types that object is flagged null; for STRING it holds the empty text.
			paramvalue = parseValueNoLimit("", defaultLocale, false);
			value = "";
			inValue = "";
		}
	}

    /**
     * 比较参数描述
     *
     * @param d 要比较的参数描述
     * @return true 参数描述相同
     */
	public boolean isSimilar(ParamDesc d) {
		// Prompt, type and format are compared case-insensitively; operation and kind must match
		// exactly.
		boolean rc = (getPrompt().equalsIgnoreCase(d.getPrompt())
					  && getType().equalsIgnoreCase(d.getType()) &&
					  getFormat().equalsIgnoreCase(d.getFormat()) &&
					  getOperation() == d.getOperation() &&
					  getBeColumn() == d.getBeColumn());

		if ( rc) {
			// PSEUDO parameters must also share the column name and the same related columns in
			// the same order.
			if (isColumn == ParamDesc.PSEUDO) {
				if (column.equals(d.column) && columns.size() == d.columns.size()) {
					for (int i = columns.size(); --i >= 0; )
						if (!columns.elementAt(i).equals(d.columns.elementAt(i)))
							return false;
				}
				else
					return false;
			}

			// Bounds are compared through their internal text, so counts must match and each
			// position must be equal ignoring case.
			Vector<String> v1 = d.getLimit();
			Vector<String> v2 = getLimit();
			if (v1.size() == v2.size()) {
				for (int i = 0; rc && i < v1.size(); i++)
					if (!v1.elementAt(i).equalsIgnoreCase(v2.elementAt(i))) {
						rc = false;
						break;
					}
			}
			else
				rc = false;

			if (rc) {
				v1 = d.getValues();
				v2 = getValues();
				// For NORMAL parameters, this parameter's values need only be a subset of d's. For
				// example, {A,B} against {A,B,C} gives true, while the reverse gives false.
				if (isColumn == ParamDesc.NORMAL) {
					if (v2.size() <= v1.size()) {
						for (int i = 0; rc && i < v2.size(); i++)
							rc = v1.contains(v2.elementAt(i));
					} else {
						rc = false;
					}
				} else if (v2.size() == v1.size()) {
					for (int i = 0; rc && i < v2.size(); i++)
						if (!v1.contains(v2.elementAt(i)))
							return false;
				} else {
					rc = false;
				}
			}
		}
		return rc;
	}

    /**
     * 返回去重的标志
     * @return 是否去重
     */
    public boolean isDistinct() {
      return isDis;
    }

    /**
	 * 设置参数的上下限
     *
	 * @param v 由字符串组成的上下限列表
     * @param locale 语言程序设定
	 * @throws InvalidParameterException 上/下限非法
     */
	public void setLimit(Vector<String> v, Locale locale) throws
			InvalidParameterException {
		// A null locale means the strings are internal text: they are parsed with the default
		// locale and not as user input, so number and date formats ignore userFormat. A given
		// locale means user text.
		boolean isuserInType = locale != null ? false : true;
		int n = v.size();
		Locale lc = isuserInType ? defaultLocale : locale;
		// A copy of the old bounds is taken so that they can be restored when any entry fails or
		// the pair is rejected.
		Vector<DbValue> vTmp = (Vector)vDbLimit.clone();
		vDbLimit.removeAllElements();
		String errRep = "";
		for (int i = 0; i < n; i++) {
			String s = v.elementAt(i);
			// Null or empty entries keep their slot as null, so position 0 stays the lower bound
			// and position 1 the upper bound.
			if (s != null && s.length() > 0) {
				try {
					DbValue vo = parseValueNoLimit(s, lc, !isuserInType);
					vDbLimit.addElement(vo);
				} catch (InvalidParameterException jte) {
					// Every entry is still tried, but the message reports only the last failing
					// entry, since each failure replaces errRep.
					errRep = "\n\"" + s + "\": " + jte.getMessage();
				}
			} else {
				vDbLimit.addElement(null);
			}
		}
		if (errRep.length() > 0) {
			vDbLimit = vTmp;
			throw new InvalidParameterException(JResource.getMessage("FML_INVALIDLIMIT", errRep));
		}
		// A result of -1 replaces the bounds with an empty vector, meaning no limit. A result of 1
		// restores the previous bounds and rejects the pair.
		int limit = JetOperation.judgeLimit(JetOperation.TYPE_BETWEEN, vDbLimit);
		if (limit == -1) vDbLimit = new Vector<DbValue>(6);
		else if (limit == 1) {
			vDbLimit = vTmp;
			throw new InvalidParameterException(JResource.getMessage("FML_INVALIDLIMIT", JResource.getMessage("FML_LIMITMATCH")));
		}
		// Every successful bound change empties the candidate list, so values must be set after
		// bounds.
		vDbValue.removeAllElements();
	}

	/**
	 * 设置参数的上下限
     *
	 * @param s 字符串表示的上下限
     * @param locale 语言程序设定
     * @param loc 上下限的序号
     * @throws InvalidParameterException 上下限非法
	 */
	public void setLimit(String s, Locale locale, int loc) throws InvalidParameterException {
		// A copy of the old bounds is kept for the restore on failure.
		Vector<DbValue> vTmp = (Vector)vDbLimit.clone();
		if (s.length() > 0) {
			try {
                // The slot is cleared first so that the bound being replaced is not in vDbLimit
                // while parseValue checks the new value against the limits. loc must be below the
                // current size, or Vector throws.
                vDbLimit.setElementAt(null, loc);
				// The text is parsed as user input, so userFormat applies, and the value is
				// checked against the other bound.
				DbValue vo = parseValue(s, locale, true);
				vDbLimit.setElementAt(vo, loc);
			} catch (InvalidParameterException jte) {
				vDbLimit = vTmp;
				throw new InvalidParameterException("\"" + s + "\": " + jte.getMessage());
			}
		} else
			vDbLimit.setElementAt(null, loc);
        // The same pair check runs as in the list version; -1 drops all bounds and 1 restores the
        // old ones.
        int limit = JetOperation.judgeLimit(JetOperation.TYPE_BETWEEN, vDbLimit);
        if (limit == -1) vDbLimit = new Vector<DbValue>(6);
        else if (limit == 1) {
			vDbLimit = vTmp;
			throw new InvalidParameterException(JResource.getMessage("FML_INVALIDLIMIT", JResource.getMessage("FML_LIMITMATCH")));
		}
		vDbValue.removeAllElements();
	}

    /**
	 * 返回由字符串组成的下/上限列表
     *
	 * @return 由字符串组成的下/上限
     */
	public Vector<String> getLimit() {
		// Null bounds come out as "", because changeToInStr returns "" for null.
		Vector<DbValue> v = vDbLimit;
		Vector<String> vRc = new Vector<String>(v.size());
		for (int i = 0, n = v.size(); i < n; i++)
			vRc.addElement(changeToInStr(v.elementAt(i)));
		return vRc;
	}

	/**
	 * 校验字符串是否为合法货币值,并把字符串转化为货币值
     *
	 * @param s 待校验的字符串
     * @param locale 语言程序设定
	 * @param bUsrInput 是否使用用户自定义格式
     * @throws InvalidParameterException 无效货币值
	 * @return 返回货币值
     */
	private Number checkCurrencyParam(String s, Locale locale,
			boolean bUsrInput) throws InvalidParameterException {
		Number numRc = null;
		ParsePosition posParse = new ParsePosition(0);
		// The locale formats are used for internal text or when no format is set; otherwise
		// userFormat alone decides.
		if (!bUsrInput || userFormat == "") {
			DecimalFormat df = (DecimalFormat) NumberFormat.
					getNumberInstance(locale);
			DecimalFormat cur = (DecimalFormat) NumberFormat.
					getCurrencyInstance(locale);
			ParsePosition posParse1 = new ParsePosition(0);
			// A plain number is tried first and must consume the whole string. In a US locale
			// "1,234.50" passes here, while "$1,234.50" stops at index 0 and is retried with the
			// currency format.
			numRc = df.parse(s, posParse1);
			if (posParse1.getIndex() != s.length()) {
				ParsePosition posParse2 = new ParsePosition(0);
				numRc = cur.parse(s, posParse2);
				if (posParse2.getIndex() != s.length())
					numRc = null;
			}
			if (numRc == null) {
				// The error message shows both accepted localized patterns.
				Object[] args = {df.toLocalizedPattern(),
								cur.toLocalizedPattern()};
				throw new InvalidParameterException(JResource.getMessage(
						"FML_VALIDFORMAT", args));
			}
		}
		else {
			DecimalFormatSymbols fmtsym = new DecimalFormatSymbols(locale);
			DecimalFormat df = new DecimalFormat(userFormat, fmtsym);
			// The text is parsed with userFormat and the locale's symbols; leftover characters
			// make it invalid.
			numRc = (Number) df.parseObject(s, posParse);
			if (posParse.getIndex() != s.length())
				numRc = null;
			if (numRc == null)
				throw new InvalidParameterException(JResource.getMessage(
						"FML_USERFORMAT", userFormat));
		}
		return numRc;
	}

    /**
	 * 校验字符串是否为合法逻辑表达式
     *
	 * @param s 表达字符串
     * @param locale 对应的语言程序
	 * @param bLocalInput 是否为用户输入
     * @return 逻辑值
     * @throws InvalidParameterException 无效逻辑表达式
     */
	private boolean checkBooleanParam(String s, Locale locale,
			boolean bLocalInput) throws InvalidParameterException {
		boolean boolRc = true;
		String strTrue = "true";
		String strFalse = "false";
		// Custom words apply only to user input with a format set. For example, the format
		// "Yes/No" makes "yes" true and "NO" false.
		if (bLocalInput && userFormat != "") {
			String arrs[] = parseBooleanFormat(userFormat);
			strTrue = arrs[0];
			strFalse = arrs[1];
		}
		if (s.equalsIgnoreCase(strTrue))
			boolRc = true;
		else if (s.equalsIgnoreCase(strFalse))
			boolRc = false;
		else {
			// The error text depends on whether a format exists, not on bLocalInput, so internal
			// text may be reported against the custom words.
			if (userFormat == "") {
				throw new InvalidParameterException(JResource.getMessage(
						"FML_VALIDFORMAT", new String[] {"true","false"}));
			} else {
				throw new InvalidParameterException(JResource.getMessage(
						"FML_USERFORMAT",
						"TRUE = \"" + strTrue + "\" , FALSE = \"" + strFalse +
						"\""));
			}
		}
		return boolRc;
	}

	/**
	 * 显示上下限
     *
	 * @param locale 语言程序设定
     * @return 上下限
     */
	public Vector<String> getDisplayLimit(Locale locale) {
		// Each bound is shown in the given locale; null bounds appear as "".
		Vector<String> v = new Vector<String>(vDbLimit.size());
		for (int i = 0, n = vDbLimit.size(); i < n; i++)
			v.addElement(getDisplayValue(vDbLimit.elementAt(i),
					locale));
		return v;
	}

	/**
	 * 判断值是否相等
	 *
	 * @param v 需要比较的值
	 * @return boolean 
	 */
	public boolean equals(ParamDesc v) {
		// This overload takes a ParamDesc, so collections that call equals(Object) do not use it.
		// Unlike isSimilar, it also compares the default index and ignores the parameter kind.
		boolean equal = getPrompt().equalsIgnoreCase(v.getPrompt()) &&
				getType().equalsIgnoreCase(v.getType()) &&
				getFormat().equalsIgnoreCase(v.getFormat())
				&& getDefaultIndex() == v.getDefaultIndex() &&
				getOperation() == v.getOperation();
		if (equal) {
			Vector<String>  v1 = v.getLimit();
			Vector<String>  v2 = getLimit();
			// Bounds must match position by position, ignoring case.
			if (v1.size() == v2.size()) {
				for (int i = 0; equal && i < v1.size(); i++)
					equal = v1.elementAt(i).equalsIgnoreCase(v2.
							elementAt(i));
			}
			else
				equal = false;
			if (equal) {
				v1 = v.getValues();
				v2 = getValues();
				// Values must have the same count and each of v's values must appear here; order
				// is ignored.
				if (v1.size() == v2.size()) {
					for (int i = 0; equal && i < v1.size(); i++)
						equal = v2.contains(v1.elementAt(i));
				}
				else
					equal = false;
			}
		}
		return equal;
	}

    /**
	 * 把内部字符串参数解析为值，并且进行参数值校验
     *
	 * @param s 内部字符串参数
	 * @throws InvalidParameterException 内部字符串解析出错
     * @return 值
     */
	public DbValue parseInternalValue(String s) throws InvalidParameterException {
		// The text is parsed with the default locale as non-user input, so numeric and date
		// formats ignore userFormat, but the bounds check still runs.
		return parseValue(s, defaultLocale, false);
	}

    /**
     * 设置参数的类型,并且建立参数类型所对应的列类型
     *
     * @param t 参数类型
     */
    private void setSymbolInfo(String t) {
        int tp = 0;
        // Type names match case-insensitively. An unknown name only logs a warning and leaves tp
        // at 0 while type still records the name.
        if (t.equalsIgnoreCase(TYPE_INTEGER))
            tp = DataType.INTEGER;
		else if (t.equalsIgnoreCase(TYPE_NUMBER))
			tp = DataType.NUMBER;
		else if (t.equalsIgnoreCase(TYPE_STRING))
			tp = DataType.STRING;
		else if (t.equalsIgnoreCase(TYPE_CURRENCY))
			tp = DataType.CURRENCY;
		else if (t.equalsIgnoreCase(TYPE_BOOLEAN))
			tp = DataType.BOOLEAN;
		else if (t.equalsIgnoreCase(TYPE_DATE))
			tp = DataType.DATE;
		else if (t.equalsIgnoreCase(TYPE_TIME))
			tp = DataType.TIME;
		else if (t.equalsIgnoreCase(TYPE_DATETIME))
			tp = DataType.DATETIME;
		else
			JDebug.WARNING("Invalid parameter type " + t + "!");
		type = t;
		desc = DataType.toDbColDesc(tp, -1, -1);
		parameter.setInfo(name, null, tp, -1, 7, -1, true);
	}

    /**
	 * 返回参数类型
     *
	 * @return 参数类型
     */
	public String getType() {
		return type;
	}

    /**
     * 返回参数名称
     *
	 * @return 参数名称
     */
	public String getName() {
		return name;
	}

    /**
	 * 设置参数值显示内容
     *
	 * @param lst 参数值显示描述
     */
	public void setShowValues(Vector<String>  lst) {
		// lst itself is stored and then edited by removeElement, so the caller's vector changes as
		// well.
		vShowValue = lst;
		for (int i = removeIndex.size(); --i >= 0; )
            vShowValue.removeElement(removeIndex.elementAt(i));
    }

    /**
	 * 返回参数值显示内容
     *
	 * @return 参数值显示描述
     */
	public Vector  getShowValues() {
		// When no display list exists, the DbValue list itself is returned, so callers can receive
		// DbValue objects instead of strings.
		return (vShowValue == null || vShowValue.size() == 0) ? vDbValue : vShowValue;
	}

	/**
	 * 本方法根据参数描述信息,对值s进行合法性判断,并且把字符串s转化为DbValue对象
     *
	 * @param s 内部字符串
     * @param locale 语言程序设定
	 * @param bUsrInput 输入字符串是否为用户输入
     * @throws InvalidParameterException 字符串s与参数解析错误
     * @return 返回DbValue对象
     */
	private DbValue parseValueNoLimit(String s, Locale locale,
			boolean bUsrInput) throws InvalidParameterException {
		DbValue v = null;
		// Only non-string input is trimmed; strings keep their spaces.
		int tp = parameter.type;
		if (tp != DataType.STRING)
			s = s.trim();
		switch (tp) {
		// An empty string yields a null-flagged value of the right class rather than an error.
		case DataType.INTEGER:
			v = new DbBigInt(desc);
			if (s.equals(""))
				v.bNull = true;
			else {
				((DbBigInt) v).value = checkIntergerParam(s, locale, bUsrInput).
						longValue();
				v.bNull = false;
			}
			break;
		case DataType.NUMBER:
			v = new DbDouble(desc);
			if (s.equals(""))
				v.bNull = true;
			else {
				((DbDouble) v).value = checkNumberParam(s, locale, bUsrInput).
						doubleValue();
				v.bNull = false;
			}
			break;
		// The parsed number goes through a double before BigDecimal.valueOf, so "1,234.5" is
		// stored as 1234.5.
		case DataType.CURRENCY:
			v = new DbDecimal(desc);
			if (s.equals(""))
				v.bNull = true;
			else {
				((DbDecimal) v).value = BigDecimal.valueOf(checkCurrencyParam(s,
						locale, bUsrInput).doubleValue());
				v.bNull = false;
			}
			break;
		case DataType.BOOLEAN:
			v = new DbBit(desc);
			if (s.equals(""))
				v.bNull = true;
			else {
				((DbBit) v).value = checkBooleanParam(s, locale, bUsrInput);
				v.bNull = false;
			}
			break;
		// For STRING, userFormat is treated as a charset name rather than a pattern.
		case DataType.STRING:
			v = new DbChar(desc);
			try {
				// The text is encoded with the platform charset and those bytes are read back as
				// ISO-8859-1, one char per byte.
				if (userFormat == "")
					((DbChar) v).value = new String(s.getBytes(), "8859_1");
				else {
					// A format beginning with "UTF8" keeps the text unchanged; any other format is
					// used as the charset for getBytes, and an unknown one raises
					// InvalidParameterException.
					if (!userFormat.startsWith("UTF8"))
						((DbChar) v).value = new String(s.getBytes(userFormat),
								"8859_1");
					else
						((DbChar) v).value = s;
				}
			} catch (UnsupportedEncodingException ue) {
				throw new InvalidParameterException(ue.getClass().getName()
						+ " : "
						+ ue.getMessage());
			}
			// String values are never null-flagged, even when the text is empty.
			v.bNull = false;
			break;
		case DataType.DATE:
			v = new DbDate(desc);
			if (s.equals(""))
				v.bNull = true;
			else {
				Date dt = null;
				// Internal text first tries DATEFMT, which changeToInStr writes, then the JDBC
				// yyyy-[m]m-[d]d form. User input skips both.
				if (!bUsrInput) {
					try {
						SimpleDateFormat df = new SimpleDateFormat(DATEFMT);
						DateFormatSymbols dfs = df.getDateFormatSymbols();
						// Emptying the zone strings keeps time-zone names from being matched.
						dfs.setZoneStrings(new String[0][0]);
						df.setDateFormatSymbols(dfs);
						dt = df.parse(s);
					} catch (Exception dte) {
						dt = null;
					}
					if (dt == null) {
						try {
							dt = java.sql.Date.valueOf(s);
						} catch (IllegalArgumentException ie) {
							dt = null;
						}
					}
				}
				// User input, or internal text that matched neither fixed form, falls back to the
				// locale styles or userFormat.
				if (dt == null)
					dt = checkDateTimeParam(s, tp, locale, bUsrInput);
				((DbDate) v).value = dt.getTime();
				v.bNull = false;
			}
			break;
		case DataType.TIME:
			if (v == null)
				v = new DbTime(desc);
			if (s.equals(""))
				v.bNull = true;
			else {
				Date dt = null;
				// Internal time text is expected in Time.valueOf form hh:mm:ss, which is what
				// changeToInStr writes.
				if (!bUsrInput) {
					try {
						dt = Time.valueOf(s);
					} catch (Exception dte) {
						JDebug.OUTMSG(
								"Parse Time Parameter", getClass().getName(),
								s + "\n" + dte.getMessage(), JDebug.DBG_INFO);
						dt = null;
					}
				}
				// The fallback result is converted to a Time so that only its milliseconds are
				// kept.
				if (dt == null)
					dt = new Time(checkDateTimeParam(s, tp, locale, bUsrInput).
							getTime());
				((DbTime) v).value = dt.getTime();
				v.bNull = false;
			}
			break;
		case DataType.DATETIME:
			if (v == null)
				v = new DbTimestamp(desc);
			if (s.equals(""))
				v.bNull = true;
			else {
				Timestamp dt = null;
				if (!bUsrInput) {
					// Internal timestamps are read as DATETIMEFMT in GMT, matching changeToInStr.
					try {
						DateFormat df = new SimpleDateFormat(DATETIMEFMT);
						df.setTimeZone(TimeZone.getTimeZone("GMT"));
						dt = new Timestamp(df.parse(s).getTime());
					} catch (Exception dte) {
						JDebug.OUTMSG("Parse DateTime Parameter",
								getClass().getName(),
								s + "\n" + dte.getMessage(), JDebug.DBG_INFO);
						dt = null;
					}
				}
				if (dt == null)
					dt = new Timestamp(checkDateTimeParam(s, tp, locale,
							bUsrInput).getTime());
				((DbTimestamp) v).value = dt.getTime();
				((DbTimestamp) v).nanos = dt.getNanos();
				v.bNull = false;
			}
			break;
		default :
			// Reached for type codes outside the listed DataType cases.
			throw new InvalidParameterException("Invalid parameter type " + type + "!");
		}
		return v;
	}

	/**
	 * 克隆对象
     *
	 * @return 复制的对象
     */
	public Object clone() {
		// The copy is rebuilt from internal text through the full constructor, so every value is
		// reparsed. Show values are copied into a new vector, and a non-null binding makes the
		// copy SORTORDER.
		return new ParamDesc(getName(), getType(),getPrompt(),getLimit(),getValues(),
				getFormat(),getOperation(),getDefaultIndex(),getBeColumn(),getColumn(),
                             getColumns(), new Vector(getShowValues()), getBinding());
    }

	/**
	 * 检查并设置参数值
     */
	public void check(String s, Locale locale) throws InvalidParameterException {
		// Delegates to setValue and drops the display text it returns.
		setValue(s, locale);
    }

    public void clearMem() {
		// Empties bounds and values but leaves paramvalue, index and the cached texts unchanged.
		vDbLimit.removeAllElements();
		vDbValue.removeAllElements();
    }

    /**
	 * 返回参数相关列
     *
	 * @return 相关列
     */
	public Vector<String>  getColumns() {
		return columns;
	}

    /**
	 * 设置参数相关列
     *
	 * @param vs 由列组成的列表
     */
	public void setColumns(Vector<String>  vs) {
		columns = vs;
	}

    /**
	 * 获取参数相关操作
     *
	 * @return 参数相关操作
     */
	public int getOperation() {
		return operation;
	}

    /**
     * 设置去重标志
     *
     * @param flag 去重标志
     */
  public void setDistinct(boolean flag) {
    isDis = flag;
  }

	/**
     * 获取当前参数的值
     *
	 * @return 当前参数的值
     */
	public DbValue getValue() {
		// The value is built on first use. If initParam fails, a warning is logged and null is
		// returned instead of throwing.
		if(paramvalue == null){
			try{
				initParam(defaultLocale);
			}catch(InvalidParameterException jte){
				JDebug.WARNING(jte);
				return null;
			}
		}
		return paramvalue;
    }

    // 把解析得到的数据返回到参数类中
	public void set(DbValue v) {
		// An existing value is filled in first, so that v is copied into it through setValue. When
		// none can be built, a clone of v is used.
		if (paramvalue == null)
			getValue();
		if (paramvalue != null)
			paramvalue.setValue(v);
		else
			paramvalue = (DbValue)v.clone();
		inValue = changeToInStr(paramvalue);
		// The display text comes from v, while the internal text comes from the stored value.
		value = getDisplayValue(v, Locale.getDefault());
    }

	/**
	 * 返回默认参数值的内部文本表达
     *
	 * @return 参数的内部文本表达
     */
	public String getDefaultValue() {
		String str = "";
		if (vDbValue.size() > 0) {
			DbValue v = null;
			// Uses the same selection as initParam: index -1 takes the last element.
			v = index == -1 ? vDbValue.lastElement() :
					vDbValue.
					elementAt(index);
			if (v != null)
				str = changeToInStr(v);
		}
        return str;
	}

	/**
	 * 校验字符串是否为合法整数
     *
	 * @param s 输入字符串
     * @param locale 语言程序设定
	 * @param bUsrInput 是否为用户输入
     * @throws InvalidParameterException 字符串非整数
     * @return 整数值
     */
	private Number checkIntergerParam(String s, Locale locale,
			boolean bUsrInput) throws InvalidParameterException {
		Number numRc = null;
		ParsePosition posParse = new ParsePosition(0);
		// Integer text is parsed with the locale's number format; userFormat is used only for user
		// input.
		if (!bUsrInput || userFormat == "") {
			DecimalFormat df = (DecimalFormat) NumberFormat.
					getNumberInstance(locale);
			ParsePosition posParse1 = new ParsePosition(0);
			// Parsing stops at the decimal separator, so in a US locale "12.5" ends at index 2 of
			// 4 and is rejected, while "1,234" gives 1234.
			df.setParseIntegerOnly(true);
			numRc = df.parse(s, posParse1);
			if (posParse1.getIndex() != s.length())
				numRc = null;
			if (numRc == null) {
				DecimalFormatSymbols sym = df.getDecimalFormatSymbols();
				// The sample shows a digit, a grouping separator and three digits, such as "#,###"
				// with US symbols.
				String sample = sym.getDigit() + "" +
						sym.getGroupingSeparator() + "" +
						sym.getDigit() + "" + sym.getDigit() + "" +
						sym.getDigit() + "";
				throw new InvalidParameterException(JResource.getMessage(
						"FML_VALIDFML", sample));
			}
		}
		else {
			DecimalFormatSymbols fmtsym = new DecimalFormatSymbols(locale);
			DecimalFormat df = new DecimalFormat(userFormat, fmtsym);
			// This branch is not limited to integers, so with format "#.#" the text "12.5" parses,
			// and parseValueNoLimit truncates it to 12 with longValue.
			numRc = (Number) df.parseObject(s, posParse);
			if (posParse.getIndex() != s.length())
				numRc = null;
			if (numRc == null)
				throw new InvalidParameterException(JResource.getMessage(
						"FML_USERFORMAT", userFormat));
		}
		return numRc;
	}

	/**
	 * 返回当前参数值的显示文本
     *
	 * @return 参数值的显示文本
     */
	public String getValueMeaning() {
		// Returns "" when there is no current value.
		return getDisplayValue(paramvalue, Locale.getDefault());
    }

    /**
     * Leaves name, type and the SymbolInfo type unset; they must be filled before values are
     * parsed or shown.
     */
    public ParamDesc(){}

    /**
	 * 参数描述的构造函数
     *
     * @param nm 参数名
     * @param tp 参数类型
     * @param prm 参数提示信息
     * @param lot 上下限
     * @param val 下拉菜单值列表(如果使用上/下限判断,则是null)
     * @param fmt 用户自定义格式
     * @param op  运算规则(大于/小于)GET CMP OPERATION
     * @param ids 如果是下拉列表的话,默认值是列表中的某项
     */
    public ParamDesc(String nm, String tp, String prm, Vector<String>  lot, Vector vl,
					 String fmt, int op, int ids) {
        // Uses no binding, which keeps the kind NORMAL.
        this(nm, tp, prm, lot, vl, fmt, op, ids, null);
	}
    public ParamDesc(String nm, String tp, String prm, Vector<String>  lot, Vector vl,
					 String fmt, int op, int ids,String bd) {
        // Starts with a NORMAL kind, no columns and an empty display list.
        this(nm, tp, prm, lot, vl, fmt, op, ids,NORMAL,null,null,new Vector<String>(6),bd);
    }
	public ParamDesc(String nm, String tp, String prm, Vector<String>  lot, Vector vl,
					 String fmt, int op, int ids,int isInternal) {
        // Keeps the given kind, because no binding is passed to override it.
        this(nm, tp, prm, lot, vl, fmt, op, ids,isInternal,null,null,new Vector<String>(6),null);
    }

    /**
     * Order matters here. The type comes first because parsing switches on it; the format comes
     * before bounds and values because STRING parsing uses it as a charset; bounds come before
     * values because setLimit empties the values, which are then checked against the bounds.
     */
    public ParamDesc(String nm, String tp, String prm, Vector<String>  lot, Vector vl, String fmt, int op,
                     int ids, int isInternal, String bflag, Vector<String>  cols, Vector<String>  vShowValue,String bd) {
		type = tp;
		name = nm;
		promptText = prm;
		operation = op;
        binding = bd;
		setSymbolInfo(tp);
        desc.setColName(nm);
		String errorRep = "";
		if ((fmt != null) && (fmt.length() > 0)) {
			userFormat = fmt;
			// Setting a format also marks the column description's encoding as UTF8.
			desc.setEncodingName("UTF8");
		} else
            userFormat = "";
		if(lot != null && lot.size() > 0){
			try {
				// A null locale makes the bounds parse as internal text.
				setLimit(lot, null);
			} catch (InvalidParameterException jte) {
				errorRep += jte.getMessage();
			}
		}
		if(vl != null && vl.size() > 0){
			try {
				// Values are likewise read as internal text and each one is checked against the
				// bounds already set.
				setValues(vl, null);
			} catch (InvalidParameterException jte) {
				errorRep += jte.getMessage();
			}
		}
		// The default index is applied after the values, so that it can be range-checked against
		// them.
		setDefaultIndex(ids);
		inValue = getDefaultValue();
		if (vDbValue.size() > 0)
			value = getDisplayValue(getValue(), Locale.getDefault());
		else
			value = "";
		// A binding always makes the kind SORTORDER, whatever isInternal says.
		isColumn = bd == null ? isInternal : SORTORDER;
		column = bflag;
		columns = cols == null ? new Vector<String>() : cols;
        this.vShowValue = vShowValue;
		// Bad bounds or values are logged together as a warning rather than thrown, so
		// construction always completes.
		if(errorRep.length() > 0)JDebug.WARNING(name + "\n" + errorRep);
	}

	/**
	 * 检验字符串是否为合法的数值
     *
	 * @param s 输入字符串
     * @param locale 语言程序设定
	 * @param bUsrInput 是否为用户输入
     * @throws InvalidParameterException 字符串非数字
     * @return 数字值
     */
	private Number checkNumberParam(String s, Locale locale,
			boolean bUsrInput) throws InvalidParameterException {
		Number numRc = null;
		ParsePosition posParse = new ParsePosition(0);
        DecimalFormat df;
		// Without a usable format, the locale's number pattern is used.
		if (!bUsrInput || userFormat == "") {
			ParsePosition posParse1 = new ParsePosition(0);
			df = (DecimalFormat) NumberFormat.getNumberInstance(locale);
			// The whole string must be consumed. In a US locale "1,234.5" gives 1234.5, while
			// "12abc" stops at index 2 and fails.
			numRc = df.parse(s, posParse1);
			if (posParse1.getIndex() != s.length())
				numRc = null;
			if (numRc == null)
				throw new InvalidParameterException(JResource.getMessage(
						"FML_VALIDFML", df.toLocalizedPattern()));
		}
		else {
			DecimalFormatSymbols fmtsym = new DecimalFormatSymbols(locale);
			df = new DecimalFormat(userFormat, fmtsym);
			numRc = (Number) df.parseObject(s, posParse);
			if (posParse.getIndex() != s.length())
				numRc = null;
			if (numRc == null)
				throw new InvalidParameterException(JResource.getMessage(
						"FML_USERFORMAT", userFormat));
		}
		return numRc;
	}

    public boolean isColumn() {
        // True for every kind except NORMAL, including GROUPSORT and SORTORDER.
        return isColumn == NORMAL ? false : true;
	}

	/**
	 * 检验字符串是否为合法的时间、日期或日期时间
     *
	 * @param s 输入字符串
     * @param typ 数据类型:时间、日期或日期时间
     * @param locale 语言程序设定
	 * @param bUsrInput 是否为用户输入
     * @throws InvalidParameterException 字符串非当前类型
     * @return 时间、日期
     */
	private Date checkDateTimeParam(String s, int typ, Locale locale,
			boolean bUsrInput) throws InvalidParameterException {
		Date dateRc = null;
		// With a format on user input, only userFormat with the locale's symbols is tried.
		if (bUsrInput && userFormat != "") {
			ParsePosition posParse = new ParsePosition(0);
			DateFormatSymbols fmtsym = new DateFormatSymbols(locale);
			SimpleDateFormat df = new SimpleDateFormat(userFormat, fmtsym);
			dateRc = (Date) df.parseObject(s, posParse);
			// A partial match counts as failure.
			if ( (dateRc != null) && (posParse.getIndex() != s.length()))
				dateRc = null;
			if (dateRc == null)
				throw new InvalidParameterException(JResource.getMessage(
						"FML_USERFORMAT", userFormat));
		} else {
			int lens = 0;
			SimpleDateFormat df[] = null;
			// Without a format, each locale style is tried from SHORT to FULL.
			switch (typ) {
			case DataType.DATE:
				lens = 4;
				df = new SimpleDateFormat[lens];
				df[0] = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.
						SHORT, locale);
				df[1] = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.
						MEDIUM, locale);
				df[2] = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.
						LONG, locale);
				df[3] = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.
						FULL, locale);
				break;
			case DataType.TIME:
				lens = 4;
				df = new SimpleDateFormat[lens];
				df[0] = (SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.
						SHORT, locale);
				df[1] = (SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.
						MEDIUM, locale);
				df[2] = (SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.
						LONG, locale);
				df[3] = (SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.
						FULL, locale);

				break;
			case DataType.DATETIME:
				lens = 16;
				df = new SimpleDateFormat[lens];
				// every date style from SHORT to FULL combined with every time style from SHORT to FULL
				int dta = DateFormat.SHORT;
				int dte = DateFormat.SHORT;
				for (int index = 0; index < lens; index++) {
					df[index] = (SimpleDateFormat) DateFormat.getDateTimeInstance(
							dta, dte, locale);
					if (dte > DateFormat.FULL)
						dte--;
					else {
						dte = DateFormat.SHORT;
						dta--;
					}
				}
				break;
			}
			// The first pattern that consumes the whole input wins.
			for (int j = 0; dateRc == null && j < df.length; j++) {
				//设置语言
				String str = df[j].toLocalizedPattern();
				// When a different encoding is set, the localized pattern is re-encoded and
				// reapplied; an unsupported encoding leaves the pattern unchanged.
				if (!encoding.equals(defEncoding)) {
					try {
						str = new String(str.getBytes(encoding));
						df[j].applyLocalizedPattern(str);
					} catch (UnsupportedEncodingException ue) {}
				}
				// Strict parsing rejects out-of-range fields instead of rolling them over.
				df[j].setLenient(false);
                DateFormatSymbols dfs = df[j].getDateFormatSymbols();
                dfs.setZoneStrings(new String[0][0]);
                df[j].setDateFormatSymbols(dfs);
				ParsePosition posParse = new ParsePosition(0);
				// The trimmed length is compared with s.length(); these agree because
				// parseValueNoLimit has already trimmed non-string input.
				dateRc = df[j].parse(s.trim(), posParse);
				if ( (dateRc != null) && (posParse.getIndex() != s.length()))
					dateRc = null;
			}
			if (dateRc == null) {
				// The error lists every pattern that was tried.
				String value = JResource.getMessage("FML_VALIDFML1");
                for (int i = 0; i < df.length; i++) {
                    value += "\n    " + df[i].toLocalizedPattern();
                }
                clearFormats(df);
                throw new InvalidParameterException(value);
            }
            clearFormats(df);
        }
        // Every successful parse is logged at info level.
        JDebug.OUTMSG("Parse Date Time Parameter with Format",
                getClass().getName(),
                "Value: " + s + "\nDataType: " + typ + "\nLocale: " + locale +
                "\nReturn: " + dateRc,
                JDebug.DBG_INFO);
        return dateRc;
    }

	/**
     * 根据参数的具体内容显示对应的内容
     *
	 * @param vd 具体值
     * @param locale 语言程序设定
	 * @return 显示内容字符串
     */
	public String getDisplayValue(DbValue vd, Locale locale) {
		String s = "";
		// Null or null-flagged values display as "".
		if (vd != null && !vd.isNull()) {
			switch (parameter.type) {
			case DataType.INTEGER:
				// A format is applied through DecimalFormat with default-locale symbols; otherwise
				// the given locale's number style is used.
				s = (userFormat != "") ?
						new DecimalFormat(userFormat).format(new Integer( ((DbNumber) vd).
								intValue())) :
						NumberFormat.getNumberInstance(locale).format( ((
								DbNumber) vd).intValue());
				break;
			case DataType.NUMBER:
				s = (userFormat != "") ?
						new DecimalFormat(userFormat).format(new Double( ((DbNumber) vd).
								doubleValue())) :
						NumberFormat.getNumberInstance(locale).format( ((
								DbNumber) vd).doubleValue());
				break;
			case DataType.CURRENCY:
				s = (userFormat != "") ?
						new DecimalFormat(userFormat).format( ( (DbDecimal) vd).
								value) :
						NumberFormat.getCurrencyInstance(locale).
						format( ( (DbDecimal) vd).value);
				break;
			case DataType.BOOLEAN:
				// Without a format, the value's own toString is shown; with one, the first or
				// second word of parseBooleanFormat is shown.
				if (userFormat == "")
                    s = vd.toString();
				else {
					String arrs[] = parseBooleanFormat(userFormat);
					s = ( (DbBit) vd).value ? arrs[0] : arrs[1];
				}
				break;
			case DataType.STRING:
				// The raw bytes are decoded with the platform charset, or with userFormat as a
				// charset name. An unknown charset logs a warning and leaves "".
				try {
					if(userFormat == "")
						s = new String(((DbChar)vd).getRaw());
					else
						s = new String(((DbChar)vd).getRaw(), userFormat);
				} catch (UnsupportedEncodingException ue) {
					JDebug.WARNING(ue);
				}
				break;
			case DataType.DATE:
				SimpleDateFormat df;
				// Dates use userFormat or the LONG locale style, in the default time zone and
				// without zone names.
				if (userFormat != "") {
					df = new SimpleDateFormat(userFormat);
				} else {
					df = (SimpleDateFormat) DateFormat.getDateInstance(
							SimpleDateFormat.LONG, locale);
				}
                DateFormatSymbols dfs = df.getDateFormatSymbols();
                dfs.setZoneStrings(new String[0][0]);
                df.setDateFormatSymbols(dfs);
				df.setTimeZone(TimeZone.getDefault());
				s = df.format(new Date( ( (DbDate) vd).value));
				// The formatted date is re-encoded when a non-default encoding is set; an
				// unsupported one is ignored.
				if (!encoding.equals(defEncoding)) {
					try {
						s = new String(s.getBytes(encoding));
					} catch (UnsupportedEncodingException ue) {}
				}
				break;
			case DataType.TIME:
				s = (userFormat != "") ?
						new SimpleDateFormat(userFormat).format(new Date( ( (
								DbTime) vd).
					value)) :
						DateFormat.getTimeInstance(DateFormat.MEDIUM, locale).
						format(new Date( ( (DbTime) vd).value));
				break;
			case DataType.DATETIME:
				// Timestamps use userFormat or the LONG date plus MEDIUM time style, in the
				// default zone.
				Date dt = ( (DbTimestamp) vd).toUtilDate();
				if (userFormat != "") {
					SimpleDateFormat df1 = new SimpleDateFormat(userFormat);
					df1.setTimeZone(TimeZone.getDefault());
					s = df1.format(dt);
				}
				else {
					DateFormat dtf = DateFormat.getDateTimeInstance(DateFormat.LONG,
							DateFormat.MEDIUM, locale);
					dtf.setTimeZone(TimeZone.getDefault());
					s = dtf.format(dt);
				}
				break;
			default :
				s = vd.toString();
				break;
			}
		}
		return s;
	}

    /**
	 * 对参数字符串进行设置
     *
	 * @param str 参数字符串
     * @param locale 语言程序设定
	 * @return 解析之后的参数
	 * @throws InvalidParameterException str参数与参数类型不匹配或超出上下限等
     */
	public String setValue(String str, Locale locale) throws InvalidParameterException {
		// User text is parsed and bounds-checked; a failure throws before anything changes.
		DbValue d = parseValue(str, locale, true);
		paramvalue = d;
		String iv = changeToInStr(d);
		String v = getDisplayValue(d, locale);
		// A new value is appended and index becomes -1, so it is the last and default entry; an
		// existing one becomes the default through its position.
		if(!vDbValue.contains(d)) {
			vDbValue.addElement(d);
            index = -1;
			inValue = iv;
			this.value = getDisplayValue(d, locale);
		} else {
			index = vDbValue.indexOf(d);
			this.value = getDisplayValue(d, locale);
			inValue = changeToInStr(d);
		}
		// Returns the display text in the given locale.
		return v;
	}

    /**
	 * 移除日期格式
     *
	 * @param dates 日期格式
     */
	private void clearFormats(SimpleDateFormat dates[]) {
		// Clears the array slots after parsing.
		for (int i = 0; i < dates.length; i++) {
			dates[i] = null;
		}
	}


	 /**
	  * 设定对应列黏贴标记
      *
	  * @param flag 黏贴标记
	 */
	public void setBeColumn(int flag) {
		isColumn = flag;
	}

    /**
	 * 判断参数是否对应有字段黏贴
     *
	 * @return 黏贴标记
     */
	public int getBeColumn(){
		return isColumn;
	}

	/**
	 * 返回参数值列表
     *
	 * @param locale 语言程序设定
	 * @return 用户能看到的字符串列表
     */
	public Vector<String> getDisplayValues(Locale locale) {
		// The values are shown in order, in the given locale.
		Vector<String> vs = new Vector<String>(vDbValue.size());
		for (int i = 0, n = vDbValue.size(); i < n; i++)
			vs.addElement(getDisplayValue( vDbValue.elementAt(i),
					locale));
		return vs;
	}

	/**
	 * 返回参数的合法值列表
     *
	 * @return 字符串表示的参数列表
     */
	public Vector<String>  getValues() {
		// Internal text per value, suitable for parseInternalValue or the constructor.
		Vector<String>  vs = new Vector<String>(vDbValue.size());
		for (int i = 0, n = vDbValue.size(); i < n; i++)
			vs.addElement(changeToInStr( vDbValue.elementAt(i)));
		return vs;
    }

    /**
	 * 设置参数的合法值列表
     *
	 * @param v 字符串表示的参数列表
     * @param locale 语言程序设定
	 * @throws InvalidParameterException 存在不匹配的参数
     */
	public void setValues(Vector<String>  v, Locale locale)  throws InvalidParameterException  {
        // A null locale means internal text, as in setLimit.
        int tmpsize = v.size(); //新的参数值个数
		int refsz = vDbValue.size();  //原有的参数值个数
        boolean isuserInType = locale != null ? false : true;
		Locale lc = isuserInType ? defaultLocale : locale;
		String errRep = "";
		for (int i = 0; i < tmpsize; i++) {
			String s = v.elementAt(i);
			// A null entry is not parsed; its position is recorded as text in removeIndex.
			if(s != null) {
				try {
                    DbValue vo = parseValue(s, lc, !isuserInType);
					// Positions within the old list are overwritten in place. Later ones are
					// appended only when not already present, so duplicates are skipped, and a
					// failed entry leaves the old value at that position.
					if(i < refsz)
						vDbValue.setElementAt(vo, i);
					else if(!vDbValue.contains(vo))
						vDbValue.addElement(vo);
				} catch (InvalidParameterException jte) {
					errRep += "\n\"" + s + "\": " + jte.getMessage();
				}
			} else
				removeIndex.addElement(Integer.toString(i));
		}
        // The list is trimmed to the new count. For example, five old values and three new ones
        // leave positions 0 to 2.
        refsz = vDbValue.size();
        while(--refsz >= tmpsize)
			vDbValue.removeElementAt(refsz);
		// All failures are reported together after the list has already been updated.
		if (errRep.length() > 0)
			throw new InvalidParameterException(errRep);
	}
	/**
	 * Affects date pattern parsing and date display only.
	 */
	public void setEncoding(String enc) {
		encoding = enc;
	}

	/**
	 * Splits at the first "/". "Yes/No" gives Yes and No, while "Y" gives Y and false.
	 */
	private static String[] parseBooleanFormat(String pattern) {
		String arrs[] = new String[2];
		int index = pattern.indexOf("/");
		if (index != -1) {
			arrs[0] = pattern.substring(0, index);
			arrs[1] = pattern.substring(index + 1);
		}
		else {
			arrs[0] = pattern;
			arrs[1] = "false";
		}
		return arrs;
	}
	/**
     * 根据参数,把内部类型数据值转化为字符串
     *
     * @param v 具体的值
     * @return 内部方式文本表达
     */
	private String changeToInStr(DbValue v) {
		// Produces the text that the non-user parse paths read back: DATEFMT, Time.toString,
		// DATETIMEFMT in GMT, and TRUE or FALSE, which match "true" and "false" ignoring case.
		int tp = parameter.type;
		String str = "";
		if (v != null && !v.isNull()) {
			switch (tp) {
			case DataType.INTEGER:
				// Numbers use the default locale's number style, which in locales such as US keeps
				// at most three fraction digits, so 1.23456 is written as "1.235".
				str = new String(NumberFormat.getNumberInstance(defaultLocale)
						.format( ( (DbNumber) v).intValue()));
				break;
			case DataType.NUMBER:
				str = new String(NumberFormat.getNumberInstance(defaultLocale)
						.format( ( (DbNumber) v).doubleValue()));
				break;
			case DataType.CURRENCY:
				str = new String(NumberFormat.getCurrencyInstance(
						defaultLocale)
						.format( ( (DbDecimal) v).value));
				break;
			case DataType.BOOLEAN:
				// These words match the default boolean words ignoring case.
				str = new String( ( (DbBit) v).value ? "TRUE" : "FALSE");
				break;
			case DataType.STRING:
				if (userFormat == "")
					str = new String(((DbChar) v).getRaw());
				else {
					try {
						str = new String(((DbChar) v).getRaw(), userFormat);
					} catch (UnsupportedEncodingException ue) {
						str = new String(((DbChar) v).getRaw());
					}
				}
				break;
			case DataType.DATE:
				// Uses the same zone-less DATEFMT pattern that parseValueNoLimit tries first.
				SimpleDateFormat df = new SimpleDateFormat(DATEFMT);
				DateFormatSymbols dfs = df.getDateFormatSymbols();
				dfs.setZoneStrings(new String[0][0]);
				df.setDateFormatSymbols(dfs);
				str = df.format(((DbDate) v).getDate());
				break;
			case DataType.TIME:
				// Writes hh:mm:ss, the form Time.valueOf reads.
				str = new Time( ( (DbTime) v).value).toString();
				break;
			case DataType.DATETIME:
				// Written in GMT, so parsing it back in GMT gives the same instant.
				DateFormat dfte = new SimpleDateFormat(DATETIMEFMT);
				dfte.setTimeZone(TimeZone.getTimeZone("GMT"));
				str = dfte.format( ( (DbTimestamp) v).
						toUtilDate());
				break;
			default :
				JDebug.WARNING(v + " Unknow parameter type!");
				break;
			}
		}
		return str;
	}

 /**
     * 返回参数类型对应列的属性
     *
     * @return 列属性
     */
	public DbColDesc getColDesc() {
		// The value is built on demand. Failure logs a warning and returns null.
		try{
			if(paramvalue==null)
				initParam(defaultLocale);
			return (paramvalue.getColDesc());
		} catch(InvalidParameterException jte) {
			JDebug.WARNING(jte);
		    return null;
		}
	}

 /**
     * 返回参数提示文本
     *
     * @return 参数提示文本描述
     */
	public String getPrompt() {
		return promptText;
	}

 /**
     * 设置参数提示内容
     *
     * @param p 参数提示内容
     */
	public void setPrompt(String p) {
		promptText = p;
        }

	/**
	 * 以对象方式返回当前参数值
     *
     * @param s 输入字符串
     * @param locale 语言程序设定
     * @return 字符串所对应的值
     * @throws InvalidParameterException 输入字符串非当前参数类型
     */
     private DbValue parseValue(String s, Locale locale, boolean bUsrInput)
			 throws InvalidParameterException {
		 // Null values skip the bounds check, so empty input is always accepted.
		 DbValue vd = parseValueNoLimit(s, locale, bUsrInput);
         if ( !vd.isNull())
			 Operation(vd, locale);
		 return vd;
	 }

   /**
     * 返回参数是否为字段计算表达式
     *
     * @return true是字段计算表达式
     */
	public boolean isColumnCal() {
		// True for every kind above NORMAL.
		return isColumn > ParamDesc.NORMAL;
	}

	/**
	 * 比较字符串数据所对应的值大小
     *
	 * @param vd 需要比较的字符串数据
     * @param locale 语言程序设定
	 * @throws InvalidParameterException 比较出错
     */
	private void Operation(DbValue vd, Locale locale) throws
			InvalidParameterException {
		// A result of -1 reports the lower bound at slot 0 and any other non-zero result reports
		// the upper bound at slot 1, shown in the given locale.
		int retop = JetOperation.Operation(operation, vDbLimit, vd);
		if (retop != 0) {
			String s = getDisplayValue( vDbLimit.elementAt(retop == -1 ?
					0 : 1), locale);
			throw new InvalidParameterException(JResource.getMessage(
					"FML_CMPBEYOND",
					JResource.getMessage(retop == -1 ? "FML_CMPMIN" : "FML_CMPMAX",
						s)));
		}
	}

	public String getBinding() {
		return binding;
	}

	public void setBinding(String bflag) {
		binding = bflag;
	}

	public int getDefaultIndex() {
		return index;
	}

  public SymbolInfo getInfo() {
    return parameter;
  }

	public void setDefaultIndex(int ind){
		// -1 or any position past the end becomes -1, the last value. For example, with three
		// values ind 5 selects the third.
		int n = vDbValue.size() - 1;
		if (ind == -1 || ind > n)
			index = -1;
		else
			index = ind;
		// An empty list clears both texts but leaves paramvalue unchanged.
		if (n == -1)
			inValue = value = "";
		else {
			inValue = getDefaultValue();
            paramvalue = index == -1 ?
 					vDbValue.lastElement() : vDbValue.
 					elementAt(index);
 			value = getDisplayValue(paramvalue, Locale.getDefault());
 		}
	}
}
