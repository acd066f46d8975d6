package jet.controls.editor;

import jet.controls.JetObject;

/**
 * An undoable operation on one JET component: doAtomicAction carries it out and keeps the
 * inverse, so the next call undoes it.
 */
public abstract class AtomicDoAction {
	/**
	 * the component the operation works on.
	 */
	protected JetObject actionObject;

	/**
	 * A second call undoes the first, and a third call does it again.
	 */
	public abstract void doAtomicAction();
}
