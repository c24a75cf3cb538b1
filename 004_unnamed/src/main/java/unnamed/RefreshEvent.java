package unnamed;

import java.util.EventObject;

public class RefreshEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    public RefreshEvent(Object source) {
        super(source);
    }

    // the id of the refreshed object, as AppState keys it
    public Object getId() {
        // Looked up from the source on every call, not stored.
        return AppState.idOf(getSource());
    }
}
