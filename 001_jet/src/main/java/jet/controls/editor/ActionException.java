package jet.controls.editor;

/**
 * An atomic operation that failed.
 */
public class ActionException extends RuntimeException {
	public ActionException(String msg) {
		// Unchecked, so it can leave doAtomicAction, which declares no exceptions.
		super(msg);
	}
}
