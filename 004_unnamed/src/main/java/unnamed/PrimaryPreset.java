package unnamed;

public enum PrimaryPreset implements PrimaryPart {
	/**
	 * Arguments are ratio, offset and enabled flag.
	 */
	SMALL(2, 10, true), MEDIUM(4, 25, true), POWERFUL(8, 50, true);

	/**
	 * The fields are not final, so the setters change the shared constant for the whole program,
	 * including what toPreset matches and what a new PrimaryPartImpl starts from.
	 */
	private int ratio;
	private int offset;
	private boolean enabled;

	PrimaryPreset(int ratio, int offset, boolean enabled) {
		this.ratio = ratio;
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

	@Override
	public PrimaryPart toPreset() {
		return this;
	}
}
