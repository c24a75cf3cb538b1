package unnamed;

// the owner a SimpleAction defers to
public interface ActionTarget {
	/**
	 * Takes no arguments, so any state it needs comes from the implementer.
	 */
	void perform();
}
