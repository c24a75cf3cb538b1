package unnamed;

/*
 * No-op base class for EventHandler2 implementations.
 */
public abstract class AbstractEventHandler implements unnamed.EventHandler2 {
	@Override
	public void handleEvent(Message event) {}
}
