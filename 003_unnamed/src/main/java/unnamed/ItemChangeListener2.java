package unnamed;

import java.util.EventListener;

/**
 * Being an EventListener, it can be kept in a Swing EventListenerList.
 */
public interface ItemChangeListener2 extends EventListener {

	void onItemChanged(ItemChangeEvent event);
}
