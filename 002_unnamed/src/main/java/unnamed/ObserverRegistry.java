package unnamed;

import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressWarnings("deprecation")
public class ObserverRegistry extends Observable {

    /**
     * A concurrent map with copy-on-write lists lets observers be added or removed while a
     * notification runs.
     */
    private final Map<Object, List<Observer>> observers = new ConcurrentHashMap<>();

    public void addObserver(Object key, Observer observer) {
        observers.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(observer);
    }

    public void removeObserver(Object key, Observer observer) {
        List<Observer> list = observers.get(key);
        if (list != null) list.remove(observer);
    }

    /**
     * Ignores Observable's changed flag: every call reaches all observers of the key.
     */
    public void notifyObservers(Object key, Object value) {
        List<Observer> list = observers.get(key);
        if (list == null) return;
        // Loops over a snapshot; an observer added meanwhile is called only from the next
        // notification.
        for (Observer observer : list) {
            observer.update(this, value);
        }
    }

    public void setValue(Object key, Object value) {
        notifyObservers(key, value);
    }

    public void firePropertyChange(Object key, Object value) {
        notifyObservers(key, value);
    }

    public void add(Object key, Observer observer) {
        addObserver(key, observer);
    }

    public void remove(Object key, Observer observer) {
        removeObserver(key, observer);
    }

    public void fire(Object key, Object value) {
        notifyObservers(key, value);
    }
}
