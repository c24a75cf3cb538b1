package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class UpdateEvent {

	private final boolean reset;
	private final List<Object> viewers;

	public UpdateEvent(boolean reset) {
		this(reset, Collections.emptyList());
	}

	private UpdateEvent(boolean reset, Collection<?> viewers) {
		this.reset = reset;
		// The viewers are copied and then wrapped, so later changes to the passed collection do
		// not show here.
		this.viewers = Collections.unmodifiableList(new ArrayList<>(viewers));
	}

	/**
	 * Returns a new event with the same reset flag. This event stays unchanged.
	 */
	public UpdateEvent withViewers(Collection<?> viewers) {
		return new UpdateEvent(reset, viewers);
	}
}
