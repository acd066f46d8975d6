/*
 * A named report formula held as a column: it keeps the expression text, parses it on demand into
 * a FormulaInfo, and evaluates it through a JavaFormula whose schedule method is chosen by
 * formulainfo.callee. Parsing must come first. getFormulaInfo, parseFormula and setExpression keep
 * the parsed, parsing and parseOK flags in step, so an edited expression is parsed again. Most
 * accessors read formulainfo directly and need a successful parse. Evaluation writes into the
 * record cell found through the column descriptor, and arithmetic or index failures become runtime
 * errors that name the formula.
 */
package jet.formula;

import guitools.toolkit.JDebug;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetColumn;
import jet.controls.JetString;
import jet.exception.FormulaSyntaxErrorException;

public class JetRptFormula extends JetColumn {

    public static final int NOGUI     = -1;
    public static final int DETAIL    = 1;
    public static final int BEFORGROUP = 2;
    public static final int AFTERGROUP = 3;
    
    
    public JetString name = new JetString(this,"Name");

    public JetString expr = new JetString(this,"Expression");
    public FormulaInfo formulainfo ;
    /**
     * Placement code taken from the constants above; the default -1 equals NOGUI.
     */
    public int GUIinfo = -1 ;
    public String expectGroup ;

    public int pass = -1;
    FormulaContainer datasource = null;
    String brokegroup = null;

    boolean parsed = false;
    /**
     * Set while the parser runs; a second parseFormula call on this formula before the first
     * finishes is rejected with a FormulaSyntaxErrorException.
     */
    boolean parsing = false;
    FormulatoJava f2j;
    public static String executingformula = null;
    
    public Vector getRefFormuFld() {
    	return formulainfo.refFormula;
    }
    
    /**
     * Reuses the cached info only if its parse succeeded; otherwise it parses with f2j, which
     * throws on a syntax error.
     */
    public FormulaInfo getFormulaInfo(FormulatoJava f2j) throws FormulaSyntaxErrorException {
    	if(formulainfo != null && formulainfo.parseOK) {
    		return formulainfo;
    	}
    	else {
    		parseFormula( f2j );
    		return formulainfo;
    	}
    }

    public void setFormulaInfo(FormulaInfo fmlinfo) {
    	this.formulainfo = fmlinfo;
    }
    public void setParseStatus(boolean status) {
        this.parsed = status;
        this.parsing = false;
    }

    public void setDataSource(FormulaContainer container) {
        this.datasource = container;
    }

    /**
     * Only a parse that built a SQL where tree can supply one; otherwise this throws.
     */
    public SqlwNode getSqlWhere() throws Exception {
        if( formulainfo.root == null ) {
            throw new Exception("cannot be translated into sql statement");
        }
        else {
            return formulainfo.root;
        }
    }

    /**
     * Finds the target cell by column descriptor. If that lookup throws, it retries with the
     * upper-cased formula name and copies that cell's column index into coldesc, so later lookups
     * by descriptor succeed. The formula registers itself as current before schedule so that
     * getParam can resolve names, and the result is copied into the cell with set.
     */
    public void exec(JavaFormula jf) {
        
        DbValue v ;
        
        try {
            v = jf.rec.getCell(coldesc);
        } catch(Exception ex) {
            String fname = name.get().toUpperCase();
        	v = jf.rec.getCell(fname);
        	coldesc.setColIndex( v.getColDesc().getColIndex() );
        }
        
		try {
		    jf.setCurrentExecutingFormula(this);
            DbValue value = jf.schedule( formulainfo.callee );
            v.set( value );
        }
        catch (ArithmeticException oops) {
            // Arithmetic and index errors are rethrown with the formula name; a
            // NumberFormatException propagates unchanged.
            throw new RuntimeException(jet.JResource.getMessage("FML_36", getName()));
        }
        catch(IndexOutOfBoundsException oops) {
        	throw new RuntimeException(jet.JResource.getMessage("FML_37", getName()) );
        }
        catch( java.lang.NumberFormatException e ) {
        	throw e;
        }
    }
    
    
    public boolean isConstant() {
    	// 9 is the constant formula attribute
    	if(formulainfo.formulatype.getAttr() != 9) {
    		return false;
    	}
    	return true;
    }
    
    public String getBrokeGroup() {
        return this.brokegroup;
    }
    
    public boolean isNextPrev() {
    	return formulainfo.isNextPrev();
    }
    
    /**
     * An overload rather than an override of Object.equals; it compares names case-sensitively.
     */
    public boolean equals(JetRptFormula f) {
    	return this.getName().equals( f.getName() );
    }
    
    
    
    
    public Vector getRefDbFld( ) {
    	return formulainfo.refDBfield;
    }
    
    
    public Vector getRefParamFld() {
    	return formulainfo.refParameter;
    }
    
    
    public String getPrefix() {
    	return "formula";
    }
    
    
    
    
   
    public String getName() {
    	return name.get();
    }
    
    public void setName(String name) {
        this.name.set( name );
    }
    
    public boolean isparsedOK() {
    	if( formulainfo == null ) {
    		return false;
    	}
    	return this.formulainfo.parseOK;
    }
    
    public boolean isGroupBy( String groupname ) {
    	// The argument is upper-cased before the lookup, so a match needs the stored group names
    	// in upper case.
    	return formulainfo.GroupbyNames.contains( groupname.toUpperCase() );
    }
    
    public boolean isGroupBy() {
    	if( formulainfo.GroupbyNames.size() == 0 ) {
    		return false;
    	}
    	return true;
    }

    public String expectedvalue = null ;
    /**
     * Diagnostic run: evaluates the formula, prints a line when the result text differs from
     * expectedvalue ignoring case, and logs any exception as a warning instead of throwing it.
     */
    public void execMe(JavaFormula jf) {
        try {
        DbValue value = jf.schedule( formulainfo.callee );
        
        if( value.toString().equalsIgnoreCase( expectedvalue ) == false ) {
            System.out.println( "FORMULA " + this.getName() + " ERROR!!!  result="+ value.toString()+"; expected="+expectedvalue);
        }
        } catch(Exception ex) {
            JDebug.WARNING(ex);
        }
    }
    
    
    public boolean isGlobal() {
    	return formulainfo.isGlobal;
    }
    

    public JetRptFormula() {
    	super();
    }
    
    public JetRptFormula(String name, String expr, FormulaContainer ds, FormulaInfo fi) {
        this(name,expr,ds);
        this.formulainfo = fi;
    }
    
    public JetRptFormula(String name, String expr, FormulaContainer ds) {
        this.name.set(name);
        this.expr.set(expr);
        this.datasource = ds;
    }
    
    public JetRptFormula getFormula(String formulaName) throws Exception {
    	return this.datasource.getFormula( formulaName );
    }
    
    public SymbolInfo getParameterInfo( String param_name ) {
    	return this.datasource.getParameterType( param_name );
    }
    
    /**
     * Does nothing once parsed. The parser gets this formula and f2j; f2j is kept only for the
     * duration of the parse. On a syntax error both flags are reset, so a later call parses again.
     */
    public void parseFormula(FormulatoJava f2j) throws FormulaSyntaxErrorException {
        if( parsed ) {
            return ;
        }
        if( this.parsing ) {
            throw new FormulaSyntaxErrorException(getName(),jet.JResource.getMessage("FML_38", getName()) );
        }
        this.f2j = f2j;
        try{
			formula yyParser = new formula( this, f2j );
			this.parsing = true;
			this.formulainfo = yyParser.parse( expr.get() );
			this.parsed = true;
			this.parsing = false;
			this.formulainfo.parseOK = this.parsed;
            this.f2j = null;
        }
        catch( FormulaSyntaxErrorException e ) {
            this.parsed = false;
            this.parsing = false;
            this.f2j = null;
            throw e;
        }
    }

    public boolean isSumFormula() {
        return this.formulainfo.formulatype.IsSum();
    }

    public String getRealDbFieldName( String paramname ) {
        return formulainfo.getRealDbFieldName( paramname );
    }
    
    
    public String getFullName( boolean showPrefix) {
    	
    	return name.get();
    }
    
    /**
     * Like exec, but it returns the value instead of writing a cell; a NumberFormatException is
     * swallowed, and the result is then null.
     */
    public DbValue execSpec( JavaFormula jf ) {
        DbValue value = null;
        try {
            value = jf.schedule( formulainfo.callee );
        }
        catch (ArithmeticException oops) {
             throw new RuntimeException(jet.JResource.getMessage("FML_36", getName()) );
        }
        catch (IndexOutOfBoundsException oops) {
        	throw new RuntimeException(jet.JResource.getMessage("FML_37", getName()) );
        }
        catch (java.lang.NumberFormatException e) {
        	
        }
        return value;
    }

    public Vector getGroupByVector() {
        return formulainfo.GroupbyNames;
    }

    DbColDesc coldesc = null ;
    
    public DbColDesc getColDesc() {
        // Built lazily from the parsed formula type, so it needs formulainfo; the column is named
        // after the formula.
        if( this.coldesc == null ) {
            this.coldesc = DataType.toDbColDesc( 
            	
                formulainfo.formulatype.getDataType(),
                formulainfo.formulatype.getPrecise(),
                formulainfo.formulatype.getScale()
            );
            this.coldesc.setColName( getName() );
        }
       
        return coldesc;
    }
    
    public void setColDesc( DbColDesc d ) {
        this.coldesc = d;
        // Upper-cases the name inside the supplied descriptor itself, matching the upper-cased
        // name that exec falls back to.
        d.setColName( d.getColName().toUpperCase() );
    }
    
    public String getExpression() {
        return this.expr.get();
    }
    
    
    public void setExpression(String expr) {
        this.expr.set( expr );
        // Clearing these flags and parseOK makes the next getFormulaInfo or parseFormula call
        // parse the new text.
        this.parsed = false;
        this.parsing = false;
        if( this.formulainfo != null ) {
            this.formulainfo.parseOK = false;
        }
    }

    
    public boolean useSysVars() {
    	return formulainfo.isSysVar();
    }
    
    
	public SymbolInfo getDbFieldInfo( String realdbname ) throws Exception {
		
		DbColDesc cd = datasource.getDbSQLType( realdbname );
		
		// Maps the column's SQL type, together with its currency flag, to a formula data type.
		int fmltype = DataTypeDef.SqlToFml( cd.getSqlType(), cd.isCurrency() );
		
		// 2 marks a database field symbol
		SymbolInfo si = new SymbolInfo(realdbname,null,fmltype,-1,2,-1,false);
		
		return si;

	}
    
    /**
     * Evaluation for constant formulas; unlike execSpec, a NumberFormatException here is reported
     * with message FML_37.
     */
    public DbValue execConstFML( JavaFormula jf ) {
    	
    	DbValue value= null;
    	try {        
    		value =  jf.schedule( this.formulainfo.callee );
    	}
    	catch( java.lang.ArithmeticException e ) {
    		throw new RuntimeException(jet.JResource.getMessage("FML_36", getName()) );
    	}
    	catch(IndexOutOfBoundsException e ) {
        	throw new RuntimeException(jet.JResource.getMessage("FML_37", getName()) );
        }
    	catch(java.lang.NumberFormatException e ) {
        	throw new RuntimeException(jet.JResource.getMessage("FML_37", getName()) );
        }
	    
	    return value;
    	

    }
    
    
    public VarsTable getGVarTable( ) {
    // Any failure, including an unset data source, gives null.
    try {
    	return datasource.getGVarTable();
    	}
    	catch(Exception ex) {
    		return null;
    	}
    }

}
