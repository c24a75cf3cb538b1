package unnamed;

public interface Highlightable {
	/**
	 * on is true to show the highlight and false to clear it.
	 */
	void setHighlighted(boolean on);
}
