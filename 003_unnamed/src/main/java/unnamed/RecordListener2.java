package unnamed;

import java.util.EventListener;

/**
 * Listener interface for record events.
 */
public interface RecordListener2 extends EventListener {
    
    /**
     * Called when a record event is fired.
     * @param e the event information
     */
    void onRecordChanged(RecordBinding e);
}
