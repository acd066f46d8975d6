package jet.rptengine;

/** A field result that is split over pages by a JDSFieldSplitter. */
interface SplittableDSField extends SplittableDSComponent {
	/**
	 * The splitter that divides this field's result over pages.
	 */
	public void setSplitter(JDSFieldSplitter splitter);
}
