package unnamed;

public enum ItemEventType {
	EVT_TYPE_MOUSE_PRESSED,
	EVT_TYPE_MOUSE_RELEASED,
	EVT_TYPE_ORIENT_CHANGE;

	public int or(ItemEventType other) {
		// This is a bit mask of the two ordinals. MOUSE_PRESSED or ORIENT_CHANGE gives 1 | 4 = 5.
		return 1 << ordinal() | 1 << other.ordinal();
	}
}
