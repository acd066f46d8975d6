/*
 * Answers JDBC metadata queries for a read-only driver whose tables come from a vector of table
 * definitions handed to the constructor. getTables and getColumns build a TableDefResultSet or a
 * ColumnDefResultSet from that vector and wrap it in an ObjectResultSet, so callers always receive
 * the wrapper and never the definition result set itself. getTypeInfo follows the same wrap
 * pattern with a freshly initialised TypeResultSet. The remaining methods either return a fixed
 * constant, such as names, versions, separators and a few false or true flags, or throw
 * UnsupportedException. When the stored vector is null, the two table lookups return null instead
 * of an empty result.
 */
package com.mirevo.jdbc.obj;

import com.mirevo.jdbc.ColumnDefResultSet;
import com.mirevo.jdbc.JDatabaseMetaData;
import com.mirevo.jdbc.TableDefResultSet;
import com.mirevo.jdbc.TableDefination;
import com.mirevo.jdbc.TypeResultSet;
import com.mirevo.jdbc.UnsupportedException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Only getTables and getColumns read the stored vector; every other answer is fixed in code and
 * does not change with the tables loaded.
 */
public class ObjectDatabaseMetaData extends JDatabaseMetaData {
    /**
     * Kept exactly as the reference passed to the constructor, with no copy made, so later changes
     * to that vector by its owner show up in getTables and getColumns. It may be null, and both
     * lookups check for that before using it.
     */
    private Vector vTableDefs;

    /**
     * The same name comes back whatever connection or properties created this object.
     */
    public String getUserName() throws SQLException {
        return "mirevo";
    }

    /**
     * Join support is not reported either way; any caller probing this flag gets an
     * UnsupportedException and has to handle it rather than read a boolean.
     */
    public boolean supportsFullOuterJoins() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean isCatalogAtStart() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsUnionAll() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Agrees with getDriverMajorVersion returning 1 and getDriverMinorVersion returning 0, so
     * "1.0" is major.minor; changing one of the three without the others makes them disagree.
     */
    public String getDriverVersion() throws SQLException {
        return "1.0";
    }

    /**
     * The SQL grammar level queries in this class all throw rather than claiming or denying any
     * ANSI level.
     */
    public boolean supportsANSI92EntryLevelSQL() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsANSI92FullSQL() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Reported as false, while getProcedures and getProcedureColumns throw, so callers learn
     * nothing callable exists but cannot list procedures either.
     */
    public boolean allProceduresAreCallable() throws SQLException {
        return false;
    }

    /**
     * A new TypeResultSet is made on every call and initialised with a null argument before it is
     * wrapped, so two calls never share one result set.
     */
    public ResultSet getTypeInfo() throws SQLException {
        TypeResultSet trs = new TypeResultSet();
        trs.init(null);

        // Wrapping in ObjectResultSet gives the caller the same result set type that getTables and
        // getColumns return.
        return new ObjectResultSet(trs);
    }

    public boolean usesLocalFiles() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * No index data is kept in the table definitions held here, and the call fails regardless of
     * which table or flags are given.
     */
    public ResultSet getIndexInfo(String catalog, String schema,
                                  String table, boolean unique, boolean approximate)
            throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * The catalog, schemaPattern, tableNamePattern and types arguments are never read; for example
     * a pattern of "A%" still lists every definition in the vector, not only names starting with
     * A.
     */
    public ResultSet getTables(String catalog, String schemaPattern,
                               String tableNamePattern, String[] types)
            throws SQLException {
        // A null vector yields a null return rather than an empty result set, so callers must test
        // the result before calling next on it.
        if (vTableDefs != null) {
            // A new TableDefResultSet is built per call over the shared vector.
            TableDefResultSet trs = new TableDefResultSet(vTableDefs);
            return new ObjectResultSet(trs);
        }
        return null;
    }

    public boolean supportsSubqueriesInComparisons() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsSchemasInTableDefinitions() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsCatalogsInTableDefinitions() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * No escape string is given, so callers cannot escape wildcard characters in the pattern
     * arguments; getTables ignores those patterns anyway.
     */
    public String getSearchStringEscape() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxColumnsInGroupBy() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean nullPlusNonNullIsNull() throws SQLException {
        throw new UnsupportedException();
    }

    public String getProcedureTerm() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsLimitedOuterJoins() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Same "1.0" as getDriverVersion.
     */
    public String getDatabaseProductVersion() throws SQLException {
        return "1.0";
    }

    /**
     * Unlike most methods here this one declares no SQLException, so it can be called without a
     * try block.
     */
    public int getDriverMajorVersion() {
        return 1;
    }

    /**
     * Row identifier, procedure, key and privilege lookups all throw; only getTables, getColumns
     * and getTypeInfo return result sets.
     */
    public ResultSet getBestRowIdentifier(String catalog, String schema,
                                          String table, int scope,
                                          boolean nullable) throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getProcedures(String catalog, String schemaPattern,
                                   String procedureNamePattern) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsUnion() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxColumnsInSelect() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxTablesInSelect() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Table types are not listed, even though getTables accepts a types filter and ignores it.
     */
    public ResultSet getTableTypes() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsOrderByUnrelated() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsGroupByUnrelated() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * An empty string means no characters beyond letters, digits and underscore are declared
     * usable in unquoted identifiers.
     */
    public String getExtraNameCharacters() throws SQLException {
        return "";
    }

    /**
     * The identifier case queries all throw, so callers cannot learn whether table names are
     * matched case sensitively; getColumns relies on TableDefination equality for that.
     */
    public boolean storesUpperCaseIdentifiers() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsColumnAliasing() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsTableCorrelationNames() throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getProcedureColumns(String catalog, String schemaPattern,
                                         String procedureNamePattern, String columnNamePattern)
            throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getPrimaryKeys(String catalog, String schema,
                                    String table) throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getImportedKeys(String catalog, String schema,
                                     String table) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxIndexLength() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean nullsAreSortedAtStart() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsExpressionsInOrderBy() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxColumnsInOrderBy() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Fixed driver name, independent of the URL used to connect.
     */
    public String getDriverName() throws SQLException {
        return "object";
    }

    public boolean supportsCoreSQLGrammar() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsANSI92IntermediateSQL() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Accepts a null vector; nothing is checked or loaded here, and the vector is only read when
     * getTables or getColumns is called.
     */
    public ObjectDatabaseMetaData(Vector tableDefs) {
        super();

        vTableDefs = tableDefs;
    }

    /**
     * Reported true without inspecting the vector, so it holds even when the vector is null or
     * empty.
     */
    public boolean allTablesAreSelectable() throws SQLException {
        return true;
    }

    public boolean usesLocalFilePerTable() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsAlterTableWithDropColumn() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsLikeEscapeClause() throws SQLException {
        throw new UnsupportedException();
    }

    public String getSQLKeywords() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * A double quote is given as the character that delimits quoted identifiers.
     */
    public String getIdentifierQuoteString() throws SQLException {
        return "\"";
    }

    /**
     * The URL is not kept by this object, so it cannot be returned and the call throws.
     */
    public String getURL() throws SQLException {
        throw new UnsupportedException();
    }

    public String getSystemFunctions() throws SQLException {
        throw new UnsupportedException();
    }

    public String getTimeDateFunctions() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean nullsAreSortedLow() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsTransactions() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsPositionedUpdate() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * A dot is reported as catalog separator although catalog queries such as getCatalogs throw.
     */
    public String getCatalogSeparator() throws SQLException {
        return ".";
    }

    public boolean supportsConvert() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Both supportsConvert forms throw, whatever fromType and toType are passed.
     */
    public boolean supportsConvert(int fromType, int toType)
            throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsGroupBy() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Only the term words are given; getCatalogs and getSchemas themselves throw.
     */
    public String getCatalogTerm() throws SQLException {
        return "Catalog";
    }

    public String getSchemaTerm() throws SQLException {
        return "Schema";
    }

    public boolean supportsGroupByBeyondSelect() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsMinimumSQLGrammar() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Schemas are not modelled; the catalog and schema arguments of getTables and getColumns are
     * ignored for the same reason.
     */
    public ResultSet getSchemas() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Only tableName is used; catalog, schemaPattern and columnNamePattern are ignored, so every
     * column of the matched table is returned even when a column pattern is given.
     */
    public ResultSet getColumns(String catalog, String schemaPattern,
                                String tableName, String columnNamePattern)
            throws SQLException {
        // As in getTables, a null vector gives null rather than an empty result.
        if (vTableDefs != null) {
            // The lookup relies on TableDefination equality between a new instance built from the
            // name alone and the stored ones. If no table matches, the columns of an empty
            // definition of that name are given, so the result has no rows.
            int cursor = vTableDefs.indexOf(
                    new TableDefination(tableName));
            // The element cast is needed because the raw Vector holds Object; for a missing name
            // such as "orders", cursor is -1 and the fresh definition is passed instead, giving
            // zero rows.
            ColumnDefResultSet crs = new ColumnDefResultSet(cursor == -1 ?
                    new TableDefination(tableName) : (TableDefination) vTableDefs.elementAt(cursor));

            // Wrapped the same way as getTables so callers see one result set type.
            return new ObjectResultSet(crs);
        }
        return null;
    }

    public String getStringFunctions() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsDifferentTableCorrelationNames() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsMultipleTransactions() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsSchemasInIndexDefinitions() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsMixedCaseIdentifiers() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean storesLowerCaseIdentifiers() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxColumnNameLength() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxConnections() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxCursorNameLength() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxProcedureNameLength() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxStatementLength() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxTableNameLength() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * No isolation level is confirmed or denied; getDefaultTransactionIsolation and
     * supportsTransactions throw too.
     */
    public boolean supportsTransactionIsolationLevel(int level)
            throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getVersionColumns(String catalog, String schema,
                                       String table) throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getCrossReference(String parentCatalog,
                                       String parentSchema, String parentTable, String foreignCatalog,
                                       String foreignSchema, String foreignTable) throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Answered false directly, while getMaxRowSize itself throws.
     */
    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
        return false;
    }

    public boolean supportsOuterJoins() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxStatements() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean nullsAreSortedHigh() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsSubqueriesInQuantifieds() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsMultipleResultSets() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsCorrelatedSubqueries() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsAlterTableWithAddColumn() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Declares no SQLException, matching getDriverMajorVersion.
     */
    public int getDriverMinorVersion() {
        return 0;
    }

    public boolean supportsIntegrityEnhancementFacility() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsSchemasInProcedureCalls() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsCatalogsInProcedureCalls() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Reported true, and the update and transaction related capability flags either throw or, for
     * data definition, return false.
     */
    public boolean isReadOnly() throws SQLException {
        return true;
    }

    public int getMaxCharLiteralLength() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Returns false without a transaction model behind it; supportsTransactions throws.
     */
    public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
        return false;
    }

    public String getNumericFunctions() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsPositionedDelete() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsSelectForUpdate() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Same fixed false as dataDefinitionIgnoredInTransactions.
     */
    public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
        return false;
    }

    public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxColumnsInTable() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Throws, consistent with the other transaction queries in this class.
     */
    public int getDefaultTransactionIsolation() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsSchemasInDataManipulation() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsCatalogsInDataManipulation() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsExtendedSQLGrammar() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsStoredProcedures() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Size limits are not tracked, so each getMax query throws instead of returning zero, which
     * JDBC reserves for no known limit.
     */
    public int getMaxRowSize() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean nullsAreSortedAtEnd() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxColumnsInIndex() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxBinaryLiteralLength() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxSchemaNameLength() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxCatalogNameLength() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxUserNameLength() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Nullability support is not reported here, even though column definitions may carry their own
     * flags.
     */
    public boolean supportsNonNullableColumns() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsSubqueriesInIns() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsSubqueriesInExists() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean storesMixedCaseIdentifiers() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Privilege lookups throw for any table or column name, including null.
     */
    public ResultSet getColumnPrivileges(String catalog, String schema,
                                         String table, String columnNamePattern) throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getTablePrivileges(String catalog, String schemaPattern,
                                        String tableNamePattern) throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getExportedKeys(String catalog, String schema,
                                     String table) throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Throws although getCatalogTerm and getCatalogSeparator give fixed values.
     */
    public ResultSet getCatalogs() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Fixed product name returned alongside getDatabaseProductVersion, with no lookup against the
     * loaded tables.
     */
    public String getDatabaseProductName() throws SQLException {
        return "Mirevo";
    }
}
