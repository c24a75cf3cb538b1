package unnamed;

import java.util.Observable;

/**
 * Observable object that broadcasts click events to registered observers.
 */
/*package*/
final class EventNotifier extends Observable
{
    /**
     * Fires an event by setting the changed flag and notifying all observers.
     * 
     * @param event the click event to be fired
     */
    void fireEvent(final ClickEvent event) {
        super.setChanged();
        super.notifyObservers(event);
    }
    
    /**
     * Checks if this notifier has any observers registered.
     * 
     * @return true if there is at least one observer, false otherwise
     */
    public boolean hasObservers() {
        return super.countObservers() > 0;
    }
    
    /** Reference to the owning AppContext instance */
    final AppContext5 context;
    
    /**
     * Constructs an EventNotifier for the specified AppContext.
     * 
     * @param context the AppContext instance that owns this notifier
     */
    EventNotifier(final AppContext5 context) {
        this.context = context;
        super();
    }
}
