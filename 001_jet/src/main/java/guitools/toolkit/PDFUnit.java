/*
 * Converts lengths between three systems: device pixels at a resolution in dots per inch, fixed
 * layout units of UNIT per inch, and inches or centimeters. It also keeps a table of named paper
 * sizes that can be looked up by index or matched by measured size. Global static state holds the
 * current connection, screen or printer, and its resolution. Every conversion without a resolution
 * argument reads that shared resolution, so results change after connectToScreen or
 * connectToPrinter is called.
 */
package guitools.toolkit;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;

import jet.JViewResource;

/**
 * It is a static class to defined basic units. It also provides conversion routines
 * between these unit systems.<br>
 * It services 2 systems,<ul>
 * <li>a pixel based system to present contents using screen (discrete or pixel type)
 * <li>a PDF based system to support printing and geometry computation (function type). At present, it only supports 
 * measurement in inch or in centimeter.</ul><p>
 * And two connections,
 * <ul><li>Screen graphics,
 * <li>Printer graphics.</ul><br>
 * The initial connection is toward Screen graphics. 
 */
public class PDFUnit
{
	/**
	 * Layout units per inch, 5760, so one pixel at 72 dpi is 80 units and one pixel at 600 dpi is
	 * 9.6 units.
	 */
	public static final int UNIT = 1440 << 2;
	
	public static final int INCH = 0;
	public static final int CENTIMETER = 1;
	public static final int UNITCOUNT = 2;
	public static final int GRID = Unit.GRID;

	private static final String[] unitLabels = { JViewResource.getMenuLabel("Inch"), JViewResource.getMenuLabel("cm") };


	/**
	 * Compares against the unit labels from JViewResource, so t must be the label text, not an
	 * index; a label that does not match yields INCH, and a null t throws NullPointerException.
	 */
	public static int getUnitType(String t)
	{
		for (int i = UNITCOUNT - 1; i >= 0; i--)
			if (t.equals(unitLabels[i]))
				return i;
		return INCH;
	}
	
	
	/**
	 * Centimeters per inch, used to turn the centimeter-based paper table and centimeter inputs
	 * into inches.
	 */
	public static final double ICMFACTOR = 2.54;

	public static final int SCREEN = 0;
	public static final int PRINT = 1;


	public static final int PORTRAIT = 0;
	public static final int LANDSCAPE = 1;
	
	public static final int ORIENTCOUNT = 2;

	private static final String[] orientNames = { "Portrait", "Landscape" };

	public static String getOrientName(int orientTyp)
	{
		return ((orientTyp < 0) || (orientTyp >= ORIENTCOUNT)) ? null : orientNames[orientTyp];
	}

	/**
	 * Names are matched exactly and are case-sensitive; unlike the unit labels they are fixed
	 * English words, and anything unmatched counts as PORTRAIT.
	 */
	public static int getOrientType(String orientName)
	{
		for (int i = ORIENTCOUNT - 1; i >= 0; i--)
			if (orientName.equals(orientNames[i]))
				return i;
		return PORTRAIT;
	}

	/**
	 * Number of predefined paper types; this value itself stands for a custom size.
	 */
	public static final int PAPERTYPECOUNT = 53;

	private static final String[] paperNames = {
			"Letter", "Legal", "Executive", "4A0", "2A0", "A0", "A1", "A2", "A3", "A4", "A5", "A6", "A7", "A8", "A9",
			"A10", "B0", "B1", "B2", "B3", "B4", "B5", "B6", "B7", "B8", "B9", "B10", "C0", "C1", "C2", "C3", "C4",
			"C5", "C6", "C7", "C8", "RA0", "RA1", "RA2", "SRA0", "SRA1", "SRA2", "Envelope C3", "Envelope B4",
			"Envelope C4", "Envelope B5", "Envelope C5", "Envelope B6/C4", "Envelope B6", "Envelope C6", "Envelope DL",
			"Envelop C7/6", "Envelop C7" };

	/** Paper width and height in centimeters times 10000. */
	private static final int[][] paperSizes = {
			{ 216000, 280000 }, { 216000, 356000 }, { 184000, 267000 }, { 1682000, 2378000 }, { 1189000,
					1682000 }, { 841000, 1189000 }, { 594000, 841000 }, { 420000, 594000 }, { 297000, 420000 },
					{ 210000, 297000 }, { 148000, 210000 }, { 105000, 148000 }, { 74000, 105000 },
					{ 52000, 74000 }, { 37000, 52000 }, { 26000, 37000 }, { 1000000, 1414000 },
					{ 707000, 1000000 }, { 500000, 707000 }, { 353000, 500000 }, { 250000, 353000 },
					{ 176000, 250000 }, { 125000, 176000 }, { 88000, 125000 }, { 62000, 88000 },
					{ 44000, 62000 }, { 31000, 44000 }, { 917000, 1297000 }, { 648000, 917000 },
					{ 458000, 648000 }, { 324000, 458000 }, { 229000, 324000 }, { 162000, 229000 },
					{ 114000, 162000 }, { 81000, 114000 }, { 57000, 81000 }, { 860000, 1220000 },
					{ 610000, 860000 }, { 430000, 610000 }, { 900000, 1280000 }, { 640000, 900000 },
					{ 450000, 640000 }, { 324000, 458000 }, { 250000, 353000 }, { 229000, 324000 },
					{ 176000, 250000 }, { 162000, 229000 }, { 125000, 324000 }, { 125000, 176000 },
					{ 114000, 162000 }, { 110000, 220000 }, { 81000, 162000 }, { 81000, 114000 } };

	public static String getPaperName(int paperType)
	{
		// Every index outside the table, PAPERTYPECOUNT included, is reported as "Custom size".
		return (paperType < 0) || (paperType >= PAPERTYPECOUNT) ? "Custom size" : paperNames[paperType];
	}

	public static Dimension getPaperSize(int paperType, int orientType)
	{
		// Returns the raw table values in centimeters times 10000, not pixels; any orientType
		// other than PORTRAIT swaps them, so A4 in landscape gives 297000 by 210000.
		return (paperType < 0) || (paperType >= PAPERTYPECOUNT) ? null : new Dimension(
				paperSizes[paperType][orientType == PORTRAIT ? 0 : 1],
				paperSizes[paperType][orientType == PORTRAIT ? 1 : 0]);
	}

	/**
	 *  Matching tolerance, indexed by unit type (inch, centimeter).
	 */
	private static final double[] tolerances = { 0.05, 0.005 };
	
	/**
	 * Scans in table order and returns the first entry within tolerance on both sides; because C3
	 * and Envelope C3 share 32.4 by 45.8 cm, that size always gives the index of C3.
	 */
	public static int getPaperType(double width, double height, int orientType, int unit)
	{
		for (int i = 0; i < PAPERTYPECOUNT; i++)
		{
			double w = paperSizes[i][orientType == PORTRAIT ? 0 : 1] / 10000.;
			double h = paperSizes[i][orientType == PORTRAIT ? 1 : 0] / 10000.;
			// unit indexes tolerances, so only INCH or CENTIMETER is accepted; any other value
			// throws ArrayIndexOutOfBoundsException.
			double xp = tolerances[unit];
			if (Math.abs(width - ((unit == CENTIMETER) ? w : w / ICMFACTOR)) < xp
					&& Math.abs(height - ((unit == CENTIMETER ? h : h / ICMFACTOR))) < xp)
				return i;
		}
		// No match returns PAPERTYPECOUNT, which getPaperNames labels "Custom size".
		return PAPERTYPECOUNT;
	}

	/**
	 * Pixels are read at the current resolution: at 72 dpi, 595 by 842 becomes about 8.264 by
	 * 11.694 inches, which is within 0.05 of A4 (8.268 by 11.693).
	 */
	public static int getPaperType(int width, int height, int orientType)
	{
		return getPaperType(convertPixelToInch(width), convertPixelToInch(height), orientType, INCH);
	}

	public static int getPaperType(Dimension paperSize, int orientType)
	{
		if (paperSize != null)
			return getPaperType(paperSize.width, paperSize.height, orientType);
		return PAPERTYPECOUNT;
	}

	/**
	 * Starts as SCREEN; together with resolution it is the shared state changed by the two connect
	 * methods.
	 */
	private static int connection = SCREEN;

	public static int currentConnect()
	{
		return connection;
	}

	private static Dimension screenSizeValue;

	public static Dimension screenSize()
	{
		// Hands out a copy, so callers cannot change the stored size.
		return new Dimension(screenSizeValue);
	}

	static
	{
		// Read once during class loading; in a headless environment AWT throws HeadlessException
		// here, so the class needs a graphics environment.
		Toolkit tk = Toolkit.getDefaultToolkit();
		PDFUnit.screenSizeValue = tk.getScreenSize();
	}

	/** 
	 * Connect to Screen; the resolution is reset to 72.
	 */
	public static void connectToScreen()
	{
		if (PDFUnit.connection != SCREEN)
		{
			PDFUnit.connection = SCREEN;
			PDFUnit.resolution = 72;
		}
	}

	/** 
	 * Connect to Printer.<br>
	 * @param printerResolution: <int> the resolution of the printer
	 */
	public static void connectToPrinter(int printerResolution)
	{
		// Acts only on a change of connection: while already on PRINT, a call with a different
		// resolution does nothing until connectToScreen has been called.
		if (PDFUnit.connection != PRINT)
		{
			PDFUnit.connection = PRINT;
			PDFUnit.resolution = printerResolution;
		}
	}

	/**
	 * Field initializers and static blocks run in text order, so this value is already 72 when the
	 * bar-size block further down runs.
	 */
	private static int resolution = 72;
	
	public static int getResolution()
	{
		return PDFUnit.resolution;
	}

	public static int convertInchToPixel(double inch)
	{
		return (int) Math.round(inch * PDFUnit.resolution);
	}
	
	public static int convertInchToPixel(double inch, int resolution)
	{
		return (int) Math.round(inch * resolution);
	}

	public static double convertPixelToInch(int pixel)
	{
		return ((double) pixel) / PDFUnit.resolution;
	}
	
	public static double convertPixelToInch(int pixel, int resolution)
	{
		return ((double) pixel) / resolution;
	}

	public static int convertPixelToUnit(int pixel)
	{
		// At 72 dpi, 10 pixels become round(10 × 5760 / 72) = 800 units.
		return (int) Math.round(pixel * ((double) UNIT) / PDFUnit.resolution);
	}

	public static int convertPixelToUnit(int pixel, int resolution)
	{
		return (int) Math.round(pixel * ((double) UNIT) / resolution);
	}

	public static long convertPixelToUnit(long pixel)
	{
		return Math.round(pixel * ((double) UNIT) / PDFUnit.resolution);
	}

	public static long convertPixelToUnit(long pixel, int resolution)
	{
		return Math.round(pixel * ((double) UNIT) / resolution);
	}

	public static float convertPixelToUnit(float pixel)
	{
		return (float) (pixel * ((double) UNIT) / PDFUnit.resolution);
	}

	public static float convertPixelToUnit(float pixel, int resolution)
	{
		return (float) (pixel * ((double) UNIT) / resolution);
	}

	public static double convertPixelToUnit(double pixel)
	{
		return pixel * ((double) UNIT) / PDFUnit.resolution;
	}

	public static double convertPixelToUnit(double pixel, int resolution)
	{
		return pixel * ((double) UNIT) / resolution;
	}

	/**
	 * Changes the rectangle in place, rounding each field separately, so the converted x + width
	 * can differ by one from the converted right edge.
	 */
	public static void convertUnitToPixel(Rectangle r)
	{
		r.x = convertUnitToPixel(r.x);
		r.y = convertUnitToPixel(r.y);
		r.width = convertUnitToPixel(r.width);
		r.height = convertUnitToPixel(r.height);
	}

	public static int convertUnitToPixel(int unit)
	{
		// The inverse of convertPixelToUnit: at 72 dpi, 800 units become 10 pixels.
		return (int) Math.round(((double) unit) * PDFUnit.resolution / UNIT);
	}

	public static int convertUnitToPixel(int unit, int resolution)
	{
		return (int) Math.round(((double) unit) * resolution / UNIT);
	}

	public static long convertUnitToPixel(long unit)
	{
		return Math.round(((double) unit) * PDFUnit.resolution / UNIT);
	}

	public static long convertUnitToPixel(long unit, int resolution)
	{
		return Math.round(((double) unit) * resolution / UNIT);
	}

	public static float convertUnitToPixel(float unit)
	{
		return (float) (((double) unit) * PDFUnit.resolution / UNIT);
	}

	public static float convertUnitToPixel(float unit, int resolution)
	{
		return (float) (((double) unit) * resolution / UNIT);
	}

	public static double convertUnitToPixel(double unit)
	{
		return unit * PDFUnit.resolution / UNIT;
	}

	public static double convertUnitToPixel(double unit, int resolution)
	{
		return unit * resolution / UNIT;
	}

	/**
	 * 5760 units give 1.0 inch.
	 */
	public static double convertUnitToInch(int unit)
	{
		return unit / (double) UNIT;
	}

	public static int convertInchToUnit(double inch)
	{
		return (int) Math.round(inch * UNIT);
	}

	/**
	 * Converts pixels to centimeters at the current resolution.
	 */
	public static double convertPixelToCentimeter(int pixels)
	{
		// At 72 dpi, 72 pixels give 2.54 cm.
		return (pixels * ICMFACTOR) / PDFUnit.resolution;
	}
	
	public static double convertPixelToCentimeter(int pixels, int resolution)
	{
		return (pixels * ICMFACTOR) / resolution;
	}

	public static int convertCentimeterToPixel(double centimeters)
	{
		return (int) Math.round(centimeters * PDFUnit.resolution / ICMFACTOR);
	}
	
	public static int convertCentimeterToPixel(double centimeters, int resolution)
	{
		return (int) Math.round(centimeters * resolution / ICMFACTOR);
	}


	public static double convertUnitToCentimeter(int unit)
	{
		return (unit * ICMFACTOR) / UNIT;
	}

	public static int convertCentimeterToUnit(double centimeter)
	{
		return (int) Math.round(centimeter * UNIT / ICMFACTOR);
	}


	public static String[] getUnitNames()
	{
		String[] v = new String[UNITCOUNT];
		for (int i = UNITCOUNT - 1; i >= 0; i--)
			v[i] = unitLabels[i];
		return v;
	}

	public static String[] getOrientNames()
	{
		String[] v = new String[ORIENTCOUNT];
		for (int i = ORIENTCOUNT - 1; i >= 0; i--)
			v[i] = orientNames[i];
		return v;
	}
	
	public static String[] getPaperNames()
	{
		// Adds one slot at index PAPERTYPECOUNT, so the value getPaperType returns for no match
		// indexes this array directly.
		String[] v = new String[PAPERTYPECOUNT + 1];
		for (int i = PAPERTYPECOUNT - 1; i >= 0; i--)
			v[i] = paperNames[i];
		v[PAPERTYPECOUNT] = "Custom size";
		return v;
	}

	public static String getUnitName(int unitType)
	{
		return (unitType < 0 || unitType >= UNITCOUNT) ? null : unitLabels[unitType];
	}

	private static int barWidthValue;

	private static int barHeightValue;

	public static int barHeight()
	{
		return barHeightValue;
	}

	public static int barWidth()
	{
		return barWidthValue;
	}

	static
	{
		// Worked at 72 dpi: convertInchToUnit gives round(1279.97) = 1280, and 1280 × 72 / 5760 =
		// 16 pixels by integer division; the result is fixed at class load and does not follow
		// later resolution changes.
		barWidthValue = (convertInchToUnit(0.2222171) * PDFUnit.resolution) / UNIT;
		barHeightValue = barWidthValue;
	}
	
	public static Dimension getPixelPaperSize(int paperType, int orientType)
	{
		// At 72 dpi, A4 portrait becomes 21 / 2.54 × 72 = 595.3, rounded to 595, by 842.
		return (paperType < 0 || paperType >= PAPERTYPECOUNT) ? null : new Dimension(
		    convertCentimeterToPixel(paperSizes[paperType][orientType == PORTRAIT ? 0 : 1] / 10000.0),
		    convertCentimeterToPixel(paperSizes[paperType][orientType == PORTRAIT ? 1 : 0] / 10000.0));
	}
		
	public static Dimension getUnitPaperSize(int paperType, int orientType)
	{
		// A4 portrait gives round(21 × 5760 / 2.54) = 47622 by 67351 units, independent of
		// resolution.
		return (paperType < 0 || paperType >= PAPERTYPECOUNT) ? null : new Dimension(convertCentimeterToUnit(paperSizes[paperType][orientType == PORTRAIT ? 0 : 1] / 10000.0),
		    convertCentimeterToUnit(paperSizes[paperType][orientType == PORTRAIT ? 1 : 0] / 10000.0));
	}

	public static int convertToScreen(int pixelPosValue, int srcResolution)
	{
		// Converts to the current resolution, which is the printer's while connected to PRINT; 300
		// pixels at 600 dpi give 0.5 inch, which is 36 pixels at 72 dpi.
		return convertInchToPixel(convertPixelToInch(pixelPosValue, srcResolution), PDFUnit.resolution);
	}
	
	public static int convertTwoRes(int pixelPosValue, int srcResolution, int destResolution)
	{
		return convertInchToPixel(convertPixelToInch(pixelPosValue, srcResolution), destResolution);
	}
}
