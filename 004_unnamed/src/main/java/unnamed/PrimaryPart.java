package unnamed;

public interface PrimaryPart {
	int getRatio();

	void setRatio(int ratio);

	int getOffset();

	void setOffset(int offset);

	boolean isEnabledFlag();

	void setEnabledFlag(boolean enabled);

	// The preset with the same values, or this part when none matches.
	default PrimaryPart toPreset() {
		// Presets are tried in declaration order and all three values must match, so the first of
		// two equal presets would win.
		for (PrimaryPreset preset : PrimaryPreset.values()) {
			if (preset.getRatio() == getRatio() && preset.getOffset() == getOffset() && preset.isEnabledFlag() == isEnabledFlag())
				return preset;
		}
		return this;
	}
}
