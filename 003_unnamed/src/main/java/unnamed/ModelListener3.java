/*
 * Declares five callbacks, each taking a ModelEvent, that a listener implements to be told of
 * model events.
 */
package unnamed;

import java.util.EventListener;

/**
 * Listener notified of model events.
 */
public interface ModelListener3 extends EventListener {

    void onCreated(ModelEvent e);

    void onChanged(ModelEvent e);

    void onRemoved(ModelEvent e);

    void onMoved(ModelEvent e);

    void onSelected(ModelEvent e);
}
