package jet.controls;

/**
 * A property whose value is a resource, such as an image.
 */
public interface JetResourceable
{
	/**
	 * Returns the resource itself rather than its saved form.
	 */
	public Object getResource();
}
