package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Session3 extends EventBus {

    private static Session3 current;

    private final List<ItemChangeListener2> listeners = new CopyOnWriteArrayList<>();
    private final List<Item4> shown = new CopyOnWriteArrayList<>();
    private volatile boolean focused;

    public Session3() {
        synchronized (Session3.class) {
            if (current == null) {
                current = this;
            }
        }
    }

    public static synchronized Session3 getInstance() {
        if (current == null) {
            current = new Session3();
        }
        return current;
    }

    public static Session3 instance() {
        return getInstance();
    }

    public static Session3 current() {
        return getInstance();
    }

    public static Session3 getCurrent() {
        return getInstance();
    }

    // the application context the session runs in
    public AppContext5 getContext() {
        return AppContext5.getInstance();
    }

    public AppContext5 getAppContext() {
        return getContext();
    }

    // the icon paths are entries of the loaded settings, under the icons' keys
    public Settings2 getIconPaths() {
        return getSettings();
    }

    public static boolean isDebug() {
        return RuntimeFlags.isDebug();
    }

    public List<ComponentHost> getEventSources() {
        List<ComponentHost> sources = new ArrayList<>();
        for (Object o : getRegistered()) {
            if (o instanceof ComponentHost source) {
                sources.add(source);
            }
        }
        return sources;
    }

    public void refreshAll() {
        for (Object o : getRegistered()) {
            if (o instanceof Component component) {
                component.revalidate();
                component.repaint();
            }
        }
    }

    // tells every listener to read its items again
    public void reload() {
        ItemChangeEvent event = new ItemChangeEvent(this);
        for (ItemChangeListener2 listener : listeners) {
            listener.onItemChanged(event);
        }
    }

    public void addListener(ItemChangeListener2 listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ItemChangeListener2 listener) {
        listeners.remove(listener);
    }

    public List<ItemChangeListener2> getListeners() {
        return listeners;
    }

    public void show(Item4 subject) {
        if (subject != null && !shown.contains(subject)) {
            shown.add(subject);
        }
    }

    public List<Item4> getShown() {
        return shown;
    }

    public void onFocusGained() {
        focused = true;
    }

    public void onFocusLost() {
        focused = false;
    }

    public boolean isFocused() {
        return focused;
    }
}
