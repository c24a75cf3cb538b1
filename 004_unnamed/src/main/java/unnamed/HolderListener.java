package unnamed;

import java.util.EventListener;

/**
 * Listener that is notified with an {@link ObjectHolder}.
 */
public interface HolderListener extends EventListener {
	
	public void onFirstChanged(ObjectHolder holder);
	
	public void onSecondChanged(ObjectHolder holder);
	
	public void onThirdChanged(ObjectHolder holder);
	

	default void onHolderChanged(ObjectHolder objectHolder) {}
}
