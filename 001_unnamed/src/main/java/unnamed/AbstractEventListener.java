/*
 * Implements all seven ControlListener callbacks, onReset included, as empty methods, so a
 * subclass overrides only the events it handles and inherits no-ops for the rest.
 */
package unnamed;

/**
 * An adapter class for ControlListeners
 *
 * @see ControlListener
 */
public abstract class AbstractEventListener implements ControlListener {

	@Override
	public void onOpen(ControlEvent e) {
	}

	@Override
	public void onClose(ControlEvent e) {
	}

	@Override
	public void onSave(ControlEvent e) {
	}

	@Override
	public void onReset(ControlEvent premReset) {
	}

	@Override
	public void onStart(ControlEvent e) {
	}

	@Override
	public void onStop(ControlEvent e) {
	}

	@Override
	public void onFinish(ControlEvent e) {
	}
}
