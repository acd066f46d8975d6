package jet.controls;

/**
 * A vector of column names.
 */
public class JetColumnVector extends JetVector implements JetColumnable
{
	public JetColumnVector()
	{
		super();
	}

	/**
	 * The property belongs to parent under the given name.
	 */
	public JetColumnVector(JetObject parent, String name)
	{
		super(parent, name);
	}
}
