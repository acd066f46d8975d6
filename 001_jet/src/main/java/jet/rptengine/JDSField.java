/*
 * A text field that can span pages: split asks a JDSFieldSplitter, built lazily unless setSplitter
 * supplied one, for the part fitting the available space, records it for the page and moves the
 * stored end position, while getSplittedComponentInPage looks the part up again.
 */
package jet.rptengine;

import java.util.Vector;

import jet.datastream.DSField;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;

class JDSField extends DSField implements SplittableDSField
{
	JDSFieldSplitter splitter;
	
	public JRVisiableResult getSplittedComponentInPage(int pageNo)
	{
		try
		{
			if (startPage == -1)
				return this;

			// Any failure in the lookup, such as a page before startPage or past the stored parts,
			// falls back to the whole field instead of throwing.
			return (JRVisiableResult) splittedParts.elementAt(pageNo - startPage);
		}
		catch (Exception e)
		{
			return this;
		}
	}
	
	public int split(int startPage, int available, boolean isTest) throws UserException
	{
		if (splitter == null)
			splitter = JDSFieldSplitter.getSplitter(this);

		int realStartY = endYOfLastPage;
		JRVisiableResult splitedResult = null;

		if (realStartY == -1)
		{
			this.startPage = startPage;
			realStartY = 0;
			splittedParts = new Vector();

			splitedResult = (JRVisiableResult) splitter.split(realStartY, available, isTest);
			splitedResult.setY(getY());
		}
		else
			splitedResult = (JRVisiableResult) splitter.split(realStartY, available, isTest);

		// A first real split on page 3 yielding a 40-high piece returns 40; the next call on page
		// 4 resumes from 40 and, with a 30-high piece, returns 70 and holds parts for pages 3 and
		// 4.
		int returnedStartYPos = realStartY + splitedResult.getHeight();

		// a test split does not move the position
		if (!isTest)
			endYOfLastPage = returnedStartYPos;

		if (splittedParts.size() == startPage - this.startPage + 1)
			splittedParts.setElementAt(splitedResult, startPage - this.startPage);
		else
			splittedParts.addElement(splitedResult);

		// Once this state is cleared, the next call begins again as a first split.
		if (returnedStartYPos == 0) // nothing placed, start over
		{
			this.startPage = -1;
			splittedParts = null;
			endYOfLastPage = -1;
		}

		return returnedStartYPos;
	}
	
	public int getEndYOfLastPage()
	{
		return endYOfLastPage;
	}
	
	JDSField() {}
	
	private int startPage = -1;
	private int endYOfLastPage = -1;
	private Vector splittedParts = null;
	
	public void setSplitter(JDSFieldSplitter splitter)
	{
		this.splitter = splitter;
	}
	
	public JDSField dup(JDSField old )
	{
	   	   super.dup(old) ;
	   	 old.splitter = this.splitter ;
		 old.startPage = this.startPage ;
		 old.endYOfLastPage = this.endYOfLastPage ;
		 // The parts vector is cloned so the copy's list can grow independently of this one.
		 old.splittedParts = this.splittedParts == null?null:(Vector)this.splittedParts.clone();
	   	 return old ;
	}
	
	public Object clone()
	{
	   JDSField jsdf   = new JDSField();
	   return dup( jsdf ) ;
	}
}
