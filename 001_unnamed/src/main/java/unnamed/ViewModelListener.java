package unnamed;

import java.util.EventListener;

public interface ViewModelListener extends EventListener {
    /**
     * EventListener is only a marker; this is the one callback a model event reaches.
     */
    public void onModelEvent(Event2 event);
}
