package jet.universe;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

import jet.JResource;
import jet.controls.JetDate;
import jet.controls.JetString;
import jet.util.WildcardMatcher;

/**
 * JetUReportDoc to encapsulate the properties and behavior of a Jet Report
 */
public class JetUReportDoc extends JetUDocument
{

	/**
	 * Zero marks a time as unknown; the time string getters show the ReportDateUnknown label for
	 * it instead of the epoch.
	 */
	public static final long DEFAULT_TIME = 0;

	public JetString file = new JetString(this, "File");
	public JetString type = new JetString(this, "Type");
	public JetString queryName = new JetString(this, "QueryName");
	public JetString author = new JetString(this, "Author");
	public JetDate lastModifiedTime = new JetDate(this, "Last_Modified_Time");
	public JetDate lastRunTime = new JetDate(this, "Last_Run_Time");
	public JetDate lastPrintTime = new JetDate(this, "Last_Print_Time");
	public JetString keywords = new JetString(this, "Keywords");
	public boolean bDeleteFlag = false;

	/**
	 * Gets the last file modified time of this report doc
	 * @return File last modified time
	 */
	public long getLastModifiedTime()
	{
		return lastModifiedTime.get();
	}

	/**
	 * Sets the last file modified time
	 * @param lTime File last modified time
	 */
	public void setLastModifiedTime(long lTime)
	{
		lastModifiedTime.set(lTime);
	}

	/**
	 * Override method to check both the name and content of report doc
	 * @param  szFilter   String of the pattern to be used in the matching
	 * @param  bMatchCase boolean indicating match case sensitive or not
	 * @param  bName      boolean indicating if the file name should be checked
	 * 					  against the pattern
	 * @param  bContent   boolean indicating if the keywords of the file should be
	 * 					  checked against the pattern
	 * @return boolean indicating matched or not
	 */
	public boolean isMatch(	String szFilter, 
			boolean bMatchCase, 
			boolean bName, 
			boolean bContent)
	{
		// The name is tested first, and keywords only if the name did not match; either match is
		// enough.
		boolean bMatched = false;
		if (bName)
			bMatched = super.isMatch(szFilter, bMatchCase);
		if (bMatched == false && bContent)
		{
			// Empty keywords never match, even for a pattern that would match an empty string.
			if (getKeywords().equals("") == false)
			{
				bMatched = WildcardMatcher.matchWildcard(getKeywords(), szFilter, bMatchCase);
			}
		}
		return bMatched;
	}

	/**
	 *  Method to return the string representation of this object - included the
	 *  report file name
	 *  @return String representation of the file
	 */
	public String toString()
	{
		return (this.getLocator());
	}

	/**
	 * Constructs a report doc with empty name and description.
	 */
	public JetUReportDoc()
	{
		super();
	}

	/**
	 * Constructs a report doc with specified name, reportFile, type, queryName, 
	 * and author.
	 * @param resourceName The name of the report doc
	 * @param desc The description
	 * @param reportFile The JetRptDesign filename of the report
	 * @param type The report type
	 * @param queryName The query name associated with the report
	 * @param author The report author
	 */
	public JetUReportDoc(String resourceName, String desc,
			String reportFile, String type, String queryName, String author,
			String keywords, long lastModifiedTime, long lastRunTime,
			long lastPrintTime)
	{
		super(resourceName, desc);
		setFile(reportFile);
		setType(type);
		setQueryName(queryName);
		setAuthor(author);
		setKeywords(keywords);
		setLastModifiedTime(lastModifiedTime);
		setLastRunTime(lastRunTime);
		setLastPrintTime(lastPrintTime);
	}

	/**
	 * Gets the query name associated with this report doc
	 * @return Query name
	 */
	public String getQueryName()
	{

		return queryName.get();
	}

	/**
	 * Sets the query name associated with this report doc
	 * @param queryName Query name
	 */
	public void setQueryName(String queryName)
	{

		this.queryName.set(queryName);
	}

	/**
	 * Gets the keywords associated with this report doc
	 * @return The keywords
	 */
	public String getKeywords()
	{
		return keywords.get();
	}

	/**
	 * Sets the keywords associated with this report doc
	 * @param keywords The keywords
	 */
	public void setKeywords(String keywords)
	{
		this.keywords.set(keywords);
	}

	/**
	 * Gets the Author associated with this report doc
	 * @return The author
	 */
	public String getAuthor()
	{
		return author.get();
	}

	/**
	 * Sets the Author associated with this report doc
	 * @param author The author
	 */
	public void setAuthor(String author)
	{
		this.author.set(author);
	}

	/**
	 * This method gets the local formated last run time
	 * @return formated last run time
	 */
	public String getLastRunTimeString()
	{
		long time = getLastRunTime();
		if (time == DEFAULT_TIME)
		{
			return JResource.getLabel("ReportDateUnknown");
		}
		else
		{
			// A new formatter is made per call, since DateFormat instances are not thread safe;
			// output follows the default locale.
			DateFormat df = DateFormat.getDateTimeInstance();
			return df.format(new Date(time));
		}
	}

	/**
	 * This method gets the local formated last print time
	 * @return formated last print time
	 */
	public String getLastPrintTimeString()
	{
		long time = getLastPrintTime();
		if (time == DEFAULT_TIME)
		{
			return JResource.getLabel("ReportDateUnknown");
		}
		else
		{
			DateFormat df = DateFormat.getDateTimeInstance();
			return df.format(new Date(time));
		}
	}

	/**
	 * This method sets the flag indicating delete this report doc entry and
	 * delete the physical report file or not
	 * @param bDelete boolean indicating delete flag
	 */
	public void setDeleteFileFlag(boolean bDelete)
	{
		bDeleteFlag = bDelete;
	}

	/**
	 * This method gets the locator string of this report doc, e.g.
	 * /Personal Report Folder/Monthly Report.JetRptDoc
	 * @return Locator string
	 */
	public String getLocator()
	{
		String path = getPath();
		// Example: folder locator "/Reports" and name "Sales" give "/Reports/Sales".
		return (path + "/" + getName());
	}

	/**
	 * Gets the path string of this report doc, e.g. /Personal Report Folder
	 * @return Path string
	 */
	public String getPath()
	{
		// Assumes the parent is a JetUDocFolder; with no parent this throws, and so does
		// getLocator.
		JetUDocFolder container = (JetUDocFolder) this.getParent();
		return (container.getLocator());
	}

	/**
	 * Gets the type of this report doc
	 * @return Type of the report
	 */
	public String getType()
	{
		return type.get();
	}

	/**
	 * Sets the type of this report doc
	 * @param szType Type of the report
	 */
	public void setType(String szType)
	{
		type.set(szType);
	}

	/**
	 * Gets the last successful run time of this report doc
	 * @return Last run time long value
	 */
	public long getLastRunTime()
	{
		return lastRunTime.get();
	}

	/**
	 * Sets the last run time of this report doc
	 * @param lTime Last run time long value
	 */
	public void setLastRunTime(long lTime)
	{
		lastRunTime.set(lTime);
	}

	/**
	 * Returns the last successful print time of this report doc
	 * @return Last print time long value
	 */
	public long getLastPrintTime()
	{
		return lastPrintTime.get();
	}

	/**
	 * Sets the last print time of this report doc
	 * @param lTime Last print time long value
	 */
	public void setLastPrintTime(long lTime)
	{
		lastPrintTime.set(lTime);
	}

	/**
	 * Method to delete this report from the explorer tree and delete the
	 * physical report file or not depending on the input flag
	 * @param  bDeleteFile a boolean indicating deleting the physical file or not
	 * @exception SecurityException if operation is denied due to security restriction
	 * @return a boolean indicating success or failure
	 */
	public boolean delete(boolean bDeleteFile) throws SecurityException
	{
		// Read before removal, because container.remove clears the parent.
		JetUDocFolder container = (JetUDocFolder) this.getParent();
		if (bDeleteFile)
		{
			JetUUniverse uni = container.getUniverse();
			// The file path is the universe file path joined directly to the file name, so the
			// path must end with its separator.
			String szFile = uni.getFilePath() + getFile();
			File file = new File(szFile);
			// The result of delete is ignored; the method returns true whether or not the file was
			// removed.
			if (file.exists())
				file.delete();
		}
		// The entry is removed from the tree in every case; bDeleteFile only decides whether the
		// file on disk goes too.
		container.remove(this);
		return true;
	}

	/**
	 * This method gets the local formated last modified time
	 * @return formated last modified time
	 */
	public String getLastModifiedTimeString()
	{
		long time = getLastModifiedTime();
		if (time == DEFAULT_TIME)
		{
			return JResource.getLabel("ReportDateUnknown");
		}
		else
		{
			DateFormat df = DateFormat.getDateTimeInstance();
			return df.format(new Date(time));
		}
	}

	/**
	 * Gets the filename of the report file in the universe file directory
	 * @return Filename of the report
	 */
	public String getFile()
	{
		return file.get();
	}

	/**
	 * Sets the filename of the report file in the universe file directory
	 * @param szFile Filename of the report
	 */
	public void setFile(String szFile)
	{
		file.set(szFile);
	}

}
