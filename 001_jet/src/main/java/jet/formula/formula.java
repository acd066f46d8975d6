/*
 * Compiles the source text of one report formula into generated statements and returns a
 * FormulaInfo describing its result type, references, aggregations and flags. parse runs a
 * table-driven shift/reduce parser over tokens from the lex instance; each reduction calls
 * FormulatoJava (f2j) to build typed SymbolInfo values and appends statements to execbody, or to
 * ginitcode inside global declarations. While canbeSql holds, a parallel SqlwNode tree is kept on
 * SqlStk and becomes FormulaInfo.root. Function calls are matched by checkFuncnames against
 * signature tables that registerFunctions builds by reflection. parse keeps all its state in
 * instance fields that it never resets, and it reports errors only when input is accepted.
 */
package jet.formula;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.exception.FormulaSyntaxErrorException;

public class formula {

	/**
	 * Signature table for the built-in functions, keyed by upper-cased method name followed by
	 * argument count; each value is either one Object[] or a Vector of them, laid out as return
	 * type, method name, then argument types.
	 */
	public static Hashtable functions1 = null;
	/**
	 * Same layout as functions1, built from SumaryFuncs; rule 112 consults it only after a
	 * functions1 match fails and the first argument's attr is 2 or 6.
	 */
	public static Hashtable functions2 = null;
	/**
	 * Static, so it is shared by every instance: maps an imported object name to the signature
	 * table of its class; rule 112 looks it up by curFuncChkee.
	 */
	static Hashtable FuncInfos = new Hashtable(10);
	/**
	 * "" while an ordinary function call is being parsed, otherwise the upper-cased imported
	 * object name whose method is called; rule 111 sets it to null when the name is not
	 * registered, and rules 113 and 112 save and restore it around nested calls.
	 */
	private String curFuncChkee = "";
	/**
	 * Receives every expression, statement and aggregation this parser produces and holds the
	 * temporary high-water marks in maxtmpcnt.
	 */
	private FormulatoJava f2j;
	/**
	 * Token source; besides the returned code, parse reads its sval, ival, nval and ttype fields,
	 * and regError reads its line and column.
	 */
	private lex lexer = new lex();
	private JetRptFormula jetrptformula;
	private String formulaname;
	/**
	 * The object parse returns; reductions set its global, group-by, next/prev and system-variable
	 * flags and add referenced formulas, fields, parameters and aggregations.
	 */
	private FormulaInfo formulainfo = new FormulaInfo();
	/**
	 * Each regError call appends here and sets hasErr; parse throws with the whole log at the
	 * accept step, so one run can report many errors.
	 */
	private StringBuffer errlog = new StringBuffer(1024);
	private boolean hasErr = false;

	/**
	 * Symbols referenced by the expression being built, handed to f2j.buildStmts with each emitted
	 * statement; reductions that keep a value as it is clear it instead.
	 */
	private Stack TestNull = new Stack();
	/**
	 * Saves the outer TestNull while a nested array literal, assignment expression or function
	 * call gets a fresh one; rule 113 also pushes curFuncChkee here, so pops must mirror the
	 * pushes exactly.
	 */
	private Stack TestNullStack = new Stack();

	private Vector execbody = new Vector();
	/**
	 * Statements produced while a global declaration's initializer is parsed; rule 14 points
	 * curcode here and rule 15 points it back at execbody.
	 */
	private Vector ginitcode = new Vector();//code emitted inside global variable declarations
	private Vector curcode = execbody;
	/**
	 * Per-type counters indexed by data type, giving each temporary and each referenced field its
	 * host slot number; releaseTmpMem copies them into f2j.maxtmpcnt and zeroes them.
	 */
	public int tmpcnt[] = new int[31];
	/**
	 * Registry of local, global, referenced-field and imported-object names, seeded in the
	 * constructor from the report's global variable table.
	 */
	private VarRegisterTable varregtab;
	/**
	 * Parallel tree of SqlwNode values; leaves are pushed by constants and field references and
	 * each binary reduction pops two nodes and pushes one.
	 */
	private Stack SqlStk = new Stack();
	/**
	 * Cleared by any construct that has no SqlwNode form; nothing sets it back to true, so one
	 * such construct disables the SQL tree for the whole formula.
	 */
	private boolean canbeSql = true;
	/**
	 * Fixed locale used for every upper-casing of names, so lookups do not depend on the JVM
	 * default locale; formulaMappingName and the second name in rules 118 and 119 use the default
	 * locale instead.
	 */
	private Locale locale = new Locale("EN", "en");
	/**
	 * Name of the formula upper-cased with the default locale; stamped on every global variable
	 * this formula declares.
	 */
	private String formulaMappingName;

	/**
	 * Class objects cached after their first loadClass call.
	 */
	private static Class Functions_class = null;
	private static Class SumaryFuncs_class = null;
	private static Class DbValue_class = null;

	static {
		// Runs once per class load; an Exception leaves the tables unset, while the Error that
		// loadClass throws for a missing class is not caught here and escapes the initializer.
		try {
			functions1 = registerFunctions((Functions_class != null) ? Functions_class
					: (Functions_class = loadClass("jet.formula.Functions")));
			functions2 = registerFunctions((SumaryFuncs_class != null) ? SumaryFuncs_class
					: (SumaryFuncs_class = loadClass("jet.formula.SumaryFuncs")));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//--------------------------------------------------------
	static short TKNAME = 257;
	/**
	 * Token codes returned by lexer.getToken, starting at TKNAME = 257; parse compares the
	 * lookahead with yychk entries in these terms.
	 */
	static short KEYINTEGER = 258;
	static short KEYNUMBER = 259;
	static short KEYCURRENCY = 260;
	static short KEYSTRING = 261;
	static short KEYBOOLEAN = 262;
	static short KEYDATE = 263;
	static short KEYTIME = 264;
	static short KEYTIMESTAMP = 265;
	static short KEYTEXT = 266;
	static short KEYIMAGE = 267;
	static short KEYGLOBAL = 268;
	static short KEYRANGE = 269;
	static short KEYBINARY = 270;
	static short KEYIF = 271;
	static short KEYTHEN = 272;
	static short KEYELSE = 273;
	static short KEYRETURN = 274;
	static short KEYTO = 275;
	static short KEYIN = 276;
	static short KEYLIKE = 277;
	static short KEYBREAK = 278;
	static short KEYIMPORT = 279;
	static short KEYFROM = 280;
	static short CONSTSTRING = 281;
	static short CONSTTRUE = 282;
	static short CONSTFALSE = 283;
	static short CONSTINT = 284;
	static short CONSTFLOAT = 285;
	static short TKGE = 286;
	static short TKLE = 287;
	static short TKEQ = 288;
	static short TKUNEQ = 289;
	static short TKAND = 290;
	static short TKOR = 291;
	static short UMINUS = 292;
	static int YYERRCODE = 256;
	/**
	 * Exception list consulted when yydef gives -2 for a state: a block starts with -1 and the
	 * state number, followed by pairs of token and action, and ends at the first pair whose token
	 * entry is negative.
	 */
	static short[] yyexca = new short[] { -1, 0, 0, 12, 59, 12, -2, 16, -1, 1,
			0, -1, -2, 0, -1, 17, 59, 12, 125, 12, -2, 16, -1, 36, 46, 111, 40,
			113, -2, 110, -1, 38, 0, 12, 59, 12, -2, 16, -1, 68, 0, 12, 273, 12,
			59, 12, 125, 12, -2, 16, -1, 116, 59, 12, 125, 12, -2, 16, -1, 174,
			0, 12, 273, 12, 59, 12, 125, 12, -2, 16, };
	static short YYNPROD = 120;
	/**
	 * Upper bound on indexes into yyact; parse checks both the shift index and the goto index
	 * against it.
	 */
	static short YYLAST = 537;
	/**
	 * Action table indexed by yypact[state] plus the lookahead token; the entry found is taken as
	 * the next state only if yychk of that state equals the token.
	 */
	static short[] yyact = new short[] {
			56, 186, 180, 137, 151, 54, 52, 56, 53, 91,
			55, 133, 54, 52, 94, 53, 56, 55, 68, 175,
			117, 54, 52, 59, 53, 60, 55, 167, 129, 135,
			59, 161, 60, 92, 39, 3, 166, 56, 189, 59,
			170, 60, 54, 52, 155, 53, 56, 55, 116, 138,
			178, 54, 66, 71, 66, 184, 55, 29, 85, 87,
			59, 66, 60, 38, 152, 181, 176, 153, 25, 169,
			66, 28, 179, 125, 93, 24, 90, 124, 27, 123,
			26, 122, 56, 121, 120, 119, 96, 54, 52, 118,
			53, 66, 55, 89, 88, 131, 35, 171, 160, 37,
			66, 159, 113, 25, 114, 59, 28, 60, 33, 126,
			24, 158, 150, 27, 115, 26, 86, 56, 111, 31,
			30, 70, 54, 52, 174, 53, 32, 55, 163, 67,
			15, 185, 188, 56, 37, 177, 66, 168, 54, 52,
			59, 53, 60, 55, 156, 128, 165, 25, 154, 134,
			28, 95, 140, 40, 24, 13, 59, 27, 60, 26,
			56, 32, 10, 9, 8, 54, 52, 7, 53, 6,
			55, 66, 5, 4, 2, 1, 0, 0, 37, 0,
			0, 0, 0, 0, 0, 0, 0, 66, 0, 0,
			0, 0, 0, 17, 41, 42, 43, 44, 45, 46,
			47, 48, 50, 51, 0, 32, 49, 136, 0, 0,
			182, 0, 0, 183, 66, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 65,
			0, 0, 0, 0, 0, 139, 65, 0, 0, 61,
			62, 63, 64, 57, 58, 65, 61, 62, 63, 64,
			57, 58, 162, 0, 0, 61, 62, 63, 64, 57,
			58, 0, 0, 0, 0, 0, 65, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 61, 62, 63, 64,
			57, 58, 36, 74, 75, 73, 76, 0, 77, 78,
			79, 80, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 21, 22, 23, 19,
			20, 65, 0, 0, 0, 0, 11, 36, 0, 0,
			0, 61, 62, 63, 64, 0, 58, 0, 18, 0,
			0, 34, 0, 0, 16, 0, 0, 14, 0, 12,
			0, 21, 22, 23, 19, 20, 65, 0, 0, 0,
			0, 0, 0, 0, 69, 0, 61, 62, 63, 64,
			0, 36, 72, 81, 82, 83, 84, 0, 0, 0,
			0, 0, 61, 62, 63, 64, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 21, 22, 23, 19, 20,
			97, 98, 99, 100, 101, 102, 103, 104, 105, 106,
			107, 108, 109, 110, 112, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 127, 0, 130, 132, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 141, 142, 143, 144,
			145, 146, 147, 148, 149, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 157, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 164, 0, 0, 0, 0, 0, 0, 0, 172,
			173, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 187,
			0, 0, 0, 0, 0, 0, 190, };
	/**
	 * Per-state base offset into yyact; a value not above YYFLAG means the state never shifts, so
	 * parse goes straight to yydef.
	 */
	static short[] yypact = new short[] {
			70, -1000, 4, -1000, -1000, -1000, -1000, -1000, -1000, -1000,
			-1000, -1000, -223, -64, 0, -255, 114, 70, -1000, -1000,
			-1000, -1000, -1000, -1000, 35, 114, 114, 114, 114, -1000,
			-3, -1000, -1000, 13, 54, 53, -1000, -248, 70, -266,
			46, -1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000,
			-1000, -1000, 114, 114, 114, 114, 114, 114, 114, 114,
			114, 114, 114, 114, 114, 114, 114, -1000, 70, 0,
			-11, -1000, -21, 48, 44, 43, 42, 40, 38, 36,
			32, -39, -39, -39, -39, -1000, 114, -229, 114, 114,
			-1000, -1000, -1000, -1000, -270, -62, -281, 9, 9, -39,
			-39, -39, 45, 80, 123, 123, 123, 123, 123, 123,
			96, -44, -30, -1000, -1000, -1000, 70, -1000, 114, 114,
			114, 114, 114, 114, 114, 114, 114, 0, -1000, -1000,
			-37, 23, 0, -1000, -1000, -49, -1000, -1000, -1000, 114,
			-1000, -39, -39, -39, -39, -39, -39, -39, -39, 0,
			-13, -1000, -1000, 114, -230, -1000, 25, 0, -53, -1000,
			-1000, 114, 114, -253, 0, 22, -1000, -41, 31, -282,
			-1000, 21, 0, 0, 70, -1000, -230, -6, -283, -1000,
			-1000, 114, -1000, -1000, -1000, -55, -1000, 0, 114, -1000,
			0, };
	/**
	 * Per-nonterminal base offset into yyact used to compute the goto state after a reduction.
	 */
	static short[] yypgo = new short[] { 0, 175, 174, 35, 173, 172, 169, 167,
			164, 163, 162, 155, 153, 151, 149, 148, 146, 144, 137, 36, 135, 132,
			347, 131, 130, 129, 128, 124, 121, 57, 120, 119, 118, 116, 112, 111,
			109, 108, 102, 101, 98, 97, 96, 95, 76, };
	/**
	 * Nonterminal produced by each rule, indexed by rule number.
	 */
	static short[] yyr1 = new short[] {
			0, 1, 2, 2, 3, 3, 3, 3, 3, 3,
			3, 3, 4, 5, 15, 6, 11, 11, 12, 12,
			12, 12, 12, 12, 12, 12, 12, 12, 12, 13,
			17, 13, 18, 18, 14, 14, 14, 16, 16, 19,
			21, 19, 20, 20, 23, 23, 7, 8, 26, 24,
			27, 27, 25, 25, 9, 10, 28, 28, 22, 22,
			22, 22, 22, 22, 22, 22, 22, 22, 22, 22,
			22, 22, 22, 22, 22, 22, 22, 22, 22, 22,
			22, 22, 22, 22, 22, 22, 22, 22, 22, 22,
			22, 22, 22, 22, 33, 34, 22, 36, 22, 22,
			32, 32, 38, 35, 35, 39, 39, 41, 41, 40,
			30, 37, 29, 42, 43, 43, 43, 31, 44, 44, };
	/**
	 * Number of symbols on each rule's right-hand side; parse pops this many stack slots, and the
	 * actions index LSTTBL with offsets below it.
	 */
	static short[] yyr2 = new short[] {
			0, 1, 1, 3, 1, 1, 1, 1, 1, 1,
			1, 1, 0, 4, 0, 6, 0, 1, 1, 1,
			1, 1, 1, 1, 1, 1, 1, 1, 1, 0,
			0, 5, 0, 2, 0, 2, 1, 1, 3, 2,
			0, 5, 0, 3, 0, 1, 1, 2, 0, 7,
			0, 1, 0, 2, 2, 3, 1, 3, 1, 1,
			1, 1, 1, 3, 3, 3, 3, 3, 3, 3,
			3, 2, 3, 3, 3, 3, 3, 3, 3, 2,
			2, 2, 4, 4, 4, 4, 4, 4, 4, 4,
			1, 1, 1, 4, 0, 0, 6, 0, 4, 3,
			1, 1, 3, 1, 1, 0, 2, 1, 3, 2,
			1, 1, 4, 1, 0, 1, 3, 2, 1, 1, };
	/**
	 * Symbol each state is entered on, positive for a token; for a nonterminal the entry is the
	 * negated nonterminal number, which is what the goto check compares against.
	 */
	static short[] yychk = new short[] { -1000, -1, -2, -3, -4, -5, -6, -7,
			-8, -9, -10, 256, 279, -11, -22, -24, 274, 123, 268, 284, 285, 281,
			282, 283, 40, 33, 45, 43, 36, -29, -30, -31, 91, -37, 271, -42, 257,
			64, 59, 257, -12, 258, 259, 260, 261, 262, 263, 264, 265, 270, 266,
			267, 43, 45, 42, 47, 37, 290, 291, 60, 62, 286, 287, 288, 289, 276,
			91, -25, 273, -22, -28, -3, -22, 260, 258, 259, 261, 263, 264, 265,
			266, -22, -22, -22, -22, 61, -33, 46, 40, 40, -44, 257, 281, -3,
			280, -13, 40, -22, -22, -22, -22, -22, -22, -22, -22, -22, -22, -22,
			-22, -22, -22, -32, -22, -38, -3, 125, 59, 41, 41, 41, 41, 41, 41,
			41, 41, 41, -36, -22, -29, 257, -22, -43, -22, 281, -14, 91, 269,
			284, 93, 275, -3, -22, -22, -22, -22, -22, -22, -22, -22, -22, -34,
			41, 41, 44, -15, 93, -17, -22, -35, -39, -40, 44, 275, -26, -22,
			-16, -19, 257, -18, 44, 93, -41, -22, -22, -27, 272, 44, -20, 91, 41,
			284, 44, -3, -19, 61, -23, 284, -22, -21, 93, -22, };
	/**
	 * Default action per state: a rule number to reduce, -2 to consult yyexca, or 0 for a syntax
	 * error.
	 */
	static short[] yydef = new short[] {
			-2, -2, 1, 2, 4, 5, 6, 7, 8, 9,
			10, 11, 0, 0, 46, 52, 0, -2, 17, 58,
			59, 60, 61, 62, 0, 0, 0, 0, 0, 90,
			91, 92, 94, 0, 0, 0, -2, 0, -2, 0,
			29, 18, 19, 20, 21, 22, 23, 24, 25, 26,
			27, 28, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 47, -2, 54,
			0, 56, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 71, 79, 80, 81, 97, 0, 0, 0, 114,
			117, 118, 119, 3, 0, 34, 0, 64, 65, 66,
			67, 68, 69, 70, 72, 73, 74, 75, 76, 77,
			78, 0, 100, 101, 53, 55, -2, 63, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 95, 99, 113,
			0, 0, 115, 13, 14, 0, 36, 30, 93, 0,
			57, 82, 83, 84, 85, 86, 87, 88, 89, 98,
			105, 48, 112, 0, 0, 35, 32, 102, 0, 103,
			104, 0, 0, 50, 116, 15, 37, 42, 0, 0,
			96, 106, 107, 109, -2, 51, 0, 39, 44, 31,
			33, 0, 49, 38, 40, 0, 45, 108, 0, 43,
			41, };
	/**
	 * parse allocates its state and value stacks with this many slots.
	 */
	static short YYMAXDEPTH = 200;
	/**
	 * yypact values not above this sentinel mark states that take only the default action.
	 */
	static short YYFLAG = -1000;

	/**
	 * Registers a variable in the global or the local variable table.
	 */
	private final SymbolInfo regVar(boolean isGlobal, String vname, int type,
			int precise, int scale) {
		// Declares a variable for rules 39 and 40: inside a global scope it builds a GSymbolInfo
		// owned by this formula and marks the formula global, otherwise a local SymbolInfo; a
		// failed put logs FML_22 or FML_23 and returns null, so the declaration carries no value.
		// On success the caller gets lsv.clone() rather than the registered object.
		SymbolInfo lsv = null;
		if (isGlobal) {
			formulainfo.isGlobal = true;
			formulainfo.isGroupby = true; //global必须是Groupby的
			lsv = new GSymbolInfo(formulaname, vname, null, type, -1,
					4, -1, true, precise, scale);
			((GSymbolInfo) lsv).setFormulaMappingName(formulaMappingName);
			// putGVar reports whether the table accepted the entry; a false result is logged under
			// the variable's name.
			if (!varregtab.putGVar((GSymbolInfo) lsv)) {
				regError(JResource.getMessage("FML_22", vname));
				return null;
			}
		} else {
			lsv = new SymbolInfo(vname, null, type, -1, 3, -1,
					true, precise, scale);
			if (!varregtab.putLVar(lsv)) {
				regError(JResource.getMessage("FML_23", vname));
				return null;
			}
		}
		// The clone is what the declaration's initializer is later assigned to in rule 41.
		return (SymbolInfo) lsv.clone();
	}

	////////////////////////////////////////////////////////////////////////////

	public FormulaInfo parse(String exprstr) throws FormulaSyntaxErrorException {
		// Each pass of the loop pushes the current state and value, then either shifts the
		// lookahead or reduces by one rule and runs its action; parse returns only at the accept
		// step or by throwing.
		lexer.set(exprstr);

		// 1 while the formula stays local; cleared when it declares or reads a global, reads a
		// database field, or references a non-local formula; at accept it picks attr 9 (local) or
		// 6 for the result.
		int isloc = 1;
		// Set by rule 17 and cleared by rule 16; decides whether regVar registers a global and
		// whether rule 14 redirects code to ginitcode.
		boolean inVarRegScope = false;
		// Declaration attributes filled in piece by piece by rules 18 to 43 and consumed when
		// rules 39 and 40 register the variable.
		int type = -1;
		int precise = -1;
		int scale = -1;

		int ret_len = 0;
		Object result = null;
		// Value stack parallel to STATETBL: slot lstidx holds the value of the symbol whose shift
		// or goto entered the state in the same slot.
		Object[] LSTTBL = new Object[YYMAXDEPTH];
		short[] STATETBL = new short[YYMAXDEPTH];
		short state = 0, new_state;
		int lstidx = -1;
		int token_code;
		// -1 means no lookahead has been read yet; any negative token from the lexer is stored as
		// 0, the end-of-input code.
		short yychar = -1;
		{
			int pact_code;

			for (;;) {
				lstidx++;
				STATETBL[lstidx] = state;
				LSTTBL[lstidx] = result;

				// A shift is tried only when the state's yypact base is above YYFLAG.
				pact_code = yypact[state];

				if (pact_code > YYFLAG) {
					try {
						// The lookahead is read lazily and kept until it is shifted, so reductions
						// do not consume input.
						if (yychar < 0) {
							if ((yychar = (short) lexer.getToken()) < 0) {
								yychar = 0;
							}
						} 
					} catch (FormulaLexemErrorException ex) {
						// A lexical error is logged and parsing goes on with the lexer's current
						// ttype, so one bad lexeme does not stop the scan.
						regError(ex.getMessage());
						if ((yychar = (short) lexer.ttype) < 0) {
							yychar = 0;
						}
					}

					// The shift is taken only if the index is inside yyact and the state found
					// there is entered on this very token; otherwise the state reduces.
					if (((pact_code += yychar) >= 0)
							&& (pact_code < YYLAST)
							&& (yychk[pact_code = yyact[pact_code]] == yychar)) {
						// The shifted token's string becomes its stack value, which is how
						// identifiers and string constants reach rules 60, 110, 113 and 118.
						result = lexer.sval;
						state = (short) pact_code;
						yychar = -1;
						continue;
					}
				}

				// -2 means the reduction depends on the lookahead, so it is read now if still
				// missing and looked up in yyexca.
				if ((pact_code = yydef[state]) == -2) {
					if (yychar < 0) {
						try {
							if ((yychar = (short) lexer.getToken()) < 0) {
								yychar = 0;
							} else {
								result = lexer.sval;
							}
						} catch (FormulaLexemErrorException ex) {
							regError(ex.getMessage());
							if ((yychar = (short) lexer.ttype) < 0) {
								yychar = 0;
							} else {
								result = lexer.sval;
							}
						}
					}

					token_code = 0;

					// Finds the start of this state's block, the pair -1 followed by the state
					// number, then steps past it to the first token/action pair.
					while ((yyexca[token_code] != -1)
							|| (yyexca[token_code + 1] != state)) {
						token_code += 2;
					}
					token_code += 2;
					int yyc = yychar;
					// Walks the pairs until the lookahead matches or a negative token ends the
					// block; the entry after it is the action.
					while ((yyexca[token_code] >= 0) && (yyexca[token_code] != yyc)) {
						token_code = token_code + 2;

					}
					// A negative action means the input is accepted: errors are raised now, then
					// the final result is wrapped, code generated and FormulaInfo returned.
					if ((pact_code = yyexca[token_code + 1]) < 0) {
						if (this.hasErr) {
							throw new FormulaSyntaxErrorException(
									this.formulaname, this.errlog.toString());
						}
						SymbolInfo exprinfo = null, finexprinfo = null;
						// A null result (empty formula, or one whose last statement has no value)
						// is replaced by a fresh temporary of data type 5 so a return statement is
						// still generated.
						if (result != null) {
							exprinfo = (SymbolInfo) result;
							int rettype = exprinfo.getDataType();
							// Only basic types may be returned; array and range results stop the
							// parse here with the error log.
							if (!DataTypeDef.isBasic(rettype)) {
								this.regError("Formula return type "
										+ DataTypeDef.toString(rettype)
										+ " is not acceptable. Only basic formula type is acceptable.\n");
								throw new FormulaSyntaxErrorException(
										this.formulaname, this.errlog.toString());
							}
							finexprinfo = exprinfo;
							// A result whose ghost is -101 is used as it is; any other is wrapped
							// by f2j.RETURN and emitted into curcode first.
							if (exprinfo.getGhost() != -101) {
								finexprinfo = this.f2j.RETURN(exprinfo);
								this.f2j.buildStmts(this.TestNull, finexprinfo, this.curcode);
							}
							finexprinfo.setInfo(this.formulaname, null, rettype,
									-1, (isloc != 0) ? 9 : 6,
									-1, finexprinfo.IsSum());
						} else {
							exprinfo = this.allocateTmpMem(5, -1, -1);
							finexprinfo = this.f2j.RETURN(exprinfo);
							this.f2j.buildStmts(this.TestNull, finexprinfo, this.curcode);
							finexprinfo.setInfo(this.formulaname, null,
									finexprinfo.getDataType(), -1,
									(isloc != 0) ? 9 : 6,
									-1, finexprinfo.IsSum());
						}
						this.formulainfo.formulatype = finexprinfo;
						// Temporaries are released before generateCode so f2j.maxtmpcnt already
						// includes this formula's counts.
						this.releaseTmpMem();
						this.f2j.generateCode(this.ginitcode, this.execbody,
								this.varregtab, this.jetrptformula.expr.get());

						// The SQL tree is only kept when no construct along the way cleared
						// canbeSql.
						if (this.canbeSql && SqlStk.size() > 0) {
							this.formulainfo.root = (SqlwNode) this.SqlStk
									.pop();
						}
						return this.formulainfo;
					}
				}

				// Action 0 is a syntax error: tokens are skipped until end of input (-1) or token
				// 59 or 125, then rule 11 is reduced to log FML_28.
				if (pact_code == 0) {
					// error recovery: skip to the end of the statement
					int i;
					while (true) {
						try {
							i = lexer.getToken();
						} catch (FormulaLexemErrorException ex) {
							regError(ex.getMessage());
							i = lexer.ttype;
						}
						if (i == -1) {
							break;
						} else if (i == 59) {
							break;
						} else if (i == 125) {
							break;
						}
					}
					// The token that stopped the skip becomes the lookahead, so parsing resumes
					// from it.
					yychar = (short) i;
					if (yychar < 0) {
						yychar = 0;
					}
					pact_code = 11;
				}

				// Every reduction starts with a null value; actions that produce nothing leave it
				// so.
				result = null;

				ret_len = yyr2[pact_code];

				new_state = yyr1[pact_code];
				// The goto state comes from the state exposed once the rule's symbols are popped:
				// a three-symbol rule reduced with lstidx 7 uses STATETBL[4], adds yypgo for the
				// nonterminal plus 1, and checks yychk before accepting the yyact entry.
				int tmp_state = yypgo[new_state] + STATETBL[lstidx - ret_len]
						+ 1;
				if ((tmp_state >= YYLAST)
						|| (yychk[state = yyact[tmp_state]] != -new_state)) {
					// When that check fails the nonterminal's default goto at
					// yyact[yypgo[new_state]] is used.
					state = yyact[yypgo[new_state]];
				}

				// In each action LSTTBL[lstidx - k] is the value of the k-th symbol counted from
				// the right end of the rule; rules with empty actions just pass the null result
				// up.
				switch (pact_code) {
				case (1): {
					result = LSTTBL[lstidx - 0];
					break;
				}
				case (2): {
					result = LSTTBL[lstidx - 0];
					break;
				}
				case (3): {
					// Statement list: the later statement's value wins unless it has none, and the
					// list is summable only if both parts are.
					if (LSTTBL[lstidx - 0] == null) {
						result = LSTTBL[lstidx - 2];
						break;
					}
					if (LSTTBL[lstidx - 2] != null) {
						((SymbolInfo) LSTTBL[lstidx - 0])
								.setSum(((SymbolInfo) LSTTBL[lstidx - 0])
										.IsSum()
										&& ((SymbolInfo) LSTTBL[lstidx - 2])
												.IsSum());
						// An earlier statement that carries ghost -101 is reported with FML_27.
						if (((SymbolInfo) LSTTBL[lstidx - 2]).getGhost() == -101) {
							this.regError(JResource.getMessage("FML_27"));
						}
					}
					result = LSTTBL[lstidx - 0];
					// Only the last statement's SQL node is kept: the top node survives and the
					// one below it, if any, is dropped.
					if (this.canbeSql) {
						Object o = this.SqlStk.pop();
						if (!this.SqlStk.empty()) {
							this.SqlStk.pop();
						}
						this.SqlStk.push(o);
					}
					break;
				}
				case (4): {
					result = null;
					break;
				}
				case (5): {
					result = LSTTBL[lstidx - 0];
					break;
				}
				case (6): {
					result = LSTTBL[lstidx - 0];
					break;
				}
				case (7): {
					result = LSTTBL[lstidx - 0];
					break;
				}
				case (8): {
					result = LSTTBL[lstidx - 0];
					break;
				}
				case (9): {
					result = LSTTBL[lstidx - 0];
					break;
				}
				case (10): {
					result = LSTTBL[lstidx - 0];
					break;
				}
				case (11): {
					// Reduced only from the error recovery above, so every skipped statement
					// leaves one FML_28 entry.
					regError(JResource.getMessage("FML_28"));
					result = null;
					break;
				}
				case (13): {
					// The import statement's object name is upper-cased while the class name is
					// passed unchanged to loadCustomerObject.
					this.loadCustomerObject(
							((String) LSTTBL[lstidx - 2]).toUpperCase(this.locale),
							(String) LSTTBL[lstidx - 0]);
					result = null;
					break;
				}
				case (14): {
					// Runs before a declaration's initializer: in a global scope the initializer
					// code goes to ginitcode and the formula is no longer local; any declaration
					// disables the SQL tree.
					if (inVarRegScope) {
						isloc = 0;
						curcode = this.ginitcode;
					}
					this.canbeSql = false;
					break;
				}
				case (15): {
					result = LSTTBL[lstidx - 0];
					// After the declaration, code emission goes back to the main body.
					this.curcode = this.execbody;
					break;
				}
				case (16): {
					inVarRegScope = false;
					break;
				}
				case (17): {
					inVarRegScope = true;
					break;
				}
				case (18): {
					// Rules 18 to 28 set the declared data type from the type keyword; later rules
					// may add 11 or 22 to it.
					type = 1;
					break;
				}
				case (19): {
					type = 2;
					break;
				}
				case (20): {
					type = 3;
					break;
				}
				case (21): {
					type = 5;
					break;
				}
				case (22): {
					type = 4;
					break;
				}
				case (23): {
					type = 6;
					break;
				}
				case (24): {
					type = 7;
					break;
				}
				case (25): {
					type = 8;
					break;
				}
				case (26): {
					type = 9;
					break;
				}
				case (27): {
					type = 10;
					break;
				}
				case (28): {
					type = 11;
					break;
				}
				case (29): {
					// No size given: precision and scale stay unset (-1).
					precise = -1;
					scale = -1;
					break;
				}
				case (30): {
					// Reads the lexer's last integer value rather than a stack slot.
					precise = (int) lexer.ival;
					break;
				}
				case (32): {
					scale = -1;
					break;
				}
				case (33): {
					scale = (int) lexer.ival;
					break;
				}
				case (35): {
					// The +11 and +22 offsets are the ones rule 96 adds to an element type before
					// checking DataTypeDef.isArray and isRange.
					type += 11;
					break;
				}
				case (36): {
					type += 22;
					break;
				}
				case (37): {
					result = LSTTBL[lstidx - 0];
					break;
				}
				case (38): {
					// In a declarator list the last declared symbol that is not null becomes the
					// value.
					result = (LSTTBL[lstidx - 0] == null) ? LSTTBL[lstidx - 2]
							: LSTTBL[lstidx - 0];
					break;
				}
				case (39): {
					result = this.regVar(inVarRegScope,
							((String) LSTTBL[lstidx - 1]).toUpperCase(this.locale),
							type, precise, scale);
					break;
				}
				case (40): {
					// Runs before the initializer is parsed: the variable is registered first and
					// its symbol is stored in the name's slot, so rule 41 finds it at lstidx - 4.
					LSTTBL[lstidx - 2] = this
							.regVar(inVarRegScope,
									((String) LSTTBL[lstidx - 2])
											.toUpperCase(this.locale), type,
									precise, scale);
					break;
				}
				case (41): {
					SymbolInfo left = (SymbolInfo) LSTTBL[lstidx - 4];
					SymbolInfo right = (SymbolInfo) LSTTBL[lstidx - 0];

					try {
						// Assigns the initializer and emits it into curcode, which rule 14 may
						// have pointed at ginitcode.
						result = this.f2j.ASSIGN(left, right);
						this.f2j.buildStmts(this.TestNull, (SymbolInfo) result,
								this.curcode);
					} catch (Exception ex) {
						regError(ex.getMessage());
						result = null;
					}
					break;
				}
				case (43): {
					// A basic type in this declarator form is turned into its +11 variant, and a
					// resulting range type is refused with FML_29.
					if (DataTypeDef.isBasic(type)) {
						type += 11;
					}
					if (DataTypeDef.isRange(type)) {
						this.regError(JResource.getMessage("FML_29",
								DataTypeDef.toString(type)));
					}
					break;
				}

				case (46): {
					// Expression statement: a value whose ghost is -100 is kept as it is; any
					// other is copied into a fresh temporary so later statements see a stable
					// name.
					if (LSTTBL[lstidx - 0] == null) {
						result = null;
						break;
					}
					SymbolInfo right = (SymbolInfo) LSTTBL[lstidx - 0];
					SymbolInfo left = null;
					try {
						if (right.getGhost() == -100) {
							left = right;
						} else {
							left = this.allocateTmpMem(right.getDataType(),
									right.getPrecise(), right.getScale());

							left = this.f2j.ASSIGN(left, right);
							this.f2j.buildStmts(this.TestNull, left,
									this.curcode);
						}
					} catch (Exception ex) {
						regError(ex.getMessage());
						left = null;
					}

					// The statement is complete, so the referenced-symbol list starts empty for
					// the next one.
					this.TestNull.removeAllElements();
					result = left;
					break;
				}
				case (47): {

					// Merges the then and else values of an if into one temporary: with lp 10, ls
					// 2 and rp 12, rs 4 the result gets precision 12 and scale 4; mismatched
					// non-variance types log FML_30.
					if (LSTTBL[lstidx - 1] == null) {
						result = null;
					} else {
						SymbolInfo left = (SymbolInfo) LSTTBL[lstidx - 1];
						SymbolInfo right = (SymbolInfo) LSTTBL[lstidx - 0];
						int lt = left.getDataType();
						int rt = right.getDataType();
						int lg = left.getGhost();
						int rg = right.getGhost();
						int lp = left.getPrecise();
						int ls = left.getScale();
						int rp = right.getPrecise();
						int rs = right.getScale();
						SymbolInfo finexprinfo = null;
						// A variance branch contributes no value, so the result takes the other
						// branch's type and sum flag, or data type 5 if both are variance.
						if (DataTypeDef.isVariance(lt)) {
							if (DataTypeDef.isVariance(rt)) {
								finexprinfo = this.allocateTmpMem(
										5, -1, -1);
								this.f2j.insertIfElseResult(finexprinfo, null,
										this.curcode, lg);
								// The right branch's insertion position is passed as rg + 1 only
								// after a left-side call has been made.
								this.f2j.insertIfElseResult(finexprinfo, null,
										this.curcode, ++rg);
							} else {
								finexprinfo = this.allocateTmpMem(rt, rp, rs);
								this.f2j.insertIfElseResult(finexprinfo, null,
										this.curcode, lg);
								if (rg != -101) {
									this.f2j.insertIfElseResult(finexprinfo,
											right, this.curcode, ++rg);
								}
								finexprinfo.setSum(right.IsSum());
							}
						} else if (DataTypeDef.isVariance(rt)) {
							finexprinfo = this.allocateTmpMem(lt, lp, ls);
							if (lg != -101) {
								this.f2j.insertIfElseResult(finexprinfo, left,
										this.curcode, lg);
								this.f2j.insertIfElseResult(finexprinfo, null,
										this.curcode, ++rg);
							} else {
								this.f2j.insertIfElseResult(finexprinfo, null,
										this.curcode, rg);
							}
							finexprinfo.setSum(left.IsSum());
						} else {
							if (lt != rt) {
								this.regError(JResource.getMessage("FML_30",
										new Object[] { DataTypeDef.toString(lt),
												DataTypeDef.toString(rt) }));
								finexprinfo = null;
							} else {
								boolean needleft = true;
								boolean needright = true;
								int maxPrecise = (lp < rp) ? rp : lp;
								int maxScale = (ls < rs) ? rs : ls;
								finexprinfo = this.allocateTmpMem(lt, maxPrecise,
										maxScale);
								// A branch with ghost -101 has no value to insert; when neither
								// branch has one, the merged result is marked -101 as well.
								if (lg != -101) {
									needleft = false;
									this.f2j.insertIfElseResult(finexprinfo,
											left, this.curcode, lg);
								}
								if (rg != -101) {
									needright = false;
									this.f2j.insertIfElseResult(finexprinfo,
											right, this.curcode,
											needleft ? rg : (rg + 1));
								}
								if (needleft && needright) {
									finexprinfo.setGhost(-101);
								}
							
								finexprinfo.setSum(left.IsSum()
										&& right.IsSum());
							}
						}
						result = finexprinfo;
					}
					this.TestNull.removeAllElements();
					break;
				}
				case (48): {
					// Runs once the condition is parsed: if statements disable the SQL tree, and
					// the condition is used directly when its ghost is -100 or its attr is 8, 3, 4
					// or 10, otherwise copied into a temporary.
					this.canbeSql = false;
					if (LSTTBL[lstidx - 1] != null) {
						SymbolInfo b = (SymbolInfo) LSTTBL[lstidx - 1];
						SymbolInfo ret = null;
						try {
							int attr = b.getAttr();
							if (b.getGhost() == -100
									|| attr == 8 || attr == 3
									|| attr == 4 || attr == 10) {
								ret = b;
								this.TestNull.removeAllElements();
							} else {
								ret = this.allocateTmpMem(b.getDataType(),
										b.getPrecise(), b.getScale());
								ret = this.f2j.ASSIGN(ret, b);
								this.f2j.buildStmts(this.TestNull, ret,
										this.curcode);
							}
							ret = this.f2j.IFCOND(ret);
							this.f2j.beginIfStmt(ret, this.curcode);

						} catch (Exception ex) {
							ret = null;
							regError(ex.getMessage());
						}
						// The prepared condition replaces the condition slot so rule 49 reads it
						// back at lstidx - 4.
						LSTTBL[lstidx + -1] = ret;
					}
					break;
				}
				case (49): {
					if (LSTTBL[lstidx - 4] == null) {
						result = null;
					} else {
						SymbolInfo cond = (SymbolInfo) LSTTBL[lstidx - 4];
						SymbolInfo thenvalue = (SymbolInfo) LSTTBL[lstidx - 0];

						// A then-branch without a value is replaced by a data type 0 placeholder;
						// either way the value's ghost is set to the current code size, the
						// position insertIfElseResult is later given.
						if (LSTTBL[lstidx - 0] == null) {
							result = new SymbolInfo(null, null, 0,
									this.curcode.size(),
									5, -1, cond.IsSum());
						} else {
							if (thenvalue.getGhost() != -101) {
								thenvalue.setGhost(this.curcode.size());
							}
							thenvalue
									.setSum(cond.IsSum() && thenvalue.IsSum());
							result = thenvalue;
						}
						// closeThenStmts is called only when the condition was valid, matching the
						// beginIfStmt in rule 48.
						this.f2j.closeThenStmts(this.curcode);
					}
					break;
				}

				case (52): {
					// No else branch: a placeholder whose ghost is the current code position
					// stands for the missing value.
					result = new SymbolInfo(null, null, 0, this.curcode.size(),
							5, -1, true);
					this.f2j.closeElseStmts(this.curcode);
					break;
				}

				case (53): {
					if (LSTTBL[lstidx - 0] == null) {
						result = new SymbolInfo(null, null, 0,
								this.curcode.size(), 5, -1,
								true);
					} else {
						// A real else value records the current code position as its ghost unless
						// it is marked -101.
						if (((SymbolInfo) LSTTBL[lstidx - 0]).getGhost() != -101) {
							((SymbolInfo) LSTTBL[lstidx - 0])
									.setGhost(this.curcode.size());
						}
						result = LSTTBL[lstidx - 0];
					}
					this.f2j.closeElseStmts(this.curcode);
					break;
				}

				case (54): {
					if (LSTTBL[lstidx - 0] == null) {
						result = null;
					} else {
						SymbolInfo rt = (SymbolInfo) LSTTBL[lstidx - 0];
						int rtattr = rt.getAttr();
						SymbolInfo left = null;
						// Return statement: a value whose ghost is -100 or whose attr is neither 1
						// nor 5 is returned directly; attr 1 or 5 values are first copied into a
						// temporary.
						if (rt.getGhost() == -100
								|| (rtattr != 1 && rtattr != 5)) {
							left = rt;
							this.TestNull.removeAllElements();
							left = this.f2j.RETURN(left);
							this.f2j.buildStmts(this.TestNull, left,
									this.curcode);
						} else {
							try {
								left = this.allocateTmpMem(rt.getDataType(),
										rt.getPrecise(), rt.getScale());

								left = this.f2j.ASSIGN(left, rt);
								this.f2j.buildStmts(this.TestNull, left,
										this.curcode);
								left = this.f2j.RETURN(left);
								this.f2j.buildStmts(this.TestNull, left,
										this.curcode);
							} catch (Exception ex) {
								regError(ex.getMessage());
								left = null;
							}
						}
						result = left;
					}
					break;
				}

				case (55): {
					// A braced block takes the value of the statement list inside it.
					result = LSTTBL[lstidx - 1];
					break;
				}
				case (56): {
					result = LSTTBL[lstidx - 0];
					break;
				}

				case (57): {

					if (LSTTBL[lstidx - 0] == null) {
						result = LSTTBL[lstidx - 2];
						break;
					}
					if (LSTTBL[lstidx - 2] != null) {
						((SymbolInfo) LSTTBL[lstidx - 0])
								.setSum(((SymbolInfo) LSTTBL[lstidx - 0])
										.IsSum()
										&& ((SymbolInfo) LSTTBL[lstidx - 2])
												.IsSum());
						if (((SymbolInfo) LSTTBL[lstidx - 2]).getGhost() == -101) {
							this.regError(JResource.getMessage("FML_27"));
						}
					}
					result = LSTTBL[lstidx - 0];
					// Unlike rule 3 this pops twice without checking, so both statements must have
					// pushed a node while canbeSql held.
					if (this.canbeSql) {
						Object o = this.SqlStk.pop();
						this.SqlStk.pop();
						this.SqlStk.push(o);
					}

					break;
				}
				case (58): {
					// Integer constant from lexer.ival; its SQL leaf (node type 20) is the
					// number's decimal text.
					result = this.f2j.CONSTANT(lexer.ival);
					if (this.canbeSql) {
						this.SqlStk.push(new SqlwNode(String
								.valueOf(lexer.ival), (short) 20));
					}
					break;
				}
				case (59): {
					result = this.f2j.CONSTANT(lexer.nval);
					if (this.canbeSql) {
						this.SqlStk.push(new SqlwNode(String
								.valueOf(lexer.nval), (short) 20));
					}
					break;
				}
				case (60): {
					result = this.f2j.CONSTANT((String) LSTTBL[lstidx - 0]);
					if (this.canbeSql) {
						// String constants become SQL leaves wrapped in single quotes.
						this.SqlStk.push(new SqlwNode("'"
								+ (String) LSTTBL[lstidx - 0] + "'",
								(short) 20));
					}
					break;
				}
				case (61): {
					result = this.f2j.CONSTANT(true);
					if (this.canbeSql) {
						this.SqlStk.push(new SqlwNode("true", (short) 20));
					}
					break;
				}
				case (62): {
					result = this.f2j.CONSTANT(false);
					if (this.canbeSql) {
						this.SqlStk.push(new SqlwNode("false",
								(short) 20));
					}
					break;
				}
				case (63): {
					// f2j.PARENTHESES wraps the inner expression; the SQL stack is left as it is
					// because the inner node already sits on top.
					result = this.f2j
							.PARENTHESES((SymbolInfo) LSTTBL[lstidx - 1]);
					break;
				}
				case (64): {
					try {
						// Binary operators: a failed f2j call logs its message and yields null,
						// and the SQL node is built regardless from the two popped nodes, right
						// operand passed first.
						result = this.f2j.ADD((SymbolInfo) LSTTBL[lstidx - 2],
								(SymbolInfo) LSTTBL[lstidx - 0]);
					} catch (Exception ex) {
						regError(ex.getMessage());
						result = null;
					}
					if (this.canbeSql) {
						SqlwNode right = (SqlwNode) this.SqlStk.pop();
						SqlwNode left = (SqlwNode) this.SqlStk.pop();
						SqlwNode node = new SqlwNode(right, (short) 0, left);
						this.SqlStk.push(node);
					}
					break;
				}
				case (65): {
					try {
						result = this.f2j.SUBTRACT(
								(SymbolInfo) LSTTBL[lstidx - 2],
								(SymbolInfo) LSTTBL[lstidx - 0]);
					} catch (Exception ex) {
						regError(ex.getMessage());
						result = null;
					}
					if (this.canbeSql) {
						SqlwNode right = (SqlwNode) this.SqlStk.pop();
						SqlwNode left = (SqlwNode) this.SqlStk.pop();
						SqlwNode node = new SqlwNode(right, (short) 1,
								left);
						this.SqlStk.push(node);
					}
					break;
				}
				case (66): {
					try {
						result = this.f2j.MUL((SymbolInfo) LSTTBL[lstidx - 2],
								(SymbolInfo) LSTTBL[lstidx - 0]);
					} catch (Exception ex) {
						regError(ex.getMessage());
						result = null;
					}
					if (this.canbeSql) {
						SqlwNode right = (SqlwNode) this.SqlStk.pop();
						SqlwNode left = (SqlwNode) this.SqlStk.pop();
						SqlwNode node = new SqlwNode(right, (short) 2, left);
						this.SqlStk.push(node);
					}
					break;
				}
				case (67): {
					try {
						result = this.f2j.DIV((SymbolInfo) LSTTBL[lstidx - 2],
								(SymbolInfo) LSTTBL[lstidx - 0]);
					} catch (Exception ex) {
						regError(ex.getMessage());
						result = null;
					}
					if (this.canbeSql) {
						SqlwNode right = (SqlwNode) this.SqlStk.pop();
						SqlwNode left = (SqlwNode) this.SqlStk.pop();
						SqlwNode node = new SqlwNode(right, (short) 3, left);
						this.SqlStk.push(node);
					}
					break;
				}
				case (68): {
					try {
						result = this.f2j.PERCENT(
								(SymbolInfo) LSTTBL[lstidx - 2],
								(SymbolInfo) LSTTBL[lstidx - 0]);
					} catch (Exception ex) {
						regError(ex.getMessage());
						result = null;
					}
					if (this.canbeSql) {
						SqlwNode right = (SqlwNode) this.SqlStk.pop();
						SqlwNode left = (SqlwNode) this.SqlStk.pop();
						SqlwNode node = new SqlwNode(right, (short) 4,
								left);
						this.SqlStk.push(node);
					}
					break;
				}
				case (69): {
					try {
						// ANDORNOT mode 0 pairs with SQL node 12, mode 1 with 13, and mode 2
						// (unary, no right operand) with 14.
						result = this.f2j.ANDORNOT(
								(SymbolInfo) LSTTBL[lstidx - 2],
								0, (SymbolInfo) LSTTBL[lstidx - 0]);
					} catch (Exception ex) {
						regError(ex.getMessage());
						result = null;
					}
					if (this.canbeSql) {
						SqlwNode right = (SqlwNode) this.SqlStk.pop();
						SqlwNode left = (SqlwNode) this.SqlStk.pop();
						SqlwNode node = new SqlwNode(right, (short) 12, left);
						this.SqlStk.push(node);
					}
					break;
				}
				case (70): {
					try {
						result = this.f2j.ANDORNOT(
								(SymbolInfo) LSTTBL[lstidx - 2],
								1, (SymbolInfo) LSTTBL[lstidx - 0]);
					} catch (Exception ex) {
						regError(ex.getMessage());
						result = null;
					}
					if (this.canbeSql) {
						SqlwNode right = (SqlwNode) this.SqlStk.pop();
						SqlwNode left = (SqlwNode) this.SqlStk.pop();
						SqlwNode node = new SqlwNode(right, (short) 13, left);
						this.SqlStk.push(node);
					}
					break;
				}
				case (71): {
					try {
						result = this.f2j.ANDORNOT(
								(SymbolInfo) LSTTBL[lstidx - 0], 2, null);
					} catch (Exception ex) {
						regError(ex.getMessage());
						result = null;
					}
					if (this.canbeSql) {
						SqlwNode right = (SqlwNode) this.SqlStk.pop();
						SqlwNode node = new SqlwNode(null, (short) 14, right);
						this.SqlStk.push(node);
					}
					break;
				}
				case (72): {
					try {
						// Each comparison passes one COMPARETO code and a different SqlwNode code
						// (1 with 6, 0 with 7, 4 with 10, 5 with 9, 2 with 8, 3 with 11), so the
						// two must be changed together.
						result = this.f2j.COMPARETO(
								(SymbolInfo) LSTTBL[lstidx - 2],
								1, (SymbolInfo) LSTTBL[lstidx - 0]);
					} catch (Exception ex) {
						regError(ex.getMessage());
						result = null;
					}
					if (this.canbeSql) {
						SqlwNode right = (SqlwNode) this.SqlStk.pop();
						SqlwNode left = (SqlwNode) this.SqlStk.pop();
						SqlwNode node = new SqlwNode(right, (short) 6, left);
						this.SqlStk.push(node);
					}
					break;
				}
				case (73): {
					try {
						result = this.f2j.COMPARETO(
								(SymbolInfo) LSTTBL[lstidx - 2],
								0, (SymbolInfo) LSTTBL[lstidx - 0]);
					} catch (Exception ex) {
						regError(ex.getMessage());
						result = null;
					}
					if (this.canbeSql) {
						SqlwNode right = (SqlwNode) this.SqlStk.pop();
						SqlwNode left = (SqlwNode) this.SqlStk.pop();
						SqlwNode node = new SqlwNode(right, (short) 7, left);
						this.SqlStk.push(node);
					}
					break;
				}
				case (74): {
					try {
						result = this.f2j.COMPARETO(
								(SymbolInfo) LSTTBL[lstidx - 2],
								4, (SymbolInfo) LSTTBL[lstidx
										- 0]);
					} catch (Exception ex) {
						regError(ex.getMessage());
						result = null;
					}
					if (this.canbeSql) {
						SqlwNode right = (SqlwNode) this.SqlStk.pop();
						SqlwNode left = (SqlwNode) this.SqlStk.pop();
						SqlwNode node = new SqlwNode(right, (short) 10,
								left);
						this.SqlStk.push(node);
					}
					break;
				}
				case (75): {
					try {
						result = this.f2j.COMPARETO(
								(SymbolInfo) LSTTBL[lstidx - 2],
								5, (SymbolInfo) LSTTBL[lstidx - 0]);
					} catch (Exception ex) {
						regError(ex.getMessage());
						result = null;
					}
					if (this.canbeSql) {
						SqlwNode right = (SqlwNode) this.SqlStk.pop();
						SqlwNode left = (SqlwNode) this.SqlStk.pop();
						SqlwNode node = new SqlwNode(right, (short) 9, left);
						this.SqlStk.push(node);
					}
					break;
				}
				case (76): {
					try {
						result = this.f2j.COMPARETO(
								(SymbolInfo) LSTTBL[lstidx - 2],
								2, (SymbolInfo) LSTTBL[lstidx - 0]);
					} catch (Exception ex) {
						regError(ex.getMessage());
						result = null;
					}
					if (this.canbeSql) {
						SqlwNode right = (SqlwNode) this.SqlStk.pop();
						SqlwNode left = (SqlwNode) this.SqlStk.pop();
						SqlwNode node = new SqlwNode(right, (short) 8, left);
						this.SqlStk.push(node);
					}
					break;
				}
				case (77): {
					try {
						result = this.f2j.COMPARETO(
								(SymbolInfo) LSTTBL[lstidx - 2],
								3, (SymbolInfo) LSTTBL[lstidx - 0]);
					} catch (Exception ex) {
						regError(ex.getMessage());
						result = null;
					}
					if (this.canbeSql) {
						SqlwNode right = (SqlwNode) this.SqlStk.pop();
						SqlwNode left = (SqlwNode) this.SqlStk.pop();
						SqlwNode node = new SqlwNode(right, (short) 11, left);
						this.SqlStk.push(node);
					}
					break;
				}
				case (78): {
					try {
						result = this.f2j.IN((SymbolInfo) LSTTBL[lstidx - 2],
								(SymbolInfo) LSTTBL[lstidx - 0]);
					} catch (Exception ex) {
						regError(ex.getMessage());
						result = null;
					}
					// IN has no SqlwNode form and disables the SQL tree.
					this.canbeSql = false;
					break;
				}
				case (79): {
					try {
						// NEGATE mode 0 gets a unary SQL node with code 1; mode 1 in rule 80
						// leaves SqlStk unchanged.
						result = this.f2j.NEGATE((SymbolInfo) LSTTBL[lstidx - 0],
								0);
					} catch (Exception ex) {
						regError(ex.getMessage());
						result = null;
					}
					if (this.canbeSql) {
						SqlwNode right = (SqlwNode) this.SqlStk.pop();
						SqlwNode node = new SqlwNode(null, (short) 1,
								right);
						this.SqlStk.push(node);
					}
					break;
				}
				case (80): {
					try {
						result = this.f2j.NEGATE((SymbolInfo) LSTTBL[lstidx - 0],
								1);
					} catch (Exception ex) {
						regError(ex.getMessage());
						result = null;
					}
					break;
				}
				case (81): {
					try {
						// Type casts via f2j.TYPECAST to a fixed target type; rules 81 and 82 both
						// target type 3.
						result = this.f2j.TYPECAST(
								(SymbolInfo) LSTTBL[lstidx - 0], 3);
					} catch (Exception ex) {
						regError(ex.getMessage());
						result = null;
					}
					break;
				}
				case (82): {
					try {
						result = this.f2j.TYPECAST(
								(SymbolInfo) LSTTBL[lstidx - 0], 3);
					} catch (Exception ex) {
						regError(ex.getMessage());
						result = null;
					}
					break;
				}
				case (83): {
					try {
						result = this.f2j.TYPECAST(
								(SymbolInfo) LSTTBL[lstidx - 0], 1);
					} catch (Exception ex) {
						regError(ex.getMessage());
						result = null;
					}
					break;
				}
				case (84): {
					try {
						result = this.f2j.TYPECAST(
								(SymbolInfo) LSTTBL[lstidx - 0], 2);
					} catch (Exception ex) {
						regError(ex.getMessage());
						result = null;
					}
					break;
				}
				case (85): {
					try {
						result = this.f2j.TYPECAST(
								(SymbolInfo) LSTTBL[lstidx - 0], 5);
					} catch (Exception ex) {
						regError(ex.getMessage());
						result = null;
					}
					break;
				}
				case (86): {
					try {
						result = this.f2j.TYPECAST(
								(SymbolInfo) LSTTBL[lstidx - 0], 6);
					} catch (Exception ex) {
						regError(ex.getMessage());
						result = null;
					}
					break;
				}
				case (87): {
					try {
						result = this.f2j.TYPECAST(
								(SymbolInfo) LSTTBL[lstidx - 0], 7);
					} catch (Exception ex) {
						regError(ex.getMessage());
						result = null;
					}
					break;
				}
				case (88): {
					try {
						result = this.f2j.TYPECAST(
								(SymbolInfo) LSTTBL[lstidx - 0], 8);
					} catch (Exception ex) {
						regError(ex.getMessage());
						result = null;
					}
					break;
				}
				case (89): {
					try {
						result = this.f2j.TYPECAST(
								(SymbolInfo) LSTTBL[lstidx - 0], 10);
					} catch (Exception ex) {
						regError(ex.getMessage());
						result = null;
					}
					break;
				}
				case (90): {
					// Rules 90 and 91 pass their value up but disable the SQL tree; rule 92 keeps
					// it.
					result = LSTTBL[lstidx - 0];
					this.canbeSql = false;
					break;
				}
				case (91): {
					result = LSTTBL[lstidx - 0];
					this.canbeSql = false;
					break;
				}
				case (92): {
					result = LSTTBL[lstidx - 0];
					break;
				}
				case (93): {
					// Indexing: a two-element Vector from rule 102 selects a sub-range, anything
					// else a single index; the result is copied into a temporary and a clone taken
					// before the assignment is pushed onto TestNull.
					SymbolInfo arr = (SymbolInfo) LSTTBL[lstidx - 3];

					SymbolInfo targetValue = null;
					try {
						if (LSTTBL[lstidx - 1] != null
								&& LSTTBL[lstidx - 1] instanceof Vector) {
							SymbolInfo indexFrom = (SymbolInfo) ((Vector) LSTTBL[lstidx - 1]).firstElement();
							SymbolInfo indexTo = (SymbolInfo) ((Vector) LSTTBL[lstidx - 1]).lastElement();
							targetValue = this.f2j.SUBRANGE(arr, indexFrom,
									indexTo);
						} else {
							SymbolInfo index = (SymbolInfo) LSTTBL[lstidx - 1];
							targetValue = this.f2j.INDEXOF(arr, index);
						}
					} catch (Exception ex) {
						regError(ex.getMessage());
						targetValue = null;
					}
					if (targetValue == null) {
						result = null;
					} else {
						try {
							SymbolInfo ret = this.allocateTmpMem(
									targetValue.getDataType(),
									targetValue.getPrecise(),
									targetValue.getScale());
							SymbolInfo r = (SymbolInfo) ret.clone();
							ret = this.f2j.ASSIGN(ret, targetValue);
							this.f2j.buildStmts(this.TestNull, ret,
									this.curcode);
							this.TestNull.push(r);
							result = ret;
						} catch (Exception ex) {
							regError(ex.getMessage());
							result = null;
						}
					}
					this.canbeSql = false;
					break;
				}
				case (94): {
					// Start of an array or range literal: the outer TestNull is saved and the
					// elements get their own.
					this.TestNullStack.push(this.TestNull);
					this.TestNull = new Stack(); /* 嵌套子表达式使用独立的 TestNull */
					this.canbeSql = false;
					break;
				}
				case (95): {
					// After the literal's first element: when TestNull is not empty and the
					// element's attr is not 8, 4, 3 or 10 it is copied into a temporary; the
					// prepared value replaces the slot.
					if (LSTTBL[lstidx - 0] != null) {
						SymbolInfo b = (SymbolInfo) LSTTBL[lstidx - 0];
						int attr = b.getAttr();
						try {
							SymbolInfo ret = null;
							if (this.TestNull.size() > 0
									&& (attr != 8
											&& attr != 4
											&& attr != 3
											&& attr != 10)) {
								ret = this
										.allocateTmpMem(b.getDataType(),
												b.getPrecise(), b.getScale());
								ret = this.f2j.ASSIGN(ret, b);
								this.f2j.buildStmts(this.TestNull, ret,
										this.curcode);
							} else {
								ret = b;
								this.TestNull.removeAllElements();
							}
							LSTTBL[lstidx - 0] = ret;
						} catch (Exception ex) {
							LSTTBL[lstidx - 0] = null;
							regError(ex.getMessage());
						}
					}
					break;
				}
				case (96): {
					// Closes the literal: a Vector tail makes an array (element type + 11) with
					// the first element inserted at index 0, a single tail a range (element type +
					// 22) of two elements; a type that fails the check logs FML_17.
					if (LSTTBL[lstidx - 3] == null) {
						result = null;
					} else {
						SymbolInfo arr = (SymbolInfo) LSTTBL[lstidx - 3];
						SymbolInfo ret = null;
						Vector v = null;
						try {
							if (LSTTBL[lstidx - 1] != null
									&& LSTTBL[lstidx - 1] instanceof Vector) {
								ret = this.allocateTmpMem(
										arr.getDataType()
												+ 11,
										-1, -1);
								if (!DataTypeDef.isArray(ret.getDataType())) {
									throw new Exception(
											JResource.getMessage(
													"FML_17",
													DataTypeDef.toString(ret
															.getDataType())));
								} else {
									v = (Vector) LSTTBL[lstidx - 1];
									v.insertElementAt(LSTTBL[lstidx - 3], 0);
								}
							} else {
								ret = this.allocateTmpMem(
										arr.getDataType()
												+ 22, -1, -1);
								if (!DataTypeDef.isRange(ret.getDataType())) {
									throw new Exception(
											JResource.getMessage(
													"FML_17",
													DataTypeDef.toString(ret
															.getDataType())));
								} else {
									v = new Vector(2);
									v.addElement(LSTTBL[lstidx - 3]);
									v.addElement(LSTTBL[lstidx - 1]);
								}
							}
							SymbolInfo rr = null;
							ret = this.f2j.ARRAYRANGE(ret, v);
							rr = (SymbolInfo) ret.clone();
							this.f2j.buildStmts(this.TestNull, ret, this.curcode);
							// The saved outer TestNull is restored and a clone of the literal is
							// pushed onto it, so the enclosing expression tracks it.
							this.TestNull = (Stack) this.TestNullStack.pop();
							if (rr != null) {
								this.TestNull.push(rr);
							}
							result = ret;
						} catch (Exception ex) {
							regError(ex.getMessage());
							result = null;
						}
					}
					break;
				}
				case (97): {
					// Start of an assignment expression: the target's entry pushed by rule 110 is
					// dropped from TestNull and the outer stack is saved.
					if (!this.TestNull.empty()) {
						this.TestNull.pop();
					}
					this.TestNullStack.push(this.TestNull);
					this.TestNull = new Stack();
					this.canbeSql = false;
					break;
				}
				case (98): {
					SymbolInfo left = (SymbolInfo) LSTTBL[lstidx - 3];
					SymbolInfo right = (SymbolInfo) LSTTBL[lstidx - 0];
					try {
						// The assignment is emitted with the inner TestNull, after which the outer
						// one saved by rule 97 is restored.
						SymbolInfo ret = this.f2j.ASSIGN(left, right);
						this.f2j
								.buildStmts(this.TestNull, ret, this.curcode);
						result = ret;
					} catch (Exception ex) {
						this.regError(ex.getMessage());
						result = null;
					}
					this.TestNull = (Stack) this.TestNullStack.pop();
					break;
				}
				case (99): {
					result = LSTTBL[lstidx - 0];
					this.canbeSql = false;
					// After an imported object's method call, later calls are ordinary again.
					this.curFuncChkee = "";

					break;
				}
				case (100): {
					result = LSTTBL[lstidx - 0];
					break;
				}
				case (101): {
					result = LSTTBL[lstidx - 0];
					break;
				}

				case (102): {
					// Two-element Vector marking an index range; rules 93 and 96 tell it from a
					// single value with instanceof Vector.
					Vector v = new Vector(2);
					v.addElement(LSTTBL[lstidx - 2]);
					v.addElement(LSTTBL[lstidx - 0]);
					result = v;
					break;
				}
				case (103): {
					result = LSTTBL[lstidx - 0];
					break;
				}
				case (104): {
					result = LSTTBL[lstidx - 0];
					break;
				}
				case (105): {
					result = new Vector(0);
					break;
				}
				case (106): {
					result = LSTTBL[lstidx - 0];
					break;
				}

				case (107): {
					// Elements of a list: each one is copied into a temporary under the same rule
					// as rule 95, and a null element is added as null.
					Vector v = new Vector(10);
					if (LSTTBL[lstidx - 0] == null) {
						v.addElement(LSTTBL[lstidx - 0]);
					} else {
						int attr = ((SymbolInfo) LSTTBL[lstidx - 0]).getAttr();
						SymbolInfo ret = null;
						try {
							if (this.TestNull.size() > 0
									&& (attr != 8
											&& attr != 4
											&& attr != 3
											&& attr != 10)) {
								SymbolInfo b = (SymbolInfo) LSTTBL[lstidx - 0];
								ret = this
										.allocateTmpMem(b.getDataType(),
												b.getPrecise(), b.getScale());
								ret = this.f2j.ASSIGN(ret, b);
								this.f2j.buildStmts(this.TestNull, ret,
										this.curcode);
							} else {
								ret = (SymbolInfo) LSTTBL[lstidx - 0];
								this.TestNull.removeAllElements();
							}

						} catch (Exception ex) {
							ret = null;
							regError(ex.getMessage());
						}
						v.addElement(ret);
					}
					result = v;
					break;
				}
				case (108): {

					Vector v = (Vector) LSTTBL[lstidx - 2];
					if (LSTTBL[lstidx - 0] == null) {
						v.addElement(LSTTBL[lstidx - 0]);
					} else {
						int attr = ((SymbolInfo) LSTTBL[lstidx - 0]).getAttr();
						SymbolInfo ret = null;
						try {
							if (this.TestNull.size() > 0
									&& (attr != 8
											&& attr != 4
											&& attr != 3
											&& attr != 10)) {
								SymbolInfo b = (SymbolInfo) LSTTBL[lstidx - 0];
								ret = this
										.allocateTmpMem(b.getDataType(),
												b.getPrecise(), b.getScale());
								ret = this.f2j.ASSIGN(ret, b);
								this.f2j.buildStmts(this.TestNull, ret,
										this.curcode);
							} else {
								ret = (SymbolInfo) LSTTBL[lstidx - 0];
								this.TestNull.removeAllElements();
							}
						} catch (Exception ex) {
							ret = null;
							regError(ex.getMessage());

						}
						v.addElement(ret);
					}
					result = v;
					break;
				}
				case (109): {
					if (LSTTBL[lstidx - 0] == null) {
						result = null;
					} else {
						SymbolInfo ret = null;
						SymbolInfo b = (SymbolInfo) LSTTBL[lstidx - 0];
						int attr = b.getAttr();

						try {
							// Same copy rule for the tail of a range literal.
							if (this.TestNull.size() > 0
									&& (attr != 8
											&& attr != 4
											&& attr != 3
											&& attr != 10)) {

								ret = this
										.allocateTmpMem(b.getDataType(),
												b.getPrecise(), b.getScale());
								ret = this.f2j.ASSIGN(ret, b);
								this.f2j.buildStmts(this.TestNull, ret,
										this.curcode);
							} else {
								ret = b;
								this.TestNull.removeAllElements();
							}
							result = ret;
						} catch (Exception ex) {
							result = null;
							regError(ex.getMessage());
						}
					}
					break;
				}
				case (110): {
					// Variable reference: locals shadow globals; the registered symbol itself goes
					// on TestNull once, and a clone is what the expression uses.
					String vname = ((String) LSTTBL[lstidx - 0]).toUpperCase(this.locale);
					SymbolInfo ret;
					ret = this.varregtab.getLVar(vname);
					if (ret != null) {
						if (!this.TestNull.contains(ret)) {
							this.TestNull.push(ret);
						}
						ret = (SymbolInfo) ret.clone();
					} else if ((ret = this.varregtab.getGVar(vname)) != null) {
						if (!this.TestNull.contains(ret)) {
							this.TestNull.push(ret);
						}
						ret = (SymbolInfo) ret.clone();
						// A global read is never summable; reading one declared by another formula
						// records that formula as a reference and makes this formula global and
						// non-local.
						ret.setSum(false);
						String ref = ((GSymbolInfo) ret).getDeclareFormula();
						if (ref != null && !this.formulaname.equals(ref)) {
							this.formulainfo
									.addRefFormula(ref, ((GSymbolInfo) ret)
											.getDeclareFormulaMappingName());
						}
						this.formulainfo.isGlobal = true;
						this.formulainfo.isGroupby = true;
						isloc = 0;
						// A global with attr 10 marks the formula as using system variables.
						if (ret.getAttr() == 10) {
							this.formulainfo.setUseSysVar(true);
						}
					} else {
						this.regError(JResource.getMessage("FML_31",
								(String) LSTTBL[lstidx - 0]));
						ret = null;
					}
					if (ret != null) {
						// The clone's value is set to the name f2j.VarName_value gives for it.
						ret.setValue(this.f2j.VarName_value(ret));
					}
					result = ret;
					break;
				}
				case (111): {
					// Names an imported object before a method call; an unregistered name logs
					// FML_31 and sets curFuncChkee to null, which rule 113 then turns into a null
					// function name.
					this.curFuncChkee = ((String) LSTTBL[lstidx - 0]).toUpperCase(this.locale);
					if (this.varregtab.getUserObj(this.curFuncChkee) == null) {
						this.regError(JResource
								.getMessage("FML_31", this.curFuncChkee));
						this.curFuncChkee = null;
					}
					result = this.curFuncChkee;
					break;
				}
				case (112): {
					// Function call: funcKind is -1 on any error, 1 for a built-in or
					// imported-object method, 2 for a summary function from functions2.
					int funcKind = 0;
					if (LSTTBL[lstidx - 3] == null) {
						funcKind = -1;
					}
					String fnname = (String) LSTTBL[lstidx - 3];
					SymbolInfo ret = null;
					boolean isSum = true;
					Vector v = (Vector) LSTTBL[lstidx - 1];
					int fieldcount = v.size();
					int[] fieldtypelist = new int[fieldcount];
					SymbolInfo[] fieldlist = new SymbolInfo[fieldcount];
					/* 1.scan for each argument 'x' */
					Object[] funcinfo = null;
					ret = null;
					// Rule 113 pushed TestNull first and curFuncChkee second, so the name comes
					// off first here and TestNull is restored after the call.
					this.curFuncChkee = (String) this.TestNullStack.pop();
					// A null argument stops the scan and fails the call; otherwise the call is
					// summable only if every argument is.
					for (int i = 0; i < fieldcount; i++) {
						fieldlist[i] = (SymbolInfo) v.elementAt(i);
						if (fieldlist[i] == null) {
							funcKind = -1;
							break;
						}
						isSum = isSum && fieldlist[i].IsSum();
					}
					if (funcKind != -1) {
						/* this function name is an ordinary function */
						if (this.curFuncChkee.equals("")) {
							try {
								for (int i = 0; i < fieldcount; i++) {
									fieldtypelist[i] = fieldlist[i]
											.getDataType();
								}
								// checkFuncnames throws on no match, sending control to the
								// summary-function attempt below.
								funcinfo = formula.checkFuncnames(fnname,
										fieldtypelist, functions1);
								funcKind = 1;
								// NEXT and PREV also require the first argument's attr to be 2, 6
								// or 9 and mark the formula as using next/prev.
								if (fnname.equals("NEXT")
										|| fnname.equals("PREV")) {
									int a = fieldlist[0].getAttr();
									if (a != 2
											&& a != 6
											&& a != 9) {
										throw new Exception();
									}
									this.formulainfo.setNextPrev(true);
								}
							} catch (Exception ex1) {
								try {
									if (fieldlist[0].getAttr() == 2
											|| fieldlist[0].getAttr() == 6) {
										if (fieldcount > 1) {
											fieldtypelist[fieldcount - 1] = 5; //stands in for the report name
										}
										funcinfo = formula.checkFuncnames(
												fnname, fieldtypelist,
												functions2);
										funcKind = 2;
										isSum = true;
									} else {
										throw new Exception(
												JResource.getMessage(
														"FML_32",
														fieldlist[0]
																.getSymName()));
									}

								} catch (Exception ex2) {
									// When both attempts fail, both messages are logged, the
									// second only if it has one.
									regError(ex1.getMessage());
									if (ex2.getMessage() != null) {
										regError(ex2.getMessage());
									}
									funcKind = -1;
								}
							}
						} else {
							/* the function name is the name of java object */
							try {
								for (int i = 0; i < fieldcount; i++) {
									fieldtypelist[i] = fieldlist[i]
											.getDataType();
								}
								funcinfo = formula
										.checkFuncnames(fnname,
												fieldtypelist,
												(Hashtable) formula.FuncInfos
														.get(this.curFuncChkee));
								funcKind = 1;
							} catch (Exception ex) {
								regError(ex.getMessage());
								funcKind = -1;
							}
						}
					}
					if (funcKind != -1) {
						//确定函数返回值的数据类型
						if (DataTypeDef.isVariance(((Integer) funcinfo[0])
								.intValue())) {
							ret = this.allocateTmpMem(
									fieldlist[0].getDataType(), -1, -1);
						} else {
							ret = this.allocateTmpMem(
									((Integer) funcinfo[0]).intValue(), -1, -1);
						}
						ret.setSum(isSum);
					}
					try {
						switch (funcKind) {
						case 1:
							for (int i = 0; i < fieldcount; i++) {

								//如果参数为variance则不需要转型
								int formaltype = ((Integer) funcinfo[2 + i])
										.intValue();
								if (!DataTypeDef.isVariance(formaltype)) {
									if (fieldtypelist[i] != formaltype) {

										try {
											SymbolInfo ts = this
													.allocateTmpMem(
															formaltype, -1, -1);
											fieldlist[i] = this.f2j.TYPECAST(
													fieldlist[i], formaltype);
											ts = this.f2j.ASSIGN(ts,
													fieldlist[i]);
											this.f2j.buildStmts(this.TestNull,
													ts, this.curcode);
											fieldlist[i] = ts;
										} catch (Exception ex) {
											throw ex;
										}
									}
								}
							}

							ret = this.f2j.FUNCTION(ret, (String) funcinfo[1],
									fieldlist, this.curFuncChkee);
							break;
						case 2: {
							// The first argument is the summarised field; its reference count is
							// decreased here.
							this.varregtab.decFldRefCnt(fieldlist[0]
									.getSymName()); //将第一个字段的引用计数减少1

							//报表名或单元名
							String refreportname = null;
							SymbolInfo currentField = null;
							if (fieldcount > 1) {
								// The last argument's value is its symbol name, set by rules 115
								// and 116, and names the group the summary runs over.
								refreportname = fieldlist[fieldcount - 1]
										.getValue().toUpperCase();

								// Resolution order for the group name: referenced fields already
								// cached, then another formula, then a database field, then a
								// parameter, then a data type 5 placeholder with attr 2.
								boolean b = (currentField = this.varregtab.getMetFld(refreportname)) != null;
								FormulaInfo ref = null;
								if (!b) {
									try {
										ref = this.jetrptformula
												.getFormula(refreportname)
												.getFormulaInfo(this.f2j);
										currentField = ref.formulatype;
										this.formulainfo.refFormula
												.addElement(refreportname);
										int fieldType = currentField.getDataType();
										// A newly referenced field gets a host slot from the same
										// per-type counter as temporaries.
										currentField.setHost(this.tmpcnt[fieldType]++);
										SymbolInfo ss = (SymbolInfo) currentField
												.clone();
										this.varregtab.putMetFld(ss);
										this.formulainfo.isGlobal = (this.formulainfo.isGlobal) ? true
												: ref.isGlobal;
										this.formulainfo.isGroupby = (this.formulainfo.isGroupby) ? true
												: ref.isGroupby;
										int rc = ref.GroupbyNames.size();
										for (int ii = 0; ii < rc; ii++) {
											String name = (String) ref.GroupbyNames
													.elementAt(ii);
											if (!this.formulainfo.GroupbyNames
													.contains(name)) {
												this.formulainfo.GroupbyNames
														.addElement(name);
											}
										}
										// restoreFormulaName runs on both paths, so f2j's formula
										// name is this formula's again after getFormulaInfo.
										this.f2j.restoreFormulaName(this.formulaname);
									} catch (Exception ex) {
										this.f2j.restoreFormulaName(this.formulaname);
										try {
											currentField = this.jetrptformula
													.getDbFieldInfo(refreportname);
											this.formulainfo.refDBfield
													.addElement(refreportname);
											currentField.setHost(this.tmpcnt[currentField.getDataType()]++);
											this.varregtab.putMetFld(currentField);
										} catch (Exception ez) {
											try {
												currentField = (SymbolInfo) this.jetrptformula
														.getParameterInfo(
																refreportname)
														.clone();
												this.formulainfo.refParameter
														.addElement(refreportname);
												int fieldType = currentField
														.getDataType();
												currentField.setHost(this.tmpcnt[fieldType]++);
												currentField
														.setSymName(refreportname);
												this.varregtab
														.putMetFld(currentField);
											} catch (Exception ey) {
												currentField = new SymbolInfo(
														refreportname, null,
														5,
														-1,
														2,
														-1, true);
											}
										}
									}
								}
								// The group must have attr 2, 7 or 6; a summable attr 6 group is
								// refused with FML_34.
								if (!(currentField.getAttr() == 2
										|| currentField.getAttr() == 7 || currentField
										.getAttr() == 6)) {
									throw new Exception(JResource.getMessage(
											"FML_33", fnname));

								} else if (currentField.getAttr() == 6
										&& currentField.IsSum()) {
									throw new Exception(JResource.getMessage(
											"FML_34", new Object[] { fnname,
													refreportname }));
								}

								// When the group argument is itself a field reference, its
								// reference count is decreased as well.
								int att = fieldlist[fieldcount - 1].getAttr();
								if (att == 2
										|| att == 7
										|| att == 6) {
									this.varregtab
											.decFldRefCnt(fieldlist[fieldcount - 1]
													.getSymName()); //同名的报表名将引用计数减少一个
								}
							} else {
								// With only one argument the summary runs over "REPORT".
								refreportname = "REPORT";
							}

							// The group-by name is the last argument's mapping name, falling back
							// to refreportname; the summarised name falls back from mapping name
							// to symbol name.
							String gby_new = (fieldcount > 1) ? fieldlist[fieldcount - 1].getMappingName() : null;
							if (gby_new == null) {
								gby_new = refreportname;
							}
							String aname = fieldlist[0].getMappingName();
							if (aname == null) {
								aname = fieldlist[0].getSymName();
							}
							if (!this.formulainfo.GroupbyNames.contains(gby_new)) {
								this.formulainfo.GroupbyNames
										.addElement(gby_new);
							}

							boolean isParameter = (fieldlist[0].getAttr() == 6);
							// Aggregation.mapCode returns the aggregations this call needs; the
							// AggDesc of the first is shared through f2j.aggdesc and its index is
							// what GROUPFUNC receives.
							Aggregation[] toadds = Aggregation.mapCode(fnname,
									aname, gby_new, isParameter);
							AggDesc ad = toadds[0].getAggDesc();
							int aggidx = this.f2j.aggdesc.indexOf(ad);
							if (aggidx == -1) {
								this.f2j.aggdesc.addElement(ad);
								aggidx = this.f2j.aggdesc.size() - 1;
							}
							// Walked from the end: an aggregation already in refAggregation is
							// replaced by the stored instance, new ones are appended.
							for (int ii = toadds.length - 1; ii >= 0; ii--) {
								int idx = this.formulainfo.refAggregation
										.indexOf(toadds[ii]);
								if (idx == -1) {
									this.formulainfo.refAggregation
											.addElement(toadds[ii]);
									/*** point the AggDesc of each used sub-aggregation
									 * at its position in refAggregation ***/
									if (toadds[ii] instanceof CompondAggregation) {
										Aggregation[] usedAggs = ((CompondAggregation) toadds[ii])
												.getUsedAggs();
										int jjj = 1;
										/*** aggregation 0 is skipped ***/
										for (; jjj < usedAggs.length; jjj++) {
											// Each sub-aggregation's AggDesc records its position
											// in refAggregation.
											usedAggs[jjj].getAggDesc().aggidx = this.formulainfo.refAggregation
													.indexOf(usedAggs[jjj]);
										}
									}
								} else {
									toadds[ii] = (Aggregation) this.formulainfo.refAggregation
											.elementAt(idx);
								}
							}
							this.formulainfo.isGroupby = true;

							ret = this.f2j.GROUPFUNC(ret, aggidx, fieldlist);
							break;

						}
						}

						// After the call is emitted, the caller's TestNull is restored and gets a
						// clone of the result; on an exception the same restore happens so the
						// stacks stay paired.
						this.f2j.buildStmts(this.TestNull, ret, this.curcode);
						this.TestNull = (Stack) this.TestNullStack.pop();
						if (ret != null) {
							this.TestNull.push(ret.clone());
						}
					} catch (Exception ex) {
						this.regError(ex.getMessage());
						ret = null;
						this.TestNull = (Stack) this.TestNullStack.pop();
					}
					result = ret;
					break;
				}
				case (113): {
					// A function name; a failed object lookup in rule 111 gives null here, which
					// rule 112 treats as an error.
					if (this.curFuncChkee == null) {
						result = null;
					} else {
						result = ((String) LSTTBL[lstidx - 0]).toUpperCase(this.locale);
					}
					// Order matters: TestNull is pushed before curFuncChkee, and curFuncChkee is
					// reset so nested calls start as ordinary functions.
					this.TestNullStack.push(this.TestNull);
					this.TestNullStack.push(this.curFuncChkee);
					this.curFuncChkee = "";
					this.TestNull = new Stack();
					this.canbeSql = false;
					break;
				}
				case (114): {
					// A call with no arguments gets an empty Vector, so rule 112 can always read
					// its size.
					result = new Vector(0);
					break;
				}

				case (115): {
					// Arguments with attr 1 or 5 are copied into a temporary; others are passed
					// directly with TestNull cleared; either way the value is set to the
					// argument's symbol name for rule 112 to read.
					Vector v = new Vector(10);
					if (LSTTBL[lstidx - 0] == null) {
						v.addElement(LSTTBL[lstidx - 0]);
					} else {
						SymbolInfo b = (SymbolInfo) LSTTBL[lstidx - 0];
						SymbolInfo param = null;
						switch (b.getAttr()) {
						case 1:
						case 5:
							try {
								SymbolInfo tmpvar = param = this.allocateTmpMem(
										b.getDataType(), b.getPrecise(), b
												.getScale());
								param = this.f2j.ASSIGN(tmpvar, b);
								this.f2j.buildStmts(this.TestNull, param,
										this.curcode);
							} catch (Exception ex) {
								regError(ex.getMessage());
								param = null;
							}
							break;
						default:
							this.TestNull.removeAllElements();
							param = b;
						}
						if (param != null) {
							param.setValue(b.getSymName());
						}
						v.addElement(param);
					}
					result = v;
					break;
				}

				case (116): {
					Vector v = (Vector) LSTTBL[lstidx - 2];
					if (LSTTBL[lstidx - 0] == null) {
						v.addElement(LSTTBL[lstidx - 0]);
					} else {
						SymbolInfo b = (SymbolInfo) LSTTBL[lstidx - 0];
						SymbolInfo param = null;
						switch (b.getAttr()) {
						case 1:
						case 5:
							try {
								SymbolInfo tmpvar = param = this.allocateTmpMem(
										b.getDataType(), b.getPrecise(), b
												.getScale());
								param = this.f2j.ASSIGN(tmpvar, b);
								this.f2j.buildStmts(this.TestNull, param,
										this.curcode);
							} catch (Exception ex) {
								regError(ex.getMessage());
								param = null;
							}
							break;
						default:
							this.TestNull.removeAllElements();
							param = b;
						}
						if (param != null) {
							param.setValue(b.getSymName());
						}
						v.addElement(param);
					}
					result = v;

					break;
				}
				case (117): {
					// Field reference: index 0 of the name pair is upper-cased with the fixed
					// locale, index 1 with the default locale and used as the mapping name.
					String[] tmparr = (String[]) LSTTBL[lstidx - 0];
					String vname = tmparr[0];
					SymbolInfo ret = null;
					String refformulaname = tmparr[1];

					// A field already cached only gets its reference count increased; otherwise it
					// is resolved and cached with putMetFld so later references hit the cache.
					ret = this.varregtab.getMetFld(vname);
					if (ret != null) {
						this.varregtab.incFldRefCnt(vname);
					} else {

						try {
							ret = null;
							FormulaInfo ref = null;
							try {
								// Resolves as another formula, by mapping name first and then by
								// vname; the reference is recorded and that formula's global,
								// group-by, state and group names are merged in.
								ref = this.jetrptformula
										.getFormula(refformulaname)
										.getFormulaInfo(this.f2j);
							} catch (Exception ey) {
								ref = this.jetrptformula.getFormula(vname)
										.getFormulaInfo(this.f2j);
								refformulaname = vname;
							}

							ret = ref.formulatype;
							ret.setSymName(vname);
							ret.setMappingName(refformulaname);
							this.formulainfo
									.addRefFormula(vname, refformulaname);
							int fieldType = ret.getDataType();
							ret.setHost(this.tmpcnt[fieldType]++);
							// The formula stays local only if the referenced formula's result has
							// attr 9, the attr the accept step gives a local result.
							isloc = (isloc != 0 && (ret.getAttr() == 9)) ? 1
									: 0;
							SymbolInfo ss = (SymbolInfo) ret.clone();
							this.varregtab.putMetFld(ss);
							this.formulainfo.isGlobal = (this.formulainfo.isGlobal || ref.isGlobal);
							this.formulainfo.isGroupby = (this.formulainfo.isGroupby || ref.isGroupby);
							this.formulainfo.mergeState(ref.getState());
							int rc = ref.GroupbyNames.size();
							for (int i = 0; i < rc; i++) {
								String name = (String) ref.GroupbyNames
										.elementAt(i);
								if (!this.formulainfo.GroupbyNames
										.contains(name)) {
									this.formulainfo.GroupbyNames
											.addElement(name);
								}
							}
							this.f2j.restoreFormulaName(this.formulaname);

						} catch (Exception ex1) {
							this.f2j.restoreFormulaName(this.formulaname);
							try {
								int fieldType = 0;
								try {
									// Falls back to a database field by the same two names; a
									// database field makes the formula non-local.
									ret = this.jetrptformula
											.getDbFieldInfo(refformulaname);
								} catch (Exception ez) {
									ret = this.jetrptformula
											.getDbFieldInfo(vname);
									refformulaname = vname;
								}
								this.formulainfo.addRefDbField(vname,
										refformulaname);
								fieldType = ret.getDataType();
								ret.setSymName(vname);
								ret.setMappingName(refformulaname);
								ret.setHost(this.tmpcnt[fieldType]++);
								this.varregtab.putMetFld(ret);
								isloc = 0;
							} catch (Exception ex3) {
								try {

									try {
										// Last fallback is a report parameter, cloned before its
										// host and names are changed; if that fails too FML_35 is
										// logged.
										ret = (SymbolInfo) this.jetrptformula
												.getParameterInfo(
														refformulaname).clone();
									} catch (Exception ef) {
										ret = (SymbolInfo) this.jetrptformula
												.getParameterInfo(vname)
												.clone();
										refformulaname = vname;
									}
									this.formulainfo.addRefParameter(vname,
											refformulaname);
									int fieldType = ret.getDataType();
									ret.setHost(this.tmpcnt[fieldType]++);
									ret.setSymName(vname);
									ret.setMappingName(refformulaname);
									this.varregtab.putMetFld(ret);
								} catch (Exception ex4) {
									regError(JResource.getMessage("FML_35",
											vname));
									ret = null;
								}
							}
						}
					}
					// An unresolved field disables the SQL tree; a resolved one goes on TestNull,
					// the expression gets a clone, and a type 21 SQL leaf with its name is pushed.
					if (ret == null) {
						result = null;
						this.canbeSql = false;
					} else {
						this.TestNull.push(ret);
						result = ret.clone();
						if (this.canbeSql) {
							this.SqlStk.push(new SqlwNode(vname,
									(short) 21));
						}
					}
					break;
				}

				case (118): {
					String name = (String) LSTTBL[lstidx - 0];
					String t[] = new String[2];
					// Both spellings of the name go to rule 117, which uses them as lookup name
					// and mapping name.
					t[0] = name.toUpperCase(this.locale);
					t[1] = name.toUpperCase();
					result = t;
					break;
				}
				case (119): {
					String name = (String) LSTTBL[lstidx - 0];
					String t[] = new String[2];
					t[0] = name.toUpperCase(this.locale);
					t[1] = name.toUpperCase();
					result = t;
					break;
				}

				}
				// Clears the rule's slots and moves lstidx down by the rule length; the next pass
				// pushes the goto state and this result into the freed slot.
				for (int i = yyr2[pact_code]; i > 0; i--) {
					LSTTBL[lstidx--] = null;
				}
			}
		}
	}
	/**
	 * Creates a temporary with attr 8 and the next host number for its type: two type-3
	 * temporaries get hosts 0 and 1 and leave tmpcnt[3] at 2; type must lie in 0 to 30, the size
	 * of tmpcnt.
	 */
	private final SymbolInfo allocateTmpMem(int type, int precise, int scale) {
		SymbolInfo t = new SymbolInfo(null, null, type, -1,
				8, this.tmpcnt[type]++, true, precise, scale);
		t.setSymName(this.f2j.TmpName(t)); //临时变量设置变量名
		return t;
	}

	////////////////////////////////////////////////////////////////////////////

	public formula(JetRptFormula jetrptfunc, FormulatoJava f2j) {
		// The formula name is given to f2j here, before any parse; formulaname uses the fixed
		// locale and formulaMappingName the default one.
		this.f2j = f2j;
		this.jetrptformula = jetrptfunc;
		this.formulaname = jetrptfunc.getName().toUpperCase(locale);
		this.formulaMappingName = jetrptfunc.getName().toUpperCase();
		this.varregtab = new VarRegisterTable(jetrptfunc.getGVarTable());
		this.f2j.setFormulaName(this.formulaname);
	}

	/**
	 * Collects the public methods declared directly in curclass whose return type and every
	 * parameter type are DbValue types; others are skipped. A two-argument method named max is
	 * stored under MAX2, and a second MAX2 method turns the entry into a Vector, in
	 * Class.getMethods order.
	 */
	static final Hashtable registerFunctions(Class curclass) {
		try {
			/* the key is the function name followed by the argument count */
			Method funcs[] = curclass.getMethods();
			Hashtable fh = new Hashtable();
			Object[] t = null;
			Vector vec = null;
			Method method = null;
			Class[] argsclasses = null;
			Class retclass = null;
			Class dbclass = null;

			Locale locale = new Locale("EN", "en");
			for (int i = 0; i < funcs.length; i++) {
				if (funcs[i].getDeclaringClass() == curclass) {
					method = funcs[i];
					argsclasses = method.getParameterTypes();
					retclass = method.getReturnType();

					// DbValue's class is loaded on first use and cached in the static field.
					dbclass = (DbValue_class != null) ? DbValue_class
							: (DbValue_class = formula
									.loadClass("jet.connect.DbValue"));
					if (!dbclass.isAssignableFrom(retclass)) { //判断返回值
						continue;
					}
					// Slot 0 holds the return type, slot 1 the method name and slot j + 2 the type
					// of argument j.
					t = new Object[argsclasses.length + 2]; //0: return type, 1: method name, rest: argument types
					t[0] = new Integer(
							DataTypeDef.ClassToDataType(retclass));
					t[1] = method.getName();

					boolean b = true;
					for (int j = 0; j < argsclasses.length; j++) {
						dbclass = (DbValue_class != null) ? DbValue_class
								: (DbValue_class = formula
										.loadClass("jet.connect.DbValue"));
						if (!dbclass.isAssignableFrom(argsclasses[j])) {

							b = false;
							break;
						} else {
							t[j + 2] = new Integer(
									DataTypeDef
											.ClassToDataType(argsclasses[j]));
						}
					}
					if (b) {
						String keystr = method.getName().toUpperCase(locale)
								+ argsclasses.length;
						Object obj = fh.get(keystr);
						if (obj == null) {
							fh.put(keystr, t);
						} else if (obj instanceof Vector) {
							((Vector) obj).addElement(t);
						} else {
							vec = new Vector(6);
							vec.addElement(obj);
							vec.addElement(t);
							fh.put(keystr, vec);
						}
					}
				}
			}
			return fh;
		} catch (Exception e) {
			e.printStackTrace();
			// Any reflection failure is printed and yields null instead of a table.
			return null;
		}
	}

	/**
	 * Picks the overload for an upper-cased name and argument types; no entry for that name and
	 * count throws FML_19. With several overloads all assignable candidates are kept, then
	 * positions are scanned left to right and the first candidate with an exact type match at the
	 * earliest such position wins, else the first candidate.
	 */
	static Object[] checkFuncnames(String fieldname, int[] fieldtypelist,
			Hashtable functions) throws Exception {
		Object tarray1 = null;
		tarray1 = functions.get(fieldname + fieldtypelist.length);
		String msg = null;
		if (tarray1 == null) {
			throw new Exception(JResource.getMessage("FML_19", new Object[] {
					fieldname, fieldname }));

		}
		Object array[] = null;
		boolean b = true;
		if (tarray1 instanceof Vector) { //several overloads
			Vector vec = null;

			Vector tvec = (Vector) tarray1;
			int rc = tvec.size();
			vec = new Vector(6);
			int jj = 0;
			Object[] objs = null;
			for (int ii = 0; ii < rc; ii++) {
				objs = (Object[]) tvec.elementAt(ii);
				b = true;
				for (jj = 0; jj < fieldtypelist.length; jj++) {
					if (!DataTypeDef.isAssignableFrom((Integer) objs[jj + 2],
							fieldtypelist[jj])) {
						b = false;
						break;
					}
				}
				if (b) {
					vec.addElement(objs);
				}
			}
			if (vec.size() > 0) {
				int size = vec.size();
				for (int y = 0; y < fieldtypelist.length; y++) {
					int findIdx = -1;
					for (int x = 0; x < size; x++) {
						objs = (Object[]) vec.elementAt(x);
						int o1c = fieldtypelist[y];
						int o2c = ((Integer) objs[y + 2]).intValue();
						if (o2c == o1c) {
							findIdx = x;
							break;
						}
					}
					if (findIdx != -1) {
						array = (Object[]) vec.elementAt(findIdx);
						break;
					}
				}
				// Example: if candidates A and B are both assignable and only B matches exactly at
				// position 0, B is chosen; if neither matches anywhere, A is.
				if (array == null) { //没有类型完全相同的参数
					array = (Object[]) vec.elementAt(0);
				}
			} else {
				// No assignable overload: the message lists the actual argument types,
				// comma-separated.
				msg = JResource
						.getMessage("FML_20", fieldname);
				for (int ii = 0; ii < fieldtypelist.length; ii++) {
					msg += DataTypeDef.toString(fieldtypelist[ii]);
					if (ii < fieldtypelist.length - 1) {
						msg += " , ";
					}
				}
				msg += " )'\n";
				throw new Exception(msg);

			}
		} else { //只有单重载
			Object[] objs = (Object[]) tarray1;
			b = true;
			msg = "";
			// A single overload reports each non-assignable argument by its 1-based position
			// before throwing.
			for (int x = 0; x < fieldtypelist.length; x++) {
				if (!DataTypeDef.isAssignableFrom((Integer) objs[x + 2],
						fieldtypelist[x])) {
					b = false;
					msg += JResource.getMessage(
							"FML_21", new Object[] { new Integer(x + 1),
									fieldname });
				}
			}
			if (b) {
				array = objs;
			} else {
				throw new Exception(msg);
			}

		}
		return array;
	}

	/**
	 * Prefixes each message with the formula name and the lexer's current line and column.
	 */
	private final void regError(String s) {
		hasErr = true;
		errlog.append(formulaname).append("(")
				.append(lexer.Ln()).append(",").append(lexer.Col())
				.append(JResource.getMessage("FML_24")).append(s);
	}

	private final void releaseTmpMem() {
		// Keeps the larger of f2j.maxtmpcnt and this formula's count per type, then restarts every
		// counter at 0.
		for (int i = 0; i < 31; i++) {
			this.f2j.maxtmpcnt[i] = this.f2j.maxtmpcnt[i] > tmpcnt[i] ? 
					this.f2j.maxtmpcnt[i] : tmpcnt[i]; //每个语句组执行点使用的临时变量个数取最大值
			tmpcnt[i] = 0; //释放临时变量
		}
	}

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, an Error that catch (Exception)
	 * blocks do not catch.
	 */
	private final static Class loadClass(String classname) {
		try {
			return Class.forName(classname);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Import support: the class is looked up in package jet.formula.javaformula, registered under
	 * the object name, and its DbValue methods stored in the static FuncInfos, so a later import
	 * of the same object name replaces the table for every instance.
	 */
	private void loadCustomerObject(String formulaobjname, String classname) {
		try {
			classname = "jet.formula.javaformula." + classname;
			Class callclass = Class.forName(classname);
			if (this.varregtab.putUserObj(formulaobjname, classname)) {
				FuncInfos.put(formulaobjname, registerFunctions(callclass));
			} else {
				this.regError(JResource.getMessage("FML_25", formulaobjname));
			}
		} catch (Exception ex) {
			// Any failure, such as a missing class or a null table that Hashtable.put rejects, is
			// reported as FML_26 with the class name and Env.homePath.
			this.regError(JResource.getMessage("FML_26", new Object[] {
					classname, Env.homePath, File.separator, File.separator }));
		}
	}
}
