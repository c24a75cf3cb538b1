package unnamed;

// the brush settings of a preset: hardness (low), spacing (mid) and flow (high), as DefaultSettings2 is built from them
public interface BrushSettings {
	String getName();

	void setName(String name);

	int getLow();

	void setLow(int low);

	int getMid();

	void setMid(int mid);

	int getHigh();

	void setHigh(int high);

	// the built-in preset with the same values, or this one
	BrushSettings findMatchingPreset();

	/**
	 * Hardness, spacing and flow are other names for low, mid and high; setting one sets the
	 * other.
	 */
	default int getHardness() {
		return getLow();
	}

	default int getSpacing() {
		return getMid();
	}

	default int getFlow() {
		return getHigh();
	}

	default void setHardness(int hardness) {
		setLow(hardness);
	}

	default void setSpacing(int spacing) {
		setMid(spacing);
	}

	default void setFlow(int flow) {
		setHigh(flow);
	}

	/**
	 * resolve is findMatchingPreset under another name.
	 */
	default BrushSettings resolve() {
		return findMatchingPreset();
	}
}
