package jet.bean;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.lang.reflect.Method;

import jet.ie.PJFCommunicator;
import jet.thinviewer.print.JReportPrintViewer_JDK11;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The print viewer prints a result page on a printer's sheets (needs a display). */
public class PrintViewerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void printsEveryTileOfALargePage() throws Exception {
		PJFCommunicator result = new PJFCommunicator(ReportFixture.result(tmp.getRoot(), ReportFixture.rows(3)));
		result.getDataStream(0);
		// An array, so the anonymous PrintJob can count into it.
		int[] sheets = new int[1];
		// a printer whose sheet is 300 by 300 pixels, counting the sheets asked for
		PrintJob job = new PrintJob() {
			public Graphics getGraphics() {
				sheets[0]++;
				return new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB).getGraphics();
			}
			public Dimension getPageDimension() { return new Dimension(300, 300); }
			public int getPageResolution() { return 72; }
			public boolean lastPageFirst() { return false; }
			public void end() { }
		};
		// printOnePage is private and is reached by reflection.
		Method print = JReportPrintViewer_JDK11.class.getDeclaredMethod("printOnePage",
				PrintJob.class, Rectangle.class, boolean.class);
		print.setAccessible(true);
		// a page of 800 by 800 pixels, separated into 3 by 3 sheets
		print.invoke(new JReportPrintViewer_JDK11(result, 1), job, new Rectangle(0, 0, 800, 800), true);
		// 800 / 300 rounds up to 3 sheets a side: 3 * 3 = 9 calls of getGraphics.
		assertEquals(9, sheets[0]);
	}
}
