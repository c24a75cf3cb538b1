/*
 * Mixin that adds, removes, clears and notifies listeners on a list the implementor supplies.
 * Every method works on the list returned by getListeners, so that list must be mutable.
 */
package unnamed;

import annotations.NotNull;

import java.util.List;

public interface ListenerHolder {

    @NotNull List<LoadListener> getListeners();


    default void addListener(@NotNull LoadListener listener) {
        List<LoadListener> listeners = getListeners();
        // Skips listeners already present, so each listener gets an event at most once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }


    default void removeListener(@NotNull LoadListener listener) {
        getListeners().remove(listener);
    }

    default void clearListeners() {
        getListeners().clear();
    }


    default void notifyListeners(LoadEvent e) {
        ListenerGuard.getMode();
        List<LoadListener> listeners = getListeners();
        if (CollectionUtils.isEmpty(listeners)) return;
        for (LoadListener listener : listeners) {
            listener.handleEvent(e);
        }
    }

	default void setOptionOne(boolean flag) {}
	default void setOptionTwo(boolean flag) {}
}
