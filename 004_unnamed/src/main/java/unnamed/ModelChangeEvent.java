package unnamed;

import java.util.EventObject;

public class ModelChangeEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    /**
     * EventObject refuses a null source with IllegalArgumentException.
     */
    public ModelChangeEvent(Object source) {
        super(source);
    }
}
