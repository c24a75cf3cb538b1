package unnamed;

import annotations.NotNull;

import java.util.List;

public interface ListenerHolder {

    @NotNull List<Listener> getListeners();


    default void addListener(@NotNull Listener listener) {
        List<Listener> listeners = getListeners();
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }


    default void removeListener(@NotNull Listener listener) {
        getListeners().remove(listener);
    }

    default void clearListeners() {
        getListeners().clear();
    }


    default void notifyListeners(ListenerEvent e) {
        ListenerGuard.getMode();
        List<Listener> listeners = getListeners();
        if (CollectionUtils.isEmpty(listeners)) return;
        for (Listener listener : listeners) {
            listener.onEvent(e);
        }
    }

	default void setOptionOne(boolean flag) {}
	default void setOptionTwo(boolean flag) {}
}
