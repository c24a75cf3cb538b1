package unnamed;

/**
 * Event carrying an owner, a context and an optional value.
 */
public class RecordBinding {
    
    private BaseShape owner;
    private Object value = null;
    private DetectionEventType context;
    
    /**
     * Creates a new event for the given owner and context.
     */
    public RecordBinding(BaseShape owner, DetectionEventType context) {
        this.owner = owner;
        this.context = context;
    }
    
    /**
     * Gets the owner of the event.
     */
    public BaseShape getOwner() { return owner; }
    
    /**
     * Gets the stored value.
     */
    public Object getValue() { return value; }
    
    /**
     * Sets the stored value.
     */
    public void setValue(Object value) { this.value = value; }
    
    /**
     * Gets the context information.
     */
    public DetectionEventType getContext() { return context; }
}
