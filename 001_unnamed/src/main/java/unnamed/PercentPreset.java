package unnamed;

public enum PercentPreset implements PercentSpec {
	/**
	 * The setters change the one shared constant, so every later reader of that preset,
	 * matchPreset included, sees the new values.
	 */
	SMALL(2, 10, true), MEDIUM(4, 25, true), POWERFUL(8, 50, true);

	private int scale;
	private int percent;
	private boolean flag;

	PercentPreset(int scale, int percent, boolean flag) {
		this.scale = scale;
		this.percent = percent;
		this.flag = flag;
	}

	@Override
	public int getScale() {
		return scale;
	}

	@Override
	public void setScale(int scale) {
		this.scale = scale;
	}

	@Override
	public int getPercent() {
		return percent;
	}

	@Override
	public void setPercent(int percent) {
		this.percent = percent;
	}

	@Override
	public boolean isFlag() {
		return flag;
	}

	@Override
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
