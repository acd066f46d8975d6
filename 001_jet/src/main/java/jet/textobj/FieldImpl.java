package jet.textobj;

import java.util.Vector;

/**
 * Makes the Field objects of the text fields (FieldDest.setFieldImpl sets the one in use): from an
 * instruction string and a result string, or from a field destination just parsed from RTF.
 * args are the caller's extra arguments (the report gives the objects the fields may name).
 * @see NormalFieldImpl
 */
public abstract class FieldImpl {
	public abstract Field newField(String inst, String rslt, RtfDest rtf, Vector args);

	/**
	 * The implementations shown call mergeFieldDestContents before they read fldinst.
	 */
	public abstract Field parseFieldDest(FieldDest fieldDest, RtfDest rtf, Vector args);
}
