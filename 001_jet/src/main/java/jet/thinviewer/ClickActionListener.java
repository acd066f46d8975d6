package jet.thinviewer;

import jet.connect.Record;

/**
 * Told when the user clicks a field of the report viewer: gets the record of the field's section.
 */
public interface ClickActionListener {
	/**
	 * record belongs to the clicked field's section, not to the field alone.
	 */
	public void clickOnField(Record record);
}
