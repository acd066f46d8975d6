// Stand-in for the SanFrancisco business-object framework (com.ibm.sf.gf), which no registry
// serves: a small local version with only the members the report data source calls.
package com.ibm.sf.gf;

/** Sign-on of the user; this local version requires no user id. */
public class Security {
    private String userid;
    private boolean validated;

    public boolean isUseridRequired() throws GFException {
        return false;
    }

    public boolean isPasswordRequired() throws GFException {
        return false;
    }

    public boolean isUserValidated() throws GFException {
        return validated;
    }

    public void setUserid(String userid) throws GFException {
        this.userid = userid;
    }

    public void setPassword(char[] password) throws GFException {
    }

    public void validateUserid() throws GFException {
        if (userid == null)
            throw new GFSecurityException("No user id");
        validated = true;
    }
}
