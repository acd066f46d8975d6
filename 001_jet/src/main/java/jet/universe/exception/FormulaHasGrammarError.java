/*
 * Reports a formula that failed grammar checking and keeps the formula's name for callers.
 */
package jet.universe.exception;

import jet.JResource;

public class FormulaHasGrammarError extends Exception implements QueryEngineException
{
	/**
	 * Returns only the localized message, without the class-name prefix that Throwable.toString
	 * would add.
	 */
	public String toString()
	{
	    return getMessage();
	}

    private String frmlMapName;

	public FormulaHasGrammarError(String frmlMapName)
	{
	    super(JResource.getMessage("CAT_74", frmlMapName));
	    this.frmlMapName = frmlMapName;
	}

    public String getFormulaName()
    {
        return frmlMapName;
    }
}
