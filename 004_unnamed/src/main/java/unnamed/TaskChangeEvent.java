package unnamed;

import java.util.EventObject;

public class TaskChangeEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    /**
     * EventObject rejects a null source with IllegalArgumentException.
     */
    public TaskChangeEvent(Object source) {
        super(source);
    }
}
