/*
 * Listener for items being added, removed or changed, each reported through a PageEvent.
 */
package unnamed;

import java.util.EventListener;

public interface ItemListener2
extends EventListener {
    public void onItemAdded(PageEvent event);

    public void onItemRemoved(PageEvent event);

    public void onItemChanged(PageEvent event);
}
