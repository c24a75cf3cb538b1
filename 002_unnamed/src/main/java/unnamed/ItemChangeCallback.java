package unnamed;

// the list or view a solid's context menu was opened from, told when a menu task changed the solid
public interface ItemChangeCallback {
	/**
	 * Called with the solid whose state a menu task changed.
	 */
	void itemChanged(BaseSolid item);
}
