/*
 * Finds the printer margins for a page size by asking the default print service through
 * PrinterJob.validatePage, and caches the result for each page size. Sizes are scaled to 1/72-inch
 * units and turned to portrait before lookup, so one cached PrinterMargin serves both
 * orientations. A cached entry matches when both sides differ by less than 3 units. Margins are
 * stored in inches as top, left, bottom, right and rotated on the way out for landscape.
 */
package jet.util;

import guitools.toolkit.JDebug;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.util.Vector;

public class PrintToolkit{
	public static final boolean isJDK13Compatible = System.getProperty("java.version").indexOf("1.3")!=-1;
	public static final boolean isJDK14Compatible = System.getProperty("java.version").indexOf("1.4")!=-1;
	private static Vector printerMargins = new Vector(10);
	//
	//the number of device independent pixels per inch (1/72 inch).
	static double printerResoluation = 72.0d;
	/**
	 * w and h are in inches; for example, 8.5 x 11 becomes 612 x 792 units.
	 */
	public static double [] getPrinterMargin(double w, double h, int precision){
		return getPrinterMargin((int)Math.round(w * printerResoluation),
								(int)Math.round(h * printerResoluation), precision);
	}

	/**
	 *
	 * @param w, page Width in iMode.
	 * @param h, page Height in iMode.
	 * @param precision, 1 represents 1 digital,
	 * 						2 represents 2 digitals,
	 * 						3 represents 3 digitals.
	 * @return the margins in iMode.
	 */
	public static double [] getPrinterMargin(int w, int h, int precision){
		JDebug.OUTMSG("Trace info", "jet.util.PrintToolkit", "get printer margin, pageWidth:"+w+",pageHeight:"+h, JDebug.DBG_INFO);
		boolean isPortrait = true;

		// Swaps the sides to portrait so the cache is keyed short side first; isPortrait records
		// the swap so the margins can be rotated back.
		if (w > h) {
			int temp=w;
			w = h;
			h = temp;
			isPortrait = false;
		}

		int sz = printerMargins.size();
		for (int i = 0; i < sz; i++) {
			PrinterMargin pm = (PrinterMargin) printerMargins.elementAt(i);
			if (pm.isAdjust(w, h)) {
				return pm.getMargins(isPortrait, precision);
			}
		}


		PrinterJob printJob = PrinterJob.getPrinterJob();
		PageFormat defaultPageFmt = printJob.defaultPage();
		Paper paper = new Paper();
		// Requests the whole sheet as imageable area, so the area validatePage returns shows the
		// edges the printer cannot reach.
		paper.setSize(w, h);
		paper.setImageableArea(0, 0, w, h);

		if (!isPortrait)
			defaultPageFmt.setOrientation(PageFormat.LANDSCAPE);

		defaultPageFmt.setPaper(paper);

		PageFormat confirmPageFmt = printJob.validatePage(defaultPageFmt);

		JDebug.OUTMSG("Trace info", "jet.util.PrintToolkit",
				"validate page, pw:"+paper.getWidth() + ", ph:" + paper.getHeight() +", piw:" + paper.getImageableWidth() +
				", pih:" + paper.getImageableHeight() +", pix:" + paper.getImageableX() +", piy:" + paper.getImageableY() +
				", pfiw:" + confirmPageFmt.getImageableWidth() + ", pfih:" + confirmPageFmt.getImageableHeight() +
				", pfix:" + confirmPageFmt.getImageableX() + ", pfiy:" + confirmPageFmt.getImageableY() , JDebug.DBG_INFO);

		double top = confirmPageFmt.getImageableY();
		double left = confirmPageFmt.getImageableX();
		// Bottom and right margins are what remains of the page beyond the far edges of the
		// imageable area.
		double bottom = confirmPageFmt.getHeight() - confirmPageFmt.getImageableY() - confirmPageFmt.getImageableHeight();
		double right = confirmPageFmt.getWidth() - confirmPageFmt.getImageableX() - confirmPageFmt.getImageableWidth();
		PrinterMargin pm = new PrinterMargin(w, h, top, left, bottom, right);
		printerMargins.addElement(pm);
		return pm.getMargins(isPortrait, precision);
	}

	static class PrinterMargin {
		int pageWidth;
		int pageHeight;
		double margins [] = new double[4];

		double [] getMargins(boolean isPort, int prec) {
			double tmp [] = new double[4];
			if (isPort) {
				tmp[0] = margins[0];
				tmp[1] = margins[1];
				tmp[2] = margins[2];
				tmp[3] = margins[3];
			}else{
				// For landscape, the stored portrait margins rotate: the returned top is the
				// stored left, left is bottom, bottom is right and right is top.
				tmp[0] = margins[1];
				tmp[1] = margins[2];
				tmp[2] = margins[3];
				tmp[3] = margins[0];
			}

			// A precision of 1 or less returns the values unrounded.
			if (prec>1) {
				tmp[0] = convert(tmp[0], prec);
				tmp[1] = convert(tmp[1], prec);
				tmp[2] = convert(tmp[2], prec);
				tmp[3] = convert(tmp[3], prec);
			}

			return tmp;
		}

		PrinterMargin (int w, int h, double top, double left, double bottom, double right) {
			pageWidth = w;
			pageHeight = h;
			margins[0] = top /printerResoluation;
			margins[1] = left /printerResoluation;
			margins[2] = bottom /printerResoluation;
			margins[3] = right /printerResoluation;
		}

		// rounds d up to the given number of decimal digits
		private double convert(double d, int precision) {
			// p becomes 10 to the power of precision; for example, precision 2 gives 100, so 0.251
			// scales to 25.1, x becomes 26 and 0.26 is returned, while 0.25 is returned unchanged.
			int p = 1;
			do {
				p *= 10;
			} while ((--precision) > 0);
			double scaled = d * p;
			int x = (int)scaled;
			if((x < scaled ) && (scaled - x!=0D)) {
				x++;
				return (double)x/p;
			}
			return d;
		}

		boolean isAdjust(int w, int h) {
			if (Math.abs(w - pageWidth) < 3 && Math.abs(h - pageHeight) < 3)
					return true;
			return false;
		}
	}
}
