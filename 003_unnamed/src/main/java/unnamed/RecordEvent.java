package unnamed;

import java.util.EventObject;

public class RecordEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so the context is dropped when the event is serialized and reads back as null.
	 */
	private final transient Settings2 context;

	public RecordEvent(Object source, Settings2 context) {
		super(source);
		this.context = context;
	}

	public Settings2 getContext() {
		return context;
	}
}
