package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

// Observers registered per key; notifying a key tells each of its observers the new value.
@SuppressWarnings("deprecation")
public class ObserverList {
    private final Map<Object, List<Observer>> observers = new LinkedHashMap<>();

    public synchronized void addObserver(Object key, Observer observer) {
        // Copy-on-write lists, with each observer kept once per key, so a second add does nothing.
        // Keys stay in the map after their last observer is removed.
        List<Observer> list = observers.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>());
        if (!list.contains(observer))
            list.add(observer);
    }

    public synchronized void removeObserver(Object key, Observer observer) {
        List<Observer> list = observers.get(key);
        if (list != null)
            list.remove(observer);
    }

    public void add(Object key, Observer observer) {
        addObserver(key, observer);
    }

    public void remove(Object key, Observer observer) {
        removeObserver(key, observer);
    }

    public void notifyObservers(Object key, Object value) {
        List<Observer> list;
        synchronized (this) {
            List<Observer> registered = observers.get(key);
            // The list is copied under the lock and observers run outside it, so an observer can
            // add or remove observers during notification.
            list = registered == null ? List.of() : new ArrayList<>(registered);
        }
        // update always receives null as its Observable.
        for (Observer observer : list)
            observer.update(null, value);
    }
}
