package unnamed;

public enum RenderPhase {
	PRE_RENDER, POST_RENDER;

	/**
	 * Shared by both phases and null until setGuard is called.
	 */
	private static String[] guard;

	public static String[] getGuard() {
		return guard;
	}

	public static void setGuard(String[] newGuard) {
		guard = newGuard;
	}
}
