/*
 * Classifies the JVM default file encoding, read once at class load, as GB-family, MS950/Big5, or
 * ANSI for anything else.
 */
package jet.util;

public class EncodingTools {
    private static String enc_name = System.getProperty("file.encoding");

    public final static int ANSI = -1;//ANSI Encoding

    public final static int GB = 0;//GB18030 or GBK Encoding

    public final static int MS950 = 1;//Chinese Traditional Encoding

    public final static int encodingType() {
        if (enc_name.startsWith("GB"))
            return GB;
        if (enc_name.equals("MS950") || enc_name.equals("Big5"))
            return MS950;
        return ANSI;
    }
}
