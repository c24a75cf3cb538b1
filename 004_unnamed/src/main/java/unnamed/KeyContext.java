package unnamed;

public class KeyContext {
	// the view the keys and the mouse act in
	public ComponentHost<?> viewer;
	// where the mouse is on screen (AppearanceProvider.getDirection and Registry.dragRatio take it so)
	public int mouseX;
	public int mouseY;
	public Object target;
	public double x;
	public double y;
	public boolean flipped;
	public double anchorX;
	public double anchorY;
	public boolean snapping;
	/**
	 * These flags start false and nothing in this class sets them; the getters below only read
	 * them.
	 */
	public boolean available;
	public boolean suspended;
	public boolean closed;
	public boolean consumed;

	public boolean isAvailable() {
		return available;
	}

	public boolean isClosed() {
		return closed;
	}

	public boolean isConsumed() {
		return consumed;
	}

	public boolean isSuspended() {
		return suspended;
	}

	public boolean matches(boolean flag) {
		return false;
	}
}
