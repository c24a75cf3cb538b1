package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class JobScheduler {
    /**
     * Copy-on-write, so listeners may add or remove themselves during a broadcast.
     */
    private static final List<JobListener> listeners = new CopyOnWriteArrayList<>();

    private JobScheduler() {
    }

    public static void addListener(JobListener listener) {
        // A listener already present is not added again, so it hears each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(JobListener listener) {
        listeners.remove(listener);
    }

    public static void notifyListeners(EventArgs event) {
        for (JobListener listener : listeners) {
            try {
                listener.onEvent(event);
            } catch (RuntimeException e) {
                Log.logger.error(Log.formatException(e));
            }
        }
    }
}
