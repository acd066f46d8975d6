package guitools;

import java.awt.Component;

/**
 * A container that takes its children through addSpecial instead of Container.add.
 */
public interface SpecialAWT {
	public void addSpecial(Component child);
}
