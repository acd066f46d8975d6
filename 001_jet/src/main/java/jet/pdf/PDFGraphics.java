/*
 * Renders AWT drawing calls into PDF page-content operators, appending them as text to a shared
 * StringBuffer and handing each finished page to a PdfExt document. AWT coordinates, whose origin
 * is the top-left corner, go through convertX and convertY, which add the accumulated translation
 * and flip the y axis against the paper height. Ovals and arcs are approximated by cubic Bezier
 * segments fitted through sampled ellipse points. Images are either registered with the document
 * and placed with a Do operator, or painted pixel run by pixel run as filled rectangles when
 * transparency handling is on. When the print job's own graphics is disposed, closePage compresses
 * the buffer into the current page's content stream and the document is written to file.
 */
package jet.pdf;

import com.ixridor.pj.exception.InvalidPdfObjectException;
import com.ixridor.pj.object.PjNumber;
import com.ixridor.pj.object.PjPage;
import com.ixridor.pj.object.PjPages;
import com.ixridor.pj.object.PjPagesNode;
import com.ixridor.pj.object.PjRectangle;
import com.ixridor.pj.object.PjReference;
import com.ixridor.pj.object.PjStream;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import jet.util.EncodingTools;
import jet.util.IntVector;
import jet.util.JpegEncoder;

/**
 * A PDF implementation of Graphics and PrintGraphics. Works with the
 * PDFPrintJob class to generate the content of PDF pages.
 */
public class PDFGraphics extends Graphics implements java.awt.PrintGraphics,
		com.mirevo.awt.JGraphicsable, PDFGraphicsable {
	/**
	 * Used by every colour operator that is emitted; AWT fill and stroke calls read it at the
	 * moment they append.
	 */
	Color color = Color.black;
	java.awt.Font font;
	/**
	 * Logical clip in AWT coordinates; it starts as an empty rectangle at the origin, and the
	 * drawImage overloads without a size derive width and height from it.
	 */
	Rectangle clip = new Rectangle();

	/**
	 * Content of the page currently being drawn; create() hands the same buffer to copies, so
	 * every derived graphics writes into one page.
	 */
	StringBuffer pdfString = new StringBuffer();

	PdfExt pdf;
	PjPage curPdfPage;
	Dimension paperSize;
	/**
	 * Accumulated translation, applied only when coordinates are converted; nothing is emitted to
	 * the content stream for it.
	 */
	double dx, dy;
	PDFPrintJob job;
	/**
	 * Set once at class load when EncodingTools reports an encoding type other than -1, and
	 * consulted by encodeString.
	 */
	public static boolean bIsChinese = EncodingTools.encodingType() != -1;
	/**
	 * -1 disables JPEG encoding of images; any other value is passed to JpegEncoder.
	 */
	int isCompress;
	/**
	 * Enables the pixel-level transparency path in drawImage0.
	 */
	boolean isTrans;
	boolean isDisposed = false;
	boolean imgEraser;
	/**
	 * Number of q operators emitted and not yet matched by Q; restoreState and dispose use it to
	 * keep the page's save and restore pairs balanced.
	 */
	int saveCount = 0;

	/**
	 * Finish the PDF file.
	 * 
	 * @exception IOException on IO error
	 */
	public void endFile() throws IOException {
		// Delegates to the document and does not close the current page; pages are closed in
		// dispose or closePage.
		pdf.endFile();
	}

	/**
	 * Gives closePage a fresh page object for the next page, so later pages are registered and
	 * appended rather than reusing page 1.
	 */
	private void newPage() {
		curPdfPage = new PjPage();
	}

	/**
	 * The crop box covers the whole paper, with origin (0,0) and upper-right corner at the paper
	 * width and height, matching the media box set on the page tree.
	 */
	private void initPdfPage() {
		PjRectangle bounds = new PjRectangle();
		bounds.setLowerLeftX(new PjNumber(0f));
		bounds.setLowerLeftY(new PjNumber(0f));
		bounds.setUpperRightX(new PjNumber(paperSize.width));
		bounds.setUpperRightY(new PjNumber(paperSize.height));
		curPdfPage.setCropBox(bounds);
	}

	/* clip operator W */
	public final void endClip() {
		// W makes the current path the clip and n ends the path without painting it.
		pdfString.append("W\nn\n");
	}

	/* returns the clip rectangle itself, not a copy. */
	public Rectangle getClipBounds() {
		// Callers that mutate the returned rectangle change this graphics' clip directly, which
		// later affects clipRect and the size-less drawImage calls.
		return clip;
	}

	/* insert a line in the pdf file */
	public void drawLine(int x1, int y1, int x2, int y2) {
		// The stroking colour is emitted before every line, so changes to color take effect
		// without extra state tracking; m moves to the start point, l adds the segment and S
		// strokes it.
		appendColorForStroking();
		pdfString.append(convertX(x1)).append(" ").append(convertY(y1)).append(
				" m\n").append(convertX(x2)).append(" ").append(convertY(y2))
				.append(" l\nS\n");
	}
	
	// length of the run of equal pixels starting at column j of row i
	int getLine(int[] data,int i,int j,int w)
	{
		// Counting starts at 1 for the pixel at column j itself and compares raw ARGB values, so a
		// change in alpha alone also ends the run; for the row [A,A,B] and j = 0 it returns 2.
		int count = 1;		
		int dv = data[i*w + j];
		for(int k = j + 1;k < w; k++ , count++)
		{
			if(dv != data[i*w + k])
			{
				return count;
			}
		}
		return count;
	}
	

	/* save the graphics' current state, and push it onto the stack */
	public final void saveState() {
		// The count is raised before the q is written so that restoreState and dispose know how
		// many Q operators are still owed.
		saveCount++;		
		pdfString.append("q\n");
	}

	/* quadto */
	public final void quadTo(double[] pt) {
		// Reads pt[0..3] as one control point and an end point; the v operator uses the current
		// point as the first control point.
		for (int i = 0; i < 4; i += 2)
			pdfString.append(convertX(pt[i])).append(" ").append(
					convertY(pt[i + 1])).append(" ");
		pdfString.append(" v\n");
	}

	/**
	 * The first call has no page of its own yet, because the constructor never calls newPage, so
	 * it draws into page 1 of the document; every later call registers the fresh page built by
	 * newPage and appends it.
	 */
	void closePage() throws InvalidPdfObjectException {
		if (curPdfPage == null)
			curPdfPage = (PjPage) pdf.getObject(pdf.getPage(1));
		else {
			int pageRef = pdf.registerObject(curPdfPage);
			pdf.appendPage(pageRef);
		}
		
		// Must follow the page selection above, because it writes the crop box into whichever page
		// curPdfPage now holds.
		initPdfPage();
		// The buffer is converted with the platform default encoding, which the text escaping in
		// encodeString depends on; the content stream is always Flate-compressed regardless of
		// isCompress.
		byte[] resultBuf = getResult().getBytes();
		PjStream pageContent = (new PjStream(resultBuf)).flateCompress();
		int pContentRef = pdf.registerObject(pageContent);
		IntVector res = pdf.getRes();
		// setResources is called once for each id that the document reports, each time with a
		// generation-0 reference.
		for (int i = 0; i < res.size(); i++) {
			PjReference resRef = new PjReference(new PjNumber(res.elementAt(i)),
					PjNumber.ZERO);
			curPdfPage.setResources(resRef);
		}

        // The content stream is attached only after the page and the stream are both registered,
        // so both have object numbers.
        pdf.addToPage(curPdfPage, pContentRef);	
		
		// Resetting the buffer after the content has been captured starts the next page empty;
		// copies from create() keep pointing at the old buffer.
		pdfString = new StringBuffer();

		newPage();
	}

	/**
	 * The media box is set on the root page tree, where PDF lets pages inherit it, so pages need
	 * only their own crop box.
	 */
	private void setMediaBox(PjPagesNode pagesNode) {
		PjRectangle bounds = new PjRectangle();
		bounds.setLowerLeftX(new PjNumber(0f));
		bounds.setLowerLeftY(new PjNumber(0f));
		bounds.setUpperRightX(new PjNumber(paperSize.width));
		bounds.setUpperRightY(new PjNumber(paperSize.height));
		pagesNode.setMediaBox(bounds);
	}

	/**
	 * Approximates a filled ellipse with six 60-degree Bezier segments; 1 i sets a flatness
	 * tolerance of 1, and f fills the path, closing it implicitly.
	 */
	public void fillOval(int x, int y, int w, int h) {
		appendColorForFill();
		pdfString.append("1 i\n");
		double[][] controlPoints = new double[4][2];
		double[][] curvePoints = new double[4][2];
		double stAng = 0;
		double angInc = 2 * Math.PI / 6;
		int i, j;
		boolean first = true;
		for (i = 0; i < 6; i++) {
			curvePoints = CurvePoint(curvePoints, x, y, w, h, stAng, angInc);
			controlPoints = BezierControlPoint(controlPoints, curvePoints);
			stAng += angInc;
			if (first) {
				pdfString.append(convertX(controlPoints[0][0])).append(" ")
						.append(convertY(controlPoints[0][1])).append(" m\n");
				first = false;
			}
			for (j = 1; j < 4; j++)
				pdfString.append(convertX(controlPoints[j][0])).append(" ")
						.append(convertY(controlPoints[j][1])).append(" ");
			pdfString.append(" c\n");

		}

		pdfString.append("f\n");
	}

	/**
	 * Pixels are delivered into a w*h array whose scan width is w; if the grab is interrupted or
	 * aborted, undelivered entries stay 0, which the alpha tests elsewhere treat as transparent.
	 */
	int[] getPixels(Image img, int x, int y, int w, int h) {
		int[] data = new int[w * h];
		PixelGrabber pg = new PixelGrabber(img, x, y, w, h, data, 0, w);
		try {
			pg.grabPixels();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// An aborted or failed grab is only reported, and the partially filled array is still
		// returned.
		if ((pg.getStatus() & java.awt.image.ImageObserver.ABORT) != 0) {
			System.err.println("image fetch aborted or errored");
		}

		return data;
	}

	/**
	 * Return the PDF string currently being constructed.
	 */
	public String getResult() {
		return pdfString.toString();
	}

	/**
	 * AWT channels 0 to 255 become PDF values 0 to 1 for the rg operator; for example, red 255
	 * becomes 1.0.
	 */
	public final void appendColorForFill() {
		pdfString.append("\n").append(convertColor(color.getRed())).append(" ")
				.append(convertColor(color.getGreen())).append(" ").append(
						convertColor(color.getBlue())).append(" ").append(
						"rg\n");
	}

	/**
	 * Reads pt[0..5] as two control points and an end point for the c operator, all passed through
	 * the coordinate conversion.
	 */
	public final void cubicTo(double[] pt) {
		for (int i = 0; i < 6; i += 2)
			pdfString.append(convertX(pt[i])).append(" ").append(
					convertY(pt[i + 1])).append(" ");
		pdfString.append(" c\n");
	}

	private final void cubicTo(double pt[][]) {
		for (int i = 1; i < 4; i++)
			pdfString.append(convertX(pt[i][0])).append(" ").append(
					convertY(pt[i][1])).append(" ");
		pdfString.append(" c\n");
	}

	/*
	 * scan through the string RETURN: // true: contain of the chinese character
	 * // false: not.
	 */
	private static boolean encodeString(String str, Vector fonts, Vector flags) {
		// Splits str into runs and adds each run's escaped text to fonts, with a matching Boolean
		// in flags that is true for runs of characters up to 0xff and false for runs of wider
		// characters. For "A中B" the runs are "A" (true), "中" (false) and "B" (true). Parentheses,
		// backslashes and control characters are escaped following the rules for PDF literal
		// strings.
		int len = str.length();
		boolean isChinese = false;
		boolean isEnglish = true;
		StringBuffer s = new StringBuffer();
		char c = 0;

		for (int i = 0; i < len; i++) {
			c = str.charAt(i);
			// Every case except the non-printable octal branch and the wide-character branch first
			// closes an open wide-character run, so escaped ASCII always starts or continues a run
			// flagged true.
			switch (c) {
			case ')':
				/* EnglishChar */
				s.append("\\)");
				if (!isEnglish) {
					fonts.addElement(s.toString());
					flags.addElement(new Boolean(isEnglish));
					isEnglish = true;
					s = new StringBuffer();
				}
				break;
			case '(':
				if (!isEnglish) {
					fonts.addElement(s.toString());
					flags.addElement(new Boolean(isEnglish));
					isEnglish = true;
					s = new StringBuffer();
				}
				s.append("\\(");
				break;
			case '\\':
				if (!isEnglish) {
					fonts.addElement(s.toString());
					flags.addElement(new Boolean(isEnglish));
					isEnglish = true;
					s = new StringBuffer();
				}
				s.append("\\\\");
				break;
			case '\r':
				if (!isEnglish) {
					fonts.addElement(s.toString());
					flags.addElement(new Boolean(isEnglish));
					isEnglish = true;
					s = new StringBuffer();
				}
				s.append("\\r");
				break;
			case '\n':
				if (!isEnglish) {
					fonts.addElement(s.toString());
					flags.addElement(new Boolean(isEnglish));
					isEnglish = true;
					s = new StringBuffer();
				}
				s.append("\\n");
				break;
			case '\t':
				if (!isEnglish) {
					fonts.addElement(s.toString());
					flags.addElement(new Boolean(isEnglish));
					isEnglish = true;
					s = new StringBuffer();
				}
				s.append("\\t");
				break;
			case '\f':
				if (!isEnglish) {
					fonts.addElement(s.toString());
					flags.addElement(new Boolean(isEnglish));
					isEnglish = true;
					s = new StringBuffer();
				}
				s.append("\\f");
				break;
			case '\b':
				if (!isEnglish) {
					fonts.addElement(s.toString());
					flags.addElement(new Boolean(isEnglish));
					isEnglish = true;
					s = new StringBuffer();
				}
				s.append("\\b");
				break;
			default:
				// Characters up to 0xff that are below 0x14 or above 0x7f are written as a
				// backslash and an octal code, for example 0xE9 as \351, and do not end a
				// wide-character run.
				if (((int) c) <= 0xff) {
					if (c < 0x14 || c > 0x7f) {
						// Character c is not a printable ASCII character.
						s.append('\\');
						s.append(Integer.toOctalString(c));
					} else {
						if (!isEnglish) {
							fonts.addElement(s.toString());
							flags.addElement(new Boolean(isEnglish));
							isEnglish = true;
							s = new StringBuffer();
						}
						s.append(c);
					}
				} else {
					/* Not English Character */
					isChinese = true;
					// A switch from narrow to wide characters closes the current run only if it
					// has text, so no empty runs are recorded.
					if (isEnglish) {
						if (s.length() > 0) {
							fonts.addElement(s.toString());
							flags.addElement(new Boolean(isEnglish));
							s = new StringBuffer();
						}
						isEnglish = false;
					}

					s.append(c);

					char[] ch = new char[1];
					ch[0] = c;
					String tmp = new String(ch);
					// The character's bytes in the platform default encoding are checked; if the
					// second byte is a backslash, a second backslash is appended so that the PDF
					// string parser reads the pair as one literal backslash byte rather than an
					// escape.
					byte[] btmp = tmp.getBytes();
					if ((btmp.length > 1) && (btmp[1] == '\\'))
						s.append('\\');
				}
				break;
			}
		}
		// The last run is never closed inside the loop, so it is flushed here; an empty str leaves
		// both vectors empty.
		if (s.length() != 0) {
			fonts.addElement(s.toString());
			flags.addElement(new Boolean(isEnglish));
		}

		// Returns true only when a character above 0xff was seen and bIsChinese is set; the run
		// flags are recorded either way.
		return (isChinese && bIsChinese);
	}

	public PrintJob getPrintJob() {
		return job;
	}

	/* RETURN: formated double double */
	private static final String reduce(double dbl) {
		// Values within 0.001 of zero, including zero itself, are written as plus or minus
		// 0.000001; 0.0005 becomes "0.000001" and -0.0002 becomes "-0.000001". Other values use
		// Double.toString.
		if (Math.abs(dbl) < MIN_VALUE) {
			if (dbl < 0)
				return "-0.000001";
			else
				return "0.000001";
		}
		return Double.toString(dbl);

	}

	/**
	 * Leaves every field at its default; create() fills in the shared state afterwards.
	 */
	protected PDFGraphics() {
	}

	/**
	 * paperSize must be set before initPages, because setMediaBox reads it; the print job is built
	 * around this instance, so dispose can later recognise it as the job's graphics.
	 */
	public PDFGraphics(PdfExt pdf, Dimension d, int isCompress, boolean isTrans)
			throws InvalidPdfObjectException {
		this.pdf = pdf;
		paperSize = d;
		this.isCompress = isCompress;
		this.isTrans = isTrans;
		job = new PDFPrintJob(this);
		initPages();
	}

	/**
	 * Runs once, from the constructor, so every page inherits the paper-sized media box.
	 */
	private void initPages() throws InvalidPdfObjectException {
		PjPages pages = (PjPages) pdf.getObject(pdf.getRootPages());
		setMediaBox(pages);
	}

	/**
	 * Same conversion as the fill colour, but the RG operator sets the stroking colour used by S
	 * and s.
	 */
	public final void appendColorForStroking() {
		pdfString.append("\n").append(convertColor(color.getRed())).append(" ")
				.append(convertColor(color.getGreen())).append(" ").append(
						convertColor(color.getBlue())).append(" ").append(
						"RG\n");
	}

	public final void moveTo(double x, double y) {
		pdfString.append(convertX(x)).append(" ").append(convertY(y)).append(
				" m\n");
	}

	public final void lineTo(double x, double y) {
		pdfString.append(convertX(x)).append(" ").append(convertY(y)).append(
				" l\n");
	}

	/**
	 * h closes the current subpath without painting it.
	 */
	public final void closePath() {
		pdfString.append(" h\n");
	}

	public void setColor(Color c) {
		color = c;
	}

	public Color getColor() {
		return color;
	}

	public void setPaintMode() {
	}

	public void setXORMode(Color c) {
	}

	public void setFont(java.awt.Font f) {
		font = f;
	}

	public java.awt.Font getFont() {
		return font;
	}

	public Dimension getPaperSize() {
		return paperSize;
	}

	/**
	 * The copy shares the document, job and content buffer, so its drawing lands on the same page;
	 * it does not share the translation afterwards, because dx and dy are copied by value.
	 */
	public Graphics create() {
		PDFGraphics copy = new PDFGraphics();
		copy.pdf = pdf;
		copy.paperSize = paperSize;
		copy.job = job;
		copy.color = color;
		copy.font = font;
		copy.pdfString = pdfString;
		// The copy's clip starts at the origin and is 20 units wider and taller than this
		// graphics' clip; for a 600x800 clip it becomes 620x820.
		copy.setClip(0, 0, clip.width + 20, clip.height + 20);
		copy.dx = dx;
		copy.dy = dy;
		copy.isTrans = isTrans;
		copy.isCompress = isCompress;
		return copy;
	}

	public void translate(int x, int y) {
		_translate(x, y);
	}    

	/**
	 * Translations add up; because convertY subtracts dy, a positive y translation moves later
	 * drawing down the page, as in AWT.
	 */
	protected void _translate(double x, double y) {
		dx += x;
		dy += y;
	}

	/**
	 * n ends the path without painting it, typically after a clip set by endClipUN.
	 */
	public final void newPath() {
		pdfString.append(" n\n");
	}
	
	private static byte[] getImageBytes(File in) throws IOException {
		InputStream is = new FileInputStream(in);
		int baseLen = 1024000;
		int bytesLen = is.available();
		byte[] bytes = new byte[bytesLen];
		
		if(bytesLen<baseLen){
			is.read(bytes);		
		}else{		
			int count = bytesLen / baseLen;
			byte[] baseByte = new byte[baseLen];
			for(int i=0; i<count; i++){
				is.read(baseByte);
				System.arraycopy(baseByte, 0, bytes, i*baseLen, baseLen);
			}		
			int subLen = bytesLen - baseLen * count;
			byte [] subByte = new byte[subLen];
			is.read(subByte);
			System.arraycopy(subByte, 0, bytes, count*baseLen, subLen);
		}
		return bytes;
	}

	/* clip operator W without ending the path */
	public final void endClipUN() {
		pdfString.append("W\n");
	}

	/* restore the graphics state saved by saveState, if any */
	public final void restoreState() {
		// When no q is open the call emits nothing, so an extra restore cannot unbalance the
		// page's save and restore operators.
		if (saveCount > 0) {
			pdfString.append("Q\n");
			saveCount--;
		}
	}

	/**
	 * S strokes the open path; s closes it first; f fills with the nonzero winding rule; f* fills
	 * with the even-odd rule.
	 */
	public final void strokePath() {
		pdfString.append(" S\n");
	}

	public final void closeStrokePath() {
		pdfString.append(" s\n");
	}

	public final void fillPath() {
		pdfString.append(" f\n");
	}

	public final void eofillPath() {
		pdfString.append(" f*\n");
	}

	/*
	 * to draw curves: x,y are the coordinate and the width, height are for the
	 * outer rectangle surrounding the arc. (sa) is the start angle; (aa) the
	 * arc angle. For example: drawArc(x,y,width,height,0,360) = drawOval;
	 * drawArc(x,y,w,h,0,-180) = a semi circle.
	 */
	public void drawArc(int x, int y, int w, int h, int sa, int aa) {
		appendColorForStroking();
		// Splits the arc into segments of at most 45 degrees; for aa = 60 the loop emits one
		// 45-degree and one 15-degree segment. A negative aa gives a single segment covering the
		// whole negative angle.
		pdfString.append("1 i\n");
		double[][] controlPoints = new double[4][2];
		double[][] curvePoints = new double[4][2];
		// Angles are converted from AWT degrees to radians; CurvePoint subtracts the sine, so
		// positive angles turn counterclockwise on the page.
		double stAng = sa * Math.PI / 180;
		double angInc = Math.PI / 4;
		double angLeft = aa * Math.PI / 180;
		int k;
		// adjust the increment
		boolean first = true;
		// The loop runs at least once, so aa = 0 still emits a zero-length segment; it ends when
		// angLeft has been set to exactly 0 by the else branch.
		do {
			if (angLeft > angInc)
				angLeft -= angInc;
			else {
				angInc = angLeft;
				angLeft = 0;
			}
			curvePoints = CurvePoint(curvePoints, x, y, w, h, stAng, angInc);
			controlPoints = BezierControlPoint(controlPoints, curvePoints);
			stAng += angInc;
			if (first) {
				pdfString.append(convertX(controlPoints[0][0])).append(" ")
						.append(convertY(controlPoints[0][1])).append(" m\n");
				first = false;
			}
			for (k = 1; k < 4; k++)
				pdfString.append(convertX(controlPoints[k][0])).append(" ")
						.append(convertY(controlPoints[k][1])).append(" ");
			pdfString.append(" c\n");
		} while (angLeft != 0);
		pdfString.append("S\n");
	}

	/**
	 * Get the font metrics for the given font.
	 */
	public java.awt.FontMetrics getFontMetrics(java.awt.Font f) {
		// JFont supplies its own metrics; other fonts fall back to the default AWT toolkit.
		if (f instanceof com.mirevo.awt.JFont) {
			return ((com.mirevo.awt.JFont) f).getFontMetrics();
		} else {
			return Toolkit.getDefaultToolkit().getFontMetrics(f);
		}
	}

	/*
	 * draw a closed polygon use the values from 2 arrays Point[] for example:
	 * int[] xPoints = {1,4,5,6,7,9} int[] yPoints= {4,7,8,5,8,1}
	 * drawPolygon(xPoints,yPoints,6)
	 */
	public void drawPolygon(int xPoints[], int yPoints[], int nPoints) {

		int i;
		appendColorForStroking();
		pdfString.append(convertX(xPoints[0])).append(" ").append(
				convertY(yPoints[0])).append(" m\n");
		for (i = 1; i < nPoints; i++)
			pdfString.append(convertX(xPoints[i])).append(" ").append(
					convertY(yPoints[i])).append(" l\n");
		// s closes the path back to the first point and strokes it, so callers need not repeat the
		// first vertex.
		pdfString.append("s\n");
	}

	/**
	 * Does nothing in this implementation.
	 */
	public void clearRect(int x, int y, int width, int height) {
	}

	/**
	 * Does nothing in this implementation.
	 */
	public void copyArea(int x, int y, int width, int height, int dx, int dy) {
	}

	/**
	 * Dispose this object. If this is the print job's graphics, the page is
	 * closed and the file is written.
	 */
	public void dispose() {
		// Graphics made by create() only close their own open q operators into the shared buffer;
		// the isDisposed flag makes a second dispose add nothing.
		if (job.g != this) {
			if (!isDisposed) {
				isDisposed = true;
				// This copy's saveCount covers only the q operators it emitted itself, so the Q
				// operators it appends match its own saves.
				while (saveCount > 0) {
					pdfString.append("Q\n");
					saveCount--;
				}
			}
			return;
		}

		try {
			// Every q must be matched before closePage captures the buffer, or the page content
			// would leave graphics states unrestored.
			while (saveCount > 0) {
				pdfString.append("Q\n");
				saveCount--;
			}
			// Any failure while closing the page or writing the file is printed and rethrown
			// unchecked, because dispose cannot declare checked exceptions.
			closePage();
			pdf.writeToFile();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
 		}

	}

	public void finalize() {
	}

	/**
	 * Simulating a round rectangle by using 4 arcs and 4 lines
	 */
	public void drawRoundRect(int x, int y, int width, int height, int arcWidth,
			int arcHeight) {
		// Each corner is a 90-degree arc in an arcWidth by arcHeight box, joined by four straight
		// edges; every piece is stroked as its own path, starting with the top-right corner.
		drawArc(x + width - arcWidth, y, arcWidth, arcHeight, 0, 90);
		drawLine(x + arcWidth / 2, y, x + width - arcWidth / 2, y);
		drawArc(x, y, arcWidth, arcHeight, 90, 90);
		drawLine(x, y + arcHeight / 2, x, y + height - arcHeight / 2);
		drawArc(x, y + height - arcHeight, arcWidth, arcHeight, 180, 90);
		drawLine(x + arcWidth / 2, y + height, x + width - arcWidth / 2, y
				+ height);
		drawArc(x + width - arcWidth, y + height - arcHeight, arcWidth,
				arcHeight, 270, 90);
		drawLine(x + width, y + height - arcHeight / 2, x + width, y + arcHeight
				/ 2);
	}

	/**
	 * Simulating a filled round rectangle by using 4 arcs and 5 rectangles
	 */
	public void fillRoundRect(int x, int y, int width, int height, int arcWidth,
			int arcHeight) {
		// Four quarter-pie corners, four edge strips and one centre rectangle; halves use integer
		// division, so for arcWidth 5 the strips start 2 units in from the edge.
		fillArc(x + width - arcWidth, y, arcWidth, arcHeight, 0, 90);
		fillRect(x + arcWidth / 2, y, width - arcWidth, arcHeight / 2);
		fillArc(x, y, arcWidth, arcHeight, 90, 90);
		fillRect(x, y + arcHeight / 2, arcWidth / 2, height - arcHeight);
		fillArc(x, y + height - arcHeight, arcWidth, arcHeight, 180, 90);
		fillRect(x + arcWidth / 2, y + height - arcHeight / 2, width
				- arcWidth, arcHeight / 2);
		fillArc(x + width - arcWidth, y + height - arcHeight, arcWidth,
				arcHeight, 270, 90);
		fillRect(x + width - arcWidth / 2, y + arcHeight / 2, arcWidth / 2,
				height - arcHeight);
		fillRect(x + arcWidth / 2, y + arcHeight / 2, width - arcWidth, height
				- arcHeight);
	}

	/**
	 * The rows of bezierMatrix used here are the cubic Bernstein weights at t = 1/3 and t = 2/3,
	 * for example 8/27, 12/27, 6/27 and 1/27 at t = 1/3. Fixing the end points to the first and
	 * last curve points leaves a two-by-two linear system for the inner control points, so that
	 * the cubic passes through all four sampled points.
	 */
	private static final double[][] BezierControlPoint(double[][] controlPoint,
			double[][] curvePoint) {
		controlPoint[0][0] = curvePoint[0][0];
		controlPoint[0][1] = curvePoint[0][1];
		controlPoint[3][0] = curvePoint[3][0];
		controlPoint[3][1] = curvePoint[3][1];

		// Subtracting the end-point contributions leaves the parts of the 1/3 and 2/3 samples that
		// the two inner control points must supply.
		double tmp0 = curvePoint[1][0] - controlPoint[0][0]
				* bezierMatrix[1][0] - controlPoint[3][0] * bezierMatrix[1][3];
		double tmp1 = curvePoint[1][1] - controlPoint[0][1]
				* bezierMatrix[1][0] - controlPoint[3][1] * bezierMatrix[1][3];
		double tmp2 = curvePoint[2][0] - controlPoint[0][0]
				* bezierMatrix[2][0] - controlPoint[3][0] * bezierMatrix[2][3];
		double tmp3 = curvePoint[2][1] - controlPoint[0][1]
				* bezierMatrix[2][0] - controlPoint[3][1] * bezierMatrix[2][3];
		// Determinant of the system; the symmetric weights keep it nonzero.
		double tmp = bezierMatrix[1][1] * bezierMatrix[2][2] - bezierMatrix[1][2]
				* bezierMatrix[2][1];

		// Cramer's rule gives the second and then the first inner control point, for x and y
		// separately.
		controlPoint[2][0] = (bezierMatrix[1][1] * tmp2 - bezierMatrix[2][1]
				* tmp0)
				/ tmp;
		controlPoint[2][1] = (bezierMatrix[1][1] * tmp3 - bezierMatrix[2][1]
				* tmp1)
				/ tmp;
		controlPoint[1][0] = (bezierMatrix[2][2] * tmp0 - bezierMatrix[1][2]
				* tmp2)
				/ tmp;
		controlPoint[1][1] = (bezierMatrix[2][2] * tmp1 - bezierMatrix[1][2]
				* tmp3)
				/ tmp;
		return controlPoint;
	}

	/**
	 * Draw an image from the given location. The process may be asynchronous if
	 * the image has not been completely loaded yet.
	 */
	public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
		// Width and height are taken from the clip minus the position; with a 600 by 800 clip and
		// x = 100, the image is placed 500 units wide.
		return drawImage0(img, x, y, clip.width - x, clip.height - y, 0, 0,
				img.getWidth(observer), img.getHeight(observer), observer);
	}

	/* convertion between rgb and pdf's color system */
	private double convertColor(int c) {
		// 0 maps to 0.0, 255 to 1.0 and 128 to about 0.502.
		return (double) c / 255;
	}

	boolean drawImage0(Image img, int x, int y, int w, int h, int dx1, int dy1,
			int dx2, int dy2, ImageObserver observer) {

		String imgName;

		// The first image parameters select the placement box (x, y, w, h) and dx1, dy1, dx2, dy2
		// select the source region, where dx2 and dy2 are a width and a height. Registered images
		// are placed whole; the source offset only affects the pixel path.
		if (imgEraser) {
			imgName = pdf.regImage(img);
			return drawImage(imgName, x, y, w, h);
		}

		// Only images that isTranspernt accepts take the pixel path; the others continue to normal
		// registration below.
		if (isTrans) {
			int[] buf = getPixels(img, dx1, dy1, dx2, dy2);

			if (isTranspernt(buf, dx2, dy2)) {
				// When the target is smaller than the source, pixels are re-grabbed from a
				// smoothly scaled copy so that one pixel maps to one unit; for a 200-wide source
				// drawn 100 wide, the image is scaled to half width and dx1 is halved.
				if (w < dx2 || h < dy2) {
					buf = getPixels(img.getScaledInstance(
							(int) ((double) img.getWidth(observer) * w / dx2),
							(int) ((double) img.getHeight(observer) * h / dy2),
							Image.SCALE_SMOOTH), (int) ((double) dx1 * w / dx2),
							(int) ((double) dy1 * h / dy2), w, h);

					dx2 = w;
					dy2 = h;
				}
				// Larger targets are not scaled up: the pixels are painted at their own size from
				// (x, y).
				return drawImage(buf, x, y, dx2, dy2);
			}
		}

		// JPEG-compress the image unless compression is disabled
		if (isCompress == -1) {
			imgName = pdf.regImage(img);
		} else {
			byte[] imgdata = null;
			try {
				ByteArrayOutputStream ostream = new ByteArrayOutputStream();
				// The JPEG bytes are registered together with the image; if encoding fails, the
				// image is registered without them.
				JpegEncoder jpeg = new JpegEncoder(img, isCompress, ostream);
				jpeg.Compress();
				imgdata = ostream.toByteArray();
				ostream.close();
				imgName = pdf.regImage(img, imgdata, 2);
			} catch (IOException e) {
				imgName = pdf.regImage(img);
			}
		}
		return drawImage(imgName, x, y, w, h);
	}

	/* decides whether the pixels should be drawn as a transparent image */
	boolean isTranspernt(int[] buf, int dx, int dy) {
		// Counts pixels with alpha 0; pixsSum is not reset between rows, so it holds the total
		// from row 0 to the current row.
		boolean b = false;
		int pixsSum = 0;
		int styleCount = 0;
		for (int i = 0; i < dy; i++) {

			int j;
			int index = i * dx;
			for (j = 0; j < dx; j++)
				if (((buf[j + index]) & 0xff000000) == 0) { // transparent
					pixsSum++;
				}
			// the transparent pixels counted so far fill a whole row
			if (pixsSum == dx && i != 0 && i != dy - 1 && j != 0
					&& j != dx - 1)
				return true;

			// styleCount grows on each row where the cumulative transparent count is within 5 of
			// the width, and the check runs before this row's increment, so true is returned on
			// the row after the fourth such row.
			if (styleCount == 4)
				return true;
			else {
				if (dx - pixsSum <= 5)
					styleCount++;
			}
		}
		return b;
	}

	private boolean drawImage(int[] pixels, int dx1, int dy1, int dx2, int dy2) {

		int j, i, offset, len;

		// color is borrowed for each run and restored at the end, so the caller's colour survives.
		Color old = color;

		offset = 0;

		// draw each run of non-transparent pixels as a filled rectangle
		for (i = 0; i < dy2; i++) {
			for (j = 0; j < dx2; j++) {
				// Pixels with alpha 0 are skipped; any other alpha is painted opaque, because the
				// Color(int) constructor ignores the alpha bits.
				if ((pixels[offset + j] & 0xff000000) != 0) {
					len = getLine(pixels, i, j, dx2);
					color = new Color(pixels[offset + j]);
					fillRect((dx1 + j), (dy1 + i), len, 1);
					// Skips past the run; together with the loop's own increment, j lands on the
					// first pixel after the run.
					j += len - 1;
				}

			}
			offset += dx2;
		}

		color = old;
		return true;
	}

	/* place the registered image imgName in the rectangle (x,y,w,h) */
	private boolean drawImage(String imgName, int x, int y, int w, int h) {
		if (imgName != null) {
			// The cm matrix scales the unit image square to w by h and moves it to the lower-left
			// corner, which is at convertY(y + h - 1); with paper height 792, y = 0 and h = 100,
			// that is 693. q and Q keep the matrix from affecting later drawing.
			pdfString.append("q\n").append(w).append(" 0 0 ").append(h)
					.append(" ").append(convertX(x)).append(" ").append(
							convertY(y + h - 1)).append(" cm\n").append("/")
					.append(imgName).append(" Do\n").append("Q\n");
			return true;
		}
		return false;
	}

	/**
	 * Draw a image from the given location. The process may be asynchronous if
	 * the portion of the image has not been completely loaded yet.
	 */
	public boolean drawImage(Image img, int x, int y, int w, int h,
			ImageObserver observer) {
		// The whole image is used as the source region, at the size reported to the observer.
		return drawImage0(img, x, y, w, h, 0, 0, img.getWidth(observer), img
				.getHeight(observer), observer);
	}

	/**
	 * Rows 0 and 3 select the segment's end points; rows 1 and 2 hold the cubic Bernstein weights
	 * at t = 1/3 and t = 2/3.
	 */
	private static final double[][] bezierMatrix = { { 1, 0, 0, 0 },
			{ 0.29629629850387573, 0.4444444477558136, 0.2222222238779068,
					0.03703703731298447 },
			{ 0.03703703731298447, 0.2222222238779068, 0.4444444477558136,
					0.29629629850387573 }, { 0, 0, 0, 1 } };
	private static final double MIN_VALUE = 0.001;


	/* update the coordinate */
	public final String convertX(double x) {
		// Adds the accumulated x translation.
		return reduce((dx + x));
	}

	/* update the coordinate */
	public final String convertY(double y) {
		// Flips the y axis: with paper height 792 and no translation, AWT y = 100 becomes PDF y =
		// 692.
		return reduce((paperSize.height - dy - y));
	}
	
	/* Abbreviations for the matrix CTM involving
	 * all numbers. To adjust the Coordinate System
	 */
	public final void CTM(double a, double b, double c, double d, double e,
						double f) {
		// The entries are written as given, through reduce but without the translation or the y
		// flip, so callers must pass PDF-space values.
		pdfString.append(reduce(a)).append(" ").append(reduce(b)).append(
				" ").append(reduce(c)).append(" ").append(reduce(d)).append(
				" ").append(reduce(e)).append(" ").append(reduce(f)).append(
				" ").append(" cm\n");
	}

	/*
	 * fill a closed polygon using the values from 2 arrays Point[] for example:
	 * int[] xPoints = {1,4,5,6,7,9} int[] yPoints= {4,7,8,5,8,1}
	 * fillPolygon(xPoints,yPoints,6)
	 */
	public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		int k;
		appendColorForFill();
		pdfString.append(convertX(xPoints[0])).append(" ").append(
				convertY(yPoints[0])).append(" m\n");
		// Running k up to nPoints, with k % nPoints, adds a final line back to the first vertex,
		// closing the outline before f fills it.
		for (k = 1; k <= nPoints; k++) {
			pdfString.append(convertX(xPoints[k % nPoints])).append(" ").append(
					convertY(yPoints[k % nPoints])).append(" l\n");
		}
		pdfString.append("f\n");
	}

	/**
	 * Return the clipping rectangle.
	 */
	public Shape getClip() {
		return clip;
	}

	/**
	 * Set the clipping rectangle.
	 */
	public void setClip(int x, int y, int width, int height) {
		// Only the stored rectangle changes; nothing is written to the content stream, so the PDF
		// clip is not affected.
		clip.x = x;
		clip.y = y;
		clip.width = width;
		clip.height = height;
	}

	/**
	 * Draw the image at (x,y) over a rectangle filled with the background color.
	 */
	public boolean drawImage(Image img, int x, int y, Color bgcolor,
			ImageObserver observer) {
		return drawImage(img, x, y, clip.width - x, clip.height - y, bgcolor,
				observer);
	}

	/**
	 * Set the clipping rectangle to the bounds of the given shape.
	 */
	public void setClip(Shape clip) {
		// Non-rectangular shapes are reduced to their bounding box.
		Rectangle clipR = clip.getBounds();
		setClip(clipR.x, clipR.y, clipR.width, clipR.height);
	}

	/**
	 * Draw the image in the given rectangle over a rectangle filled with the
	 * background color.
	 */
	public boolean drawImage(Image img, int x, int y, int w, int h,
			Color bgcolor, ImageObserver observer) {
		// The background is filled over the whole placement box before the image, then the
		// caller's colour is put back.
		Color bk = color;
		color = bgcolor;
		fillRect(x, y, w, h);
		color = bk;

		return drawImage0(img, x, y, w, h, 0, 0, img.getWidth(observer), img
				.getHeight(observer), observer);
	}

	/**
	 * draw the image from (dx1,dy1) to (dx2,dy2) from (sx1,sy1) to (sx2,sy2)
	 */
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2,
			int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
		// Corners are treated as inclusive, so dx1 = 10 and dx2 = 19 give a width of 10.
		return drawImage0(img, dx1, dy1, dx2 - dx1 + 1, dy2 - dy1 + 1, sx1,
				sy1, sx2 - sx1 + 1, sy2 - sy1 + 1, observer);
	}

	/**
	 * draw the image from (dx1,dy1) to (dx2,dy2) from (sx1,sy1) to (sx2,sy2)
	 */
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2,
			int sx1, int sy1, int sx2, int sy2, Color bgcolor,
			ImageObserver observer) {

		Color bk = color;
		color = bgcolor;
		fillRect(dx1, dy1, dx2 - dx1 + 1, dy2 - dy1 + 1);
		color = bk;
		
		return drawImage0(img, dx1, dy1, dx2 - dx1 + 1, dy2 - dy1 + 1, sx1,
				sy1, sx2 - sx1 + 1, sy2 - sy1 + 1, observer);
	}

	/** fill the Rectangle with current color */
	public void fillRect(int x, int y, int width, int height) {
		appendColorForFill();
		// re needs the lower-left corner, which in PDF space is the AWT bottom edge: with paper
		// height 792, y = 10 and height = 20 give 762.
		pdfString.append(convertX(x)).append(" ")
				.append(convertY(y + height)).append(" ").append(width).append(
						" ").append(height).append(" re\n").append("f\n");
	}

	/* clip operator to the Graphics to intersect with the given rectangle */
	public void clipRect(int x, int y, int width, int height) {

		Rectangle r = new Rectangle(x, y, width, height);
		// The stored clip becomes the intersection, so successive clipRect calls can only shrink
		// it.
		Rectangle clip_r = clip.intersection(r);
		clip.x = clip_r.x;
		clip.y = clip_r.y;
		clip.width = clip_r.width;
		clip.height = clip_r.height;

		// the clip path is one unit larger than the clip on each side
		saveCount++;	   
		// The clip path is written inside a new q that stays open, and saveCount is raised so that
		// restoreState or dispose emits the matching Q.
		pdfString.append("q\n").append(convertX(clip.x - 1)).append(" ")
				.append(convertY(clip.y - 1)).append(" m\n").append(
						convertX(clip.x + clip.width + 1)).append(" ").append(
						convertY(clip.y - 1)).append(" l\n").append(
						convertX(clip.x + clip.width + 1)).append(" ").append(
						convertY(clip.y + clip.height + 1)).append(" l\n")
				.append(convertX(clip.x - 1)).append(" ").append(
						convertY(clip.y + clip.height + 1)).append(
						" l\nW\nn\n");

	}

	/* append a rectangle path using the re operator */
	public final void rect(int a, int b, int c, int d) {
		// Appends the rectangle to the current path without painting it, using the same lower-left
		// conversion as fillRect.
		pdfString.append(convertX(a)).append(" ").append(convertY(b + d))
				.append(" ").append(c).append(" ").append(d).append(" re\n");
	}

	/*
	 * draw an ellipse inside the rectangle (x,y,w,h) using 8 Bezier curves.
	 */
	public void drawOval(int x, int y, int w, int h) {
		// Eight 45-degree Bezier segments start at angle 0, the rightmost point, and s closes and
		// strokes the path.
		appendColorForStroking();
		pdfString.append("1 i\n");
		double[][] controlPoints = new double[4][2];
		double[][] curvePoints = new double[4][2];
		double stAng = 0;
		double angInc = Math.PI / 4;
		int i, j;
		boolean first = true;
		for (i = 0; i < 8; i++) {
			curvePoints = CurvePoint(curvePoints, x, y, w, h, stAng, angInc);
			controlPoints = BezierControlPoint(controlPoints, curvePoints);
			stAng += angInc;
			if (first) {
				pdfString.append(convertX(controlPoints[0][0])).append(" ")
						.append(convertY(controlPoints[0][1])).append(" m\n");
				first = false;
			}
			for (j = 1; j < 4; j++)
				pdfString.append(convertX(controlPoints[j][0])).append(" ")
						.append(convertY(controlPoints[j][1])).append(" ");
			pdfString.append(" c\n");
		}
		pdfString.append("s\n");
	}

	// points on the ellipse at the start, 1/3, 2/3 and end of the angle increment
	private static final double[][] CurvePoint(double[][] pt, int x, int y,
			int w, int h, double stAng, double angInc) {
		// r1 is the vertical radius and r2 the horizontal one; the ellipse is centred in the box,
		// so for x = 0 and w = 10 the centre x is 5.
		double r1 = h / 2.0f;
		double r2 = w / 2.0f;
		double cx = x + w / 2.0f;
		double cy = y + h / 2.0f;

		// The sine is subtracted because AWT y grows downward, which makes increasing angles run
		// counterclockwise on the page.
		pt[0][0] = cx + r2 * Math.cos(stAng);
		pt[0][1] = cy - r1 * Math.sin(stAng);
		pt[1][0] = cx + r2 * Math.cos(stAng + angInc / 3);
		pt[1][1] = cy - r1 * Math.sin(stAng + angInc / 3);
		pt[2][0] = cx + r2 * Math.cos(stAng + angInc / 3 * 2);
		pt[2][1] = cy - r1 * Math.sin(stAng + angInc / 3 * 2);
		pt[3][0] = cx + r2 * Math.cos(stAng + angInc);
		pt[3][1] = cy - r1 * Math.sin(stAng + angInc);
		return pt;
	}

	/*
	 * draw a filled arc as for parameter explanations see drawArc
	 */
	public void fillArc(int x, int y, int w, int h, int sa, int aa) {
		appendColorForFill();
		pdfString.append("1 i\n");
		double[][] controlPoints = new double[4][2];
		double[][] curvePoints = new double[4][2];
		double stAng = sa * Math.PI / 180;
		double angInc = Math.PI / 4;
		double angLeft = aa * Math.PI / 180;
		int k;

		boolean first = true;
		do {
			if (angLeft > angInc)
				angLeft -= angInc;
			else {
				angInc = angLeft;
				angLeft = 0;
			}
			curvePoints = CurvePoint(curvePoints, x, y, w, h, stAng, angInc);
			controlPoints = BezierControlPoint(controlPoints, curvePoints);
			stAng += angInc;
			if (first) {
				// The path starts at the box centre and draws a line to the arc's start, so the
				// filled shape is a pie wedge; f closes it back to the centre.
				pdfString.append(
						convertX(x + w / (float) 2)).append(" ")
						.append(convertY(y + h / (float) 2)).append(
								" m\n");
				pdfString.append(convertX(controlPoints[0][0])).append(" ")
						.append(convertY(controlPoints[0][1])).append(" l\n");
				first = false;
			}
			for (k = 1; k < 4; k++)
				pdfString.append(convertX(controlPoints[k][0])).append(" ")
						.append(convertY(controlPoints[k][1])).append(" ");
			pdfString.append(" c\n");
		} while (angLeft != 0);
		pdfString.append("f\n");
	}

	public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
		int i;
		appendColorForStroking();
		pdfString.append(convertX(xPoints[0])).append(" ").append(
				convertY(yPoints[0])).append(" m\n");
		for (i = 1; i < nPoints; i++)
			pdfString.append(convertX(xPoints[i])).append(" ").append(
					convertY(yPoints[i])).append(" l\n");
		// S strokes without closing, so the last vertex is not joined back to the first.
		pdfString.append("S\n");
	}

	/*
	 * draw the given Seriers of text on the current page from (x,y).
	 */
	public void drawString(String str, int x, int y) {
		_drawString(str, x, y);
	}

	/**
	 * xPos and y are the text origin in AWT coordinates; any exception is printed and the call
	 * returns normally, keeping whatever operators were already appended.
	 */
	protected void _drawString(String str, double xPos, double y) {

		try {
			String eFontName = null;
			String cFontName = null;
			boolean bIsCJKFont = false;
			com.mirevo.awt.JFontMetrics fm = null;
			Vector fonts = new Vector();
			Vector flags = new Vector();
			// Runs from encodeString decide the font for each Tf: English runs use eFontName and
			// the others use cFontName.
			boolean isChinese = encodeString(str, fonts, flags);

			int len = fonts.size();
			// Nothing is emitted, not even the colour, when str produced no runs.
			if (len == 0)
				return;

			float ESpace = 0;

			// JFont supplies one name for both kinds of run; its average width becomes the
			// character spacing used for non-English runs.
			if (font instanceof com.mirevo.awt.JFont) {
				fm = (com.mirevo.awt.JFontMetrics) ((com.mirevo.awt.JFont) font)
						.getFontMetrics();
				ESpace = fm.getAvgWidth();
				eFontName = pdf.getUserFont((com.mirevo.awt.JFont) font);
				cFontName = eFontName;
				bIsCJKFont = ((com.mirevo.awt.JFont) font).isAsiaFont();
			} else {
				// With a single run only the font that run uses is looked up, so the other name
				// can stay null because it is never used.
				if ((len > 1)) {
					eFontName = pdf.getFont(font);
					cFontName = eFontName;
					if (isChinese)
						cFontName = pdf.getChFont(font);
				} else {
					if (isChinese)
						cFontName = pdf.getChFont(font);
					else
						cFontName = eFontName = pdf.getFont(font);
				}
			}
			appendColorForFill();

			int curIndex = 0;
			// Local dx only tracks the pen position for the CJK layout and hides the field; the
			// translation is still added inside convertX.
			double dx = xPos;

			boolean isF = ((Boolean) flags.elementAt(curIndex)).booleanValue();
			String cDesignStr = (String) fonts.elementAt(curIndex);
			// The first run opens a text object, selects its font at the font's size and moves to
			// (xPos - 1, y - 1).
			pdfString.append("BT\n").append("/").append((isF ? eFontName
					: cFontName)).append(" ").append(font.getSize()).append(" ")
					.append("Tf\n").append(convertX(xPos - 1)).append(" ")
					.append(convertY(y - 1)).append(" ").append("Td\n");

			// For JFont CJK fonts each run is a separate text object placed explicitly, with the
			// pen moved by the metrics' string width, and Tc sets spacing to 0 for English runs
			// and to ESpace for the others.
			if (bIsCJKFont) {
				pdfString.append(" ")
						.append(isF ? 0f : ESpace).append(" Tc ");
				dx += fm.stringWidth(cDesignStr);
			}

			pdfString.append("(").append(cDesignStr).append(") Tj\n");

			if (bIsCJKFont) {
				pdfString.append("ET\n");
			}

			// Without a CJK font, later runs only switch font inside the same text object, and Tj
			// continues from where the previous string ended.
			for (curIndex = 1; curIndex < len; curIndex++) {
				isF = ((Boolean) flags.elementAt(curIndex)).booleanValue();
				cDesignStr = (String) fonts.elementAt(curIndex);

				if (bIsCJKFont) {
					pdfString.append("BT\n");
					pdfString.append(convertX(dx - 1)).append(" ").append(
							convertY(y - 1)).append(" ").append("Td\n");
					dx += fm.stringWidth(cDesignStr);
				}

				pdfString.append("/").append((isF ? eFontName : cFontName))
						.append(" ").append(font.getSize()).append(" ").append(
								"Tf\n");

				if (bIsCJKFont) {
					pdfString.append(" ")
							.append(isF ? 0f : ESpace).append(" Tc ");
				}
				pdfString.append("(").append(cDesignStr).append(") Tj\n");

				if (bIsCJKFont) {
					pdfString.append("ET\n");
				}

			}

			// The single text object is closed here in the non-CJK layout; the CJK layout closed
			// each of its own objects.
			if (!bIsCJKFont) {
				pdfString.append("ET\n");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Attributed text is ignored and produces no output.
	 */
	public void drawString(java.text.AttributedCharacterIterator ici, int x,
			int y) {
	}

}
