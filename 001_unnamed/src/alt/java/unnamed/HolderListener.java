/*
 * Callback for changes to an ObjectHolder, passing the changed holder.
 */
package unnamed;

import java.util.EventListener;

public interface HolderListener extends EventListener {
	void onHolderChanged(ObjectHolder holder);
}
