/*
 * Signals that a named entity could not be found, and keeps that name for callers while building a
 * localized message from it.
 */
package jet.universe.exception;

import jet.JResource;

public class CannotFindEntity extends Exception implements QueryEngineException
{
    private String mappingName;

    public CannotFindEntity(String mappingName)
    {
        super(JResource.getMessage("CAT_68", mappingName));
        this.mappingName = mappingName;
    }

    public String getEntityName()
    {
        return mappingName;
    }
}
