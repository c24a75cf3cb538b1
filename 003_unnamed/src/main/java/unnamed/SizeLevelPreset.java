package unnamed;

// the built-in size levels: size (first), count (second) and spacing (third), the values of the secondary presets
public enum SizeLevelPreset implements IntTripleAccessor {
	SMALL(SecondaryPreset.SMALL),
	MEDIUM(SecondaryPreset.MEDIUM),
	POWERFUL(SecondaryPreset.POWERFUL);

	/**
	 * The values live in the secondary preset. Setters write through to it, so changing a size
	 * level changes that shared secondary preset everywhere.
	 */
	private final SecondaryPreset values;
	/**
	 * The label starts as the constant's name. setName changes only the label, never name().
	 */
	private String label = name();

	SizeLevelPreset(SecondaryPreset values) {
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
	public int getFirst() {
		return values.getRadius();
	}

	@Override
	public void setFirst(int value) {
		values.setRadius(value);
	}

	@Override
	public int getSecond() {
		return values.getPasses();
	}

	@Override
	public void setSecond(int value) {
		values.setPasses(value);
	}

	@Override
	public int getThird() {
		return values.getIterations();
	}

	@Override
	public void setThird(int value) {
		values.setIterations(value);
	}

	/**
	 * Size, count and spacing are first, second and third under other names.
	 */
	public int getSize() {
		return getFirst();
	}

	public void setSize(int value) {
		setFirst(value);
	}

	public int getCount() {
		return getSecond();
	}

	public void setCount(int value) {
		setSecond(value);
	}

	public int getSpacing() {
		return getThird();
	}

	public void setSpacing(int value) {
		setThird(value);
	}

	@Override
	public IntTripleAccessor toPreset() {
		return this;
	}
}
