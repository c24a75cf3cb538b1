package unnamed;

public class BasePanel2 {
	// While these stay unset, the callers take their first pass unchecked.
	private static String flag;
	private static String logFile;

	public static String getFlag() {
		return flag;
	}

	public static void setFlag(String value) {
		flag = value;
	}

	public static String getLogFile() {
		return logFile;
	}
}
