package unnamed;

import geometry.DoubleMatrix4;

import java.util.List;

/**
 * Represents a single entry lookup result.
 */
public class SearchResult {

	public static final int STATUS_OK = 0;
	public static final int STATUS_MISSING = -1;
	public static final int STATUS_ERROR = -2;

	private PatchBase root;
	private List<MeshRenderer> entries;
	private int count;

	SearchResult(PatchBase root, List<MeshRenderer> entries, int count) {
		this.root = root;
		this.entries = entries;
		this.count = count;
	}

	/**
	 * Gets the level-of-detail selection the passes are run with.
	 *
	 * @return the selection
	 */
	public PatchBase getFilter() {
		return root;
	}

	/**
	 * Gets the passes run for the package run with {@link #getFilter()}.
	 *
	 * @return the passes
	 */
	public List<MeshRenderer> getPasses() {
		return entries;
	}

	/**
	 * Gets the placement the passes are run with: GUESS the stage adds none of its own, the identity.
	 *
	 * @return the transform
	 */
	public DoubleMatrix4 getTransform() {
		DoubleMatrix4 transform = new DoubleMatrix4();
		transform.setIdentity();
		return transform;
	}

	/**
	 * Gets the number of entries described in the queried path.
	 *
	 * @return the number of discovered entries
	 */
	public int getCount() {
		return count;
	}
}
