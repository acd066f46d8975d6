/*
 * Holds a report's formulas by name and loads each one on demand from the universe query, together
 * with every formula it references; where-clause formulas are kept in a separate table. checkDAG
 * sorts the formulas so that each comes after the formulas it references. It then pushes section
 * positions, group hints and flags between referencing and referenced formulas, and splits the
 * formulas into the FormulaQueue by type, pass and group index. formulaToSection, GroupOrder and
 * parameters are shared by these steps and must be set before grouping runs; checkDAG sets all
 * three first. parseFormulas parses every loaded formula with one shared FormulatoJava and runs a
 * second round if anything fails.
 */
package jet.rptengine;

import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.exception.FormulaRingException;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.Aggregation;
import jet.formula.FormulaContainer;
import jet.formula.FormulaInfo;
import jet.formula.FormulaQueue;
import jet.formula.FormulatoJava;
import jet.formula.JetRptFormula;
import jet.formula.JetRptSummary;
import jet.formula.ParamDesc;
import jet.formula.SymbolInfo;
import jet.formula.VarsTable;
import jet.report.JetRptCompDetailPanel;
import jet.report.JetRptCompFooterPanel;
import jet.report.JetRptCompGroupFooterPanel;
import jet.report.JetRptCompGroupHeaderPanel;
import jet.report.JetRptCompHeaderPanel;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.universe.JetUDBField;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.util.HashVector;

/**
 * Serves as the data source that each formula is built with, so formulas can call back into it for
 * names, types and other formulas.
 */
public class RptFormulaContainer implements FormulaContainer {
	private JetUUniverse unv;
	private String queryName;
	/**
	 * Ordered map from formula name to JetRptFormula; once checkDAG has run, its order puts
	 * referenced formulas before the formulas that use them.
	 */
	private HashVector jetRptFormulas = null;
	/**
	 * Where-clause formulas are kept out of the report table; setFormulaWhere swaps this table in
	 * only while loading.
	 */
	private HashVector whereFormulas = null;
	private Hashtable parameters = null;
	private VarsTable gmem = new VarsTable();
	/**
	 * Maps a formula name to one section or to a Vector of sections; handinGUIinfo adds
	 * bare-section entries for referenced formulas that have no position.
	 */
	private Hashtable formulaToSection = null;
	/**
	 * Group names in nesting order; a name's index is its group index, and -1 means the name was
	 * not found.
	 */
	private Vector GroupOrder;

	/**
	 * Upper-case where-formula names in the order they were added; null until the first
	 * setFormulaWhere call.
	 */
	private Vector fmlwhere;
	FormulaQueue formulaqueue = new FormulaQueue();

	public VarsTable getGVarTable() {
		return gmem;
	}

	/**
	 * Returns a column description only for database fields; for formulas, parameters and unknown
	 * names it returns null.
	 */
	public DbColDesc getDbSQLType(String name) {
		JetUResourceEntity resourceentity = getResourceByName(name);
		if (resourceentity instanceof JetUDBField)
			return resourceentity.getColDesc();
		return null;
	}

	/**
	 * Returns null when the formulas reference each other in a cycle; in that case jetRptFormulas
	 * keeps only the formulas that could not be ordered.
	 */
	public HashVector checkDAG(Frame frame, Hashtable formulaSections, Vector groupOrder,
			Hashtable params) {
		if (formulaToSection != null)
			formulaToSection.clear();
		// Hashtable.clone is shallow, so the Vectors of sections are shared, but entries added
		// later by handinGUIinfo go only into this copy.
		formulaToSection = (Hashtable) formulaSections.clone();
		GroupOrder = groupOrder;
		parameters = params;
		Vector sorted = new Vector();
		// Layered topological sort. Each round moves every formula that references no formula
		// still in the list out of jetRptFormulas and into sorted, so the list empties round by
		// round.
		do {
			if (jetRptFormulas.size() == 0)
				break;
			// isOrphan reads formulaToSection, which is why it is assigned before the loop.
			// Example: if A references B and B references C, the rounds yield C, then B, then A.
			Vector layer = topsort(jetRptFormulas);
			for (int i = 0; i < layer.size(); i++)
				sorted.addElement(layer.elementAt(i));

			// An empty round while formulas remain means each remaining formula references another
			// remaining one, for example A referencing B and B referencing A.
			if (layer.size() == 0 && jetRptFormulas.size() != 0)
				return null;
		} while (true);
		// The list is empty here, so re-adding restores every formula in dependency order.
		for (int j = 0, k = sorted.size(); j < k; j++)
			jetRptFormulas.addElement(sorted.elementAt(j));

		// handinGUIinfo must run before groupFormulas because it sets the sum, system-variable and
		// next/prev flags and the section entries that grouping reads.
		handinGUIinfo();
		groupFormulas();
		return jetRptFormulas;
	}

	/**
	 * Points jetRptFormulas at the where table for a moment, so putFormula, including its
	 * recursive loading of referenced formulas, fills whereFormulas; afterwards the report table
	 * is restored.
	 */
	public void setFormulaWhere(String formulaName, JetUFormulaInterface jetuformulainterface) {
		HashVector reportFormulas = jetRptFormulas;
		if (whereFormulas == null) {
			jetRptFormulas = new HashVector();
			fmlwhere = new Vector();
		} else
			jetRptFormulas = whereFormulas;
		// The same name added twice is listed twice and is queued again each time.
		fmlwhere.addElement(formulaName.toUpperCase());
		putFormula(formulaName, jetuformulainterface);
		whereFormulas = jetRptFormulas;
		jetRptFormulas = reportFormulas;
	}

	/**
	 * Queues a where formula after its references, depth first. Example: if W references X and X
	 * references nothing, the queue gets X and then W. Every referenced name must be in
	 * whereFormulas, and the references must not form a cycle.
	 */
	private void extractFmlWhere(String formulaName) {
		if (formulaName == null)
			return;
		JetRptFormula formula = (JetRptFormula) whereFormulas.get(formulaName);
		Vector refs = formula.getRefFormuFld();
		int refCount = refs.size();
		if (refCount == 0) {
			formulaqueue.addFWhere(formula);
			return;
		}
		for (int k = 0; k < refCount; k++)
			extractFmlWhere((String) refs.elementAt(k));

		formulaqueue.addFWhere(formula);
	}

	/**
	 * Returns the highest pass among the referenced formulas and each aggregation's pass plus one,
	 * or -1 if there are none. Example: a referenced formula with pass 1 and an aggregation over a
	 * database field (pass 0) give max(1, 0+1) = 1. An aggregation over a formula with pass 2
	 * gives 3.
	 */
	private int getDependFormulaPass(JetRptFormula jetrptformula) {
		int groupCount = GroupOrder.size();
		int pass = -1;
		Vector vector = jetrptformula.getRefFormuFld();
		for (int g = vector.size(), j = 0; j < g; j++) {
			// The referenced formulas come earlier in the sorted list, so grouping has already
			// handled them when their pass is read here.
			JetRptFormula refFormula = (JetRptFormula) jetRptFormulas
					.get((String) vector.elementAt(j));
			pass = refFormula.pass >= pass ? refFormula.pass : pass;
		}

		vector = jetrptformula.formulainfo.refAggregation;
		int aggCount = vector.size();
		int aggIndex = 0;
		do {
			if (aggIndex >= aggCount)
				break;
			Aggregation aggregation = (Aggregation) vector.elementAt(aggIndex);
			if (aggregation.getAggDesc().onFml) {
				JetRptFormula aggFormula = (JetRptFormula) jetRptFormulas
						.get(aggregation.getAggDesc().fieldname);
				// An aggregation over a formula takes that formula's pass; an aggregation over a
				// field starts at pass 0.
				aggregation.getAggDesc().pass = aggFormula.pass;
			} else {
				aggregation.getAggDesc().pass = 0;
			}
			pass = aggregation.getAggDesc().pass + 1 >= pass ? aggregation.getAggDesc().pass + 1
					: pass;
			String groupName = aggregation.getAggDesc().groupname;
			// A group name may be a parameter; its current value, upper-cased, names the real
			// group.
			ParamDesc paramdesc = (ParamDesc) parameters.get(groupName);
			if (paramdesc != null) {
				groupName = paramdesc.getValue().toString().toUpperCase();
			}
			// Every aggregation is registered as a sum function as a side effect of computing the
			// pass.
			formulaqueue.addSumFunction(aggregation, aggregation.getAggDesc().pass, GroupOrder.indexOf(groupName),
					groupCount);
			aggIndex++;
		} while (true);
		return pass;
	}

	/**
	 * Clears the section queue, queues the where formulas, and then places each report formula in
	 * sorted order. Constant formulas (attribute 9) go to their own queue. Formulas that use
	 * system variables or next/prev go to the section queue; sums, group-by formulas and plain
	 * per-record formulas go to the other queues.
	 */
	private void groupFormulas() {
		Hashtable hashtable = formulaqueue.getSectionQueue();
		if (hashtable != null)
			hashtable.clear();
		int whereCount = fmlwhere == null ? 0 : fmlwhere.size();
		for (int i = 0; i < whereCount; i++)
			extractFmlWhere((String) fmlwhere.elementAt(i));

		int formulaCount = jetRptFormulas.size();
		int groupCount = GroupOrder.size();
		for (int index = 0; index < formulaCount; index++) {
			JetRptFormula jetrptformula = (JetRptFormula) jetRptFormulas
					.get(jetRptFormulas.elementAt(index));
			int sectionpass = getDependFormulaPass(jetrptformula);
			switch (jetrptformula.formulainfo.formulatype.getAttr()) {
			case 9:
				formulaqueue.addConstFmlQueue(jetrptformula);
				break;

			default:
				if (!jetrptformula.useSysVars() && !jetrptformula.isNextPrev()) {
					if (jetrptformula.isSumFormula()) {
						int groupIndex = -1;
						int foundIndex = -1;
						Vector vector = jetrptformula.formulainfo.GroupbyNames;
						// Counts down from the last name; only the maximum matters. Example: with
						// GroupOrder [A, B, C], group-by names [C, A] and expectGroup B, the
						// indexes are 2, 0 and 1, so groupIndex is 2.
						for (int nameIndex = vector.size(); (nameIndex += -1) >= 0;) {
							String groupName = (String) vector.elementAt(nameIndex);
							ParamDesc paramdesc = (ParamDesc) parameters
									.get(groupName);
							if (paramdesc != null) {
								groupName = paramdesc.getValue().toString();
							}
							foundIndex = GroupOrder.indexOf(groupName);
							groupIndex = foundIndex >= groupIndex ? foundIndex : groupIndex;
						}

						if (jetrptformula.expectGroup != null) {
							foundIndex = GroupOrder.indexOf(jetrptformula.expectGroup);
							groupIndex = foundIndex >= groupIndex ? foundIndex : groupIndex;
						}
						if (jetrptformula.isGlobal()) {
							// GUIinfo comes from setGUIinfo: 2 means header sections, 3 footer
							// sections and 1 detail sections.
							if (jetrptformula.GUIinfo == 2) {
								formulaqueue.addGlobalHSumQueue(jetrptformula,
										groupIndex, groupCount);
								break;
							}
							if (jetrptformula.GUIinfo == 3) {
								formulaqueue.addGlobalFSumQueue(jetrptformula,
										groupIndex, groupCount);
								break;
							}
							if (jetrptformula.GUIinfo == 1)
								formulaqueue
										.addByRecordFormula(
												jetrptformula,
												sectionpass >= 1 ? sectionpass
														: 1);
							break;
						}
						formulaqueue.addSumFormula(jetrptformula,
								sectionpass >= 1 ? sectionpass : 1, groupIndex, groupCount);
					} else if (jetrptformula.formulainfo.isGroupby) {
						formulaqueue.addByRecordFormula(jetrptformula,
								sectionpass >= 1 ? sectionpass : 1);
					} else {
						formulaqueue.addByRecordFormula(jetrptformula, 0);
					}
				} else {
					formulaqueue.putSectionQueue(jetrptformula,
							formulaToSection);
				}
				break;
			}
		}

	}

	public SymbolInfo getParameterType(String name) {
		JetUResourceEntity resourceentity = unv.getResourceByName(queryName, name);
		if (resourceentity != null && (resourceentity instanceof JetUParameter))
			return ((JetUParameter) resourceentity).getInfo();
		else
			return null;
	}

	public Hashtable getFormulaToSection() {
		return formulaToSection;
	}

	/**
	 * Clears the map held so far, which also empties any reference that getFormulaToSection handed
	 * out, and then keeps a shallow clone.
	 */
	public void setFormulaToSection(Hashtable hashtable) {
		if (formulaToSection != null)
			formulaToSection.clear();
		formulaToSection = (Hashtable) hashtable.clone();
	}

	/**
	 * Tells whether the formula at the given index references no formula that
	 * is still contained in the list.
	 */
	private boolean isOrphan(int index, HashVector hv) {
		JetRptFormula jrf = (JetRptFormula) hv.get((String) hv
				.elementAt(index));

		// collect GUI info for formulas that have none yet
		if (jrf.expectGroup == null && jrf.GUIinfo == -1) {
			// Fills GUIinfo and expectGroup from formulaToSection while sorting, so the map must
			// be set before topsort runs.
			setGUIinfo(jrf);
		}

		Vector v = jrf.getRefFormuFld();
		int sz = v.size();
		for (int i = 0; i < sz; i++) {
			// A reference counts only while the referenced formula is still in the list; formulas
			// taken out in earlier rounds no longer block.
			if (hv.contains((String) v.elementAt(i)))
				return false;
		}
		return true;
	}

	/**
	 * Looks only at formulas already loaded; unlike getFormula, it never loads from the universe.
	 */
	public boolean containsReal(String name) {
		return jetRptFormulas.contains(name);
	}

	/**
	 * Walks from last to first, from the most dependent formula toward the ones it uses. A global
	 * referenced formula's GUIinfo can then pass down a chain in one walk: if A uses B and B uses
	 * C, then A hands it to B and B hands it to C.
	 */
	private void handinGUIinfo() {
		int formulaCount = jetRptFormulas.size();
		for (int index = formulaCount - 1; index > -1; index--) {
			JetRptFormula jetrptformula = (JetRptFormula) jetRptFormulas
					.get(jetRptFormulas.elementAt(index));
			// Global formulas placed in headers or footers (GUIinfo 2 or 3) are marked as sums
			// unless they are system variables.
			if (!jetrptformula.formulainfo.isSysVar())
				if (jetrptformula.formulainfo.isGlobal
						&& (jetrptformula.GUIinfo == 2 || jetrptformula.GUIinfo == 3))
					jetrptformula.formulainfo.formulatype.setSum(true);
			Vector vector = jetrptformula.getRefFormuFld();
			int refCount = vector.size();
			for (int r = 0; r < refCount; r++) {
				JetRptFormula refFormula = (JetRptFormula) jetRptFormulas
						.get(vector.elementAt(r));
				// copy formula's position
				Object refSection = null;
				Object refPosition = formulaToSection.get(refFormula.getName());
				// Only a Vector entry gives a section, its last element; any other entry leaves
				// the section null.
				if (refPosition instanceof Vector)
					refSection = (JetRptSection) ((Vector) refPosition).lastElement();
				Object section = null;
				Object position = formulaToSection.get(jetrptformula.getName());
				if (position instanceof Vector)
					section = (JetRptSection) ((Vector) position).lastElement();
				if (refSection == null) { // no position specified
					// A referenced formula with no entry at all inherits the referencing formula's
					// section, stored as a bare section; an existing entry is never replaced.
					if (section != null
							&& formulaToSection.get(refFormula.getName()) == null) {
						// copy from referencing formula
						formulaToSection.put(refFormula.getName(), section);
					}
				}

				// A formula that uses one which reads system variables or next/prev gets the same
				// flag, so groupFormulas sends it to the section queue as well.
				if (refFormula.useSysVars() && !jetrptformula.useSysVars())
					jetrptformula.formulainfo.setUseSysVar(true);
				if (refFormula.isNextPrev() && !jetrptformula.isNextPrev())
					jetrptformula.formulainfo.setNextPrev(true);
				// A global referenced formula without GUI info takes the referencing formula's
				// GUIinfo and expectGroup.
				if (refFormula.isGlobal() && refFormula.GUIinfo == -1
						&& jetrptformula.GUIinfo != -1) {
					refFormula.GUIinfo = jetrptformula.GUIinfo;
					refFormula.expectGroup = jetrptformula.expectGroup;
				}
			}

		}

	}

	public DbColDesc getSQLType(String name) {
		return unv.getSQLType(name);
	}

	/**
	 * A null table becomes an empty one, because grouping and setGUIinfo call parameters.get
	 * directly.
	 */
	protected void setParameter(Hashtable hashtable) {
		if (hashtable != null)
			parameters = hashtable;
		else
			parameters = new Hashtable();
	}

	/**
	 * Maps each upper-case parameter name referenced by any loaded formula to its JetUParameter;
	 * repeated names collapse into one key. It throws at the first name that is missing or is not
	 * a parameter.
	 */
	public Hashtable getRefParameters() throws CannotFindFrmlRefFld {
		Hashtable hashtable = new Hashtable();
		for (Enumeration enumeration = jetRptFormulas.keys(); enumeration
				.hasMoreElements();) {
			String formulaName = (String) enumeration.nextElement();
			JetRptFormula jetrptformula = (JetRptFormula) jetRptFormulas.get(formulaName);
			Vector vector = jetrptformula.getRefParamFld();
			for (int i = 0, k = vector.size(); i < k; i++) {
				String paramName = ((String) vector.elementAt(i)).toUpperCase();
				JetUResourceEntity resourceentity = unv.getResourceByName(
						queryName, paramName);
				if (resourceentity == null
						|| !(resourceentity instanceof JetUParameter))
					throw new CannotFindFrmlRefFld(formulaName, paramName);
				else
					hashtable.put(paramName, resourceentity);
			}

		}
		return hashtable;
	}

	/**
	 * Collects the upper-case field names without a universe check, keeping duplicates; returns
	 * null if no formula references a field.
	 */
	public Vector getRefDbFldsNameOnly() {
		Vector vector = null;
		for (Enumeration enumeration = jetRptFormulas.keys(); enumeration
				.hasMoreElements();) {
			String formulaName = (String) enumeration.nextElement();
			JetRptFormula jetrptformula = (JetRptFormula) jetRptFormulas.get(formulaName);
			Vector refFields = jetrptformula.getRefDbFld();
			for (int i = 0, k = refFields.size(); i < k; i++) {
				String fieldName = ((String) refFields.elementAt(i)).toUpperCase();
				if (vector == null)
					vector = new Vector(1);
				vector.addElement(fieldName);
			}

		}

		return vector;
	}

	/**
	 * Removes orphans only after the whole scan, so indexes stay valid and two formulas of the
	 * same round are judged against the same list.
	 */
	private Vector topsort(HashVector hashvector) {
		Vector vector = new Vector();
		int i = hashvector.size();
		for (int j = 0; j < i; j++)
			if (isOrphan(j, hashvector))
				vector.addElement(hashvector.elementAt(j));

		for (int k = 0, l = vector.size(); k < l; k++)
			hashvector.removeElement(vector.elementAt(k));

		return vector;
	}

	/**
	 * whereFormulas, parameters, formulaToSection and GroupOrder start as null; GroupOrder and
	 * parameters must be supplied before any grouping method runs.
	 */
	public RptFormulaContainer(JetUUniverse juuniverse, String queryName) {
		unv = juuniverse;
		this.queryName = queryName;
		jetRptFormulas = new HashVector();
	}

	/**
	 * Loads a formula that is not yet present if the universe has a formula resource of that name;
	 * otherwise returns null. A name in different case misses the first lookup, but putFormula
	 * upper-cases it and returns the stored entry.
	 */
	public JetRptFormula getFormula(String name) {
		JetRptFormula jetrptformula = (JetRptFormula) jetRptFormulas.get(name);
		JetUResourceEntity resourceentity = null;
		if (jetrptformula == null) {
			resourceentity = unv.getResourceByName(queryName, name);
			if (resourceentity != null
					&& (resourceentity instanceof JetUFormulaInterface))
				return putFormula(name,
						(JetUFormulaInterface) resourceentity);
			else
				return null;
		} else {
			return jetrptformula;
		}
	}

	/**
	 * The name argument is replaced by the formula's own name. It adds the formula only if absent,
	 * then loads each formula it references. Adding before recursing ends cycles: if A references
	 * B and B references A, loading B finds A already stored.
	 */
	public void putFormula(String name, JetRptFormula jetrptformula) {
		name = jetrptformula.name.get();
		if (!jetRptFormulas.containsKey(name)) {
			jetRptFormulas.put(name, jetrptformula);
			JetUResourceEntity resourceentity = unv.getResourceByName(
					queryName, name);
			if (resourceentity != null
					&& (resourceentity instanceof JetUFormulaInterface)) {
				Vector vector = ((JetUFormulaInterface) resourceentity)
						.getRefFormuFld();
				for (int i = 0, k = vector.size(); i < k; i++) {
					String refName = (String) vector.elementAt(i);
					JetUResourceEntity refResource = unv.getResourceByName(
							queryName, refName);
					if (refResource != null
							&& (refResource instanceof JetUFormulaInterface))
						putFormula(refName,
								(JetUFormulaInterface) refResource);
				}

			}
		}
	}

	/**
	 * Builds a JetRptSummary for summaries and a plain JetRptFormula otherwise, and sets a clone
	 * of the universe's FormulaInfo. The flag changes made by handinGUIinfo therefore land on the
	 * clone.
	 */
	public JetRptFormula putFormula(String name, JetUFormulaInterface jetuformulainterface) {
		name = name.toUpperCase();
		JetRptFormula jetrptformula = (JetRptFormula) jetRptFormulas.get(name);
		if (jetrptformula == null) {
			int sqlType = 0;
			if (jetuformulainterface instanceof JetUSummary) {
				JetUSummary jetusummary = (JetUSummary) jetuformulainterface;
				sqlType = jetusummary.getSqlType();
				jetrptformula = new JetRptSummary();
				jetrptformula.setDataSource(this);
				jetrptformula.setName(name);
				((JetRptSummary) jetrptformula).setExpression(
						jetusummary.getFunction(), jetusummary.getFieldName(),
						jetusummary.getGroupByFld());
			} else {
				jetrptformula = new JetRptFormula(name,
						jetuformulainterface.getExpression(), this);
			}
			jetrptformula.formulainfo = (FormulaInfo) jetuformulainterface
					.getFormulaInfo().clone();
			// Only the SQL type DECIMAL is passed on to the aggregation descriptors. sqlType stays 0 for
			// formulas that are not summaries.
			if (sqlType == java.sql.Types.DECIMAL) {
				Vector vector = jetrptformula.formulainfo.refAggregation;
				for (int j = 0; j < vector.size(); j++)
					((Aggregation) vector.elementAt(j)).getAggDesc()
							.setSumSqlType(sqlType);

				if (jetrptformula.formulainfo.aggdesc != null) {
					jetrptformula.formulainfo.aggdesc.setSumSqlType(sqlType);
				}
			}
			jetrptformula
					.setColDesc(((JetUResourceEntity) jetuformulainterface)
							.getColDesc());
			// Goes through the other overload, which also loads the formulas this one references.
			putFormula(name, jetrptformula);
		}
		return jetrptformula;
	}

	/**
	 * Looks the name up within this container's query only, whereas getSQLType asks the universe
	 * without a query name.
	 */
	public JetUResourceEntity getResourceByName(String name) {
		return unv.getResourceByName(queryName, name);
	}

	/**
	 * Maps each upper-case referenced field name to its JetUDBField; the exception names the
	 * formula and the field that failed to resolve.
	 */
	public Hashtable getRefDbFlds() throws CannotFindFrmlRefFld,
			FormulaHasGrammarError {
		Hashtable hashtable = new Hashtable();
		for (Enumeration enumeration = jetRptFormulas.keys(); enumeration
				.hasMoreElements();) {
			String formulaName = (String) enumeration.nextElement();
			JetRptFormula jetrptformula = (JetRptFormula) jetRptFormulas.get(formulaName);
			Vector vector = jetrptformula.getRefDbFld();
			for (int i = 0, k = vector.size(); i < k; i++) {
				String fieldName = ((String) vector.elementAt(i)).toUpperCase();
				JetUResourceEntity resourceentity = unv.getResourceByName(
						queryName, fieldName);
				if (resourceentity == null
						|| !(resourceentity instanceof JetUDBField)) {
					throw new CannotFindFrmlRefFld(jetrptformula.name.get(), fieldName);
				}
				hashtable.put(fieldName, resourceentity);
			}

		}

		return hashtable;
	}

	/**
	 * Runs the same checks as getRefDbFlds but returns names in first-seen order, and an empty
	 * Vector rather than null when none are referenced.
	 */
	public Vector getNameOfRefDbFlds() throws CannotFindFrmlRefFld,
			FormulaHasGrammarError {
		Vector vector = new Vector();
		for (Enumeration enumeration = jetRptFormulas.keys(); enumeration
				.hasMoreElements();) {
			String formulaName = (String) enumeration.nextElement();
			JetRptFormula jetrptformula = (JetRptFormula) jetRptFormulas.get(formulaName);
			Vector refFields = jetrptformula.getRefDbFld();
			for (int i = 0, k = refFields.size(); i < k; i++) {
				String fieldName = ((String) refFields.elementAt(i)).toUpperCase();
				JetUResourceEntity resourceentity = unv.getResourceByName(
						queryName, fieldName);
				// A field referenced twice, even from different formulas, is listed once.
				if (resourceentity == null
						|| !(resourceentity instanceof JetUDBField)) {
					throw new CannotFindFrmlRefFld(jetrptformula.name.get(), fieldName);
				}
				if (!vector.contains(fieldName))
					vector.addElement(fieldName);
			}

		}

		return vector;
	}

	public FormulaQueue getFormulaQueue() {
		return formulaqueue;
	}

	protected void setGroupOrder(Vector vector) {
		GroupOrder = vector;
	}

	/**
	 * Removes only this entry; formulas that were loaded because it referenced them stay.
	 */
	public void removeFrml(String name) {
		jetRptFormulas.remove(name);
	}

	public void parseFormulas(boolean reparseAll) throws FormulaRingException,
			ParseFormulaFailedException {
		if (jetRptFormulas == null)
			return;
		// With reparseAll set, the global variable table is cleared and every formula is marked
		// unparsed so all of them are parsed again.
		if (reparseAll) {
			// The loop ends when nextElement throws NoSuchElementException.
			Enumeration enumeration = jetRptFormulas.Elements();
			gmem.clearUp();
			do {
				try {
					JetRptFormula jetrptformula = (JetRptFormula) enumeration
							.nextElement();
					jetrptformula.setParseStatus(false);
				} catch (NoSuchElementException e) {
					break;
				}
			} while (true);
		}

		try {
			Vector errors = new Vector();
			// A single FormulatoJava is shared by every formula in both rounds.
			FormulatoJava formulatojava = new FormulatoJava("fmlwhere", null);
			// a failure in the first pass causes a second pass, whose errors are collected
			int allParsed = 1;
			// Example: if any formula fails in round 0, allParsed becomes 0, every formula is
			// parsed again, and only the round-1 failures are reported. With no failure in round
			// 0, the loop stops after one round.
			for (int m = 0; m < 2; m++) {
				for (int j = 0; j < jetRptFormulas.size(); j++) {
					try {
						// Each name is already in the table, so getFormula returns the stored
						// formula and the size does not grow.
						getFormula((String) jetRptFormulas.elementAt(j))
								.parseFormula(formulatojava);
					} catch (FormulaSyntaxErrorException fsee) {
						if (m == 0)
							allParsed = 0;
						else
							errors.addElement(fsee);
					}
				}

				if (allParsed != 0)
					break;
			}
			if (errors.size() > 0)
				throw new ParseFormulaFailedException(errors);
		} catch (ParseFormulaFailedException e) {
			throw e;
		} catch (Exception e) {
			JDebug.WARNING(e);
		}
	}

	/**
	 * Like getRefDbFldsNameOnly but for parameters: upper-case names, duplicates kept, no universe
	 * check, and null when none are referenced.
	 */
	public Vector getRefParameterNames() {
		Vector vector = null;
		for (Enumeration enumeration = jetRptFormulas.keys(); enumeration
				.hasMoreElements();) {
			String formulaName = (String) enumeration.nextElement();
			JetRptFormula jetrptformula = (JetRptFormula) jetRptFormulas.get(formulaName);
			Vector refParams = jetrptformula.getRefParamFld();
			for (int i = 0, k = refParams.size(); i < k; i++) {
				if (vector == null)
					vector = new Vector(1);
				vector.addElement(((String) refParams.elementAt(i))
						.toUpperCase());
			}

		}

		return vector;
	}

	public HashVector getFormulas() {
		return jetRptFormulas;
	}

	/**
	 * Runs the same placement as groupFormulas but neither sorts nor calls handinGUIinfo. It uses
	 * jetRptFormulas in its current order and sets each formula's sum flag just before placing it.
	 */
	protected void groupFormulas_S() {
		Hashtable hashtable = formulaqueue.getSectionQueue();
		if (hashtable != null)
			hashtable.clear();
		int whereCount = fmlwhere == null ? 0 : fmlwhere.size();
		for (int i = 0; i < whereCount; i++)
			extractFmlWhere((String) fmlwhere.elementAt(i));

		int formulaCount = jetRptFormulas.size();
		int groupCount = GroupOrder.size();
		for (int index = 0; index < formulaCount; index++) {
			JetRptFormula jetrptformula = (JetRptFormula) jetRptFormulas
					.get(jetRptFormulas.elementAt(index));
			if (!jetrptformula.formulainfo.isSysVar())
				if (jetrptformula.formulainfo.isGlobal
						&& (jetrptformula.GUIinfo == 2 || jetrptformula.GUIinfo == 3))
					jetrptformula.formulainfo.formulatype.setSum(true);
			int sectionpass = getDependFormulaPass(jetrptformula);
			switch (jetrptformula.formulainfo.formulatype.getAttr()) {
			case 9:
				formulaqueue.addConstFmlQueue(jetrptformula);
				break;

			default:
				if (!jetrptformula.useSysVars() && !jetrptformula.isNextPrev()) {
					if (jetrptformula.isSumFormula()) {
						int groupIndex = -1;
						int foundIndex = -1;
						Vector vector = jetrptformula.formulainfo.GroupbyNames;
						for (int m = vector.size(); (m += -1) >= 0;) {
							String groupName = (String) vector.elementAt(m);
							ParamDesc paramdesc = (ParamDesc) parameters
									.get(groupName);
							if (paramdesc != null) {
								groupName = paramdesc.getValue().toString();
							}
							foundIndex = GroupOrder.indexOf(groupName);
							groupIndex = foundIndex >= groupIndex ? foundIndex : groupIndex;
						}

						if (jetrptformula.expectGroup != null) {
							foundIndex = GroupOrder.indexOf(jetrptformula.expectGroup);
							groupIndex = foundIndex >= groupIndex ? foundIndex : groupIndex;
						}
						if (jetrptformula.isGlobal()) {
							if (jetrptformula.GUIinfo == 2) {
								formulaqueue.addGlobalHSumQueue(jetrptformula,
										groupIndex, groupCount);
								break;
							}
							if (jetrptformula.GUIinfo == 3) {
								formulaqueue.addGlobalFSumQueue(jetrptformula,
										groupIndex, groupCount);
								break;
							}
							if (jetrptformula.GUIinfo == 1)
								formulaqueue
										.addByRecordFormula(
												jetrptformula,
												sectionpass >= 1 ? sectionpass : 1);
							break;
						}
						formulaqueue.addSumFormula(jetrptformula,
								sectionpass >= 1 ? sectionpass : 1, groupIndex, groupCount);
					} else if (jetrptformula.formulainfo.isGroupby) {
						formulaqueue.addByRecordFormula(jetrptformula,
								sectionpass >= 1 ? sectionpass : 1);
					} else {
						formulaqueue.addByRecordFormula(jetrptformula, 0);
					}
				} else {
					formulaqueue.putSectionQueue(jetrptformula,
							formulaToSection);
				}
				break;
			}
		}

	}

	/**
	 * Header sections give GUIinfo 2, footer sections 3 and detail sections 1; any other section
	 * leaves GUIinfo unchanged. expectGroup is "REPORT" for a report panel or a parent that is not
	 * a group panel; otherwise it is the group panel's groupBy, replaced by the parameter's
	 * upper-cased value when the name is a parameter.
	 */
	protected final void setGUIinfo(JetRptFormula jetrptformula,
			JetRptSection jetrptsection) {
		if (jetrptsection instanceof JetRptGroupHeaderPanel
				|| jetrptsection instanceof JetRptReportHeaderPanel
				|| jetrptsection instanceof JetRptCompGroupHeaderPanel
				|| jetrptsection instanceof JetRptCompHeaderPanel) {
			jetrptformula.GUIinfo = 2;
		} else {
			if (jetrptsection instanceof JetRptGroupFooterPanel
					|| jetrptsection instanceof JetRptReportFooterPanel
					|| jetrptsection instanceof JetRptCompGroupFooterPanel
					|| jetrptsection instanceof JetRptCompFooterPanel) {
				jetrptformula.GUIinfo = 3;
			} else if (jetrptsection instanceof JetRptDetailPanel
					|| jetrptsection instanceof JetRptCompDetailPanel) {
				jetrptformula.GUIinfo = 1;
			}
		}

		JetRptObject jetrptobject = (JetRptObject) jetrptsection.getParent();
		if (jetrptobject instanceof JetRptGroupPanel) {
			if (jetrptobject instanceof JetRptReportPanel) {
				jetrptformula.expectGroup = "REPORT";
			} else {
				jetrptformula.expectGroup = ((JetRptGroupPanel) jetrptobject).groupBy.get();
				ParamDesc paramdesc = (ParamDesc) parameters
						.get(jetrptformula.expectGroup);
				if (paramdesc != null) {
					jetrptformula.expectGroup = paramdesc.getValue()
							.toString().toUpperCase();
				}
			}
		} else {
			jetrptformula.expectGroup = "REPORT";
		}
	}

	/**
	 * Replaces the table; parseFormulas with reparseAll clears whichever table is current.
	 */
	public void setGVarTable(VarsTable varstable) {
		gmem = varstable;
	}

	/**
	 * A formula placed in several sections is applied section by section, so the last one wins.
	 * Example: a group header then a detail section leaves GUIinfo 1, and expectGroup comes from
	 * the detail section's parent.
	 */
	private void setGUIinfo(JetRptFormula jrf) {
		Object o = formulaToSection.get(jrf.getName());
		if (o != null) {
			if (o instanceof Vector) {
				Vector sec = (Vector) o;
				for (int i = 0; i < sec.size(); i++) {
					setGUIinfo(jrf, (JetRptSection) sec.elementAt(i));
				}
			} else {
				setGUIinfo(jrf, (JetRptSection) o);
			}
		}
	}

}
