/*
 * Builds the Field objects of a report's text object. An instruction that names a report field by
 * RTFID is resolved to that existing JetRptField among the children in args, bound to the RtfDest
 * and returned; any other instruction falls back to a NormalFieldImpl. newField matches the
 * instruction string as given, while parseFieldDest first merges the parsed instruction runs so
 * that their whole text can be matched.
 */
package jet.report;

import java.util.Vector;

import jet.textobj.ChrObj;
import jet.textobj.Field;
import jet.textobj.FieldDest;
import jet.textobj.FieldImpl;
import jet.textobj.NormalFieldImpl;
import jet.textobj.RtfDest;

/**
 * Fields of a report's text object: an instruction "JetField_<RTFID> \* " names the report field
 * with that RTFID among the text object's children (args holds the vector of children); any
 * other field is a plain one.
 */
public class JetTxtFieldImpl extends FieldImpl {
	private NormalFieldImpl normal = new NormalFieldImpl();

	public Field newField(String inst, String rslt, RtfDest rtf, Vector args) {
		JetRptField field = find(inst, args);
		if (field == null)
			return normal.newField(inst, rslt, rtf, args);
		// The report's own field object is returned, so this call rebinds that object to the
		// document.
		field.setRtf(rtf);
		return field;
	}

	public Field parseFieldDest(FieldDest fieldDest, RtfDest rtf, Vector args) {
		// Without the merge, the head run could hold only part of the instruction and the match
		// would fail.
		NormalFieldImpl.mergeFieldDestContents(fieldDest);
		ChrObj inst = (ChrObj) ((jet.textobj.TextDest) fieldDest.getObjValue("fldinst")).getHead();
		JetRptField field = find(new String(inst.getText().getMainBuf(), 0, inst.getText().size()), args);
		if (field == null)
			return normal.parseFieldDest(fieldDest, rtf, args);
		field.setRtf(rtf);
		return field;
	}

	private static JetRptField find(String inst, Vector args) {
		// Both the header and " \*" must be present; a null instruction or null args gives null,
		// which means a plain field.
		if (inst == null || args == null || inst.indexOf(JetRptField.JET_FIELD_INST_HEADER) < 0 || inst.indexOf(" \\*") < 0)
			return null;
		int id;
		try {
			id = JetRptField.getJetRtfId(inst);
		} catch (NumberFormatException e) {
			return null;
		}
		// Elements of args that are not Vectors are skipped, and the first field found with a
		// matching rtfId wins.
		for (int i = 0; i < args.size(); i++) {
			if (!(args.elementAt(i) instanceof Vector))
				continue;
			Vector children = (Vector) args.elementAt(i);
			for (int j = 0; j < children.size(); j++) {
				Object o = children.elementAt(j);
				if (o instanceof JetRptField && ((JetRptField) o).rtfId.get() == id)
					return (JetRptField) o;
			}
		}
		return null;
	}
}
