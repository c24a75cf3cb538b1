package unnamed;

public class LocationTarget {
	public ElementGroup group;
	public Candidate patch;
	public Candidate rootCandidate;
	public boolean excluded;
	public LocationTarget parent;

	public ElementGroup getGroup() {
		return group;
	}

	public LocationTarget getParent() {
		return parent;
	}

	public Candidate getPatch() {
		return patch;
	}

	public Candidate getRootCandidate() {
		return rootCandidate;
	}

	public boolean isExcluded() {
		return excluded;
	}
}
