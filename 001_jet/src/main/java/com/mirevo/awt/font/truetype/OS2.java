/*
 * Reads selected fields of the OS/2 table of an OpenTypeFont. Static helpers map a font name to a
 * platform ID and a platform and locale to a language ID. The language lookup uses the properties
 * resource platform.properties, which is loaded lazily once under LOCK.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

import jet.util.RandomInputable;

class OS2 {
    /**
     * Stays null until the first getLauguage call loads it.
     */
    private static Properties platfrom = null;
    short xAvgbyteWidth;
    int usWeightClass;
    int usWidthClass;
    short ySubscriptXSize;
    short ySubscriptYSize;
    short ySubscriptXOffset;
    short ySubscriptYOffset;
    short ySuperscriptXSize;
    short ySuperscriptYSize;
    short ySuperscriptXOffset;
    short ySuperscriptYOffset;
    short yStrikeoutSize;
    short yStrikeoutPosition;
    short sFamilyClass;
    byte[] panose;
    int fsSelection;
    int usFirstbyteIndex;
    int usLastbyteIndex;
    int sTypoAscender;
    int sTypoDescender;
    int sTypoLineGap;
    int usWinAscent;
    int usWinDescent;

    OS2() {
        panose = new byte[10];
    }

    final void read(OpenTypeFont font, RandomInputable in) throws IOException {
        // 1330851634 is the 'OS/2' table tag
        in.seek(((long[]) font.tableEntries.get(1330851634)) [0] + 2);
        this.xAvgbyteWidth = IOTool.readSHORT(in);
        this.usWeightClass = IOTool.readUSHORT(in);
        this.usWidthClass = IOTool.readUSHORT(in);
        // Skips the fsType field.
        in.skipBytes(2);

        this.ySubscriptXSize = IOTool.readSHORT(in);
        this.ySubscriptYSize = IOTool.readSHORT(in);
        this.ySubscriptXOffset = IOTool.readSHORT(in);
        this.ySubscriptYOffset = IOTool.readSHORT(in);

        this.ySuperscriptXSize = IOTool.readSHORT(in);
        this.ySuperscriptYSize = IOTool.readSHORT(in);
        this.ySuperscriptXOffset = IOTool.readSHORT(in);
        this.ySuperscriptYOffset = IOTool.readSHORT(in);

        this.yStrikeoutSize = IOTool.readSHORT(in);
        this.yStrikeoutPosition = IOTool.readSHORT(in);
        this.sFamilyClass = IOTool.readSHORT(in);

        in.read(this.panose);

        // Skips the 16 bytes of Unicode range bits and the 4-byte vendor ID; the fields from
        // sTypoAscender to usWinDescent are left at zero by read.
        in.skipBytes(20);

        this.fsSelection = IOTool.readUSHORT(in);
        this.usFirstbyteIndex = IOTool.readUSHORT(in);
        this.usLastbyteIndex = IOTool.readUSHORT(in);
    }

    /**
     * The match is case-sensitive: "MacRoman" gives 1, while "mac" or any name without "Mac" gives
     * 3.
     */
    public final static int getPlatform(String fontname) {
        int id;

        if (fontname.indexOf("Mac") != -1)
            id = 1;
        else
            id = 3;
        return id;
    }

    /**
     * Any failure, including a missing resource, becomes a RuntimeException. Calling getClass on
     * the anonymous LOCK subclass resolves the resource relative to this package.
     */
    private final static void loadProperties() {
        platfrom = new Properties();
        try {
            InputStream in = LOCK.getClass().getResourceAsStream("platform.properties");
            platfrom.load(in);
        } catch (Throwable ex) {
            throw new RuntimeException("platform.properties missing or corrupted.");
        }
    }

    private final static Object LOCK = new Object() {
    };

    /**
     * Looks up a key of the form id.COUNTRY.language, such as 3.US.en; a missing, empty or
     * non-numeric value gives 0.
     */
    public final static int getLauguage(int id, Locale local) {
        int locale = 0;
        synchronized (LOCK) {
            if (platfrom == null)
                loadProperties();
        }

        String val = (String) platfrom.get(id + "." + local.getCountry() + "." + local.getLanguage());

        if (val != null && val.length() > 0) {
            try {
                locale = Integer.parseInt(val);
            } catch (NumberFormatException ex) {
                locale = 0;
            }
        }
        return locale;
    }

    /**
     * Locale.US makes the key id.US.en.
     */
    public final static int getEnglish(int id) {
        return getLauguage(id, Locale.US);
    }
}
