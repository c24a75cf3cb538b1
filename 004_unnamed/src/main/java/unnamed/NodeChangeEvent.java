package unnamed;

import java.util.EventObject;

public class NodeChangeEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    public NodeChangeEvent(Object source) {
        super(source);
    }
}
