package com.ibm.learning.tracking.hacp;

/**
 * Constants of the AICC HACP (HTTP AICC CMI Protocol) tracking: commands,
 * request parameters and error codes.
 */
public interface HacpConstants
{
    /** HACP command: read the [Core] data. */
    String COMMAND_GET_PARAM = "GetParam";
    /** HACP command: store the [Core] data. */
    String COMMAND_PUT_PARAM = "PutParam";
    /** HACP command: store learner comments. */
    String COMMAND_PUT_COMMENTS = "PutComments";
    /** HACP command: store interactions. */
    String COMMAND_PUT_INTERACTIONS = "PutInteractions";
    /** HACP command: end the session. */
    String COMMAND_EXIT_AU = "ExitAU";

    /** Request parameter: command. */
    String PARAMETER_COMMAND = "command";
    /** Request parameter: HACP version. */
    String PARAMETER_VERSION = "version";
    /** Request parameter: AICC data. */
    String PARAMETER_AICC_DATA = "aicc_data";

    /** HACP version answered. */
    String HACP_VERSION = "3.5";

    /** Error code: successful. */
    int ERROR_NONE = 0;
    /** Error code: invalid command. */
    int ERROR_INVALID_COMMAND = 1;
    /** Error code: invalid session identifier. */
    int ERROR_INVALID_SESSION = 3;

} // interface HacpConstants
