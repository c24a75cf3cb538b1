package unnamed;

// the built-in brush settings presets
public enum QualityPreset implements BrushSettings {
	SMALL(1, 5, 10), MEDIUM(2, 10, 20), POWERFUL(4, 20, 40);

	/**
	 * Each preset is one shared enum constant, so a setter changes that preset everywhere in the
	 * program until it is set again.
	 */
	private String label = name();
	private int low;
	private int mid;
	private int high;

	QualityPreset(int low, int mid, int high) {
		this.low = low;
		this.mid = mid;
		this.high = high;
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
	public int getLow() {
		return low;
	}

	@Override
	public void setLow(int low) {
		this.low = low;
	}

	@Override
	public int getMid() {
		return mid;
	}

	@Override
	public void setMid(int mid) {
		this.mid = mid;
	}

	@Override
	public int getHigh() {
		return high;
	}

	@Override
	public void setHigh(int high) {
		this.high = high;
	}

	@Override
	public BrushSettings findMatchingPreset() {
		// Every preset is its own match.
		return this;
	}
}
