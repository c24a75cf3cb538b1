package unnamed;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class CachedSceneNode implements Element3 {
	private static final AtomicLong SERIALS = new AtomicLong();

	// creation order, used to break ties between nodes of equal weight
	private final long serial = SERIALS.incrementAndGet();

	public long getSerial() {
		return serial;
	}

	// the application context the node is shown in
	public AppContext4 getAppContext() {
		return AppContext4.getInstance();
	}

	// drops the cached copies a search kept (node to its cached copy), so the next search builds them anew
	public static void invalidateMap(Map<?, ?> map) {
		if (map != null) {
			map.clear();
		}
	}

	// two containment states match when they are the same state
	public static boolean statesMatch(Containment a, Containment b) {
		return a == b;
	}
}
