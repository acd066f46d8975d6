/*
 * A special field that shows one system value, chosen through the FieldType enumeration. Both
 * static switches cover the same fifteen type constants. getPresentationName gives the key listed
 * in the enumeration, and getColDescForType gives the column descriptor for values of that type.
 * Any other number throws RuntimeException.
 */
package jet.report;

import jet.JResource;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetEnumeration;
import jet.datastream.SystemVariableConstants;

public class JetRptSystemField extends JetRptField implements SystemVariableConstants {
	private static final String STR_USER_NAME = "UserName";
	private static final String STR_PRINT_DATE = "PrintDate";
	private static final String STR_PRINT_TIME = "PrintTime";
	private static final String STR_FETCH_DATE = "FetchDate";
	private static final String STR_FETCH_TIME = "FetchTime";
	private static final String STR_MODIFIED_DATE = "ModifiedDate";
	private static final String STR_MODIFIED_TIME = "ModifiedTime";
	private static final String STR_RECORD_NUM = "RecordNumber";
	private static final String STR_GROUP_NAME = "GroupName";
	private static final String STR_GROUP_NUM = "GroupNumber";
	private static final String STR_TOTAL_GROUP_NUM = "TotalGroupNumber";
	private static final String STR_PAGE_NUM = "PageNumber";
	private static final String STR_TOTAL_PAGE_NUM = "TotalPageNumber";
	private static final String STR_QUERY_SQL_STATEMENT = "SQLStatement";
	private static final String STR_TASK_ID = "TaskID";
	/**
	 * The constructor fills this with one name and value pair for each available type.
	 */
	public JetEnumeration fieldType = new JetEnumeration(this, "FieldType");

	/**
	 * Dates map to DATE_DESC and times to TIME_DESC. Group name, SQL statement, task ID and user
	 * name map to CHAR_DESC, and the counters and page numbers map to INTEGER_DESC.
	 */
	public static DbColDesc getColDescForType(int type) {
		DbColDesc dc = null;
		switch (type) {
		case FETCH_DATE:
		case MODIFIED_DATE:
		case PRINT_DATE: {
			dc = DbValue.DATE_DESC;
			break;
		}
		case FETCH_TIME:
		case PRINT_TIME:
		case MODIFIED_TIME: {
			dc = DbValue.TIME_DESC;
			break;
		}
		case GROUP_NAME:
		case QUERY_SQL_STATEMENT:
		case TASK_ID:
		case USER_NAME: {
			dc = DbValue.CHAR_DESC;
			break;
		}
		case GROUP_NUM:
		case PAGE_NUM:
		case RECORD_NUM:
		case TOTAL_GROUP_NUM:
		case TOTAL_PAGE_NUM: {
			dc = DbValue.INTEGER_DESC;
			break;
		}
		default:
			// A type outside the fifteen supported constants ends up here.
			throw new RuntimeException("Special Type Not Supportted");
		}
		return dc;
	}

	/**
	 * The int form boxes the type constant, and the String form passes the text to the enumeration
	 * as it is.
	 */
	public void setFieldType(int type) {
		fieldType.set(new Integer(type));
	}

	public void setFieldType(String type) {
		fieldType.set(type);
	}

	public JetRptSystemField() {
		super();
		setObjectType(SYSTEMFIELD);
		// Every listed type needs a case in getPresentationName, or construction throws. The array
		// order sets the order of the enumeration's entries.
		int[] avaliableTypes = getAvaliableTypes();
		for (int i = 0; i < avaliableTypes.length; i++) {
			fieldType.add(getPresentationName(avaliableTypes[i]), new Integer(avaliableTypes[i]));
		}
		addPropertyToGroup("FieldType", "Others");
	}

	public String getInstancePrefix() {
		return "SpecialField";
	}

	public String getPrefix() {
		return JResource.getLabel("SpecialField");
	}

	/**
	 * A new array is built on each call, so a caller can change it without affecting later calls.
	 */
	public static final int[] getAvaliableTypes() {
		return new int[] { PRINT_DATE, PRINT_TIME, FETCH_DATE, FETCH_TIME, RECORD_NUM, GROUP_NAME, GROUP_NUM, TOTAL_GROUP_NUM, PAGE_NUM, TOTAL_PAGE_NUM, QUERY_SQL_STATEMENT, USER_NAME, MODIFIED_DATE, MODIFIED_TIME, TASK_ID };

	}

	/**
	 * Returns a fixed key string; for example, PAGE_NUM gives PageNumber.
	 */
	public static final String getPresentationName(int type) {
		String name = "";
		switch (type) {

		case GROUP_NAME: {
			name = STR_GROUP_NAME;
			break;
		}
		case FETCH_DATE: {
			name = STR_FETCH_DATE;
			break;
		}
		case FETCH_TIME: {
			name = STR_FETCH_TIME;
			break;
		}
		case MODIFIED_DATE: {
			name = STR_MODIFIED_DATE;
			break;
		}
		case MODIFIED_TIME: {
			name = STR_MODIFIED_TIME;
			break;
		}
		case PAGE_NUM: {
			name = STR_PAGE_NUM;
			break;
		}
		case TOTAL_PAGE_NUM: {
			name = STR_TOTAL_PAGE_NUM;
			break;
		}
		case GROUP_NUM: {
			name = STR_GROUP_NUM;
			break;
		}
		case TOTAL_GROUP_NUM: {
			name = STR_TOTAL_GROUP_NUM;
			break;
		}
		case RECORD_NUM: {
			name = STR_RECORD_NUM;
			break;
		}
		case QUERY_SQL_STATEMENT: {
			name = STR_QUERY_SQL_STATEMENT;
			break;
		}
		case TASK_ID: {
			name = STR_TASK_ID;
			break;
		}
		case PRINT_DATE: {
			name = STR_PRINT_DATE;
			break;
		}
		case PRINT_TIME: {
			name = STR_PRINT_TIME;
			break;
		}
		case USER_NAME: {
			name = STR_USER_NAME;
			break;
		}
		default: {
			throw new RuntimeException("Special Type Not Supportted: " + type);
		}
		}
		return name;
	}
}
