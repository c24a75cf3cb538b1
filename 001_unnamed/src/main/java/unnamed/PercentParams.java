package unnamed;

/**
 * A strength set by hand.
 */
public class PercentParams implements PercentSpec {
	private int scale;
	private int percent;
	private boolean flag;

	/**
	 * Starts from MEDIUM's values, so matchPreset on a fresh instance returns MEDIUM.
	 */
	public PercentParams() {
		this(PercentPreset.MEDIUM.getScale(), PercentPreset.MEDIUM.getPercent(), PercentPreset.MEDIUM.isFlag());
	}

	public PercentParams(int scale, int percent, boolean flag) {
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

	@Override
	public String toString() {
		// E.g. percent 25, scale 4, flag off gives "25% x4 -"; the dash appears only when flag is
		// false.
		return percent + "% x" + scale + (flag ? "" : " -");
	}
}
