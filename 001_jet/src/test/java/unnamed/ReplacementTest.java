/*
 * Writes a small report file into a temporary folder, runs Replacement to copy it with one
 * property changed, and loads the copy with ReportLoader.loadNoInit to read each child's Label.
 * The first test passes the class found for the abbreviation directly; the second reads the change
 * from a parameter file.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.jetc.ReportLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Replacement sets a property of the controls of the class that an abbreviation names. */
public class ReplacementTest {
	/**
	 * Each test gets a fresh directory that JUnit deletes afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void detailAbbreviationNamesTheDetailPanel() throws Exception {
		File a = tmp.newFile("a.rpt"), b = new File(tmp.getRoot(), "b.rpt");
		// A leading number line, then a report class declaring a page header panel and a detail
		// panel, both with Label "x".
		Files.write(a.toPath(), ("65541\nclass a extends jet.report.JetRptReportPanel {\n"
				+ " declare jet.report.JetRptPageHeaderPanel PH = { set Label = \"x\"; };\n"
				+ " declare jet.report.JetRptDetailPanel DP = { set Label = \"x\"; };\n}\n").getBytes("ISO-8859-1"));
		Replacement r = new Replacement();
		// The arguments are the source file, target file, class, property name, old value and new
		// value.
		r.replace(a.getPath(), b.getPath(), r.getClass("Detail"), "Label", "x", "y");
		JetContainable report = (JetContainable) new ReportLoader(b.getPath()).loadNoInit();
		// Children follow declaration order: index 0 is the page header, which must keep "x", and
		// index 1 is the detail panel.
		assertEquals("x", ((JetObject) report.getChildren().elementAt(0)).nameToProperty("Label").toString());
		assertEquals("y", ((JetObject) report.getChildren().elementAt(1)).nameToProperty("Label").toString());
	}

	@Test
	public void blankLineInParameterFileIsSkipped() throws Exception {
		File a = tmp.newFile("a.rpt"), b = new File(tmp.getRoot(), "b.rpt"), pl = tmp.newFile("pl.txt");
		Files.write(a.toPath(), ("65541\nclass a extends jet.report.JetRptReportPanel {\n"
				+ " declare jet.report.JetRptDetailPanel DP = { set Label = \"x\"; };\n}\n").getBytes("ISO-8859-1"));
		// A blank line comes first, then one line with the abbreviation, property, old value and
		// new value.
		Files.write(pl.toPath(), "\nDetail Label x y\n".getBytes("ISO-8859-1"));
		new Replacement().replace(a.getPath(), b.getPath(), pl.getPath());
		JetContainable report = (JetContainable) new ReportLoader(b.getPath()).loadNoInit();
		assertEquals("y", ((JetObject) report.getChildren().elementAt(0)).nameToProperty("Label").toString());
	}
}
