package unnamed;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public interface ListenerRegistry {

    @NotNull List<EventHandler3> getListeners();

    default void addListener(@NotNull EventHandler3 c) {
        final List<EventHandler3> listeners = getListeners();
        if (! listeners.contains(c))
            listeners.add(c);
    }

    default void removeListener(@NotNull EventHandler3 c) {
        final List<EventHandler3> listeners = getListeners();
        listeners.remove(c);
    }

    default void clearListeners() {
        getListeners().clear();
    }

    default void notifyListeners(Event4 evt) {
        final List<EventHandler3> components = getListeners();
        if (CollectionUtil.isEmpty(components)) {
            return;
        }
        for (EventHandler3 c : components) {
            c.onEvent( evt );
        }
    }

    // the listeners registered for each object that keeps none of its own
    Map<Object, List<Object>> REGISTERED = Collections.synchronizedMap(new IdentityHashMap<>());

    static void add(Object owner, Object listener) {
        synchronized (REGISTERED) {
            List<Object> listeners = REGISTERED.computeIfAbsent(owner, o -> new ArrayList<>());
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    static void remove(Object owner, Object listener) {
        synchronized (REGISTERED) {
            List<Object> listeners = REGISTERED.get(owner);
            if (listeners != null) {
                listeners.remove(listener);
                if (listeners.isEmpty()) {
                    REGISTERED.remove(owner);
                }
            }
        }
    }

    static void clear(Object owner) {
        REGISTERED.remove(owner);
    }

    static void removeAll(Object owner) {
        clear(owner);
    }

    @SuppressWarnings("unchecked")
    static List<InteractionListener> listenersOf(Interactive owner) {
        return (List<InteractionListener>) (List<?>) snapshot(owner);
    }

    static List<Object> listenersOf(Listenable owner) {
        return snapshot(owner);
    }

    // a copy, so listeners may come and go while the copy is walked
    private static List<Object> snapshot(Object owner) {
        synchronized (REGISTERED) {
            List<Object> listeners = REGISTERED.get(owner);
            return listeners != null ? new ArrayList<>(listeners) : new ArrayList<>();
        }
    }
}
