package toolkit.db;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The scalar function lists that JDBC metadata gives as comma-separated names.
 */
public class JdbcScalarFunctions {
    /**
     * Adds each name of the comma-separated list to v.
     */
    public static void convertFuncsStringToVector(String funcs, Vector v) {
        if (funcs == null)
            return;
        // A null list adds nothing. Names are trimmed, blanks are dropped, and duplicates are
        // kept.
        StringTokenizer st = new StringTokenizer(funcs, ",");
        while (st.hasMoreTokens()) {
            String f = st.nextToken().trim();
            if (f.length() > 0)
                v.addElement(f);
        }
    }
}
