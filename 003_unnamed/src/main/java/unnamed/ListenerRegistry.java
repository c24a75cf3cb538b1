package unnamed;

import annotations.NotNull;

import java.awt.Component;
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

    // the views the batch rebuild repaints as each of its tasks ends (004 MainWindow10's editor panel; the twin 002
    // TargetSelector.attach keeps the main view so)
    static void register(Component view) {
        add(ListenerRegistry.class, view);
    }

    // the batch rebuild of the main window's items: one task per item that rebuilds it and logs its label under the
    // group's name, run as one group (as the twin 002 TargetSelector.createTask); none when there is nothing to rebuild.
    // The settings and defaults are not read: the items' own settings were applied before (as the twin)
    static TaskScheduler createTask(List<BaseSelection> items, List<PropertyMap> settings, String groupName,
            PropertyMap defaults, ExportProgress runLog) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        List<BackgroundTask2> tasks = new ArrayList<>();
        for (BaseSelection item : items) {
            BackgroundTask2 task = new BackgroundTask2() {
                @Override
                public Integer doInBackground() {
                    item.rebuild();
                    if (runLog != null) {
                        runLog.add(groupName, item.getLabel());
                    }
                    return 100;
                }

                @Override
                public void onCleanup() {
                    for (Object view : snapshot(ListenerRegistry.class)) {
                        ((Component) view).repaint();
                    }
                }
            };
            task.setTitle(groupName);
            tasks.add(task);
        }
        List<String> titles = new ArrayList<>();
        titles.add(groupName);
        return new TaskScheduler(tasks, titles, 1);
    }

    // a copy, so listeners may come and go while the copy is walked
    private static List<Object> snapshot(Object owner) {
        synchronized (REGISTERED) {
            List<Object> listeners = REGISTERED.get(owner);
            return listeners != null ? new ArrayList<>(listeners) : new ArrayList<>();
        }
    }
}
