/*
 * Holds Runnable listeners and runs them in insertion order when fire is called. A static disabled
 * flag is shared by all instances, set to true at class load, and decides how fire walks the list.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RunnableNotifier implements Notifier
{
    /**
     * Copy-on-write: fire walks a snapshot, so listeners added or removed mid-fire apply only to
     * the next call.
     */
    private final List<Runnable> listeners;
    private static boolean disabled;
    
    public RunnableNotifier() {
        super();
        final boolean enabled = isEnabled();
        this.listeners = new CopyOnWriteArrayList<Runnable>();
        if (Guard2.current() != null) {
            // Since enabled is the negation of disabled, this stores the value the flag already
            // holds.
            final boolean b = enabled;
            setDisabled(!b);
        }
    }
    
    @Override
    public void addListener(final Runnable runnable) {
        this.listeners.add(runnable);
    }
    
    @Override
    public void removeListener(final Runnable runnable) {
        this.listeners.remove(runnable);
    }
    
    public void fire() {
        final boolean enabled = isEnabled();
        final Iterator<Runnable> iterator = this.listeners.iterator();
        // While disabled, checkNext starts true, so hasNext is tested before each run and the loop
        // returns once the snapshot is exhausted.
        boolean checkNext;
        if (enabled) {
            Guard2.check(new Guard2[5]);
            checkNext = false;
        }
        else {
            checkNext = true;
        }
        while (true) {
            if (checkNext) {
                if (!iterator.hasNext()) {
                    return;
                }
                checkNext = false;
                continue;
            }
            iterator.next().run();
            checkNext = true;
        }
    }
    
    public static void setDisabled(final boolean disabled) {
        RunnableNotifier.disabled = disabled;
    }
    
    public static boolean isDisabled() {
        return RunnableNotifier.disabled;
    }
    
    public static boolean isEnabled() {
        return !isDisabled();
    }
    
    static {
        if (isEnabled()) {
            setDisabled(true);
        }
    }
}
