/*
 * Extends JQueryFloat to pull records on demand instead of running its own grouping loop.
 * runReport prepares the root group, the per-record formulas and the constant formulas, then opens
 * the result set, but it starts no fetching. Callers then pull rows one at a time with next(), or
 * call fetchFirstRecordOnly(), which buffers and groups a single record and then breaks and
 * finishes the buffer. count and isNoRecord, both reset by runReport, let each fetch path tell an
 * empty result from the normal end of data.
 */
package jet.rptengine;

import guitools.toolkit.JDebug;

import java.util.Vector;

import jet.connect.Record;
import jet.exception.EndOfRecordsException;
import jet.exception.NoRecordsFoundException;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.report.JetRptQueryFloat;
import jet.universe.JetUUniverse;

class JQueryCrossTab extends JQueryFloat{

	/**
	 * Passes false as the last superclass argument, while the other constructor passes true.
	 */
	JQueryCrossTab(JetUUniverse universe, JetRptQueryFloat query, JCommunicator jdb, JavaFormula jf){
		super(universe, query, jdb, false, jf, false);
	}

	JQueryCrossTab(JetUUniverse universe, JetRptQueryFloat query, JCommunicator jdb, boolean singleThread, JavaFormula jf){
		super(universe, query, jdb, singleThread, jf, true);
	}

	Record fetchFirstRecordOnly(){
		Record record = null;
		try{
			try{
				recordModel.fetch();
				record=recordModel.currentRecord;
				count++;

			}catch(Throwable e){
				// If the result is empty or the first fetch fails, the model's current record is
				// still used, so one row goes to the buffer, the formulas and the grouping with
				// the no-record flag set.
				if (e instanceof NoRecordsFoundException || count == 0){
					isNoRecord = true;
					record = recordModel.currentRecord;
					javaFormula.setNoRecord(true);
					}
				else if (e instanceof EndOfRecordsException){}//do nothing, it's expected
				else
					JDebug.WARNING(e);
			}
		}catch(Throwable e){}
		dbBuffer.addRecord(record);
		if (recordFormulas != null && recordFormulas.size() > 0){
			calSimRecord(record);
		}
		if (root != null) {
			root.grouping(record);
		}
		// Breaking right after the single record closes all groups at once and notifies any
		// waiter.
		breaking();
		dbBuffer.finish();
		return record;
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
		try{
			getResultSet();  //Compute the result Set
			recordModel.setResultSet(rs);
		}catch (Exception e){
			JDebug.WARNING(e);
		}
		count = 0;
		isNoRecord = false;
	}

	/**
	 * Returns null at end of data or on any fetch failure; formulas run only when a real record
	 * was fetched.
	 */
	Record next(){
		Record record = null;
		try{
			try{
				recordModel.fetch();
				record=recordModel.currentRecord;
				count++;

			}catch(Throwable e){
				if (e instanceof NoRecordsFoundException || count == 0){
					isNoRecord = true;
					javaFormula.setNoRecord(true);
				}
				else if (e instanceof EndOfRecordsException){}//do nothing, it's expected
				else
					JDebug.WARNING(e);
			}
		}catch(Throwable e){

		}
		if (record != null && recordFormulas != null && recordFormulas.size() > 0){
			calSimRecord(record);
		}
		return record;
	}

	/**
	 * Runs every per-record formula against the record but, unlike the superclass, does not call
	 * record.update with each formula's column description.
	 */
	protected void calSimRecord(Record record){
		int size = recordFormulas.size();
		synchronized(javaFormula){
			javaFormula.rec = record;
			javaFormula.agg = null;
			for(int i = 0; i < size; i++){
				JetRptFormula formula = (JetRptFormula)recordFormulas.elementAt(i);
				formula.exec(javaFormula);
			}
		}
	}

	public Record createRecord(){
		return recordModel.createRecord();
	}
}
