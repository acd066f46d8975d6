/*
 * Holds what a formula knows about one symbol: name, Java expression, type and attribute codes,
 * two positions, whether it can be summed, precision, scale and a mapping name. The constructors
 * and both setInfo forms fill these fields in one call. The nine-argument forms delegate to the
 * seven-argument ones and then add precision and scale. clone gives a field-by-field copy.
 */
package jet.formula;

/**
 * 公式中的符号信息: 符号名, 对应的Java表达式, 数据类型, 符号属性等.
 * 数据类型: 1 整数, 2 数值, 3 货币, 4 布尔, 5 字符串, 6 日期 ...;
 * 属性: 1 常量, 2 数据库字段, 3 局部变量, 4 全局变量, 6 汇总 ...
 */
public class SymbolInfo implements Cloneable {
	/** 符号名 (常量时为常量值) */
	protected String name;
	/** 对应的Java表达式 */
	protected String expr;
	/** 数据类型 */
	public int type;
	/** 代码位置 */
	protected int ghost = -1;
	/** 符号属性 */
	protected int attr;
	/** 宿主位置 */
	protected int host = -1;
	/** 是否可汇总 */
	protected boolean isSum;
	/**
	 * Precision and scale stay 0 unless a nine-argument constructor, setInfo or their setters set
	 * them.
	 */
	protected int precise;
	protected int scale;
	/** 映射名 */
	protected String mappingName;

	/**
	 * ghost and host keep their initial -1; the other fields start at 0, null or false.
	 */
	public SymbolInfo() {
	}

	public SymbolInfo(String symname, String expression, int dataType, int ghost, int attr, int host, boolean issum) {
		setInfo(symname, expression, dataType, ghost, attr, host, issum);
	}

	public SymbolInfo(String symname, String expression, int dataType, int ghost, int attr, int host, boolean issum,
			int precise, int scale) {
		setInfo(symname, expression, dataType, ghost, attr, host, issum, precise, scale);
	}

	/**
	 * Overwrites only these seven fields, so on a reused object precise, scale and mappingName
	 * keep their earlier values.
	 */
	public void setInfo(String symname, String expression, int dataType, int ghost, int attr, int host, boolean issum) {
		this.name = symname;
		this.expr = expression;
		this.type = dataType;
		this.ghost = ghost;
		this.attr = attr;
		this.host = host;
		this.isSum = issum;
	}

	public void setInfo(String symname, String expression, int dataType, int ghost, int attr, int host, boolean issum,
			int precise, int scale) {
		setInfo(symname, expression, dataType, ghost, attr, host, issum);
		this.precise = precise;
		this.scale = scale;
	}

	public String getSymName() { return name; }
	public void setSymName(String s) { name = s; }
	/**
	 * Returns the Java expression, not the symbol name.
	 */
	public String getValue() { return expr; }
	public void setValue(String s) { expr = s; }
	public int getDataType() { return type; }
	public void setDataType(int t) { type = t; }
	public int getGhost() { return ghost; }
	public void setGhost(int g) { ghost = g; }
	public int getAttr() { return attr; }
	public void setAttr(int a) { attr = a; }
	public int getHost() { return host; }
	public void setHost(int h) { host = h; }
	public boolean IsSum() { return isSum; }
	public void setSum(boolean b) { isSum = b; }
	public int getPrecise() { return precise; }
	public void setPrecise(int p) { precise = p; }
	public int getScale() { return scale; }
	public void setScale(int s) { scale = s; }
	public String getMappingName() { return mappingName; }
	public void setMappingName(String s) { mappingName = s; }

	/**
	 * Object.clone copies every field and shares the strings; the class is Cloneable, so the catch
	 * cannot run.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}
}
