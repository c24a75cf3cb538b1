/*
 * Answers every title request with a QualityResult that names this factory, and keeps a registry
 * of answer listeners without duplicates. A static default level, shared by all instances, is set
 * to 120 at class load if it is still zero. Adding a new listener raises that level by one while
 * Guard2 reports an active value, and install and uninstall do nothing.
 */
package unnamed;

import bibliothek.gui.dock.title.DockTitleFactory;
import bibliothek.gui.dock.title.DockTitleRequest;

import javax.swing.event.EventListenerList;

public class ListenerTitleFactory implements DockTitleFactory {

    private final EventListenerList listeners = new EventListenerList();

    private static int defaultLevel;

    static {
        // start from a non-zero level
        if (getDefaultLevel() == 0)
            setDefaultLevel(120);
    }

    /**
     * Scans the registered listeners by identity, and a listener already present returns early, so
     * each one is held once; otherwise it is appended after the scan.
     */
    public void addListener(AnswerListener listener) {
        int level = getDefaultLevel();
        AnswerListener[] registered = listeners.getListeners(AnswerListener.class);
        int i = 0;
        // at level 0 the first listener is compared before the bounds check
        boolean checkBounds = level != 0;
        while (true) {
            if (checkBounds && i >= registered.length) {
                listeners.add(AnswerListener.class, listener);
                // Example: level 120 with an active guard becomes 121 after one new listener,
                // while a duplicate never raises it.
                if (Guard2.getActive() != null) {
                    level++;
                    setDefaultLevel(level);
                }
                return;
            }
            if (registered[i] == listener)
                return;
            i++;
            checkBounds = true;
        }
    }

    public void removeListener(AnswerListener listener) {
        listeners.remove(AnswerListener.class, listener);
    }

    public AnswerListener[] getListeners() {
        return listeners.getListeners(AnswerListener.class);
    }

    @Override
    public void install(DockTitleRequest dockTitleRequest) {

    }

    @Override
    public void request(DockTitleRequest request) {
        // The answer carries the request's target and version, tying the result to this factory.
        request.answer(new QualityResult(request.getTarget(),
                request.getVersion(), this));
    }

    @Override
    public void uninstall(DockTitleRequest dockTitleRequest) {

    }

    public static void setDefaultLevel(int defaultLevel) {
        ListenerTitleFactory.defaultLevel = defaultLevel;
    }

    public static int getDefaultLevel() {
        return defaultLevel;
    }

    /**
     * Returns 18 only while the default level is zero; once class loading has set 120, it returns
     * 0.
     */
    public static int getFallbackLevel() {
        if (getDefaultLevel() == 0) {
            return 18;
        }
        return 0;
    }
}
