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

public class RptFormulaContainer implements FormulaContainer {
	private JetUUniverse unv;
	private String queryName;
	private HashVector jetRptFormulas = null;
	private HashVector whereFormulas = null;
	private Hashtable parameters = null;
	private VarsTable gmem = new VarsTable();
	private Hashtable formulaToSection = null;
	private Vector GroupOrder;

	private Vector fmlwhere;
	FormulaQueue formulaqueue = new FormulaQueue();

	public VarsTable getGVarTable() {
		return gmem;
	}

	public DbColDesc getDbSQLType(String s) {
		JetUResourceEntity resourceentity = getResourceByName(s);
		if (resourceentity instanceof JetUDBField)
			return resourceentity.getColDesc();
		return null;
	}

	public HashVector checkDAG(Frame frame, Hashtable hashtable, Vector vector,
			Hashtable hashtable1) {
		if (formulaToSection != null)
			formulaToSection.clear();
		// Cloned so the section copies that handinGUIinfo adds for referenced formulas stay out of
		// the caller's table.
		formulaToSection = (Hashtable) hashtable.clone();
		GroupOrder = vector;
		parameters = hashtable1;
		Vector vector1 = new Vector();
		// Layered topological sort. Each round moves every formula that references no formula
		// still in the list out of jetRptFormulas and into vector1, so the list empties round by
		// round.
		do {
			if (jetRptFormulas.size() == 0)
				break;
			Vector vector2 = topsort(jetRptFormulas);
			for (int i = 0; i < vector2.size(); i++)
				vector1.addElement(vector2.elementAt(i));

			// A round that removes nothing while formulas remain means every remaining formula
			// references another remaining one, which is a reference cycle. The result is then
			// null and jetRptFormulas keeps only the formulas in the cycle.
			if (vector2.size() == 0 && jetRptFormulas.size() != 0)
				return null;
		} while (true);
		// Refills the emptied list in dependency order, so every formula comes after all formulas
		// it references. handinGUIinfo and groupFormulas rely on this order.
		for (int j = 0, k = vector1.size(); j < k; j++)
			jetRptFormulas.addElement(vector1.elementAt(j));

		// Must run before groupFormulas, because it sets the sum flag, the system-variable and
		// next/prev flags, and the section positions that the grouping reads.
		handinGUIinfo();
		groupFormulas();
		return jetRptFormulas;
	}

	/**
	 * jetRptFormulas is swapped out for the duration of the call, so putFormula stores the formula
	 * and the formulas it references in whereFormulas instead. The report list is restored
	 * afterwards.
	 */
	public void setFormulaWhere(String s, JetUFormulaInterface jetuformulainterface) {
		HashVector hashvector = null;
		hashvector = jetRptFormulas;
		if (whereFormulas == null) {
			jetRptFormulas = new HashVector();
			fmlwhere = new Vector();
		} else
			jetRptFormulas = whereFormulas;
		// The names are kept in upper case to match the keys putFormula uses.
		fmlwhere.addElement(s.toUpperCase());
		putFormula(s, jetuformulainterface);
		whereFormulas = jetRptFormulas;
		jetRptFormulas = hashvector;
	}

	/**
	 * Depth-first walk: referenced formulas are queued before the formula that uses them. A
	 * formula reached through several paths is queued once per path.
	 */
	private void extractFmlWhere(String s) {
		if (s == null)
			return;
		JetRptFormula jetrptformula = (JetRptFormula) whereFormulas.get(s);
		Vector vector = jetrptformula.getRefFormuFld();
		int i = vector.size();
		if (i == 0) {
			formulaqueue.addFWhere(jetrptformula);
			return;
		}
		for (int k = 0; k < i; k++)
			extractFmlWhere((String) vector.elementAt(k));

		formulaqueue.addFWhere(jetrptformula);
	}

	/**
	 * Returns the pass a formula needs. This is the highest pass among the formulas it references,
	 * raised to one more than the pass of each aggregation it uses. An aggregation over a plain
	 * field has pass 0; one over a formula takes that formula's pass. Example: references with
	 * passes 0 and 2, plus an aggregation over a pass-1 formula, give max(2, 1 + 1) = 2. With
	 * nothing referenced, the result is -1.
	 */
	private int getDependFormulaPass(JetRptFormula jetrptformula) {
		int i = GroupOrder.size();
		int k = -1;
		Hashtable hashtable = null;
		Vector vector = jetrptformula.getRefFormuFld();
		for (int g = vector.size(), j = 0; j < g; j++) {
			JetRptFormula jetrptformula1 = (JetRptFormula) jetRptFormulas
					.get((String) vector.elementAt(j));
			// Referenced formulas are looked up in jetRptFormulas, so they must already have their
			// pass, which the dependency order provides.
			k = jetrptformula1.pass >= k ? jetrptformula1.pass : k;
		}

		vector = jetrptformula.formulainfo.refAggregation;
		int l = vector.size();
		Object obj = null;
		Object obj1 = null;
		int i1 = 0;
		do {
			if (i1 >= l)
				break;
			Aggregation aggregation = (Aggregation) vector.elementAt(i1);
			if (aggregation.getAggDesc().onFml) {
				JetRptFormula jetrptformula2 = (JetRptFormula) jetRptFormulas
						.get(aggregation.getAggDesc().fieldname);
				aggregation.getAggDesc().pass = jetrptformula2.pass;
			} else {
				aggregation.getAggDesc().pass = 0;
			}
			k = aggregation.getAggDesc().pass + 1 >= k ? aggregation.getAggDesc().pass + 1
					: k;
			// A group name that names a parameter is replaced by the parameter's value. indexOf
			// yields -1 for a name that is not in GroupOrder.
			String s = aggregation.getAggDesc().groupname;
			ParamDesc paramdesc = (ParamDesc) parameters.get(s);
			if (paramdesc != null) {
				s = paramdesc.getValue().toString().toUpperCase();
			}
			formulaqueue.addSumFunction(aggregation, aggregation.getAggDesc().pass, GroupOrder.indexOf(s),
					i);
			i1++;
		} while (true);
		return k;
	}

	/**
	 * Sorts every formula into the queues of formulaqueue. WHERE formulas go first. Constant
	 * formulas (attribute 9) go to their own queue, and formulas using system variables or
	 * next/prev go to the queue of the section they are placed in.
	 */
	private void groupFormulas() {
		Hashtable hashtable = formulaqueue.getSectionQueue();
		if (hashtable != null)
			hashtable.clear();
		int l = fmlwhere == null ? 0 : fmlwhere.size();
		for (int i = 0; i < l; i++)
			extractFmlWhere((String) fmlwhere.elementAt(i));

		int j = jetRptFormulas.size();
		int k = GroupOrder.size();
		for (int i1 = 0; i1 < j; i1++) {
			JetRptFormula jetrptformula = (JetRptFormula) jetRptFormulas
					.get(jetRptFormulas.elementAt(i1));
			int sectionpass = getDependFormulaPass(jetrptformula);
			switch (jetrptformula.formulainfo.formulatype.getAttr()) {
			case 9:
				formulaqueue.addConstFmlQueue(jetrptformula);
				break;

			default:
				if (!jetrptformula.useSysVars() && !jetrptformula.isNextPrev()) {
					if (jetrptformula.isSumFormula()) {
						int l1 = -1;
						int j1 = -1;
						Vector vector = jetrptformula.formulainfo.GroupbyNames;
						// Walks the group-by names from last to first and keeps the highest
						// GroupOrder index, so the summary belongs to the innermost group it
						// names. The result stays -1 if none is found.
						for (int k1 = vector.size(); (k1 += -1) >= 0;) {
							String s = (String) vector.elementAt(k1);
							ParamDesc paramdesc = (ParamDesc) parameters
									.get(s);
							if (paramdesc != null) {
								s = paramdesc.getValue().toString();
							}
							j1 = GroupOrder.indexOf(s);
							l1 = j1 >= l1 ? j1 : l1;
						}

						// The group of the section the formula is placed in can raise that index
						// further.
						if (jetrptformula.expectGroup != null) {
							j1 = GroupOrder.indexOf(jetrptformula.expectGroup);
							l1 = j1 >= l1 ? j1 : l1;
						}
						if (jetrptformula.isGlobal()) {
							// A global sum formula in a header (2) or footer (3) goes to the
							// matching queue. In the detail (1) it is evaluated per record; with
							// no placement it is queued nowhere.
							if (jetrptformula.GUIinfo == 2) {
								formulaqueue.addGlobalHSumQueue(jetrptformula,
										l1, k);
								break;
							}
							if (jetrptformula.GUIinfo == 3) {
								formulaqueue.addGlobalFSumQueue(jetrptformula,
										l1, k);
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
								sectionpass >= 1 ? sectionpass : 1, l1, k);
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

	public SymbolInfo getParameterType(String s) {
		JetUResourceEntity resourceentity = unv.getResourceByName(queryName, s);
		if (resourceentity != null && (resourceentity instanceof JetUParameter))
			return ((JetUParameter) resourceentity).getInfo();
		else
			return null;
	}

	public Hashtable getFormulaToSection() {
		return formulaToSection;
	}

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
			setGUIinfo(jrf);
		}

		Vector v = jrf.getRefFormuFld();
		int sz = v.size();
		for (int i = 0; i < sz; i++) {
			if (hv.contains((String) v.elementAt(i)))
				return false;
		}
		return true;
	}

	public boolean containsReal(String s) {
		return jetRptFormulas.contains(s);
	}

	/**
	 * Walks from the last formula to the first, so a formula's section reaches the formulas it
	 * references before they are visited themselves. References resolve to entries already in the
	 * list because of the dependency order.
	 */
	private void handinGUIinfo() {
		int j = jetRptFormulas.size();
		for (int i1 = j - 1; i1 > -1; i1--) {
			JetRptFormula jetrptformula = (JetRptFormula) jetRptFormulas
					.get(jetRptFormulas.elementAt(i1));
			if (!jetrptformula.formulainfo.isSysVar())
				if (jetrptformula.formulainfo.isGlobal
						&& (jetrptformula.GUIinfo == 2 || jetrptformula.GUIinfo == 3))
					jetrptformula.formulainfo.formulatype.setSum(true);
			Vector vector = jetrptformula.getRefFormuFld();
			int k = vector.size();
			for (int j1 = 0; j1 < k; j1++) {
				JetRptFormula jetrptformula1 = (JetRptFormula) jetRptFormulas
						.get(vector.elementAt(j1));
				// copy formula's position
				Object obj2 = null;
				Object obj3 = formulaToSection.get(jetrptformula1.getName());
				if (obj3 instanceof Vector)
					obj2 = (JetRptSection) ((Vector) obj3).lastElement();
				Object obj4 = null;
				Object obj5 = formulaToSection.get(jetrptformula.getName());
				if (obj5 instanceof Vector)
					obj4 = (JetRptSection) ((Vector) obj5).lastElement();
				// A referenced formula with no position of its own takes the last section of the
				// formula that references it. Here the value is stored as a single section, not as
				// a Vector.
				if (obj2 == null) { // no position specified
					if (obj4 != null
							&& formulaToSection.get(jetrptformula1.getName()) == null) {
						// copy from referencing formula
						formulaToSection.put(jetrptformula1.getName(), obj4);
					}
				}

				// Use of system variables or next/prev passes up from a referenced formula to the
				// one that references it. This moves the referencing formula into the section
				// queue.
				if (jetrptformula1.useSysVars() && !jetrptformula.useSysVars())
					jetrptformula.formulainfo.setUseSysVar(true);
				if (jetrptformula1.isNextPrev() && !jetrptformula.isNextPrev())
					jetrptformula.formulainfo.setNextPrev(true);
				// A global referenced formula with no GUI info inherits the placement and group of
				// the formula that uses it.
				if (jetrptformula1.isGlobal() && jetrptformula1.GUIinfo == -1
						&& jetrptformula.GUIinfo != -1) {
					jetrptformula1.GUIinfo = jetrptformula.GUIinfo;
					jetrptformula1.expectGroup = jetrptformula.expectGroup;
				}
			}

		}

	}

	public DbColDesc getSQLType(String s) {
		return unv.getSQLType(s);
	}

	protected void setParameter(Hashtable hashtable) {
		if (hashtable != null)
			parameters = hashtable;
		else
			parameters = new Hashtable();
	}

	public Hashtable getRefParameters() throws CannotFindFrmlRefFld {
		Hashtable hashtable = new Hashtable();
		for (Enumeration enumeration = jetRptFormulas.keys(); enumeration
				.hasMoreElements();) {
			String s = (String) enumeration.nextElement();
			JetRptFormula jetrptformula = (JetRptFormula) jetRptFormulas.get(s);
			Vector vector = jetrptformula.getRefParamFld();
			for (int i = 0, k = vector.size(); i < k; i++) {
				String s1 = ((String) vector.elementAt(i)).toUpperCase();
				JetUResourceEntity resourceentity = unv.getResourceByName(
						queryName, s1);
				if (resourceentity == null
						|| !(resourceentity instanceof JetUParameter))
					throw new CannotFindFrmlRefFld(s, s1);
				else
					hashtable.put(s1, resourceentity);
			}

		}
		return hashtable;
	}

	/**
	 * Returns null, not an empty Vector, when no formula references a database field. Duplicates
	 * are kept.
	 */
	public Vector getRefDbFldsNameOnly() {
		Object obj = null;
		Vector vector = null;
		for (Enumeration enumeration = jetRptFormulas.keys(); enumeration
				.hasMoreElements();) {
			String s = (String) enumeration.nextElement();
			JetRptFormula jetrptformula = (JetRptFormula) jetRptFormulas.get(s);
			Vector vector1 = jetrptformula.getRefDbFld();
			for (int i = 0, k = vector1.size(); i < k; i++) {
				String s1 = ((String) vector1.elementAt(i)).toUpperCase();
				if (vector == null)
					vector = new Vector(1);
				vector.addElement(s1);
			}

		}

		return vector;
	}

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

	public RptFormulaContainer(JetUUniverse juuniverse, String s) {
		unv = juuniverse;
		queryName = s;
		jetRptFormulas = new HashVector();
	}

	public JetRptFormula getFormula(String s) {
		JetRptFormula jetrptformula = (JetRptFormula) jetRptFormulas.get(s);
		JetUResourceEntity resourceentity = null;
		if (jetrptformula == null) {
			resourceentity = unv.getResourceByName(queryName, s);
			if (resourceentity != null
					&& (resourceentity instanceof JetUFormulaInterface))
				return putFormula(s,
						(JetUFormulaInterface) resourceentity);
			else
				return null;
		} else {
			return jetrptformula;
		}
	}

	/**
	 * The key comes from the formula's own name, and the name argument is overwritten. The
	 * containsKey guard makes the recursive loading of referenced formulas stop on formulas
	 * already present, including references that form a cycle.
	 */
	public void putFormula(String s, JetRptFormula jetrptformula) {
		s = jetrptformula.name.get();
		if (!jetRptFormulas.containsKey(s)) {
			jetRptFormulas.put(s, jetrptformula);
			JetUResourceEntity resourceentity = unv.getResourceByName(
					queryName, s);
			if (resourceentity != null
					&& (resourceentity instanceof JetUFormulaInterface)) {
				Vector vector = ((JetUFormulaInterface) resourceentity)
						.getRefFormuFld();
				for (int i = 0, k = vector.size(); i < k; i++) {
					String s1 = (String) vector.elementAt(i);
					JetUResourceEntity resourceentity1 = unv.getResourceByName(
							queryName, s1);
					if (resourceentity1 != null
							&& (resourceentity1 instanceof JetUFormulaInterface))
						putFormula(s1,
								(JetUFormulaInterface) resourceentity1);
				}

			}
		}
	}

	public JetRptFormula putFormula(String s, JetUFormulaInterface jetuformulainterface) {
		// Keys are upper case. A formula already present is returned unchanged.
		s = s.toUpperCase();
		JetRptFormula jetrptformula = (JetRptFormula) jetRptFormulas.get(s);
		if (jetrptformula == null) {
			int i = 0;
			if (jetuformulainterface instanceof JetUSummary) {
				JetUSummary jetusummary = (JetUSummary) jetuformulainterface;
				i = jetusummary.getSqlType();
				jetrptformula = new JetRptSummary();
				jetrptformula.setDataSource(this);
				jetrptformula.setName(s);
				((JetRptSummary) jetrptformula).setExpression(
						jetusummary.getFunction(), jetusummary.getFieldName(),
						jetusummary.getGroupByFld());
			} else {
				jetrptformula = new JetRptFormula(s,
						jetuformulainterface.getExpression(), this);
			}
			// Cloned so that pass and group values set later on the copy do not alter the
			// universe's FormulaInfo.
			jetrptformula.formulainfo = (FormulaInfo) jetuformulainterface
					.getFormulaInfo().clone();
			// Only an SQL type of 3 is passed on to the aggregation descriptors. i stays 0 for
			// formulas that are not summaries.
			if (i == 3) {
				Vector vector = jetrptformula.formulainfo.refAggregation;
				for (int j = 0; j < vector.size(); j++)
					((Aggregation) vector.elementAt(j)).getAggDesc()
							.setSumSqlType(i);

				if (jetrptformula.formulainfo.aggdesc != null) {
					jetrptformula.formulainfo.aggdesc.setSumSqlType(i);
				}
			}
			jetrptformula
					.setColDesc(((JetUResourceEntity) jetuformulainterface)
							.getColDesc());
			putFormula(s, jetrptformula);
		}
		return jetrptformula;
	}

	public JetUResourceEntity getResourceByName(String s) {
		return unv.getResourceByName(queryName, s);
	}

	public Hashtable getRefDbFlds() throws CannotFindFrmlRefFld,
			FormulaHasGrammarError {
		Object obj = null;
		Hashtable hashtable = new Hashtable();
		for (Enumeration enumeration = jetRptFormulas.keys(); enumeration
				.hasMoreElements();) {
			String s = (String) enumeration.nextElement();
			JetRptFormula jetrptformula = (JetRptFormula) jetRptFormulas.get(s);
			Vector vector = jetrptformula.getRefDbFld();
			for (int i = 0, k = vector.size(); i < k; i++) {
				String s1 = ((String) vector.elementAt(i)).toUpperCase();
				JetUResourceEntity resourceentity = unv.getResourceByName(
						queryName, s1);
				if (resourceentity == null
						|| !(resourceentity instanceof JetUDBField)) {
					throw new CannotFindFrmlRefFld(jetrptformula.name.get(), s1);
				}
				hashtable.put(s1, resourceentity);
			}

		}

		return hashtable;
	}

	public Vector getNameOfRefDbFlds() throws CannotFindFrmlRefFld,
			FormulaHasGrammarError {
		Object obj = null;
		Vector vector = new Vector();
		for (Enumeration enumeration = jetRptFormulas.keys(); enumeration
				.hasMoreElements();) {
			String s = (String) enumeration.nextElement();
			JetRptFormula jetrptformula = (JetRptFormula) jetRptFormulas.get(s);
			Vector vector1 = jetrptformula.getRefDbFld();
			for (int i = 0, k = vector1.size(); i < k; i++) {
				String s1 = ((String) vector1.elementAt(i)).toUpperCase();
				JetUResourceEntity resourceentity = unv.getResourceByName(
						queryName, s1);
				// A field referenced twice, even from different formulas, is listed once.
				if (resourceentity == null
						|| !(resourceentity instanceof JetUDBField)) {
					throw new CannotFindFrmlRefFld(jetrptformula.name.get(), s1);
				}
				if (!vector.contains(s1))
					vector.addElement(s1);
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

	public void removeFrml(String s) {
		jetRptFormulas.remove(s);
	}

	public void parseFormulas(boolean flag) throws FormulaRingException,
			ParseFormulaFailedException {
		if (jetRptFormulas == null)
			return;
		// With the flag set, the global variable table is cleared and every formula is marked
		// unparsed so all of them are parsed again.
		if (flag) {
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
			Vector vector = new Vector();
			FormulatoJava formulatojava = new FormulatoJava("fmlwhere", null);
			// a failure in the first pass causes a second pass, whose errors are collected
			int i = 1;
			// The first pass ignores syntax errors, since a formula may fail only until the
			// formulas it uses have been parsed. If any failed, a second pass collects the errors.
			for (int m = 0; m < 2; m++) {
				for (int j = 0; j < jetRptFormulas.size(); j++) {
					try {
						getFormula((String) jetRptFormulas.elementAt(j))
								.parseFormula(formulatojava);
					} catch (FormulaSyntaxErrorException fsee) {
						if (m == 0)
							i = 0;
						else
							vector.addElement(fsee);
					}
				}

				if (i != 0)
					break;
			}
			if (vector.size() > 0)
				throw new ParseFormulaFailedException(vector);
		} catch (ParseFormulaFailedException e) {
			throw e;
		} catch (Exception e) {
			JDebug.WARNING(e);
		}
	}

	public Vector getRefParameterNames() {
		Vector vector = null;
		for (Enumeration enumeration = jetRptFormulas.keys(); enumeration
				.hasMoreElements();) {
			String s = (String) enumeration.nextElement();
			JetRptFormula jetrptformula = (JetRptFormula) jetRptFormulas.get(s);
			Vector vector1 = jetrptformula.getRefParamFld();
			for (int i = 0, k = vector1.size(); i < k; i++) {
				if (vector == null)
					vector = new Vector(1);
				vector.addElement(((String) vector1.elementAt(i))
						.toUpperCase());
			}

		}

		return vector;
	}

	public HashVector getFormulas() {
		return jetRptFormulas;
	}

	/**
	 * Same grouping as groupFormulas, but it sets the sum flag itself instead of relying on
	 * handinGUIinfo.
	 */
	protected void groupFormulas_S() {
		Hashtable hashtable = formulaqueue.getSectionQueue();
		if (hashtable != null)
			hashtable.clear();
		int l = fmlwhere == null ? 0 : fmlwhere.size();
		for (int i = 0; i < l; i++)
			extractFmlWhere((String) fmlwhere.elementAt(i));

		int j = jetRptFormulas.size();
		int k = GroupOrder.size();
		for (int i1 = 0; i1 < j; i1++) {
			JetRptFormula jetrptformula = (JetRptFormula) jetRptFormulas
					.get(jetRptFormulas.elementAt(i1));
			if (!jetrptformula.formulainfo.isSysVar())
				if (jetrptformula.formulainfo.isGlobal
						&& (jetrptformula.GUIinfo == 2 || jetrptformula.GUIinfo == 3))
					jetrptformula.formulainfo.formulatype.setSum(true);
			int l1 = getDependFormulaPass(jetrptformula);
			switch (jetrptformula.formulainfo.formulatype.getAttr()) {
			case 9:
				formulaqueue.addConstFmlQueue(jetrptformula);
				break;

			default:
				if (!jetrptformula.useSysVars() && !jetrptformula.isNextPrev()) {
					if (jetrptformula.isSumFormula()) {
						int j1 = -1;
						int k1 = -1;
						Vector vector = jetrptformula.formulainfo.GroupbyNames;
						for (int m = vector.size(); (m += -1) >= 0;) {
							String s = (String) vector.elementAt(m);
							ParamDesc paramdesc = (ParamDesc) parameters
									.get(s);
							if (paramdesc != null) {
								s = paramdesc.getValue().toString();
							}
							k1 = GroupOrder.indexOf(s);
							j1 = k1 >= j1 ? k1 : j1;
						}

						if (jetrptformula.expectGroup != null) {
							k1 = GroupOrder.indexOf(jetrptformula.expectGroup);
							j1 = k1 >= j1 ? k1 : j1;
						}
						if (jetrptformula.isGlobal()) {
							if (jetrptformula.GUIinfo == 2) {
								formulaqueue.addGlobalHSumQueue(jetrptformula,
										j1, k);
								break;
							}
							if (jetrptformula.GUIinfo == 3) {
								formulaqueue.addGlobalFSumQueue(jetrptformula,
										j1, k);
								break;
							}
							if (jetrptformula.GUIinfo == 1)
								formulaqueue
										.addByRecordFormula(
												jetrptformula,
												l1 >= 1 ? l1 : 1);
							break;
						}
						formulaqueue.addSumFormula(jetrptformula,
								l1 >= 1 ? l1 : 1, j1, k);
					} else if (jetrptformula.formulainfo.isGroupby) {
						formulaqueue.addByRecordFormula(jetrptformula,
								l1 >= 1 ? l1 : 1);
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
	 * Header sections give 2, footer sections give 3, and detail sections give 1. Any other
	 * section leaves GUIinfo unchanged. The expected group is the group of the panel that holds
	 * the section, or REPORT.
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
			// Checked inside the group-panel branch, so a report panel is classed as a group panel
			// here.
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

	public void setGVarTable(VarsTable varstable) {
		gmem = varstable;
	}

	/**
	 * The position may be one section or a Vector of sections. With several sections, the last one
	 * decides the values.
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
