package unnamed;

import java.util.EventObject;
import java.util.List;

public class ViewerEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final List<ResourceHandle> items;

	public ViewerEvent(Object source, List<ResourceHandle> items) {
		super(source);
		// The list is kept as passed; the event does not copy it.
		this.items = items;
	}

	public List<ResourceHandle> getItems() {
		return items;
	}
}
