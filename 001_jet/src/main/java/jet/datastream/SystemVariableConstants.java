/*
 * Declares distinct integer codes 1 to 15 naming system variables such as user name, dates and
 * times, record, group and page numbers, the query SQL and the task ID; interface fields are
 * implicitly final.
 */
package jet.datastream;

public interface SystemVariableConstants {
	
	public static int USER_NAME = 1;
	
	public static int PRINT_DATE = 2;
	
	public static int PRINT_TIME = 3;
	
	public static int FETCH_DATE = 4;
	
	public static int FETCH_TIME = 5;
	
	public static int MODIFIED_DATE = 6;
	
	public static int MODIFIED_TIME = 7;
	
	public static int RECORD_NUM = 8;
	
	public static int GROUP_NAME = 9;
	
	public static int GROUP_NUM = 10;
	
	public static int TOTAL_GROUP_NUM = 11;
	
	public static int PAGE_NUM = 12;
	
	public static int TOTAL_PAGE_NUM = 13;
	
	public static int QUERY_SQL_STATEMENT = 14;
	
	public static int TASK_ID = 15;
}
