package unnamed;

public enum Level3 {
	VERY_LOW,
	LOW,
	MEDIUM;

	public static Level3 fromIndex(int index) {
		Level3[] values = values();
		// Out-of-range indexes are clamped: -3 gives VERY_LOW, 9 gives MEDIUM.
		return values[Math.max(0, Math.min(values.length - 1, index))];
	}

	public static Level3 forIndex(int index) {
		return fromIndex(index);
	}

	public boolean isAtLeast(Level3 other) {
		return compareTo(other) >= 0;
	}

	public boolean isAllowed(Level3 max) {
		// True only when strictly above max, the same test as exceeds.
		return compareTo(max) > 0;
	}

	// the level given is this one or a lower one
	public boolean includes(Object level) {
		return level instanceof Level3 other && other.compareTo(this) <= 0;
	}

	// above the cap: the caller then uses the cap instead
	public boolean exceeds(Level3 cap) {
		return compareTo(cap) > 0;
	}
}
