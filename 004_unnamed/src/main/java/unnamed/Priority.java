package unnamed;

public enum Priority {
	NONE, MEDIUM, HIGH;

	public static Priority fromIndex(int index) {
		Priority[] all = values();
		return all[Math.max(0, Math.min(index, all.length - 1))];
	}

	public boolean exceeds(Priority other) {
		return compareTo(other) > 0;
	}

	public boolean matches(Priority other) {
		return this == other;
	}

	public Messages getText() {
		return new Messages(name());
	}
}
