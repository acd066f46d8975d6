/*
 * Mirrors a selected column of a query: its table placement, its flags, and its per-row condition
 * strings, which are held as JetPsqlCondition children. The constructor reads a PsqlSelColumn.
 * makePsqlSelColumn builds a new one from the stored properties and children, restoring each
 * condition to its original slot.
 */
package jet.universe.psql;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;

import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;

public class JetPsqlSelColumn extends JetPsqlColumn {
	public JetNumber tableIndex = new JetNumber(this, "tableIndex");
	public JetString tableName = new JetString(this, "TableName");
	public JetString qlf = new JetString(this, "Qualifier");
	public JetString owner = new JetString(this, "Owner");

	public JetString corr = new JetString(this, "CorrelatinName");
	public JetString mappingName = new JetString(this, "mappingName");
	public JetBoolean isFormulaField = new JetBoolean(this, "isFormulaField");
	public JetBoolean isHidden = new JetBoolean(this, "isHidden");

	public JetBoolean isCompCol = new JetBoolean(this, "isCompCol");

	public JetPsqlSelColumn() {
	}

	public JetPsqlSelColumn(PsqlQuery psqlQuery, PsqlSelColumn psqlSelColumn) {
		super(psqlSelColumn);
		uname.set(psqlSelColumn.getSuperMappingName());
		// With no query, only the table mapping name, qualifier and owner are copied from the
		// column itself, so the column's table must be non-null. The flags, mapping name and
		// conditions stay unset.
		if (psqlQuery == null) {
			tableName.set(psqlSelColumn.table.getMappingName());
			qlf.set(psqlSelColumn.qualifier);
			owner.set(psqlSelColumn.owner);

			return;
		}

		boolean isCompColumn = psqlSelColumn.isCompCol();
		// set its properties
		this.isFormulaField.set(isCompColumn);
		this.isHidden.set(psqlSelColumn.isHide());
		// isFormulaField takes isCompCol() while isCompCol takes the bCompCol field.
		// makePsqlSelColumn treats the column as computed if either is true.
		this.isCompCol.set(psqlSelColumn.bCompCol);
		mappingName.set(psqlSelColumn.getMappingName());

		if (!isCompColumn) {
			Vector psTables = psqlQuery.getPsqlTablesVector();
			// This is the position of the column's table in the query's table vector, the same
			// order in which JetPsqlQuery adds JetPsqlTable children. When indexOf returns -1,
			// tableIndex keeps its default.
			int tidx = psTables.indexOf(psqlSelColumn.table);
			if (tidx >= 0)
				tableIndex.set(tidx);

			tableName.set(psqlSelColumn.table.getMappingName());
			qlf.set(psqlSelColumn.table.getQualifier());
			owner.set(psqlSelColumn.table.getOwner());
			corr.set(psqlSelColumn.table.getCorrelationName());
		} else {
			tableName.set((String) null);
			qlf.set((String) null);
			owner.set((String) null);
			corr.set((String) null);
		}

		// add cond
		{
			Vector vConds = psqlSelColumn.vConditions;
			int cnt = vConds.size();
			String s = null;
			// Empty and null slots are skipped, but each kept condition records its index. For
			// conditions {a, null, "", b}, rows 0 and 3 are stored.
			for (int i = 0; i < cnt; i++) {
				s = (String) vConds.elementAt(i);
				if (s != null && s.length() != 0) {
					JetPsqlCondition cond = new JetPsqlCondition(s, i);
					add(cond, -1);
				}
			}
		}
	}

	public void setName(String name) {
		super.setName(name);
	}

	public String getName() {
		return super.getName();
	}

	public void delete() {
		Vector c = getChildren();
		for (int n = c.size() - 1; n >= 0; n--) {
			JetObject child = (JetObject) c.elementAt(n);
			remove(child);
		}

		super.delete();

	}

	public PsqlSelColumn makePsqlSelColumn(int ver) {
		PsqlSelColumn psqlSelColumn = new PsqlSelColumn();

		psqlSelColumn.setName(name.get());
		psqlSelColumn.setSuperMappingName(uname.get());
		psqlSelColumn.setMappingName(mappingName.get());
		psqlSelColumn.qualifier = qlf.get();
		psqlSelColumn.owner = owner.get();
		psqlSelColumn.corr = corr.get();

		psqlSelColumn.sTableName = tableName.get();
		psqlSelColumn.tableIndex = tableIndex.get();
		psqlSelColumn.setCompCol(isCompCol.get());
		if (isFormulaField.get())
			psqlSelColumn.setCompCol(true);
		psqlSelColumn.setHide(isHidden.get());

		// add cond into psqlSelColumn
		// adjust vConditions.size();
		{
			Vector vConds = psqlSelColumn.vConditions;
			// Pads the condition vector with nulls to at least 16 slots, so setElementAt below can
			// write any row from 0 to 15.
			if (vConds.size() < 16) {
				vConds.setSize(16);
			}
			// add each cond
			Vector c = getChildren();
			String s = null;
			int idx = 0;
			int cnt = c.size();

			for (int n = 0; n < cnt; n++) {
				JetObject child = (JetObject) c.elementAt(n);
				if (child instanceof JetPsqlCondition) {
					s = ((JetPsqlCondition) child).cond.get();
					idx = ((JetPsqlCondition) child).row.get();
					// Rows of 16 or more are dropped, even when the vector is longer than 16.
					if (idx < 16)
						vConds.setElementAt(s, idx);
				}
			}

		}
		return psqlSelColumn;
	}
}
