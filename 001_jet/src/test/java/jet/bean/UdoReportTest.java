package jet.bean;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import jet.connect.Record;
import jet.datastream.DSContainable;
import jet.datastream.DSDataStreamable;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.ie.PJFCommunicator;
import jet.report.JRObjectTemplate;
import jet.udo.JRObjectRender;
import jet.udo.JRObjectResultCreator;
import jet.udo.UDODesc;
import jet.udo.UDOManager;
import jet.util.PropertySetable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The caller's own user-defined object, registered with UDOManager, in the detail section: its result,
 * which holds the row's NAME, reads back from the result file, shows in the viewer and exports to HTML
 * (needs a display).
 */
public class UdoReportTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	public static class Tmpl extends JRObjectTemplate {
	}

	/**
	 * writeProperties and readProperties must handle name in the same place, after the superclass
	 * properties. Otherwise the result file reads back shifted.
	 */
	public static class Rslt extends JRVisiableResult {
		String name;

		protected void writeProperties(DataOutput out) throws IOException {
			super.writeProperties(out);
			// writeUTF throws on a null, so name has to be set before the result is written.
			out.writeUTF(name);
		}

		protected void readProperties(DataInput in, DSDataStreamable doc) throws IOException {
			super.readProperties(in, doc);
			name = in.readUTF();
		}
	}

	public static class Creator implements JRObjectResultCreator {
		public JRObjectResult createJRObjectResult(JRObjectTemplate template, Record record) {
			Rslt r = new Rslt();
			// The result takes the NAME cell of the row it was created for.
			r.name = record.getCell("NAME").toString();
			return r;
		}
	}

	/** Draws a red box with the name in black. */
	public static class Render extends Component implements JRObjectRender {
		String name;

		public void setProperty(PropertySetable property) {
			// The property passed in is the Rslt that Creator made.
			name = ((Rslt) property).name;
		}

		public void paint(Graphics g) {
			g.setColor(Color.red);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(Color.black);
			g.drawString(name, 2, 12);
		}

		/**
		 * The preferred size is the current size, so the red box fills whatever bounds the viewer
		 * gives it.
		 */
		public Dimension getPreferredSize() {
			return getSize();
		}
	}

	/** The red pixels of the image (near red, as JPEG keeps it). */
	static int red(BufferedImage image) {
		int red = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++) {
				Color c = new Color(image.getRGB(x, y));
				// These loose thresholds still count pixels that JPEG has shifted away from pure
				// red.
				if (c.getRed() > 200 && c.getGreen() < 60 && c.getBlue() < 60) red++;
			}
		return red;
	}

	@Test
	public void udoReloadsShowsAndExports() throws Exception {
		UDOManager.RegisterUDO(new UDODesc("TestUDO", Tmpl.class.getName(), null, Creator.class.getName(),
				Render.class.getName(), Rslt.class.getName()));
		ReportFixture f = new ReportFixture(tmp.getRoot());
		// The UDO goes into the detail panel at X 5760. Its 5760 by 1440 units come out at 96 by
		// 24 pixels.
		f.write("rep.rpt", ReportFixture.RPT.replace("DP = {", "DP = { set Height = 1440; set Width = 17280;\n"
				+ "  declare " + Tmpl.class.getName() + " U = { set UDOName = \"TestUDO\"; set X = 5760; set Width = 5760; set Height = 1440; };"));
		String rst = f.run();

		// the result objects read back with their names
		PJFCommunicator result = new PJFCommunicator(rst);
		// The data stream has to be loaded before any page is read.
		result.getDataStream(0);
		StringBuilder names = new StringBuilder();
		// Page children are sections, and the UDO results are among the sections' children.
		for (Object s : result.getPage(1).getChildren())
			for (Object o : ((DSContainable) s).getChildren())
				if (o instanceof Rslt)
					names.append(((Rslt) o).name).append(' ');
		assertEquals("one two ", names.toString());

		JRResultViewer v = new JRResultViewer();
		v.setReportName(rst);
		v.runReport();
		assertEquals("OK", v.getStatus());
		// the viewer draws both boxes (each 96 by 24 pixels at 96 dpi)
		assertTrue(red(ReportFixture.paint(v)) > 3000);

		// the HTML export shows each as the image its render draws
		File out = tmp.newFolder();
		assertTrue(v.exportToHtml(out + "/r.html"));
		String html = new String(Files.readAllBytes(new File(out, "r.html").toPath()), "UTF-8");
		Matcher img = Pattern.compile("<img [^>]*src=\"([^\"]+)\"").matcher(html);
		assertTrue(html, img.find());
		// A single image of 2304 pixels, less the text and JPEG loss, still exceeds 1500.
		assertTrue(red(ImageIO.read(new File(out, img.group(1)))) > 1500);
	}
}
