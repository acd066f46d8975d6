/*
 * Runs a report query and feeds its rows into a data buffer and a group tree. runReport builds the
 * root group, evaluates constant formulas into a scratch record, computes the field-to-x map and
 * opens the result set. It then calls run() inline in single-thread mode, or starts it on a thread
 * named "databuffer". run() fetches until an exception, buffering each record, applying the
 * per-record formulas and grouping it. At the end it calls breaking(), which closes the groups and
 * notifies a thread waiting on this object, and then finishes the buffer.
 */
package jet.rptengine;

import guitools.toolkit.JDebug;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbBit;
import jet.connect.Record;
import jet.controls.JetObject;
import jet.exception.NoRecordsFoundException;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.groupengine.Group;
import jet.report.JRObjectTemplate;
import jet.report.JetRptColumn;
import jet.report.JetRptQueryFloat;
import jet.report.JetRptTable;
import jet.universe.JetUUniverse;

class JQueryFloat extends JQueryInitialize implements Runnable{

	Group root = null;
	Vector recordFormulas = null;
	int count = 0;
	protected Group currentGroup = null;
	protected Record currentRecord = null;
	int curRecordIndex = 0;
	boolean isNoRecord = false;
	protected Thread groupEngine; //grouping thread
	protected boolean isPipe = false;
	/**
	 * Maps the hashCode of each column's child objects to its x position, shifted left by the
	 * widths of suppressed columns before it; children of suppressed columns map to -1.
	 */
	public Hashtable fldToX;
	/**
	 * Becomes false only when there is no table, after which the map is never prepared again.
	 */
	private boolean needPrepareFldToX = true;

	public void stop(){

	}

	JQueryFloat(JetUUniverse universe, JetRptQueryFloat query, JCommunicator jdb, JavaFormula jf){
		super(universe, query, jdb, false, jf, true);
	}

	JQueryFloat(JetUUniverse universe, JetRptQueryFloat query, JCommunicator jdb, boolean singleThread, JavaFormula jf){
		super(universe, query, jdb, singleThread, jf, true);
	}

	JQueryFloat(JetUUniverse universe, JetRptQueryFloat query, JCommunicator jdb, boolean singleThread, JavaFormula jf, boolean connect){
		super(universe, query, jdb, singleThread, jf, connect);
	}

	public void setCurrentRecord(Record record){
		currentRecord = record;
		// The record must not be null, because its index is read immediately.
		curRecordIndex = currentRecord.getRecordIndex();
	}

	public Record getCurrentRecord(){
		return currentRecord;
	}

	public boolean isNoRecord(){
		return isNoRecord;
	}

	public void setPipe(boolean P){
		isPipe = P;
	}

	void breaking(){
		if(root != null){
			root.breaking();
		}
		// Uses the same monitor as the synchronized fetch(), so a thread waiting on this object
		// wakes once grouping is done.
		synchronized(this){
			try{
				notify();
			}catch(Exception ee){
				JDebug.WARNING(ee);
			}
		}
	}

	protected void runReport(){
		FormulaQueue formualqueue = fmlsContainer.getFormulaQueue();

		if(reportModel != null)
			root = reportModel.createGroup(null, null);
		if(formualqueue != null)
			recordFormulas = formualqueue.getByRecordQueue(0);
		if(formualqueue != null){
			Vector vect = formualqueue.getConstFmlQueue();
			if (vect != null){
				//compute constant formula
				javaFormula.rec = recordModel.createRecord();
				javaFormula.rec.setRecordIndex(0);
				for(int i = 0; i < vect.size(); i++){
					JetRptFormula formula = (JetRptFormula)vect.elementAt(i);
					formula.exec(javaFormula);
					javaFormula.rec.update(formula.getColDesc());
				}
			}
		}
		if (needPrepareFldToX){
			prepareFldToX(javaFormula.rec);
		}
		try{
			getResultSet();  //Compute the result Set
			recordModel.setResultSet(rs);
		}catch (Exception e){
			JDebug.WARNING(e);
		}
		count = 0;
		isNoRecord = false;
		if(singleThread)
			run();
		else{
			groupEngine = new Thread(this, "databuffer");
			groupEngine.start();
		}

	}


	/**
	 * Example: column A has width 100 and is suppressed, and column B has a child at x 250. A's
	 * children map to -1 and B's child maps to 150.
	 */
	private void prepareFldToX(Record record){
		if (table.size() > 0){
			if (fldToX != null){
				fldToX.clear();
			}
			else{
				fldToX = new Hashtable();
			}
			int offset = 0;
			JetRptTable content = (JetRptTable)table.elementAt(0);
			Enumeration cells = content.getChildren().elements();
			while (cells.hasMoreElements()){
				JetRptColumn column = (JetRptColumn)cells.nextElement();
				JetObject[] template = column.refers.get();
				// When suppression is driven by a formula, the property's upper-cased name is the
				// record cell holding a DbBit flag; otherwise the static flag is used.
				if (column.suppressed.isChangeByOther()){
					boolean suppressed = ((DbBit)record.getCell(column.suppressed.getObject().toString().toUpperCase())).get();
					if (suppressed){
						offset += column.width.getUnit();
						for (int i = 0; i < template.length; i ++){
							fldToX.put(new Integer(template[i].hashCode()), new Integer(-1));
						}
						continue;
					}
				}
				else{
					if (column.suppressed.get()){
						offset += column.width.getUnit();
						for (int i = 0; i < template.length; i ++){
							fldToX.put(new Integer(template[i].hashCode()), new Integer(-1));
						}
						continue;
					}
				}
				// Only suppressed columns add to offset, so each visible column shifts left by the
				// total width of all suppressed columns before it.
				for (int i = 0; i < template.length; i ++){
					fldToX.put(new Integer(template[i].hashCode()), new Integer(((JRObjectTemplate)template[i]).x.getUnit() - offset));
				}
			}
		}
		else{
			needPrepareFldToX = false;
		}
	}

	protected void calSimRecord(Record record){
		int size = recordFormulas.size();
		// Holding javaFormula's lock keeps its rec and agg from being swapped by another thread
		// between formulas. Each result is written back into the record through its column
		// description, so later formulas can read it.
		synchronized(javaFormula){
			for(int i = 0; i < size; i++){
				javaFormula.rec = record;
				javaFormula.agg = null;
				JetRptFormula formula = (JetRptFormula)recordFormulas.elementAt(i);
				formula.exec(javaFormula);
				record.update(formula.getColDesc());
			}
		}
	}

	public void clear(){
		super.clear();
		if (groupEngine != null){
			groupEngine.stop();
		}
	}

	public void setCurrentGroup(Group group){
		currentGroup = group;
	}

	synchronized public Object fetch(){
		return root;
	}

	public Group getCurrentGroup(){
		return currentGroup;
	}

	/**
	 * The loop ends only through an exception, whether that is end of records or any other
	 * failure.
	 */
	public void run(){
		Record record;
		while(true){
			try{
				recordModel.fetch();
				record=recordModel.currentRecord;
				dbBuffer.addRecord(record);
				count++;
				if (recordFormulas != null && recordFormulas.size() > 0){
					calSimRecord(record);
				}
				if (root != null) {
					root.grouping(record);
				}
			}catch(Throwable e){
				// On an empty result, or a failure before the first record, the model's current
				// record is still buffered, computed and grouped once, so the report gets one row
				// with the no-record flag set.
				if (e instanceof NoRecordsFoundException || count == 0){
					isNoRecord = true;
					dbBuffer.addRecord(recordModel.currentRecord);
					javaFormula.setNoRecord(true);
					if (recordFormulas != null && recordFormulas.size() > 0){
						calSimRecord(recordModel.currentRecord);
					}
					if (root != null) {
						root.grouping(recordModel.currentRecord);
					}
				}
				// Breaking and finishing happen on every exit, including errors after some
				// records, so consumers are released.
				breaking();
				dbBuffer.finish();
				return;
			}
		}
	}

	/**
	 * Disconnects only when a connection exists; failures are logged and not rethrown.
	 */
	public void closeConnectionOnFinish(){
		if(jdb != null && jdb.getConnection() != null){
			try{
				jdb.disconnect();
			}
			catch(Throwable e){
				JDebug.WARNING(e);
			}
		}
	}

	/**
	 * Releases superclass memory, stops the grouping thread and drops the group root, the formulas
	 * and the current group and record.
	 */
	public void clearMem(){
		super.clearMem();
		clear();
		root = null;
		if(recordFormulas != null){
			recordFormulas.removeAllElements();
			recordFormulas = null;
		}
		currentGroup = null;
		currentRecord = null;
		if(groupEngine != null){
			groupEngine.stop();
			groupEngine = null;
		}
	}
}
