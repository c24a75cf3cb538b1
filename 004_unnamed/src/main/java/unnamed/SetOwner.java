package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public class SetOwner {

	private final Map<ClashContext, SceneItem2> items = new LinkedHashMap<>();

	public synchronized SceneItem2 getItem(ClashContext context) {
		if (context == null) {
			return null;
		}
		// One item per non-null context, kept in first-use order; prepare flushes them in that
		// order.
		return items.computeIfAbsent(context, c -> new SceneItem2());
	}

	/** Commits the changes held back since the last pass, before a new one starts. */
	public synchronized void prepare() {
		for (SceneItem2 item : items.values()) {
			item.flush();
		}
	}
}
