package jet.report;

import java.io.IOException;
import java.util.Locale;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.util.NLSResourceBundle;

/**
 * National language support of a report: the text of its labels is looked up as key in the
 * resource file of the report for the locale (report_xx_YY.properties beside the report file),
 * and replaced by the value found there.
 */
public class JReportNLSSupport {
	public static void doProcessNLS(JetRptReportPanel report, String reportFile, Locale locale,
			NLSResourceBundle bundle) throws IOException {
		// A bundle passed in is used as it is; the report's own resource file is loaded only when
		// none is given.
		if (bundle == null)
			bundle = NLSResourceBundle.getBundle(reportFile, locale);
		translate(report, bundle);
	}

	private static void translate(JetObject obj, NLSResourceBundle bundle) {
		if (obj instanceof JetRptTextField) {
			JetRptTextField label = (JetRptTextField) obj;
			String text = label.text.get();
			// A label without text, or whose text is not a key in the bundle, keeps its text.
			String value = text == null ? null : bundle.get(text);
			if (value != null)
				label.text.set(value);
		}
		// The whole object tree is walked, so labels inside nested containers are translated as
		// well.
		if (obj instanceof JetContainable) {
			Vector children = ((JetContainable) obj).getChildren();
			// Children that are not JetObjects are skipped.
			for (int i = 0; i < children.size(); i++)
				if (children.elementAt(i) instanceof JetObject)
					translate((JetObject) children.elementAt(i), bundle);
		}
	}
}
