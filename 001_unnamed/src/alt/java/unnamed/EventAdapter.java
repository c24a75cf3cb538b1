/*
 * Gives empty default bodies for six of ControlListener's callbacks, so implementers override only
 * what they need; onReset has no default and must still be written.
 */
package unnamed;

/**
 * An adapter for ControlListeners
 *
 * @see ControlListener
 */
public interface EventAdapter extends ControlListener {

	@Override
	default void onOpen(ControlEvent e) {
	}

	@Override
	default void onClose(ControlEvent e) {
	}

	@Override
	default void onSave(ControlEvent e) {
	}

	@Override
	default void onStart(ControlEvent e) {
	}

	@Override
	default void onStop(ControlEvent e) {
	}

	@Override
	default void onFinish(ControlEvent e) {
	}
}
