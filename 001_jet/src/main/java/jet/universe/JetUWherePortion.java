package jet.universe;

import guitools.GuiUtil;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.psql.JetSCGroup;

import toolkit.db.DbTools;
import toolkit.db.PsqlQuery;

/**
 * A where clause, kept either as raw text or as structured groups (JetSCGroup children) whose text
 * is generated into wherePortion.
 */
public class JetUWherePortion extends JetUResourceContainer {

    public JetBoolean structured = new JetBoolean(this, "Structured");

    public JetString wherePortion = new JetString(this, "WherePortion");

    public JetString queryName = new JetString(this, "QueryName");

    public boolean isStructured() {
	return structured.get();
    }

    public JetUDatabase getDatabase() {
	return (JetUDatabase)getParent();
    }

    public JetUWherePortion() {

    }

    public JetUWherePortion(String modelID, String desc, String stream) {
	super(modelID, desc);
	wherePortion.set(stream);
    }

    public JetUWherePortion(String modelID, String desc, Vector vGroups) {
	super(modelID, desc);
	setGroups(vGroups);
    }

    protected String getWherePortionString(Vector vGroups) {
	return PsqlQuery.getStringOfWPGroups(vGroups);
    }

    /**
         * Returen the name of the query.
         * 
         *@return The name of the query.
         */

    public String getQueryName() {
	return queryName.get();
    }

    /**
         * Set the name of the query.
         * 
         *@param strQuery
         *          The name of the query.
         */

    public void setQueryName(String strQuery) {
	queryName.set(strQuery);
    }

    public void setWherePortion(String strWhere) {
	// Switching to raw text drops any structured groups so that children and text cannot disagree.
	removeall();

	structured.set(false);

	wherePortion.set(strWhere);
    }

    public String getWherePortion() {
	return wherePortion.get();
    }

    public boolean isValidToQuery(JetUQuery query) {
	return checkIfWhereportionValidToQuery(getDatabase(), query, getWherePortion())
		.isEmpty();
    }

    /**
         * Clone a new whereportion for the caller
         * 
         *@return a new whereportion with the same format.
         */

    public JetUWherePortion cloneEntity() {
	// A structured portion is copied group by group, cloning each group vector shallowly so the
	// copy's group lists stay separate from this one's.
	if (isStructured()) {
	    Vector vGroups = getGroups();
	    Vector v = null;
	    if (vGroups != null) {
		int nSize = vGroups.size();
		v = new Vector(nSize);
		for (int i = 0; i < nSize; i++) {
		    Vector vGroup = (Vector)((Vector)vGroups.elementAt(i)).clone();
		    v.addElement(vGroup);
		}
	    }
	    return new JetUWherePortion(getResourceName(), getDesc(), v);
	}
	return new JetUWherePortion(getResourceName(), getDesc(), getWherePortion());
    }

    /**
         * Check whether the query name and the where portion equal those of another
         * WherePortion object.
         * 
         *@param uOther
         *          The other WherePortion object that will be compared with.
         *@return true if both are equal.
         */

    public boolean equalsTo(JetUWherePortion uOther) {
	// Exact comparison that is case-sensitive; the structured flag and the groups are not
	// compared.
	boolean bOK = false;
	// compare the query names
	bOK = GuiUtil.areEqual(getQueryName(), uOther.getQueryName());
	if (bOK) {
	    // compare the where portions
	    bOK = GuiUtil.areEqual(getWherePortion(), uOther.getWherePortion());
	}

	return bOK;
    }

    /**
         * Return the mapping name of the fields in the WherePortion.
         * 
         *@return all the fields in the WherePortion.
         */

    public Vector getMappingFields() {
	String strWhere = getWherePortion();
	if (strWhere == null)
	    return new Vector();
	return DbTools.getMappingNamesInRawSql(strWhere);
    }

    /**
         * Return all the fields that are invalid to query.
         * 
         *@param db
         *          JetUDatabase object.
         *@param query
         *          JetUQuery object.
         *@param strWrPortion
         *          Where portion stream.
         *@return Vector object, containing all the fields that are invalid to query in
         *         the where formula.
         */

    public static Vector checkIfWhereportionValidToQuery(JetUDatabase db, JetUQuery query,
	    String strWrPortion) {
	// Returns the mapping names that fail; grammar errors and names that cannot be resolved are
	// reported as failures. A null query yields an empty list.
	Vector vMap = new Vector();
	if (query != null) {
	    Vector vMappingFld = DbTools.getMappingNamesInRawSql(strWrPortion);
	    int nSize = vMappingFld.size();
	    String strMap = null;
	    for (int i = 0; i < nSize; i++) {
		strMap = (String)vMappingFld.elementAt(i);
		try {
		    if (!query.isFieldValidToQuery(db.getUniverse(), strMap)) {
			vMap.addElement(strMap);
		    }
		} catch (FormulaHasGrammarError e) {
		    vMap.addElement(strMap);
		} catch (CannotFindFrmlRefFld e) {
		    vMap.addElement(strMap);
		} catch (CannotFindEntity e) {
		    vMap.addElement(strMap);
		}
	    }
	}
	return vMap;
    }

    /**
         * Set the where portion groups to the WherePortion object, which will make the
         * object structured.
         * 
         *@param vGroups
         *          The where portion groups.
         */

    public void setGroups(Vector vGroups) {

	// Any earlier groups are removed, and the text is rebuilt from the new groups at the end.
	removeall();

	structured.set(true);

	if (vGroups != null) {
	    int nSize = vGroups.size();
	    for (int i = 0; i < nSize; i++) {

		Vector v = (Vector)vGroups.elementAt(i);
		JetSCGroup g = new JetSCGroup(v);
		add(g, -1);
	    }
	}
	wherePortion.set(getWherePortionString(vGroups));
    }

    /**
         * Get the WherePortion groups from the object.
         * 
         *@return The where portion group.
         */
    public Vector getGroups() {
	// Returns null, not an empty list, when the portion is unstructured or has no non-null groups.
	if (structured.get()) {
	    Vector vGroups = null;
	    Vector v = getChildren();
	    int sz = v.size();
	    for (int i = 0; i < sz; i++) {
		JetObject o = (JetObject)v.elementAt(i);
		if (o instanceof JetSCGroup) {
		    Vector vGroup = ((JetSCGroup)o).getGroup();
		    if (vGroup != null) {
			if (vGroups == null)
			    vGroups = new Vector();
			vGroups.addElement(vGroup);
		    }
		}
	    }
	    return vGroups;
	}
	return null;
    }

}
