package jet.universe;

import java.util.Vector;

import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;

/**
 * All queriable objects must implement this interface.
 *
 */
public interface JetUQueriable {
    // Transaction isolation value options
    public static final int TRANSACTION_DEFAULT          = -333221;
    /**
     * NONE through SERIALIZABLE use the same values as the java.sql.Connection isolation
     * constants. TRANSACTION_DEFAULT lies outside that set, so it never matches one of them.
     */
    public static final int TRANSACTION_NONE             = 0;
    public static final int TRANSACTION_READ_UNCOMMITTED = 1;
    public static final int TRANSACTION_READ_COMMITTED   = 2;
    public static final int TRANSACTION_REPEATABLE_READ  = 4;
    public static final int TRANSACTION_SERIALIZABLE     = 8;

    // Read Only value options
    public static final int READ_ONLY_DEFAULT = 0;
    /**
     * Zero means no preference; true and false are told apart by sign.
     */
    public static final int READ_ONLY_TRUE = 1;
    public static final int READ_ONLY_FALSE = -1;

    /**
     * Returns one of the TRANSACTION_* values above.
     */
    public int getTransactionIsolation();

    public int getMaxDuration();

    // Get the SQL string
    public String getSQLString();

    // Max Rows
    public int getMaxRows();

    // Get the resource name
    public String getResourceName();

    // Set the resource name
    public void setResourceName(String resName);

    // Every queriable object could have members(Table object only)
    public Vector getFields();

    // Every queriable object have one field, which will be added to the
    // group by clause automatically when such object is in the SQL
    // statement(Table object only)
    public Vector getAutoGroupFields();

    // Get a resource entity by its resource name
    public JetUResourceEntity getFieldByResourceName(String resName);

    //---- These two functions are used to check if a field exists in the table. ----
    public boolean isFieldValidToQuery(JetUUniverse universe, String strFldName) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity;

    /**
     * Takes an entity that is already resolved. The String form resolves the name first and throws
     * CannotFindEntity when it cannot.
     */
    public boolean isFieldValidToQuery(JetUUniverse universe, JetUResourceEntity entity) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity;

    // ReadOnly
    public int getReadOnly();

}
