/*
 * Models a named formula resource held under a database node, keeping its expression and column
 * properties (SQL type, precision, scale, length, radix) as property objects and its parse results
 * in a FormulaInfo. A JetRptFormula does the parsing; HandleRptFormula reads its outcome, copies
 * the results into formulainfo through setFormulaType and then drops the parser. Changing the
 * expression or name notifies the parent database through FormulaModified. getColDesc turns the
 * stored type data into a column description, but only after a successful parse.
 */
package jet.universe;

import guitools.GuiUtil;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.exception.FormulaSyntaxErrorException;
import jet.formula.DataType;
import jet.formula.FormulaInfo;
import jet.formula.JetRptFormula;
import jet.formula.SqlwNode;

import toolkit.db.gui.MappingSQLType;

public class JetUFormula
    extends JetUResourceEntity
    implements JetUFormulaInterface, JetUCloneable
{
    public JetNumber  sqlType;
    public JetNumber  precision;
    public JetNumber  length;
    public JetNumber  scale;
    public JetNumber  radix;
    public JetString  expr;
    protected JetRptFormula  rptFormula;
    public FormulaInfo  formulainfo;

    /**
     * Parse flag kept beside formulainfo.parseOK; HandleRptFormula sets it, and InitAfterLoad sets
     * it from the loaded formulainfo.
     */
    private boolean bParsedOK;

    public Vector getRefFormuFld(){ return formulainfo.refFormula; }
    public int getPrecision() { return precision.get(); }
    public void setPrecision(int nPrecision) { precision.set(nPrecision); }
    public int getSqlType(){ return sqlType.get(); }
    public void setSqlType(int nSqlType){ sqlType.set(nSqlType); }

    public JetUDatabase getDatabase(){
        return (JetUDatabase)this.getParent();
    }
    

    public boolean isParsedOK()
    { return bParsedOK; }

    /**
     * Returns false whenever no type information exists, as after a failed parse, where
     * setFormulaType(null) clears formulatype.
     */
    public boolean isConstant(){
        if( formulainfo.formulatype!=null ){
            if( formulainfo.formulatype.getAttr()==9 ){
                return true;
            }
        }
        return false;
    }






    /**
     *  Create different instance with different resource name.
     * @param resourcename the resource name of the new instance
     * @return the new formula
     */
    private JetUFormula createNewByName( String resourcename ){
        // The copy gets this formula's cached parser, or a new one carrying this formula's
        // formulainfo. HandleRptFormula dereferences rptFormula, so it must be assigned first.
        // createProperties then recomputes precision and scale from the copied SQL type.
        JetUFormula formula = new JetUFormula( resourcename, getDesc(), getExpression() );
        formula.rptFormula = this.getRptFormula();
        formula.HandleRptFormula();
        formula.createProperties();
        return formula;
    }


    /**
     * Re-create formula information after model loaded.
     *
     */
    public void InitAfterLoad(){
        super.InitAfterLoad();
        // A summary already typed DECIMAL keeps that type; any other formula with type information
        // takes the SQL type mapped from its formula data type.
        if( formulainfo.formulatype!=null && !(getSqlType()==java.sql.Types.DECIMAL&&this instanceof JetUSummary) ){
            setSqlType( DataType.FmlToSql(formulainfo.formulatype.getDataType()));
        }
        // A precision of 0 counts as unset. This runs after the SQL type is settled because
        // createProperties maps from getSqlType.
        if( this.getPrecision()==0 ){
            createProperties();
        }
        bParsedOK = formulainfo.parseOK;
    }



    /**
     * Reuses and refreshes the cached parser, or creates and caches a new one. Unlike
     * getRptFormula it does not attach formulainfo; createJetRptFormula does that.
     */
    public JetRptFormula createRptFormula(){
        if( rptFormula==null )
            rptFormula = new JetRptFormula();

        rptFormula.setDataSource( getDatabase() );
        rptFormula.setName( getResourceName() );
        rptFormula.setExpression( getExpression() );

        return rptFormula;
    }



    public Vector getRefDbFld(){
        return this.formulainfo.refDBfield;
    }

    public Vector getRefParamFld(){
        return this.formulainfo.refParameter;
    }

    public JetUFormula(){
        super();
        sqlType = new JetNumber(this,"SQLType");
        precision = new JetNumber(this,"Precision");
        length = new JetNumber(this,"Length");
        scale = new JetNumber(this, "Scale");
        radix = new JetNumber(this, "Radix");
        expr = new JetString(this,"Expression");
        rptFormula = null;
        formulainfo = new FormulaInfo(this,"formulainfo");
        bParsedOK = false;
    }
    public JetUFormula(String name,String description, String expression){
        super(name,description);
        sqlType = new JetNumber(this,"SQLType");
        precision = new JetNumber(this,"Precision");
        length = new JetNumber(this,"Length");
        scale = new JetNumber(this, "Scale");
        radix = new JetNumber(this, "Radix");
        expr = new JetString(this,"Expression");
        rptFormula = null;
        formulainfo = new FormulaInfo(this,"formulainfo");
        bParsedOK = false;
        expr.set( expression );
    }



    public void InitAfterCreate(){
        super.InitAfterCreate();
        FormulaModified();
    }



    /**
     * A parser built here is returned without being cached, so each call without a cached parser
     * yields a fresh object.
     */
    public JetRptFormula getRptFormula(){
        if( rptFormula!=null )
            return rptFormula;

        JetRptFormula f = new JetRptFormula();
        f.setDataSource( getDatabase() );
        f.setName( getResourceName() );
        f.setExpression( getExpression() );
        f.setFormulaInfo( formulainfo );
        // getColDesc returns null unless formulainfo reports a successful parse.
        f.setColDesc(getColDesc());
        return f;
    }

    public JetRptFormula createJetRptFormula(){
        JetRptFormula f = createRptFormula();
        f.setFormulaInfo( formulainfo );
        return f;
    }


    public int getScale(){ return scale.get(); }
    public void setScale(int nScale){ scale.set( nScale ); }


    /**
     * With non-null info every field is assigned by reference, so formulainfo shares the same
     * Vectors and tree root as info. With null, all lists become new empty Vectors, state becomes
     * 0 and parseOK becomes false.
     */
    public void setFormulaType(FormulaInfo info){
        if ( info != null){

            formulainfo.formulatype = info.formulatype;
            // Same DECIMAL-summary exception as in InitAfterLoad, so a summary's DECIMAL type
            // survives reparsing.
            if( !(getSqlType()==java.sql.Types.DECIMAL&&this instanceof JetUSummary) ){
                setSqlType(DataType.FmlToSql(info.formulatype.getDataType()));
            }
            formulainfo.setState( info.getState() );
            formulainfo.isGlobal = info.isGlobal;
            formulainfo.isGroupby = info.isGroupby;
            formulainfo.GroupbyNames = info.GroupbyNames;
            formulainfo.refFormula = info.refFormula;
            formulainfo.refDBfield = info.refDBfield;
            formulainfo.refParameter = info.refParameter;
            formulainfo.refAggregation = info.refAggregation;

            formulainfo.refEnFormula = info.refEnFormula;
            formulainfo.refEnDbField = info.refEnDbField;
            formulainfo.refEnParameter = info.refEnParameter;

            formulainfo.callee = info.callee;

            formulainfo.parseOK = info.parseOK;

            formulainfo.root = info.root;

            formulainfo.aggdesc = info.aggdesc;


        } else {

            formulainfo.formulatype = null;
            formulainfo.setState( (byte) 0 );
            formulainfo.isGlobal = false ;
            formulainfo.isGroupby = false;
            formulainfo.GroupbyNames = new Vector();
            formulainfo.refFormula = new Vector();
            formulainfo.refDBfield = new Vector();
            formulainfo.refParameter = new Vector();
            formulainfo.refAggregation = new Vector();

            formulainfo.refEnFormula = new Vector();
            formulainfo.refEnDbField = new Vector();
            formulainfo.refEnParameter = new Vector();

            formulainfo.callee =0;

            formulainfo.parseOK = false;

            formulainfo.root = null;

            formulainfo.aggdesc = null;
        }
    }


    /**
     * Renaming counts as a formula change, just as editing the expression does.
     */
    public void setResourceName(String name){
        super.setResourceName(name);
        FormulaModified();
    }


    public Vector getGroupByVector(){
        return formulainfo.GroupbyNames;
    }


    public String getExpression(){
        return expr.get();
    }



    public void setExpression(String exp){
        expr.set(exp);
        this.FormulaModified();
    }


    public String getDefinition(){
        return "expression: " + getExpression();
    }

    public boolean useSysVars(){
        return formulainfo.isSysVar();
    }




    /**
     * getDatabase casts the parent, so this requires the parent node to be a JetUDatabase.
     */
    public void FormulaModified(){
        getDatabase().FormulaModified();
    }


    public JetUFormula createNew(){
        return createNewByName(this.getResourceName());
    }

    /**
     * Get formula infomation which is analyzed by RptFormula.
     *
     */
    public void HandleRptFormula(){
        // On a syntax error the exception is shown and formulainfo and bParsedOK keep their
        // previous values.
        try {
            if( rptFormula.isparsedOK() ){
                bParsedOK = true;
                setFormulaType( rptFormula.getFormulaInfo(null) );
            } else {
                bParsedOK = false;
                this.setFormulaType( null );
            }
        } catch (FormulaSyntaxErrorException _e) {
            UDebug.ShowException( _e );
        }
        // Cleared in every case, so the next getRptFormula builds a parser from the current
        // expression.
        rptFormula = null;
    }



    public String toString(){
        return "Formula [ " + this.getExpression() + " ]";
    }



    /**
     * The argument is upper-cased before the lookup, so "orders" matches only a stored "ORDERS".
     */
    public boolean isGroupBy(String ClassName)
    { return formulainfo.GroupbyNames.contains( ClassName.toUpperCase() ); }
    public boolean isGroupBy(){
        if( formulainfo.GroupbyNames.size()==0 )
            return false;
        return true;
    }

    public int getLength()
    { return length.get(); }
    public void setLength(int nLength)
    { length.set( nLength ); }





    public FormulaInfo getFormulaInfo()
    { return formulainfo; }


    public SqlwNode getSqlWhere() throws Exception
    { return formulainfo.root; }


    /**
     * A formula can be summarized only if it parsed, is not constant, is not global and has no
     * group-by names.
     */
    public boolean canSummary(){
        return isParsedOK() && !isConstant() && !formulainfo.isGlobal && !isGroupBy();
    }


    public void createProperties(){
        // Index 0 of the mapped property array supplies the precision and index 2 the scale; index
        // 1 is not read here.
        int[] buffer = MappingSQLType.getColumnProperty( getSqlType() );
        setPrecision( buffer[0] );
        setScale( buffer[2]);
    }


















    /**
     * Two formulas are compared by expression text alone; name, description and type are ignored.
     */
    public boolean equalsTo( JetUFormula formulaFld ){
        return  GuiUtil.areEqual ( getExpression()  , formulaFld.getExpression() );
    }






    public JetUDBTreeNode copy(){
        JetUDatabase db = getDatabase();

        String resourcename = getResourceName();
        int nCount = 1;
        // Picks the first free name, e.g. "Copy of Total", then "Copy (2) of Total", "Copy (3) of
        // Total" and so on while the database reports the name as taken.
        String name = "Copy of " + resourcename;

        while( db.IsMappingNameExist(name) ){
            ++nCount;
            name = "Copy (" + String.valueOf(nCount) + ")" + " of " + resourcename;
        }
        return this.createNewByName( name );
    }



    public int getRadix(){
        return radix.get();
    }


    public void setRadix( int nRadix ){
        radix.set(nRadix);
    }

    /**
     *  Computes and returns  the value of Column Description.
     *
     * @return the column description, or null if the formula is not parsed
     */
    public DbColDesc getColDesc(){
        // The column description uses the resource name and the stored SQL type, precision and
        // scale, so these must already be set, as InitAfterLoad or setFormulaType do.
        if (this.formulainfo != null && this.formulainfo.parseOK) {
            int nDataType = this.formulainfo.formulatype.getDataType();
            DbColDesc colDesc = new DbColDesc(this.getResourceName(),
                this.getSqlType(),
                this.getPrecision(),
                this.getScale(),
                2
                );

            // A formula data type code of 3 marks the column as currency.
            if (nDataType == 3) {
                colDesc.setCurrency( true );
            }

            // The column is groupable exactly when the formula type reports IsSum.
            colDesc.setGroupable( this.formulainfo.formulatype.IsSum() );

            // Case-sensitivity and encoding details come from inherited helpers and are added
            // last, onto the finished description.
            addCaseSensitiveInfo(colDesc);
            addEncodingPattern(colDesc);
            return colDesc;
        }
        return null;
    }

}
