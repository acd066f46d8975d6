package com.ibm.learning.tracking.cmi;

/**
 * Constants of the CMI (AICC file based) tracking.
 */
public interface CmiConstants
{
    /** Platform file separator. */
    String FILE_SEPARATOR = System.getProperty("file.separator");

    /** Line end of the AICC files. */
    String CR_LF = "\r\n";

    /** Folder under which the AICC files of the users are written. */
    String PROPERTY_USER_PATH = System.getProperty("user.home");

} // interface CmiConstants
