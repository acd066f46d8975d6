/*
 * Mirrors a PsqlQuery as a tree. Scalar settings become named properties, and initFromPsqlQuery
 * appends children in a fixed order: tables, selected columns, joins, and-conditions, search
 * condition groups, then unions. Selected columns become JetStmtSelCol or JetPsqlSelColumn
 * depending on whether they are computed. delete removes the children and detaches this query from
 * a JetUQuery parent. clearMem deletes the whole subtree and drops the property references.
 */
package jet.universe.psql;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetSet;
import jet.controls.JetString;
import jet.universe.JetUQuery;
import jet.util.TreeIterater;

import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;

public class JetPsqlQuery extends JetSet {
	public JetNumber ver = new JetNumber(this, "ver");
	public JetString mappingName = new JetString(this, "mappingName");
	public JetString extWhere = new JetString(this, "extWhere");
	public JetString replWhere = new JetString(this, "replWhere");
	public JetBoolean bStateOfUnqualifiedName = new JetBoolean(this, "isQualifiedName");

	public JetBoolean bStateOfJoinOnForeignKeys = new JetBoolean(this, "isJoinOnFKey");
	public JetBoolean bStateOfJoinOnPrimaryKey = new JetBoolean(this, "isJoinOnPKey");
	public JetBoolean bStateOfJoinOnLikeName = new JetBoolean(this, "isJoinOnName");
	public JetBoolean bStateOfShowTableNames = new JetBoolean(this, "isShowTableName");

	public JetBoolean bShowMappingName = new JetBoolean(this,"isShowMappingName");
	public JetBoolean bStateOfProhibitCartesianProducts = new JetBoolean(this, "isProhibitCartesianProducts");

	public JetBoolean bDistinct = new JetBoolean(this, "isDistinct");

    public JetString username = new JetString(this,"UserName");
    public JetString password = new JetString(this,"PassWord");
    public JetBoolean share  = new JetBoolean(this,"Share",true);

	public JetPsqlQuery() {
	}

	public JetPsqlQuery(PsqlQuery psqlQuery) {
		initFromPsqlQuery(psqlQuery);
	}

	public void delete() {
		// Children are removed last to first, so that if removal shrinks the vector being walked,
		// no child is skipped.
		Vector c = getChildren();
		for (int n = c.size() - 1; n >= 0; n--) {
			JetObject child = (JetObject) c.elementAt(n);
			remove(child);
		}

		super.delete();

		// The parent is read after super.delete(), and only a JetUQuery parent is told to drop
		// this query.
		JetContainable parent = getParent();
		if (parent != null && parent instanceof JetUQuery) {
			((JetUQuery) parent).remove(this);
		}
	}

	public void initFromPsqlQuery(PsqlQuery psqlQuery) {
		int i, size;
		Vector v;

		// The version property is always written as 1 here, whatever the source query.
		ver.set(1);
		mappingName.set(psqlQuery.getMappingName());

		extWhere.set(psqlQuery.getExtendedWhere());
		replWhere.set(psqlQuery.getReplacedWhere());

		bDistinct.set(psqlQuery.isDistinct());

		bStateOfUnqualifiedName.set(psqlQuery.getStateOfUnqualifiedName());
		bStateOfJoinOnForeignKeys.set(psqlQuery.getStateOfJoinOnForeignKeys());
		bStateOfJoinOnPrimaryKey.set(psqlQuery.getStateOfJoinOnPrimaryKey());
		bStateOfJoinOnLikeName.set(psqlQuery.getStateOfJoinOnLikeName());
		bStateOfShowTableNames.set(psqlQuery.getStateOfShowTableNames());
		this.bShowMappingName.set(psqlQuery.isShowMappingName());

		bStateOfProhibitCartesianProducts.set(psqlQuery.getStateOfProhibitCartesianProducts());
		
		// These casts make a RptPsqlQuery argument a precondition. Any other PsqlQuery subclass
		// fails here with ClassCastException, after the earlier properties have already been set.
		username.set(((RptPsqlQuery)psqlQuery).getUsername());
		password.set(((RptPsqlQuery)psqlQuery).getPassword());
		share.set(((RptPsqlQuery)psqlQuery).getShare());

		v = psqlQuery.getPsqlTablesVector();
		size = v.size();
		for (i = 0; i < size; i++) {
			PsqlTable it = (PsqlTable) v.elementAt(i);
			JetPsqlTable jpt = new JetPsqlTable(it);
			add(jpt, -1);
		}

		v = psqlQuery.getSelColsVector();
		size = v.size();
		for (i = 0; i < size; i++) {
			PsqlSelColumn it = (PsqlSelColumn) v.elementAt(i);
			JetObject jt = null;
			// Computed columns that are not RptPsqlFormulaColumn are kept as plain statement
			// columns. Regular columns and formula columns keep their table and condition details
			// through JetPsqlSelColumn.
			if (it.isCompCol() && !(it instanceof RptPsqlFormulaColumn))
				jt = new JetStmtSelCol(it);
			else
				jt = new JetPsqlSelColumn(psqlQuery, it);
			add(jt, -1);
		}

		v = psqlQuery.getPsqlJoinsVector();
		size = v.size();
		for (i = 0; i < size; i++) {
			PsqlJoin it = (PsqlJoin) v.elementAt(i);
			JetPsqlJoin jpj = new JetPsqlJoin(it);
			add(jpj, -1);
		}

		{
			// the vector holds groups of four strings: logic, left, operator, right
			v = psqlQuery.getAndExpressionVector();
			size = v.size();
			String logic, left, op, right;
			// Reads four entries per pass and drops a trailing incomplete group. With six entries,
			// entries 0 to 3 form one condition, then entries 4 and 5 are read and the loop stops.
			for (i = 0; i < size;) {
				logic = (String) v.elementAt(i++);
				if (i >= size)
					break;
				left = (String) v.elementAt(i++);
				if (i >= size)
					break;
				op = (String) v.elementAt(i++);
				if (i >= size)
					break;
				right = (String) v.elementAt(i++);
				JetPsqlAndCondition jpac = new JetPsqlAndCondition(logic, left, op, right);
				add(jpac, -1);
			}
		}

		{
			v = psqlQuery.getSearchConditionGroups();
			// The group list may be null, in which case no JetSCGroup children are added.
			if (v != null) {
				size = v.size();
				Vector group = null;
				for (i = 0; i < size; i++) {
					group = (Vector) v.elementAt(i);
					JetSCGroup it = new JetSCGroup(group);
					add(it, -1);
				}
			}
		}

		{
			v = psqlQuery.getUnionVector();
			size = v.size();
			for (i = 0; i < size; i++) {
				JetPsqlUnion union = new JetPsqlUnion((PsqlUnion) v.elementAt(i));
				add(union);
			}
		}
	}

	public void clearMem() {
		JetObject obj;
		TreeIterater iterater = new TreeIterater(this, true);
		// Deletes every node the iterator yields, then nulls the property fields, so after this
		// any method that reads them throws NullPointerException.
		while ((obj = (JetObject) iterater.next()) != null) {
			obj.delete();
		}

		ver = null;
		mappingName = null;
		extWhere = null;
		replWhere = null;
		bDistinct = null;
		bStateOfUnqualifiedName = null;
		bStateOfJoinOnForeignKeys = null;
		bStateOfJoinOnPrimaryKey = null;
		bStateOfJoinOnLikeName = null;
		bStateOfShowTableNames = null;
		bShowMappingName = null;
		bStateOfProhibitCartesianProducts = null;
		
		username  = null;
		password = null;
		share = null;
	}

}
