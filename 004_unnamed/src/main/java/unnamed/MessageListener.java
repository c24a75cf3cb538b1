package unnamed;

import java.util.EventListener;

public interface MessageListener extends EventListener {
	/**
	 * Every job message reaches the listener through this one method.
	 */
	void onMessage(JobMessage message);
}
