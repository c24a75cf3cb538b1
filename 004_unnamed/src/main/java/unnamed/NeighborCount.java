package unnamed;

// the count of matching neighbours the region grower keeps per cell; it starts at the first value
public class NeighborCount {
	private int count;
	private final int minimum;
	private final int maximum;

	/**
	 * count is not checked against minimum and maximum here.
	 */
	public NeighborCount(int count, int minimum, int maximum) {
		this.count = count;
		this.minimum = minimum;
		this.maximum = maximum;
	}

	public int getCount() {
		return count;
	}
}
