/*
 * Runs a one-row report whose NAME field is replaced by a Code 128 barcode, paints the viewer's
 * page to an image and decodes it with ZXing to check that the bars read back as ABC123. The
 * report text is ReportFixture.RPT with string replacements, so the test depends on that template
 * holding the replaced fragments exactly.
 */
package jet.bean;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.util.Collections;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A Code 128 barcode over NAME in the detail section: the result viewer draws its bars (needs a display). */
public class BarcodeReportTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void viewerDrawsBars() throws Exception {
		ReportFixture f = new ReportFixture(tmp.getRoot());
		f.write("t.txt", "1,ABC123\n");
		// Enlarges the detail panel and swaps the database field for a barcode over the same
		// column; a replace that finds nothing leaves the template unchanged.
		f.write("rep.rpt", ReportFixture.RPT.replace("DP = {", "DP = { set Height = 2880; set Width = 17280;")
				.replace("JetRptDBField F2 = { set ColumnName = \"NAME\";", "JetRptBarcode F2 = { set ColumnName = \"NAME\";"
						+ " set Symbology = \"Code 128\"; set X = 5760; set Width = 8640; set Height = 2880;"));
		JRResultViewer v = new JRResultViewer();
		v.setReportName(f.run());
		v.runReport();
		assertEquals("OK", v.getStatus());
		BufferedImage image = ReportFixture.paint(v);
		// the bars on the page read back as the row's value
		Result bars = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(900, 700,
				image.getRGB(0, 0, 900, 700, null, 0, 900)))), Collections.singletonMap(DecodeHintType.TRY_HARDER, true));
		assertEquals(BarcodeFormat.CODE_128, bars.getBarcodeFormat());
		assertEquals("ABC123", bars.getText());
	}
}
