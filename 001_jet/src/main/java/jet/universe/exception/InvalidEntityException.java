/*
 * Collects several invalid entities, each tagged with one of three reason codes, and reports them
 * together as one exception. Callers add entries through addInvalidEntity before throwing, and
 * getMessage walks the collected table to join one localized line per entity.
 */
package jet.universe.exception;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.JResource;

public class InvalidEntityException extends Exception implements QueryEngineException {
    /**
     * Stays null until the first addInvalidEntity call, so getInvalidEntities returns null before
     * then.
     */
    private Hashtable invalidEntities = null;

    public final static short CANNOT_BE_FOUND = 1;
    public final static short INVALID_FORMULA = 2;
    public final static short INVALID_DBFIELD = 3;

    public InvalidEntityException() {
        super();
    }

    public String toString() {
        return getMessage();
    }

    public Hashtable getInvalidEntities() {
        return invalidEntities;
    }

    public String getMessage() {
        String msg = "";
        String entityName;
        short type;
        // Hashtable enumeration order is not insertion order, so the entities can appear in any
        // order in the text.
        Enumeration keys = invalidEntities.keys();
        while (keys.hasMoreElements()) {
            entityName = (String) keys.nextElement();
            type = ((Integer) invalidEntities.get(entityName)).shortValue();

            if (type == CANNOT_BE_FOUND) {
                msg += JResource.getMessage("CAT_75", entityName);
            } else if (type == INVALID_FORMULA) {
                msg += JResource.getMessage("CAT_74", entityName);
            } else if (type == INVALID_DBFIELD) {
                msg += JResource.getMessage("CAT_76", entityName);
            }

            // For entities A and B this yields "textA;\ntextB."; an unmatched code adds no text
            // but still gets its separator.
            if (keys.hasMoreElements()) {
                msg += ";\n";
            } else {
                msg += ".";
            }
        }

        return msg;
    }

    public void addInvalidEntity(String entityName, short type) {
        if (invalidEntities == null) {
            invalidEntities = new Hashtable(1);
        }
        // Adding the same name again replaces its earlier code.
        invalidEntities.put(entityName, new Integer(type));
    }
}
