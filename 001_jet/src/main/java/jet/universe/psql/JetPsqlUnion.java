/*
 * Mirrors one union of a query, copied from a PsqlUnion: the name of the query it unions with and
 * whether it is a UNION ALL.
 */
package jet.universe.psql;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetString;

import toolkit.db.PsqlUnion;

public class JetPsqlUnion extends JetObject {
	public JetString unionQueryName = new JetString(this, "UnionQueryName");
	public JetBoolean bUnionAll = new JetBoolean(this, "isUnionAll");

	public JetPsqlUnion() {
	}

	public JetPsqlUnion(PsqlUnion it) {
		initFromPsqlUnion(it);
	}

	public void clearMem() {
		unionQueryName = null;
		bUnionAll = null;
	}

	public void initFromPsqlUnion(PsqlUnion it) {
		unionQueryName.set(it.getUnionQuery());
		bUnionAll.set(it.isUnionAll());
	}
}
