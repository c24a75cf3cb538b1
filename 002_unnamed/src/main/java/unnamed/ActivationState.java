package unnamed;

public enum ActivationState {
	UNDEFINED,
	DISCOVERPLUS,
	STANDARD,
	EXPERT,
	EDFSTANDARD,
	EDFAVANCEE,
	DISTRIB;

	public String getLabelKey() {
		return "activation." + name().toLowerCase();
	}

	public String getLabel() {
		return Messages.format(getLabelKey());
	}
}
