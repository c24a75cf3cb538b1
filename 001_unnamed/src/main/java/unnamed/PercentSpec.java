package unnamed;

/**
 * The strength of an effect: its scale, its signed percent and whether it is on.
 */
public interface PercentSpec {
	int getScale();

	void setScale(int scale);

	int getPercent();

	void setPercent(int percent);

	boolean isFlag();

	void setFlag(boolean flag);

	// The preset with the same values, or this setting when none matches.
	default PercentSpec matchPreset() {
		// All three values must match; the first preset in declaration order that matches is
		// returned.
		for (PercentPreset preset : PercentPreset.values()) {
			if (preset.getScale() == getScale() && preset.getPercent() == getPercent() && preset.isFlag() == isFlag())
				return preset;
		}
		return this;
	}
}
