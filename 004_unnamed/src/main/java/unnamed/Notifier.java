/*
 * Declares a contract for registering and unregistering Runnable callbacks.
 */
package unnamed;

public interface Notifier
{
    void addListener(final Runnable runnable);
    
    void removeListener(final Runnable runnable);
}
