/*
 * Builds the value shown for a report system field by switching on the field's numeric type code
 * and filling a new typed database value from the engine's system variables, its current group,
 * its SQL text or its server task properties. Two static overloads do this: one takes the full
 * report engine, and the other takes a query initializer and fills a value only when that
 * initializer is a JQueryFloat. Codes 2, 3, 12 and 13 yield null. Code 8 yields a value only when
 * there are no records, and a code outside the handled set throws a RuntimeException.
 */
package jet.rptengine;

import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbInteger;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.exception.NoRecordsFoundException;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSystemField;

/**
 * Creates object for system field.
 */
class JSysFieldCreater {

    /**
     * Returns a new value for each call, or null for the codes that set nothing. A date or name
     * source that is null leaves the created value unset rather than failing.
     */
    public static DbValue getSnapShotValue(
        JReportEngine reportEngine,
        JetRptSystemField sysfield,
        Record masterRecord)
        throws NoRecordsFoundException {
        DbValue dbVar = null;
        JetRptReportPanel.getReportPanel(sysfield);

        // The numeric code alone selects the branch below; the field's other settings are read
        // only by code 9.
        int type = sysfield.fieldType.intValue();

        switch (type) {

            case 4 :
                // Code 4 takes the date part of the fetch timestamp, and code 5 takes the time
                // part of that same timestamp.
                dbVar = new DbDate(DbValue.DATE_DESC);

                if (reportEngine.getSystemVariable().getFetchDate() != null) {
                    ((DbDate) dbVar).set(
                        reportEngine
                            .getSystemVariable()
                            .getFetchDate()
                            .getTime());
                }
                break;

            case 5 :
                dbVar = new DbTime(DbValue.TIME_DESC);

                if (reportEngine.getSystemVariable().getFetchDate() != null) {
                    ((DbTime) dbVar).set(
                        reportEngine
                            .getSystemVariable()
                            .getFetchDate()
                            .getTime());
                }
                break;

            case 6 :
                // Codes 6 and 7 mirror 4 and 5 but read the modified date instead of the fetch
                // date.
                dbVar = new DbDate(DbValue.DATE_DESC);

                if (reportEngine.getSystemVariable().getModifiedDate()
                    != null) {
                    ((DbDate) dbVar).set(
                        reportEngine
                            .getSystemVariable()
                            .getModifiedDate()
                            .getTime());
                }
                break;

            case 7 :
                dbVar = new DbTime(DbValue.TIME_DESC);

                if (reportEngine.getSystemVariable().getModifiedDate()
                    != null) {
                    ((DbTime) dbVar).set(
                        reportEngine
                            .getSystemVariable()
                            .getModifiedDate()
                            .getTime());
                }
                break;

            case 1 :
                // Code 1 carries the user name from the system variables as character data.
                dbVar = new DbChar(DbValue.CHAR_DESC);

                String user_name = reportEngine.getSystemVariable().getUserName();

                if (user_name != null) {
                    dbVar.setValue(user_name);
                }
                break;

            case 8 :
                // Code 8 produces zero only when the engine has no records; with records present
                // nothing is assigned, so the method returns null.
                if (reportEngine.isNoRecord()) {
                    dbVar = new DbInteger(DbValue.INTEGER_DESC);

                    ((DbInteger) dbVar).set(0);
                }
                break;

            case 10 :

                // Without records, both group counters report 0 instead of asking the current
                // group.
                if (reportEngine.isNoRecord()) {
                    dbVar = new DbInteger(DbValue.INTEGER_DESC);

                    ((DbInteger) dbVar).set(0);
                } else {
                    // The group number is shifted by one before it is shown, so a groupNumber() of
                    // 2 is displayed as 3.
                    dbVar = new DbInteger(DbValue.INTEGER_DESC);

                    ((DbInteger) dbVar).set(
                        reportEngine.getCurrentGroup()
                            .groupNumber() + 1);
                }
                break;

            case 11 :

            if (reportEngine.isNoRecord()) {
                dbVar = new DbInteger(DbValue.INTEGER_DESC);

                ((DbInteger) dbVar).set(0);
            } else {
                // The total is copied as returned, without the offset applied to code 10.
                dbVar = new DbInteger(DbValue.INTEGER_DESC);

                ((DbInteger) dbVar).set(
                    reportEngine.getCurrentGroup()
                        .totalGroupNumber());
            }
            break;

            case 9 :

                // A group name has no fallback, so an empty result is signalled by an exception
                // rather than by an empty or zero value.
                if (reportEngine.isNoRecord()) {
                    throw new NoRecordsFoundException();
                }

                dbVar = new DbChar(DbValue.CHAR_DESC);

                // The prefix test ignores case, so formats starting with "utf8" or "Utf8" also
                // select the UTF8 encoding.
                if( sysfield.format.get().toUpperCase().startsWith("UTF8")) {
                    // The encoding is set on a cloned descriptor, which leaves the shared
                    // CHAR_DESC descriptor used by other character values unchanged.
                    dbVar.setColDesc( (DbColDesc) dbVar.getColDesc().clone() );
                    dbVar.getColDesc().setEncodingName("UTF8");
                }

                DbValue var = reportEngine.
                    getCurrentGroup().getGroupName();

                // A null group name leaves the character value created but unset.
                if (var != null) {
                    dbVar.setValue(var.toString());
                }

                break;

            case 2 :
            case 3 :
            case 12 :
            case 13 :
                break;
            case 14:
                dbVar = new DbChar(DbValue.CHAR_DESC);
                // Code 14 exposes the statement text returned by getSqlStatementOnly.
                String sql = reportEngine.getSqlStatementOnly();
                ((DbChar)dbVar).set(sql);
                break;
            case 15:
                dbVar = new DbChar(DbValue.CHAR_DESC);
                // Code 15 reads the "jrs.task_id" task property. Without server info, or when the
                // lookup throws, the result stays an unset character value instead of aborting the
                // report.
                if ( reportEngine.getServerInfo() != null ) {
                    try {
                        String task_id = reportEngine.getServerInfo().
                            getTaskProperties().getProperty("jrs.task_id");
                        if ( task_id != null ) {
                            dbVar.setValue(task_id);
                        }
                    }
                    catch(Exception e ){
                        //ignore
                    }
                }
                break;
            default:
                // Any code not listed above stops report generation with the offending number in
                // the message.
                throw new RuntimeException(
                    "The type is not supportted:" + type);
        }

        return dbVar;

    }

    /**
     * Same mapping as the engine overload, applied to a query initializer. It returns null
     * whenever the initializer is not a JQueryFloat, and callers must accept that null.
     */
    public static DbValue getSnapShotValue(
        JQueryInitialize reportEngine,
        JetRptSystemField sysfield,
        Record masterRecord)
        throws NoRecordsFoundException {
        DbValue ret = null;
        // Only JQueryFloat supplies the system variables, group and SQL accessors used below, so
        // other initializers skip the switch entirely.
        if (reportEngine instanceof JQueryFloat) {
            JQueryFloat engine = (JQueryFloat) reportEngine;
            DbValue dbVar = null;
            int type = sysfield.fieldType.intValue();

            switch (type) {
                case 4 :
                    dbVar = new DbDate(DbValue.DATE_DESC);

                    if (engine.getSystemVariable().getFetchDate() != null) {
                        ((DbDate) dbVar).set(
                            engine.getSystemVariable().getFetchDate().getTime());
                    }
                    break;

                case 5 :
                    dbVar = new DbTime(DbValue.TIME_DESC);

                    if (engine.getSystemVariable().getFetchDate() != null) {
                        ((DbTime) dbVar).set(
                            engine.getSystemVariable().getFetchDate().getTime());
                    }
                    break;

                case 6 :
                    dbVar = new DbDate(DbValue.DATE_DESC);

                    if (engine.getSystemVariable().getModifiedDate()
                        != null) {
                        ((DbDate) dbVar).set(
                            engine
                                .getSystemVariable()
                                .getModifiedDate()
                                .getTime());
                    }
                    break;

                case 7 :
                    dbVar = new DbTime(DbValue.TIME_DESC);

                    if (engine.getSystemVariable().getModifiedDate()
                        != null) {
                        ((DbTime) dbVar).set(
                            engine
                                .getSystemVariable()
                                .getModifiedDate()
                                .getTime());
                    }
                    break;

                case 1 :
                    dbVar = new DbChar(DbValue.CHAR_DESC);

                    String user_name = engine.getSystemVariable().getUserName();

                    if (user_name != null) {
                        dbVar.setValue(user_name);
                    }
                    break;

                case 8 :
                    if (engine.isNoRecord()) {
                        dbVar = new DbInteger(DbValue.INTEGER_DESC);

                        ((DbInteger) dbVar).set(0);
                    }
                    break;

                case 10 :

                    if (engine.isNoRecord()) {
                        dbVar = new DbInteger(DbValue.INTEGER_DESC);

                        ((DbInteger) dbVar).set(0);
                    } else {
                        dbVar = new DbInteger(DbValue.INTEGER_DESC);

                        ((DbInteger) dbVar).set(
                            engine.getCurrentGroup()
                                .groupNumber()
                                + 1);
                    }
                    break;

                case 11 :

                if (engine.isNoRecord()) {
                    dbVar = new DbInteger(DbValue.INTEGER_DESC);

                    ((DbInteger) dbVar).set(0);
                } else {
                    dbVar = new DbInteger(DbValue.INTEGER_DESC);

                    ((DbInteger) dbVar).set(
                        engine.getCurrentGroup()
                            .totalGroupNumber());
                }
                break;

                case 9 :

                    // Missing records raise the same NoRecordsFoundException as the engine
                    // overload instead of producing an empty name.
                    if (engine.isNoRecord()) {
                        throw new NoRecordsFoundException();
                    }

                    // Unlike the engine overload, this branch never switches to UTF8, so the group
                    // name always uses the shared character descriptor.
                    dbVar = new DbChar(DbValue.CHAR_DESC);

                    DbValue var = engine.
                        getCurrentGroup().getGroupName();

                    if (var != null) {
                        dbVar.setValue(var.toString());
                    }

                    break;

                case 2 :
                case 3 :
                case 12 :
                case 13 :
                    break;
                // This overload has no branch for code 15, so a task-id field reaching it falls
                // through to the default and throws.
                case 14:
                    dbVar = new DbChar(DbValue.CHAR_DESC);
                    String sql = engine.getSqlStatementOnly();
                    ((DbChar)dbVar).set(sql);
                    break;
                default:
                    throw new RuntimeException(
                        "The type is not supportted:" + type);
            }
            // The value chosen by the switch, possibly null, becomes the result returned below.
            ret = dbVar;
        }
        return ret;
    }

}
