/*
 * Represents a query over a file source as a resource container whose children are
 * JetUFileQueryField objects, one per selected column of the FileQuery it wraps. InitFileQuery
 * builds those fields from the FileQuery's columns and picks a mapping name the database accepts;
 * setFileQuery swaps the query and rebuilds the fields. For storage the FileQuery travels as a
 * JetFileQuery child: PrepareBeforeSave adds one built from fileQuery, and InitAfterLoad reads it
 * back and removes it. Between load and save the children are therefore only fields.
 * isFormulaValidToQuery and isFieldValidToQuery call each other to decide whether everything a
 * formula references can be used with this query.
 */
package jet.universe;

import java.util.Vector;

import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.psql.FileQuery;
import jet.universe.psql.JetFileQuery;

import toolkit.db.StmtSelCol;

public class JetUFileQuery extends JetUResourceContainer implements JetUQueriable
{
    /**
     * These options are offered as named integer choices; initialize registers their labels and
     * values.
     */
    public JetEnumeration transactionIsolation;
    public JetEnumeration readOnly;
    public JetNumber maxRows;
    public JetNumber maxDuration;
    /**
     * Set by the three-argument constructor, setFileQuery or InitAfterLoad. It stays null after
     * the no-argument constructor until a load supplies it.
     */
    FileQuery fileQuery = null;

    public void addField(JetUFileQueryField field)
    {
        add(field);
        // The field is attached to this query first and only then initialized.
        field.InitAfterCreate();
    }

    protected void initialize()
    {
        // "Default" uses a sentinel value outside the other choices and is selected initially. The
        // values 0, 1, 2, 4 and 8 match the JDBC Connection isolation levels named by their
        // labels.
        transactionIsolation.add("Default", new Integer(-333221));

        transactionIsolation.add("None", new Integer(0));
        transactionIsolation.add("Read uncommitted", new Integer(1));
        transactionIsolation.add("Read committed", new Integer(2));
        transactionIsolation.add("Repeatable read", new Integer(4));
        transactionIsolation.add("Serializable", new Integer(8));
        transactionIsolation.set(new Integer(-333221));

        // "Default" is 0 and is selected initially; "Read Only" is 1 and "Read Write" is -1.
        readOnly.add("Default", new Integer(0));
        readOnly.add("Read Only", new Integer(1));
        readOnly.add("Read Write", new Integer(-1));
        readOnly.set(new Integer(0));
    }


    /**
     * Creates one field per column of fileQuery and gives each the column index i + 1, so indices
     * are 1-based in column order. fileQuery must already be set, since getColumns is called on
     * it.
     */
    public void InitFileQuery()
    {
        JetUDatabase db = getDatabase();

        Vector columns = fileQuery.getColumns();
        int sz = columns.size();

        StringBuffer sbWarnings = new StringBuffer();
        StmtSelCol col;
        String sname;
        String tname;
        String mapName;
        String fileQueryName = getResourceName();
        for (int i = 0; i < sz; i++)
        {
            col = (StmtSelCol) columns.elementAt(i);

            tname = col.getTableName();
            sname = col.getName();

            // A column with a table name gets "table_column", e.g. "ORDERS_ID"; a column without
            // one gets just its own name.
            if (tname != null && !tname.equals(""))
            {
                mapName = tname + "_" + sname;
            }
            else
            {
                mapName = sname;
            }
            int counter = 1;
            String counterString = "";
            // Retries until the database accepts the name. With query "Q", table "T" and column
            // "C" the names tried are "T_C", then "Q_C", then "Q_C1", "Q_C2" and so on, because
            // counterString is appended before it is advanced.
            while (!db.IsMappingNameOK(mapName, sbWarnings))
            {
                mapName = fileQueryName + '_' + sname + counterString;
                counterString = String.valueOf(counter++);
            }
            addField(new JetUFileQueryField(
                    mapName,
                    "",
                    col,
                    i + 1));
        }
    }

    /**
     * Delegates to the container, then returns the same object that was passed in.
     */
    public JetObject add(JetObject obj, int pos)
    {
        super.add(obj, pos);
        return obj;
    }

    public String getSQLString()
    {
        return fileQuery.getStatement();
    }

    /**
     * Skips children that are not fields, matches the stored column name ignoring case, and
     * returns the first match or null.
     */
    public JetUFileQueryField getFieldByFieldName(String fieldName)
    {
        Vector children = getChildren();
        int size = children.size();
        JetUFileQueryField item;
        for (int i = 0; i < size; i++)
        {
            if (!(children.elementAt(i) instanceof JetUFileQueryField))
                continue;
            item = (JetUFileQueryField) children.elementAt(i);
            if (item.getFldName().equalsIgnoreCase(fieldName))
            {
                return item;
            }
        }
        return null;
    }

    /**
     * Only the first JetFileQuery child is read. The loop breaks right after removing it, so the
     * shifted child list is not walked further, and the removal happens before super.InitAfterLoad
     * runs.
     */
    public void InitAfterLoad()
    {
        Vector children = getChildren();
        int sz = children.size();
        JetObject obj;
        for (int i = 0; i < sz; i++)
        {
            obj = (JetObject) children.elementAt(i);
            if (obj instanceof JetFileQuery)
            {
                JetFileQuery jobj = (JetFileQuery) obj;
                fileQuery = new FileQuery();
                fileQuery.getFromJetObject(jobj);
                remove(obj);
                break;
            }

        }
        super.InitAfterLoad();
    }

    /**
     * Iterates over a clone of the children so the loop bound stays fixed while JetFileQuery
     * children are removed. It then appends a new JetFileQuery built from the current fileQuery,
     * so fileQuery must be set here.
     */
    void PrepareBeforeSave()
    {
        Vector children = (Vector) getChildren().clone();
        int sz = children.size();
        JetObject obj;
        for (int i = 0; i < sz; i++)
        {
            obj = (JetObject) children.elementAt(i);
            if (obj instanceof JetFileQuery)
            {
                remove(i);
            }
        }
        obj = fileQuery.createJetObject();
        fileQuery.putToJetObject(obj);
        add(obj);

    }

    /**
     * Matches names ignoring case and skips children that are not JetUFileQueryField.
     */
    public JetUResourceEntity getFieldByResourceName(String resourceName)
    {
        Vector children = getChildren();
        int size = children.size();
        JetUFileQueryField item;
        for (int i = 0; i < size; i++)
        {
            if (!(children.elementAt(i) instanceof JetUFileQueryField))
                continue;
            item = (JetUFileQueryField) children.elementAt(i);
            if (item.getResourceName().equalsIgnoreCase(resourceName))
            {
                return item;
            }
        }
        return null;
    }

    /**
     * сравнивает два запроса к файлу (сравниваются достаточные свойства)
     * @param rightQuery JetUFileQuery
     * @return boolean
     */
    public boolean equalsTo(JetUFileQuery rightQuery)
    {
        // The queries are equal when they have the same number of fields and each left field finds
        // a right field with the same resource name (ignoring case) that passes
        // JetUFileQueryField.equalsTo. Field order does not matter, and neither the query options
        // nor the FileQuery itself are compared.
        Vector leftFields = getFields();
        int cntLeft = (leftFields == null ? 0 : leftFields.size());

        Vector rightFlds = rightQuery.getFields();
        int cntRight = (rightFlds == null ? 0 : rightFlds.size());

        if (cntLeft == cntRight)
        {
            JetUFileQueryField lfld;
            JetUFileQueryField rfld;

            for (int i = 0; i < cntLeft; i++)
            {
                lfld = (JetUFileQueryField) leftFields.elementAt(i);
                rfld = (JetUFileQueryField) rightQuery.getFieldByResourceName(
                        lfld.getResourceName());
                if ((rfld == null) || (!lfld.equalsTo(rfld)))
                    return false;
            }
            return true;
        }
        else
            return false;
    }

    /**
     * Drops the FileQuery and empties both enumerations; any exception thrown while emptying them
     * is ignored.
     */
    public void clearMem()
    {
        fileQuery = null;

        try
        {
            transactionIsolation.removeAll();
            readOnly.removeAll();
        }
        catch (Exception e)
        {

        }
    }

    public int getReadOnly()
    {
        return readOnly.intValue();
    }

    public void setReadOnly(int readOnly)
    {
        this.readOnly.set(new Integer(readOnly));
    }

    /**
     * проверяем, что все поля, на которые ссылается формула (в том числе из group by),
     * можно использовать в текущем запросе.
     * @param frm JetUFormula
     * @param universe JetUUniverse
     * @return boolean
     * @throws FormulaHasGrammarError
     * @throws CannotFindFrmlRefFld
     */
    public boolean isFormulaValidToQuery(JetUFormula frm, JetUUniverse universe)
            throws FormulaHasGrammarError, CannotFindFrmlRefFld
    {
        // Checks three reference lists in turn: database fields, formula fields and group-by
        // items. The first reference that cannot be used makes the result false. A reference the
        // universe cannot resolve is rethrown as CannotFindFrmlRefFld carrying the formula's name
        // and the item's name.
        Vector vect;
        int sz;
        vect = frm.getRefDbFld();
        String item;
        if (vect != null)
        {
            sz = vect.size();
            for (int i = 0; i < sz; i++)
            {
                item = (String) vect.elementAt(i);
                try
                {
                    if (!this.isFieldValidToQuery(universe, item))
                        return false;
                }
                catch (CannotFindEntity ex)
                {
                    throw new CannotFindFrmlRefFld(frm.getResourceName(), item);
                }
            }
        }

        vect = frm.getRefFormuFld();
        sz = vect.size();
        for (int i = 0; i < sz; i++)
        {
            item = (String) vect.elementAt(i);
            try
            {
                if (!this.isFieldValidToQuery(universe, item))
                    return false;
            }
            catch (CannotFindEntity ex1)
            {
                throw new CannotFindFrmlRefFld(frm.getResourceName(), item);
            }
        }

        vect = frm.getGroupByVector();
        sz = vect.size();
        for (int i = 0; i < sz; i++)
        {
            item = (String) vect.elementAt(i);
            try
            {
                // A group-by item named "Report" (in any case) is skipped and never fails the
                // check.
                if (item.equalsIgnoreCase("Report"))
                    continue;
                else if (!this.isFieldValidToQuery(universe, item))
                    return false;
            }
            catch (CannotFindEntity ex2)
            {
                throw new CannotFindFrmlRefFld(frm.getResourceName(), item);
            }
        }

        return true;

    }

    /**
     * проверяет можно ли использовать в запросе ресурс с именем resName или всего, на что он ссылается
     * @param resName String
     * @return boolean
     */
    public boolean isFieldValidToQuery(JetUUniverse universe, String  resName) throws
            FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity
    {
        // Resolves the name through the universe with this query's resource name as context; an
        // unknown name raises CannotFindEntity.
        JetUResourceEntity entity = universe.getResourceByName(this.getResourceName(), resName);
        if (entity == null)
            throw new CannotFindEntity(resName);
        return this.isFieldValidToQuery(universe,entity);
    }

    /**
     * Parameters are always usable, and formulas are checked recursively through
     * isFormulaValidToQuery. A queriable field counts only if it is a JetUFileQueryField whose
     * parent is this very query, compared by identity. Any other entity, including fields of other
     * queries, gives false.
     */
    public boolean isFieldValidToQuery(JetUUniverse universe, JetUResourceEntity arg) throws
            FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity
    {
        //проверяем можно ли этот аргумент использовать в запросе
        boolean checkArg = false;

        if (arg instanceof JetUParameter)
        {
            checkArg = true;
        }
        else if (arg instanceof JetUFormula)
        { //рекурсивно проверяем все, на что ссылается формула
            checkArg = isFormulaValidToQuery( (JetUFormula) arg, universe);
        }
        else if (arg instanceof JetUQueriableField)
        {
                if (arg instanceof JetUFileQueryField)
                    checkArg = ((JetUFileQueryField) arg).getFileQuery() == this;
        }
        return checkArg;
    }
/**
 * Удалаяет дочерний объект.
 * @param field JetUFileQueryField
 * @return JetUFileQueryField
 */

    public JetUFileQueryField removeField(JetUFileQueryField field){
        this.remove(field);
        return field;
    }

    public int getTransactionIsolation()
    {
        return transactionIsolation.intValue();
    }
    public int getMaxDuration()
    {
        return maxDuration.get();}
    public void setTransactionIsolation(int isolation)
    {
        this.transactionIsolation.set(new Integer(isolation));
    }
    public void setMaxDuration(int maxDuration)
    {
        this.maxDuration.set(maxDuration);
    }

    public JetUFileQuery()
    {
        transactionIsolation = new JetEnumeration(this, "TransactionIsolation");
        readOnly = new JetEnumeration(this, "ReadOnly");
        maxRows = new JetNumber(this, "maxRows");
        maxDuration = new JetNumber(this, "maxDuration");
        initialize();
    }

    public JetUFileQuery(String report, String rep, FileQuery fQuery)
    {
        super(report, rep);
        transactionIsolation = new JetEnumeration(this, "TransactionIsolation");
        readOnly = new JetEnumeration(this, "ReadOnly");
        maxRows = new JetNumber(this, "maxRows");
        maxDuration = new JetNumber(this, "maxDuration");

        initialize();
        fileQuery = fQuery;
    }

    public void InitAfterCreate()
    {
        super.InitAfterCreate();
        InitFileQuery();
    }

    /**
     * Calls InitAfterCreate on every child after casting it, so every child must be a
     * JetUFileQueryField at this point or a ClassCastException follows.
     */
    public void initAfterAdd()
     {
       Vector children = getChildren();
       int size = children.size();
       for (int i = 0; i < size; i++)
         ( (JetUFileQueryField) children.elementAt(i)).InitAfterCreate();
     }
    public int getMaxRows()
    {
        return maxRows.get();
    }

    public void setMaxRows(int maxRows)
    {
        this.maxRows.set(maxRows);
    }

    /**
     * Returns a new Vector holding only the JetUFileQueryField children, in child order. It is
     * never null, even when there are no fields.
     */
    public Vector getFields()
    {
        Vector result = new Vector();
        Vector children = getChildren();
        int size = children.size();
        JetObject object;

        for (int i = 0; i < size; i++)
        {
            object = (JetObject) children.elementAt(i);
            if (object instanceof JetUFileQueryField)
            {
                result.addElement(object);
            }
        }
        return result;
    }

    /**
     * Always returns null, so callers must handle a null result.
     */
    public Vector getAutoGroupFields()
    {
        return null;
    }

/**
 * удаляет все поля из FileQuery
 */

    protected void removeAllFields(){
        // Works from the getFields snapshot, so removing children does not disturb the loop.
        Vector fields=getFields();
        int cnt=fields.size();
        for (int i=0;i<cnt;i++)
            this.remove((JetUFileQueryField)fields.elementAt(i));
    }

    public FileQuery getFileQuery()
    {
        return fileQuery;
    }

    /**
     * Copies the FileQuery, then rebuilds each field with its resource name, description and
     * column index, bound to the column found by field name in the copied query.
     */
    public JetUFileQuery getCopy()
    {
        FileQuery fQry = fileQuery.getCopy();
        JetUFileQuery res = new JetUFileQuery(getResourceName(), getDesc(), fQry);

        Vector fields = getFields();
        int cnt = (fields == null ? 0 : fields.size());

        JetUFileQueryField fld;
        for (int i = 0; i < cnt; i++)
        {
            fld = (JetUFileQueryField) fields.elementAt(i);
            res.addField(new JetUFileQueryField(fld.getResourceName(), fld.getDesc(),
                                         fQry.getColumnByName(fld.getFldName()),
                                         fld.getColIndex()));
        }
        return res;
    }

    /**
 * устанавливает новое значение fileQuery.
 * Все поля удаляются. Создаются новые, соответствующие новой fileQuery
 * @param fq FileQuery
 */

    public void setFileQuery(FileQuery fq){

        // Marks the object modified before the change, swaps the query, removes all old fields and
        // rebuilds them from the new columns. Only then does it notify the universe with change
        // code 1002, so listeners see the new field set.
        objectModified();
        fileQuery=fq;
        removeAllFields();
        this.InitFileQuery(); //создаем поля для запроса
        JetUUniverse.objectChanged(getUniverse(),this,1002);
    }

    public JetUConnection getConnection()
    {
        // The parent is cast to JetUConnection, so a file query must sit directly under a
        // connection.
        return (JetUConnection) getParent();
    }
}
