package unnamed;

/**
 * Fields are final; the event cannot change after it is made.
 */
public class TableSelectionEvent
{
    public final EventKind kind;
    public final Object value;
    public final int index;

    public TableSelectionEvent(EventKind kind, Object value, int index)
    {
        this.kind = kind;
        this.value = value;
        this.index = index;
    }
}
