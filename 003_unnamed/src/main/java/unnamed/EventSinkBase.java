package unnamed;

/**
 * A base {@code EventSink} whose handler does nothing.
 */
public abstract class EventSinkBase implements EventSink {

	@Override
	public void onEvent(ObjectPair pair) {
	}
}
