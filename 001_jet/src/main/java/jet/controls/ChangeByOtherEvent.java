package jet.controls;

import java.beans.PropertyChangeEvent;

/**
 * Sent when the value that another object imposes on a property changes; old and new values are
 * the outside values.
 */
public class ChangeByOtherEvent extends PropertyChangeEvent
{
	public ChangeByOtherEvent(Object source, String propertyName, Object oldValue, Object newValue)
	{
		// Old and new values are the ones imposed from outside, not the property's own values.
		super(source, propertyName, oldValue, newValue);
	}
}
