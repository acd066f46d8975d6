/*
 * Converts lengths between pixels, inches, centimetres and an internal unit of 5760 per inch, and
 * maps paper names and sizes to indices of one shared table of 53 formats. One-argument
 * conversions read a static dots-per-inch value. The static block sets it from the screen;
 * connectToScreen, connectToPrinter and setResolution change it later. Overloads taking a
 * pixelResolution ignore that state. Paper lookups go from a name or a measured width and height
 * to an index, and from an index back to a size in 1/10000 cm, units or pixels, with index
 * PAPERTYPECOUNT standing for a custom size. upgrade rescales stored pixel values into units
 * according to a version number.
 */
package guitools.toolkit;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;

import jet.JViewResource;

/**
 * All members are static, so the class carries no per-instance state and every caller shares the
 * same resolution and connection.
 */
public class Unit {

    // units per inch
    public static final int UNIT = 5760;

    /**
     * INCH and CENTIMETER index both unitNames and tolerances, so they must stay 0 and 1, and
     * UNITCOUNT must equal the length of both arrays.
     */
    public static final int INCH = 0;
    public static final int CENTIMETER = 1;
    public static final int UNITCOUNT = 2;

    /**
     * This is initialised before the static block sets resolution, and that works because
     * convertInchToUnit reads only the constant UNIT.
     */
    public static final int GRID = convertInchToUnit((double) 1 / 144 * 10); //0.06944444445 * 5760 =400

    private static final String[] unitNames =
            {JViewResource.getMenuLabel("Inch"), JViewResource.getMenuLabel("cm")};

    /**
     * Centimetres per inch; it links the centimetre paper table to the inch-based unit and pixel
     * scales.
     */
    public static final double ICMFACTOR = 2.54;

    public static final int SCREEN = 0, PRINT = 1;
    /**
     * The connection starts as SCREEN, so a first connectToScreen call does nothing and the value
     * from the static block stays in force.
     */
    private static int connection = SCREEN;

    /**
     * Pixels per inch used by every conversion without an explicit resolution; it is replaced on
     * each connection switch and by setResolution.
     */
    private static int resolution;
    /**
     * A value of -1 means no override, and the toolkit's screen resolution is used when returning
     * to the screen.
     */
    private static int customResolution = -1;

    public static int getResolution() {
        return resolution;
    }

    private static Dimension screenSize;

    public static Dimension screenSize() {
        // A fresh Dimension is returned, so callers cannot alter the stored size.
        return new Dimension(screenSize);
    }

    static {
        // Any Throwable falls back to 72 dpi and 1280x1024, for example when no display is
        // available and the toolkit throws HeadlessException.
        try {
            resolution = Toolkit.getDefaultToolkit().getScreenResolution();
            screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        } catch (Throwable t) {
            resolution = 72;
            screenSize = new Dimension(1280, 1024);
        }
    }

    public static void connectToScreen() {
        // Only a switch back from PRINT re-reads the resolution; while already on SCREEN, the
        // current value, including one from setResolution, is kept.
        if (connection != SCREEN) {
            connection = SCREEN;
            try {
                resolution = (customResolution == -1) ? Toolkit.getDefaultToolkit().getScreenResolution() : customResolution;
            } catch (Throwable t) {
                resolution = 72;
            }
        }
    }

    public static void connectToPrinter(int pixelResolution) {
        // A second call while already in PRINT is ignored, so a different printer resolution only
        // takes effect after connectToScreen.
        if (connection != PRINT) {
            connection = PRINT;
            Unit.resolution = pixelResolution;
        }
    }

    public static int currentConnect() {
        return connection;
    }

    public static int convertInchToUnit(double inchValue) {
        // Example: 0.5 inch gives round(0.5 * 5760) = 2880 units.
        return (int) Math.round(inchValue * UNIT);
    }

    public static double convertPixelToInch(int pixel) {
        return (double) pixel / resolution;
    }

    public static double convertPixelToInch(int pixel, int pixelResolution) {
        return (double) pixel / pixelResolution;
    }

    public static int convertInchToPixel(double inchValue) {
        return (int) Math.round(inchValue * resolution);
    }

    public static int convertInchToPixel(double inchValue, int pixelResolution) {
        return (int) Math.round(inchValue * pixelResolution);
    }

    /**
     * At 96 dpi, 96 pixels give 5760 units and 1 pixel gives 60. The int overloads cast the long
     * from Math.round to int, so results past the int range wrap.
     */
    public static int convertPixelToUnit(int pixel) {
        return (int) Math.round((double) pixel * UNIT / resolution);
    }

    public static int convertPixelToUnit(int pixel, int pixelResolution) {
        return (int) Math.round((double) pixel * UNIT / pixelResolution);
    }

    /**
     * The long overloads return Math.round's long result directly, so they hold values beyond the
     * int range.
     */
    public static long convertPixelToUnit(long pixel) {
        return Math.round((double) pixel * UNIT / resolution);
    }

    public static long convertPixelToUnit(long pixel, int pixelResolution) {
        return Math.round((double) pixel * UNIT / pixelResolution);
    }

    /**
     * The float and double overloads do no rounding and keep the fractional units.
     */
    public static float convertPixelToUnit(float pixel) {
        return (float) ((double) pixel * UNIT / resolution);
    }

    public static float convertPixelToUnit(float pixel, int pixelResolution) {
        return (float) ((double) pixel * UNIT / pixelResolution);
    }

    public static double convertPixelToUnit(double pixel) {
        return pixel * UNIT / resolution;
    }

    public static double convertPixelToUnit(double pixel, int pixelResolution) {
        return pixel * UNIT / pixelResolution;
    }

    public static double convertPixelToCentimeter(int pixel) {
        // The literal 2.54 has the same value as ICMFACTOR. Example: 96 pixels at 96 dpi give 2.54
        // cm.
        return (double) pixel * 2.54 / resolution;
    }

    public static double convertPixelToCentimeter(int pixel, int pixelResolution) {
        return (double) pixel * 2.54 / pixelResolution;
    }

    public static int convertCentimeterToUnit(double centi) {
        // Example: 2.54 cm gives round(2.54 * 5760 / 2.54) = 5760 units.
        return (int) Math.round(centi * Unit.UNIT / Unit.ICMFACTOR);
    }

    public static int convertCentimeterToPixel(double centi) {
        return (int) Math.round(centi * resolution / Unit.ICMFACTOR);
    }

    public static int convertCentimeterToPixel(double centi, int pixelResolution) {
        return (int) Math.round(centi * pixelResolution / Unit.ICMFACTOR);
    }

    public static int convertUnitToPixel(int pixel) {
        // Example: 5760 units at 96 dpi give 96 pixels, and 60 units give 1.
        return (int) Math.round((double) pixel * resolution / UNIT);
    }

    public static int convertUnitToPixel(int pixel, int pixelResolution) {
        // A resolution below 10, including 0 or -1, falls back to the shared resolution rather
        // than dividing by a tiny value.
        if (pixelResolution >= 10) {
            return (int) Math.round((double) pixel * pixelResolution / UNIT);
        } else return convertUnitToPixel(pixel);
    }

    /**
     * The rectangle is changed in place, and each field is rounded on its own, so x + width in
     * pixels may differ by one from the converted right edge.
     */
    public static void convertUnitToPixel(Rectangle r) {
        r.x = convertUnitToPixel(r.x);
        r.y = convertUnitToPixel(r.y);
        r.width = convertUnitToPixel(r.width);
        r.height = convertUnitToPixel(r.height);
    }

    public static long convertUnitToPixel(long pixel) {
        return Math.round((double) pixel * resolution / UNIT);
    }

    public static long convertUnitToPixel(long pixel, int pixelResolution) {
        return Math.round((double) pixel * pixelResolution / UNIT);
    }

    public static float convertUnitToPixel(float pixel) {
        return (float) ((double) pixel * resolution / UNIT);
    }

    public static float convertUnitToPixel(float pixel, int pixelResolution) {
        return (float) ((double) pixel * pixelResolution / UNIT);
    }

    public static double convertUnitToPixel(double pixel) {
        return pixel * resolution / UNIT;
    }

    public static double convertUnitToPixel(double pixel, int pixelResolution) {
        return pixel * pixelResolution / UNIT;
    }

    public static double convertUnitToInch(int unit) {
        return (double) unit / UNIT;
    }

    public static double convertUnitToCentimeter(int unit) {
        return (double) unit * Unit.ICMFACTOR / UNIT;
    }

    public static int convertToScreen(int pixels, int fromScreen) {
        // Rescales from fromScreen dpi to the current resolution: 100 pixels at 72 dpi are 1.389
        // inches, which become round(133.3) = 133 pixels at 96 dpi.
        return convertInchToPixel(convertPixelToInch(pixels, fromScreen));
    }

    public static int convertTwoRes(int pixels, int fromScreen, int toScreen) {
        // Example: 72 pixels from 72 dpi are 1.0 inch, which become 300 pixels at 300 dpi.
        return convertInchToPixel(convertPixelToInch(pixels, fromScreen), toScreen);
    }

    public static final int PORTRAIT = 0;//纵
    public static final int LANDSCAPE = 1;//横
    public static final int ORIENTCOUNT = 2;

    public static String getOrientName(int type) {
        // An out-of-range type gives null, not a default name.
        return ((type >= 0) && (type < ORIENTCOUNT)) ? orientNames[type] : null;
    }

    private static final String[] orientNames = new String[]{"Portrait", "Landscape"};

    /**
     * A null name throws NullPointerException because equals is called on name; an unmatched name
     * gives PORTRAIT.
     */
    public static int getOrientType(String name) {
        for (int i = ORIENTCOUNT - 1; i >= 0; i--) {
            if (name.equals(orientNames[i])) {
                return i;
            }
        }
        return PORTRAIT;
    }

    /**
     * paperNames and paperSizes are parallel by index and must both hold exactly this many
     * entries.
     */
    public static final int PAPERTYPECOUNT = 53;
    private static final String[] paperNames = new String[]{"Letter",   //0
            "Legal",              //1
            "Executive",          //2
            "4A0",               //3
            "2A0",               //4
            "A0",                 //5
            "A1",                //6
            "A2",                //7
            "A3",               //8
            "A4",                //9
            "A5",                 //10
            "A6",                //11
            "A7",                 //12
            "A8",                 //13
            "A9",                 //14
            "A10",               //15
            "B0",                 //16
            "B1",               //17
            "B2",                //18
            "B3",                //19
            "B4",                //20
            "B5",                 //21
            "B6",                //22
            "B7",                 //23
            "B8",                 //24
            "B9",                 //25
            "B10",               //26
            "C0",                //27
            "C1",                 //28
            "C2",                 //29
            "C3",                 //30
            "C4",                //31
            "C5",                 //32
            "C6",                 //33
            "C7",                 //34
            "C8",                 //35
            "RA0",               //36
            "RA1",               //37
            "RA2",               //38
            "SRA0",              //39
            "SRA1",              //40
            "SRA2",              //41
            "Envelope C3",        //42
            "Envelope B4",        //43
            "Envelope C4",       //44
            "Envelope B5",        //45
            "Envelope C5",        //46
            "Envelope B6/C4",     //47
            "Envelope B6",        //48
            "Envelope C6",       //49
            "Envelope DL",        //50
            "Envelop C7/6",      //51
            "Envelop C7"          //52
    };

    public static String getPaperName(int index) {
        // An out-of-range index gives "Custom size", the same label that getPaperNames puts in its
        // extra last slot.
        return ((index >= 0) && (index < PAPERTYPECOUNT)) ? paperNames[index] : "Custom size";
    }

    public static int getPaperType(String name) {
        // equals is called on the table entry, so a null name simply finds no match and returns
        // PAPERTYPECOUNT.
        for (int i = PAPERTYPECOUNT - 1; i >= 0; i--) {
            if (paperNames[i].equals(name)) {
                return i;
            }
        }
        return PAPERTYPECOUNT;
    }

    // paper sizes in 1/10000 cm
    private static final int[][] paperSizes =
            new int[][]{{216000, 279400},   //0
                    {216000, 355600},   //1
                    {184150, 266700},   //2
                    {1682000, 2378000},   //3
                    {1189000, 1682000},    //4
                    {841000, 1189000},     //5
                    {594000, 841000},    //6
                    {420000, 594000},   //7
                    {297000, 420000},    //8
                    {210000, 297000},    //9
                    {148000, 210000},    //10
                    {105000, 148000},  //11
                    {74000, 105000},   //12
                    {52000, 74000},      //13
                    {37000, 52000},    //14
                    {26000, 37000},      //15
                    {1000000, 1414000},  //16
                    {707000, 1000000},   //17
                    {500000, 707000},  //18
                    {353000, 500000},  //19
                    {250000, 353000},  //20
                    {176000, 250000}, //21
                    {125000, 176000},  //22
                    {88000, 125000},  //23
                    {62000, 88000},    //24
                    {44000, 62000},   //25
                    {31000, 44000},   //26
                    {917000, 1297000},   //27
                    {648000, 917000},     //28
                    {458000, 648000},    //29
                    {324000, 458000},   //30
                    {229000, 324000},     //31
                    {162000, 229000},    //32
                    {114000, 162000},     //33
                    {81000, 114000},     //34
                    {57000, 81000},      //35
                    {860000, 1220000},    //36
                    {610000, 860000},     //37
                    {430000, 610000},     //38
                    {900000, 1280000},   //39
                    {640000, 900000},    //40
                    {450000, 640000},    //41
                    {324000, 458000},   //42
                    {250000, 353000},   //43
                    {229000, 324000},   //44
                    {176000, 250000},   //45
                    {162000, 229000},    //46
                    {125000, 324000}, //47
                    {125000, 176000},  //48
                    {114000, 162000}, //49
                    {110000, 220000},    //50
                    {81000, 162000}, //51
                    {81000, 114000}       //52
            };


    public static int getPaperType(Dimension d, int orient) {
        // A null dimension is treated as a custom size.
        if (d != null) {
            return getPaperType(d.width, d.height, orient);
        }
        return PAPERTYPECOUNT;
    }

    public static int getPaperType(int width, int height, int orient) {
        // Pixel sizes are read at the current resolution: 816x1056 pixels at 96 dpi are 8.5x11
        // inches, which match Letter at index 0.
        return getPaperType(convertPixelToInch(width), convertPixelToInch(height), orient, INCH);
    }

    /**
     * Tolerances are indexed by unit: 0.05 for inches and 0.005 for centimetres.
     */
    private static final double tolerances[] = new double[]{0.05, 0.005};

    public static int getPaperType(double width, double height, int orient, int sourceInch) {
        double w, h, t;
        // The scan runs upward and returns the first hit, so entries with identical sizes, such as
        // C3 at 30 and Envelope C3 at 42, always resolve to the lower index.
        for (int i = 0; i < PAPERTYPECOUNT; i++) {
            // PORTRAIT reads the stored width first; any other orient value swaps the pair as
            // landscape.
            w = paperSizes[i][(orient == PORTRAIT) ? 0 : 1] / 10000.;
            h = paperSizes[i][(orient == PORTRAIT) ? 1 : 0] / 10000.;
            t = tolerances[sourceInch];
            // For inches the table value is divided by 2.54: A4 at 21.0 by 29.7 cm becomes 8.268
            // by 11.693, so 8.27 by 11.69 portrait matches index 9. sourceInch must be INCH or
            // CENTIMETER because it indexes tolerances.
            if ((Math.abs(width - ((sourceInch != INCH) ? w : w / ICMFACTOR)) < t)
                    && (Math.abs(height - ((sourceInch != INCH) ? h : h / ICMFACTOR)) < t)) return i;
        }
        return PAPERTYPECOUNT;
    }


    public static Dimension getPaperSize(int index, int orient) {
        // Returns the raw table values in 1/10000 cm, for example 210000x297000 for A4 portrait,
        // or null outside the table.
        return ((index >= 0) && (index < PAPERTYPECOUNT)) ?
                new Dimension(paperSizes[index][(orient == PORTRAIT) ? 0 : 1],
                        paperSizes[index][(orient == PORTRAIT) ? 1 : 0])
                : null;
    }

    public static Dimension getUnitPaperSize(int index, int orient) {
        // A4 portrait gives round(21.0 * 5760 / 2.54) = 47622 by round(29.7 * 5760 / 2.54) = 67351
        // units.
        return ((index >= 0) && (index < PAPERTYPECOUNT)) ?
                new Dimension(convertCentimeterToUnit(paperSizes[index][(orient == PORTRAIT) ? 0 : 1] / 10000.),
                        convertCentimeterToUnit(paperSizes[index][(orient == PORTRAIT) ? 1 : 0] / 10000.))
                : null;
    }


    public static Dimension getPixelPaperSize(int index, int orient) {
        // This uses the current resolution, so A4 portrait at 96 dpi is round(793.7) = 794 by
        // round(1122.5) = 1123 pixels.
        return ((index >= 0) && (index < PAPERTYPECOUNT)) ?
                new Dimension(convertCentimeterToPixel(paperSizes[index][(orient == PORTRAIT) ? 0 : 1] / 10000.),
                        convertCentimeterToPixel(paperSizes[index][(orient == PORTRAIT) ? 1 : 0] / 10000.))
                : null;
    }

    public static String[] getOrientNames() {
        // A new array is built on each call, so callers may change it without touching the
        // internal names.
        String[] names = new String[ORIENTCOUNT];
        for (int i = ORIENTCOUNT - 1; i >= 0; i--) {
            names[i] = orientNames[i];
        }
        return names;
    }

    public static String[] getPaperNames() {
        // The extra slot at PAPERTYPECOUNT holds "Custom size", so list positions line up with the
        // no-match value returned by getPaperType.
        String[] names = new String[PAPERTYPECOUNT + 1];
        for (int i = PAPERTYPECOUNT - 1; i >= 0; i--) {
            names[i] = paperNames[i];
        }
        names[PAPERTYPECOUNT] = "Custom size";
        return names;
    }

    public static String[] getUnitNames() {
        String[] names = new String[UNITCOUNT];
        for (int i = UNITCOUNT - 1; i >= 0; i--) {
            names[i] = unitNames[i];
        }
        return names;
    }

    public static String getUnitName(int index) {
        // An out-of-range index gives null.
        return ((index >= 0) && (index < UNITCOUNT)) ? unitNames[index] : null;
    }

    public static int getUnitType(String name) {
        for (int i = UNITCOUNT - 1; i >= 0; i--) {
            // A null name throws NullPointerException; an unmatched name defaults to INCH.
            if (name.equals(unitNames[i])) {
                return i;
            }
        }
        return INCH;
    }

    /**
     * This is evaluated once at class load, after the static block, with integer division:
     * 0.141664759 inch is 816 units, and 816 * 96 / 5760 truncates to 13 at 96 dpi, or 10 at 72.
     * Later resolution changes do not update it.
     */
    private static int barWidth = convertInchToUnit(0.141664759) * resolution / UNIT;
    private static int barHeight = barWidth;

    public static int barWidth() {
        return barWidth;
    }

    public static int barHeight() {
        return barHeight;
    }

    public static void setResolution(int resolution) {
        // Passing -1 clears the override and re-reads the screen resolution. The shared resolution
        // is replaced even while connected to the printer.
        customResolution = resolution;
        Unit.resolution = (customResolution == -1) ? Toolkit.getDefaultToolkit().getScreenResolution() : customResolution;
    }

    public static int upgrade(int pixel, int version, boolean isChart) {
        // Below version 65539, chart values go through convertPixelToUnit at the current
        // resolution. Other values divide by 120 up to version 65537 and by 65535 at 65538; for
        // example, pixel 120 at version 65537 becomes 5760.
        if (version < 65539) {
            if (isChart) return convertPixelToUnit(pixel);
            else {
                if (version <= 65537) {
                    // 00010001及以前: 120分辨率
                    return (int) Math.round((double) pixel * UNIT / 120);
                } else if (version <= 65540) {
                    // 65535分辨率
                    return (int) Math.round((double) pixel * UNIT / 65535);
                }
            }
        }else if(version <= 65540){
            // Versions 65539 and 65540 divide by 65535 whether or not the value belongs to a
            // chart.
            return (int) Math.round((double) pixel * UNIT / 65535);
        }
        // Versions above 65540 are returned unchanged, since they are already in units.
        return pixel;
    }

}
