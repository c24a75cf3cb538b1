package unnamed;

import java.util.List;

// the joint sets of the matrix dialog as they are saved: the file's version and the sets
public class JointDocument {
	private final int version;
	private final List<JointSet> sets;

	/**
	 * The list is kept as passed, so changes made to it show in getSets.
	 */
	public JointDocument(int version, List<JointSet> sets) {
		this.version = version;
		this.sets = sets;
	}

	public int getVersion() {
		return version;
	}

	public List<JointSet> getSets() {
		return sets;
	}
}
