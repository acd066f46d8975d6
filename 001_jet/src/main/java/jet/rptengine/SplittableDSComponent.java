package jet.rptengine;

import jet.datastream.JRVisiableResult;
import jet.exception.UserException;

/** A result object that can be split over pages. */
interface SplittableDSComponent {
	/** Splits from startPage with height available; returns the pages used. */
	public int split(int startPage, int available, boolean isLastPage) throws UserException;
	/**
	 * The part of the component that falls on pageNo after split.
	 */
	public JRVisiableResult getSplittedComponentInPage(int pageNo);
	public int getEndYOfLastPage();
}
