/*
 * Reads the header into the inherited fields in the order PJFHeaderWriter writes it. Transparency
 * and background are read from version 0x0C, locale and encoding above 131077, and the time zone
 * above 131078.
 */
package jet.ie;

import java.io.IOException;

import jet.ie.io.PJFDataInput;

public class PJFHeaderReader extends PJFHeader {
        void read(PJFDataInput in) throws IOException {
                PJFtag=new byte[3];
        in.read(PJFtag);
                PJFVerNo =in.readInt();
        UDTRevNo=in.readLong();
                UDTVerNo =in.readInt();
        timeOfBuilt         =in.readUTC();
        timeOfDataFetch     =in.readUTC();
                ie=in.readBoolean();
        if(PJFVerNo>=0x0C){
            transparent=in.readByte()!=0;
            background=in.readInt();
        }
        if(PJFVerNo>131077){
            // The fixed array sizes set in PJFHeader decide how many bytes each of these reads
            // takes.
            in.read(strLocaleLanguage)      ;
            in.read(strLocaleCountry)       ;
            in.read(strEncodingName)        ;
        }
        if(PJFVerNo>131078){
            in.read(strTimeZone)        ;
        }
        }
}
