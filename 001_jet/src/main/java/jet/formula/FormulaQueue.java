/*
 * Sorts report formulas and aggregations into separate queues for the calculation passes:
 * constants, per-record formulas, sum formulas and sum functions by pass and level, global H and F
 * sums by pass, formulas inside an fsum where, and a map from section to formulas. Each add method
 * creates its storage on first use, and every queue except the section map skips an entry already
 * present. Getters return null where nothing was added, so callers must handle that. Adding a
 * per-record or sum formula also records its pass on the formula itself.
 */
package jet.formula;

import java.util.Hashtable;
import java.util.Vector;

import jet.report.JetRptSection;

/**
 * 公式运算的队列类
 */
public class FormulaQueue {
	
	/**
	 * Index values for the pass argument of the add and get methods.
	 */
	public static final int PASS1 = 0;
	public static final int PASS2 = 1;
	
	/**
	 *SectionQueue对象 
	 */
	private Hashtable SectionQueue;

	/**
	 * 公式常量队列 
	 */
	private Vector ConstFmlQueue;

	/**
	 * 预算的公式的队列对象 
	 */
	private Vector[] ByRecordQueue = new Vector[2];

	/**
	 * 预算的公式的队列中聚合函数的队列对象 
	 */
	private Vector[][] SumFuncQueue = new Vector[2][];

	/**
	 * 预算的公式的队列中聚合公式的队列对象 
	 */
	private Vector[][] SumFmlQueue;

	/**
	 * Indexed by pass; the array is sized by the size argument of the first addGlobalHSumQueue
	 * call.
	 */
	private Vector[] GlobalHSumQueue;

	/**
	 * Indexed by pass; the array is sized by the size argument of the first addGlobalFSumQueue
	 * call.
	 */
	private Vector[] GlobalFSumQueue;

	//FsumWhere的聚合
	private Vector fwhere;

	/**
	 * 添加GlobalFSum队列中的公式
	 * @param formula 公式对象
	 */
	public void addGlobalFSumQueue(JetRptFormula formula, int pass, int size) {
		// size matters only on the first call; later calls reuse the existing array whatever size
		// they pass.
		if (GlobalFSumQueue == null) {
			GlobalFSumQueue = new Vector[size];
		}
		if (GlobalFSumQueue[pass] == null) {
			GlobalFSumQueue[pass] = new Vector();
		}
		if (!GlobalFSumQueue[pass].contains(formula))
			GlobalFSumQueue[pass].addElement(formula);
	}
	
	/**
	 * 添加公式常量队列中的公式对象
	 * 
	 * @param formula
	 *            公式对象
	 */
	public void addConstFmlQueue(JetRptFormula formula) {
		if (ConstFmlQueue == null) {
			ConstFmlQueue = new Vector();
		}
		if (!ConstFmlQueue.contains(formula))
			ConstFmlQueue.addElement(formula);
	}

	/**
	 * 得到预算公式的队列对象
	 * 
	 * @return 公式的队列对象
	 */
	public Vector getByRecordQueue(int pass) {
		// Returns null both for a pass beyond the array and for a pass with no formulas yet.
		if (ByRecordQueue == null || ByRecordQueue.length <= pass)
			return null;
		return ByRecordQueue[pass];
	}

	/**
	 * 得到预算的公式的队列中聚合函数的队列对象 
	 * 
	 * @return 公式的队列对象中的聚合函数队列 
	 */
	public Vector getSumFuncQueue(int pass, int level) {
		// The array starts with two null rows, so this returns null until addSumFunction has
		// created the row for the pass.
		if (SumFuncQueue == null || SumFuncQueue[pass] == null)
			return null;
		return SumFuncQueue[pass][level];
	}

	/**
	 * 添加按记录计算的公式对象
	 */
	public void addByRecordFormula(JetRptFormula formula, int pass) {
		// The array starts with two slots and is regrown to pass+1 slots when a higher pass
		// arrives; for example, pass 3 makes 4 slots.
		if (ByRecordQueue == null) {
			ByRecordQueue = new Vector[pass + 1];
		}
		if(pass>=ByRecordQueue.length){
			Vector[] vecs = new Vector[pass + 1];
			System.arraycopy(ByRecordQueue, 0, vecs, 0, ByRecordQueue.length);
			ByRecordQueue = vecs;
		}
		if (ByRecordQueue[pass] == null) {
			ByRecordQueue[pass] = new Vector();
		}
		// Duplicates are skipped by Vector.contains, so formula.pass is set only when the formula
		// is first queued.
		if (!ByRecordQueue[pass].contains(formula)) {
			ByRecordQueue[pass].addElement(formula);
			formula.pass = pass;
		}
	}
	
	/**
	 * 添加聚合公式对象
	 */
	public void addSumFormula(JetRptFormula formula, int pass, int level,
			int size) {
		// Rows are created with size slots for levels, so level must be below size.
		if (SumFmlQueue == null) {
			SumFmlQueue = new Vector[pass + 1][size];
		}
		if(pass>=SumFmlQueue.length){
			Vector[][] vecs = new Vector[pass + 1][size];
			System.arraycopy(SumFmlQueue, 0, vecs, 0, pass);
			SumFmlQueue = vecs;
		}
		if (SumFmlQueue[pass][level] == null) {
			SumFmlQueue[pass][level] = new Vector();
		}
		if (!SumFmlQueue[pass][level].contains(formula)) {
			SumFmlQueue[pass][level].addElement(formula);
			formula.pass = pass;
		}
	}

	/*
	 * 获得fsum的where内的聚合
	 */
	public Vector getFWhere(){
		return fwhere;
	}
	
	/**
	 * 得到GlobalHSum队列对象 
	 */
	public Vector getGlobalHSumQueue(int pass) {
		if (GlobalHSumQueue == null || GlobalHSumQueue[pass] == null)
			return null;
		return GlobalHSumQueue[pass];
	}

	public Vector getGlobalFSumQueue(int pass) {
		if (GlobalFSumQueue == null || GlobalFSumQueue[pass] == null)
			return null;
		return GlobalFSumQueue[pass];
	}

	/**
	 * 得到公式常量对象 
	 * 
	 * @return 公式运算的常量队列 
	 */
	public Vector getConstFmlQueue() {
		return ConstFmlQueue;
	}

	/**
	 * 得到聚合公式的队列对象 
	 */
	public Vector getSumFmlQueue(int pass, int level) {
		if (SumFmlQueue == null || SumFmlQueue[pass] == null)
			return null;
		return SumFmlQueue[pass][level];
	}

	/**
	 * 向SectionQueue中添加公式
	 */
	public void putSectionQueue(JetRptFormula formula, Hashtable sectionTab) {
		// sectionTab maps a formula name either to one section or to a Vector of sections, and the
		// formula is queued under each one. Names with no entry are ignored.
		Object section = sectionTab.get(formula.getName());
		if (section != null) {
			if (section instanceof Vector) {
				Vector sections = (Vector) section;
				for (int i = 0; i < sections.size(); i++)
					putSectionQueue(formula, sectionTab, (JetRptSection) sections
							.elementAt(i));
			} else
				putSectionQueue(formula, sectionTab, (JetRptSection) section);
		}
	}

	private final void putSectionQueue(JetRptFormula formula,
			Hashtable sectionTab, JetRptSection section) {
		if (SectionQueue == null) {
			SectionQueue = new Hashtable();
		}
		// Sections are the hash keys, and formulas are appended without a duplicate check, unlike
		// in the other queues.
		Vector formulas = (Vector) SectionQueue.get(section);
		if (formulas == null) {
			formulas = new Vector();
			SectionQueue.put(section, formulas);
		}
		formulas.addElement(formula);
	}

	/**
	 * 得到sectionQueue
	 */
	public Hashtable getSectionQueue() {
		return SectionQueue;
	}

	/**
	 * 添加公式运算聚合函数列对象
	 */
	public void addSumFunction(Aggregation aggfun, int pass, int level,
			int size) {

		// The row for a pass is created with size level slots the first time that pass is seen.
		if (SumFuncQueue[pass] == null) {
			SumFuncQueue[pass] = new Vector[size];
		}
		if(pass>=SumFuncQueue.length){
			Vector[][] vecs = new Vector[pass + 1][size];
			System.arraycopy(SumFuncQueue, 0, vecs, 0, pass);
			SumFuncQueue = vecs;	
		}
		
		if (SumFuncQueue[pass][level] == null) {
			SumFuncQueue[pass][level] = new Vector();
		}
		// Duplicates are detected with Aggregation.equals rather than identity, so an equal
		// aggregation already queued at this pass and level keeps its place.
		int count = SumFuncQueue[pass][level].size();
		for (int i = 0; i < count; i++) {
			if (((Aggregation) SumFuncQueue[pass][level].elementAt(i))
					.equals(aggfun)) {
				//重复
				return;
			}
		}
		SumFuncQueue[pass][level].addElement(aggfun);
	}

	/**
	 * 添加GlobalHSum队列中的公式
	 */
	public void addGlobalHSumQueue(JetRptFormula formula, int pass, int size) {
		if (GlobalHSumQueue == null) {
			GlobalHSumQueue = new Vector[size];
		}
		if (GlobalHSumQueue[pass] == null) {
			GlobalHSumQueue[pass] = new Vector();
		}
		if (!GlobalHSumQueue[pass].contains(formula))
			GlobalHSumQueue[pass].addElement(formula);
	}

	public void addFWhere(JetRptFormula formula){
		// Created on first use; a formula already present is not added again.
		if(fwhere==null)
			fwhere = new Vector();
		if(!fwhere.contains(formula))
			fwhere.addElement(formula);
	}
	
}
