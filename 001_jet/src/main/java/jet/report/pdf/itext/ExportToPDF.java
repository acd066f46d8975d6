package jet.report.pdf.itext;

import guitools.toolkit.Unit;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.DefaultFontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import jet.datastream.Communicator;
import jet.datastream.DataStream;
import jet.thinviewer.JReportViewer;

/**
 * Exports every report page to a PDF file through iText: each page is painted at 72 dpi into the
 * Graphics2D of an iText page, as jet.pdf.PDFTransfer does with its own PDF writer. Images are
 * stored as JPEG of the given quality (0 to 100; other values keep them lossless); transparent
 * images keep their transparency. With Unicode encoding or embedded fonts, the TrueType fonts of
 * the Java runtime are used with that encoding and embedding.
 */
public class ExportToPDF extends JReportViewer {
	String fileName;
	boolean noMargin, useUnicodeEncoding, embedFont;
	int quality;

	public ExportToPDF(Communicator mainComm, String fileName, boolean noMargin, int quality, boolean transparent,
			boolean useUnicodeEncoding, boolean embedFont) {
		super(mainComm);
		// Any dot in the path counts, so "out.d/report" gets no ".pdf" added.
		this.fileName = fileName.indexOf('.') == -1 ? fileName + ".pdf" : fileName;
		this.noMargin = noMargin;
		this.quality = quality;
		this.useUnicodeEncoding = useUnicodeEncoding;
		this.embedFont = embedFont;
	}

	/** Writes the file; returns the list of the files written. */
	public Vector publish() throws IOException {
		int old = mainComm.getResolution();
		// The pages are laid out at 72 dpi, the PDF point size, so one pixel is one point; the old
		// resolution is restored after the export.
		mainComm.setResolution(72);
		// wait() requires holding mainComm's monitor.
		synchronized (mainComm) {
			// Waits until the engine is done, so the total page count is final; the 500 ms timeout
			// lets the loop see the end even without a notify, and interrupts are ignored.
			while (!mainComm.isEngineFinished()) {
				try {
					mainComm.wait(500);
				} catch (Exception e) {
				}
			}
		}
		add(viewerClient);
		DataStream dataStream = (DataStream) mainComm.getDataStream(0);
		Rectangle bounds = dataStream.getPageArea();
		int width = Unit.convertUnitToPixel(bounds.width, 72), height = Unit.convertUnitToPixel(bounds.height, 72);
		setBounds(0, 0, width, height);
		Rectangle printArea = dataStream.getPrintableArea();
		// With noMargin the printable area is moved to the page's top-left corner; its size stays
		// the same.
		viewerClient.setBounds(noMargin ? 0 : Unit.convertUnitToPixel(printArea.x, 72),
				noMargin ? 0 : Unit.convertUnitToPixel(printArea.y, 72),
				Unit.convertUnitToPixel(printArea.width, 72), Unit.convertUnitToPixel(printArea.height, 72));

		DefaultFontMapper mapper = new DefaultFontMapper();
		// Only then are the runtime's TrueType fonts registered, and every mapped font gets
		// Identity-H or CP1252 and the embedding flag.
		if (useUnicodeEncoding || embedFont) {
			File fonts = new File(System.getProperty("java.home"), "lib" + File.separator + "fonts");
			if (fonts.isDirectory())
				mapper.insertDirectory(fonts.getPath());
			for (Object p : mapper.getMapper().values()) {
				((DefaultFontMapper.BaseFontParameters) p).encoding = useUnicodeEncoding ? BaseFont.IDENTITY_H : BaseFont.CP1252;
				((DefaultFontMapper.BaseFontParameters) p).embedded = embedFont;
			}
		}
		Document doc = new Document(new com.lowagie.text.Rectangle(width, height));
		try {
			PdfWriter writer = PdfWriter.getInstance(doc, new FileOutputStream(fileName));
			doc.open();
			for (int i = 1; i <= getTotalPageNumber(); i++) {
				// The page change is kept out of the undo and redo history.
				doSaveUndoRedoInfo = false;
				gotoPage(i, false);
				doSaveUndoRedoInfo = true;
				// The page's communicator is also set to 72 dpi, and its own resolution is
				// restored after the page is painted.
				int old2 = curComm.getResolution();
				curComm.setResolution(72);
				addChild();
				// The opened document already has a first page; newPage is needed only from page 2
				// onward.
				if (i > 1)
					doc.newPage();
				PdfContentByte cb = writer.getDirectContent();
				// A quality outside 0 to 100 turns JPEG off; inside it, 80 gives a JPEG quality of
				// 0.8f.
				Graphics2D g = cb.createGraphics(width, height, mapper, quality >= 0 && quality <= 100, quality / 100f);
				paint(g);
				g.dispose();
				curComm.setResolution(old2);
				// Clears the page's children, so the next page starts empty.
				viewerClient.removeAll();
			}
			doc.close();
		} catch (DocumentException e) {
			// The DocumentException becomes an IOException that carries only its message.
			throw new IOException(e.getMessage());
		}
		mainComm.setResolution(old);
		Vector files = new Vector();
		files.addElement(fileName);
		return files;
	}
}
