/*
 * Writes the header fields in declaration order. Transparency and background are always written,
 * the locale and encoding arrays only above version 131077, and the time zone only above 131078.
 */
package jet.ie;

import java.io.IOException;

import jet.ie.io.PJFDataOutput;

public class PJFHeaderWriter extends PJFHeader {
        void write(PJFDataOutput out) throws IOException {
        out.write(PJFtag);
        out.writeInt(PJFVerNo);
        out.writeLong(UDTRevNo);
        out.writeInt(UDTVerNo);
        out.writeUTC(timeOfBuilt);
        out.writeUTC(timeOfDataFetch);
        out.writeBoolean(ie);

        out.writeByte(transparent?1:0);
        out.writeInt(background);

        if(PJFVerNo>131077){
            out.write(strLocaleLanguage)    ;
            out.write(strLocaleCountry)     ;
            out.write(strEncodingName)      ;
        }
        if(PJFVerNo>131078){
            out.write(strTimeZone)      ;
        }
        }
}
