/*
 * Maps a java.sql.Types code to report display patterns and to the format object that applies
 * them. getMoreFormat lists preset patterns for each type family and can pass each one through
 * localizeFormatPattern. normalizeFormatPattern runs the other way, turning a pattern written with
 * locale symbols back into the standard form. getOneFormat builds a number, date-time, character
 * or bit format from a type and a pattern, and getExampleValue supplies a sample value of the
 * matching Db type. Integer, floating and decimal types share one family, as do DATE, TIME and
 * TIMESTAMP, and CHAR, VARCHAR and LONGVARCHAR.
 */
package jet.util;

import java.sql.Time;
import java.sql.Types;
import java.text.DateFormatSymbols;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbTime;
import jet.connect.DbValue;

/** 将数据格式标准化。
 */
public class ReportFormat {

    /** 取一个数据库列得到它的额外的格式的列表
     * @param desc DbColDesc，已知的数据库列描述
     * @return java.util.Vector,格式列表。
     */
    public static Vector getMoreFormat(DbColDesc desc){
        // Delegates with localize false, so the patterns come back in their standard,
        // non-localized form.
        return getMoreFormat(desc, false);
    }

    /** 取一个数据库列得到它的额外的格式的列表
     * @param desc DbColDesc，已知的数据库列描述
     * @param localize boolean,是否本地化，如果本地化，每个格式都按当前locale转换。
     * @return java.util.Vector,格式列表。
     */
    public static Vector getMoreFormat(DbColDesc desc, boolean localize){
        // Only the column's SQL type and precision are used, and precision matters only for CHAR.
        return getMoreFormat( desc.getSqlType(), desc.getPrecision(), localize) ;
    }

    /** 取一个数据库数据类型得到它的额外的格式的列表
     * @param sqlType int，数据类型expressed： java.sql.Types.xxx
     * @param precision int，数据的最大允许长度
     * @return java.util.Vector,格式列表
     */
    public static Vector getMoreFormat(int sqlType, int precision) {
        // Same as the three-argument form, without localization.
        return getMoreFormat(sqlType, precision, false);
    }

    /** 取一个数据库数据类型得到它的额外的格式的列表
     * @param sqlType int，数据类型expressed： java.sql.Types.xxx
     * @param precision int，数据的最大允许长度
     * @param localize boolean,是否本地化，如果本地化，每个格式都按当前locale转换。
     * @return java.util.Vector,格式列表
     */
    public static Vector getMoreFormat(int sqlType, int precision, boolean localize){
        // A type not listed in the switch adds nothing, so the caller gets an empty Vector rather
        // than null.
        Vector result = new Vector();
        switch ( sqlType ){
            // The three BIT patterns name the text written for true and false, for example T/F.
            case Types.BIT:
                 result.addElement("True/False");
                 result.addElement("T/F");
                 result.addElement("1/0");
                 break;
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
                result.addElement("#####");
                result.addElement("#,###");
                break;
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
            case Types.NUMERIC:
            case Types.DECIMAL:
                // Decimal types get grouping, currency, parenthesized and percent variants, and
                // end with the two integer patterns also offered for whole-number types.
                result.addElement("#,###.00");
                result.addElement("#,###.##");
                result.addElement("$#,###.00");
                result.addElement("$#,###.##");
                result.addElement("($#,###.00)");
                result.addElement("($#,###.##)");
                result.addElement("#,###.00%");
                result.addElement("#,###.##%");
                result.addElement("#####");
                result.addElement("#,###");
                break;
            case Types.CHAR:
                // The first CHAR pattern has one X per allowed character, so precision 4 gives
                // XXXX and precision 0 gives an empty first entry. The encoding names that follow
                // are offered as patterns for the character format.
                StringBuffer temp = new StringBuffer(precision);
                for(int i=0;i<precision;i++)
                    temp.append('X');
                result.addElement(temp.toString());
                result.addElement("BIG5");
                result.addElement("GBK");
                result.addElement("EUCJIS");
                result.addElement("UTF8");
                break;
            case Types.LONGVARCHAR:
            case Types.VARCHAR:
                // VARCHAR and LONGVARCHAR have no fixed length, so a fixed pattern of nine X
                // characters plus an ellipsis is used instead of the precision.
                result.addElement("XXXXXXXXX...");
                result.addElement("BIG5");
                result.addElement("GBK");
                result.addElement("EUCJIS");
                result.addElement("UTF8");
                break;
            case Types.DATE:
                result.addElement("MM/dd/yy");
                result.addElement("MM/dd/yyyy");
                result.addElement("yyyy-MM-dd");
                result.addElement("yy-MM-dd");
                result.addElement("MMMMM d, yyyy");
                break;
            case Types.TIME:
                result.addElement("hh:mm:ss");
                result.addElement("hh:mm a");
                result.addElement("hh:mm:ss a");
                result.addElement("HH:mm");
                break;
            // TIMESTAMP offers all five DATE patterns, the first three TIME patterns and one
            // combined date-time pattern.
            case Types.TIMESTAMP:
                result.addElement("MM/dd/yy");
                result.addElement("MM/dd/yyyy");
                result.addElement("yyyy-MM-dd");
                result.addElement("yy-MM-dd");
                result.addElement("MMMMM d, yyyy");
                result.addElement("hh:mm:ss");
                result.addElement("hh:mm a");
                result.addElement("hh:mm:ss a");
                result.addElement("yyyy-MM-dd hh:mm:ss");
                break;
        }
        // The list is cloned so that result can be emptied and refilled in the same order, with
        // each pattern converted for the default locale.
        if(localize){
            Locale locale = Locale.getDefault();
            Vector tempformat = (Vector) result.clone();
            result.removeAllElements();
            int count = tempformat.size();
            String pattern = null;
            for(int i=0;i<count;i++){
                pattern = (String) tempformat.elementAt(i);
                // The sqlType decides which format class interprets the pattern.
                String newpattern = localizeFormatPattern(pattern, sqlType, locale);
                result.addElement(newpattern);
            }
            return result;
        }else
            return result;
    }


    /** 取该数据类型的一个实例值
     * @param sqlType int，数据类型expressed： java.sql.Types.xxx
     * @return DbValue，该类型的完整的一个实例
     */
    public static DbValue getExampleValue ( int sqlType ){
        DbValue value = null;
        switch ( sqlType ){
            case Types.BIGINT:
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.TINYINT:
                value = new DbInteger( DbValue.INTEGER_DESC );
                ((DbInteger)value).set(1000);
                break;
            case Types.DECIMAL:
            case Types.NUMERIC:
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
                value = new DbDouble( DbValue.DOUBLE_DESC );
                ((DbDouble)value).set(100.0d);
                break;
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
                value = new DbChar( DbValue.CHAR_DESC );
                ((DbChar)value).set("example");
                break;
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
                value = new DbTime( DbValue.TIME_DESC );
                ((DbTime)value).setTime(new Time(12,12,12));
                break;
            case Types.BIT:
                // Unlike the other cases, BIT builds its own column descriptor with type Types.BIT
                // instead of using a DbValue descriptor constant.
                value = new DbBit( new DbColDesc("", Types.BIT, 30, 0, 2) );
                ((DbBit)value).set(true);
                break;
            default:
                // Any other type code throws java.lang.Error.
                throw new Error("Unknown Data Type: " + sqlType);
        }
        return value;
    }

    /**
     * Converts a standard pattern into the form written with the locale's symbols. It builds the
     * type's format object from the pattern and reads back its localized pattern. A pattern that
     * the format rejects with IllegalArgumentException is returned unchanged, as are patterns for
     * unlisted types. Only numeric and date-time patterns take locale symbols; character and bit
     * formats are built from the pattern alone.
     */
    public static String localizeFormatPattern(String pattern, int sqlType, Locale locale){
        String localizedPattern = null;
        DecimalFormatSymbols symbols = null;
        DateFormatSymbols dfsymbols = null;
        AllNumberFormat decimalFormat = null;
        try {
            switch( sqlType){
                case Types.TINYINT:
                case Types.SMALLINT:
                case Types.INTEGER:
                case Types.BIGINT:
                case Types.REAL:
                case Types.FLOAT:
                case Types.DOUBLE:
                case Types.NUMERIC:
                case Types.DECIMAL:
                    symbols = new DecimalFormatSymbols(locale);
                    decimalFormat = new AllNumberFormat(pattern, symbols);
                    localizedPattern = decimalFormat.getLocalizedPattern();
                    break;
                case Types.CHAR:
                case Types.LONGVARCHAR:
                case Types.VARCHAR:
                    CharBinaryFormat charformat = new CharBinaryFormat(pattern);
                    localizedPattern = charformat.getLocalizedPattern();
                    break;
                case Types.DATE:
                case Types.TIME:
                case Types.TIMESTAMP:
                    dfsymbols = new DateFormatSymbols(locale);
                    DateTimeFormat dateformat = new DateTimeFormat(pattern, dfsymbols);
                    localizedPattern = dateformat.getLocalizedPattern();
                    break;
                case Types.BIT:
                    BitFormat bitformat = new BitFormat(pattern);
                    localizedPattern = bitformat.getLocalizedPattern();
                    break;
                default:
                    localizedPattern = pattern;
                    break;
            }
        } catch (IllegalArgumentException e){
            localizedPattern = pattern;
        }
        // A result of exactly # is replaced with #####, the plain integer pattern that
        // getMoreFormat offers.
        if(localizedPattern.equals("#")) localizedPattern = "#####";
        return localizedPattern;
    }

    /** 对数据格式进行正规化
     */
    public static String normalizeFormatPattern(String pattern, int sqlType, Locale locale){
        // Inverse of localizeFormatPattern: an empty format first gets the locale's symbols, then
        // the pattern is applied as a localized one and read back in standard form. The symbols
        // are set before the localized pattern is applied, so the pattern is read with this
        // locale's symbols. Rejected patterns and unlisted types come back unchanged, and #
        // becomes #####.
        String normalizedPattern = null;
        DecimalFormatSymbols symbols = null;
        DateFormatSymbols dfsymbols = null;
        AllNumberFormat decimalFormat = null;
        try {
            switch( sqlType){
                case Types.TINYINT:
                case Types.SMALLINT:
                case Types.INTEGER:
                case Types.BIGINT:
                case Types.REAL:
                case Types.FLOAT:
                case Types.DOUBLE:
                case Types.NUMERIC:
                case Types.DECIMAL:
                    symbols = new DecimalFormatSymbols(locale);
                    decimalFormat = new AllNumberFormat();
                    decimalFormat.setDecimalFormatSymbols(symbols);

                    decimalFormat.applyLocalizedPattern(pattern);
                    normalizedPattern = decimalFormat.getPattern();
                    break;
                case Types.CHAR:
                case Types.LONGVARCHAR:
                case Types.VARCHAR:
                    CharBinaryFormat charformat = new CharBinaryFormat();
                    charformat.applyLocalizedPattern(pattern);
                    normalizedPattern = charformat.getPattern();
                    break;
                case Types.DATE:
                case Types.TIME:
                case Types.TIMESTAMP:
                    dfsymbols = new DateFormatSymbols(locale);
                    DateTimeFormat dateformat = new DateTimeFormat();
                    dateformat.setDateFormatSymbols( dfsymbols );
                    dateformat.applyLocalizedPattern(pattern);
                    normalizedPattern = dateformat.getPattern();
                    break;
                case Types.BIT:
                    BitFormat bitformat = new BitFormat();
                    bitformat.applyLocalizedPattern(pattern);
                    normalizedPattern = bitformat.getPattern();
                    break;
                default:
                    normalizedPattern = pattern;
                    break;
            }
        } catch (IllegalArgumentException e){
            normalizedPattern = pattern;
        }
        if( normalizedPattern.equals("#") ) normalizedPattern = "#####";
        return normalizedPattern;
    }


    /** 根据Pattern和数据类型取得一个格式
     * @param sqlType int，数据类型，java.sql.Types.xxx
     * @param pattern String，格式Pattern
     * @param locale Locale，如果传入null，表示不本地化
     * @param timezone TimeZone,时区
     * @return DbValueFormat,生成数据库数据类型和Pattern的格式化
     */
    public static DbValueFormat getOneFormat(int sqlType, String pattern, Locale locale, TimeZone timezone)
    {
        // Picks the format class by type family. For numbers, a null locale selects the
        // single-argument constructor. For date-time types, the four combinations of null and
        // non-null locale and timezone choose among four constructors. Character and bit formats
        // ignore both locale and timezone, and unknown type codes throw Error.
        DbValueFormat oneformat = null;
        switch ( sqlType ){
            case Types.DECIMAL:
		case Types.REAL:
            case Types.NUMERIC:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.TINYINT:
            case Types.FLOAT:
            case Types.DOUBLE:
                oneformat = (locale==null)? new AllNumberFormat(pattern) : new AllNumberFormat(pattern, new DecimalFormatSymbols(locale));
                break;
            case Types.TIME:
            case Types.DATE:
            case Types.TIMESTAMP:
                oneformat = (locale==null)? (timezone==null)? new DateTimeFormat(pattern) : new DateTimeFormat(pattern, timezone)
                                : (timezone==null)? new DateTimeFormat(pattern, new DateFormatSymbols(locale))
                                : new DateTimeFormat(pattern, new DateFormatSymbols(locale), timezone);
                break;
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
                oneformat = new CharBinaryFormat(pattern);
                break;
            case Types.BIT:
                oneformat = new BitFormat(pattern);
                break;
            default:
                throw new Error("Unknown Data Type: " + sqlType);
        }
        return oneformat;
    }

    /** 根据Pattern和数据类型取得一个格式，不考虑TimeZone
     */
    public static DbValueFormat getOneFormat(int sqlType, String pattern, Locale locale){
        // Passes a null timezone, so date-time formats use the constructors without a TimeZone.
        return getOneFormat(sqlType, pattern, locale, null);
    }

    /** 根据Pattern和数据类型取得一个格式，不考虑Locale和TimeZone
     */
    public static DbValueFormat getOneFormat(int sqlType, String pattern){
        // The cast selects the three-argument overload, which leaves both locale and timezone
        // null.
        return getOneFormat(sqlType, pattern, (Locale)null);
    }

}
