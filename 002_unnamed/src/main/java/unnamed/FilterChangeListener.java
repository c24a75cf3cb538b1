package unnamed;

import java.util.EventListener;

/**
 * filterChanged reports a new condition; filterCleared reports that the filter was removed.
 */
public interface FilterChangeListener extends EventListener {

	void filterChanged(FilterEvent e);

	void filterCleared(FilterEvent e);
}
