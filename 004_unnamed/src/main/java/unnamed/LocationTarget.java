package unnamed;

/**
 * A plain holder: every getter returns its field as set, with no defaults, so each reference may
 * be null.
 */
public class LocationTarget implements Component2, ToolInput, TreeElement, CheckFactory {
	public ElementGroup group;
	public Candidate patch;
	public Candidate rootCandidate;
	public boolean excluded;
	public LocationTarget parent;
	// the location context the target stands for (the context whose target it is)
	public Context context;
	// the data source the picked location lies in
	public DataSource2 target;

	public DataSource2 getTarget() {
		return target;
	}

	public Context getContext() {
		return context;
	}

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
