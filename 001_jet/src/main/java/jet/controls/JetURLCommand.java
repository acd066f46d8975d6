package jet.controls;

/**
 * A URL (see jet.util.JURL) that a report runs on an event.
 */
public class JetURLCommand extends JetString
{
	public JetURLCommand()
	{
		super();
	}

	/**
	 * The property belongs to parent under the given name.
	 */
	public JetURLCommand(JetObject parent, String name)
	{
		super(parent, name);
	}
}
