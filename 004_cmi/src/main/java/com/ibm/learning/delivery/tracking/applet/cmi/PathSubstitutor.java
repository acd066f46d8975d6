package com.ibm.learning.delivery.tracking.applet.cmi;

import java.io.File;

/**
 * <p>Resolves a path parameter to a file, replacing each %name% in it with the value
 * given for the name in the substitution parameters ("name=value;name=value").</p>
 */
final class PathSubstitutor {

    /**
     * Separator between the substitution parameters.
     */
    private static final String PARAMETER_SEPARATOR = ";";

    /**
     * Delimiter around a name in the path.
     */
    private static final String NAME_DELIMITER = "%";

    /**
     * No public constructor.
     */
    private PathSubstitutor() {
    }

    /**
     * Returns the absolute file of the path with the parameters substituted.
     *
     * @param path  Path parameter or null.
     * @param substitutionParameters  Pairs "name=value" separated by ";" or null.
     *
     * @return Absolute file, or null if the path is null.
     */
    public static File getFile(final String path, final String substitutionParameters) {

        File file = null;
        if (path != null) {
            String substitutedPath = path;
            if (substitutionParameters != null) {
                // ";" holds no regex metacharacter, so it splits literally. Trailing empty
                // parameters are dropped.
                final String[] parameters = substitutionParameters.split(PARAMETER_SEPARATOR);
                for (int i = 0; i < parameters.length; i++) {
                    final int equalsIndex = parameters[i].indexOf('=');
                    // Parameters with no '=' or with an empty name are skipped.
                    if (equalsIndex > 0) {
                        final String name = NAME_DELIMITER + parameters[i].substring(0, equalsIndex).trim() + NAME_DELIMITER;
                        // Every occurrence is replaced, in parameter order, so a value holding
                        // %other% is replaced by a later parameter. Example: "%home%/a.txt" with
                        // "home=/u" gives "/u/a.txt".
                        substitutedPath = substitutedPath.replace(name, parameters[i].substring(equalsIndex + 1).trim());
                    }
                }
            }
            // A relative result resolves against the working directory.
            file = new File(substitutedPath).getAbsoluteFile();
        }

        return file;
    }
}
