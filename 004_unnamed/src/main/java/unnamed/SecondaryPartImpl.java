package unnamed;

/**
 * This stores the depth, effect size and count; radius, passes and iterations reach them through
 * the interface defaults.
 */
public class SecondaryPartImpl implements SecondaryPart {
	private int depth;
	private int effectSize;
	private int count;

	public SecondaryPartImpl() {
		// It starts with MEDIUM's current values: depth 2, effect size 10, count 20 unless a
		// setter has changed MEDIUM.
		this(SecondaryPreset.MEDIUM.getDepth(), SecondaryPreset.MEDIUM.getEffectSize(), SecondaryPreset.MEDIUM.getCount());
	}

	public SecondaryPartImpl(double depth, double effectSize, int count) {
		// Values are rounded to the nearest int with halves going up: 2.5 gives 3 and -2.5 gives
		// -2.
		this.depth = (int) Math.round(depth);
		this.effectSize = (int) Math.round(effectSize);
		this.count = count;
	}

	@Override
	public int getDepth() {
		return depth;
	}

	@Override
	public void setDepth(int depth) {
		this.depth = depth;
	}

	@Override
	public int getEffectSize() {
		return effectSize;
	}

	@Override
	public void setEffectSize(int size) {
		this.effectSize = size;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public void setCount(int count) {
		this.count = count;
	}
}
