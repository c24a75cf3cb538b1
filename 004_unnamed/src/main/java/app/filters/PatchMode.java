package app.filters;

public enum PatchMode {
	DISABLED, AUGMENT, VIRTUAL, DEMO_PATCH, DEMO_HQ_FLATTEN;

	public String getDisplayName() {
		String n = name().replace('_', ' ').toLowerCase();
		// Only the first letter is raised, so DEMO_HQ_FLATTEN shows as "Demo hq flatten".
		return Character.toUpperCase(n.charAt(0)) + n.substring(1);
	}
}
