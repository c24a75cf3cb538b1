package unnamed;

public class Event {
	public final int x;
	public final int y;
	public int pointerX;
	public int pointerY;
	public boolean fixed;
	public boolean flagged;
	// the view the event happened in, none unless one is given
	public ComponentHost<?> view;
	private boolean started;
	private boolean finished;
	private boolean cancelled;

	public Event(int x, int y) {
		this.x = x;
		this.y = y;
		// The pointer starts at the origin, so an event that never moved has no offset.
		this.pointerX = x;
		this.pointerY = y;
	}

	public void moveTo(int px, int py) {
		// Moves after a finish or cancel are dropped, and started stays as it was.
		if (finished || cancelled) return;
		pointerX = px;
		pointerY = py;
		started = true;
	}

	public void finish() {
		// Finish and cancel exclude each other: whichever comes first wins, and the other leaves
		// its flag false.
		finished = !cancelled;
	}

	public void cancel() {
		cancelled = !finished;
	}

	public boolean isStarted() {
		return started;
	}

	public boolean isFinished() {
		return finished;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
