package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

// follows a pick tool: keeps the last pick it is told of and the node that pick hit
public class ItemTracker implements Observer {
	private PickResult2 pick;
	private final List<Object> items = new ArrayList<>();

	@Override
	public void update(Observable source, Object value) {
		// Each update replaces the last one. Any value that is not a PickResult2 clears both the
		// pick and the items.
		items.clear();
		pick = value instanceof PickResult2 result ? result : null;
		if (pick != null && pick.getNode() != null) {
			items.add(pick.getNode());
		}
	}

	public PickResult2 getPick() {
		return pick;
	}

	public Collection<Object> getItems() {
		// This is the live list, not a copy, and it changes on the next update.
		return items;
	}
}
