package jet.pdf;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.io.IOException;

import guitools.toolkit.JDebug;

/**
 * The print job of a PDF file: g is the page graphics; disposing it ends the page, and the same
 * graphics then draws the next page. end() finishes the file.
 */
public class PDFPrintJob extends PrintJob {
	Graphics g;

	PDFPrintJob(Graphics g) {
		this.g = g;
	}

	public Graphics getGraphics() {
		return g;
	}

	public Dimension getPageDimension() {
		return ((PDFGraphicsable) g).getPaperSize();
	}

	/** PDF units are points: 72 per inch. */
	public int getPageResolution() {
		return 72;
	}

	public boolean lastPageFirst() {
		return false;
	}

	public void end() {
		try {
			((PDFGraphicsable) g).endFile();
		} catch (IOException e) {
			JDebug.WARNING(e);
		}
	}

	/**
	 * PrintJob's finalize calls end(), which would write the file once more whenever the collector
	 * gets to the job, long after the export; the file is written by the export's own end() alone.
	 */
	public void finalize() {
	}
}
