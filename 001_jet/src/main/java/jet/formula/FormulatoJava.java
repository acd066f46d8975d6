/*
 * Translates parsed report formulas into the Java source of a JavaFormula subclass; built without
 * a writer, it only type-checks them. Operator methods such as ADD, COMPARETO or TYPECAST check
 * the operand data types, rewrite the left symbol's value into a Java expression string, mark it
 * with attribute 5 and return that same object, so nested calls build the text from the bottom up.
 * Statement fragments gather in caller-owned Vectors through beginIfStmt, closeThenStmts,
 * buildStmts and similar methods, and generateCode writes them out as one method per formula. The
 * shared strbuf and the tab indent carry state between calls. Output begins with FormulaClass and
 * ends with CodeEnd, which closes the writer.
 */
package jet.formula;

import guitools.toolkit.JDebug;

import java.io.PrintStream;
import java.util.EmptyStackException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

import jet.JResource;
import jet.util.HashVector;

// 数据类型代码: 1 long, 2 double, 3 BigDecimal, 4 boolean, 5 String, 6 Date, 7 Time, 8 Timestamp
public class FormulatoJava
{
	/** 默认生成代码的缓冲区大小（字节）*/
	private static final int BUFSIZE=1024;

	/** 生成源代码缓冲区 */
	private StringBuffer strbuf;

	/** 显示此变量是否生成代码 */
	private boolean gencode=false;

	/** 当前正在处理的报表公式名称 */
	public  String formulaname;

	/** 当前正在处理的公式所在的报表名称 */
	public String reportname;

	/** 源程序输出设备 */
	public PrintStream writer;

	/** 源程序缩进格数 */
	int tab=0;

	/** 统计各类型的临时变量需要的个数 */
	public int[] maxtmpcnt=new int[DataTypeDef.TOTALTYPE];

	/** 统计组函数数目 */
	public Vector aggdesc=new Vector();

	/** 列出公式源程序中引用的数据库字段列表 */
	public Hashtable DbField=new Hashtable(100);

	/** 系统中字母全部使用英文名 */
	private Locale theLocale=new Locale("EN", "en");


		////////////////////算术比较运算符////////////////////////

		private static final String[] compstr={
			">", "<", "==", "!=", ">=", "<="};
		/** 算术比较符'>' */
		public static final int CMPG=0;
		/** 算术比较符'<' */
		public static final int CMPL=1;
		/** 算术比较符'==' */
		public static final int CMPE=2;
		/** 算术比较符'!=' */
		public static final int CMPNE=3;
		/** 算术比较符'>=' */
		public static final int CMPGE=4;
		/** 算术比较符'<=' */
		public static final int CMPLE=5;

	//////////////////逻辑运算符//////////////////////////

		private static final String logicstr[]={
			")&&(", ")||(", "!("};
		/** 逻辑与*/
		public static final int AND=0;
		/** 逻辑或*/
		public static final int OR=1;
		/** 逻辑非*/
		public static final int NOT=2;

	/**
	 * 生成字段初始化代码
	 */
	public void declareField()
	{
		// Without a writer nothing is built. The fields declared here are only those that earlier
		// loadDbField calls registered in DbField.
		if(gencode)
		{
			strbuf=new StringBuffer();
			SymbolInfo syminfo;
			// Hashtable enumeration order is unspecified, so the declared fields may come out in a
			// different order from the one in which they were registered.
			for(Enumeration e=DbField.elements(); e.hasMoreElements(); )
			{
				syminfo=(SymbolInfo)e.nextElement();
			
				int attr=syminfo.getAttr();
				// Only symbols with attribute 2, 6 or 9 get a field object here. Other symbols get
				// none, including attribute 7, which loadDbField reads through getParam.
				if (attr == 2
					|| attr == 6
					|| attr == 9)
				{
					// Every field is declared with the class at index 0 of typeClass, whatever its
					// data type; the data type goes in as the second constructor argument instead.
					String typename=DataTypeDef.typeClass[0];
					String fieldname=FieldName(syminfo);
					// Builds the constructor arguments from the quoted symbol name and the numeric
					// data type, so a symbol amount of type 3 yields "amount", 3.
					String typeCstPara=new StringBuffer().append('"')
									.append(syminfo.getSymName()).append("\", ")
									.append(syminfo.getDataType()).toString();
					// The emitted line reads private T __fld__amount = new T( "amount", 3 ); where
					// T is the index-0 class. The name comes from FieldName, the same name
					// loadDbField reads through.
					strbuf.append(indent())
						.append("private ").append(typename).append(' ').append(fieldname)
						.append(" = new ").append(typename)
						.append( "( ").append(typeCstPara).append( " );\n");
				}
			}
			writer.println(strbuf.toString());
		}
	}

	/**
	 * 输出变量的名称
	 * @param syminfo 变量的信息
	 * @return 输出变量的名称
	 */
	public String VarName(SymbolInfo syminfo)
	{
		// Returns the expression naming the DbValue holder of a symbol, chosen by its attribute.
		// The temp-slot attributes need a cast because declareTempVar declares __tmp__ as plain
		// DbValue arrays.
		int attr=syminfo.getAttr();
		int dataType=syminfo.getDataType();
		switch(attr)
		{
		case 2 :
		case 6 :
		case 7 :
		case 8 :
		case 9 :
			// For a type 2 symbol in slot 5 this gives ((C)__tmp__[2][5]) with C = typeClass[2];
			// the outer parentheses let callers append .bNull or .value.
			return new StringBuffer().append("((")
						.append(DataTypeDef.typeClass[dataType]).append(')')
						.append(TmpName(syminfo)).append(')').toString();
		case 3 :
			// Attribute 3 names a formula-local field, so formula total with symbol x gives
			// total_x, the same name declareVar declares.
			return new StringBuffer().append(formulaname)
						.append('_').append(syminfo.getSymName()).toString();
		case 4 :
			// Attribute 4 expects a GSymbolInfo, or the cast throws ClassCastException. The name
			// joins the regulated declaring formula and the symbol, as in __g__total_x.
			return new StringBuffer().append("__g__")
						.append(regulateName(((GSymbolInfo)syminfo).getDeclareFormula()))
						.append('_').append(syminfo.getSymName()).toString();
		case 10 :
			return new StringBuffer().append("__sys__")
						.append(syminfo.getSymName()).toString();
		default :
			// Any other attribute, including 1 and 5, throws an Error carrying the formula name;
			// valueOf is the method that handles those two.
			throw new Error(formulaname);
		}
	}

	/**
	 * 输出if判断语句
	 * @param boolsymbol 逻辑判断语句的变量
	 * @param stmts 当前并行处理的语句堆栈
	 */
	public void beginIfStmt(SymbolInfo boolsymbol, Vector stmts)
	{
		// Adds an opening if whose test holds only when the condition is both non-null and true,
		// so a null condition skips the then block. The matching braces must later come from
		// closeThenStmts and closeElseStmts.
		if(gencode)
		{
			strbuf=new StringBuffer();
			// For a boolean temp in slot 3 this yields if ( !((C)__tmp__[b][3]).bNull &&
			// ((C)__tmp__[b][3]).value ), with b being the boolean type code.
			strbuf.append("if ( ")
				.append("!").append(VarName_isNull(boolsymbol)).append(" && ")
				.append(VarName_value(boolsymbol))
				.append(" )\n{\n");
			stmts.addElement(strbuf.toString());
		}

	}

	/**
	 * 构造select语句堆栈相关联的条件表达式
	 * @param condstack 并行分支中的逻辑表达式相关联的临时变量
	 * @param resultSymbol 相关联的结果公式变量
	 * @param stmts 逻辑语句堆栈
	 */
	public void buildStmts(Stack condstack, SymbolInfo resultSymbol, Vector stmts)
	{
		// Turns the result expression into a statement guarded by the null flags of the select
		// conditions. Without a result symbol nothing is added and condstack is left as it is.
		if(gencode && resultSymbol!=null)
		{
			strbuf=new StringBuffer();
			// With no conditions, the result expression is emitted as a bare statement.
			if(condstack.empty())
			{
				strbuf.append(resultSymbol.getValue()).append(";\n");
				stmts.addElement(strbuf.toString());
			}
			else try
			{
				// The loop pops conditions until EmptyStackException ends it, so condstack is
				// emptied as a side effect. Conditions come out in the reverse of their push
				// order.
				strbuf.append("if (");
				for(;;)
				{
					SymbolInfo logicSymbol=(SymbolInfo)condstack.pop();
					// Each condition adds name.bNull|| so that any null condition makes the whole
					// result null.
					strbuf.append(VarName_isNull(logicSymbol))
							.append("|| ");
				}
			}
			catch(EmptyStackException e)
			{
				// The trailing false closes the || chain. With conditions A then B pushed, the
				// text is if (B.bNull|| A.bNull|| false) { R.bNull = true; } else { expr; }.
				strbuf.append("false)\n{\n")
					.append(VarName_isNull(resultSymbol)).append(" = true;\n}\n")
					.append("else\n{\n")
					.append(resultSymbol.getValue()).append(";\n}\n");
				stmts.addElement(strbuf.toString());

			}
			catch(NullPointerException e)
			{}
		}
	}

	/**
	 * 输出if语句的else分支块代码
	 * @param stmts 当前的语句堆栈
	 */
	public void closeElseStmts(Vector stmts)
	{
		// Closes the else block that closeThenStmts opened.
		if(gencode)
		{
			stmts.addElement("}\n");
		}
	}

	/**
	 * 在输出语句堆栈中插入if语句相关表达式
	 * @param gformulasymbol 提交输出公式的变量符号
	 * @param resultSymbol 相关联的结果公式的变量符号
	 * @param stmts 相关联的语句堆栈
	 */
	public void insertIfElseResult(SymbolInfo gformulasymbol, SymbolInfo resultSymbol, Vector stmts, int pos)
	{
		// Inserts at pos and shifts later statements up by one, so pos must lie between 0 and
		// stmts.size() or insertElementAt throws.
		if(gencode)
		{
			if(resultSymbol==null)
			{
				// Without a result, the target is only flagged null, as in
				// ((C)__tmp__[b][1]).bNull = true;.
				stmts.insertElementAt(new StringBuffer().append(VarName_isNull(gformulasymbol))
									.append(" = true;\n").toString(), pos);
			}
			else
			{
				// The target uses lVarName, which leaves temp slots uncast, while the source uses
				// the cast VarName form, giving for example total_x.set(((C)__tmp__[2][0]));.
				stmts.insertElementAt(new StringBuffer().append(lVarName(gformulasymbol))
									.append(".set(")
									.append(VarName(resultSymbol)).append(");\n").toString(), pos);
			}
		}
	}

	/**
	 * 乘
	 * @param syminfo1 计算符
	 * @param syminfo2 被测试符
	 * @return 根据当前计算得到的运算符计算后的结果
	 * @throws Exception 形式参照ADD函数注解
	 */

	SymbolInfo MUL(SymbolInfo syminfo1, SymbolInfo syminfo2)throws Exception
	{
		// A null operand yields null without an error, so a failure in a subexpression is passed
		// up unchanged. The result is written into syminfo1 itself, and syminfo2 is only read.
		if(syminfo1==null||syminfo2==null)return null;
		int type1=syminfo1.getDataType(), type2=syminfo2.getDataType();
		boolean error=false;
		switch(type1)
		{
		case DataType.INTEGER:
		case DataType.NUMBER:
			switch(type2)
			{
			case DataType.INTEGER:
			case DataType.NUMBER:
				if(gencode)
				{
					syminfo1.setValue(new StringBuffer().append(valueOf(syminfo1))
							.append(" * ").append(valueOf(syminfo2)).toString());
				}
				break;
			case DataType.CURRENCY:
				if(gencode)
				{
					// The currency operand becomes the receiver, so 2 * c is written
					// c.multiply(new BigDecimal(2)), with the primitive wrapped.
					syminfo1.setValue(new StringBuffer().append(valueOf(syminfo2))
							.append(".multiply(new BigDecimal(")
							.append(valueOf(syminfo1)).append("))").toString());
				}
				break;
			default:
				error=true;
			}
			break;
		case DataType.CURRENCY:
			switch(type2)
			{
			case DataType.INTEGER:
			case DataType.NUMBER:
				if(gencode)
				{
					// With currency on the left the operand order is kept, for example
					// c.multiply(new BigDecimal(2)).
					syminfo1.setValue(new StringBuffer().append(valueOf(syminfo1))
							.append(".multiply(new BigDecimal(")
							.append(valueOf(syminfo2)).append("))").toString());
				}
				break;
			case DataType.CURRENCY:
				if(gencode)
				{
					syminfo1.setValue(new StringBuffer().append(valueOf(syminfo1))
							.append(".multiply(")
							.append(valueOf(syminfo2)).append(")").toString());
				}
				break;
			default:
				error=true;
			}
			break;
		default:
			error=true;
		}
		// Any pairing outside integer, number and currency, such as a string operand, reports
		// FML_3 with both type names.
		if(error)throw new Exception(JResource.getMessage("FML_3",
						new Object[]{DataTypeDef.toString(type1),
													DataTypeDef.toString(type2)}));
		// The result takes the larger type code. Under the header table's codes, INTEGER with
		// NUMBER gives NUMBER and anything with CURRENCY gives CURRENCY, which matches the Java
		// expression built above.
		syminfo1.setDataType(type2>type1?type2:type1);
		// Attribute 5 makes valueOf return the stored value text unchanged, which is how the
		// composed expression reaches the next operator.
		syminfo1.setAttr(5);
		// The sum flag survives only if both operands carry it.
		syminfo1.setSum(syminfo1.IsSum() && syminfo2.IsSum());
		return syminfo1;
	}



	/**
	 * 常数
	 * @param valuell 常量值
	 * @return 以长整形常量输出的符号信息
	 */
	SymbolInfo CONSTANT(long valuell)
	{
		// The literal text is kept as the symbol name; String.valueOf(5L) gives 5, with no L
		// suffix.
		return new SymbolInfo(String.valueOf(valuell), null,
					DataType.INTEGER, -1, 1, -1, true);
	}
	/**
	 * 常数
	 * @param valuedd 常量值
	 * @return 以双精度函数常量输出的符号信息
	 */
	SymbolInfo CONSTANT(double valuedd)
	{
		// String.valueOf prints very large or small doubles in exponent form, such as 1.0E10,
		// which is still a valid Java literal.
		return new SymbolInfo(String.valueOf(valuedd), null,
					DataType.NUMBER, -1, 1, -1, true);
	}
	/**
	 * 常数
	 * @param valueStr 常量字符值
	 * @return 以字符型常量输出的符号信息
	 */
	SymbolInfo CONSTANT(String valueStr)
	{
		// The raw text is stored unquoted; quoting and escaping happen later in valueOf.
		return new SymbolInfo(valueStr, null,
						DataType.STRING, -1, 1, -1, true);
	}

	/**
	 * 常数
	 * @param valuebl 常量值
	 * @return 以长布尔型常量输出的符号信息
	 */
	SymbolInfo CONSTANT(boolean valuebl)
	{
		// Stored as the text true or false.
		return new SymbolInfo(String.valueOf(valuebl), null,
					DataType.BOOLEAN, -1, 1, -1, true);
	}

	/**
	 * 分组函数
	 * @param funcSymbol 分组函数的变量符号
	 * @param funcID 分组函数ID
	 * @param par 分组函数中引用的参数变量
	 * @return 新的分组函数变量符号
	 */
	SymbolInfo GROUPFUNC(SymbolInfo funcSymbol, int funcID, SymbolInfo[] par)
	{
		// Emits __tmp__[t][h].set(agg.getAggValue(__aggdesc__N)) with N = funcID. N must be the
		// index of the matching entry in aggdesc, because declareAggDesc names each descriptor by
		// its position.
		if(gencode)
		{
			strbuf=new StringBuffer();
			strbuf.append(TmpName(funcSymbol))
				.append(".set(agg.getAggValue(")
				.append(AggDescName(funcID))
				.append("))");
			funcSymbol.setValue(strbuf.toString());
		}
		// The ghost mark -100 is the same one that FUNCTION, ASSIGN and ARRAYRANGE set, and it is
		// set whether or not code is generated.
		funcSymbol.setGhost(-100);
		return funcSymbol;
	}

	/**
	 * 生成中间源程序代码的实现部分
	 * @param globalInitStmts 全局初始化语句堆栈
	 * @param stmts 语句堆栈
	 * @param vrt 用于输出中间源程序代码需要的各类符号列表
	 * @param subFormula 公式头的注释部分
	 */
	public void generateCode(Vector globalInitStmts, Vector stmts, VarRegisterTable vrt, String subFormula)
	{
		// Writes one formula method. The call order below matters because the indentation and the
		// open braces pass from one step to the next.
		if(gencode)
		{
			if(writer==null)return;
			// The formula text goes out inside a block comment placed above the method.
			writer.println("/**");
			writer.println(subFormula);
			writer.println("*/");
			// 初始化报表级变量表
			tab=1;
			declareVar(vrt.ltab);
			// The globalinit flag field is declared only when init statements exist. This matches
			// the size test initGlobal uses before it refers to the flag.
			FormulaHeader(globalInitStmts.size()>0);

			// 写入数据库字段
			loadDbField(vrt.metfld);

			// 初始化全局变量
			initGlobal(globalInitStmts);

			// 写入语句块内容
			exportStatements(stmts);

		}
	}

	/**
	 * 逻辑运算符
	 * @param syminfo1 计算符
	 * @param type 逻辑运算符 可能值有AND,OR,NOT
	 * @param syminfo2 被测试符
	 * @return 根据当前计算得到的运算符计算后的结果
	 * @throws Exception 形式参照IFCOND函数注解
	 */

	SymbolInfo ANDORNOT(SymbolInfo syminfo1, int type, SymbolInfo syminfo2)throws Exception
	{
		// NOT is unary, so it is the only operator that may pass a null syminfo2.
		if(syminfo1==null||(syminfo2==null&& type!=NOT))return null;
		if(syminfo1.getDataType()==DataType.BOOLEAN)
		{
			if(type==NOT)
			{
				if(gencode)
				{
					// NOT uses the entry !( and closes it here, giving for example !(a).
					syminfo1.setValue(new StringBuffer().append(logicstr[type])
											.append(valueOf(syminfo1))
											.append(")").toString());
				}
				syminfo1.setDataType(DataType.BOOLEAN);
				syminfo1.setAttr(5);
				return syminfo1;
			}
			if(syminfo2.getDataType()==DataType.BOOLEAN)
			{
				if(gencode)
				{
					// The AND and OR entries hold )&&( and )||(, so with the outer parentheses a
					// and b become (a)&&(b).
					syminfo1.setValue(new StringBuffer().append("(")
											.append(valueOf(syminfo1))
											.append(logicstr[type])
											.append(valueOf(syminfo2))
											.append(")").toString());
				}
				// Only the binary forms merge the sum flag; NOT keeps the operand's own flag.
				syminfo1.setSum(syminfo1.IsSum() && syminfo2.IsSum());
				syminfo1.setDataType(DataType.BOOLEAN);
				syminfo1.setAttr(5);
				return syminfo1;
			}
		}
		// Reached when an operand is not boolean. The NOT message names only syminfo1's type
		// because syminfo2 may be null.
		switch(type)
		{
		case AND:
			throw new Exception(JResource.getMessage("FML_7",
						new Object[]{DataTypeDef.toString(syminfo1.getDataType()),
									DataTypeDef.toString(syminfo2.getDataType())}));
		case OR:
			throw new Exception(JResource.getMessage("FML_8",
						new Object[]{DataTypeDef.toString(syminfo1.getDataType()),
									DataTypeDef.toString(syminfo2.getDataType())}));
		default:
			throw new Exception(JResource.getMessage("FML_9",
						DataTypeDef.toString(syminfo1.getDataType())));
		}
	}

	/**
	 * 输出类型声明部分
	 */
	public void FormulaClass()
	{
		// Must be the first output, since it opens the class body that CodeEnd later closes with a
		// single brace.
		if(gencode)
		{
			strbuf=new StringBuffer();
			strbuf.append("package jet.formula.javaformula;\n")
						.append( "import jet.formula.*;\n")
						.append( "import jet.util.*;\n")
						.append( "import jet.connect.*;\n")
						.append( "import java.math.*;\n");

			// The constructor regulated reportname into identifier characters before it is used
			// here as the class name; the class extends JavaFormula.
			strbuf.append("public class ").append(reportname)
						.append(" extends JavaFormula\n{\n");
			writer.println(strbuf.toString());

		}

	}

	/**
	 * 设置当前报表对象名称
	 * @param newformulaname 新报表对象名称
	 */
	public void setFormulaName(String newformulaname)
	{
		// Sets the method-body indent of 2. generateCode resets tab to 1, and FormulaHeader then
		// raises it back to 2.
		formulaname=regulateName(newformulaname);
		tab=2;
	}

	/**
	 * 装入外部模块列表
	 * @return 头部定义变量外部模块对象的引用
	 */
	public String ImportObjName(String ObjName)
	{
		// declareVar and FUNCTION both build the import field name through this method, so module
		// fields and calls to them match, for example __import__math.
		return new StringBuffer().append("__import__").append(ObjName).toString();
	}

	/**
	 * 输出公式单元声明部分
	 * @param hasGlobal 是否有初始化语句变量
	 */
	public void FormulaHeader(boolean hasGlobal)
	{
		// Not guarded by gencode, so it needs a writer; generateCode calls it only after checking
		// for one.
		strbuf=new StringBuffer();
		if(hasGlobal)
		{
			strbuf.append(indent())
				.append("private boolean ")
				.append(formulaname).append('_').append("globalinit = true;\n");
		}
		// For formula total this writes public DbValue total() followed by its opening brace.
		strbuf.append(indent())
			.append("public DbValue ").append(formulaname).append("()\n");
		strbuf.append(indent()).append("{\n");
		// Raises the indent for the body; exportStatements lowers it again when it writes the
		// closing brace.
		tab++;
		writer.println(strbuf.toString());
	}

	/**
	 * 输出是否为空的变量名称
	 * @param syminfo 变量的信息
	 * @return 输出是否为空的变量名称
	 */
	public String VarName_isNull(SymbolInfo syminfo)
	{
		// Appends .bNull to the VarName form, for example ((C)__tmp__[b][3]).bNull.
		return new StringBuffer().append(VarName(syminfo)).append(".bNull").toString();
	}

	/**
	 * 输出临时变量名称
	 * @param syminfo 变量的信息
	 * @return 输出临时变量的名称
	 */
	public String TmpName(SymbolInfo syminfo)
	{
		// Slots are indexed first by data type, then by host number, so type 2 with host 5 gives
		// __tmp__[2][5]. The host must stay below maxtmpcnt[type], the size that declareTempVar
		// allocates.
		return new StringBuffer().append("__tmp__[")
							.append(syminfo.getDataType())
							.append("][")
							.append(syminfo.getHost())
							.append(']').toString();
	}

	/**
	 * 输出if语句的then分支块代码
	 * @param stmts 当前的语句堆栈
	 */
	public void closeThenStmts(Vector stmts)
	{
		// Closes the then block from beginIfStmt and opens the else block that closeElseStmts
		// closes.
		if(gencode)
		{
			stmts.addElement("}\nelse\n{\n");
		}
	}

	/**
	 * 赋值运算符 用于局部变量的赋值
	 * @param l 计算符(本表达式中作为赋值字段)
	 * @param r 被测试符(本表达式中为被赋值字段)
	 * @return 根据当前计算得到的运算符计算后的结果
	 * @throws Exception 形式参照ADD函数注解
	 */

	SymbolInfo ASSIGN(SymbolInfo l, SymbolInfo r)throws Exception
	{
		if(l==null||r==null)return null;
		int attr_tol=l.getAttr();
		// Only attributes 3, 4 and 8 may be assigned to; any other target raises FML_39.
		if(attr_tol!=3 && attr_tol!=4
				&& attr_tol!=8)
			throw new Exception(JResource.getMessage("FML_39"));
		int type1=l.getDataType(), type2=r.getDataType();
		boolean error=false;
		// setidx picks the setter from the target type: DATE uses .setDate(, TIME uses .setTime(,
		// DATETIME uses .setTimestamp(, and every other type uses .set(.
		int setidx=0;
		final String[] setStmts={".set(", ".setDate(", ".setTime(", ".setTimestamp("};
		switch(type1)
		{
		case DataType.DATE:
			setidx=1;
			break;
		case DataType.TIME:
			setidx=2;
			break;
		case DataType.DATETIME:
			setidx=3;
			break;
		}
		switch(type1)
		{
		// A NUMBER target also accepts an INTEGER value, as in total_x.set(a + b).
		case DataType.NUMBER:
			switch(type2)
			{
			case DataType.INTEGER:
			case DataType.NUMBER:
				if(gencode)
				{
					l.setValue(new StringBuffer().append(VarName(l))
							.append(setStmts[setidx])
							.append(valueOf(r))
							.append(")").toString());
				}
				break;
			default:
				error=true;
			}
			break;
		case DataType.CURRENCY:
			switch(type2)
			{
			case DataType.INTEGER:
			case DataType.NUMBER:
				if(gencode)
				{
					// A primitive assigned to a CURRENCY target is wrapped, as in total_c.set(new
					// BigDecimal(n)).
					l.setValue(new StringBuffer().append(VarName(l))
							.append(setStmts[setidx])
							.append("new BigDecimal(")
							.append(valueOf(r)).append("))").toString());
				}
				break;
			case DataType.CURRENCY:
				if(gencode)
				{
					l.setValue(new StringBuffer().append(VarName(l))
							.append(setStmts[setidx])
							.append(valueOf(r))
							.append(")").toString());
				}
				break;
			default:
				error=true;
			}
			break;
		default:
			// Every other target type, INTEGER included, needs an exact type match. Assigning a
			// NUMBER to an INTEGER therefore fails rather than truncating.
			if(type1==type2)
			{
				if(gencode)
				{
					l.setValue(new StringBuffer().append(VarName(l))
							.append(setStmts[setidx])
							.append(valueOf(r))
							.append(")").toString());
				}
			}
			else error=true;
		}
		// The message names the source type first and the target type second.
		if(error)
			throw new Exception(JResource.getMessage("FML_12",
					new Object[]{DataTypeDef.toString(type2),
							DataTypeDef.toString(type1)}));
		// The sum flag comes from the right side alone.
		l.setSum(r.IsSum());
		l.setGhost(-100);
		return l;
	}


////////////////////逻辑运算符测试////////////////////////

	/**
	 * 测试逻辑运算的合法性
	 * @param syminfo1 计算符
	 * @return 根据当前计算得到的运算符计算后的结果
	 * @throws Exception 如果逻辑判断中尚存在非布尔类型值，则抛出该异常
	 */

	SymbolInfo IFCOND(SymbolInfo syminfo1)throws Exception
	{
		// Returns the symbol unchanged once it is confirmed boolean. The message reuses FML_12,
		// with the actual type first and BOOLEAN second.
		if(syminfo1==null)return null;
		if(syminfo1.getDataType()!=DataType.BOOLEAN)
			throw new Exception(JResource.getMessage("FML_12",
				new Object[]{DataTypeDef.toString(syminfo1.getDataType()),
							DataTypeDef.toString(DataType.BOOLEAN)}));
		return syminfo1;
	}


////////////////////算术比较符////////////////////////

	/**
	 * 算术比较运算符
	 * @param syminfo1 计算符
	 * @param type 算术比较运算符 可能值有CMPG, CMPL, CMPE, CMPNE, CMPGE, CMPLE分别代表大于，小于，等于，不等于，大于等于，小于等于
	 * @param syminfo2 被测试符
	 * @return 根据当前计算得到的运算符计算后的结果
	 * @throws Exception 形式参照ADD函数注解
	 */

	SymbolInfo COMPARETO(SymbolInfo syminfo1, int type, SymbolInfo syminfo2)throws Exception
	{
		// type indexes compstr, so it must be one of CMPG to CMPLE, that is 0 to 5.
		if(syminfo1==null||syminfo2==null)return null;
		int type1=syminfo1.getDataType(), type2=syminfo2.getDataType();
		boolean error=false;
		switch(type1)
		{
		case DataType.INTEGER:
		case DataType.NUMBER:
			switch(type2)
			{
			case DataType.INTEGER:
			case DataType.NUMBER:
				if(gencode)
				{
					// Primitives compare with the Java operator directly, for example a>=b.
					syminfo1.setValue(new StringBuffer().append(valueOf(syminfo1))
							.append(compstr[type]).append(valueOf(syminfo2)).toString());
				}
				break;
			case DataType.CURRENCY:
				if(gencode)
				{
					// Currency comparisons go through compareTo against 0, so n > c becomes new
					// BigDecimal(n).compareTo(c)>0.
					syminfo1.setValue(new StringBuffer().append("new BigDecimal(")
							.append(valueOf(syminfo1)).append(").compareTo(")
							.append(valueOf(syminfo2)).append(")")
							.append(compstr[type]).append("0").toString());
				}
				break;
			default:
				error=true;
			}
			break;
		case DataType.CURRENCY:
			switch(type2)
			{
			case DataType.INTEGER:
			case DataType.NUMBER:
				if(gencode)
				{
					syminfo1.setValue(new StringBuffer().append(valueOf(syminfo1))
							.append(".compareTo(new BigDecimal(")
							.append(valueOf(syminfo2)).append("))")
							.append(compstr[type]).append("0").toString());
				}
				break;
			case DataType.CURRENCY:
				if(gencode)
				{
					syminfo1.setValue(new StringBuffer().append(valueOf(syminfo1))
							.append(".compareTo(")
							.append(valueOf(syminfo2)).append(")")
							.append(compstr[type]).append("0").toString());
				}
				break;
			default:
				error=true;
			}
			break;
		case DataType.BOOLEAN:
			// Booleans compare only with booleans and only through == or !=; < and the other
			// orderings are rejected.
			boolean formula2_nowhere=((type2==DataType.BOOLEAN)
										&& (type==CMPE || type==CMPNE));
			if(!formula2_nowhere)error=true;
			else if(gencode)
				{
					syminfo1.setValue(new StringBuffer().append(valueOf(syminfo1))
							.append(compstr[type]).append(valueOf(syminfo2)).toString());
				}
			break;
		case DataType.STRING:
			switch(type2)
			{
			case DataType.STRING:
				if(gencode)
				{
					// parenthesised, as a concatenation ("a" + b) binds looser than the call
					syminfo1.setValue(new StringBuffer().append('(').append(valueOf(syminfo1))
							.append(").compareTo(")
							.append(valueOf(syminfo2)).append(")")
							.append(compstr[type]).append("0").toString());
				}
				break;
			default:
				error=true;
			}
			break;
		case DataType.DATE:
			switch(type2)
			{
			case DataType.DATE:
				if(gencode)
				{
					// Dates, times and timestamps compare through helper calls whose result is
					// tested against 0, as with compareTo. Both sides must have the same type.
					syminfo1.setValue(new StringBuffer().append("DateCompareToDate")
							.append('(').append(valueOf(syminfo1))
							.append(", ").append(valueOf(syminfo2))
							.append(')').append(compstr[type]).append("0").toString());
				}
				break;
			default:
				error=true;
			}
			break;
		case DataType.TIME:
			switch(type2)
			{
			case DataType.TIME:
				if(gencode)
				{
					syminfo1.setValue(new StringBuffer().append("TimeCompareToTime")
							.append('(').append(valueOf(syminfo1))
							.append(", ").append(valueOf(syminfo2))
							.append(')').append(compstr[type]).append("0").toString());
				}
				break;
			default:
				error=true;
			}
			break;
		case DataType.DATETIME:
			switch(type2)
			{
			case DataType.DATETIME:
				if(gencode)
				{
					syminfo1.setValue(new StringBuffer().append("TimestampCompareToTimestamp")
							.append('(').append(valueOf(syminfo1))
							.append(", ").append(valueOf(syminfo2))
							.append(')').append(compstr[type]).append("0").toString());
				}
				break;
			default:
				error=true;
			}
			break;
		default:
			error=true;

		}
		// The message carries the operator text from compstr and both type names.
		if(error)
			throw new Exception(JResource.getMessage("FML_6",
				new Object[]{compstr[type],
					DataTypeDef.toString(type1),
					DataTypeDef.toString(type2)}));
		// Whatever the operand types, the result is a boolean expression.
		syminfo1.setDataType(DataType.BOOLEAN);
		syminfo1.setAttr(5);
		syminfo1.setSum(syminfo1.IsSum() && syminfo2.IsSum());
		return syminfo1;
	}


	/**
	 * 输出当前行的缩进字符串
	 * @return 当前行的缩进字符串
	 */
	String indent()
	{
		// Returns the first tab characters of a fixed string of tabs. tab must stay between 0 and
		// that string's length, or substring throws StringIndexOutOfBoundsException.
		return "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t".substring(0, tab);
	}


	/**
	 * 加法运算符
	 * @param syminfo1 计算符
	 * @param syminfo2 被测试符
	 * @return 根据当前计算得到的运算符计算后的结果
	 * @throws Exception 如果两量的类型超出计算范围，抛出该异常
	 */
	SymbolInfo ADD(SymbolInfo syminfo1, SymbolInfo syminfo2)throws Exception
	{
		// Follows the same null, receiver-order and result-type rules as MUL, and adds date
		// arithmetic and string concatenation.
		if(syminfo1==null||syminfo2==null)return null;
		int type1=syminfo1.getDataType(), type2=syminfo2.getDataType();
		boolean error=false;
		switch(type1)
		{
		case DataType.INTEGER:
		case DataType.NUMBER:
			switch(type2)
			{
			case DataType.INTEGER:
			case DataType.NUMBER:
				if(gencode)
				{
					syminfo1.setValue(new StringBuffer().append(valueOf(syminfo1))
							.append(" + ").append(valueOf(syminfo2)).toString());
				}
				break;
			case DataType.CURRENCY:
				if(gencode)
				{
					// The currency operand becomes the receiver, so n + c is written c.add(new
					// BigDecimal(n)).
					syminfo1.setValue(new StringBuffer().append(valueOf(syminfo2))
							.append(".add(new BigDecimal(")
							.append(valueOf(syminfo1)).append("))").toString());
				}
				break;
			default:
				error=true;
			}
			break;
		case DataType.CURRENCY:
			switch(type2)
			{
			case DataType.INTEGER:
			case DataType.NUMBER:
				if(gencode)
				{
					syminfo1.setValue(new StringBuffer().append(valueOf(syminfo1))
							.append(".add(new BigDecimal(")
							.append(valueOf(syminfo2)).append("))").toString());
				}
				break;
			case DataType.CURRENCY:
				if(gencode)
				{
					syminfo1.setValue(new StringBuffer().append(valueOf(syminfo1))
							.append(".add(").append(valueOf(syminfo2))
							.append(")").toString());
				}
				break;
			default:
				error=true;
			}
			break;
		case DataType.DATE:
			switch(type2)
			{
			case DataType.INTEGER:
				if(gencode)
				{
					// A date takes only an INTEGER offset, through DateAddNum, so adding a NUMBER
					// such as 1.5 is an error.
					syminfo1.setValue(new StringBuffer().append("DateAddNum(")
										.append(valueOf(syminfo1))
										.append(", ").append(valueOf(syminfo2))
										.append(")").toString());
				}
				break;
			default:
				error=true;
			}
			break;
		case DataType.TIME:
			switch(type2)
			{
			case DataType.INTEGER:
				if(gencode)
				{
					// TIME and DATETIME follow the same rule, each with its own helper.
					syminfo1.setValue(new StringBuffer().append("TimeAddNum(")
										.append(valueOf(syminfo1))
										.append(", ").append(valueOf(syminfo2))
										.append(")").toString());
				}
				break;
			default:
				error=true;
			}
			break;
		case DataType.DATETIME:
			switch(type2)
			{
			case DataType.INTEGER:
				if(gencode)
				{
					syminfo1.setValue(new StringBuffer().append("TimestampAddNum(")
										.append(valueOf(syminfo1))
										.append(", ").append(valueOf(syminfo2))
										.append(")").toString());
				}
				break;
			default:
				error=true;
			}
			break;
		// A STRING or TEXT left side concatenates with the Java + operator, so the right side may
		// be any listed type, as in "n=" + 5.
		case DataType.STRING:
		case DataType.TEXT:
			switch(type2)
			{
			case DataType.BOOLEAN:
			case DataType.STRING:
			case DataType.INTEGER:
			case DataType.NUMBER:
			case DataType.CURRENCY:
			case DataType.TEXT:
				break;
			case DataType.DATE:
			case DataType.TIME:
			case DataType.DATETIME:
				// Date and time right sides are relabelled STRING. The larger-code rule below then
				// yields the left side's string or text type, never a date type.
				type2=DataType.STRING;
				break;
			default:
				error=true;
				break;
			}
			// Concatenation happens only in this left-hand form; 5 + "a" enters the numeric branch
			// and fails.
			if(gencode && !error)
			{
				syminfo1.setValue(new StringBuffer().append(valueOf(syminfo1))
						.append(" + ").append(valueOf(syminfo2))
						.toString());
			}
			break;
		default:
			error=true;
		}
		if(error)
		{
			throw new Exception(JResource.getMessage("FML_1",
						new Object[]{DataTypeDef.toString(type1),
									DataTypeDef.toString(type2)}));
		}
		// The larger type code becomes the result type, for example NUMBER for INTEGER plus NUMBER
		// under the header's codes.
		syminfo1.setDataType(type2>type1?type2:type1);
		syminfo1.setAttr(5);
		syminfo1.setSum(syminfo1.IsSum() && syminfo2.IsSum());
		return syminfo1;
	}

	/**
	 * 对象判定运算符
	 * @param syminfo1 判定对象
	 * @param syminfo2 被判定对象
	 * @return 根据当前计算得到的逻辑结果
	 * @throws Exception 如果判定对象与被判定对象类型存在冲突，抛出该异常
	 */
	SymbolInfo IN(SymbolInfo syminfo1, SymbolInfo syminfo2)throws Exception
	{
		// syminfo1 is the value searched for and syminfo2 is the container. The string test comes
		// first, then arrays, then ranges.
		if(syminfo1==null||syminfo2==null)return null;
		int type1=syminfo1.getDataType(), type2=syminfo2.getDataType();
		boolean error=false;

		if( type2==DataType.STRING )
		{
			if( type1==type2 )
			{
				// String containment becomes ((hay).indexOf(needle) != -1), so "b" in "abc" is
				// true; both sides must be strings.
				if(gencode)
					syminfo1.setValue(new StringBuffer().append("((").append(valueOf(syminfo2))
											.append(").indexOf(").append(valueOf(syminfo1))
											.append(") != -1)").toString());
			}
			else error=true;
		}
		else if( DataTypeDef.isArray(type2) )
		{
			// An array type code is the element code plus DataTypeDef.array, so the searched value
			// must have exactly the type left after subtracting that offset.
			if(type1==type2-DataTypeDef.array)
			{
				if(gencode)
					syminfo1.setValue(new StringBuffer().append("inary(")
											.append(valueOf(syminfo1))
											.append(", ").append(valueOf(syminfo2))
											.append(")").toString());
			}
			else error=true;
		}
		else if( DataTypeDef.isRange(type2) )
		{
			// Ranges use the same offset scheme, with DataTypeDef.range and the inrng helper.
			if(type1==type2-DataTypeDef.range)
			{
				if(gencode)
					syminfo1.setValue(new StringBuffer().append("inrng(")
											.append(valueOf(syminfo1))
											.append(", ").append(valueOf(syminfo2))
											.append(")").toString());
			}
			else error=true;
		}
		else
			error=true;

		if(error)
		{
				throw new Exception(JResource.getMessage("FML_16",
	new Object[]{DataTypeDef.toString(type1), DataTypeDef.toString(type2)}));
		}
		// The result is boolean whichever kind of container matched.
		syminfo1.setDataType(DataType.BOOLEAN);
		syminfo1.setSum(syminfo1.IsSum() && syminfo2.IsSum());
		syminfo1.setAttr(5);
		return syminfo1;
	}

	/**
	 * 函数操作符
	 * @param syminfo 函数表达式相关变量符号信息
	 * @param funcName 函数名称
	 * @param param 函数的参数列表
	 * @return 经过计算后的新变量表达式
	 */
	SymbolInfo FUNCTION(SymbolInfo syminfo, String funcName, SymbolInfo[] param, String pkgName)
	{
		// Writes the call into the function's temp slot as __tmp__[t][h].set(obj.name(args)).
		// pkgName must not be null, since equals is called on it.
		if(gencode)
		{
			strbuf=new StringBuffer();
			// An empty package name calls the formulafunctions object. Any other name goes to the
			// field that declareVar declared through ImportObjName.
			String objname=pkgName.equals("")?"formulafunctions":
										ImportObjName(pkgName);
			strbuf.append(TmpName(syminfo)).append(".set(").append(objname)
				.append(".").append(funcName).append('(');
			for(int i=0; i<param.length; i++)
			{
				// Arguments pass in their VarName form, the DbValue holders rather than plain
				// values. An argument whose attribute VarName does not handle, such as 1 or 5,
				// throws an Error here.
				strbuf.append(VarName(param[i]));
				// The separator goes only between arguments, so zero arguments give name() and two
				// give name(x, y).
				if(i<param.length-1)strbuf.append(", ");
			}
			strbuf.append("))");
			syminfo.setValue(strbuf.toString());
		}
		syminfo.setGhost(-100);
		return syminfo;
	}

	/**
	 * 装入元数据字段部分
	 * @param fieldstable 当前元数据列表
	 */
	public void loadDbField(Hashtable fieldstable)
	{
		// Not guarded by gencode; generateCode calls it only when a writer exists.
		strbuf=new StringBuffer();
		SymbolInfo syminfo;
		for(Enumeration e=fieldstable.elements(); e.hasMoreElements(); )
		{
			syminfo=(SymbolInfo)e.nextElement();
			// Symbols with a ghost mark of 0 or below are skipped, so they get neither a load line
			// nor a DbField entry.
			if(syminfo.getGhost()<=0)continue;
			// DbField is keyed by symbol name, so a later symbol with the same name replaces the
			// earlier one. declareField later reads this table.
			DbField.put(syminfo.getSymName(), syminfo);
			// Attribute 7 values come from the report parameters by name. All other fields load
			// from their __fld__ object with the current rec, as in
			// __tmp__[2][0].setfoo(__fld__amount.getDBField(rec, this));.
			if(syminfo.getAttr()!=7)
				strbuf.append(indent()).append(TmpName(syminfo)).append(".setfoo(").append(FieldName(syminfo)).append(".getDBField(rec, this));\n");
			else
				strbuf.append(indent()).append(TmpName(syminfo)).append(".setfoo((DbValue)getParam(\"").append(syminfo.getSymName()).append("\"));");
		}
		writer.println(strbuf.toString());
	}

	/**
	 * 生成头部声明块的局部临时变量
	 */
	public void declareTempVar()
	{
		// Emits the __tmp__ table and a constructor that fills it, sized by maxtmpcnt, so all
		// counting must be finished before this runs.
		if(gencode)
		{
			strbuf=new StringBuffer();
			boolean used=false;
			strbuf.append("\tprivate DbValue[][] ").append("__tmp__ = new DbValue[DataTypeDef.TOTALTYPE][];\n")
				.append("\tpublic ").append(reportname)
				.append("()\n\t{\n\t\t");
			int i;
			// Index 0 is never allocated; slot types start at 1.
			for(i=1; i<DataTypeDef.TOTALTYPE; i++)
			{
				if(maxtmpcnt[i]>0)
				{
					used=true;
					// For maxtmpcnt[2] = 3 this writes __tmp__[2] = new C[3]; plus a loop that
					// fills all three entries with new instances of the class returned by
					// DataTypeToClass(2).
					strbuf.append("\t\t").append("__tmp__[").append(i).append("] = new ");
					strbuf.append(DataTypeDef.typeClass[i]);
					strbuf.append('[').append(maxtmpcnt[i])
						.append("];\n");
					strbuf.append("\t\tfor (int i=0; i<").append(maxtmpcnt[i]).append("; i++)\n\t\t\t");
					strbuf.append("__tmp__[").append(i).append("][i] = new ");
					strbuf.append(DataTypeDef.DataTypeToClass(i).getName())
						.append("();\n");
				}
			}
			// This brace closes the constructor opened above.
			strbuf.append("}\n");
			if(!used)strbuf.insert(0, "//");
			writer.println(strbuf.toString());
		}
	}
	/**
	 * 变量名称处理器
	 * @param foo
	 * 恢复原先的报表名
	 */
	public void restoreFormulaName(String foo)
	{
		// Unlike setFormulaName, this leaves tab unchanged and only sets the name.
		formulaname = regulateName(foo);
	}

	/**
	 * 输出数据库字段名称变量名称
	 * @param syminfo 数据库字段名称变量的信息
	 * @return 输出数据库字段名称变量的名称
	 */
	public String FieldName(SymbolInfo syminfo)
	{
		// The regulated name keeps the field a valid name, so a symbol order date gives
		// __fld__order_date.
		return new StringBuffer().append("__fld__").append(regulateName(syminfo.getSymName())).toString();
	}

	/**
	 * 源代码中的转义字符输出处理
	 * @param orgText 原始字符
	 * @return 输出到源代码后的字符串
	 */
	private static final String escape(String orgText)
	{
		// Newline, carriage return, backslash and double quote are escaped.
		int len=orgText.length();
		// Each special character turns into a two-character pair, so the output is at least as
		// long as the input. For example, a line break becomes a backslash followed by n.
		StringBuffer buf=new StringBuffer(len);
		char ch;
		for(int i=0; i<len; i++)
		{
			ch=orgText.charAt(i);
			switch(ch)
			{
			case '\n':
				buf.append("\\").append("n");
				break;
			case '\r':
				buf.append("\\").append("r");
				break;
			case '\\':
				buf.append("\\").append("\\");
				break;
			case '"':
				buf.append("\\").append("\"");
				break;
			default:
				buf.append(ch);
				break;
			}
		}
		return buf.toString();
	}

	/**
	 * 百分比运算符
	 * @param syminfo1 百分比的分子
	 * @param syminfo2 百分比的分母
	 * @return 根据当前计算得到的运算符后的结果
	 * @throws Exception 如果两量的类型超出计算范围，抛出该异常
	 */
	SymbolInfo PERCENT(SymbolInfo syminfo1, SymbolInfo syminfo2)throws Exception
	{
		// The result is always a double percentage: 1 and 4 give ((double)1) / ((double)4) * 100,
		// which is 25.0. The casts prevent long division, where 1 / 4 would be 0.
		if(syminfo1==null||syminfo2==null)return null;
		int type1=syminfo1.getDataType(), type2=syminfo2.getDataType();
		boolean error=false;
		switch(type1)
		{
		case DataType.INTEGER:
		case DataType.NUMBER:
			switch(type2)
			{
			case DataType.INTEGER:
			case DataType.NUMBER:
				if(gencode)
				{
					syminfo1.setValue(new StringBuffer().append("((double)").append(valueOf(syminfo1))
							.append(") / ((double)").append(valueOf(syminfo2))
							.append(") * 100").toString());
				}
				break;
			case DataType.CURRENCY:
				if(gencode)
				{
					// Currency operands are converted with doubleValue, so the result gives up
					// BigDecimal precision and is typed NUMBER.
					syminfo1.setValue(new StringBuffer().append(valueOf(syminfo1))
							.append(" / ").append(valueOf(syminfo2))
							.append(".doubleValue() * 100").toString());
				}
				break;
			default:
				error=true;
			}
			break;
		case DataType.CURRENCY:
			switch(type2)
			{
			case DataType.INTEGER:
			case DataType.NUMBER:
				if(gencode)
				{
					syminfo1.setValue(new StringBuffer().append(valueOf(syminfo1))
							.append(".doubleValue() / ").append(valueOf(syminfo2))
							.append(" * 100").toString());
				}
				break;
			case DataType.CURRENCY:
				if(gencode)
				{
					syminfo1.setValue(new StringBuffer().append(valueOf(syminfo1))
							.append(".doubleValue() / ")
							.append(valueOf(syminfo2))
							.append(".doubleValue() * 100").toString());
				}
				break;
			default:
				error=true;
			}
			break;
		default:
			error=true;
		}
		if(error)
			throw new Exception(JResource.getMessage("FML_5",
						new Object[]{DataTypeDef.toString(type1),
									DataTypeDef.toString(type2)}));
		int type=DataType.NUMBER;
		syminfo1.setDataType(type);
		syminfo1.setAttr(5);
		syminfo1.setSum(syminfo1.IsSum() && syminfo2.IsSum());
		return syminfo1;
	}

	/**
	 * 输出报表级公式变量与外部引用变量表
	 * @param ltab 外部引用及报表内部使用的变量表
	 */
	public void declareVar(Hashtable ltab)
	{
		// Not guarded by gencode. The table holds two kinds of values: a String names the class of
		// an imported module, while a SymbolInfo is a formula variable.
		strbuf=new StringBuffer();
		Object symbol;
		Object objref;
		for(Enumeration e=ltab.keys(); e.hasMoreElements(); )
		{
			objref=e.nextElement();
			symbol=ltab.get(objref);
			String typename=null;
			String varname=null;
			// 对于外部引用变量提前收集引用变量值
			if( symbol instanceof String )
			{
				// The key without its first character becomes the import name, so key Xmath with
				// class MathLib yields private MathLib __import__math = new MathLib();.
				varname=(String)symbol;
				strbuf.append(indent()).append("private ").append(varname)
				.append(" ").append(ImportObjName(((String)objref).substring(1)))
				.append(" = new ").append(varname).append("();\n");
				continue;
			}
			int type=((SymbolInfo)symbol).getDataType(),
				attr=((SymbolInfo)symbol).getAttr();
			// Attributes 3 and 4 get a field typed by typeClass for the data type and named by
			// VarName. Attribute 10 gets no field here, and any other attribute logs a warning and
			// is skipped.
			switch(attr)
			{
			case 4:
			case 3 :
				// 类型声明
				typename=DataTypeDef.typeClass[type];
				// 变量名称
				varname=VarName((SymbolInfo)symbol);
				break;
			case 10:
				break;
			default:
				JDebug.WARNING(new Exception());
			}
			if( typename!=null && varname!=null )
			{
				// For formula total and a local x of type 2 the line is private C total_x = new
				// C();.
				strbuf.append(indent()).append("private ").append(typename).append(' ').append(varname)
				.append(" = new ").append(typename).append("();\n");
			}
		}
		writer.println(strbuf.toString());
	}

	/**
	 * 输出变量值的表达式
	 * @param syminfo 变量的信息
	 * @return 输出变量值的表达式
	 */
	public String VarName_value(SymbolInfo syminfo)
	{
		// Date, time and timestamp holders are read through their getters, and all other types
		// through the value field, as in total_d.getDate() versus total_n.value.
		switch(syminfo.getDataType())
		{
		case DataType.DATE:
			return new StringBuffer().append(VarName(syminfo)).append(".getDate()").toString();
		case DataType.TIME:
			return new StringBuffer().append(VarName(syminfo)).append(".getTime()").toString();
		case DataType.DATETIME:
			return new StringBuffer().append(VarName(syminfo)).append(".getTimestamp()").toString();
		default:
			return new StringBuffer().append(VarName(syminfo)).append(".value").toString();
		}
	}

	/**
	 * 减法运算符
	 * @param syminfo1 减数
	 * @param syminfo2 被减数
	 * @return 根据当前计算得到的运算符计算后的结果
	 * @throws Exception 包括DataTypeDef中定义之错误
	 */
	SymbolInfo SUBTRACT(SymbolInfo syminfo1, SymbolInfo syminfo2)throws Exception
	{
		// Unlike ADD and MUL, the left operand always stays on the left because subtraction does
		// not commute, so n - c becomes new BigDecimal(n).subtract(c).
		if(syminfo1==null||syminfo2==null)return null;
		int type1=syminfo1.getDataType(), type2=syminfo2.getDataType();
		boolean error=false;
		switch(type1)
		{
		case DataType.INTEGER:
		case DataType.NUMBER:
			switch(type2)
			{
			case DataType.INTEGER:
			case DataType.NUMBER:
				if(gencode)
				{
					syminfo1.setValue(new StringBuffer().append(valueOf(syminfo1))
							.append(" - ").append(valueOf(syminfo2)).toString());
				}
				break;
			case DataType.CURRENCY:
				if(gencode)
				{
					syminfo1.setValue(new StringBuffer().append("new BigDecimal(")
							.append(valueOf(syminfo1)).append(").subtract(")
							.append(valueOf(syminfo2)).append(")").toString());
				}
				break;
			default:
				error=true;
			}
			break;
		case DataType.CURRENCY:
			switch(type2)
			{
			case DataType.INTEGER:
			case DataType.NUMBER:
				if(gencode)
				{
					syminfo1.setValue(new StringBuffer().append(valueOf(syminfo1))
							.append(".subtract(new BigDecimal(")
							.append(valueOf(syminfo2)).append("))").toString());
				}
				break;
			case DataType.CURRENCY:
				if(gencode)
				{
					syminfo1.setValue(new StringBuffer().append(valueOf(syminfo1))
							.append(".subtract(")
							.append(valueOf(syminfo2)).append(")").toString());
				}
				break;
			default:
				error=true;
			}
			break;
		case DataType.DATE:
			switch(type2)
			{
			case DataType.INTEGER:
				if(gencode)
				{
					// A date minus an INTEGER stays a date, through DateSubNum.
					syminfo1.setValue(new StringBuffer().append("DateSubNum")
										.append("(").append(valueOf(syminfo1))
										.append(", ").append(valueOf(syminfo2))
										.append(")").toString());
				}
				break;
			case DataType.DATE:
				if(gencode)
				{
					// Date minus date goes through DateSubDate; TIME and DATETIME pairs below work
					// the same way with their own helpers.
					syminfo1.setValue(new StringBuffer().append("DateSubDate")
										.append("(").append(valueOf(syminfo1))
										.append(", ").append(valueOf(syminfo2))
										.append(")").toString());
				}
				// Both codes are forced to INTEGER, so the difference of two dates is typed
				// INTEGER and not DATE.
				type2=type1=DataType.INTEGER;
				break;
			default:
				error=true;
			}
			break;
		case DataType.TIME:
			switch(type2)
			{
			case DataType.INTEGER:
				if(gencode)
				{
					syminfo1.setValue(new StringBuffer().append("TimeSubNum")
										.append("(").append(valueOf(syminfo1))
										.append(", ").append(valueOf(syminfo2))
										.append(")").toString());
				}
				break;
			case DataType.TIME:
				if(gencode)
				{
					syminfo1.setValue(new StringBuffer().append("TimeSubTime")
										.append("(").append(valueOf(syminfo1))
										.append(", ").append(valueOf(syminfo2))
										.append(")").toString());
				}
				type2=type1=DataType.INTEGER;
				break;
			default:
				error=true;
			}
			break;
		case DataType.DATETIME:
			switch(type2)
			{
			case DataType.INTEGER:
				if(gencode)
				{
					syminfo1.setValue(new StringBuffer().append("TimestampSubNum")
										.append("(").append(valueOf(syminfo1))
										.append(", ").append(valueOf(syminfo2))
										.append(")").toString());
				}
				break;
			case DataType.DATETIME:
				if(gencode)
				{
					syminfo1.setValue(new StringBuffer().append("TimestampSubTimestamp")
										.append("(").append(valueOf(syminfo1))
										.append(", ").append(valueOf(syminfo2))
										.append(")").toString());
				}
				type2=type1=DataType.INTEGER;
				break;
			default:
				error=true;
			}
			break;
		default:
			error=true;
		}
		if(error)
			throw new Exception(JResource.getMessage("FML_2",
						new Object[]{DataTypeDef.toString(type1),
									DataTypeDef.toString(type2)}));
		// For date minus integer, the larger code gives DATE under the header's codes.
		syminfo1.setDataType(type2>type1?type2:type1);
		syminfo1.setAttr(5);
		syminfo1.setSum(syminfo1.IsSum() && syminfo2.IsSum());
		return syminfo1;
	}

	/**
	 * 构造FormulatoJava对象
	 * @param reportname 报表名称
	 * @param writer 输出设备
	 */
	public FormulatoJava(String reportname, PrintStream writer)
	{
		// The report name is regulated because it becomes the generated class name.
		this.reportname=regulateName(reportname);
		this.writer=writer;
		// A null writer turns off all code generation, leaving only type checks and symbol
		// bookkeeping.
		if(this.writer==null)
			gencode=false;
		else
		{
			gencode=true;
			// The initial capacity is a starting size only; most methods replace strbuf with a
			// fresh buffer anyway.
			strbuf=new StringBuffer(BUFSIZE);
		}
	}

	/**
	 * 正负号运算符
	 * @param syminfo 计算符
	 * @param type 运算符的类型，0为负号，1为正号
	 * @return 根据当前计算得到的运算符计算后的结果
	 * @throws Exception 数值型（long、double或BigDecimal）以外类型无法实现该运算
	 */
	SymbolInfo NEGATE(SymbolInfo syminfo, int type)throws Exception
	{
		// type 0 negates, 1 leaves the value as it is, and only numeric types are accepted.
		if(syminfo==null)return null;
		switch(syminfo.getDataType())
		{
		case DataType.INTEGER:
		case DataType.NUMBER:
			if(gencode) switch(type)
			{
			case 0:
				// The primitive form wraps the operand, so a + b becomes -(a + b) with a leading
				// space.
				syminfo.setValue(new StringBuffer().append(" -(").append(valueOf(syminfo))
								.append(")").toString());
				break;
			case 1:
				break;
			}
			break;
		case DataType.CURRENCY:
			if(gencode) switch(type)
			{
			case 0:
				// Currency is negated with BigDecimal.negate.
				syminfo.setValue(new StringBuffer().append(valueOf(syminfo)).append(".negate()").toString());
				break;
			case 1:
				break;
			}
			break;
		default:
			throw new Exception(JResource.getMessage("FML_11",
				new Object[]{unarystr[type], DataTypeDef.toString(syminfo.getDataType())}));
		}
		// The sum flag is left unchanged.
		syminfo.setAttr(5);
		return syminfo;
	}

	/**
	 * Operator texts for the NEGATE error message, indexed by its type argument.
	 */
	String[] unarystr={"-", "+"};

	/**
	 * 除法运算符
	 * @param syminfo1 计算符
	 * @param syminfo2 被测试符
	 * @return 根据当前计算得到的运算符计算后的结果
	 * @throws Exception 如果两量的类型超出计算范围，抛出该异常
	 */
	SymbolInfo DIV(SymbolInfo syminfo1, SymbolInfo syminfo2)throws Exception
	{
		// Primitive division is always done in double and typed NUMBER, so 7 / 2 yields 3.5 rather
		// than the long result 3.
		if(syminfo1==null||syminfo2==null)return null;
		int type1=syminfo1.getDataType(), type2=syminfo2.getDataType();
		boolean error=false;
		switch(type1)
		{
		case DataType.INTEGER:
		case DataType.NUMBER:
			switch(type2)
			{
			case DataType.INTEGER:
			case DataType.NUMBER:
				if(gencode)
				{
					syminfo1.setValue(new StringBuffer().append("((double)").append(valueOf(syminfo1))
							.append(") / ((double)").append(valueOf(syminfo2))
							.append(")").toString());
				}
				type1=DataType.NUMBER;
				type2=DataType.NUMBER;
				break;
			case DataType.CURRENCY:
				if(gencode)
				{
					// BigDecimal.divide with only a rounding mode keeps the dividend's scale. So
					// 10.00 / 3 gives 3.33, and a long dividend of 7 over 2.00 gives 3 under
					// half-down rounding.
					syminfo1.setValue(new StringBuffer().append("new BigDecimal(")
							.append(valueOf(syminfo1)).append(").divide(")
							.append(valueOf(syminfo2)).append(", BigDecimal.ROUND_HALF_DOWN)").toString());
				}
				break;
			default:
				error=true;
			}
			break;
		case DataType.CURRENCY:
			switch(type2)
			{
			case DataType.INTEGER:
			case DataType.NUMBER:
				if(gencode)
				{
					syminfo1.setValue(new StringBuffer().append(valueOf(syminfo1))
							.append(".divide(new BigDecimal(")
							.append(valueOf(syminfo2)).append("), BigDecimal.ROUND_HALF_DOWN)").toString());
				}
				break;
			case DataType.CURRENCY:
				if(gencode)
				{
					syminfo1.setValue(new StringBuffer().append(valueOf(syminfo1))
							.append(".divide(")
							.append(valueOf(syminfo2)).append(", BigDecimal.ROUND_HALF_DOWN)").toString());
				}
				break;
			default:
				error=true;
			}
			break;
		default:
			error=true;
		}
		if(error)
			throw new Exception(JResource.getMessage("FML_4",
			new Object[]{DataTypeDef.toString(type1), DataTypeDef.toString(type2)}));
		syminfo1.setDataType(type2>type1?type2:type1);
		syminfo1.setAttr(5);
		syminfo1.setSum(syminfo1.IsSum() && syminfo2.IsSum());
		return syminfo1;
	}

	/**
	 * 括号运算符
	 * @param syminfo 计算符
	 * @return 根据当前计算得到的运算符计算后的结果
	 */
	SymbolInfo PARENTHESES(SymbolInfo syminfo)
	{
		// Wraps the stored value text and keeps the attribute, so a + b stays grouped when a later
		// * c gives (a + b) * c.
		if(syminfo==null)return null;
		if(gencode)
			syminfo.setValue(new StringBuffer().append("(").append(syminfo.getValue())
										.append(")").toString());
		return syminfo;
	}

	/**
	 * 输出组函数变量
	 */
	public void declareAggDesc()
	{
		// Each descriptor is named by its index in aggdesc, the number GROUPFUNC receives as
		// funcID, as in AggDesc __aggdesc__0 = new AggDesc("amount", "region", 2);.
		if(gencode)
		{
			int size=aggdesc.size();
			strbuf=new StringBuffer();
			AggDesc descobj;
			for(int i=0; i<size; i++)
			{
				descobj=(AggDesc)aggdesc.elementAt(i);
				strbuf.append(indent())
					.append("AggDesc ").append(AggDescName(i))
					.append(" = new AggDesc(\"").append(descobj.fieldname)
					.append("\", \"").append(descobj.groupname)
					.append("\", ").append(descobj.aggCode).append(");\n");
			}
			writer.println(strbuf.toString());
		}
	}

	/**
	 * 输出语句堆栈的内容
	 * @param stmts 语句堆栈
	 */
	public void exportStatements(Vector stmts)
	{
		// Statements are written as collected, with no added indentation.
		strbuf=new StringBuffer();
		int linenum=stmts.size();
		// Only a non-empty list lowers tab and writes the closing brace of the method
		// FormulaHeader opened.
		if(linenum>0)
		{
			for(int i=0; i<linenum; i++)
			{
				strbuf.append(stmts.elementAt(i));
			}
			tab--;
			strbuf.append(indent()).append("}\n");
		}
		writer.println(strbuf.toString());
	}

	/**
	 * 输出分组函数名称
	 * @param id 组函数的ID
	 * @return 分组函数名称
	 */
	public String AggDescName(int id)
	{
		return new StringBuffer().append("__aggdesc__").append(id).toString();
	}

	/**
	 * 报表名称以及报表单元名称处理器
	 * @param reportname 原始报表名称或单元名称
	 * @return 合格的Java名称
	 */
	public String regulateName(String reportname)
	{
		// The buffer starts as a copy of the input, so index i lines up in both for setCharAt.
		StringBuffer temp = new StringBuffer(reportname);
		char ch;
		for (int i = 0; i < reportname.length(); i++) {
		  ch = reportname.charAt(i);
		  if ( ch > '\u00ff') // 超出Latin-1范围的字符
		  {
			  // A name holding any character above Latin-1 is replaced whole by "A" plus the hash
			  // code of the original, e.g. "A12345" or "A_678"; the minus sign of a negative hash
			  // becomes '_', and the upper case prefix matches the upper-cased call in schedule.
			  temp.replace(0, temp.length(), new StringBuffer().append("A").append(String.valueOf(reportname.hashCode()).replace('-', '_')).toString());
			  break;
		  }
		  // Characters that cannot appear inside a Java identifier, such as spaces or hyphens,
		  // become underscores, so net sales gives net_sales.
		  if ( !Character.isJavaIdentifierPart(ch)) {
			  temp.setCharAt(i, '_');
		  }
		}
		return temp.toString();
	}

	/**
	 * 返回语句生成处理器部分
	 * @param resultSymbol 待返回的符号信息
	 * @return 新生成的函数调用符号信息
	 */
	SymbolInfo RETURN(SymbolInfo resultSymbol)
	{
		// Emits return followed by the VarName form, with no semicolon. The ghost mark -101
		// differs from the -100 set by the other statement-building methods.
		if(resultSymbol==null)return null;
		if(gencode)
			resultSymbol.setValue(new StringBuffer().append("return ")
						.append(VarName(resultSymbol)).toString());
		resultSymbol.setGhost(-101);
		return resultSymbol;
	}


	/**
	 * 类型强制转换
	 * @param syminfo 原变量
	 * @param type 目标类型
	 * @return 根据当前计算得到的运算符计算后的结果
	 * @throws Exception 无法进行强制类型转换
	 */

	SymbolInfo TYPECAST(SymbolInfo syminfo, int type)throws Exception
	{
		// Switches first on the target type, then on the source type; any pair not listed raises
		// FML_10.
		if(syminfo==null)return null;
		int type1=syminfo.getDataType();
		boolean error=false;
		switch(type)
		{
		case DataType.INTEGER:
			switch(type1)
			{
			case DataType.INTEGER:
				break;
			case DataType.NUMBER:
				// (long)(x) truncates toward zero, so 3.9 becomes 3.
				if(gencode)
					syminfo.setValue(new StringBuffer().append("(long)(")
								.append(valueOf(syminfo)).append(")").toString());
				break;
			case DataType.CURRENCY:
				if(gencode)
					syminfo.setValue(new StringBuffer().append(valueOf(syminfo))
								.append(".longValue()").toString());
				break;
			case DataType.STRING:
				// Converting a string to INTEGER parses it at run time with Long.valueOf, which
				// throws NumberFormatException on text such as 3.5.
				if(gencode)
					syminfo.setValue(new StringBuffer().append("Long.valueOf(").append(valueOf(syminfo))
								.append(").longValue()").toString());
				break;
			default:
				error=true;
			}
			break;
		case DataType.NUMBER:
			switch(type1)
			{
			case DataType.INTEGER:
				if(gencode)
					syminfo.setValue(new StringBuffer().append("(double)(")
								.append(valueOf(syminfo)).append(")").toString());
				break;
			case DataType.NUMBER:
				break;
			case DataType.CURRENCY:
				if(gencode)
					syminfo.setValue(new StringBuffer().append(valueOf(syminfo))
								.append(".doubleValue()").toString());
				break;
			case DataType.STRING:
				if(gencode)
					syminfo.setValue(new StringBuffer().append("Double.valueOf(").append(valueOf(syminfo))
								.append(").doubleValue()").toString());
				break;
			default:
				error=true;
			}
			break;
		case DataType.CURRENCY:
			switch(type1)
			{
			case DataType.INTEGER:
			case DataType.NUMBER:
				// Integer, number and string sources all go through the BigDecimal constructor, so
				// a string must hold a plain decimal number.
				if(gencode)
					syminfo.setValue(new StringBuffer().append("(new BigDecimal(").append(valueOf(syminfo))
								.append("))").toString());
				break;
			case DataType.CURRENCY:
				break;
			case DataType.STRING:
				if(gencode)
					syminfo.setValue(new StringBuffer().append("(new BigDecimal(").append(valueOf(syminfo))
								.append("))").toString());
				break;
			default:
				error=true;
			}
			break;
		case DataType.STRING:
			switch(type1)
			{
			case DataType.INTEGER:
			case DataType.NUMBER:
			case DataType.CURRENCY:
			case DataType.BOOLEAN:
			case DataType.STRING:
			case DataType.DATE:
			case DataType.TIME:
			case DataType.DATETIME:
				// Conversion to STRING is Java concatenation with an empty string, as in ""+(a).
				if(gencode)
					syminfo.setValue(new StringBuffer().append("\"\"+(")
								.append(valueOf(syminfo)).append(")").toString());
				break;
			default:
				error=true;
			}
			break;
		// TEXT also accepts a TEXT source, which the STRING case rejects.
		case DataType.TEXT:
			switch(type1)
			{
			case DataType.INTEGER:
			case DataType.NUMBER:
			case DataType.CURRENCY:
			case DataType.BOOLEAN:
			case DataType.STRING:
			case DataType.DATE:
			case DataType.TIME:
			case DataType.DATETIME:
			case DataType.TEXT:
				if(gencode)
					syminfo.setValue(new StringBuffer().append("\"\"+(")
								.append(valueOf(syminfo)).append(")").toString());
				break;
			default:
				error=true;
			}
			break;
		case DataType.DATE:
			switch(type1)
			{
			case DataType.STRING:
				// java.sql.Date.valueOf expects text in yyyy-mm-dd form and throws
				// IllegalArgumentException otherwise.
				if(gencode)
					syminfo.setValue(new StringBuffer().append("java.sql.Date.valueOf(")
								.append(valueOf(syminfo)).append(")").toString());
				break;
			case DataType.DATETIME:
				// A timestamp becomes a date through the millisecond value returned by getTime.
				if(gencode)
					syminfo.setValue(new StringBuffer().append("new java.sql.Date(").append(valueOf(syminfo))
								.append(".getTime())").toString());
				break;
			case DataType.DATE:
				// A same-type cast still passes through valueOf, so the symbol holds an expression
				// once its attribute becomes 5.
				if(gencode)
					syminfo.setValue(valueOf(syminfo));
			break;
			default:
				error=true;
			}
			break;
		case DataType.TIME:
			switch(type1)
			{
			case DataType.STRING:
				if(gencode)
					syminfo.setValue(new StringBuffer().append("java.sql.Time.valueOf(")
								.append(valueOf(syminfo)).append(")").toString());
				break;
			case DataType.DATETIME:
				if(gencode)
					syminfo.setValue(new StringBuffer().append("new java.sql.Time(").append(valueOf(syminfo))
								.append(".getTime())").toString());
				break;
			case DataType.TIME:
				if(gencode)
					syminfo.setValue(valueOf(syminfo));
			break;
			default:
				error=true;
			}
			break;
		case DataType.DATETIME:
			switch(type1)
			{
			case DataType.STRING:
				if(gencode)
					syminfo.setValue(new StringBuffer().append("java.sql.Timestamp.valueOf(")
								.append(valueOf(syminfo)).append(")").toString());
				break;
			case DataType.DATETIME:
				if(gencode)
					syminfo.setValue(valueOf(syminfo));
			break;
			default:
				error=true;
			}
			break;
		default:
			error=true;
		}
		// The message reads the source type before setDataType replaces it.
		if(error)throw new Exception(JResource.getMessage("FML_10",
			new Object[]{DataTypeDef.toString(syminfo.getDataType()),
						DataTypeDef.toString(type)}));
		syminfo.setDataType(type);
		syminfo.setAttr(5);
		return syminfo;
	}


	/**
	 * 索引运算符
	 * @param syminfo 索引对象
	 * @param sym_index 索引表达式的符号信息
	 * @return 根据当前计算得到的运算符计算后的结果
	 * @throws Exception 索引对象类型错误或索引表达式计算错误，抛出该异常
	 */
	SymbolInfo INDEXOF(SymbolInfo syminfo, SymbolInfo sym_index)throws Exception
	{
		if(syminfo==null || sym_index==null)return null;
		int m=-1;
		// m is set to INTEGER inside the test so that the message can name the expected type.
		if( sym_index.getDataType()!=(m=DataType.INTEGER) )
			throw new Exception(JResource.getMessage("FML_12",
				new Object[]{DataTypeDef.toString(sym_index.getDataType()),
											DataTypeDef.toString(m)}));
		m=syminfo.getDataType();
		if(m==DataType.STRING)
		{
			// Indexing a string yields a one-character string through substring from i to i+1, so
			// "abc" at index 1 gives "b"; the index is zero-based.
			if(gencode)
				syminfo.setValue(new StringBuffer().append("(").append(valueOf(syminfo))
							.append(").substring((int)(")
							.append(valueOf(sym_index)).append("), (int)(")
							.append(valueOf(sym_index)).append("+1))").toString());
		}
		else if(DataTypeDef.isArray(m))
		{
			if(gencode)
			{
				// The element is cast to its holder class and read with the getter for its type,
				// as in VarName_value.
				switch(m-DataTypeDef.array)
				{
				case DataType.DATE:
					syminfo.setValue(new StringBuffer().append("((").append(DataTypeDef.typeClass[m-DataTypeDef.array])
							.append(")").append(valueOf(syminfo)).append("[")
							.append(valueOf(sym_index)).append("]).getDate()").toString());
					break;
				case DataType.TIME:
					syminfo.setValue(new StringBuffer().append("((").append(DataTypeDef.typeClass[m-DataTypeDef.array])
							.append(")").append(valueOf(syminfo)).append("[")
							.append(valueOf(sym_index)).append("]).getTime()").toString());
					break;
				case DataType.DATETIME:
					syminfo.setValue(new StringBuffer().append("((").append(DataTypeDef.typeClass[m-DataTypeDef.array])
							.append(")").append(valueOf(syminfo)).append("[")
							.append(valueOf(sym_index)).append("]).getTimestamp()").toString());
					break;
				default:
					syminfo.setValue(new StringBuffer().append("((").append(DataTypeDef.typeClass[m-DataTypeDef.array])
							.append(")").append(valueOf(syminfo)).append("[")
							.append(valueOf(sym_index)).append("]).value").toString());
				}
			}
			// The result type is the element type, which is the array code minus the offset.
			m=m-DataTypeDef.array;
		}
		else
			throw new Exception(JResource.getMessage("FML_13", DataTypeDef.toString(m)));
		syminfo.setDataType(m);
		syminfo.setSum(syminfo.IsSum() && sym_index.IsSum());
		syminfo.setAttr(5);
		return syminfo;
	}

	/**
	 * 取得符号的源代码表达值
	 * @param syminfo 符号变量
	 * @return 符号对应的源代码表达值
	 */
	public String valueOf(SymbolInfo syminfo)
	{
		// Turns a symbol into an expression for its plain value: attribute 1 gives literal text,
		// attribute 5 gives the composed expression, and any other attribute goes through
		// VarName_value.
		switch(syminfo.getAttr())
		{
		case 1:
			if(syminfo.getDataType()==DataType.STRING)
			{
				// String literals are quoted and escaped, so a quote inside the text becomes a
				// backslash followed by a quote.
				String constStr=new StringBuffer().append('"').append(escape(syminfo.getSymName()))
							.append('"').toString();
				char[] chs = constStr.toCharArray();
				int encodeflag = 0;
				// The scan stops at the first character above Latin-1.
				for (int i = 0; i < chs.length; i++)
				{
				   Character.getType(chs[i]);
				   // 超出Latin-1范围的字符，包括中文文字、中文数字、罗马数字
				   encodeflag |= ( chs[i] <= '\u00ff' ) ? 0 : 1;
				   if ( encodeflag != 0) break;
			  	}
				// Literals holding such characters are wrapped in a transfer(...) call and logged;
				// the others are returned as plain literals.
				if (encodeflag != 0)
				{
					JDebug.OUTMSG( "Transfer Constant in Formula", getClass().getName(),
						new StringBuffer().append( "String : " ).append(constStr).toString(), JDebug.DBG_INFO);
					return new StringBuffer().append("transfer(")
								.append(constStr).append(")").toString();
				}
				else
					return constStr;
			}
			// Non-string literals are emitted as their text, such as 5 or true.
			return syminfo.getSymName();
		case 5:
			return syminfo.getValue();
		default:
			return VarName_value(syminfo);
		}
	}

	/**
	 * 输出类定义: 类方法定义部分的结束块
	 */
	public void CodeEnd()
	{
		// Closes the class brace from FormulaClass and then the writer, so no output may follow.
		if(gencode)
		{
			writer.println("}");
			writer.close();
		}
	}

	/**
	 * 写入全局初始化变量
	 * @param initStmts 全局变量初始化块
	 */
	public void initGlobal(Vector initStmts)
	{
		// Not guarded by gencode. The init statements run only on the first call of the formula
		// method per generated object. The flag is cleared before they run, so a statement that
		// throws is not retried on later calls.
		strbuf=new StringBuffer();
		int linenum=initStmts.size();
		if(linenum>0)
		{
			// The emitted guard reads if (total_globalinit) { total_globalinit = false; ... } for
			// formula total.
			strbuf.append(indent())
				.append("if (").append(formulaname).append("_globalinit)\n");
			strbuf.append(indent()).append("{\n");
			// 增加缩进
			tab++;
			strbuf.append(indent()).append(formulaname).append("_globalinit = false;\n");
			// 生成全局变量初始化语句
			for(int i=0; i<linenum; i++)
				strbuf.append(indent()).append(initStmts.elementAt(i));
			// 恢复缩进
			tab--;
			strbuf.append("\n////////////////////////////////////////\n");
			strbuf.append(indent()).append("}\n");
		}
		writer.println(strbuf.toString());
	}

	/**
	 * 子范围
	 * @param syminfo 源变量(string/array)
	 * @param sym_from 范围的起始索引表达式的符号信息
	 * @param sym_to 范围的终点索引表达式的符号信息
	 * @return 根据当前计算得到的运算符计算后的结果
	 * @throws Exception 索引对象类型错误或索引表达式计算错误，抛出该异常
	 */
	SymbolInfo SUBRANGE(SymbolInfo syminfo, SymbolInfo sym_from, SymbolInfo sym_to)throws Exception
	{
		// Both bounds must be INTEGER, and the source keeps its own type.
		if(syminfo==null || sym_from==null || sym_to==null)return null;

		if( sym_from.getDataType()!=DataType.INTEGER ||
			sym_to.getDataType()!=DataType.INTEGER )
			throw new Exception(JResource.getMessage("FML_15", new Object[]
			{DataTypeDef.toString(sym_from.getDataType()),
				DataTypeDef.toString(sym_to.getDataType()), DataTypeDef.toString(DataType.INTEGER)}));
		int m=syminfo.getDataType();
		if(m==DataType.STRING)
		{
			// String bounds are inclusive through substring from f to t+1, so "abcdef" from 1 to 3
			// gives "bcd".
			if(gencode)
				syminfo.setValue(new StringBuffer().append("(").append(valueOf(syminfo))
							.append(").substring((int)(")
							.append(valueOf(sym_from)).append("), (int)(")
							.append(valueOf(sym_to)).append("+1))").toString());
		}
		else if(DataTypeDef.isArray(m))
		{
			if(gencode)
			{
				// Arrays go through the subary helper with the same bounds.
				syminfo.setValue(new StringBuffer().append("subary(")
								.append(valueOf(syminfo)).append(", ")
								.append(valueOf(sym_from)).append(", ")
								.append(valueOf(sym_to)).append(")").toString());
			}
		}
		else
			throw new Exception(JResource.getMessage("FML_14", DataTypeDef.toString(m)));
		// The sum flag requires all three symbols to carry it.
		syminfo.setSum(syminfo.IsSum() && sym_from.IsSum() & sym_to.IsSum());
		syminfo.setAttr(5);
		return syminfo;
	}

	/**
	 * 数组
	 * @param syminfo 保存结果的公式变量
	 * @param lsym_index 对象数组的表达式的符号信息列表
	 * @return 根据当前计算得到的运算符计算后的结果
	 * @throws Exception 索引对象类型错误或索引表达式计算错误，抛出该异常
	 */

	SymbolInfo ARRAYRANGE(SymbolInfo syminfo, Vector lsym_index)throws Exception
	{
		// lsym_index must hold at least one element, since firstElement throws
		// NoSuchElementException on an empty Vector. The first element fixes the type every other
		// element must share.
		final int len=lsym_index.size();
		int i;
		SymbolInfo sym_index=null;
		SymbolInfo sym_tmp=(SymbolInfo)lsym_index.firstElement();
		int type1=sym_tmp.getDataType(),
			type2=type1;
		String typename=DataTypeDef.typeClass[type2];
		boolean sum=sym_tmp.IsSum();
		// Only basic types may form an array.
		if(!DataTypeDef.isBasic(type2))
			throw new Exception(JResource.getMessage("FML_18", DataTypeDef.toString(type2)));
		if(gencode)
		{
			strbuf=new StringBuffer();
			// The value spans several lines: first target.set(new DbValue[n]); then one assignment
			// line per element.
			strbuf.append(VarName(syminfo)).append(".set(new DbValue[")
				.append(len).append("]);\n");
		}
		for(i=0; i<len; i++)
		{
			sym_index=(SymbolInfo)lsym_index.elementAt(i);
			// A null element returns null at once, leaving syminfo's value untouched.
			if(sym_index==null)return null;
			type2=sym_index.getDataType();
			if( type1!=type2 )
				throw new Exception(JResource.getMessage("FML_12",
					new Object[]{DataTypeDef.toString(type2),
					DataTypeDef.toString(type1)}));
			else
			{
				sum=sum && sym_index.IsSum();
				if(gencode)
				{
					strbuf.append(VarName_value(syminfo))
						.append("[").append(i).append("] = ");
					int attr = sym_index.getAttr();
					// Elements with attribute 3, 4, 8 or 10 are stored as their holder objects, so
					// the array shares them. Other elements are wrapped in a new holder, as in
					// V.value[0] = new C(5);.
					if( attr == 3 ||
						attr == 4 ||
						attr == 8 ||
						attr == 10 )
						strbuf.append(VarName(sym_index));
					else
						strbuf.append("new ").append(typename).append("(")
							.append(valueOf(sym_index)).append(")");
					strbuf.append(";\n");
				}
			}
		}
		if(gencode)syminfo.setValue(strbuf.toString());
		syminfo.setSum(sum);
		syminfo.setGhost(-100);
		return syminfo;
	}

	/**
	 * 输出公式调度模块
	 * @param division 全部公式列表
	 */
	public void schedule(Vector division)
	{
		// 组织公式内容
		if(gencode)
		{
			// Writes a synchronized schedule(int) method whose switch maps a formula's position in
			// division to that formula's method.
			strbuf=new StringBuffer();
			strbuf.append(indent())
				.append("public synchronized DbValue schedule(int fmlidx)\n")
				.append(indent()).append("{\n");
			// 缩进加1
			tab++;
			strbuf.append(indent())
				.append("switch(fmlidx)\n");
			strbuf.append(indent()).append("{\n");
			final int size=division.size();
			JetRptFormula formula = null;
			for(int i=0; i<size; i++)
			{
				// For a HashVector the elements are keys, and get returns the formula stored under
				// each key.
				if(division instanceof HashVector)
					formula=(JetRptFormula)((HashVector)division).get(division.elementAt(i));
				else
					formula=(JetRptFormula)division.elementAt(i);
				// Summaries and formulas that failed to parse get no case, but the case numbers
				// still follow list positions, so they can have gaps.
				if( formula instanceof JetRptSummary || !formula.isparsedOK() ) continue;
				strbuf.append(indent())
					.append("case ").append(i).append(":\n");
				tab++;
				// 为函数过程调用设置标记
				formula.formulainfo.callee = i;
				// The method name is the regulated formula name in upper case. The English locale
				// keeps the case mapping of letters such as i independent of the default locale.
				strbuf.append(indent()).append("return ").append(regulateName(formula.getName()).toUpperCase(theLocale)).append("();\n");
				tab--;
			}
			strbuf.append(indent()).append("default :\n");
			tab++;
			// An index without a case throws an Error in the generated code.
			strbuf.append(indent()).append("throw new Error(\"unknown formula\");\n");
			tab--;
			strbuf.append(indent()).append("}\n}\n");
			writer.println(strbuf.toString());
		}
	}


	/**
	 * 输出等号左边的被赋值变量或函数名称
	 * @param syminfo 变量的信息
	 * @return 变量或函数的名称
	 */
	public String lVarName(SymbolInfo syminfo)
	{
		// Works like VarName, but temp slots come back without a cast, since insertIfElseResult
		// uses this name as the receiver of set.
		switch(syminfo.getAttr())
		{
		case 8 :
			return TmpName(syminfo);
		case 2 :
		case 6 :
		case 9 :
		case 7 :
			return TmpName(syminfo);
		case 3 :
			return new StringBuffer().append(formulaname)
						.append('_').append(syminfo.getSymName()).toString();
		case 4 :
			return new StringBuffer().append("__g__")
						.append(regulateName(((GSymbolInfo)syminfo).getDeclareFormula()))
						.append('_').append(syminfo.getSymName()).toString();
		case 10 :
			return new StringBuffer().append("__sys__")
						.append(syminfo.getSymName()).toString();
		default :
			throw new Error(formulaname);
		}
	}
}
