package unnamed;

import java.util.Calendar;

// a node of a sequence that spans a time: it has a start and an end, and the timeline can select it
public abstract class ChildNode implements TimeRange, ClickHandler {
	private static int[] guard;

	protected boolean selected;

	public static int[] getGuard() {
		return guard;
	}

	/**
	 * This only sets the flag; nothing in this class clears it.
	 */
	public void select() {
		selected = true;
	}

	@Override
	public abstract Calendar getStart();

	@Override
	public abstract Calendar getEnd();
}
