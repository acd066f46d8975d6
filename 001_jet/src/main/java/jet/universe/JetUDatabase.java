/*
 * Keeps the metadata of one database in a report universe: its connections, queries, user data
 * sources, parameters, formulas, summaries and where portions are children of this container, and
 * an upper-cased name map table supports lookups across them. Most add methods refuse a name that
 * already exists, then add the child and call its InitAfterCreate, while the lookups either scan
 * the children without regard to case or query the map table. For formulas, beforeParseFormulas
 * builds each formula's report formula, _parseFormulas parses them and can write one Java class
 * through FormulatoJava, and afterParseFormulas hands the results back to the formula nodes.
 * generateFormulaCodes picks a numbered file name, and afterGenJavaCode deletes the previous
 * numbered files and stores the new class name. InitAfterLoad restores that numbering, rebuilds
 * the map table, resolves the queries and checks the parameters.
 */
package jet.universe;

import guitools.toolkit.JDebug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.ReportEnv;
import jet.connect.DbColDesc;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.datasource.JRUDSNameChecker;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.InvalidParameterException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.FormulaContainer;
import jet.formula.FormulatoJava;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.formula.SymbolInfo;
import jet.formula.VarsTable;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.InvalidEntityException;
import jet.universe.psql.RptPsqlQuery;

import toolkit.db.DataSourceInfo;
import toolkit.db.EnhancedDataSourceInfo;

/**
 *
 * 该类的描述:负责管理reporter中某个数据库包含的所有元数据以及具体的建立和删除操作.
 * 作为一个容器,诸如addxxx,removexxx,getxxx之类的方法,负责管理其中的数据
 */
public class JetUDatabase extends JetUResourceContainer implements FormulaContainer, JRUDSNameChecker {
	
    /**
     * The generated class name is strFormulaPackage + strFormulasClassNameBase + suffix number;
     * the file name is strDir + base + number + strJavaFileExtension. afterGenJavaCode deletes
     * files of both extensions for the number it replaces.
     */
    public static final String strFormulaPackage = "jet.formula.javaformula.";
    public static final String strFormulaClassSuffix = "_formula";
    public static final String strJavaFileExtension = ".java";
    public static final String strClassFileExtension = ".c_";
    /**
     * Holds the full class name of the current generated formula class. afterGenJavaCode sets it,
     * and InitAfterLoad reads it back to recover the base name and the suffix number.
     */
    public JetString javaFrmulaName = new JetString(this,"JavaFormulaName");

    /**
     * Both tables are transient, so Java serialization leaves them out. This is why
     * beforeParseFormulas recreates gVarTable when it is null, and why InitAfterLoad rebuilds the
     * map table.
     */
    protected transient UMapTable mapTable = new UMapTable();
    private transient VarsTable gVarTable = new VarsTable();
    String strDir = null;
    /**
     * Identifier-safe base of the generated class name, ending in strFormulaClassSuffix. It is
     * derived from the universe file name or recovered from javaFrmulaName.
     */
    String strFormulasClassNameBase = null; 

    /**
     * The counter is static, so it is shared by every JetUDatabase in the process. A newly
     * generated class takes the next number above the highest one seen by any instance, so two
     * databases never write the same numbered file.
     */
    private static int iMaxFormulasSurfixNumber = 0;
    /**
     * Number of the formula class currently in use. After a generation it equals the counter's
     * value.
     */
    private int iFormulasSurfixNumber = 0; 
    /**
     * Set by FormulaModified and cleared on load or by setFormulaModified. This class sets the
     * flag but never reads it.
     */
    private boolean bFormulaModified = false;
    /**
     * When true, generateFormulaCodes writes a new numbered class instead of overwriting the
     * current one. parseFormulas and FormulaModified set it, and afterGenJavaCode and
     * InitAfterLoad clear it.
     */
    private boolean bNeedGenerateJava = false;
    /**
     * addConnection sets this flag and removeConnection clears it, whichever connection is
     * involved.
     */
    private boolean bHaveConnection = false;

    public void setNeedGenerateJava(boolean b){
        bNeedGenerateJava = b;
    }
    public boolean isNeedGenerateJava(){
        return bNeedGenerateJava;
    }

    public JetUUniverse getUniverse() {
        return (JetUUniverse) getParent();
    }
    /**
     * Returns the first connection child, or null when there is none. Almost every
     * connection-dependent lookup in this class goes through this method.
     */
    public JetUConnection getConnection(){
        Vector vConnections = getConnections();
        if (vConnections.size() > 0){
            return (JetUConnection)vConnections.elementAt(0);
        }else{
            return null;
        }
    }
    /**
     * Returns at most one element, because the loop stops at the first JetUConnection child.
     * Callers that loop over the result therefore see only that connection.
     */
    public Vector getConnections(){
        Vector r = new Vector();
        Vector vChildren = getChildren();
        for (int i = 0, size = vChildren.size(); i < size ; i++){
            JetObject obj = (JetObject) vChildren.elementAt(i);
            if (obj instanceof JetUConnection){
                r.addElement((JetUConnection)obj);
                break;
            }
        }
        return r;
    }

    public UMapTable getMapTable() {
        return mapTable;
    }


    public VarsTable getGVarTable(){
        return gVarTable;
    }
    /**
     * Resolves the name through the map table without regard to case. It returns null when the
     * name is missing or belongs to something other than a formula.
     */
    public JetRptFormula getFormula(String fmlName) {
        JetUFormula frm = getFormulaByResourceName(fmlName);
        return  (frm!=null)?frm.getRptFormula():null;
    }

    /**
     * The name is upper-cased before the lookup because every read of the map table in this class
     * uses upper-case keys. Callers may therefore pass any case.
     */
    public JetUFormula getFormulaByResourceName(String fmlName) {
        JetUResourceEntity resource = mapTable.getResourceByName(fmlName.toUpperCase());
        if (resource instanceof JetUFormula) {
            return (JetUFormula) resource;
        }
        return null;
    }

    public JetUParameter getParameterByResourceName(String parName) {
        JetUResourceEntity resource = mapTable.getResourceByName(parName.toUpperCase());
        if (resource instanceof JetUParameter) {
            return (JetUParameter) resource;
        }
        return null;
    }

    public JetUSummary getSummaryByResourceName(String sumName) {
        JetUResourceEntity resource = mapTable.getResourceByName(sumName.toUpperCase());
        if (resource instanceof JetUSummary) {
            return (JetUSummary) resource;
        }
        return null;
    }

    /**
     * @see FormulaContainer#getParameterType(String)
    */
    public SymbolInfo getParameterType(String parName) {
        // Only the parameter lookup is guarded against a name of the wrong kind. The SymbolInfo
        // itself comes straight from the parameter.
        return getParameterByResourceName(parName).getInfo();
    }

    /**
     * Called after a new database is created. It fixes the output directory and derives the class
     * base name from the universe file name, which generateFormulaCodes and
     * getCurFormulasFullFileName both need.
     */
    public void InitAfterCreate() {
        strDir = Env.temporaryPath;
        ProduceFormulasClassNameBase();
    }

    /**
     * A database has no description: the getter always returns null and the setter discards its
     * argument.
     */
    public String getDesc() {
        return null;
    }

    public void setDesc(String desc) {
    }

    /**
     * generates the java code of the formulas to a file in strDir.
     */
    public void generateFormulaCodes(boolean formulaClass, boolean bOld) throws GenerateFormulasCodeException {
        //第一步：先生成公式类的java源文件，保存的地方是：strDir

        String formulasFullClassName = null;
        // These are chosen by whether new Java is needed. Example: base "a_formula", counter 3,
        // current suffix 2. With the flag set, the class is a_formula4; without it, a_formula2 is
        // overwritten.
        String formulasFullFileName = null;

        PrintStream pstream = null;

        try {
            if (this.isNeedGenerateJava()){
                // The base is recomputed first so that a renamed universe file is reflected in the
                // new class name.
                this.ProduceFormulasClassNameBase();
                formulasFullClassName = strFormulasClassNameBase + (iMaxFormulasSurfixNumber + 1);
                formulasFullFileName = strDir + strFormulasClassNameBase +(iMaxFormulasSurfixNumber + 1) + strJavaFileExtension;
            }else{
                formulasFullClassName = strFormulasClassNameBase + iFormulasSurfixNumber;
                formulasFullFileName = strDir + strFormulasClassNameBase + iFormulasSurfixNumber+ strJavaFileExtension;
            }
            // If the file cannot be opened, the IOException becomes a
            // GenerateFormulasCodeException and afterGenJavaCode does not run, so the numbering
            // and the recorded class name stay unchanged.
            pstream = new PrintStream(new FileOutputStream(formulasFullFileName));
        } catch (IOException ioe) {
            throw (new GenerateFormulasCodeException((ioe.getMessage())));
        }

        // Syntax errors are swallowed here. Callers that need them call parseFormulas or
        // _parseFormulas with a null stream instead.
        try {
            _parseFormulas(formulaClass, pstream, formulasFullClassName);
        } catch (ParseFormulaFailedException pl) {
            // syntax errors are not reported when generating the code
        } finally {
            // The finally block closes the stream and updates the numbering even when parsing
            // throws an unchecked exception. The flag and the stored name then move on to the
            // number just written.
            pstream.close();
            afterGenJavaCode();
        }
    }
    /**
     * Runs after every generation. Only when bNeedGenerateJava is set does it delete the old
     * numbered .java and .c_ files and advance the numbers. In every case it refreshes
     * javaFrmulaName.
     */
    private void afterGenJavaCode(){
        if (bNeedGenerateJava){
            // These names use the suffix being replaced. In the example with counter 3 and current
            // suffix 2, the files removed are a_formula2.java and a_formula2.c_.
            String currentClassName = strDir + strFormulasClassNameBase + iFormulasSurfixNumber + strClassFileExtension;
            String currentJavaFileName = strDir + strFormulasClassNameBase + iFormulasSurfixNumber + strJavaFileExtension;

            File file = new File(currentJavaFileName);
            File file2 = new File(currentClassName);
            if (file.exists()){
                file.delete();
            }
            if (file2.exists()){
                file2.delete();
            }
            // This matches the number generateFormulaCodes used (counter + 1). Continuing the
            // example, both the current suffix and the shared counter become 4.
            iFormulasSurfixNumber = iMaxFormulasSurfixNumber + 1;
            iMaxFormulasSurfixNumber++;
            bNeedGenerateJava = false;
        }
        // Example: "jet.formula.javaformula.a_formula4". InitAfterLoad later parses this value
        // back into a base and a number.
        String newFileName = strFormulaPackage + strFormulasClassNameBase + this.iFormulasSurfixNumber;
        javaFrmulaName.set(newFileName);
    }
    /**
     * If neither InitAfterCreate nor InitAfterLoad has set the base yet, it is produced on demand.
     */
    public String getCurFormulasFullClassName(){
        if (strFormulasClassNameBase == null)ProduceFormulasClassNameBase();
        return strFormulaPackage + strFormulasClassNameBase + this.iFormulasSurfixNumber;
    }
    public String getCurFormulasFullFileName(){
        if (strFormulasClassNameBase == null)ProduceFormulasClassNameBase();
        return strDir + strFormulasClassNameBase + this.iFormulasSurfixNumber + strJavaFileExtension;
    }
    /**
     * A universe without a file name gets the bare base "_formula". Otherwise the converted file
     * name is prefixed, for example "C__rpt_a_cat_formula".
     */
    void ProduceFormulasClassNameBase(){
        String strFileName = converttoIdenifier(getUniverse().getFullFileName());
        if (strFileName == null){
            strFormulasClassNameBase = strFormulaClassSuffix;
        }else{
            strFormulasClassNameBase = strFileName + strFormulaClassSuffix;
        }
    }
    /**
     * Makes a string usable as a Java class name. The first character becomes '_' if it cannot
     * start an identifier, and every later character that is not a letter or digit becomes '_'.
     * Example: "C:\rpt\a.cat" becomes "C__rpt_a_cat". A null input gives null.
     */
    String converttoIdenifier(String s){
        if (s == null) return null;
        StringBuffer sb = new StringBuffer(s);
        int i = 0;
        if (!Character.isJavaIdentifierStart(sb.charAt(i))){
            sb.setCharAt(i,'_');
        }
        // Later characters are tested with isLetterOrDigit rather than isJavaIdentifierPart, so
        // '$' and '_' are also replaced by '_'.
        for (i = 1; i < sb.length(); i++){
            if (!Character.isLetterOrDigit(sb.charAt(i))){
                sb.setCharAt(i,'_');
            }
        }
        return sb.toString();
    }
    /**
     * Recovers the base from a stored full class name. It takes the text after the last '.' up to
     * and including the last strFormulaClassSuffix. Example:
     * "jet.formula.javaformula.a_cat_formula4" gives "a_cat_formula". A null or empty name leaves
     * the base unchanged.
     */
    void GetFormulasClassNameBase(String s){
        if (s == null || s.equals("")) return;
        strFormulasClassNameBase = s.substring(s.lastIndexOf('.') + 1,s.lastIndexOf(strFormulaClassSuffix) + strFormulaClassSuffix.length());
    }
    
   /**
    * this method parses the formulas of the report; if pstream is not null, it generates java codes for the formulas.
    * if formulas have syntax errors, this method throws a ParseFormulaFailedException with all syntax errors in it.
    * @param formulaClass 
    * @exception ParseFormulaFailedException all of syntax error of formulas
	 */
    public void _parseFormulas(boolean formulaClass, PrintStream pstream,String formulasClsName) throws ParseFormulaFailedException {
    	ReportEnv.checkpassword1();
        // The report formulas are rebuilt before they are collected. getRptFormulas then returns
        // the fresh objects, and the global variable table starts empty.
        beforeParseFormulas();
        Vector rptFmls = getRptFormulas();
        
        // With a null stream, FormulatoJava is only used for parsing. The class header,
        // declarations and scheduling below run only when a stream is given.
        FormulatoJava f2j = new FormulatoJava(formulasClsName ,pstream);
        if(pstream != null){
            f2j.FormulaClass();
        }
        // Errors are collected only on the second pass. First-pass failures just clear finished,
        // so a formula that fails first and then succeeds is never reported.
        Vector vExceptions = new Vector();
        boolean finished = true;
        int size = rptFmls.size();

        // a formula may refer to one parsed later, so a failed first pass is repeated once
        for (int i = 0; i < 2; i ++) {
            // Every pass parses all formulas again, not only those that failed. Example: with
            // three formulas where the second fails in pass one, pass two parses all three, and
            // only failures in that pass are reported.
            for (int j = 0; j < size; j++) {
                JetRptFormula jetRptFormula = (JetRptFormula) rptFmls.elementAt(j);
                try {
                    jetRptFormula.parseFormula(f2j);
                } catch (FormulaSyntaxErrorException fl) {
                    if (i == 0) {
                        finished = false;
                    } else {
                        vExceptions.addElement(fl);
                    }
                }
            }
            if (finished) {
            	break;
            }
        }
        // The declarations are written after parsing because parsing is what fills the variable,
        // field and aggregate information. schedule orders the formula code, and CodeEnd closes
        // the class.
        if (pstream != null) {
            f2j.declareVar(gVarTable);//generate javacode for global var in formula
            f2j.declareField();//generage javacode for field in formula
            f2j.declareAggDesc();

            f2j.declareTempVar();

            f2j.schedule(rptFmls);
            f2j.CodeEnd();
        }
        // This runs before the collected errors are thrown, so each formula node gets its parse
        // result even when some formulas failed.
        afterParseFormulas();
        if (vExceptions.size() > 0) {
            throw (new ParseFormulaFailedException(vExceptions));
        }
    }
    /**
     * Recreates and clears the global variable table, then asks every formula child, and every
     * query's where formula if it has one, to create its report formula. getRptFormulas collects
     * the same set in the same child order.
     */
    public void beforeParseFormulas(){
        if (gVarTable == null){
            gVarTable = new VarsTable();
        }
        gVarTable.clear();
        Vector vChd = getChildren();
        JetObject object = null;

        for (int i = 0, size = vChd.size(); i < size; i++){
            object = (JetObject)vChd.elementAt(i);
            if (object instanceof JetUFormula){
                ((JetUFormula)object).createRptFormula();
            }else if (object instanceof JetUQuery){
                JetUWhereFormula whereFormula = ((JetUQuery)object).getWhereFormula();
                if (whereFormula != null){
                    whereFormula.createRptFormula();
                }
            }
        }
    }
    /**
     * The counterpart of beforeParseFormulas. It visits the same formula and where-formula
     * children and lets each one handle its parsed report formula.
     */
    public void afterParseFormulas(){
        Vector vChd = getChildren();
        JetObject object = null;
        JetUFormula formula = null;

        for (int i = 0, size = vChd.size(); i < size; i++){
            object = (JetObject)vChd.elementAt(i);
            if (object instanceof JetUFormula){
                ((JetUFormula)object).HandleRptFormula();
            }else if (object instanceof JetUQuery){
                formula = ((JetUQuery)object).getWhereFormula();
                if (formula != null){
                    formula.HandleRptFormula();
                }
            }
        }
    }

    public void afterInit(){
        super.afterInit();
    }

    /**
     * Change notices are forwarded to the owning universe through its static handler.
     */
    public void objectChanged(JetUTreeNode changedWhat, int changedType){
        JetUUniverse.objectChanged(getUniverse(),changedWhat,changedType);
    }


    /**
     * Only the connection returned by getConnections is checked, and it is cast to
     * JetUJDBCConnection.
     */
    public boolean isHaveTableViews(){
        boolean r = false;
        Vector vChdConns = getConnections();
        for (int i = 0, size = vChdConns.size(); i < size;i++){
            JetUJDBCConnection conn = (JetUJDBCConnection)vChdConns.elementAt(i);
            if (!conn.getTableViews().isEmpty()){
                r = true;
                break;
            }
        }
        return r;
    }

    public boolean isHaveQuery(){
        return !getQueries().isEmpty();
    }
    /**
     * getQueries, getDataSources, getParameters and getWherePortions each return a new Vector of
     * the matching direct children, in child order.
     */
    public Vector getQueries() {
        Vector v = new Vector();
        Vector chds = getChildren();
        for (int i = 0, size = chds.size(); i < size ; i++) {
            JetObject jetObj = (JetObject)chds.elementAt(i);
            if (jetObj instanceof JetUQuery) {
                v.addElement((JetUQuery)jetObj);
            }
        }
        return v;
    }


    public Vector getDataSources() {
        Vector v = new Vector();
        Vector chds = getChildren();
        for (int i = 0, size = chds.size(); i < size ; i++) {
            JetObject jetObj = (JetObject) chds.elementAt(i);
            if (jetObj instanceof JetUUserDataSource) {
                v.addElement((JetUUserDataSource)jetObj);
            }
        }
        return v;
    }
    /**
     * Builds the full list of things a report can query, in this order: queries, then the first
     * connection's file queries and stored procedures, then user data sources.
     * getQueriableByResourceName searches in the same order.
     */
    public Vector getQueriables() {
    	JetUConnection uConn = this.getConnection();
    	Vector v = getQueries();
    	if(uConn!=null){
    		Vector fileQuerys = uConn.getFileQueries();
    		for(int i=0;i<fileQuerys.size();i++){
    			v.addElement(fileQuerys.elementAt(i));
    		}
    		//加载存储过程
    		Vector procedures = uConn.getProcedures();
    		for(int i = 0;i<procedures.size();i++){
    			 v.addElement(procedures.elementAt(i));
    		}
    	}
        Vector vUDS = getDataSources();
        for (int i = 0, size = vUDS.size(); i < size; i++){
            v.addElement(vUDS.elementAt(i));
        }
        return v;
    }
    public Vector getParameters() {
    	Vector v = new Vector();
    	Vector vChds = getChildren();
    	for (int i = 0, size = vChds.size(); i < size ; i ++) {
    		JetObject obj = (JetObject) vChds.elementAt(i);
    		if (obj instanceof JetUParameter) {
    		    v.addElement( (JetUParameter) obj);
            }
        }
        return v;
    }
    public Vector getWherePortions() {
    	Vector v = new Vector();
    	Vector vChds = getChildren();
    	for (int i = 0, size = vChds.size(); i < size ; i ++) {
    		JetObject obj = (JetObject) vChds.elementAt(i);
    		if (obj instanceof JetUWherePortion) {
    		    v.addElement( (JetUWherePortion) obj);
            }
        }
        return v;
    }
    /**
     * this method parses all formulas; the java code has to be generated again afterwards.
     */
    public void parseFormulas(boolean formulaClass) throws ParseFormulaFailedException{
        // Parses with no output stream and an empty class name, so only syntax is checked. It then
        // marks the Java as stale, so the next generateFormulaCodes writes a new numbered class.
        _parseFormulas(formulaClass,null,"");
        bNeedGenerateJava = true;
    }


    public JetObject add(JetObject jetObj,int iIndex) {
        super.add(jetObj,iIndex);
        return jetObj;
    }

    /**
     * Removing a formula marks the formulas as modified and the Java as stale. Adding a formula
     * does not, because the add method only delegates.
     */
    public JetObject remove(JetObject jetObj){
        super.remove(jetObj);
        if (jetObj instanceof JetUFormula){
            FormulaModified(); 
        }
        return jetObj;
    }
    public void setFormulaModified(boolean b){
        bFormulaModified = b;
    }

    public boolean isFormulaModified(){
        return bFormulaModified;
    }
    /**
     * Sets both the modified flag and the regenerate flag, so the next code generation moves to a
     * new class number.
     */
    public void FormulaModified(){
        bFormulaModified = true;
        bNeedGenerateJava = true;
    }

    /**
     * removes all children except the JDBC connections.
     */
    public void removeExceptConn() {
        // Each child that is not a JDBC connection is passed to remove, so removed formulas mark
        // the Java as stale.
        Vector vChildren = this.getChildren();
        for (int i = 0, size = vChildren.size(); i < size; i++){
            Object obj = vChildren.elementAt(i);
            if (!(obj instanceof JetUJDBCConnection)){
                this.remove((JetObject)obj);
            }
        }
    }
    /**
     * Frees the children. Each JDBC connection first has its pattern and option collections
     * emptied, along with the table type list of its table views. Then every child is deleted.
     * Exceptions from any single child are ignored so that the loop reaches the rest.
     */
    public void clearMem(){
    	Vector v = this.getChildren();
    	Object o = null;
    	for (int i = 0, size = v.size(); i < size ;i++){
    	    try{
	    		o = v.elementAt(i);
	    		if (!(o instanceof JetUParameter) && o instanceof JetUJDBCConnection){
	    			((JetUJDBCConnection)o).qualifiedNamePattern.removeAll();
	    			((JetUJDBCConnection)o).extraNamePattern.removeAll();
	    			((JetUJDBCConnection)o).encodingPattern.removeAll();
	    			((JetUJDBCConnection)o).transactionIsolation.removeAll();
	    			((JetUJDBCConnection)o).readOnly.removeAll();
		    	    Vector v2 = ((JetUJDBCConnection)o).getChildren();
		    	    for (int j = 0, size2 = v2.size(); j < size2 ; j ++){
		    	    	Object o2 = v2.elementAt(j);
		    	    	if (o2 instanceof JetUTableView){
		    	    		((JetUTableView)o2).tableType.removeAll();
		    	    	}
		    	    }
	    		}
	    		((JetObject)o).delete();
    	    }catch(Exception e){
    	    }
    	}
    	// The map table is cleared and dropped. Name lookups through it cannot be used on this
    	// database afterward.
    	if (mapTable != null){
    		mapTable.clearMem();
    		mapTable = null;
    	}
    }
    
    
    
    /**
     * 加载后需要创建或重建maptable.
     */
    public void InitAfterLoad(){
    	// After loading, the flags are reset, so the loaded class is treated as current and up to
    	// date until something changes.
    	bFormulaModified = false;
        bNeedGenerateJava = false;
    	strDir = Env.temporaryPath;
        String className = javaFrmulaName.get();
        // The current suffix is recovered from the saved class name. The shared counter is raised
        // to at least that value, so later generations in any database pick a higher number.
        iFormulasSurfixNumber = JetObject.getNameCount(className);
        iMaxFormulasSurfixNumber = Math.max(iFormulasSurfixNumber, iMaxFormulasSurfixNumber);
        // If the saved name yields a base, that base is kept even when the universe file has since
        // moved. Only a missing name falls back to the file-derived base.
        GetFormulasClassNameBase(className);
        if (strFormulasClassNameBase == null){
    	   ProduceFormulasClassNameBase();
        }
        // Refreshing the driver support information needs a live database. SQL and driver-loading
        // failures are ignored, so loading still succeeds without one.
        JetUJDBCConnection conn = (JetUJDBCConnection)getConnection();
        if (conn != null) {
            try{
                conn.updateSupportInfo();
            }catch(SQLException se){
            }catch(ClassNotFoundException ce){
            }
        }

		// The map table is filled before queries are resolved and parameters are checked. Name
		// checks and lookups such as getResourceByName read only this table.
		BuildMapTable();
		ResolveQueries();
        InitParameters();
    }
    /**
     * Checks each parameter with the default locale. The first InvalidParameterException ends the
     * loop silently, so later parameters go unchecked.
     */
    void InitParameters() {
        try {
            Vector vParams = this.getChildren();
            for (int i = 0, size = vParams.size(); i < size; i++) {
                JetObject obj = (JetObject) vParams.elementAt(i);
                if (obj instanceof JetUParameter) {
                    JetUParameter parameter = (JetUParameter) (obj);
                    parameter.checkParameter(ParamDesc.defaultLocale);
                }
            }
            return;
        } catch (InvalidParameterException e) {
            return;
        }
    }

    /**
     * Only query and connection children need preparation before saving; the other child kinds are
     * skipped.
     */
    void PrepareBeforeSave(){
        Vector vChildren = getChildren();
        Object obj = null;
        int size = vChildren.size();
        for (int i = 0; i <size ;i++){
            obj = vChildren.elementAt(i);
            if (obj instanceof JetUQuery){
                ((JetUQuery)obj).PrepareBeforeSave();
            }else if (obj instanceof JetUConnection){
                ((JetUConnection)obj).PrepareBeforeSave();
            }
        }
    }


    /**
     * The connection is found by resource name, even though the parameter is called a real name.
     * The table or view is then found by its real name within that connection. Null is returned
     * when either is missing.
     */
    public JetUTableView GetTableOrViewByRealName(String connectionRealName, String dbObjectRealName){
        JetUTableView dbObj = null;
        JetUConnection conn = getConnectionByResourceName(connectionRealName);
        if (conn != null){
            dbObj = conn.GetTableOrViewByRealName(dbObjectRealName);
        }
        return dbObj;
    }

     public JetUTableView GetTableOrViewByResourceName(String connectionResourceName, String dbObjectResourceName){
        JetUTableView dbObj = null;
        JetUConnection conn = getConnectionByResourceName(connectionResourceName);
        if (conn != null){
            dbObj = conn.GetTableOrViewByResourceName(dbObjectResourceName);
        }
        return dbObj;
    }


    /**
     * 从左至右各个参数分别对应：连接名，表名，字段名。
     */
     public JetUField GetFieldByRealName(String connectionName, String tablename, String fieldName){
        // The connection and table are found by resource name and the field by its field name.
        // Null is returned if any step finds nothing.
        JetUField field = null;
        JetUTableView table = GetTableOrViewByResourceName(connectionName, tablename);
        if (table != null){
            field = table.getFieldByFieldName(fieldName);
        }
        return field;
     }

    //从左至右各个参数分别对应：query名，资源名。query可以为null
	public JetUResourceEntity getResourceByName(String name) {
		// Looks only in the database-wide map table. The two-argument form upper-cases the name a
		// second time, which has no effect.
		return getResourceByName(null,name.toUpperCase());
	}
	/**
	 * When a query name is given and it resolves to a JetUQuery, that query's own resources are
	 * tried first. File queries, procedures and data sources are not consulted here. Anything not
	 * found falls back to the map table.
	 */
	public JetUResourceEntity getResourceByName(String query, String name) {
		JetUResourceEntity resource = null;
		if (query != null) {
	      JetUQueriable queriable = this.getQueriableByResourceName(query);
	      if (queriable != null && (queriable instanceof JetUQuery)) {
	      	resource = ((JetUQuery)queriable).getResourceByName(name);
	      }
		}
		if (resource == null) {
            resource = mapTable.getResourceByName(name.toUpperCase());
        }
        return resource;
	}


    /**
     * Splits "a.b.c." into its first three dot-terminated parts. Each part must be followed by a
     * dot, so "conn.table.field." gives ["conn","table","field"], while "conn.table.field" returns
     * null because no dot follows "field". A null input also gives null.
     */
    protected String[] ParseFullFieldName(String fullName) {
        int pointposition;
        int searchfrom = 0;
        String[] namearray = new String[3];
        if (fullName != null) {
            pointposition = fullName.indexOf('.');
            for (int i = 0; i < 3; i++) {
                if (pointposition != -1) {
                  namearray[i] = fullName.substring(searchfrom, pointposition);
                  searchfrom = pointposition + 1 ;
                  pointposition = fullName.indexOf('.', searchfrom);
                }
                else return null;
            }
        }else {
            return null;
        }
        return namearray;
    }



    /**
     * QUERY 检测：
     */
    public boolean IsQueryNameExist(String resourceName) {
        // Checks the name across all queriable kinds, including file queries, procedures and data
        // sources, not only JetUQuery children.
        return (getQueriableByResourceName(resourceName) == null)?false:true;
    }
    /**
     * Validation appends at most one message to sBuffer: the empty-name message from IsNameValid,
     * or CAT_88 when the name is taken. A null buffer just skips the message.
     */
    public boolean IsQueryNameOK(String strNewQueryName, StringBuffer sBuffer){
        if (!IsNameValid(strNewQueryName, sBuffer)){
            return false;
        }
        if (isQueriableExist(strNewQueryName)){
            if (sBuffer != null){
                sBuffer.append(JResource.getMessage("CAT_88", strNewQueryName));
            }
            return false;
        }
        return true;
    }

    /**
     * QUERY的增，删。
     */
    public JetUQuery addQuery(String strQueryName, RptPsqlQuery psqlQuery){
        // Returns null when the name is already taken by any queriable.
        JetUQuery uQuery= new JetUQuery(strQueryName, psqlQuery);
        if (addQuery(uQuery)){
        return uQuery;
        }else{
            return null;
        }
    }

    /**
     * InitAfterCreate runs only after the query becomes a child, so it runs with its parent set.
     */
    public boolean addQuery(JetUQuery uQuery){
        if (!IsQueryNameExist(uQuery.getResourceName())){
            add(uQuery);
            uQuery.InitAfterCreate();
            return true;
        }else{
            return false;
        }
    }

    public boolean removeQuery(JetUQuery uQuery){
        remove(uQuery);
        return true;
    }
    public boolean removeQuery(String resourceName){
        JetUQuery uQuery = GetQueryByResourceName(resourceName);
        if (uQuery != null){
            return removeQuery(uQuery);
        }else{
            return false;
        }
    }
    /**
     * Searches only direct JetUQuery children, without regard to case, and returns the first match
     * or null.
     */
    public JetUQuery GetQueryByResourceName(String strQueryRealName){
        JetUQuery uQuery = null;
        Vector vChildren = getChildren();
        Object obj = null;
        for (int i = 0, size = vChildren.size(); i < size ;i++){
            obj = vChildren.elementAt(i);
            if ((obj instanceof JetUQuery) &&
                (((JetUQuery)obj).getResourceName().equalsIgnoreCase(strQueryRealName))){
                uQuery = (JetUQuery)obj;
                break;
            }
        }
        return uQuery;
    }
	public JetUSummary addSummary(String resourceName, String displayName, String lookUpField, String fieldName, String function) {
        JetUSummary s = new JetUSummary(resourceName, displayName, lookUpField, fieldName, function);
        if (addSummary(s)) {
            return s;
        }else {
            return null;
        }
	}
    /**
     * Summaries, formulas and parameters share one namespace: each add checks the name against the
     * whole map table, not only against its own kind.
     */
    public boolean addSummary(JetUSummary s){
        if (!IsMappingNameExist(s.getResourceName())) {
            // 向VEC中插入汇总
            add(s);
            s.InitAfterCreate();
            return true;
        }
        return false;
    }

    /**
     * Collects every JetUFormula child. getFormulas differs only by leaving out JetUSummary
     * instances.
     */
    public Vector getFormulasAndSummaries(){
        Vector v = new Vector();
        Vector vChds = getChildren();
        JetObject obj = null;
        for (int i = 0, size = vChds.size();i < size ; i++){
            obj = ((JetObject)vChds.elementAt(i));
            if (obj instanceof JetUFormula){
                v.addElement((JetUFormula)obj);
            }
        }
        return v;
    }
    /**
     * The returned order matches the order beforeParseFormulas and afterParseFormulas visit the
     * children. Formula children are followed here by any query's where formula at its position
     * among the children.
     */
    public Vector getRptFormulas(){
        Vector v = new Vector();
        Vector vChds = getChildren();
        JetObject obj = null;
        for (int i = 0, size = vChds.size();i < size ; i++){
            obj = ((JetObject)vChds.elementAt(i));
            if (obj instanceof JetUFormula){
                v.addElement(((JetUFormula)obj).getRptFormula());
            }else if (obj instanceof JetUQuery){
                JetUWhereFormula formula1 = ((JetUQuery)obj).getWhereFormula();
                if (formula1 !=null){
                    v.addElement(formula1.getRptFormula());
                }
            }
        }
        return v;
    }
    public Vector getSummaries(){
        Vector v = new Vector();
        Vector vChds = getChildren();
        JetObject obj = null;
        for (int i = 0, size = vChds.size();i < size ; i++){
            obj = ((JetObject)vChds.elementAt(i));
            if (obj instanceof JetUSummary){
                v.addElement((JetUSummary)obj);
            }
        }
        return v;
    }
    /**
     * A null fieldName matches summaries on any column. A null or empty vBreakField accepts every
     * summary that matches the column. Otherwise a summary is accepted when it has no group-by
     * field or when its group-by field equals one of the break fields, ignoring case.
     */
    public Vector getSummaries(String fieldName, Vector vBreakField){
        JDebug.INFO("Getting summaries that are function on column " + fieldName + ", and broken by the fields inside the vector " + vBreakField ) ;
    	//okay, go over all children and see if there is any summary on th column
    	//IF NO, return empty Vector.
    	//IF YES, return a Vector of the summary that has the equal broken field
        Vector vChds = getChildren();
        int size = vChds.size();
        JetObject obj = null;
        JetUSummary summary = null;
        Vector sumsIValid = new Vector();
        for (int i = 0; i < size; i++){
            obj = (JetObject)vChds.elementAt(i);
            if (obj instanceof JetUSummary){
            	summary = (JetUSummary) obj;
                JDebug.INFO("Checking summary " + summary.getResourceName());
            	if (fieldName != null && !fieldName.equalsIgnoreCase(summary.getFieldName())){
            		continue;
            	}else{
                    JDebug.INFO(" column name match.");
                }
            	//Okay, here we are. We are sure about the column is equal
            	if (vBreakField == null || vBreakField.size() == 0){
            		sumsIValid.addElement(summary);
            	}else{
            		String breakbyfield = summary.getGroupByFld();
                    JDebug.INFO(" breaking by field..." + breakbyfield);
            		if (breakbyfield != null && !breakbyfield.equalsIgnoreCase("")){
            			//go over here. If any same. then add the summary
            			for (int fi = 0, fsize = vBreakField.size(); fi < fsize; fi++){
            				String ff = (String) vBreakField.elementAt(fi);
            				if (breakbyfield.equalsIgnoreCase(ff)){
                                JDebug.INFO("adding summary..." + summary.getResourceName());
                                sumsIValid.addElement(summary);
            				}
            			}
            		}else{
                        JDebug.INFO("adding summary..." + summary.getResourceName());
                        sumsIValid.addElement(summary);
            		}
            	}
            }
        }
        return sumsIValid;
    }
    /**
     * Both fieldName and function must match, ignoring case. A summary with a group-by field is
     * added once for each equal break field. A summary without one is added once for each null or
     * empty entry in vBreakField.
     */
    public Vector getSummaries(String fieldName, Vector vBreakField, String function){
        Vector vChds = getChildren();
        int size = vChds.size();
        JetObject obj = null;
        JetUSummary summary = null;
        Vector sumsIValid = new Vector();
        for (int i = 0; i < size; i++){
            obj = (JetObject)vChds.elementAt(i);
            if (obj instanceof JetUSummary){
            	summary = (JetUSummary) obj;
            	if (fieldName.equalsIgnoreCase(summary.getFieldName()) && function.equalsIgnoreCase(summary.getFunction())){
            		String breakbyfield = summary.getGroupByFld();
            		if (breakbyfield != null && !breakbyfield.equalsIgnoreCase("")){
            			for (int fi = 0, fsize = vBreakField.size(); fi < fsize; fi++){
            				if (breakbyfield.equalsIgnoreCase((String) vBreakField.elementAt(fi))){
                                sumsIValid.addElement(summary);
            				}
            			}
            		}else{
            			// a summary without break field matches each empty break field
            			for (int fi = 0, fsize = vBreakField.size(); fi < fsize; fi++){
            				String ff = (String) vBreakField.elementAt(fi);
            				if (ff == null || ff.equals("")){
                                sumsIValid.addElement(summary);
            				}
            			}
            		}
            	}
            }
        }
        return sumsIValid;
    }
    //得到合法的结果。根据波及的字段
	public Vector getAllSumsValidToQuery(String queryName) {
		// A null query name returns every summary unfiltered. An unknown query returns null.
		// Otherwise summaries are removed when they are not valid to the query or when checking
		// them fails.
		Vector summary = null;
        if(queryName == null){
            return getSummaries();
        }else {
            JetUQueriable queriable = getQueriableByResourceName(queryName);
  		//this query may have been removed
    		if (queriable == null) {
    			return null;
    		}else{
    			summary = getSummaries();
    			if(queriable != null) {
    				int i, size = summary.size();
					if (size > 0){
						// The loop walks backward so that removing an element does not shift the
						// ones still to be visited.
						for (i = size - 1; i >= 0; i--) {
							JetUSummary s = (JetUSummary)(summary.elementAt(i));
							try{
								if (!queriable.isFieldValidToQuery(getUniverse(),s)) {
									summary.removeElement(s);
								}
							}catch(FormulaHasGrammarError fl){
								summary.removeElement(s);
							}catch(CannotFindFrmlRefFld cf){
								summary.removeElement(s);
							}catch(CannotFindEntity cfe){
								summary.removeElement(s);
							}
						}
					}
				}
			}
		}
		return summary;
	}

	public boolean checkIfMappingFldsValidToQuery(String queryName, Vector vMappingNames) throws InvalidEntityException, CannotFindQuery {
		// An unknown query returns true without checking anything. Otherwise every name is checked
		// before one exception carrying all failures is thrown. The codes recorded are 1 when the
		// entity cannot be found, 2 for a grammar error or a missing referenced field, and 3 when
		// the field is simply not valid to the query.
		JetUQueriable queriable = getQueriableByResourceName(queryName);
		if (queriable != null) {
			InvalidEntityException invalidEntities = null;
			Enumeration enu = vMappingNames.elements();
			while (enu.hasMoreElements()) {
				String mappingName = (String) enu.nextElement();
				try {
					if (!queriable.isFieldValidToQuery(getUniverse(), mappingName)) {
						if (invalidEntities == null) {
							invalidEntities = new InvalidEntityException();
						}
						invalidEntities.addInvalidEntity(mappingName, (short) 3);
					}
				}catch(CannotFindEntity cfe){
					if (invalidEntities == null) {
						invalidEntities = new InvalidEntityException();
					}
					invalidEntities.addInvalidEntity(mappingName, (short) 1);
				}catch(FormulaHasGrammarError fl){
					if (invalidEntities == null) {
						invalidEntities = new InvalidEntityException();
					}
					invalidEntities.addInvalidEntity(mappingName, (short) 2);
				}catch(CannotFindFrmlRefFld cf){
					if (invalidEntities == null) {
						invalidEntities = new InvalidEntityException();
					}
					invalidEntities.addInvalidEntity(mappingName, (short) 2);
				}
			}
			if (invalidEntities != null) {
				throw invalidEntities;
			}
			return true;
		}
		return true;
	}

	public Vector getGroupByFormula(String queryName) {
		
		return getGroupByFormula(queryName,null);
	}
	/**
	 * The queriable is looked up by resourceName, while queryName is only passed to isGroupBy.
	 * With a null resourceName, every group-by formula or summary for queryName is returned. The
	 * first checking exception ends the loop, so the result then holds only what was collected
	 * before it.
	 */
	public Vector getGroupByFormula(String queryName, String resourceName) {
		Vector v = new Vector();
        JetUQueriable  queriable = getQueriableByResourceName(resourceName);
        Vector vFmls = getFormulasAndSummaries();
        int size = vFmls.size();
        JetUFormula frm = null;
        try{
        	for (int i = 0; i < size; i++) {
        		frm = (JetUFormula)vFmls.elementAt(i);
        		if (frm.isGroupBy(queryName)
				    && (resourceName == null ||
						queriable.isFieldValidToQuery(getUniverse(), frm.getResourceName()))) {
        			v.addElement(frm);
        		}
        	}
        }catch(FormulaHasGrammarError fl){}
        	catch(CannotFindFrmlRefFld  cf){}
        	catch(CannotFindEntity cfe){}
        return v;
	}

	public Vector getFormulas() {
        Vector v = new Vector();
        Vector vChds = getChildren();
        JetObject jetObj = null;
        for (int i = 0, size = vChds.size();i < size ;i ++){
            jetObj = (JetObject)vChds.elementAt(i);
            if (jetObj instanceof JetUFormula && (!(jetObj instanceof JetUSummary))){
                v.addElement((JetUFormula)jetObj);
            }
        }
        return v;
    }
    //得到合法的结果。根据波及的字段
   	public Vector getAllFomulasValidToQuery(String queryName) {
		// Returns null when the query is unknown or when there are no formulas. Otherwise it
		// returns the valid formulas, possibly none. Summaries are excluded because the list comes
		// from getFormulas.
		JetUQueriable uQueriable = this.getQueriableByResourceName(queryName);
  		//this query may have been removed
        if (uQueriable != null) {
			Vector formula = getFormulas();
			int i, size = formula.size();
			if (size > 0){
                Vector vResult = new Vector(size);
				for (i = 0; i < size ; i++) {
					JetUFormula f = (JetUFormula)(formula.elementAt(i));
					try {
						if (uQueriable.isFieldValidToQuery(getUniverse(), f)){
                            vResult.addElement(f);
						}
                    }catch(FormulaHasGrammarError fl){
					}catch(CannotFindFrmlRefFld cf){
					}catch(CannotFindEntity cfe){
					}
				}
                return vResult;
			}
		}
		return null;
	}

    
    public boolean addFormula(JetUFormula jetUFormula){
        if (!IsMappingNameExist(jetUFormula.getResourceName())) {
            add(jetUFormula);
            jetUFormula.InitAfterCreate();
            return true;
        }else {
            return false;
        }
    }
    /**
     * Returns null when the name is already used in the map table.
     */
    public JetUFormula addFormula(String strName, String strCaption, String caption){
        JetUFormula newFormula = new JetUFormula(strName, strCaption, caption);
        if ( addFormula(newFormula) ){
            return newFormula;
        }else{
            return null;
        }
    }
    public boolean removeFormula(JetUFormula jetUFormula){
        remove(jetUFormula);
        return true;
    }

    public boolean removeSummary(JetUSummary jetUSummary){
        remove(jetUSummary);
        return true;
    }

    /**
     * The copy is added as a query or a formula according to its type. It is returned even when
     * the add is refused for a name clash, in which case it is not a child.
     */
    public JetUDBTreeNode makeCopy(JetUCloneable cloneable){
        JetUDBTreeNode node = cloneable.copy();
        if (node instanceof JetUQuery){
            addQuery((JetUQuery)node);
        }else if (node instanceof JetUFormula){
            addFormula((JetUFormula)node);
        }
        return node;
    }

    public boolean addParameter(JetUParameter parameter){
        if (!IsMappingNameExist(parameter.getResourceName())){
            this.add(parameter);
            parameter.InitAfterCreate();
            return true;
        }else{
            return false;
        }
    }

    public JetUParameter addParameter(String strParamName, String className, String strCaption, String strInitValue, String strPrompt){
        JetUParameter nuParameter = new JetUParameter(strParamName, className, strCaption, strInitValue, strPrompt);
        if (addParameter(nuParameter)){
            return nuParameter;
        }else{
            return null;
        }
    }
    public boolean removeParameter(JetUParameter uParameter){
        remove(uParameter);
        return true;
    }

    /**
     * 数据源操作；
     */
	public JetUUserDataSource addDataSource(EnhancedDataSourceInfo dsinfo) {
        // Both overloads wrap the info in a JetUUserDataSource. They return null when any
        // queriable already uses the name.
        JetUUserDataSource newDatasource = new JetUUserDataSource(dsinfo);
        if (addDataSource(newDatasource)){
            return newDatasource;
        }else{
            return null;
        }
	}
    public JetUUserDataSource addDataSource(DataSourceInfo dsinfo) {
        JetUUserDataSource newDatasource = new JetUUserDataSource(dsinfo);
        if (addDataSource(newDatasource)){
            return newDatasource;
        }else{
            return null;
        }
    }

    public boolean addDataSource(JetUUserDataSource newUserDataSource){
        if (!IsQueryNameExist(newUserDataSource.getResourceName())){
            add(newUserDataSource);
            newUserDataSource.InitAfterCreate();
            return true;
        }else{
            return false;
        }
    }

    // adds the data source without calling InitAfterCreate on it
    public boolean addDataSourceAfterInit(JetUUserDataSource uds){
        // Same name check as addDataSource, but the source's own InitAfterCreate is not run.
        if (!IsQueryNameExist(uds.getResourceName())){
            add(uds);
            return true;
        }else{
            return false;
        }
    }

	public boolean removeDataSource(JetUUserDataSource uUserDataSource){
		remove(uUserDataSource);
		return true;
	}
		
	public boolean removeDataSource(String strDataSoureName){
		JetUUserDataSource uUserDataSource = getDataSourceByResourceName(strDataSoureName);
		if(uUserDataSource != null){
		    return removeDataSource(uUserDataSource);
		}else{
			return false;
		}
	}
	
	
    public boolean IsDataSourceNameExist(String strDataSourceName){
        return (getDataSourceByResourceName(strDataSourceName)== null)?false:true;
    }

    public JetUUserDataSource getDataSourceByResourceName(String strDataSourceName){
        JetUUserDataSource uDataSource = null;
        Vector vChildren = getChildren();
        int size = vChildren.size();
        JetObject obj = null;
        for (int i = 0; i < size; i++){
            obj = (JetObject)vChildren.elementAt(i);
            if ((obj instanceof JetUUserDataSource) && (((JetUUserDataSource)obj).getResourceName().equalsIgnoreCase(strDataSourceName))){
                uDataSource = (JetUUserDataSource)obj;
                break;
            }
        }
        return uDataSource;
    }
    /**
     * Looks up by name in order: JetUQuery children, the first connection's file queries, its
     * procedures, then user data sources. The first match wins, and data sources are searched even
     * without a connection.
     */
    public JetUQueriable getQueriableByResourceName(String resourceName) {
        JetUQueriable queriable = null;
        queriable = GetQueryByResourceName(resourceName);
        if (queriable == null){
        	JetUConnection con = this.getConnection();
        	if(con != null){
        		queriable = con.GetFileQueryByResourceName(resourceName);
                if(queriable ==null){
                	queriable  = con.getProcedureByResourceName(resourceName);
                }
        	}
        	if( queriable == null){
        		queriable = getDataSourceByResourceName(resourceName);
        	}
        }
        return queriable;
    }

    /**
     * 以下为所有命名检测方法;
     */
    //[1]连接命名检测；RESOURCE操作

    public boolean IsConnectionNameOK(String strConnectionName, StringBuffer sBuffer){
        // Rejects empty names and names already used by a connection child, appending the CAT_13
        // message for the latter.
        if (!IsNameValid(strConnectionName, sBuffer)){
            return false;
        }
        if (IsConnectionNameExist(strConnectionName)){
            if (sBuffer != null){
                sBuffer.append( JResource.getMessage("CAT_13", strConnectionName) );
            }
            return false;
        }
        return true;
    }

    public boolean IsConnectionNameExist(String connName) {
        JetUConnection connection = null;
        connection = getConnectionByResourceName(connName);
        return (connection == null)?false:true;
    }
    public JetUConnection getConnectionByResourceName(String strConnectionName) {
        JetUConnection connection = null;
        Vector vChildren = getChildren();
        int size = vChildren.size();
        JetObject obj = null;
        for (int i = 0; i < size; i++) {
            obj = (JetObject) vChildren.elementAt(i);
            if ( (obj instanceof JetUConnection) &&
                ( ( (JetUConnection) obj).getResourceName().equalsIgnoreCase(
                    strConnectionName))) {
                connection = (JetUConnection) obj;
                break;
            }
        }
        return connection;
    }
   
	/**
	 * Returns null when building the JDBC connection throws an SQLException or
	 * ClassNotFoundException. It also returns null when the name is already in use.
	 */
	public JetUConnection addConnection(String strConnectionName, String host,
			String dbName, String url, String driver, int portNum,
			String oracleCharSet) {
		JetUConnection conn;
		try {
		    conn = new JetUJDBCConnection(strConnectionName,
								   host,
								   dbName,
								   url,
								   driver,
								   portNum,
								   oracleCharSet);
		    if (addConnection(conn)) {
			    return conn;
		    }
		}catch (SQLException fl ){
			return null;
		}catch (ClassNotFoundException fl ){
			return null;
		}
		
		return null;
    }
	
    public boolean addConnection(JetUConnection addConn) {
    	if (!IsConnectionNameExist(addConn.getResourceName())) {
            this.add(addConn);
            addConn.InitAfterCreate();
            this.bHaveConnection = true;
            return true;
        }else{
            return false;
        }
    }
    
    /**
     * The connection flag is cleared whichever connection is removed.
     */
    public boolean removeConnection(JetUConnection uConn) {
        this.remove(uConn);
        this.bHaveConnection = false;
        return true;
    }

    public boolean IsWherePortionNameOK(String strWherePortionName, StringBuffer sBuffer){
        if (!IsNameValid(strWherePortionName, sBuffer)){
            return false;
        }
        if (IsWherePortionNameExist(strWherePortionName)){
            if (sBuffer != null){
                sBuffer.append( JResource.getMessage("CAT_DB_NAMECHECK_WHEREPORTION", strWherePortionName) );
            }
            return false;
        }
        return true;
    }

    public boolean IsWherePortionNameExist(String strWherePortionName){
        JetUWherePortion uNDBWherePortion = getWherePortionByResourceName(strWherePortionName);
        return (uNDBWherePortion == null)?false:true;
    }

    public JetUWherePortion getWherePortionByResourceName(String strWherePortionName){
        JetUWherePortion uNDBWherePortion = null;
        Vector vChildren = getChildren();
        int size = vChildren.size();
        JetObject obj = null;
        for (int i = 0; i < size; i++){
            obj = (JetObject)vChildren.elementAt(i);
            if ((obj instanceof JetUWherePortion) && (((JetUWherePortion)obj).getResourceName().equalsIgnoreCase(strWherePortionName))){
                uNDBWherePortion= (JetUWherePortion)obj;
                break;
            }
        }
        return uNDBWherePortion;
    }

    public JetUWherePortion addWherePortion(String strName, String strCaption, String strWhere){
        JetUWherePortion uWherePortion = new JetUWherePortion(strName, strCaption, strWhere);
        if (addWherePortion(uWherePortion)){
            return uWherePortion;
        }else{
            return null;
        }
    }

    public boolean addWherePortion(JetUWherePortion uWherePortion){
        if (!IsWherePortionNameExist(uWherePortion.getResourceName())){
            add(uWherePortion);
            uWherePortion.InitAfterCreate();
            return true;
        }else{
            return false;
        }
    }

    public boolean removeWherePortion(String strWherePortionName){
        JetUWherePortion uWherePortion = getWherePortionByResourceName(strWherePortionName);
        if (uWherePortion != null){
            return removeWherePortion(uWherePortion);
        }else{
            return false;
        }
    }

    public boolean removeWherePortion(JetUWherePortion uWherePortion){
        remove(uWherePortion);
        return true;
    }

    public boolean IsMappingNameOK(String strColumnMapping, StringBuffer sBuffer){
        if (!IsNameValid(strColumnMapping, sBuffer)){
            return false;
        }
        if (IsMappingNameExist(strColumnMapping)){
            if (sBuffer != null){
                sBuffer.append( JResource.getMessage("CAT_16", strColumnMapping) );
            }
            return false;
        }
        return true;
    }

    /**
     * Uses only the database-wide map table, so names local to a query are not seen here.
     */
    public boolean IsMappingNameExist(String mappingName){
        boolean bool = true;
        if (this.getResourceByName(mappingName) == null){
            bool = false;
        }
        return bool;
    }

    /**
     * Tries the column name, then appends 1, 2 and so on to the original name until the candidate
     * is free. Example: if "AMOUNT" and "AMOUNT1" are taken, "AMOUNT2" is returned. Rejection
     * messages pile up in the local buffer and are discarded.
     */
    public String hintColumnMappingNameOK(String columnName){
        StringBuffer strBuffer = new StringBuffer();
        String hintName = columnName;
        int i = 1;
        // append a growing number until the name is free
        while (!IsMappingNameOK(hintName, strBuffer)){
            hintName = columnName + String.valueOf(i++);
        }
        return hintName;
    }


    /**
     * A name is valid when it is non-empty after trimming. Otherwise the CAT_12 message is
     * appended when a buffer is given.
     */
    boolean IsNameValid(String checkString, StringBuffer sBuffer){
        String strName = checkString.trim();
        if (strName == null || strName.length() == 0){
            if (sBuffer != null){
                sBuffer.append( JResource.getMessage("CAT_12", strName) );
            }
            return false;
        }else{
            return true;
        }
    }

    void BuildMapTable(){
        AddEntitiesToMapTable(mapTable);
    }

    /**
     * Parses one summary on its own, with no code output. A syntax error is wrapped alone in a
     * ParseFormulaFailedException, and HandleRptFormula runs only on success.
     */
    public void parseSummary(JetUSummary succeedDummySummary) throws ParseFormulaFailedException {
    	JetRptFormula rptFormula = succeedDummySummary.createRptFormula();
    	FormulatoJava f2j = new FormulatoJava("",null);
    	try{
    		rptFormula.parseFormula(f2j);
    	}catch(FormulaSyntaxErrorException fl){
    		Vector vExceptions = new Vector();
    		vExceptions.addElement(fl);
    		throw (new ParseFormulaFailedException(vExceptions));
    	}
    	succeedDummySummary.HandleRptFormula();
    }
    /**
     * Both lookups return the resource name of a field of the named user data source, found by
     * path or by mapping index. They return null when the data source or the field is missing.
     */
    public String getOldColumnMappingNameByPath(String uds, String path) {
    	JetUUserDataSource uUserDataSource = this.getDataSourceByResourceName(uds);
        if (uUserDataSource != null) {
            JetUDBTreeNode obj = uUserDataSource.getFieldByPathString(path);
            if (obj != null) {
                return obj.getResourceName();
            }
        }
        return null;
    }
    public String getOldColumnMappingNameByIndex(String uds, int path) {
    	  JetUUserDataSource uUserDataSource = this.getDataSourceByResourceName(uds);
          if (uUserDataSource != null) {
              JetUDBTreeNode obj = uUserDataSource.getFieldByMappingIndex(path);
              if (obj != null) {
                  return obj.getResourceName();
              }
          }
          return null;
    }
	/**
	 * Returns a column description only for database fields. Other resources, such as formulas or
	 * parameters, give null.
	 */
	public DbColDesc getDbSQLType(String colName) {
		DbColDesc desc;
		JetUResourceEntity entity = this.getResourceByName(colName);
		if (entity != null && (entity instanceof JetUDBField)) {
			desc = entity.getColDesc();
			return desc;
		}else {
			return null;
		}
	}
	// return null if this parameter does not exist
	public DbColDesc getSQLType(String paramName) {
		return getSQLType(null,paramName);
	}
    // return null if the resource does not exist
	public DbColDesc getSQLType(String queryName, String columnAliasName) { // query can be null
		// Unlike getDbSQLType, this returns the column description of any resource found. A
		// query-local name is preferred over a database-wide one.
		DbColDesc descriptor = null;
		JetUResourceEntity d = getResourceByName(queryName,columnAliasName);
		if (d != null) {
			descriptor = d.getColDesc();
		}
		return descriptor;
	}
	
 /**
  * 检查在指定的数据源或者query上可能可以使用的映射资源。这些资源
  * 包括：
  * 1. 参数
  * 2. 字段
  * 3. 计算字段
  * 4. 汇总值
  * @param queryName： 出现在某个queriable(数据源或者query)名字
  * @return ：上述可能可用的资源
  */
  public Vector getAvailableResourceEntitys(String queryName) {
    // An unknown queriable yields an empty Vector. Otherwise the result starts with the
    // queriable's own fields, then adds each map-table entity valid to it that is not already
    // listed. Entities whose check throws are skipped.
    JetUUniverse universe = this.getUniverse();
  	JetUQueriable queriable = getQueriableByResourceName(queryName);
  	Vector v = new Vector();
  	if (queriable != null){
  		Vector fields = queriable.getFields();  		
  		for (int i = 0, size = fields.size();i < size;i++){
  			v.addElement(fields.elementAt(i));	
  		}
  		Enumeration enu = mapTable.elements();
  		while(enu.hasMoreElements()){
  			JetUResourceEntity e = (JetUResourceEntity) enu.nextElement();
  			try{
  				if (!(queriable.isFieldValidToQuery(universe, e))){
  					continue;
  				}
  				if (!v.contains(e)){
  		  			v.addElement(e);
  				}
            }catch(FormulaHasGrammarError fh){
            	continue;
            }catch(CannotFindFrmlRefFld cf){
            	continue;
            }catch(CannotFindEntity ce){
            	continue;
            }
  		}
	  	return v;
  	}
  	return v;
  } 
    
    public boolean isColumnMappingNameOK(String newColumnName){
        StringBuffer strBuffer = new StringBuffer();
        return IsMappingNameOK(newColumnName, strBuffer);
    }

    public boolean isUDSNameOK(String newUDSName){
        StringBuffer strBuffer = new StringBuffer();
        return IsDataSourceNameOK(newUDSName,strBuffer);
    }
    /**
     * Same numbering scheme as hintColumnMappingNameOK, but uniqueness is checked across all
     * queriables.
     */
    public String hintUDSNameOK(String udsName){
        StringBuffer strBuffer = new StringBuffer();
        String hintName = udsName;
        int i = 1;
        // append a growing number until the name is free
        while (!IsDataSourceNameOK(hintName, strBuffer)){
            hintName = udsName + String.valueOf(i++);
        }
        return hintName;
    }
    /**
     * Data source names must differ from every queriable name, not just from other data sources.
     */
    public boolean IsDataSourceNameOK(String newUDSName,StringBuffer strBuffer){
        if (!IsNameValid(newUDSName, strBuffer)){
            return false;
        }
        if (isQueriableExist(newUDSName)){
            if (strBuffer != null){
                strBuffer.append( JResource.getMessage("CAT_16", newUDSName) );
            }
            return false;
        }
        return true;
    }
    
    /**
     * connResourceName is not consulted by either this check or IsFileQueryNameOK. Both check the
     * name across all queriables and differ only in the message they append.
     */
    public boolean IsProcedureNameOK(String connResourceName,String newFileQueryName,StringBuffer strBuffer){
    	 if (!IsNameValid(newFileQueryName, strBuffer)){
             return false;
         }
         if (isQueriableExist(newFileQueryName)){
             if (strBuffer != null){
                 strBuffer.append( JResource.getMessage("CAT_14", newFileQueryName) );
             }
             return false;
         }
         return true;
    }
    public boolean IsFileQueryNameOK(String connResourceName,String newFileQueryName,StringBuffer strBuffer){
        if (!IsNameValid(newFileQueryName, strBuffer)){
            return false;
        }
        if (isQueriableExist(newFileQueryName)){
            if (strBuffer != null){
                strBuffer.append( JResource.getMessage("CAT_90", newFileQueryName) );
            }
            return false;
        }
        return true;
    }
    public boolean isQueriableExist(String queriableName){
        if (getQueriableByResourceName(queriableName) == null){
            return false;
        }else{
            return true;
        }
    }
    
	public boolean IsTableNameExist(String connResourceName, String aliasName) {
		return this.getConnectionByResourceName(connResourceName).IsTableNameExist(aliasName);
	}
	
    /**
     * The named connection must exist. The duplicate check is delegated to that connection's
     * isNameExist.
     */
    public boolean IsTableNameOK(String connResourceName,String strNewCaption, StringBuffer strBuffer){
        if (!IsNameValid(strNewCaption, strBuffer)){
            return false;
        }
        if (this.getConnectionByResourceName(connResourceName).isNameExist(strNewCaption)){
            if (strBuffer != null){
                strBuffer.append( JResource.getMessage("CAT_14", strNewCaption) );
            }
            return false;
        }
        return true;
    }

    public JetUDatabase(){
    }
    
    public JetUDatabase(String name, String caption){
        super(name, caption);
    }

    /**
     * Each JetUQuery child resolves its stored query. InitAfterLoad calls this after building the
     * map table.
     */
    void ResolveQueries() {
        Vector vChildren = getChildren();
        JetUQuery uQuery = null;
        Object obj = null;
        int size = vChildren.size();
        for (int i = 0; i < size ; i++) {
            obj = (JetObject) vChildren.elementAt(i);
			if (obj instanceof JetUQuery){
			    uQuery = (JetUQuery) obj;
			    uQuery.resolvePsqlQuery();
			}
        }
    }

 }
