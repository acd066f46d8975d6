/*
 * Adds nothing to JetString; both constructors pass their arguments straight on.
 */
package jet.controls;

/**
 * A password property.
 */
public class JetPassword extends JetString
{
	public JetPassword()
	{
		super();
	}

	public JetPassword(JetObject parent, String name)
	{
		super(parent, name);
	}
}
