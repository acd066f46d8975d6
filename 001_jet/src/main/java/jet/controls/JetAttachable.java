package jet.controls;

/**
 * An object attached to a container, such as a guideline; it is not one of the container's
 * children.
 */
public abstract class JetAttachable extends JetObject
{
	/**
	 * Null while the object is attached to nothing.
	 */
	JetObject refObj = null;

	/**
	 * @param refObj the container it is attached to, or null when it is taken away
	 */
	public void setRefObj(JetObject refObj)
	{
		this.refObj = refObj;
	}
}
