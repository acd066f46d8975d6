/*
 * Represents one column of a SELECT list, carrying its table identity, computed or aggregate
 * expression, ORDER BY and GROUP BY placement, hide flag, mapping name and user conditions. The
 * constructor copies identity fields from the owning PsqlTable, and the static lookups find
 * columns in a Vector by mapping name or by "table.column". getSqlColumnName and getShowName turn
 * this state into SQL text and a display label. getCopy rebinds a column to an equal table in
 * another table list and carries all its flags across.
 */
package toolkit.db;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * select 语句中的 column 定义
 * 在 select column 中，还有几种情况，
 * column 由单独的 table.column 构成，
 * 还有一种是 count(column) 型的；
 * 由多个 table.column 构成，中间由各种表达式如 '+','-', '*', '/'等构成
 */

public class PsqlSelColumn extends PsqlColumn
{

	//column 的属性，表示是否为计算列（由表达式构成）
	public boolean bCompCol = false;
	//column 的属性，表示是否为聚合计算列
	public boolean bAggrCompCol = false;
	//计算列的表达式
	public String sExpression = null;

	//column 的属性，表示是否将其排序
	public boolean bSortId = false;
	//column 的属性，表示排序是升序还是降序，true 代表升序
	public boolean bAscentId = false;
	/**
	 * -1 means the column has no ORDER BY position; setSort(false) puts it back to -1.
	 */
	public int iOrderIndex = -1;

	//column 的属性，表示是不是 group by 选项，column 可以是 COUNT(column)
	public boolean bGrpById = false;
	/**
	 * -1 means the column has no GROUP BY position; setGrpBy(false) puts it back to -1.
	 */
	public int iGroupbyIndex = -1;

	//column 的属性，表示是否隐藏该列
	public boolean bHideId = false;

	//column 所属的 table 的 Qualifier 名
	public String qualifier = null;
	//column 所属的 table 的 Owner 名，即 creator
	public String owner = null;
	//column 所属的 table 的相关名，如果没有用 as 的名字，没有相关名则此名为空
	public String corr = null;
	//此 column 所属表的名字
	public String sTableName = null;

	//列所属的表对象
	public transient PsqlTable table = null;
	/**
	 * Not read by the methods here; getCopy carries it over unchanged.
	 */
	public int tableIndex = 0;

	/**
	 * Declares its own mappingName, so the one in PsqlColumn is hidden; getSuperMappingName and
	 * setSuperMappingName reach the parent's field.
	 */
	public String mappingName = null;
	//用这个存储用户选择的条件
	public Vector vConditions = new Vector();

	public transient boolean isTypeSet = false;

	/**
	 * Only setNotResolved changes this flag, and nothing here clears it; getCopy carries it over.
	 */
	protected transient boolean isNotResolved = false;


	/**
	 * 缺省构造函数，用于解析构造
	 */
	public PsqlSelColumn()
	{
		super();
	}

	/**
	 * 构造函数，根据表、列名、类型（name、type_name、precision、scale、nullable）和其他元数据构造
	 * table 列所属的表对象
	 * @param table PsqlTable
	 * @param name String
	 * @param type int
	 * @param typeName String
	 * @param precision int
	 * @param length int
	 * @param scale int
	 * @param radix int
	 * @param nullable int
	 * @param remarks String
	 */
	public PsqlSelColumn(PsqlTable table, String name, int type, String typeName,
						 int precision, int length, int scale, int radix, int nullable, String remarks)
	{
		super(name, type, typeName, precision, length, scale, radix, nullable, remarks);
		this.table = table;
		// With a null table the identity fields stay null, so a lookup by table name builds
		// "null.<column>" for this column.
		if (table != null)
		{
			sTableName = table.getName();
			qualifier = table.getQualifier();
			owner = table.getOwner();
			corr = table.getCorrelationName();
		}
	}

	public String getQualifier()
	{
		return qualifier;
	}

	public String getOwner()
	{
		return owner;
	}

	public String getTableCorrName()
	{
		return corr;
	}

	public String getTableName()
	{
		return sTableName;
	}


	/**
	 * 按 "表名.列名" 查找列
	 * @param columns Vector
	 * @param columnName String
	 * @return PsqlSelColumn
	 */
	public static PsqlSelColumn getSelColByDBColumnName(Vector columns, String columnName)
	{
		return getSelColByName(columns, columnName, false);
	}

	/**
	 * 获取本对象对应的显示列
	 * @param columns Vector
	 * @param columnName String
	 * @return PsqlSelColumn
	 */
	public static PsqlSelColumn getSelColByMappingName(Vector columns, String columnName)
	{
		return getSelColByName(columns, columnName, true);
	}

	/**
	 * 从传入的列 Vector 中查找名字匹配的列对象，找不到时返回 null
	 * 按映射名，或按 "表名.列名" 来定位 PsqlSelColumn 对象。
	 * @param columns Vector
	 * @param columnName String
	 * @param byMappingName boolean
	 * @return PsqlSelColumn
	 */
	public static PsqlSelColumn getSelColByName(Vector columns, String columnName, boolean byMappingName)
	{
		PsqlSelColumn column = null;
		if (columns != null && columnName != null)
		{
			String name = null;
			String tableName = null;
			int size = columns.size();
			for (int i = 0; i < size; i++)
			{
				// Every element must be a PsqlSelColumn or the cast throws; the first match in
				// Vector order is returned.
				column = (PsqlSelColumn) columns.elementAt(i);
				if (byMappingName)
					name = column.getMappingName();
				else
				{
					tableName = column.getTableName();
					// For table "EMP" and column "ID" this compares against "EMP.ID".
					name = tableName + "." + column.getName();
				}
				// Only the mapping-name path can give null here; such columns never match.
				if (name != null)
				{
					if (name.equals(columnName))
					{
						return column;
					}
				}
			}
			return null;
		}
		return null;
	}

	public void setSort(boolean sort)
	{
		bSortId = sort;
		if (!sort)
			iOrderIndex = -1;
		return;
	}

	public void setAscent(boolean ascent)
	{
		bAscentId = ascent;
	}

	public void setAggregateColumn(boolean isAggregate)
	{
		bAggrCompCol = isAggregate;
		// Turning the aggregate flag on also marks the column as computed, but turning it off
		// leaves bCompCol as it was.
		if (isAggregate)
		{
			setCompCol(true);
		}
	}

	public boolean isAggregateColumn()
	{
		return bAggrCompCol;
	}

	public void setGrpBy(boolean groupby)
	{
		bGrpById = groupby;
		if (!groupby)
			iGroupbyIndex = -1;
		return;
	}

	public int getOrderIndex()
	{
		return iOrderIndex;
	}

	public void setOrderIndex(int orderIndex)
	{
		iOrderIndex = orderIndex;
	}

	public void setHide(boolean hide)
	{
		bHideId = hide;
	}

	public boolean isAscent()
	{
		return bAscentId;
	}

	public boolean isHide()
	{
		return bHideId;
	}

	public boolean isSort()
	{
		return bSortId;
	}

	public boolean isCompCol()
	{
		return bCompCol;
	}

	public boolean isGrpBy()
	{
		return bGrpById;
	}

	public int getGroupbyIndex()
	{
		return iGroupbyIndex;
	}

	public void setGroupbyIndex(int index)
	{
		iGroupbyIndex = index;
		return;
	}

	public String getSqlColumnName(boolean showTableName)
	{
		// A computed column gives its expression unchanged and is not prefixed with a table; with
		// no expression it gives "".
		if (isCompCol())
		{
			if (this.sExpression == null)
			{
				return "";
			}
			else
			{
				return this.sExpression;
			}
		}
		else if (this.table != null)
		{
			// Each part is quoted separately by DbTools.quotedWhenNeed before the two are joined
			// with a dot.
			String sTabName = DbTools.quotedWhenNeed(this.table.getNameCorr());
			if (this.getName() != null)
				return sTabName + "." + DbTools.quotedWhenNeed(this.getName());
			else
				return "";
		}
		else
		{
			if (this.getName() != null)
				return DbTools.quotedWhenNeed(this.getName());
			else
				return "";
		}
	}

	public String getExpressionOfCompCol()
	{
		return sExpression;
	}

	public void setExpressionOfCompCol(String expression)
	{
		sExpression = expression;
	}

	public String getSuperShowName()
	{
		return super.getShowName();
	}

	public String getSuperMappingName()
	{
		return super.mappingName;
	}

	public void setSuperMappingName(String superMappingName)
	{
		super.mappingName = superMappingName;
	}

	public void setCompCol(boolean comp)
	{
		bCompCol = comp;
		return;
	}

	public String getMappingName()
	{
		return mappingName;
	}

	public void setMappingName(String name)
	{
		mappingName = name;
	}

	public String getShowName()
	{
		// With a table, the mapping name is used only when the table says to show mapping names;
		// without a table, any non-null mapping name is used.
		if (table != null)
		{
			boolean isMapping = table.isShowMappingName();
			if (isMapping)
			{
				if (mappingName == null) return name;
				else return mappingName;
			}
			else
			{
				return name;
			}
		}
		else
		{
			if (mappingName != null)
			{
				return mappingName;
			}
			else
			{
				return name;
			}
		}
	}

	public PsqlSelColumn getCopy(Vector psqltables)
	{
		// The constructor may receive null if no equal table is found, which leaves its identity
		// fields null; the assignments below then copy this column's table name, owner, qualifier
		// and correlation name.
		PsqlSelColumn newColumn = new PsqlSelColumn(this.getSameTableFrom(psqltables),
													this.getName(), this.type, this.type_name,
													this.precision, this.length, this.scale,
													this.radix, this.nullable, this.remarks);
		newColumn.bCompCol = bCompCol;
		newColumn.bAggrCompCol = bAggrCompCol;
		newColumn.sExpression = sExpression;
		newColumn.bSortId = bSortId;
		newColumn.bAscentId = bAscentId;
		newColumn.iOrderIndex = iOrderIndex;
		newColumn.bGrpById = bGrpById;
		newColumn.iGroupbyIndex = iGroupbyIndex;
		newColumn.bHideId = bHideId;
		newColumn.tableIndex = tableIndex;
		newColumn.qualifier = qualifier;
		newColumn.owner = owner;
		newColumn.corr = corr;
		newColumn.sTableName = sTableName;
		// Vector.clone is shallow, so the copy gets its own list that holds the same condition
		// objects.
		newColumn.vConditions = (Vector) vConditions.clone();
		newColumn.mappingName = mappingName;
		// The parent's mapping name is a separate field, so it has to be copied apart from this
		// class's own mappingName.
		newColumn.setSuperMappingName(super.mappingName);
		newColumn.isNotResolved = isNotResolved;
		return newColumn;
	}

	public PsqlTable getPsqlTable()
	{
		return table;
	}

	public static boolean isAggrExpression(String expression)
	{
		// Only the text before the first "(" is checked, so " sum(a.x)" and "count(x)+1" both
		// count as aggregates.
		StringTokenizer st = new StringTokenizer(expression, "(");
		if (st.hasMoreTokens())
		{
			String firstTerm = st.nextToken().trim();
			String functionName = firstTerm.toUpperCase();
			if (functionName.equals("COUNT"))
			{
				return true;
			}
			else if (functionName.equals("SUM"))
			{
				return true;
			}
			else if (functionName.equals("MIN"))
			{
				return true;
			}
			else if (functionName.equals("MAX"))
			{
				return true;
			}
			else if (functionName.equals("AVG"))
			{
				return true;
			}
		}
		return false;
	}

	public Vector getConditionsVector()
	{
		return vConditions;
	}

	public PsqlTable getSameTableFrom(Vector tables)
	{
		if (table != null)
		{
			// A null table list is treated as empty, so the result is null.
			int size = tables == null ? 0 : tables.size();
			PsqlTable tb = null;
			for (int i = 0; i < size; i++)
			{
				tb = (PsqlTable) tables.elementAt(i);
				// Returns the element from the given list rather than this column's own table,
				// which is how getCopy attaches the copy to the new table set.
				if (tb.equals(table))
				{
					return tb;
				}
			}
			return null;
		}
		return null;
	}

	public void setNotResolved()
	{
		this.isNotResolved = true;
	}

	public boolean isNotResolved()
	{
		return this.isNotResolved;
	}

	public String toString()
	{
		return "PsqlSelColumn:" + name + "(" + mappingName + ")";
	}
}
