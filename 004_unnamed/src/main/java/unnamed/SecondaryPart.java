package unnamed;

// Depth, effect size and count are the radius, passes and iterations of the same part; each
// accessor and its partner forward to each other, and an implementation overrides one of each pair.
public interface SecondaryPart {
	default String getLabel() {
		return toString();
	}

	/**
	 * The value is dropped by default, so getLabel keeps returning toString.
	 */
	default void setLabel(String label) {
	}

	/**
	 * If an implementation overrides neither member of a pair, the two defaults call each other
	 * until a StackOverflowError.
	 */
	default int getRadius() {
		return getDepth();
	}

	default void setRadius(int radius) {
		setDepth(radius);
	}

	default int getDepth() {
		return getRadius();
	}

	default void setDepth(int depth) {
		setRadius(depth);
	}

	default int getPasses() {
		return getEffectSize();
	}

	default void setPasses(int passes) {
		setEffectSize(passes);
	}

	default int getEffectSize() {
		return getPasses();
	}

	default void setEffectSize(int size) {
		setPasses(size);
	}

	default int getIterations() {
		return getCount();
	}

	default void setIterations(int iterations) {
		setCount(iterations);
	}

	default int getCount() {
		return getIterations();
	}

	default void setCount(int count) {
		setIterations(count);
	}

	// The preset with the same values, or this part when none matches.
	default SecondaryPart matchPreset() {
		// Radius, passes and iterations must all be equal, and the first preset in declaration
		// order wins.
		for (SecondaryPreset preset : SecondaryPreset.values()) {
			if (preset.getRadius() == getRadius() && preset.getPasses() == getPasses() && preset.getIterations() == getIterations())
				return preset;
		}
		return this;
	}

	default SecondaryPart toPreset() {
		// This gives the same answer as matchPreset.
		return matchPreset();
	}
}
