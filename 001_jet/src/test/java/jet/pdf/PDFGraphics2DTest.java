/*
 * Checks the page content that PDFGraphics2D writes, by replaying its operators. q pushes the
 * matrix and the clip flag, Q pops them, cm concatenates a matrix onto the current one, and W
 * turns the clip on. At the end, each test checks the replayed matrix, whether a clip is still
 * set, and the number of states still open.
 */
package jet.pdf;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The page content that PDFGraphics2D writes for transforms and clips. */
public class PDFGraphics2DTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void translateAfterClipKeepsTheClipAndMovesByTheStep() throws Exception {
		PdfExt pdf = new PdfExt();
		pdf.startFile(tmp.getRoot() + "/c.pdf");
		PDFGraphics2D g = new PDFGraphics2D(pdf, new Dimension(200, 200), -1, false);
		g.translate(10.0, 0.0);
		g.clipRect(0, 0, 50, 50);
		g.translate(5.0, 0.0);
		Object[] end = replay(g);
		// Moves of 10 and then 5 add up to 15 in x. The clip set between them must still be in
		// effect at the end.
		assertEquals(15, ((AffineTransform) end[0]).getTranslateX(), 0.001);
		assertTrue((Boolean) end[1]);
		// Every q left without its Q must match the writer's own count of saved states.
		assertEquals(g.impl.saveCount, end[2]);
	}

	@Test
	public void setTransformRestoresWhatGetTransformReturned() throws Exception {
		PdfExt pdf = new PdfExt();
		pdf.startFile(tmp.getRoot() + "/r.pdf");
		PDFGraphics2D g = new PDFGraphics2D(pdf, new Dimension(200, 200), -1, false);
		AffineTransform saved = g.getTransform();
		g.rotate(0.5);
		g.setTransform(saved);
		// After rotate(0.5), shearX is −sin 0.5. Restoring the saved transform must bring it back
		// to 0.
		assertEquals(0, ((AffineTransform) replay(g)[0]).getShearX(), 0.001);
	}

	/** Replays q, Q, cm and W: the matrix, whether a clip is on, and the count of saved states at the end of the content. */
	static Object[] replay(PDFGraphics2D g) {
		Deque<Object[]> saved = new ArrayDeque<>();
		AffineTransform ctm = new AffineTransform();
		boolean clipped = false;
		// The content is split on whitespace. The six operands of a cm are the six tokens before
		// it.
		String[] t = g.impl.getResult().trim().split("\\s+");
		for (int i = 0; i < t.length; i++) {
			if (t[i].equals("q"))
				saved.push(new Object[] {new AffineTransform(ctm), clipped});
			else if (t[i].equals("Q")) {
				// A Q with no q before it makes ArrayDeque.pop throw, which fails the test.
				Object[] s = saved.pop();
				ctm = (AffineTransform) s[0];
				clipped = (Boolean) s[1];
			} else if (t[i].equals("cm"))
				ctm.concatenate(new AffineTransform(Double.parseDouble(t[i - 6]), Double.parseDouble(t[i - 5]),
						Double.parseDouble(t[i - 4]), Double.parseDouble(t[i - 3]), Double.parseDouble(t[i - 2]),
						Double.parseDouble(t[i - 1])));
			else if (t[i].equals("W"))
				clipped = true;
		}
		return new Object[] {ctm, clipped, saved.size()};
	}
}
