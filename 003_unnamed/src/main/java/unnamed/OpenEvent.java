package unnamed;

import java.util.EventObject;

public class OpenEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /**
     * Carries only its source. EventObject rejects a null source with IllegalArgumentException.
     */
    public OpenEvent(Object source) {
        super(source);
    }
}
