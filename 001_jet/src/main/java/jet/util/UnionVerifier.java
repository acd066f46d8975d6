/*
 * Decides whether queries can be joined in a union by comparing their select columns. Each query
 * is reduced to a table from column type to the positions holding that type, and the two tables
 * must agree exactly. The query-based checks first reject queries with formula-value pairs in
 * their where clause. For a named resource, they also reject any union chain that leads back to
 * it.
 */
package jet.util;

import java.util.Stack;
import java.util.Vector;

import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlUnion;

public class UnionVerifier {

	public UnionVerifier() {	
	}

	/**
	 * True only when both tables have the same keys and each key has the same positions, compared
	 * as sets; two empty tables give false because the loop never sets the result.
	 */
	static public boolean verify(IntKeyHashtable onecouples, IntKeyHashtable twocouples) {
		boolean isource = false;
		if(onecouples.size() == twocouples.size()) {
			IntVector keys = onecouples.keys();
			for (int i=0; i<keys.size(); i++) {
				int type = keys.elementAt(i);
				IntVector onesourceinfo = ((IntVector)(onecouples.get(type)));
				IntVector twosourceinfo = ((IntVector)(twocouples.get(type)));			
				int psize = onesourceinfo.size();
				if(twosourceinfo == null || psize != twosourceinfo.size()) {
					isource = false;
					break;
				}			
				int source = 0;
				for (int k=0; k<psize; k++) {
					if(twosourceinfo.indexOf(onesourceinfo.elementAt(k)) >= 0)
						source++;
				}			
				// Any key whose positions differ clears the result and ends the check.
				if(source != psize) {
					isource = false;
					break;
				}
				isource = true;
			}			
		}
		return isource;
	}

	static public boolean verify(IntKeyHashtable onecouples, String resourcename, JetUQuery ovquery) {
		if(ovquery.getResourceName().equalsIgnoreCase(resourcename)) return false;
		RptPsqlQuery psqlQuery = ovquery.getPsqlQuery();
		psqlQuery.prepareWhereClauseString(false);
		if(psqlQuery.getFormulaValuePairs().size() > 0) return false;
		JetUUniverse universe = ovquery.getPsqlQuery().getUniverse();
		// Depth-first over nested unions: each union query found in the universe pushes its own
		// union list, and a name equal to resourcename at any depth rejects the union.
		Stack stack = new Stack();
		stack.push(psqlQuery.vUnion);
		while(!stack.empty()) {
			Vector vunion = (Vector)stack.pop();
			int fsize = vunion.size();
			for(int i =0; i < fsize; i++) {
				String foldername = ((PsqlUnion)vunion.elementAt(i)).getUnionQuery();
				if(foldername.equalsIgnoreCase(resourcename)) return false;
				JetUQuery tquery = universe.GetQueryByResourceName(foldername);
				if(tquery != null) {
					Vector ttvunion = tquery.getPsqlQuery().vUnion;
					if(ttvunion.size() == 0) continue;
					stack.push(ttvunion);
				}
			}
		}
		IntKeyHashtable ovcouples = getQueryInfo(psqlQuery);
		return verify(onecouples, ovcouples);
	}

	static public boolean verify(PsqlQuery oneQuery, PsqlQuery towQuery, RptPsqlQuery rptpsql) {
		rptpsql.prepareWhereClauseString(false);
		if(rptpsql.getFormulaValuePairs().size() > 0) return false;
		IntKeyHashtable onecouples = getQueryInfo(oneQuery);
		IntKeyHashtable twocouples = getQueryInfo(towQuery);
		return verify(onecouples, twocouples);
	}

	static public IntKeyHashtable getQueryInfo(PsqlQuery psqlQuery) {
		Vector selectcol = psqlQuery.vSelCols;
		int fsize = selectcol.size();
		IntKeyHashtable couples = new IntKeyHashtable(fsize);
		// Walks columns from last to first, so position lists come out descending; for types A, B,
		// A this gives A to [2, 0] and B to [1].
		for (int i=fsize; --i>=0; ) {
			PsqlColumn temp = (PsqlSelColumn)selectcol.elementAt(i);
			IntVector sourceinfo = (IntVector)couples.get(temp.type);
			if (sourceinfo == null) sourceinfo = new IntVector();
			sourceinfo.addElement(i);	
			couples.put(temp.type, sourceinfo);
		}
		return couples;
	}
}
