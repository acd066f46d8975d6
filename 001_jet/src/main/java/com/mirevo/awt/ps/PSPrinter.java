/*
 * All graphics of one file share a Doc holding the writer, page size, margins, page count, the
 * fonts defined on the page and the page graphics in use. Nothing is written until needed: out()
 * writes the file header before the first page and the page setup when a page graphics first
 * draws. Each drawing call is bracketed in gsave and grestore with its clip and color written
 * again, and coordinates are shifted by tx and ty. Disposing a page graphics ends its page; end()
 * writes the trailer.
 */
package com.mirevo.awt.ps;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.PrintGraphics;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.AttributedCharacterIterator;
import java.util.HashSet;

import jet.pdf.PdfExt;

/**
 * A Graphics that writes PostScript (level 2, DSC) pages to a file, in points (72 per inch) with
 * the origin at the top left of the page. The graphics of a page ends the page when it is disposed
 * (disposeEndPage for the last page); getPrintJob().getGraphics() gives the graphics of the next
 * page and getPrintJob().end() finishes the file. Text uses the standard PostScript fonts (Latin-1),
 * images are written in RGB over the background color (white if none is given); XOR mode and
 * copyArea have no PostScript counterpart and draw nothing special.
 */
public class PSPrinter extends Graphics implements PrintGraphics {
	/**
	 * Used only by getFontMetrics, so metrics describe the Java font, not the PostScript font that
	 * drawString names.
	 */
	private static final Graphics METRICS = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();

	/** The file and what all graphics of it share. */
	private static class Doc extends PrintJob {
		PrintWriter out;
		double width = 8.5 * 72, height = 11 * 72;
		Margin margin = new Margin();
		int pages;
		/**
		 * Fonts already given a Latin-1 copy on the current page; dispose clears it, so each page
		 * defines its fonts again.
		 */
		HashSet fonts = new HashSet();
		/**
		 * Handed out by getGraphics; dispose resets it to null, so the next call makes a fresh
		 * page graphics.
		 */
		PSPrinter current;

		public Graphics getGraphics() {
			if (current == null)
				current = new PSPrinter(this);
			return current;
		}

		public Dimension getPageDimension() {
			return new Dimension((int) width, (int) height);
		}

		public int getPageResolution() {
			return 72;
		}

		public boolean lastPageFirst() {
			return false;
		}

		/**
		 * Writes no showpage, so the last page must be disposed before this call.
		 */
		public void end() {
			if (out == null)
				return;
			out.println("%%Trailer");
			out.println("%%Pages: " + pages);
			out.println("%%EOF");
			out.close();
			out = null;
		}
	}

	private Doc doc;
	/**
	 * page marks a graphics that owns its page and ends it on dispose, false for copies from
	 * create; pageStarted records that the page setup is written or not this graphics' to write;
	 * disposed stops a second showpage.
	 */
	private boolean page, disposed, pageStarted;
	private double tx, ty;
	private Color color = Color.black;
	private Font font = new Font("Dialog", Font.PLAIN, 12);
	/**
	 * In this graphics' translated coordinates, null for none; the file constructor leaves it
	 * null, graphics from Doc.getGraphics start with the whole page.
	 */
	private Rectangle clip;

	/**
	 * Opens the file as ISO-8859-1 but writes nothing yet; as doc.current this object is what
	 * getPrintJob().getGraphics() returns until it is disposed.
	 */
	public PSPrinter(File file, boolean noMargin) throws IOException {
		doc = new Doc();
		if (noMargin)
			doc.margin.top = doc.margin.left = doc.margin.bottom = doc.margin.right = 0;
		doc.out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "ISO-8859-1"));
		doc.current = this;
		page = true;
	}

	private PSPrinter(Doc doc) {
		this.doc = doc;
		page = true;
		clip = new Rectangle(0, 0, (int) doc.width, (int) doc.height);
	}

	/** Page size in inches; set before the first page is drawn. */
	public void setPageSize(double width, double height) {
		doc.width = width * 72;
		doc.height = height * 72;
	}

	public PrintJob getPrintJob() {
		return doc;
	}

	private PrintWriter out() {
		// Only before the first page has started. With noMargin on the default page the box is 0 0
		// 612 792.
		if (doc.pages == 0 && !pageStarted) {
			Margin m = doc.margin;
			doc.out.println("%!PS-Adobe-3.0");
			doc.out.println("%%BoundingBox: " + (int) (m.left * 72) + " " + (int) (m.bottom * 72) + " "
					+ (int) (doc.width - m.right * 72) + " " + (int) (doc.height - m.top * 72));
			doc.out.println("%%Pages: (atend)");
			doc.out.println("%%EndComments");
			doc.out.println("%%BeginProlog");
			// RF copies a font except its FID, sets ISOLatin1Encoding and defines the copy under
			// the new name, as /Name-L /Name RF; CL clips to the rectangle x y w h.
			doc.out.println("/RF { findfont dup length dict begin { 1 index /FID ne { def } { pop pop } ifelse } forall"
					+ " /Encoding ISOLatin1Encoding def currentdict end definefont pop } bind def");
			doc.out.println("/CL { newpath rectclip } bind def");
			doc.out.println("%%EndProlog");
		}
		// Runs once per page graphics; the translate and the -1 scale put the origin at the top
		// left with y growing downward, as in Java.
		if (!pageStarted && page) {
			pageStarted = true;
			doc.pages++;
			doc.out.println("%%Page: " + doc.pages + " " + doc.pages);
			doc.out.println("<< /PageSize [" + num(doc.width) + " " + num(doc.height) + "] >> setpagedevice");
			doc.out.println("0 " + num(doc.height) + " translate 1 -1 scale");
		}
		return doc.out;
	}

	private static String num(double d) {
		// Whole numbers print without a fraction, others as float: 612.0 gives 612, 0.5 stays 0.5.
		return d == Math.rint(d) ? Long.toString((long) d) : String.valueOf((float) d);
	}

	private String xy(double x, double y) {
		return num(x + tx) + " " + num(y + ty) + " ";
	}

	/** Starts one drawing operation: saved state, clip and color. */
	private PrintWriter begin() {
		// Also starts the page if needed; clip and color are written on every call since the
		// grestore after each operation drops them.
		PrintWriter o = out();
		o.print("gsave ");
		if (clip != null)
			o.print(xy(clip.x, clip.y) + clip.width + " " + clip.height + " CL ");
		o.println(num(color.getRed() / 255.0) + " " + num(color.getGreen() / 255.0) + " " + num(color.getBlue() / 255.0) + " setrgbcolor");
		return o;
	}

	private void end(String paint) {
		doc.out.println(paint + " grestore");
	}

	public Graphics create() {
		PSPrinter g = new PSPrinter(doc);
		g.page = false;
		// A copy never starts or ends a page: pageStarted keeps out() from writing page setup, and
		// page false keeps dispose from writing showpage.
		g.pageStarted = true;
		g.tx = tx;
		g.ty = ty;
		g.color = color;
		g.font = font;
		g.clip = clip == null ? null : new Rectangle(clip);
		// Starts the page now through this graphics, since the copy can never write the header or
		// page setup itself.
		out();
		return g;
	}

	public void translate(int x, int y) {
		tx += x;
		ty += y;
		// The clip moves the other way to stay put on the page: a clip at (10,10) becomes (5,5)
		// after translate(5,5), and xy adds the 5 back.
		if (clip != null)
			clip.translate(-x, -y);
	}

	public Color getColor() { return color; }
	public void setColor(Color c) { if (c != null) color = c; }
	public void setPaintMode() { }
	public void setXORMode(Color c) { }
	public Font getFont() { return font; }
	public void setFont(Font f) { if (f != null) font = f; }
	public FontMetrics getFontMetrics(Font f) { return METRICS.getFontMetrics(f); }
	public Rectangle getClipBounds() { return clip == null ? null : new Rectangle(clip); }
	public Shape getClip() { return getClipBounds(); }

	public void clipRect(int x, int y, int w, int h) {
		Rectangle r = new Rectangle(x, y, w, h);
		clip = clip == null ? r : clip.intersection(r);
	}

	public void setClip(int x, int y, int w, int h) {
		clip = new Rectangle(x, y, w, h);
	}

	public void setClip(Shape s) {
		clip = s == null ? null : s.getBounds();
	}

	public void copyArea(int x, int y, int w, int h, int dx, int dy) { }

	public void drawLine(int x1, int y1, int x2, int y2) {
		// Both ends move by half a unit, so the 1-point stroke of a line at y = 0 spans y 0 to 1:
		// (0,0)-(10,0) strokes from 0.5 0.5 to 10.5 0.5.
		begin().print("newpath " + xy(x1 + .5, y1 + .5) + "moveto " + xy(x2 + .5, y2 + .5) + "lineto ");
		end("1 setlinewidth stroke");
	}

	private void rect(int x, int y, int w, int h, String paint) {
		begin().print(xy(x, y) + w + " " + h + " ");
		end(paint);
	}

	public void fillRect(int x, int y, int w, int h) { rect(x, y, w, h, "rectfill"); }
	public void drawRect(int x, int y, int w, int h) { rect(x, y, w, h, "1 setlinewidth rectstroke"); }

	public void clearRect(int x, int y, int w, int h) {
		Color c = color;
		color = Color.white;
		fillRect(x, y, w, h);
		color = c;
	}

	private void roundRect(int x, int y, int w, int h, int aw, int ah, String paint) {
		// One radius for every corner, half the smaller arc size but at most half the smaller
		// side: aw 20, ah 10 on a 100 x 100 box gives 5, on an 8-wide box 4.
		double r = Math.min(Math.min(aw, ah) / 2.0, Math.min(w, h) / 2.0);
		begin().print("newpath " + xy(x + r, y) + "moveto " + xy(x + w, y) + xy(x + w, y + h) + num(r) + " arct "
				+ xy(x + w, y + h) + xy(x, y + h) + num(r) + " arct " + xy(x, y + h) + xy(x, y) + num(r) + " arct "
				+ xy(x, y) + xy(x + w, y) + num(r) + " arct closepath ");
		end(paint);
	}

	public void drawRoundRect(int x, int y, int w, int h, int aw, int ah) { roundRect(x, y, w, h, aw, ah, "1 setlinewidth stroke"); }
	public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) { roundRect(x, y, w, h, aw, ah, "fill"); }

	/** Java angles run counterclockwise on the screen: with y down that is arcn of the negated angles. */
	private void arc(int x, int y, int w, int h, int start, int extent, boolean fill, boolean close) {
		if (w <= 0 || h <= 0)
			return;
		// A unit circle is built in a matrix scaled to the ellipse, and setmatrix restores the
		// saved matrix before painting so the stroke is not scaled. Start 0, extent 90 gives 0 -90
		// arcn, from 3 o'clock up to 12 o'clock on the page; a fill starts at the center, giving a
		// pie slice.
		begin().print("newpath matrix currentmatrix " + xy(x + w / 2.0, y + h / 2.0) + "translate " + num(w / 2.0) + " " + num(h / 2.0)
				+ " scale " + (fill ? "0 0 moveto " : "") + "0 0 1 " + (-start) + " " + (-(start + extent))
				+ (extent >= 0 ? " arcn " : " arc ") + (close ? "closepath " : "") + "setmatrix ");
		end(fill ? "fill" : "1 setlinewidth stroke");
	}

	public void drawOval(int x, int y, int w, int h) { arc(x, y, w, h, 0, 360, false, true); }
	public void fillOval(int x, int y, int w, int h) { arc(x, y, w, h, 0, 360, true, true); }
	public void drawArc(int x, int y, int w, int h, int sa, int aa) { arc(x, y, w, h, sa, aa, false, false); }
	public void fillArc(int x, int y, int w, int h, int sa, int aa) { arc(x, y, w, h, sa, aa, true, true); }

	private void poly(int[] xs, int[] ys, int n, boolean close, String paint) {
		if (n <= 0)
			return;
		PrintWriter o = begin();
		o.print("newpath " + xy(xs[0], ys[0]) + "moveto ");
		for (int i = 1; i < n; i++)
			o.print(xy(xs[i], ys[i]) + "lineto ");
		end((close ? "closepath " : "") + paint);
	}

	public void drawPolyline(int[] xs, int[] ys, int n) { poly(xs, ys, n, false, "1 setlinewidth stroke"); }
	public void drawPolygon(int[] xs, int[] ys, int n) { poly(xs, ys, n, true, "1 setlinewidth stroke"); }
	public void fillPolygon(int[] xs, int[] ys, int n) { poly(xs, ys, n, true, "eofill"); }

	public void drawString(String s, int x, int y) {
		if (s == null || s.length() == 0)
			return;
		String name = PdfExt.convertFont(font);
		// The first use of a font on a page defines its Latin-1 copy under the name plus -L.
		if (doc.fonts.add(name))
			out().println("/" + name + "-L /" + name + " RF");
		StringBuilder t = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Parentheses and backslashes are escaped, control characters become spaces and
			// characters above 255 become '?'; codes 127 to 255 go out in octal, e.g. 233 as \351.
			if (c == '(' || c == ')' || c == '\\')
				t.append('\\').append(c);
			else if (c < 32 || c > 255)
				t.append(c < 32 ? ' ' : '?');
			else if (c > 126)
				t.append('\\').append(Integer.toOctalString(c));
			else
				t.append(c);
		}
		// The local 1 -1 scale sets the glyphs upright on the flipped page; y is the baseline and
		// the font size is the point size.
		begin().print("/" + name + "-L findfont " + font.getSize() + " scalefont setfont " + xy(x, y) + "translate 1 -1 scale 0 0 moveto (" + t + ") ");
		end("show");
	}

	public void drawString(AttributedCharacterIterator it, int x, int y) {
		StringBuilder s = new StringBuilder();
		for (char c = it.first(); c != AttributedCharacterIterator.DONE; c = it.next())
			s.append(c);
		drawString(s.toString(), x, y);
	}

	public boolean drawImage(Image img, int x, int y, ImageObserver o) {
		return drawImage(img, x, y, null, o);
	}

	public boolean drawImage(Image img, int x, int y, Color bg, ImageObserver o) {
		int w = img.getWidth(o), h = img.getHeight(o);
		return w < 0 || h < 0 ? false : drawImage(img, x, y, x + w, y + h, 0, 0, w, h, bg, o);
	}

	public boolean drawImage(Image img, int x, int y, int w, int h, ImageObserver o) {
		return drawImage(img, x, y, w, h, null, o);
	}

	public boolean drawImage(Image img, int x, int y, int w, int h, Color bg, ImageObserver o) {
		int iw = img.getWidth(o), ih = img.getHeight(o);
		return iw < 0 || ih < 0 ? false : drawImage(img, x, y, x + w, y + h, 0, 0, iw, ih, bg, o);
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver o) {
		return drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null, o);
	}

	/** The source rectangle of the image is drawn scaled into the destination rectangle. */
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bg, ImageObserver o) {
		// Only the smaller corners and the absolute sizes are used, so swapped corners draw like
		// ordered ones; an empty source returns true with nothing written.
		int sw = Math.abs(sx2 - sx1), sh = Math.abs(sy2 - sy1);
		if (sw == 0 || sh == 0)
			return true;
		int[] px = new int[sw * sh];
		PixelGrabber pg = new PixelGrabber(img, Math.min(sx1, sx2), Math.min(sy1, sy2), sw, sh, px, 0, sw);
		try {
			if (!pg.grabPixels())
				return false;
		} catch (InterruptedException e) {
			return false;
		}
		int back = bg == null ? 0xffffff : bg.getRGB();
		PrintWriter out = begin();
		// The unit square is scaled to the destination, and the image matrix maps the sw x sh
		// samples onto it with the first row at the top.
		out.println(xy(Math.min(dx1, dx2), Math.min(dy1, dy2)) + "translate " + Math.abs(dx2 - dx1) + " " + Math.abs(dy2 - dy1) + " scale");
		out.println("/ln " + (sw * 3) + " string def " + sw + " " + sh + " 8 [" + sw + " 0 0 " + sh
				+ " 0 0] { currentfile ln readhexstring pop } false 3 colorimage");
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < px.length; i++) {
			int p = px[i], a = p >>> 24, rgb = 0;
			for (int s = 16; s >= 0; s -= 8)
				rgb |= ((((p >> s) & 255) * a + ((back >> s) & 255) * (255 - a)) / 255) << s;
			line.append(String.format("%06x", rgb));
			if (line.length() >= 72 || i == px.length - 1) {
				out.println(line);
				line.setLength(0);
			}
		}
		end("");
		return true;
	}

	/** Ends the page of this graphics (a graphics made by create only restores nothing). */
	public void dispose() {
		if (disposed || !page)
			return;
		disposed = true;
		// out() still writes the header and page setup when nothing was drawn, so an empty page is
		// still emitted.
		out().println("showpage");
		doc.fonts.clear();
		doc.current = null;
	}

	/** Ends the last page. */
	public void disposeEndPage() {
		dispose();
	}
}
