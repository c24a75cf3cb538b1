package unnamed;

public class PrimaryPartImpl implements PrimaryPart {
	private int ratio;
	private int offset;
	private boolean enabled;

	public PrimaryPartImpl() {
		// A new part starts from MEDIUM's values as they stand at that moment: ratio 4, offset 25,
		// enabled.
		this(PrimaryPreset.MEDIUM.getRatio(), PrimaryPreset.MEDIUM.getOffset(), PrimaryPreset.MEDIUM.isEnabledFlag());
	}

	public PrimaryPartImpl(double ratio, int offset, boolean enabled) {
		// The ratio is rounded to the nearest whole number, halves upward: 2.5 gives 3, -2.5 gives
		// -2.
		this.ratio = (int) Math.round(ratio);
		this.offset = offset;
		this.enabled = enabled;
	}

	@Override
	public int getRatio() {
		return ratio;
	}

	@Override
	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	@Override
	public int getOffset() {
		return offset;
	}

	@Override
	public void setOffset(int offset) {
		this.offset = offset;
	}

	@Override
	public boolean isEnabledFlag() {
		return enabled;
	}

	@Override
	public void setEnabledFlag(boolean enabled) {
		this.enabled = enabled;
	}
}
