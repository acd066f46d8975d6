/*
 * Runs one report at class setup through JRResultViewer over a 60-row fixture result. The tests
 * then export it as PDF in two ways, and as PostScript, RTF and XLS, checking page counts, text
 * order and structure. Two PDF checks go below the viewer: one draws non-Latin-1 text with
 * PDFGraphics and checks the output, and one forces collection to make sure a finished export is
 * not written again.
 */
package jet.bean;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;
import java.nio.file.Files;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.rtf.RTFEditorKit;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jet.pdf.PDFGraphics;
import jet.pdf.PdfExt;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/** The PDF, PostScript, RTF and Excel exports of JRResultViewer on a result of 60 rows on two pages. */
public class DocumentExportTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Shared by every test. Each test writes its own file, so test order does not matter.
	 */
	static JRResultViewer viewer;

	@BeforeClass
	public static void load() throws Exception {
		viewer = new JRResultViewer();
		// The first two rows read one and two. After them comes ReportFixture.rows(60) from its
		// 16th character on.
		viewer.setReportName(ReportFixture.result(tmp.getRoot(),
				"1,one\n2,two\n" + ReportFixture.rows(60).substring(16)));
		viewer.runReport();
		// Every export test below relies on this run having succeeded.
		assertEquals("OK", viewer.getStatus());
	}

	static String read(String name) throws Exception {
		// ISO-8859-1 maps each byte to one char, so text searches also work across binary parts of
		// a file.
		return new String(Files.readAllBytes(new File(tmp.getRoot(), name).toPath()), "ISO-8859-1");
	}

	static void assertPdf(String name) throws Exception {
		PdfReader pdf = new PdfReader(tmp.getRoot() + "/" + name);
		assertEquals(2, pdf.getNumberOfPages());
		PdfTextExtractor text = new PdfTextExtractor(pdf);
		// the texts in drawing order: of each row the name, then the number
		assertTrue(text.getTextFromPage(1).replaceAll("\\s+", " ").startsWith("one1 two2 name33 "));
		assertTrue(text.getTextFromPage(2).contains("name60"));
	}

	@Test
	public void pdfThroughIText() throws Exception {
		assertTrue(viewer.exportToPdf(tmp.getRoot() + "/i.pdf"));
		assertPdf("i.pdf");
	}

	@Test
	public void pdfThroughPdfTransfer() throws Exception {
		assertTrue(viewer.exportToPdf(tmp.getRoot() + "/t.pdf", false, true));
		assertPdf("t.pdf");
	}

	@Test
	public void pdfIsNotWrittenAgainWhenItsJobIsCollected() throws Exception {
		File pdf = new File(tmp.getRoot(), "c.pdf");
		assertTrue(viewer.exportToPdf(pdf.getPath(), false, true));
		// The file is deleted straight after export. If finalizing the print job wrote it again,
		// it would reappear.
		assertTrue(pdf.delete());
		// Several rounds are used, since one gc and finalization pass need not collect the job.
		for (int i = 0; i < 5; i++) {
			System.gc();
			System.runFinalization();
		}
		assertFalse(pdf.exists());
	}

	@Test
	public void pdfTextBeyondLatin1NamesItsFont() throws Exception {
		PdfExt pdf = new PdfExt();
		pdf.startFile(tmp.getRoot() + "/g.pdf");
		PDFGraphics g = new PDFGraphics(pdf, new Dimension(200, 200), -1, false);
		g.setFont(new Font("Dialog", Font.PLAIN, 12));
		// Greek letters lie outside Latin-1, so a font must be named for them.
		g.drawString("\u03a9\u03bc\u03ad\u03b3\u03b1", 10, 20);
		// A font reference that came out null would appear as /null in the page content.
		assertFalse(g.getResult(), g.getResult().contains("/null"));
	}

	@Test
	public void postScriptPages() throws Exception {
		assertTrue(viewer.exportToPS(tmp.getRoot() + "/o.ps"));
		String ps = read("o.ps");
		// These are the DSC header and the trailer with the page count of 2.
		assertTrue(ps.startsWith("%!PS-Adobe-3.0") && ps.endsWith("%%Pages: 2\n%%EOF\n"));
		assertTrue(ps.indexOf("(one) show") < ps.indexOf("(two) show"));
		// name60 must come after page 2 begins, not on page 1.
		assertTrue(ps.indexOf("%%Page: 2 2") < ps.indexOf("(name60) show"));
	}

	@Test
	public void postScriptPagesDefineTheirFonts() throws Exception {
		assertTrue(viewer.exportToPS(tmp.getRoot() + "/f.ps"));
		String ps = read("f.ps");
		// page 2 re-encodes the font its text uses, so it shows on its own as DSC allows
		assertTrue(ps.indexOf(" RF", ps.indexOf("%%Page: 2 2")) > 0);
	}

	@Test
	public void rtfShapesHoldTexts() throws Exception {
		assertTrue(viewer.exportToRtf(tmp.getRoot() + "/o.rtf"));
		String rtf = read("o.rtf");
		assertTrue(rtf.startsWith("{\\rtf1") && rtf.endsWith("}"));
		// Counting every brace character gives a rough check that groups are balanced.
		assertEquals(rtf.replaceAll("[^{]", "").length(), rtf.replaceAll("[^}]", "").length());
		Document doc = new DefaultStyledDocument();
		// the Swing reader skips shapes (\*\shpinst), so it reads them opened and without their properties
		new RTFEditorKit().read(new StringReader(rtf.replaceAll("\\{\\\\sp\\{\\\\sn [^}]*\\}\\{\\\\sv [^}]*\\}\\}", "")
				.replace("{\\*\\shpinst", "{")), doc, 0);
		String text = doc.getText(0, doc.getLength());
		// Each row reads back as its name and then its number, one per line.
		assertTrue(text.startsWith("one\n1\ntwo\n2\nname3\n3\n") && text.contains("\nname60\n60\n"));
	}

	@Test
	public void rtfReplacesALongerFile() throws Exception {
		// A 1 MiB file of zeros is already there. Unless the export truncates it, trailing zeros
		// would follow the closing brace.
		Files.write(new File(tmp.getRoot(), "l.rtf").toPath(), new byte[1 << 20]);
		assertTrue(viewer.exportToRtf(tmp.getRoot() + "/l.rtf"));
		assertTrue(read("l.rtf").endsWith("}"));
	}

	@Test
	public void rtfTextBoxesHoldTheirTexts() throws Exception {
		assertTrue(viewer.exportToRtf(tmp.getRoot() + "/b.rtf"));
		String rtf = read("b.rtf");
		// each text group lies inside the shape opened last, within its \shpinst group
		int depth = 0, shape = -1, texts = 0;
		for (int i = 0; i < rtf.length(); i++) {
			char c = rtf.charAt(i);
			if (c == '\\')
				i++;
			else if (c == '{') {
				if (rtf.startsWith("{\\shp{", i))
					shape = depth;
				else if (rtf.startsWith("{\\shptxt", i)) {
					assertEquals(shape + 2, depth);
					texts++;
				}
				depth++;
			} else if (c == '}')
				depth--;
		}
		// At least one text box must have been found, so the loop checked something.
		assertTrue(texts > 0);
	}

	@Test
	public void xlsCells() throws Exception {
		assertTrue(viewer.exportToXls(tmp.getRoot() + "/o.xls"));
		HSSFSheet sheet = new HSSFWorkbook(new FileInputStream(tmp.getRoot() + "/o.xls")).getSheetAt(0);
		// Cells are indexed from 0 with no header row. Row 0, column 1 holds the first name, and
		// row 59 is the 60th record.
		assertEquals("one", sheet.getRow(0).getCell((short) 1).getRichStringCellValue().getString());
		assertEquals("2", sheet.getRow(1).getCell((short) 0).getRichStringCellValue().getString());
		assertEquals("name60", sheet.getRow(59).getCell((short) 1).getRichStringCellValue().getString());
	}
}
