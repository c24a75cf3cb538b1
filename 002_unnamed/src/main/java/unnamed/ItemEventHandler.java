package unnamed;

import java.util.EventListener;

// told of the changes of single items
public interface ItemEventHandler extends EventListener {

    /**
     * Extending EventListener lets this handler be kept in Swing listener lists.
     */
    void onItemEvent(ItemEvent2 event);
}
