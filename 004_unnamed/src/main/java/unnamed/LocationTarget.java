package unnamed;

public class LocationTarget {
	public ElementGroup group;
	public Object patch;
	public Object rootCandidate;
	public boolean excluded;
	public LocationTarget parent;

	public ElementGroup getGroup() {
		return group;
	}

	public LocationTarget getParent() {
		return parent;
	}

	public Object getPatch() {
		return patch;
	}

	public Object getRootCandidate() {
		return rootCandidate;
	}

	public boolean isExcluded() {
		return excluded;
	}
}
