package unnamed;

import java.util.EventListener;

// a listener of the measure input panel: it takes the values the panel applies
public interface MeasureListener extends EventListener {
	/**
	 * Each listener gets the values the panel applies in one box.
	 */
	void accept(TriValueBox values);
}
