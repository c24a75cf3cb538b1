package unnamed;

public class Event3 {
	private final EventType3 type;
	private Object result;

	public Event3(EventType3 type) {
		this.type = type;
	}

	/**
	 * Changes this same event and returns it, so chained calls share one object.
	 */
	public Event3 withResult(Object result) {
		this.result = result;
		return this;
	}

	public EventType3 getType() {
		return type;
	}

	public Object getResult() {
		return result;
	}
}
