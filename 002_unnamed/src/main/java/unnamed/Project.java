package unnamed;

public class Project {

	private static volatile Project current;
	private static String[] flags;
	private static String[] names;
	private static String[] extensions;
	private static boolean skipEnabled;
	private static boolean altEnabled;
	private static boolean legacyMode;
	private static boolean compatMode;
	private static boolean primaryFlag;
	private static boolean secondaryFlag;
	private static boolean activeWindow = true;

	private AppContext3 appContext;

	public Project() {
		current = this;
	}

	public Project(AppContext3 appContext) {
		this();
		this.appContext = appContext;
	}

	public AppContext3 getAppContext() {
		return appContext;
	}

	public AppSettings2 getFocusManager() {
		return AppSettings2.getInstance();
	}

	public static Project getCurrent() {
		return current;
	}

	public static boolean isAvailable() {
		return current != null;
	}

	public static boolean isActiveWindow() {
		return activeWindow;
	}

	public static String[] getFlags() {
		return flags;
	}

	public static void setFlags(String[] newFlags) {
		flags = newFlags;
	}

	public static String[] getNames() {
		return names;
	}

	public static String[] getExtensions() {
		return extensions;
	}

	public static boolean isSkipEnabled() {
		return skipEnabled;
	}

	public static boolean isAltEnabled() {
		return altEnabled;
	}

	public static void setAltEnabled(boolean enabled) {
		altEnabled = enabled;
	}

	public static boolean isLegacyMode() {
		return legacyMode;
	}

	public static boolean isCompatMode() {
		return compatMode;
	}

	public static boolean primaryFlag() {
		return primaryFlag;
	}

	public static boolean secondaryFlag() {
		return secondaryFlag;
	}
}
