/*
 * Reports a problem with a named formula file, looking up the localized message on every
 * getMessage call instead of at construction.
 */
package jet.universe.exception;

import jet.JResource;

public class FMLFileException extends Exception
{
    private String strFMLFile;

    public FMLFileException(String strFMLFileIn)
    {
        strFMLFile = strFMLFileIn;
    }

    public String getMessage()
    {
        return JResource.getMessage("CAT_FML_EXCP_4", strFMLFile);
    }
}
