package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class EventUtils {

	/**
	 * Weak keys: a source's entry goes once the source is otherwise unreachable; the lists
	 * themselves are held strongly.
	 */
	private static final Map<Object, List<Listener>> LISTENERS = new WeakHashMap<>();

	private EventUtils() {
	}

	public static synchronized void addListener(Object source, Listener listener) {
		List<Listener> list = LISTENERS.computeIfAbsent(source, s -> new ArrayList<>());
		// A listener already registered (by equals) is not added twice.
		if (!list.contains(listener))
			list.add(listener);
	}

	public static synchronized void removeListener(Object source, Listener listener) {
		List<Listener> list = LISTENERS.get(source);
		// A list left empty is dropped together with its key.
		if (list != null && list.remove(listener) && list.isEmpty())
			LISTENERS.remove(source);
	}

	public static synchronized void clearListeners(Object source) {
		LISTENERS.remove(source);
	}

	public static synchronized List<Listener> getListeners(Object source) {
		List<Listener> list = LISTENERS.get(source);
		// Callers get a copy, so they may iterate while listeners change; an unknown source gives
		// an immutable empty list.
		return list == null ? List.of() : new ArrayList<>(list);
	}
}
