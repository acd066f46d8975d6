/*
 * A DSOtherField, built with or without a DbValue, that can span pages: split obtains each page's
 * piece from a JDSFieldSplitter, built lazily unless one was set, and stores it by page counted
 * from the first split page, while getSplittedComponentInPage returns it.
 */
package jet.rptengine;

import java.util.Vector;

import jet.connect.DbValue;
import jet.datastream.DSOtherField;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;

class JDSOtherField extends DSOtherField implements SplittableDSField
{
	JDSFieldSplitter splitter;
	
	public JRVisiableResult getSplittedComponentInPage(int pageNo)
	{
		if (startPage == -1)
			return this;
		
		// Index counts from the first split page, so page 4 after a start on page 2 is index 2.
		return (JRVisiableResult) splittedParts.elementAt(pageNo - startPage);
	}
	JDSOtherField() {}
	JDSOtherField(DbValue value)
	{
		super( value ) ;
	}
	
	public int split(int startPage, int available, boolean isTest) throws UserException
	{
		if (splitter == null)
			splitter = JDSFieldSplitter.getSplitter(this);

		// A stored -1 starts a new split sequence at position 0 and gives the first piece this
		// field's Y; otherwise cutting resumes where the last real split ended.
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

  
		int returnedStartYPos = realStartY + splitedResult.getHeight();
		
		// a test split does not move the position
		if (!isTest)
			endYOfLastPage = returnedStartYPos;

		// When this page already has a piece, for example from an earlier test split, it is
		// replaced; otherwise the new piece is appended.
		if( splittedParts.size() == startPage - this.startPage + 1 )
			splittedParts.setElementAt( splitedResult, startPage - this.startPage) ;
		else
			splittedParts.addElement( splitedResult );
		
		return returnedStartYPos;
	}
	
	public int getEndYOfLastPage()
	{
		return endYOfLastPage;
	}
	
	
	private int startPage = -1;
	private int endYOfLastPage = -1;
	
	private Vector splittedParts = null;
	
	public void setSplitter(JDSFieldSplitter splitter)
	{
		this.splitter = splitter;
	}
	
	
	public JDSOtherField dup(JDSOtherField old )
	{
		 super.dup(old)	;
		 old.splitter = this.splitter ;
		 old.startPage = this.startPage ;
		 old.endYOfLastPage = this.endYOfLastPage ;
		 // Split progress is copied along with the splitter, so the copy resumes where this field
		 // stands.
		 old.splittedParts = this.splittedParts == null?null:(Vector)this.splittedParts.clone();
		 return old;
	}
	
	public Object clone()
	{
	   JDSOtherField jsdf   = new JDSOtherField();
	   return dup( jsdf ) ;
	}
}
