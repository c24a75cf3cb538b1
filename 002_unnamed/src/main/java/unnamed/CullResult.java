package unnamed;

// what a level-of-detail test gives for a node: its weight (0: not drawn)
public class CullResult {
	/**
	 * Final and set only in the constructor, so a result never changes.
	 */
	public final double value;

	public CullResult(double value) {
		this.value = value;
	}
}
