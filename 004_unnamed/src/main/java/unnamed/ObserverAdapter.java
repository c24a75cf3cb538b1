/*
 * Gives empty bodies for all six Listener callbacks, so a subclass overrides only the events it
 * handles.
 */
package unnamed;

public abstract class ObserverAdapter implements Listener {

	@Override
	public void onAdded(Event3 e) {}

	@Override
	public void onStarted(Event3 e) {}

	@Override
	public void onUpdated(Event3 e) {}

	@Override
	public void onRendered(Event3 e) {}

	@Override
	public void onStopped(Event3 e) {}

	@Override
	public void onRemoved(Event3 e) {}
}
