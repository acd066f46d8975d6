/*
 * Signals that a formula refers to a field that cannot be resolved, keeping both names and
 * formatting them into a localized message.
 */
package jet.universe.exception;

import jet.JResource;

public class CannotFindFrmlRefFld extends Exception  implements QueryEngineException{
    private String refFieldName;
    private String fmlName;

    public String getFomulaName(){
        return fmlName;
    }
    public CannotFindFrmlRefFld(String fmlName, String refFieldName)
    {
        // The message arguments go in the order reference field first, then formula name.
        super(JResource.getMessage("CAT_69", new Object[]{refFieldName, fmlName}));
        this.refFieldName = refFieldName;
        this.fmlName = fmlName;

    }

    public String getInvalidRefField()
    {
        return refFieldName;
    }

}
