package jet.ie;

/**
 * Holds the file header fields with defaults for writing: the tag and version from PJFAux, fixed
 * UDTRevNo and UDTVerNo values, and the construction time for both timestamps. Transparency is on
 * by default, and the locale, encoding and time-zone fields are zero-filled byte arrays of fixed
 * size.
 */
public class PJFHeader {
    byte[] PJFtag;
        int  PJFVerNo;
    long UDTRevNo;
        int  UDTVerNo;
        long timeOfBuilt;
        long timeOfDataFetch;
        boolean ie;
    boolean transparent;
    int background;
        byte[] strLocaleLanguage,strLocaleCountry,strEncodingName;
        byte[] strTimeZone;

        public PJFHeader() {
                PJFtag = PJFAux.PJF_TAG;
                PJFVerNo = PJFAux.PJF_VER_NO;
        UDTRevNo = 0x1234567890abcdefL;
                UDTVerNo = 0x1122;
                timeOfBuilt=System.currentTimeMillis();
                timeOfDataFetch=System.currentTimeMillis();
                ie = false;
        transparent = true;
        strLocaleLanguage       =new byte[2];
        strLocaleCountry        =new byte[2];
        strEncodingName         =new byte[16];
        strTimeZone             =new byte[25];
        }
}
