package unnamed;

/**
 * The extent of an effect: its depth, its size and its radius.
 */
public interface ParamSpec {
	int getDepth();

	void setDepth(int depth);

	int getSize();

	void setSize(int size);

	int getRadius();

	void setRadius(int radius);

	// The presets of an extent are compared by value (equals), so a setting stands for the preset it equals.
	default ParamSpec matchPreset() {
		// The default answers with the setting itself, not with a preset.
		return this;
	}
}
