/*
 * Receives ObjectHolder changes per slot; all three default handlers forward to onHolderChanged,
 * the only method implementers must write.
 */
package unnamed;

import java.util.EventListener;

/**
 * Listener that is notified with an {@link ObjectHolder}.
 */
public interface HolderListener extends EventListener {
	
	public default void onFirstChanged(ObjectHolder holder) {
		onHolderChanged(holder);
	}
	
	public default void onSecondChanged(ObjectHolder holder) {
		onHolderChanged(holder);
	}
	
	public default void onThirdChanged(ObjectHolder holder) {
		onHolderChanged(holder);
	}
	

	/**
	 * Override a per-slot default to tell slots apart.
	 */
	public void onHolderChanged(ObjectHolder holder);
}
