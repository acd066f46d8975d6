/*
 * A picture that spans pages by height alone: each split creates a new picture sharing this
 * template, covering the next slice of the height up to the space available, and stores it for its
 * page. No content is measured; setTemplate ties the stretch height to the template's Height
 * property.
 */
package jet.rptengine;

import java.util.Vector;

import jet.controls.JetUnitNumber;
import jet.datastream.DSPicture;
import jet.datastream.DSTemplatible;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;

class JDSPicture extends DSPicture implements SplittableDSComponent
{
	/**
	 * @see jet.rptengine.SplittableDSComponent#getSplittedComponentInPage(int)
	 */
	public JRVisiableResult getSplittedComponentInPage(int pageNo)
	{
		if (startPage == -1)
			return this;

		return (JRVisiableResult) splittedParts.elementAt(pageNo - startPage);
	}
	
	/**
	 * @see jet.rptengine.SplittableDSComponent#split(int, int, boolean)
	 */
	public int split(int startPage, int available, boolean isTest) throws UserException
	{
		// Each call builds a fresh slice object, even for a test split.
		JDSPicture jdsPicture = new JDSPicture();
		jdsPicture.setTemplate( this.getTemplate()) ;
		jdsPicture.setTemplateIndex((short)((JRObjectTemplate)this.getTemplate()).getTemplateIndex()) ;

		
		int realStartY = endYOfLastPage;

		if (realStartY == -1)
		{
			this.startPage = startPage;
			realStartY = 0;
			splittedParts = new Vector();
		}

		jdsPicture.setStartYPos(realStartY);
		jdsPicture.setStretchHeight( getStretchHeight());

		// A 200-high picture with 120 available per page gives slices of 120 and then min(80, 120)
		// = 80, returning 120 and then 200.
		int realAvailable = Math.min(getHeight() - realStartY, available);

		jdsPicture.setHeight(realAvailable);

		int returnedStartYPos = realStartY + jdsPicture.getHeight();

		// a test split does not move the position
		if (!isTest)
			endYOfLastPage = returnedStartYPos;

		// A second call for the same page replaces that page's slice instead of appending.
		if( splittedParts.size() == startPage - this.startPage + 1 )
			splittedParts.setElementAt( jdsPicture, startPage - this.startPage) ;
		else
			splittedParts.addElement( jdsPicture );
		
		return returnedStartYPos;

	}
	
	/**
	 * @see jet.rptengine.SplittableDSComponent#getEndYOfLastPage()
	 */
	public int getEndYOfLastPage()
	{
		return endYOfLastPage;
	}
	
	
	private int startPage = -1;
	private int endYOfLastPage = -1;
	private Vector splittedParts = null;
	
	
	public JDSPicture dup(JDSPicture old)
	{
		super.dup(old);
		
		old.startPage = this.startPage ;
		old.endYOfLastPage = this.endYOfLastPage ;
		// The slice vector is cloned so the copy's list can change without touching this one.
		old.splittedParts = this.splittedParts == null?null:(Vector)this.splittedParts.clone();
		
		return old;
	}
	
	/*
	 * to make the height SwiftFixed. we don't need to check the contents ,then all the height of the dsobject are the real height;
	 */
	public void setTemplate(DSTemplatible template)
	{
		super.setTemplate(template);

		setStretchHeight(((JetUnitNumber) template.getPropertyByName("Height")).getUnit());
	}

	public Object clone()
	{
		JDSPicture jsdf = new JDSPicture();
		return dup(jsdf);
	}
	
}
