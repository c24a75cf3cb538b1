package unnamed;

import java.util.Observable;

/**
 * An Observable that notifies its observers with a Model wrapping a given value,
 * on behalf of its owning CheckItem.
 */
public class EventSource extends Observable {
    
    /**
     * Creates a new EventSource for the specified CheckItem.
     * 
     * @param parent The CheckItem that owns this event source
     */
    public EventSource (CheckItem parent) {
        super();
        this.owner = parent;
    }
    
    /**
     * Sends a notification to all observers with the provided value.
     * 
     * @param value The value to be included in the notification, may be null
     */
    public void notifyChange(Object value) {
        this.setChanged();
        this.notifyObservers(new Model(this, value));
    }
    
    /**
     * The CheckItem that owns this event source.
     */
    final CheckItem owner;
    
}
