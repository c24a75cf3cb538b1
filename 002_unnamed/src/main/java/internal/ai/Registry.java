package internal.ai;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Stand-in: the detection-model registry, which is not rebuilt. It holds the models loaded so far by name; reset()
// drops them before a new run (nothing loads one here).
public final class Registry {
	/**
	 * A concurrent map, so reset may run while other threads read or add models.
	 */
	private static final Map<String, Object> MODELS = new ConcurrentHashMap<>();

	private Registry() {
	}

	public static void reset() {
		MODELS.clear();
	}
}
