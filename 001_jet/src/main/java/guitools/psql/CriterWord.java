/*
 * Turns one condition fragment typed for a column into a SQL condition fragment, choosing the
 * rewrite by the column's JDBC type code. getResult passes the text to getWordFromCriterString,
 * which asks getCriterWordType to classify it (operator, host variable, IN, BETWEEN, LIKE, IS NULL
 * and so on) and then calls the matching builder. Builders add a leading "=" when no operator is
 * typed and wrap character and date/time values in single quotes, leaving function calls, host
 * variables and already quoted text alone. Another path scans text for ":name" host variables,
 * gathers them into the shared variables and parameters vectors, and substitutes parameter values
 * back into the text. All state is static, so results such as bHostVar and strHostVar persist
 * between calls until a constructor resets the flag.
 */
package guitools.psql;

import java.sql.Types;
import java.util.Vector;

/**
 * Every field and every method except the two constructors is static, so all callers share one
 * keyword list, one current type and one set of host-variable results.
 */
public class CriterWord {
	
	/** token 解析 **/
	private static final int NOCOMPARE                    = 0;
	/**
	 * NOCOMPARE, ONECOMPARE and TWOCOMPARE also serve as the character length of the operator they
	 * describe: callers pass them straight to substring, so ">=" yields 2 and two characters are
	 * cut off.
	 */
	private static final int ONECOMPARE                   = 1;
	private static final int TWOCOMPARE                    = 2;
	private static final int ONEARITHMETIC                = 3;
	private static final int TWOARITHMETIC                = 4;
	private static final int ONEPUNCTUATION               = 5;
	private static final int TWOPUNCTUATION               = 6;
	private static final int COLON                        = 7;

	/** token type **/
	private static final int EQUALS 					  = 100;
	/**
	 * getTwoChar returns these codes. isCompareOperatorString and isHasCompareOperator test the
	 * contiguous range EQUALS..NOTEQUALS (100..105), so new codes must keep that range intact.
	 */
	private static final int GREATE 					  = 101;
	private static final int LESS 					  	  = 102;
	private static final int GREATEEQUALS 				  = 103;
	private static final int LESSEQUALS 				  = 104;
	private static final int NOTEQUALS 					  = 105;
	private static final int NOTEQUALSTWO				  = 106;

	/** word type */
	static final int SQLTYPE                             = 200;
    static final int WORD_TYPE_BIT_CLAUSE                = 201;
    static final int WORD_TYPE_RIGHT_PARENTHESE          = 202;
    static final int WORD_TYPE_ARITHMETIC_OPER           = 203;
    static final int WORD_TYPE_LOGIC_OPER                = 204;
    static final int WORD_TYPE_STRCONCAT_OPER            = 205;
    static final int WORD_TYPE_IN_CLAUSE                 = 206;
    static final int WORD_TYPE_BETWEEN_CLAUSE            = 207;
    static final int WORD_TYPE_IS_CLAUSE                 = 208;
    static final int WORD_TYPE_LIKE_CLAUSE               = 209;
    static final int WORD_TYPE_NOT_LIKE_CLAUSE           = -209;
    static final int WORD_TYPE_SOUNDS_LIKE_CLAUSE        = 210;
    static final int WORD_TYPE_REGISTER_CLAUSE           = 211;
    static final int WORD_TYPE_NESTED_IN_CLAUSE          = 212;
    static final int WORD_TYPE_NESTED_ALL_CLAUSE         = 213;
    static final int WORD_TYPE_NESTED_ANY_CLAUSE         = 214;
    static final int WORD_TYPE_NESTED_SOME_CLAUSE        = 215;
    static final int WORD_TYPE_NESTED_EXISTS_CLAUSE      = 216;
    static final int WORD_TYPE_NESTED_SELECT_CLAUSE      = 217;
    static final int WORD_TYPE_VALUE                     = 218;
    static final int WORD_TYPE_HOSTVARIABLE_CLAUSE       = 219;
    static final int WORD_TYPE_COLUMNNAME_CLAUSE         = 220;
    static final int WORD_TYPE_IS_NULL_CLAUSE            = 221;
    static final int WORD_TYPE_IS_NOT_NULL_CLAUSE        = 222;
	static final int WORD_TYPE_COMPAREOPERATOR_CLAUSE    = 223;	
	static final int WORD_TYPE_ARITHMETICEXPRESSION_CLAUSE = 224;
    
    static final int DATAVALUETYPE                       = 300;
    
    /** ' and " */
	private static final char QUOTE         = '\'';
	private static final char DOUBLEQUOTE   = '"';
    private static final char LEFTPARENTHESES    = '(';
    private static final char RIGHTPARENTHESES   = ')';
	
	/** token */
	static String source = null;
	static String word   = null;
    /**
     * Written by the two-argument constructor and read by addQuoteByStringAndType; every
     * construction overwrites it for all users.
     */
    static int type;
    
    /**
     * 关键词与其它情况判断
     */
    static Vector keyWords;
    /**
     * Both vectors stay null until the two-argument constructor runs, so isKeyWord, isPunctuation
     * and addQuoteByStringAndType throw a NullPointerException before then.
     */
    static Vector punctuations;
    
    /**
     * 获取变量列表
     */
    public static   Vector  variables  = null;
    /**
     * Both vectors are created lazily by the variable scanners and only grow; nothing in this
     * class clears them. getVariables adds one Parameter to parameters for each name it newly adds
     * to variables.
     */
    public static   Vector  parameters = null;
    public static   boolean bCompared  = false;
    /**
     * Set true whenever a host variable is detected; only the constructors set it back to false.
     */
    public static   boolean bHostVar   = false;
    /**
     * Holds the most recently detected host variable name, without its leading colon.
     */
    public static   String  strHostVar = null;

    /**
     * Quotes only when str is not a keyword and the static type is CHAR, VARCHAR or LONGVARCHAR,
     * and only when endword is empty. Any non-empty endword leaves str unchanged. With type
     * VARCHAR, "abc" and "" give "'abc'".
     */
    public static String addQuoteByStringAndType(String str, String endword){
        String result = str;
        if (!isKeyWord(str) && isVarCharTypes(type)){
            if (endword.length() > 0)
            {          
                if (endword.charAt(0) == '(')
                    result = str;
            }
            else
                result= addQuoteOrNot(str);            
        }
        return result;
    }
    
    /**
     * Returns the last character before any trailing space characters, for example ')' for "(a) ":
     * one trailing space is skipped, so charAt(4 - 1 - 1) is read.
     */
    public static char getLastChar(String str){
        char ch = 0;
        int spacelength = skipSpaceFromEnd(str);
        // Strings of length 0 or 1 skip the read and return char 0, so a lone ")" does not report
        // ')'.
        if(str.length() - 1 > 0)
            ch = str.charAt(str.length() - 1 - spacelength);
        return ch;
    }
    
    /**
     * Numeric and binary type codes. getWordFromCriterString sends these to getDataValueWord, and
     * getArithmeticExpression keeps their text unquoted.
     */
    public static boolean isDataValueTypes(int sqlType){
        boolean result = false;
        if (sqlType == Types.BIGINT     ||
            sqlType == Types.BINARY     ||    
            sqlType == Types.DECIMAL    ||
        	sqlType == Types.DOUBLE     ||
        	sqlType == Types.TINYINT)
            result = true;
        else if (   sqlType == Types.FLOAT      ||
        			sqlType == Types.INTEGER    ||
        	        sqlType == Types.LONGVARBINARY   ||
        	        sqlType == Types.NUMERIC    ||
					sqlType == Types.REAL       ||
					sqlType == Types.SMALLINT   ||
					sqlType == Types.VARBINARY) 
			result = true;
        return result;
    }

    /**
     * Expects text starting with "is". It takes everything after the first two characters and
     * quotes it for character types, so "is abc" with VARCHAR becomes "is 'abc'".
     */
    public static String getIsClause(String str,int sqlType){    
		String strKey   = null;
		String strWord  = null;
        String text     = null;
        text = str.trim();
        strKey = getOneWord(text);
        if( strKey.equalsIgnoreCase("is") )
        {
            strWord = text.substring(2).trim();
            if( isVarCharTypes(sqlType) )
                strWord = addQuoteOrNot(strWord);
        }
        strKey = strKey.concat(" ").concat(strWord);
        return strKey;
    }
        
	/**
	 * getAllVariables (method)
	 *
	 */
    public static Vector getAllVariables(String str) {        
        // Each loop pass peels a leading sign whose length comes from getOtherSign, then the run
        // of letters after it. A ":" sign followed by letters is a host variable. For ":abc + :d"
        // the passes find "abc", trim the blank, consume "+", then find "d".
        int nsign = -1;
		String hostVar;
		String sign;
        String letters;
        String vObject = str.trim();

        while(vObject.length() > 0){
            nsign = getOtherSign(vObject);
            // getOtherSign returns -1 when no sign leads, and a negative substring end would
            // throw. Treating it as 0 lets this pass just trim and take letters.
            if (nsign < 0)
                nsign = 0;
            sign = vObject.substring(0, nsign);
            vObject = vObject.substring(nsign).trim();
            letters = getLetterString(vObject);
            vObject = vObject.substring( letters.length() );
            // Only an exact ":" sign counts. For "=:a" the first pass consumes "=" with no
            // letters, and the next pass finds ":a".
            hostVar = getAnalizedSignString(nsign,sign,letters,vObject);
            
            if( null != hostVar ){
                if( null == variables ){
                    variables = new Vector();
                }
                // Names already collected, from this or an earlier call, are not added twice.
                if ( !variables.contains(hostVar) ) 
                    variables.addElement(hostVar);
            }
        }
        return variables;
    }
    
    /**
     * Any '@', ':' or space makes addQuoteOrNot leave the text unquoted, so host variables such as
     * ":x" and multi-word text such as "a b" are kept as typed.
     */
    private static boolean isContainsAt_Sign(String str){
        if (str.indexOf('@') == -1 &&
            str.indexOf(':') == -1 &&
            str.indexOf(' ') == -1)
            return false;
        else
            return true;
    }
    
    /**
     * Skips the leading word (the run before a space or punctuation), then returns true when the
     * next character is a single or double quote. For "'abc'" the leading word is empty and the
     * opening quote decides; "abc" gives false.
     */
    public static boolean isQuoted(String str, int length){
        boolean result = false;
        String text = null;
        text = str.trim();
        if (text.length() > 0) {
            text = text.substring(getOneWord(text).length());
            if (text.length() > 0){
                char ch = text.charAt(0);
                if (ch == QUOTE || ch == DOUBLEQUOTE){
                    text = text.substring(getOneWord(text).length());
                    text = text.trim();
                    if (text.length() > 0 && text.charAt(0) == ch)    
                        result = true;
                }
            }
        }
        return result;
    }  

    /**
     * True when the first non-space character after the leading word is '('. "upper(x)" and
     * "(1,2)" are treated as calls or lists and left unquoted by the builders; "abc" is not.
     */
    public static boolean isFunctioned(String str){
        boolean result = false;
        String text = null;
        char ch;
        text = str.trim();
        text = text.substring(getOneWord(text).length()).trim();
        if (text.length() > 0) {
            ch = text.charAt(0);
            if (ch == LEFTPARENTHESES)
                result = true;
        }
        return result;
    }
    
    /**
     * Looks only at the untrimmed first character, so " +1" gives -1. Otherwise it returns
     * ONEARITHMETIC (3) for + - * / %.
     */
    public static int isHasArithmetic(String str){
        char ch;
        int result = -1;
        if (str.length() > 0){
             ch = str.charAt(0);
             if (isArithmeticChar(ch))
                 result =  ONEARITHMETIC;
        }
        return result;
    }
    
    /**
     * Counts trailing characters that Character.isSpaceChar accepts, so tabs and newlines are not
     * counted. "ab  " gives 2, an all-space string gives its length, and an empty one gives 0.
     */
    public static int skipSpaceFromEnd(String str){
        int result = 1;
        char ch = 0;
        if (str.length() > 0){
            ch = str.charAt(str.length() - result);
            while (Character.isSpaceChar(ch)){
                result++;            
                if (str.length() - result >= 0)
                    ch = str.charAt(str.length() - result);
                else
                    break;
            }
        }
        return (result - 1);
    }
    
    /**
     * Every nType takes the default branch. The leading comparison operator is cut off. When there
     * was none, text starting with an arithmetic operator is kept whole and anything else gets "="
     * in front: "5" becomes "=5", "+1" stays "+1", and ">5" becomes "5".
     */
    public static String createCriterWord(String str, int nType){
        String strWord = null;
        String text = str.trim();
        int nCompareString = isCompareOperatorString(text);
        strWord = text.substring(nCompareString).trim();
        switch(nType){
        default:
            if (nCompareString == NOCOMPARE)
                if (isArithmeticExpression(strWord))
                    strWord = text;
                else
                    strWord = "=".concat(strWord);
            break;
        }
        return strWord;
    }
    /**
     * 设置SQL源文本
     * @param str 源文本
     */
    public static void setString(String str){
        // Sets the shared source text that the two-argument constructor also writes.
        source = str;
    }
    
    /**
     * Like getOneWord, but it also stops at + - * / %, so "abc+1" gives "abc". Underscores are not
     * punctuation here, so "a_b" stays whole.
     */
    public static String getLetterString(String str){
        int i = 0;
        char ch;
        str = str.trim();
        String vString = null;
        if (str.length() > 0){
            for(;i<str.length();i++){
                ch = str.charAt(i);
                if ( ( Character.isSpaceChar(ch) ) ||
                        ( isPunctuationChar(ch) ) ||
                        ( isArithmeticChar(ch) ) )
                    break;                
            }
        }
        vString = str.substring(0,i);
        return vString;
    }
  
    /**
     * Returns the letters as a host variable name only when the sign is exactly ":" and letters is
     * non-empty, and raises bHostVar in that case; otherwise it returns null.
     */
    public static String getAnalizedSignString(int nsign, String sign,String letters,String vObject){
        String hostVar;
        hostVar = null;
        if (sign.equals(":") && letters.length()>0){
            hostVar = letters;
            bHostVar = true;
        }      
        return hostVar;
    }

    /**
     * True for the listed JDBC type codes, which cover the numeric, binary, bit, character and
     * date/time codes used elsewhere in this class.
     */
    public static boolean isJdbcSQLTypes(int sqlType){
        boolean result = false;
        if (sqlType == Types.BIGINT     ||
            sqlType == Types.BINARY     ||
            sqlType == Types.BIT        ||
            sqlType == Types.CHAR       ||
            sqlType == Types.DATE       ||
            sqlType == Types.DECIMAL    ||
            sqlType == Types.DOUBLE     ||
            sqlType == Types.FLOAT      ||
            sqlType == Types.INTEGER    ||
            sqlType == Types.LONGVARBINARY   ||    
            sqlType == Types.LONGVARCHAR     ||
            sqlType == Types.NUMERIC         ||
            sqlType == Types.REAL            ||
            sqlType == Types.SMALLINT        ||
            sqlType == Types.TIME            ||
            sqlType == Types.TIMESTAMP       ||    
            sqlType == Types.TINYINT         ||
            sqlType == Types.VARBINARY       ||    
            sqlType == Types.VARCHAR)
            result = true;
        return result;
    }

    /**
     * The length test trims, but the character test reads the untrimmed first character, so " +1"
     * is not an arithmetic expression. getCriterWordType passes text that its caller has already
     * trimmed.
     */
    public static boolean isArithmeticExpression(String str){
        boolean result = false;
        if( str.trim().length() > 0 ) {
            char signCh = str.charAt(0);
			if( ( signCh == '+' ) ||
                ( signCh == '-' ) ||
                ( signCh == '*' ) ||
                ( signCh == '/' ) ||
                ( signCh == '%' ) )			
		result = true;
	    }
        return result;
    }

    /**
     * These three codes are the ones whose values the builders wrap in single quotes.
     */
    public static boolean isVarCharTypes(int sqlType){
        if (sqlType == Types.CHAR       ||
            sqlType == Types.VARCHAR    ||
            sqlType == Types.LONGVARCHAR)
            return true;
        else
            return false; 
    }
    
    /**
     * Returns the length of the leading sign to cut: 1 or 2 for a comparison operator, 1 for a
     * leading arithmetic or punctuation character, and -1 when nothing qualifies. Only the
     * operator test trims, so " =x" gives 1, and the caller then cuts the leading blank.
     */
    public static int getOtherSign(String vObject) {
        int result = 0;
        int nSign  = isHasCompareOperator(vObject);
        if (nSign == ONECOMPARE || nSign == TWOCOMPARE)
            result = nSign;
        else if (isHasArithmetic(vObject) == ONEARITHMETIC)
            result = ONECOMPARE;
        else if (isHasPunctuation(vObject) == ONEPUNCTUATION)
            result = ONECOMPARE;
        else
            result = isHasPunctuation(vObject);
        return result;
    }

	/**
	 * Entry point for one fragment; null yields an empty string instead of a rewrite.
	 */
	public static String getResult(String str, int sqlType){
		if (str == null)
            str = "";
        else
            str = getWordFromCriterString(str, sqlType);
        return str;
    }

    /**
     * After an optional leading comparison operator, checks for a ':' and stores the following
     * word in strHostVar. ">= :abc" gives true and "abc". Unlike other detectors, it does not
     * raise bHostVar.
     */
    public static boolean isHostvariable(String str){
        
        boolean result = false;
        String text = null;
        int nCompareString;
        text = str.trim();
        if (text.length() > 0){        
            nCompareString = isCompareOperatorString(text);
            text = text.substring(nCompareString).trim();
            result = isFirstCharColon(text);
            if (result)
                strHostVar = getOneWord(text.substring(1));
        }
         return result;
    }
    
    /**
     * Returns null for any length other than 1 or 2.
     */
    public static String getSubStringWithoutSign(String str, int nSignLength){
    
        String rest = null;
        
        if (nSignLength==1)
            rest = str.substring(1);
        else if (nSignLength==2)
            rest = str.substring(2);

        return rest;
    }

    public static boolean isArithmeticChar(char signCh){
        boolean result = false;
        if( ( signCh == '+' ) ||
                ( signCh == '-' ) ||
                ( signCh == '*' ) ||
                ( signCh == '/' ) ||
                ( signCh == '%' ) )			
                result = true;
        return result;
    }

    /**
     * getWordFromCriterString routes these codes to getVarCharWord, so date/time values are quoted
     * like strings.
     */
    public static boolean isDateTimeTypes(int sqlType){
        if (sqlType == Types.DATE  ||
        sqlType == Types.TIME  ||
        sqlType == Types.TIMESTAMP)
            return true;
        return false;
    }
    
    /**
     * CompareString is the operator length from isCompareOperatorString. For character types
     * ">=abc" becomes ">='abc'". A value starting with ':' is recorded as a host variable and kept
     * bare, so "= :x" gives "=:x". Other types return the untrimmed input, and an empty value
     * after the operator returns null.
     */
    public static String getCompareOperatorString(String str, int sqlType, int CompareString){
        String result = null;
        String aWord = null;
        String strOper = null;
        String text = str.trim();
        strOper = text.substring(0,CompareString);
        aWord = text.substring(CompareString).trim();
        if (aWord.length() > 0) {
            if (isVarCharTypes(sqlType)){
                if ( isFunctioned(aWord))
                    aWord = aWord;
                else if (aWord.charAt(0)==':'){
                    // Records the host variable so getBooleanHostVar and getHostVar report it
                    // after the call.
                    bHostVar = true;
                    strHostVar = getOneWord(aWord.substring(1));
                }
                else
                    aWord = addQuoteOrNot(aWord);
                result = strOper.concat(aWord);
            }
            else
                result = str;
        }
        return result;
    }

    /**
     * Exact, case-sensitive match against the constructor's list, so "IS" is not a keyword while
     * "is" is.
     */
    public static boolean isKeyWord(String str) {
        int index = keyWords.size();
        for(int i=0; i< index; i++)
            if (((String)keyWords.elementAt(i)).equals(str))
                return true;
        return false;
    }
    /**
     * Splits on punctuationChar, trims each item and quotes it for character types unless it is a
     * call, then rejoins the items with commas whatever the separator. With VARCHAR and ',', "a, b
     * ,c" becomes "'a','b','c'". Blank input returns null.
     */
    public static String getStringIncludePunctuation(String str, int sqlType, char punctuationChar){
		String result = null;
		String rest = null;
		String item = null;
		String sign = "";
   
		int  i = 0,nSpaceLength = 0;
        rest = str.trim();
        if (rest.length() == 0) 
            return result;
        // A leading separator survives as a leading comma in the output.
        if (rest.charAt(0) == punctuationChar) {
            rest = rest.substring(1);
            sign = sign.concat(",");
        }
		while (i < rest.length() && rest.length() > 0){
            if (rest.charAt(i) != punctuationChar)
            	i++;
            else {
                item = rest.substring(0,i).trim();
                // trim only removes characters up to U+0020, so this strips trailing Unicode space
                // separators such as U+00A0 that trim leaves behind.
                nSpaceLength = skipSpaceFromEnd(item);
                if (nSpaceLength != 0)
                    item = item.substring(0,item.length() - nSpaceLength);
                if (!isFunctioned(item) && isVarCharTypes(sqlType)) {                    
                    item = addQuoteOrNot(item);                    
                }               
                sign = sign.concat(item).concat(",");
                // Restarting i at 0 on the shortened rest makes each item's end index relative to
                // the new rest.
                rest = rest.substring(i+1);
                i = 0;                               
            }
		}
        // The text after the last separator is handled here. A trailing separator leaves rest
        // empty, so the output ends with a comma.
        if (rest.length() != 0)
        {
            if ( !isFunctioned(rest)&& isVarCharTypes(sqlType)) {
                rest = addQuoteOrNot(rest);
            }
            sign = sign.concat(rest);
        }
		return sign;
	}

    /**
     * Numeric and binary values keep their arithmetic text, for example "+1". Other types get "="
     * and a quoted value, so "+abc" with VARCHAR becomes "='+abc'".
     */
    public static String getArithmeticExpression(String str, int sqlType){
		String result = null;
		String strClause = null;
        if (isDataValueTypes(sqlType))
            result = str;
        else{
            strClause = "=";
            if (!isFunctioned(str))
                str = addQuoteOrNot(str);
            result = strClause.concat(str);
        }
        return result;
    }

    /**
     * Trims first, unlike isArithmeticExpression, so " :x" still counts.
     */
    public static boolean isFirstCharColon(String str){
        boolean result = false;
        String str1 = null;
        str1 = str.trim();
        if (str1.length() > 0) {
            if (str1.charAt(0) == ':')
                result = true;
        }
        return result;
    }
    
	/**
	 * Maps getTwoChar to the operator length: 1 for "=", ">" and "<", and 2 for ">=", "<=", "<>"
	 * and "!=". Anything starting with '=' counts as 1, so "==5" yields 1.
	 */
	public static int  isCompareOperatorString(String str){
        int result = getTwoChar(str);
        if (result >= EQUALS && result <= NOTEQUALS )
            switch(result){
            case EQUALS:            
            case GREATE:
            case LESS: result = ONECOMPARE;
                break;
            case GREATEEQUALS:
            case LESSEQUALS:
            case NOTEQUALS: result = TWOCOMPARE;
                break;
            default: break;
            }
        else
            result = NOCOMPARE;
        return result;
    } 

	/**
	 * Writes the static source and type and rebuilds both lookup vectors for every user of the
	 * class. It must run before isKeyWord or isPunctuation is called.
	 */
	public CriterWord(String str, int nType) {
        this.source = str;
        this.type = nType;
        keyWords = new Vector();
        keyWords.addElement("not");
        keyWords.addElement("is");
        keyWords.addElement("in");
        keyWords.addElement("sounds");
        keyWords.addElement("like");
        keyWords.addElement("where");
        keyWords.addElement("between");
        keyWords.addElement("and");
        keyWords.addElement("or");

        punctuations = new Vector();
        punctuations.addElement(",");
        punctuations.addElement(".");
        punctuations.addElement(":");
        punctuations.addElement(";");
        punctuations.addElement("`");
        punctuations.addElement("'");
        punctuations.addElement("\"");
        punctuations.addElement("{");
        punctuations.addElement("}");
        punctuations.addElement(")");
        punctuations.addElement("[");
        punctuations.addElement("]");
        punctuations.addElement("_");
        bHostVar = false;
    }  
	
    /**
     * Only clears bHostVar; it leaves keyWords and punctuations as they were, which is null if the
     * two-argument constructor never ran.
     */
    public CriterWord() {
        bHostVar = false;
    }
	
    /**
     * Same mapping as isCompareOperatorString; getOtherSign relies on its 1 or 2 being an operator
     * length.
     */
    public static int isHasCompareOperator(String str) {
        int result;
        result = getTwoChar(str);
        if (result >= EQUALS && result <= NOTEQUALS ) 
            switch(result){
            case EQUALS:
            case GREATE:
            case LESS: result = ONECOMPARE;
                break;
            case GREATEEQUALS:
            case LESSEQUALS:
            case NOTEQUALS: result = TWOCOMPARE;
                break;
            default: break;
            }
        else
            result = NOCOMPARE;  
        return result;
    }

    /**
     * The order of tests decides overlaps. A BIT column wins before any text is examined.
     * Operators, host variables and arithmetic precede the keyword tests. The exact "is null" and
     * "is not null" forms precede the generic first word "is". getOneWord splits at punctuation,
     * so "in(1,2)" still has first word "in".
     */
    public static int getCriterWordType(String str, int sqlType){
        int nType = -1;
        int spacelength = 0;
        String ls_str,aWord;
        if (isBitType(sqlType))
            return WORD_TYPE_BIT_CLAUSE;
        ls_str = str.trim();
        spacelength = skipSpaceFromEnd(ls_str);
        // trim has removed characters up to U+0020; this also drops trailing Unicode space
        // separators before the whole-string comparisons below.
        ls_str = ls_str.substring(0,ls_str.length()-spacelength);
        aWord = getOneWord(ls_str);
        int nCompareString = isCompareOperatorString(str);
        if (nCompareString == ONECOMPARE || nCompareString == TWOCOMPARE)
            nType = WORD_TYPE_COMPAREOPERATOR_CLAUSE;        
        else if (isFirstCharColon(str))
            nType = WORD_TYPE_HOSTVARIABLE_CLAUSE;
        else if (isArithmeticExpression(str))
             nType = WORD_TYPE_ARITHMETICEXPRESSION_CLAUSE;
        else if (ls_str.equalsIgnoreCase("is null"))
            nType = WORD_TYPE_IS_NULL_CLAUSE;
        else if (ls_str.equalsIgnoreCase("is not null"))
            nType = WORD_TYPE_IS_NOT_NULL_CLAUSE;
        else if (aWord.equalsIgnoreCase("in"))
            nType = WORD_TYPE_IN_CLAUSE;
        else if(aWord.equalsIgnoreCase("is"))
            nType = WORD_TYPE_IS_CLAUSE;
        else if(aWord.equalsIgnoreCase("all"))
            nType = WORD_TYPE_NESTED_ALL_CLAUSE;
        else if(aWord.equalsIgnoreCase("any"))
            nType = WORD_TYPE_NESTED_ANY_CLAUSE;
        else if(aWord.equalsIgnoreCase("some"))
            nType = WORD_TYPE_NESTED_SOME_CLAUSE;
        else if(aWord.equalsIgnoreCase("like"))
            nType = WORD_TYPE_LIKE_CLAUSE;
        else if(aWord.equalsIgnoreCase("sounds")){
            // Six is the length of "sounds". "sounds like x" reads "like" and becomes
            // WORD_TYPE_SOUNDS_LIKE_CLAUSE.
            aWord = getOneWord(ls_str.substring(6).trim());
            if (aWord.equalsIgnoreCase("like"))
                nType = WORD_TYPE_SOUNDS_LIKE_CLAUSE;
            else
                nType = SQLTYPE;
        }
        else if (aWord.equalsIgnoreCase("select"))
            nType = WORD_TYPE_NESTED_SELECT_CLAUSE;
        else if (aWord.equalsIgnoreCase("between"))
            nType = WORD_TYPE_BETWEEN_CLAUSE;
        else if (ls_str.length() >= 8)
            if (ls_str.substring(0,8).equalsIgnoreCase("not like"))
                nType = WORD_TYPE_NOT_LIKE_CLAUSE;
            else
                nType = WORD_TYPE_VALUE;
        else
            nType = WORD_TYPE_VALUE;
        return nType;
    }
    
    /**
     * For numeric and binary columns, text starting with any comparison operator, including "<>"
     * and "!=", or with an arithmetic operator, is kept. Otherwise "=" is prefixed, so "5" becomes
     * "=5" and "<>5" stays.
     */
    public static String getDataValueWord(String str){
        String strClause = null;
        String result = null;
        int nCompareString = getTwoChar(str);
        switch(nCompareString){
            case EQUALS:            
            case GREATE:
            case LESS:
            case GREATEEQUALS:
            case LESSEQUALS:
            case NOTEQUALS:
                result = str;
                break;
            default:
                if (isArithmeticExpression(str))
                    result = str;
                else{
                    strClause = "=";
                    strClause = strClause.concat(str);
                    result = strClause;
                }
                 break;
        }
        return result;
    }

    /**
     * Reads at most the first two characters after trimming. "<=3" gives LESSEQUALS and "<3" gives
     * LESS. '=' gives EQUALS whatever follows. '!' counts only when followed by '='. A lone "!"
     * gives NOCOMPARE.
     */
    public static int getTwoChar(String str){
        int result = NOCOMPARE;
        char ch;
        str = str.trim();
        if (str.length() >= 2){
            ch = str.charAt(0);
            switch(ch){
            case '=':
                result = EQUALS;
                break;
            case '>':
                ch = str.charAt(1);
                if (ch == '=')
                    result = GREATEEQUALS;
                else
                    result = GREATE;
                break;
            case '<':
                ch = str.charAt(1);
                if (ch == '=')
                    result = LESSEQUALS;
                else if (ch == '>')
                    result = NOTEQUALS;
                else 
                    result = LESS;
                break;
            case '!':
                ch = str.charAt(1);
                if (ch == '=')
                    result = NOTEQUALS;
                break;
            default: break;
            }
        }
        else if (str.length() == 1){
            ch = str.charAt(0);
            switch(ch){
            case '=':
                result = EQUALS;
                break;
            case '>':
                result = GREATE;
                break;
            case '<':
                result = LESS;
                break;
            }
        }
        return result;
    }

    /**
     * Returns char 0 for blank input, which callers compare against '(' without a separate empty
     * test.
     */
    public static char  getFirstChar(String str){
        char ch;
        ch = 0;
        str = str.trim();
        if (str.length() > 0) {
            ch = str.charAt(0);
        }
        return ch;
    }

    /**
     * A fixed set, separate from the punctuations vector. It omits '_' and '`', so getOneWord and
     * getLetterString keep names such as "a_b" whole.
     */
    public static boolean isPunctuationChar(char ch){
        if ( ( ch == LEFTPARENTHESES) || ( ch == RIGHTPARENTHESES ) ||
             ( ch == '[') || (ch == ']' ) || ( ch == '{') || ( ch == '}' )||
             ( ch == '.') || ( ch == ',') || ( ch == QUOTE ) || ( ch == DOUBLEQUOTE )||
             ( ch == ':') || ( ch == ';' )
            )
            return true;
        else
            return false;
    }
    
    /**
     * Wraps in single quotes unless isQuoted sees a quote after the leading word or the text
     * contains '@', ':' or a space. "abc" becomes "'abc'", while "'abc'", ":x" and "a b" are
     * returned unchanged.
     */
    public static String addQuoteOrNot(String str){
        String result = null;
        if (!isQuoted(str,str.length()) && !isContainsAt_Sign(str)) 
            result = QUOTE + str + QUOTE;
        else
            result = str;
        return result;
    }
    
    /**
     * Cuts the leading key (matched case-insensitively) and the blanks after it, then quotes the
     * value for character types unless it is a call, already quoted, or contains '@', ':' or a
     * space. The key is rebuilt from str's own characters, so "like abc" gives keyPart "like " and
     * the result "like 'abc'".
     */
    public static String getStringbyKey(String str, int sqlType, String key){    
        String result = null;
        String strClause = null;
        String rest,value,keyPart,quoted,trimmed;
        int i = 0;
        int j = 0;
        int nSignLength = key.length();
        int nStart = skipSpace(str);
        rest = str.substring(nStart);
        // Callers pass text already classified with this key, so rest is long enough for this
        // substring.
        if (rest.substring(0,nSignLength).equalsIgnoreCase(key))
            rest = rest.substring(nSignLength);
        i = skipSpace(rest);
        value = rest.substring(i);
        if (isFunctioned(value))
            result = str;
        else if (isVarCharTypes(sqlType)){
            if (!isQuoted(value, value.length()) && !isContainsAt_Sign(value)){
                keyPart = str.substring(nStart,nStart + i + nSignLength);
                quoted = keyPart.concat(QUOTE + value);
                // Trailing space characters are removed before the closing quote so that it sits
                // against the value.
                j = skipSpaceFromEnd(quoted);
                trimmed = quoted.substring(0,quoted.length() - j);
                strClause = trimmed.concat(String.valueOf(QUOTE));
                result = strClause;
            }
            else
                result = str.substring(nStart,nStart + i + nSignLength).concat(value);
        }
        else
            result = str;
        return result;  
    }  
    
    /**
     * Rewrites "between a and b" as "between 'a' and 'b'" for character types, quoting each bound
     * unless it is a call; text after the second bound is appended directly. getOneWord stops at
     * quotes, so "between 'a' and 'b'" sees no "and" and is returned unchanged.
     */
    public static String getBetweenClause(String str, int sqlType){
        String result = null;
        String strKey = null;
        String text = null;
        String rest = null;
        String strWord = null;
        String strFirstWord,strSecondWord;
        String strBetweenKeyword = "between";
        String strAndKeyword = "and";
        String strWordKey, strRemainder;
        strFirstWord = strSecondWord = null;
        text = str.trim();
        strKey = getOneWord(text);        
        if (strKey.equalsIgnoreCase(strBetweenKeyword)){       
            rest = text.substring(strKey.length()).trim();
            strWordKey = getOneWord(rest);
            rest = rest.substring(strWordKey.length()).trim();
            strWord = getOneWord(rest);
            if (strWord.equalsIgnoreCase(strAndKeyword)){
                // Keeps the user's own casing of "and" in the rebuilt clause.
                strAndKeyword = strWord;
                strRemainder = rest.substring(strAndKeyword.length()).trim();
                strWord = getOneWord(strRemainder);
                rest = strRemainder.substring(strWord.length()).trim();
                if ( isVarCharTypes(sqlType) ){
                    if (isFunctioned(strWordKey))
                        strFirstWord = strWordKey;
                    else
                        strFirstWord = addQuoteOrNot(strWordKey);
                    if (isFunctioned(strWord))
                        strSecondWord = strWord;
                    else
                        strSecondWord = addQuoteOrNot(strWord);
                    result = strKey.concat(" ").concat(strFirstWord).concat(" ").concat(strAndKeyword).concat(" ").concat(strSecondWord).concat(rest);
                }
                else
                    result = text;
            }
            else
               result = text;
        }
        else
            result = text;
        return result;
    }

    public static boolean isBitType(int sqlType){
        if(sqlType == Types.BIT)
            return true;
        else 
            return false;
    }

    /**
     * Leading '|' or '&' (bit operators) and '=', '<' or '>' are kept. Other values get "=" in
     * front, so "1" becomes "=1", and empty text stays empty.
     */
    public static String getBitWord(String str){
        String result = null;
        String text = null;
        String strClause = null;
        text = str.trim();
        result = text;
        if (result.length() > 0){
            if ( ( result.charAt(0) == '|' ) || 
                 ( result.charAt(0) == '&'  ))
                result = text;
            else if ((result.charAt(0) == '=') ||
                     (result.charAt(0) == '<') || 
                     (result.charAt(0) == '>'))
                result = text;
            else {
                strClause = "=";
                strClause = strClause.concat(result);
                result = strClause;
            }
        }
        return result;
    }
    
    /**
     * The first two characters are taken as the keyword, so the input must hold at least two
     * characters. "in (a,b)" and "in a,b" with VARCHAR both become "in ('a','b')". A list starting
     * with "select " is kept unquoted as a sub-select.
     */
    public static String getINClause(String str, int sqlType){
		String strClause = null;
		String text      = null;
		String keyword   = null;
        text = str.trim();
        keyword = text.substring(0,2);
        text = text.substring(2);
        
        if ( keyword.equalsIgnoreCase("in") && (getFirstChar(text) == '(') && (getLastChar(text) == ')') ){
            int start = skipSpace(text);
            int end   = skipSpaceFromEnd(text);
            // start is the count of leading blanks, so start+1 skips the '('. The end bound drops
            // the trailing blanks and the ')'.
            strClause = text.substring(start+1, text.length()-end-1).trim();                
            // quote the values unless the list is a sub-select
            if (strClause.length() < 7 || !strClause.trim().substring(0,7).equalsIgnoreCase("select ") ) 
                strClause = getStringIncludePunctuation(strClause, sqlType, ',');
        }else if ( keyword.equalsIgnoreCase("in") ){
            strClause = text.trim();
            if (strClause.length() < 7 || !strClause.trim().substring(0,7).equalsIgnoreCase("select ") )
                strClause = getStringIncludePunctuation(strClause, sqlType, ',');
        }
        
        // strClause stays null only when the first two characters are not "in"; the trimmed input
        // is then returned as is.
        if ( null == strClause )
            strClause = str.trim();
        else
            strClause = keyword.concat(" (").concat(strClause).concat(")");
		return strClause;
    }

    /**
     * ":abc" becomes "=:abc" and records "abc" in strHostVar with bHostVar raised. Text not
     * starting with ':' returns null.
     */
    public static String getHostvariableClause(String str){
        String strClause = null;
        String text      = null;
        text = str.trim();
        if (text.length() > 0)
        if (text.charAt(0)==':'){
            strHostVar = getOneWord(text.substring(1));
            if (strHostVar.length() > 0){
                bHostVar = true;
                strClause = "=".concat(text);
            }
        }
        return strClause;
    }
    
	/**
	 * Reports the shared flag raised by getAnalizedSignString, getCompareOperatorString or
	 * getHostvariableClause since the last constructor call.
	 */
	public static boolean getBooleanHostVar(String str){
		return bHostVar; 
	}
	
    /**
     * Runs the same sign-and-letters scan as getAllVariables, and also adds a Parameter with an
     * empty second argument for each name it newly puts into variables. A name already in
     * variables, including one added by getAllVariables, gets no Parameter here. Returns null if
     * no Parameter was ever added.
     */
    public static Vector getVariables(String str) {        
        int nsign = 0;
		String hostVar;
		String sign;
        String letters;
        String vObject = str.trim();

        while(vObject.length() > 0){
            nsign = getOtherSign(vObject);
            // Any result other than 1 or 2 is treated as no sign, so a -1 never reaches substring.
            switch(nsign){
            case 1:
            case 2:
                break;
            default:
                nsign = 0;
                break;            
            }
            sign = vObject.substring(0, nsign);
            vObject = vObject.substring(nsign).trim();
            letters = getLetterString(vObject);
            vObject = vObject.substring( letters.length() );
            hostVar = getAnalizedSignString(nsign,sign,letters,vObject);
			if( null != hostVar ){
                if( null == variables ){
                    variables = new Vector();
                }                
                
				if( null == parameters ){
                    parameters = new Vector();
                }                               
				
                if( !variables.contains(hostVar) ){
					variables.addElement(hostVar);
					Parameter hostPar = new Parameter(hostVar,"",false);
					parameters.addElement(hostPar);
                }
            }
        }
       return parameters;
    }

	/**
	 * Rebuilds str, replacing each ":name" that matches a Parameter with that Parameter's value
	 * and copying the other pieces. "a = :x" with a parameter x whose value is "5" becomes "a =
	 * 5". Null input gives null, and with no parameters the result is "".
	 */
	public static String getVariablesValueClause(String str){
		String result = "";
		int   nPlace = 0;
		int   nspace = 0;
		String rest     = null;
		String sign     = null;
		String hostVar  = null;
		String letters  = null;

        if (str == null)
            return null;
			
		if( null != parameters )
        {
			str = str.trim();
            while(str.length() > 0){
                nPlace = getOtherSign(str);
                switch(nPlace){
                case 1:
                case 2:
                    break;
                default: 
                    nPlace = 0;
                    break;
                }
                // The sign is cut from the untrimmed text, so a leading blank can be the
                // one-character sign and is copied back out as such.
                sign = str.substring(0, nPlace);
                rest = str.substring(nPlace);
				nspace = skipSpace(rest);
				rest = rest.substring(nspace);
                letters = getLetterString(rest);
                rest = rest.substring( letters.length() );
                hostVar = getAnalizedSignString(nPlace,sign,letters,rest);
                str = rest;
                // A matched host variable contributes only its value: the colon and any blanks
                // before the name are dropped, as is a name with no matching Parameter.
                if( null != hostVar ) {
					int nIndex = parameters.size();
					for(int i = 0;i<nIndex;i++){
						Parameter parameter = (Parameter)(parameters.elementAt(i));
						if( hostVar.equals(parameter.getName()) ){
							result = result.concat( parameter.getValue() );
							break;
						}
					}
				} else {
						// Non-variable pieces are copied back as the sign, then as many blanks as
						// skipSpace counted, then the letters, so the spacing between tokens
						// survives.
						rest = result.concat(sign);
						for(int i = 0;i<nspace;i++)
								rest = rest.concat(" ");
						result = rest.concat(letters);
				 }
				}
			}
		 return result;
	    }
   
    /**
     * Classified types get their dedicated builders. Everything else, such as plain values, host
     * variables, nested selects and the generic "is" form, is handled by column type: numeric and
     * binary use getDataValueWord, date/time and character use getVarCharWord, and any other type
     * returns the trimmed text. With VARCHAR, "abc" becomes "='abc'" and ":x" becomes "=:x".
     */
    public static String getWordFromCriterString(String str, int sqlType){
        String result = null;
        String text;
        text = str.trim();
        int wordType = getCriterWordType(text,sqlType);        
        if(wordType == WORD_TYPE_COMPAREOPERATOR_CLAUSE){
            int CompareString = isCompareOperatorString(text);
            result = getCompareOperatorString(text,sqlType,CompareString);
        }
        else if(wordType == WORD_TYPE_ARITHMETICEXPRESSION_CLAUSE)
            result = getArithmeticExpression(text,sqlType);
        else if(wordType == WORD_TYPE_LIKE_CLAUSE)
            result = getStringbyKey(text,sqlType,"like");
        else if(wordType == WORD_TYPE_NOT_LIKE_CLAUSE)
            result = getStringbyKey(text,sqlType,"not like");
        else if(wordType == WORD_TYPE_SOUNDS_LIKE_CLAUSE)
            result = getStringbyKey(text,sqlType,"sounds like");
        else if(wordType == WORD_TYPE_IS_NULL_CLAUSE)
              result = text;
        else if (wordType == WORD_TYPE_IS_NOT_NULL_CLAUSE)
            result = text;
         else if (wordType == WORD_TYPE_IN_CLAUSE)
            result = getINClause(text,sqlType);
        else if (wordType == WORD_TYPE_BETWEEN_CLAUSE)
            result = getBetweenClause(text,sqlType);
        else if (wordType == WORD_TYPE_BIT_CLAUSE)
            result = getBitWord(text);
        else if (isDataValueTypes(sqlType))
            result = getDataValueWord(text);
        else if(isDateTimeTypes(sqlType))
            result = getVarCharWord(text);
        else if (isVarCharTypes(sqlType))
            result = getVarCharWord(text);
        else
            result = text;
        return result;
    }

    /**
     * 获得第一个word
     * @return String word
     */
    public static String getOneWord(String str) {
        // Returns the leading run up to the first space or punctuation character; arithmetic signs
        // stay inside, so "a+b c" gives "a+b" and "upper(x)" gives "upper". Text starting with
        // punctuation gives "".
        int i = 0;
        String vString = null;
        char ch;
        str = str.trim();
        if (str.length() > 0){
            for(;i<str.length();i++){
                ch = str.charAt(i);
                if ( ( Character.isSpaceChar(ch) ) ||
                        ( isPunctuationChar(ch) ) )
                    break;                
            }
        }
        vString = str.substring(0,i);
        return vString;
    }
    
    /**
     * Without an operator the value gets "=", so "abc" becomes "='abc'" and "lower(x)" becomes
     * "=lower(x)". With one, the operator text is kept and the rest is quoted unless it is a call,
     * so ">=abc" becomes ">='abc'".
     */
    public static String getVarCharWord(String str){
        String result = null;
        String strClause = null;
        String strClause1 = null;
        String strClause2 =null;
        str = str.trim();
        int nCompareString = isCompareOperatorString(str);
        strClause = str.substring(0,nCompareString);
        if (nCompareString == NOCOMPARE){
            strClause1 = "=";
            if ( isFunctioned(str))
                strClause2 = str;
            else{
                strClause2 = addQuoteOrNot(str);
            }
            strClause1 = strClause1.concat(strClause2);
            result = strClause1;
        }
        else{
            strClause1 = str.substring(nCompareString).trim();
            if (isFunctioned(strClause1))
                strClause2 = strClause1;
            else
                strClause2 = addQuoteOrNot(strClause1);
            strClause2 = strClause.concat(strClause2);
            result = strClause2;
        }
        return result;
    }

    /**
     * Without an operator, text starting with an arithmetic sign is kept whole and other text gets
     * "=", so "5" becomes "=5". With an operator, the text after it is returned.
     */
    public static String getMoneyWord(String str){
        String result = null;
        String ls_str = null;
        ls_str = str.trim();
        int nCompareString = isCompareOperatorString(ls_str);
        ls_str = ls_str.substring(nCompareString).trim();
        if (nCompareString == NOCOMPARE){
            if (isArithmeticExpression(ls_str))
                ls_str = str.trim();
            else
                ls_str = "=".concat(ls_str);
            result = ls_str;
        }
        else{
            result = ls_str;
        }       
        return result;
    }

    /**
     * Exact string match against the constructor's punctuation list; it needs the two-argument
     * constructor to have run first.
     */
    public static boolean isPunctuation(String str) {
        int index = punctuations.size();
        for(int i=0; i< index; i++)
            if (((String)punctuations.elementAt(i)).equals(str))
                return true;
        return false;
    }

    /**
     * Looks at the untrimmed first character and returns ONEPUNCTUATION (5) or -1; getOtherSign
     * turns 5 into a sign length of 1.
     */
    public static int isHasPunctuation(String str){
        char ch;
        int result = -1;
        if (str.length() > 0) {
            ch = str.charAt(0);            
            if (isPunctuationChar(ch)  )
                result = ONEPUNCTUATION;
        }
        return result;
    }

	/**
	 * Returns the last name recorded by a host-variable detector, or null if none has been found
	 * yet.
	 */
	public static String getHostVar(){
		return strHostVar;
	}

    /**
     * Counts leading characters that Character.isSpaceChar accepts. An all-space string gives its
     * length, so substring at the result yields "".
     */
    public static int skipSpace(String str){
        int result = 0;
        char ch;
        if (str.length() > 0){
            ch = str.charAt(0);
            while (Character.isSpaceChar(ch)){
                result++;            
                if (str.length() - result > 0)
                    ch = str.charAt(result);
                else
                    break;
            }
        }
        return result;
    }
}
