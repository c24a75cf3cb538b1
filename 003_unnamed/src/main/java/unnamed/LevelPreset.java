package unnamed;

// the built-in color levels: scale (width), offset in percent (height) and flag (visible), the values of the primary presets
public enum LevelPreset implements IntPairAccessor {
	SMALL(PrimaryPreset.SMALL),
	MEDIUM(PrimaryPreset.MEDIUM),
	POWERFUL(PrimaryPreset.POWERFUL);

	/**
	 * Setters write through to the shared PrimaryPreset constant, so every user of that primary
	 * preset sees the change.
	 */
	private final PrimaryPreset values;
	/**
	 * Starts as the constant's name. Since each enum constant exists once, setName renames it
	 * everywhere in the program.
	 */
	private String label = name();

	LevelPreset(PrimaryPreset values) {
		this.values = values;
	}

	@Override
	public String getName() {
		return label;
	}

	@Override
	public void setName(String name) {
		this.label = name;
	}

	@Override
	public int getWidth() {
		return values.getRatio();
	}

	@Override
	public void setWidth(int value) {
		values.setRatio(value);
	}

	@Override
	public int getHeight() {
		return values.getOffset();
	}

	@Override
	public void setHeight(int value) {
		values.setOffset(value);
	}

	@Override
	public boolean isVisible() {
		return values.isEnabledFlag();
	}

	@Override
	public void setVisible(boolean value) {
		values.setEnabledFlag(value);
	}

	@Override
	public IntPairAccessor toPreset() {
		return this;
	}
}
