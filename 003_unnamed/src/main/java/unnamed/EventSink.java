/*
 * Listener callback that receives each event as an ObjectPair.
 */
package unnamed;

import java.util.EventListener;

public interface EventSink extends EventListener {

	void onEvent(ObjectPair objectPair);
}
