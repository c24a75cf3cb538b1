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
		// For example, EDFSTANDARD gives the key "activation.edfstandard".
		return "activation." + name().toLowerCase();
	}

	public String getLabel() {
		return Messages.format(getLabelKey());
	}

	public static boolean isDefined(ActivationState state) {
		// Null counts as undefined.
		return state != null && state != UNDEFINED;
	}

	// an activation state is never taken from stored file text: it comes from a validated licence only
	public static ActivationState parse(String text) {
		return UNDEFINED;
	}
}
