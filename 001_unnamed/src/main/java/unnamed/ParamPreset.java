package unnamed;

public enum ParamPreset implements ParamSpec {
	SMALL(1, 5, 10), MEDIUM(2, 10, 20), POWERFUL(4, 20, 40);

	/**
	 * Not final: the setters change the shared enum constant itself for every user of it.
	 */
	private int depth;
	private int size;
	private int radius;

	ParamPreset(int depth, int size, int radius) {
		this.depth = depth;
		this.size = size;
		this.radius = radius;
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
	public int getSize() {
		return size;
	}

	@Override
	public void setSize(int size) {
		this.size = size;
	}

	@Override
	public int getRadius() {
		return radius;
	}

	@Override
	public void setRadius(int radius) {
		this.radius = radius;
	}

	// the settings store the extent as distance (depth), scale (size) and limit (radius)
	public float getDistance() {
		return depth;
	}

	public void setDistance(float distance) {
		// The cast truncates toward zero, e.g. 2.7 becomes 2 and -2.7 becomes -2; the same holds
		// for setScale and setLimit.
		this.depth = (int) distance;
	}

	public float getScale() {
		return size;
	}

	public void setScale(float scale) {
		this.size = (int) scale;
	}

	public float getLimit() {
		return radius;
	}

	public void setLimit(float limit) {
		this.radius = (int) limit;
	}
}
