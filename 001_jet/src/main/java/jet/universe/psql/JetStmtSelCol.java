/*
 * Mirrors a statement or computed column with its name, table details, expression and column type
 * metadata. makeStmtSelCol and makeCompCol both start from setInfo, which copies the shared
 * properties. makeCompCol also restores the expression and the type-set flag, and marks the column
 * computed.
 */
package jet.universe.psql;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;

import toolkit.db.PsqlSelColumn;
import toolkit.db.StmtSelCol;

public class JetStmtSelCol extends JetObject {
	public JetString name = new JetString(this, "name");
	public JetString tableName = new JetString(this, "TableName");
	public JetString qlf = new JetString(this, "Qualifier");
	public JetString owner = new JetString(this, "Owner");
	public JetString mappingName = new JetString(this, "mappingName");

	public JetString expr = new JetString(this, "expression");

	public JetBoolean isTypeSet = new JetBoolean(this, "isTypeSet");
	public JetNumber type = new JetNumber(this, "type");
	public JetString type_name = new JetString(this, "typeName");
	public JetNumber precision = new JetNumber(this, "precision");
	public JetNumber length = new JetNumber(this, "length");
	public JetNumber scale = new JetNumber(this, "scale");
	public JetNumber radix = new JetNumber(this, "radix");
	public JetNumber nullable = new JetNumber(this, "nullable");
	public JetString remarks = new JetString(this, "remarks");

	public StmtSelCol makeStmtSelCol() {
		StmtSelCol col = new StmtSelCol();
		// setInfo accepts a PsqlSelColumn, so the expression and isTypeSet are not copied into
		// this StmtSelCol.
		setInfo(col);

		return col;
	}

	public JetStmtSelCol() {
	}

	/**
	 * Takes a PsqlSelColumn, so JetFileQuery passes StmtSelCol objects here and JetPsqlQuery
	 * passes computed PsqlSelColumns.
	 */
	public JetStmtSelCol(PsqlSelColumn col) {
		name.set(col.getName());
		tableName.set(col.sTableName);
		qlf.set(col.qualifier);
		owner.set(col.owner);
		mappingName.set(col.getMappingName());

		expr.set(col.getExpressionOfCompCol());

		isTypeSet.set(col.isTypeSet);
		type.set(col.type);
		type_name.set(col.type_name);
		precision.set(col.precision);
		length.set(col.length);
		scale.set(col.scale);
		radix.set(col.radix);
		nullable.set(col.nullable);
		remarks.set(col.remarks);
	}

	/**
	 * Copies name, mapping name, table details and type metadata, and callers set any expression
	 * or flags themselves.
	 */
	private void setInfo(PsqlSelColumn col) {
		col.setName(name.get());
		col.setMappingName(mappingName.get());
		col.qualifier = qlf.get();
		col.owner = owner.get();
		col.sTableName = tableName.get();

		col.type = type.get();
		col.type_name = type_name.get();
		col.precision = precision.get();
		col.length = length.get();
		col.scale = scale.get();
		col.radix = radix.get();
		col.nullable = nullable.get();
		col.remarks = remarks.get();
	}

	public PsqlSelColumn makeCompCol // or say formula field
	()

	{
		PsqlSelColumn col = new PsqlSelColumn();
		setInfo(col);
		col.isTypeSet = isTypeSet.get();
		String strExp = expr.get();
		// A null or all-whitespace expression is stored as "", so "  " becomes "". Other text is
		// passed on with its spaces intact.
		if (strExp == null || strExp.trim().length() == 0)
			strExp = "";
		col.setExpressionOfCompCol(strExp);
		col.setCompCol(true);
		return col;
	}
}
