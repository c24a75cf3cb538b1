package unnamed;

public class FocusPaintedPanel {
	/**
	 * This class extends nothing, so repaint is its own empty method, not Swing's.
	 */
	public void repaint() {
	}
}
