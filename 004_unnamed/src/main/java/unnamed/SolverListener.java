package unnamed;

import annotations.NotNull;

// told of a solver's state and progress (see StatusEvent)
public interface SolverListener {
	/**
	 * SolverSession calls this on the event dispatch thread, once per event.
	 */
	void onEvent(@NotNull StatusEvent event);
}
