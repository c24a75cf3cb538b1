/*
 * Event listener notified with an ItemEvent2 on item addition, removal or update.
 */
package unnamed;

import java.util.EventListener;

public interface ItemListener2 extends EventListener
{
	void onAdded(ItemEvent2 event);
	void onRemoved(ItemEvent2 event);
	void onUpdated(ItemEvent2 event);
}
