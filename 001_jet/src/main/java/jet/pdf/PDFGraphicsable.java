package jet.pdf;

import java.awt.Dimension;
import java.io.IOException;

/**
 * A Graphics that draws into the pages of a PDF file (PDFGraphics, PDFGraphics2D).
 */
public interface PDFGraphicsable {
	public Dimension getPaperSize();

	/**
	 * Finishes the PDF file; PDFPrintJob.end calls it.
	 */
	public void endFile() throws IOException;
}
