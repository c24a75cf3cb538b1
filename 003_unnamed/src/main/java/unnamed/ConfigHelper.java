package unnamed;

// the configured places of the outside tools the program starts
public class ConfigHelper {
	/**
	 * Made once when the class loads and shared by every caller.
	 */
	private static final ConfigHelper INSTANCE = new ConfigHelper();

	// the folder of the stitching tool where its own is not found (GUESS: "" is the working folder until set)
	private String toolPath = "";

	public static ConfigHelper getInstance() {
		return INSTANCE;
	}

	public String getToolPath() {
		return toolPath;
	}
}
