package unnamed;

import annotations.NotNull;

import java.util.List;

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
}
