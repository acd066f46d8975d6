/*
 * Reports a problem reading a named universe file, with a type code that picks one of three
 * localized messages. Every constructor chains to the two-argument one, which sets the name and
 * type, and the four-argument forms add either version strings or version numbers. getMessage
 * builds the text on each call.
 */
package jet.universe.exception;

import jet.JResource;

public class UniverseFileException extends Exception
{
    public static final int FORMAT_ERR = 1;
    public static final int VERSION_MISMATCH = 2;
    public static final int VERSION_NUM_MISMATCH = 3;

    private String strUniverseName;
    /**
     * Chooses the message in getMessage; any value other than the three constants yields an empty
     * string.
     */
    protected int iType;
    protected String strCatalogVersion;
    protected String strApplicationVersion;
    /**
     * Left at 0 when the string-version constructor is used, so a VERSION_NUM_MISMATCH built that
     * way reports 0 for both numbers.
     */
    protected int iCatalogVersionNumber;
    protected int iApplicationVersionNumber;

    public UniverseFileException(String strUniverseNameIn,   int iTypeIn,
                                 String strCatalogVersionIn, String strApplicationVersionIn)
    {
        this(strUniverseNameIn, iTypeIn);
        strCatalogVersion = strCatalogVersionIn;
        strApplicationVersion = strApplicationVersionIn;
    }

    public UniverseFileException(String strUniverseNameIn,   int iTypeIn,
                                 int iCatalogVersionNumberIn, int iApplicationVersionNumberIn)
    {
        this(strUniverseNameIn, iTypeIn);
        iCatalogVersionNumber = iCatalogVersionNumberIn;
        iApplicationVersionNumber = iApplicationVersionNumberIn;
    }

    public UniverseFileException(String strUniverseNameIn, int iTypeIn)
    {
        iType = iTypeIn;
        strUniverseName = strUniverseNameIn;
    }

    public String getMessage()
    {
        String message = "";

        switch (iType)
        {
        case FORMAT_ERR:
            message = JResource.getMessage("CAT_FILE_EXCP_1", strUniverseName);
            break;
        case VERSION_MISMATCH:
            message = JResource.getMessage("CAT_FILE_EXCP_2", strUniverseName);
            break;
        case VERSION_NUM_MISMATCH:
            // The numbers are converted with String.valueOf before formatting, so catalog 3 and
            // application 5 are passed as the strings "3" and "5".
            message = JResource.getMessage("CAT_FILE_EXCP_3", new Object[] {
				strUniverseName,
				String.valueOf(iCatalogVersionNumber),
			    String.valueOf(iApplicationVersionNumber)
			});
            break;
        default:
            break;
        }

        return message;

    }
}
