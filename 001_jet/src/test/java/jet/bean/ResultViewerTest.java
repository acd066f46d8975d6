package jet.bean;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JScrollBar;

import jet.datastream.FindResult;
import jet.ie.PJFCommunicator;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** JRResultViewer shows a result of three pages on screen (needs a display), pages through it and finds text. */
public class ResultViewerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	// one result per class: the object driver keeps the first model it reads
	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();
	static String rst;

	@BeforeClass
	public static void run() throws Exception {
		rst = ReportFixture.result(home.getRoot(), ReportFixture.rows(100));
	}

	@Test
	public void showsPagesAndFindsText() throws Exception {
		PJFCommunicator result = new PJFCommunicator(rst);
		JRResultViewer v = new JRResultViewer();
		v.setCommunicator(result);
		v.runReport();
		assertEquals("OK", v.getStatus());
		JFrame frame = new JFrame();
		frame.add(v);
		frame.setSize(900, 700);
		frame.setVisible(true);
		try {
			assertEquals(3, v.getTotalPageNumber());
			assertEquals("OK", v.nextPage());
			assertEquals(2, v.getCurrentPageNumber());
			assertEquals("OK", v.lastPage());
			assertEquals(3, v.getCurrentPageNumber());

			FindResult found = result.findNext("name50", 1, true, true);
			assertEquals("name50", found.field.getText());
			v.gotoPage(found.pageIdx);
			assertEquals(2, v.getCurrentPageNumber());
			assertEquals("name99", result.findPrev("NAME9", 3, false, false).field.getText());
			assertEquals(1, result.findNext("NAME5", 1, false, true).pageIdx);
			assertNull(result.findNext("name", 1, true, true));

			// the page's fields are drawn in black (the evaluation mark is cyan)
			BufferedImage image = new BufferedImage(900, 700, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics g = image.getGraphics();
			g.setColor(java.awt.Color.white);
			g.fillRect(0, 0, 900, 700);
			v.paint(g);
			int black = 0;
			for (int x = 0; x < 400; x++)
				for (int y = 0; y < 700; y++)
					if (image.getRGB(x, y) == 0xff000000) black++;
			assertTrue(black > 500);
		} finally {
			frame.dispose();
		}
	}

	/** Saves the result through the viewer's dialog, in which the user picks the file (null cancels). */
	static String saveAs(File rst, String directory, String file) throws Exception {
		JRResultViewer v = new JRResultViewer();
		v.setReportName(rst.getPath());
		JFrame frame = new JFrame();
		frame.add(v);
		// the user answers once the dialog shows
		Thread user = new Thread(() -> {
			try {
				while (true) {
					for (Window w : Window.getWindows())
						if (w instanceof FileDialog && w.isShowing()) {
							FileDialog d = (FileDialog) w;
							d.setDirectory(directory);
							d.setFile(file);
							d.setVisible(false);
							return;
						}
					Thread.sleep(100);
				}
			} catch (InterruptedException e) {
			}
		});
		user.start();
		try {
			return v.saveAs();
		} finally {
			user.interrupt();
			frame.dispose();
		}
	}

	@Test
	public void saveAsCopiesTheResultFileByteForByte() throws Exception {
		byte[] bytes = new byte[256];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) i;
		File rst = tmp.newFile("r.rst");
		Files.write(rst.toPath(), bytes);
		// the user picks copy.rst in the folder
		assertEquals("OK", saveAs(rst, tmp.getRoot().getPath() + File.separator, "copy.rst"));
		assertArrayEquals(bytes, Files.readAllBytes(new File(tmp.getRoot(), "copy.rst").toPath()));
	}

	@Test
	public void cancelledSaveAsWritesNothing() throws Exception {
		File rst = tmp.newFile("r.rst");
		Files.write(rst.toPath(), new byte[] {1, 2, 3});
		File stray = new File("nullnull");
		try {
			// the user cancels the dialog: it then holds neither file nor directory
			assertEquals("No report load", saveAs(rst, null, null));
			assertFalse(stray.exists());
		} finally {
			stray.delete();
		}
	}

	static JScrollBar bar(JRResultViewer v, int orientation) {
		for (Component c : v.getComponents())
			if (c instanceof JScrollBar && ((JScrollBar) c).getOrientation() == orientation)
				return (JScrollBar) c;
		return null;
	}

	@Test
	public void reloadListensOnceAndExitStopsScrolling() throws Exception {
		JRResultViewer v = new JRResultViewer();
		// a load from a stream replaces the loaded report without exit
		for (int i = 0; i < 2; i++) {
			v.setInputStream(new FileInputStream(rst), false);
			v.runReport();
			assertEquals("OK", v.getStatus());
		}
		JScrollBar vBar = bar(v, JScrollBar.VERTICAL);
		assertEquals(1, vBar.getAdjustmentListeners().length);
		v.exit();
		vBar.setValue(50);
		assertEquals(50, vBar.getValue());
	}

	@Test
	public void zoomKeepsTheScrolledPlace() throws Exception {
		JRResultViewer v = new JRResultViewer();
		v.setCommunicator(new PJFCommunicator(rst));
		v.runReport();
		JScrollBar hBar = bar(v, JScrollBar.HORIZONTAL), vBar = bar(v, JScrollBar.VERTICAL);
		hBar.setValue(40);
		vBar.setValue(100);
		v.zoom(200);
		assertEquals(80, hBar.getValue());
		assertEquals(200, vBar.getValue());
		// from the middle of the page at 200 percent back to its middle at 100, before the shorter
		// range would clamp it
		int middle = vBar.getMaximum() / 2;
		vBar.setValue(middle);
		v.zoom(100);
		assertEquals(middle / 2, vBar.getValue());
	}
}
