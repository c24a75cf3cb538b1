package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class Events {
	/**
	 * Keyed by identity, so two equal but distinct nodes keep separate listener lists.
	 */
	private static final Map<Node2, List<Listener>> REGISTERED = Collections.synchronizedMap(new IdentityHashMap<>());

	public static void add(Node2 node2, Listener listener) {
		// Locks on the map itself, so the lookup, the check and the add happen as one step.
		synchronized (REGISTERED) {
			List<Listener> listeners = REGISTERED.computeIfAbsent(node2, n -> new ArrayList<>());
			// A listener is registered once per node; adding it again does nothing.
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	// a copy, so listeners may come and go while it is walked
	public static List<Listener> listeners(Node2 node2) {
		synchronized (REGISTERED) {
			List<Listener> listeners = REGISTERED.get(node2);
			return listeners != null ? new ArrayList<>(listeners) : new ArrayList<>();
		}
	}

	public static void remove(Node2 node2, Listener listener) {
		synchronized (REGISTERED) {
			List<Listener> listeners = REGISTERED.get(node2);
			if (listeners != null) {
				listeners.remove(listener);
				// An empty list is dropped, so the map never keeps a node with no listeners.
				if (listeners.isEmpty()) {
					REGISTERED.remove(node2);
				}
			}
		}
	}

	public static void removeAll(Node2 node2) {
		REGISTERED.remove(node2);
	}
}
