// Stand-in for the SanFrancisco business-object beans (com.ibm.sf.beans.base), which no registry
// serves: a small local version with only the members the report data source calls.
package com.ibm.sf.beans.base;

/** The application context: gives the default session. */
public class ApplicationContextBean {
    private static final Session session = new Session();

    public static Session getDefaultSession() {
        return session;
    }
}
