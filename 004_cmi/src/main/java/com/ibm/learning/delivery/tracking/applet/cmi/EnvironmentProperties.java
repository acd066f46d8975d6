package com.ibm.learning.delivery.tracking.applet.cmi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * <p>Properties holding the current system environment variables, read from the
 * output of the Windows or UNIX environment command.</p> 
 */
final class EnvironmentProperties extends Properties {

    /**
     * Generated serial version id.
     */
    private static final long serialVersionUID = -4877175033597833106L;

    /**
     * The name of the operating system environment in which the Java virtual machine is running.
     */
    private static final String OS_NAME;
    static {
        OS_NAME = System.getProperty("os.name");
    }

    /**
     * Equals sign in the name-value pair.
     */
    private static final String NAME_VALUE_SEPARATOR = "=";

    /**
     * Constant indicating the Windows operating system.
     */
    private static final String WINDOWS = "Windows";

    /**
     * Command to execute the Windows set command, which prints all environment variables.
     */
    private static final String WINDOWS_ENVIRONMENT_COMMAND = "set";

    /**
     * Command to execute the UNIX env command, which prints all environment variables.
     */
    private static final String UNIX_ENVIRONMENT_COMMAND = "env";

    /**
     * Creates a property object loaded from the operating system environment variables.
     */
    public EnvironmentProperties() {
        super();

        try {
            // This runs when CmiApplet first loads, through its static field. On failure the
            // object is left empty, so lookups such as windir then return null.
            initialize();
        } catch (IOException exception) {

            // Clear any partial loading that took place.
            clear();
        }
    }

    /**
     * Adds the environment properties from the operating system to this property object.
     */
    private void initialize() throws IOException {

        // Select the executable command for the operating system.
        final String environmentCommand;
        if (OS_NAME.startsWith(WINDOWS)) {
            // set is built into the command interpreter, which is why CommandExecutor runs it
            // through cmd.exe or command.com with /C.
            environmentCommand = WINDOWS_ENVIRONMENT_COMMAND;
        } else {
            environmentCommand = UNIX_ENVIRONMENT_COMMAND;
        }

        // Add the environment variables to this property object.
        final Process process = CommandExecutor.execute(environmentCommand);
        // Only standard output is parsed, and the process is not waited for; the stream is read to
        // its end.
        final InputStream inputStream = process.getInputStream();

        try {
            // This calls the overriding load below, not the Properties file format.
            load(inputStream);
        } finally {
            inputStream.close();
        }
    }

    /**
     * @see Properties#load(InputStream).
     * 
     * <p>Overridden to read plain lines of the form name=value, split at the
     * first equals sign.</p>
     */
    public synchronized void load(final InputStream inputStream)
        throws IOException, UnsupportedEncodingException {

        final String encoding = "UTF-8";
        final InputStreamReader inputStreamReader = new InputStreamReader(inputStream, encoding);
        final BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

        try {
            String fileLine = bufferedReader.readLine();
            while (fileLine != null) {

                // Skip lines without a name-value pair separator sign.
                final int equalsIndex = fileLine.indexOf(NAME_VALUE_SEPARATOR);
                // Lines without '=' are dropped, such as continuation lines of multi-line values.
                if (equalsIndex != -1) {
                    // The line is split at the first '=', and both sides are trimmed. "A = b=c"
                    // gives name "A" and value "b=c". A repeated name keeps its last value.
                    final String variableName = fileLine.substring(0, equalsIndex).trim();
                    final String variableValue = fileLine.substring(equalsIndex + 1).trim();

                    // Add the values to the property object.
                    put(variableName, variableValue);
                }

                fileLine = bufferedReader.readLine();
            }
        } finally {
            // Closing the reader also closes the stream; the second close in initialize has no
            // further effect.
            bufferedReader.close();
            inputStreamReader.close();
        }
    }

    /**
     * Returns a String array containing all environment variables of this object.
     * Each environment variable is represented by a name/value pair in the format:
     * String[] { "name=value", "name=value" }.
     *
     * @return String array of environment variables.
     */
    public String[] toArray() {

        // No defaults are ever set, so propertyNames yields exactly size() names. All keys put
        // here are Strings, so the cast holds. {PATH=/bin} becomes "PATH=/bin".
        final int variableCount = size();
        final String[] environmentVariables = new String[variableCount];

        final Enumeration propertyNames = propertyNames();
        for (int i = 0; i < variableCount; i++) {
            final String name = (String) propertyNames.nextElement();
            final String value = getProperty(name);
            environmentVariables[i] = name + NAME_VALUE_SEPARATOR + value;
        }
        return environmentVariables;
    }
}
