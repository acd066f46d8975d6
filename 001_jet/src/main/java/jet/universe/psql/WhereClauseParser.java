package jet.universe.psql;

import toolkit.db.sql.CritNode;
import toolkit.db.sql.WCParser;

/**
 * Parser implementation for database
 * 
 */
public class WhereClauseParser extends WCParser {
	/**
	 * Holds no state in use: parse builds a fresh name finder from the query it is given each
	 * time.
	 */
	private RptPsqlQuery qry = null;

	/**
	 * Parse where clause
	 * @param qry qry object to executing parser
	 * @param whereClause where clause statement
	 * @return CritNode
	 */
	public CritNode parse(RptPsqlQuery qry, String whereClause) {
		// Names in the clause are resolved against this query's universe through
		// RptPsqlNameFinder.
		return parse(new RptPsqlNameFinder(qry), whereClause);
	}
	
	public WhereClauseParser(int parserType) {
		super(parserType);
	}

}
