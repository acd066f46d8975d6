/*
 * Parses a font's name table into NameRecord entries and answers lookups by name ID. read seeks to
 * the table offset held in the font's table map, reads the record count and string offset, builds
 * one NameRecord per record and sets isAsiaFont when any record carries one of the four language
 * IDs tested by isAsia. getName then searches the records loaded by read. It prefers a match on
 * the current platform and a language derived from the default locale, then a platform 3 record
 * with language 0x0409, and finally the literal "Default".
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;
import java.util.Locale;

import jet.util.RandomInputable;


class name implements tag
{
    static final int CHS = 0x0804;
    static final int CHT = 0x0404;
    static final int KOR = 0x0412;
    static final int JPN = 0x0411;

    int numOfRecords;
    NameRecord nameRecords[];
    boolean isAsiaFont = false;
    /**
     * Computed once when the class loads, from the os.name system property, and shared by every
     * instance.
     */
    public static int curPlatID = OS2.getPlatform(System.getProperty("os.name"));

    /**
     * @param ft
     * @throws java.io.IOException
     */

    public final void read(OpenTypeFont ft, RandomInputable in)
            throws IOException
    {
        // 'name' table tag
        long []off = (long [])ft.tableEntries.get(new Integer(1851878757));

        // Skips the table's first two-byte field so that the next two reads return the record
        // count and the string-storage offset.
        in.seek(off[0]+2);

        numOfRecords = IOTool.readUSHORT(in);
        int strOffset = IOTool.readUSHORT(in);

        if(numOfRecords!=0)
        {
            nameRecords = new NameRecord[numOfRecords];

            for(int i=0;i<numOfRecords;i++)
            {
                // Records start 6 bytes into the table and are 12 bytes each, so record 2 begins
                // at off[0]+30. Reseeking means each record's start does not depend on where the
                // previous NameRecord read left the stream.
                in.seek(off[0]+6+12*i);
                nameRecords[i] = new NameRecord();
                nameRecords[i].read(in,off[0],strOffset);

                if(isAsia(nameRecords[i].Language_ID))
                {
                    isAsiaFont = true;
                }
            }
        }
    }


    /**
     * @return name postScriptName
     */
    public String getPostName()
    {
        return getName(6);
    }

    public String getMapName()
    {
        return getName(1);
    }


    /**
     * @param ID languageID
     * @return <code>true</code> if current id is Asian Language; otherwise, <code>
     *         false</code>
     */
    private final boolean isAsia(int ID)
    {
        return (ID == CHS || ID == CHT || ID == JPN || ID == KOR);
    }


    /**
     * @param nameID name ID
     * @return NameRecord name
     */
    public String getName(int nameID)
    {
        String result;
        int lauguage;
        String name;

        getName(nameID,curPlatID,OS2.getEnglish(curPlatID));

        lauguage = OS2.getLauguage(curPlatID,Locale.getDefault());
        name = getName(nameID,curPlatID,lauguage);
        result = (name!= null)?name:"Default";

        return result;
    }

    /**
     * @param nameID name ID
     * @return NameRecord name
     */
    private String getName(int nameID,int platID,int languageID)
    {
        String defaultName = null;
        String name = null;

        int i;

        for(i=0;i<numOfRecords;i++)
        {
            if(nameRecords[i]!=null)
            {
                if(nameRecords[i].Platform_ID == 3 && nameRecords[i].Language_ID
                        == 0x0409 && nameRecords[i].Name_ID == nameID )
                {
                    defaultName = nameRecords[i].name;
                    break;
                }
            }
        }

        for(i=0;i<numOfRecords;i++)
        {
            if(nameRecords[i]!=null)
            {
                if(nameRecords[i].Platform_ID == platID && nameRecords[i].Language_ID
                        == languageID && nameRecords[i].Name_ID == nameID )
                {
                    name = nameRecords[i].name;
                    break;
                }
            }
        }

        // An exact platform-and-language match wins; otherwise the result is the first platform 3
        // record found by the earlier loop, or null if there is none.
        return (name==null)?defaultName:name;
    }


    public String getBasePSName()
    {
        return getPostName();
    }

    public  boolean isAsiaFont() {
        return isAsiaFont;
    }

}
