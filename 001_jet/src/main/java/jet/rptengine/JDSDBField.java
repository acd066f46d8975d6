/*
 * A database field that can be cut across pages: each split call asks a JDSFieldSplitter for the
 * piece that fits, stores it under its page and advances the running vertical position, and
 * getSplittedComponentInPage later returns the stored piece for a page.
 */
package jet.rptengine;

import java.util.Vector;

import jet.datastream.DSDBField;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;

class JDSDBField extends DSDBField implements SplittableDSField
{
	JDSFieldSplitter splitter;
	
	
	public JRVisiableResult getSplittedComponentInPage(int pageNo)
	{
		if (startPage == -1)
			return this;
		
		// Pieces are stored from the first split page on, so with startPage 3 the piece for page 5
		// sits at index 2.
		return (JRVisiableResult) splittedParts.elementAt(pageNo - startPage);
	}
	
	public int split(int startPage, int available, boolean isTest) throws UserException
	{
		if (splitter == null)
			splitter = JDSFieldSplitter.getSplitter(this);

		// A value of -1 means no split is in progress; a test split on a fresh field leaves it at
		// -1, so the next call starts over from 0.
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

		// A second call for the same page, such as a real split after a test one, replaces that
		// page's piece instead of appending another.
		if( splittedParts.size() == startPage - this.startPage + 1 )
			splittedParts.setElementAt( splitedResult, startPage - this.startPage)  ;
		else
			splittedParts.addElement( splitedResult );
		
		if( returnedStartYPos == 0) // nothing placed, start over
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
	
	JDSDBField() {}
	
	private int startPage = -1;
	private int endYOfLastPage = -1;
	private Vector splittedParts = null;
	
	public void setSplitter(JDSFieldSplitter splitter)
	{
		this.splitter = splitter;
	}
	
	
	public JDSDBField dup(JDSDBField old )
	{
		 super.dup(old)	;
		 old.splitter = this.splitter ;
		 old.startPage = this.startPage ;
		 old.endYOfLastPage = this.endYOfLastPage ;
		 // The parts vector is cloned so pieces added to the copy do not appear in this field's
		 // list.
		 old.splittedParts = this.splittedParts == null?null:(Vector)this.splittedParts.clone();
		 return old;
	}
	
	public Object clone()
	{
	   JDSDBField jsdf   = new JDSDBField();
	   return dup( jsdf ) ;
	}
}
