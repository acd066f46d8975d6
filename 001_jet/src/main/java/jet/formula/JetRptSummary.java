/*
 * Represents a report summary formula: setExpression stores the function, field and optional
 * group-by names, parseFormula resolves them and registers the aggregations the formula needs in
 * its FormulaInfo, and exec writes the aggregated value into the record cell for each row. Names
 * are resolved against other formulas, database fields and parameters. parseFormula must run after
 * setExpression and before exec, since exec reads formulainfo.aggdesc and marks the cell null
 * while it is unset. The parsed and parsing flags make a repeat parse a no-op and turn a
 * re-entrant parse into a syntax error.
 */
package jet.formula;

import java.util.Locale;

import jet.JResource;
import jet.connect.DbValue;
import jet.exception.FormulaSyntaxErrorException;

public class JetRptSummary extends JetRptFormula {

    AggDesc aggdesc = null;
	private String funcname;
	private String fldname;
	private String grpby;

    /**
     * Looks up the output cell by column descriptor; if that fails, it finds the cell by formula
     * name and stores its column index in coldesc so later rows take the direct lookup.
     */
    public void exec(JavaFormula func) {
		DbValue cell = null;
		try {
			cell = func.rec.getCell(coldesc);
        } catch (Exception e) {
			cell = func.rec.getCell(name.get());
			coldesc.setColIndex( cell.getColDesc().getColIndex() );
        }
    	if (formulainfo.aggdesc == null) cell.bNull = true;
    	else cell.set(func.agg.getAggValue(formulainfo.aggdesc));
	}

	public JetRptSummary(){}

	public JetRptSummary(String name, String expression, FormulaContainer container, FormulaInfo formulainfo) {
		this(name, expression, container);
		this.formulainfo = formulainfo;
	}
	
	public JetRptSummary(String name, String expression, FormulaContainer container) {
		this.name.set(name);
		this.expr.set(expression);
		datasource = container;
	}
	
	public void parseFormula(FormulatoJava ftoj) throws FormulaSyntaxErrorException {
		if ( parsed ) return;
		// A parse that re-enters itself means the formula reaches itself through its field or
		// group references, so it is reported as an error instead of recursing.
		if ( parsing ) throw new FormulaSyntaxErrorException(getName(), JResource.getMessage("FML_38", getName()) );
		parsing = true;
		try {
			
			// Starts from a fresh FormulaInfo so references from an earlier parse do not pile up.
			formulainfo = new FormulaInfo();
			
			SymbolInfo si_field = checkAggFld(fldname, ftoj);
			SymbolInfo si_gr = null;
			// A group-by name that resolves to nothing is not an error here; si_gr stays null and
			// the raw name becomes the group subject below.
			try { 
				si_gr = checkAggFld(grpby, ftoj);
			} catch(Exception e) {};
			formulainfo.formulatype = checkFunc(si_field, si_gr);

			// The subject is REPORT when no group is given, otherwise the resolved symbol name or
			// the upper-cased raw name, e.g. grpby "REGION" with no matching symbol gives subject
			// "REGION".
			String subject;
			if (grpby == null || grpby.equals(""))
				subject = "REPORT";
			else if (si_gr == null)
				subject = grpby.toUpperCase();	//group by field 
			else {
				subject = si_gr.getSymName().toUpperCase();
			}
			if ( !formulainfo.GroupbyNames.contains(subject)) formulainfo.GroupbyNames.addElement( subject );

			// The last argument compares the field's attribute with 6, the same number checkFunc
			// passes when it builds a summary's SymbolInfo.
			Aggregation[] aggs = Aggregation.mapCode(
					funcname,
					si_field.getSymName().toUpperCase(),
					subject,
					si_field.getAttr()==6);

			AggDesc aggdesc = aggs[0].getAggDesc();
	
			/** reserve the aggregation to the container */
			int idx=-1;
			// Walking from the end registers later entries first, so entries after i are already
			// in refAggregation when aggs[i] is handled; an equal aggregation already present
			// replaces the new one, so equal aggregations share one instance.
			for (int i=aggs.length-1; i>=0; i--) {
				if ( (idx = formulainfo.refAggregation.indexOf(aggs[i])) == -1) {
					formulainfo.refAggregation.addElement(aggs[i]);
					/** set the references of internal aggregations */
					if (aggs[i] instanceof CompondAggregation) {
						Aggregation[] lastaggs = ((CompondAggregation)aggs[i]).getUsedAggs();
						// Index 0 of the used aggregations is skipped; every other one gets aggidx
						// set to its position in refAggregation, or -1 if it is not in the list.
						for (int j=1; j<lastaggs.length; j++)
							lastaggs[j].getAggDesc().aggidx = formulainfo.refAggregation.indexOf(lastaggs[j]);
					}
				} else
					aggs[i] = (Aggregation) formulainfo.refAggregation.elementAt( idx );
			}
 
			formulainfo.isGroupby = true;
			// Copies only field name, group name and code from the first aggregation's descriptor;
			// the local aggdesc here is separate from the field of the same name.
			formulainfo.aggdesc = new AggDesc(aggdesc.fieldname, aggdesc.groupname, aggdesc.aggCode);
			parsed = true; parsing = false; formulainfo.parseOK = parsed;

		} catch (Exception gnrl) {
			// Any failure leaves the formula unparsed with the parsing flag cleared, so a later
			// parse can retry, and rewraps the message as a syntax error.
			parsed = false; parsing = false; aggdesc = null;
			throw new FormulaSyntaxErrorException( getName(), gnrl.getMessage());
		}
	}
		
	public void setExpression(String func, String field, String group) {
		// The function name is upper-cased with an English locale so locale-specific case rules
		// cannot change it; a null group stays null, which parseFormula treats as a report-wide
		// summary.
		funcname = func.toUpperCase(new Locale("EN","en"));
		fldname = field.toUpperCase();
		grpby = group==null ? null : group.toUpperCase();
		// Clearing the flags makes the next parseFormula resolve the new names.
		parsed = false;
		parsing = false;
		if( formulainfo != null ) formulainfo.parseOK = false;
	}

	private SymbolInfo checkFunc(SymbolInfo si_field, SymbolInfo si_gr) {
		// Builds the argument types to look up: the field's data type, plus type 5 for the group
		// argument, so a grouped summary checks two types.
		int[] paramType = new int[ (si_gr == null) ? 1 : 2];
		paramType[0] = si_field.getDataType();
		if (si_gr != null) paramType[1] = 5;

		int rettype = 0;
		try {
			// The first lookup result is the return type; a variance type is replaced by the
			// field's own type, and a failed lookup leaves 0.
			rettype = ((Integer)formula.checkFuncnames(funcname, paramType, formula.functions2)[0]).intValue();
			rettype = DataTypeDef.isVariance(rettype) ? paramType[0] : rettype;
		} catch(Exception e) {
		}
		return new SymbolInfo(getName().toUpperCase(), null, rettype, -1, 6, -1, true);
	}
	
    /**
     * Resolves a name in order as another formula, a database field, then a parameter, recording
     * it in the matching reference list; a formula reference also ORs in its global and group-by
     * flags and appends its group-by names. Throws when nothing matches.
     */
    private SymbolInfo checkAggFld(String fldname, FormulatoJava ftoj) throws Exception {
		SymbolInfo fld = null;
		try {
			FormulaInfo finfo = getFormula(fldname).getFormulaInfo(ftoj);
			fld = finfo.formulatype;
			formulainfo.refFormula.addElement( fldname );
			formulainfo.isGlobal = formulainfo.isGlobal ? true : finfo.isGlobal;
			formulainfo.isGroupby = formulainfo.isGroupby ? true : finfo.isGroupby;
			int size = finfo.GroupbyNames.size();
			for(int i=0; i<size; ++i)
				formulainfo.GroupbyNames.addElement( (String) finfo.GroupbyNames.elementAt(i));
			return fld;
		} catch (Exception e) {
			try {
				fld = getDbFieldInfo( fldname );
				formulainfo.refDBfield.addElement( fldname );
			} catch (Exception fe) {
				try {
					fld = getParameterInfo(fldname);
					formulainfo.refParameter.addElement( fldname );
				} catch(Exception pe) {
					throw new Exception( "No such field '" + fldname + "'\n");
				}
		    }
		}
		return fld;
    }
}
