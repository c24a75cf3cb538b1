package unnamed;

/**
 * Event carrying a {@link Settings2} value.
 */
public class DataEvent{

    /**
     * The value carried by this event.
     */
    private Settings2 value = null;

    /**
     * Constructs the DataEvent with the given value.
     * @param value data stored in this event
     */
    public DataEvent(Settings2 value) {
        this.value = value;
    }

    /**
     * Return the stored data associated with this event.
     *
     * @return <code>Data</code> stored value
     */
    public Settings2 getValue() {
        return value;
    }
}
