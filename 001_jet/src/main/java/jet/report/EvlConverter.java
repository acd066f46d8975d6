package jet.report;

import guitools.toolkit.JDebug;

import java.io.File;

import jet.controls.JetObject;
import jet.jetc.ReportLoader;

/**
 * Converts the reports saved by an evaluation copy for the licensed installation: each report is
 * loaded and saved again, so that its key is stamped under the current environment
 * (JetRptReportPanel.beforeSave). The Converter runs it only after the licence is checked.
 */
public class EvlConverter {
	/**
	 * Converts the report files named; writes one line per failed file to Converter.statusArea and
	 * returns false when any file failed.
	 */
	public static boolean convertReports(String[] files) {
		boolean ok = true;
		for (int i = 0; i < files.length; i++) {
			try {
				File f = new File(files[i]);
				// getParent() is null when the file name has no directory part; the report is
				// loaded without its init step.
				JetObject jo = new ReportLoader(f.getParent(), f.getName()).loadNoInit();
				if (!(jo instanceof JetRptReportPanel))
					throw new Exception("not a report");
				JetRptReportPanel panel = (JetRptReportPanel) jo;
				// The report is written back over the same file it was read from, under the
				// panel's instance name.
				ReportLoader.save(panel, panel.getInstName(), files[i]);
			} catch (Exception e) {
				// One failed file does not stop the loop; the remaining files are still converted.
				ok = false;
				JDebug.WARNING(e);
				// Without a status area the failure is only logged.
				if (Converter.statusArea != null)
					Converter.statusArea.append("Cannot convert " + files[i] + ": " + e.getMessage() + "\n");
			}
		}
		return ok;
	}
}
