package unnamed;

public enum Quality {
	NONE, LOC_QUALITY_NONE, VERY_LOW, LOW, MEDIUM, HIGH;

	public static Quality fromIndex(int index) {
		Quality[] all = values();
		return all[Math.max(0, Math.min(index, all.length - 1))];
	}

	public static Quality forIndex(int index) {
		return fromIndex(index);
	}

	public Messages getLabel() {
		return new Messages(name());
	}

	public boolean isAtLeast(Quality other) {
		return compareTo(other) >= 0;
	}

	public boolean exceeds(Quality other) {
		return compareTo(other) > 0;
	}
}
