package unnamed;

public enum Quality {
	NONE, LOC_QUALITY_NONE, VERY_LOW, LOW, MEDIUM, HIGH;

	public static Quality fromIndex(int index) {
		Quality[] all = values();
		// Out-of-range indices clamp: -3 gives NONE and 99 gives HIGH.
		return all[Math.max(0, Math.min(index, all.length - 1))];
	}

	public static Quality forIndex(int index) {
		return fromIndex(index);
	}

	public Messages getLabel() {
		return new Messages(name());
	}

	public boolean isAtLeast(Quality other) {
		// Comparisons follow declaration order, so NONE < LOC_QUALITY_NONE < VERY_LOW < … < HIGH.
		return compareTo(other) >= 0;
	}

	public boolean exceeds(Quality other) {
		return compareTo(other) > 0;
	}

	// the level of the given index is this one or a lower one (as 002's Level3.includes; GUESS: the int is a level's index)
	public boolean isSupported(int level) {
		return fromIndex(level).compareTo(this) <= 0;
	}
}
