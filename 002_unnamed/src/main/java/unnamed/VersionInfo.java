package unnamed;

public final class VersionInfo {

	/**
	 * Static helpers only; the private constructor blocks instances.
	 */
	private VersionInfo() {
	}

	// the program's name and version, as written into the headers of exported files
	public static String describe() {
		return BuildInfo.getName() + " " + BuildInfo.getVersionDescription();
	}
}
