package unnamed;

public enum Priority {
	/**
	 * Arguments are source, alt source, factor and step; factor and step drop by one from NONE to
	 * HIGH.
	 */
	NONE(PatchSource.Z, PatchSource.Z, 2, 3), MEDIUM(PatchSource.ORIG, PatchSource.Z, 1, 2), HIGH(PatchSource.ORIG, PatchSource.ORIG, 0, 1);

	// the sources a quality level renders from (the original or the preview patches) and the reduction levels of its masks
	private final PatchSource source;
	private final PatchSource altSource;
	private final int factor;
	private final int step;

	Priority(PatchSource source, PatchSource altSource, int factor, int step) {
		this.source = source;
		this.altSource = altSource;
		this.factor = factor;
		this.step = step;
	}

	public PatchSource getSource() {
		return source;
	}

	public PatchSource getAltSource() {
		return altSource;
	}

	public int getFactor() {
		return factor;
	}

	public int getStep() {
		return step;
	}

	public static Priority fromIndex(int index) {
		Priority[] all = values();
		// Out-of-range indexes are clamped: -1 gives NONE, 7 gives HIGH.
		return all[Math.max(0, Math.min(index, all.length - 1))];
	}

	public boolean exceeds(Priority other) {
		// This compares declaration order, so HIGH exceeds MEDIUM and MEDIUM exceeds NONE;
		// reordering the constants changes the result.
		return compareTo(other) > 0;
	}

	public boolean matches(Priority other) {
		return this == other;
	}

	public Messages getText() {
		// The text is built from the constant's name, for example "MEDIUM".
		return new Messages(name());
	}
}
