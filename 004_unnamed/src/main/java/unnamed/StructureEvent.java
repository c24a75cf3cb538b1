package unnamed;

import java.util.EventObject;

public class StructureEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    public StructureEvent(Object source) {
        super(source);
    }
}
