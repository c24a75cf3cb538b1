package unnamed;

import java.util.EventListener;

/**
 * A plain EventListener, so it can be kept in a Swing EventListenerList.
 */
public interface ProgressEventListener extends EventListener {

	void onProgress(ProgressEvent e);
}
