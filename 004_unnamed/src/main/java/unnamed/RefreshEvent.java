package unnamed;

import java.util.EventObject;

public class RefreshEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    public RefreshEvent(Object source) {
        super(source);
    }
}
