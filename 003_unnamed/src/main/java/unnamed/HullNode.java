package unnamed;

// a place in a Hull: the index of the cell it falls in
public class HullNode {
	/**
	 * row * resolution + column in the Hull that made it.
	 */
	private final int index;

	HullNode(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
