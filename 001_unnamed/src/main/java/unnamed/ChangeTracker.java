package unnamed;

import java.util.Objects;

public class ChangeTracker {
	public Object current;
	private Object saved;

	/**
	 * Same effect as setChanged(false).
	 */
	public void mark() {
		saved = current;
	}

	// false marks the current state as saved; true makes it differ from the saved one
	public void setChanged(boolean changed) {
		// A fresh Object equals no other, so isChanged stays true until mark or setChanged(false).
		saved = changed ? new Object() : current;
	}

	public boolean isChanged() {
		// Both null counts as unchanged.
		return !Objects.equals(saved, current);
	}
}
