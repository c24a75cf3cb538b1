package unnamed;

import org.apache.commons.codec.digest.DigestUtils;

public class SystemInfo {

	public static String getOsName() {
		// A missing property gives the empty string, here and in the getters below.
		return System.getProperty("os.name", "");
	}

	public static String getOsVersion() {
		return System.getProperty("os.version", "");
	}

	public static String getArch() {
		return System.getProperty("os.arch", "");
	}

	public static String getPlatformName() {
		// Falls back to the VM name when the runtime name is missing.
		return System.getProperty("java.runtime.name", System.getProperty("java.vm.name", ""));
	}

	public static String getPlatformVersion() {
		return System.getProperty("java.version", "");
	}

	public static String getVersion() {
		// Read from the jar manifest; empty when there is no manifest entry.
		String version = SystemInfo.class.getPackage().getImplementationVersion();
		return version == null ? "" : version;
	}

	public static String getEdition() {
		String title = SystemInfo.class.getPackage().getImplementationTitle();
		return title == null ? "" : title;
	}

	public static String getSummary() {
		return getOsName() + " " + getOsVersion() + " (" + getArch() + "), " + getPlatformName() + " " + getPlatformVersion();
	}

	public static String getValue() {
		return getSummary();
	}

	public static String getMd5() {
		// 32 hex digits; the same OS, runtime and user always give the same marker.
		return DigestUtils.md5Hex(getSummary() + System.getProperty("user.name", ""));
	}

	public static String getMarker() {
		return getMd5();
	}

	// the licence check's test of the domain it runs in: it never passes (no licence is granted here)
	public static boolean checkRunState(String runState) {
		return false;
	}

	public String getSystemSummary() {
		return getOsName() + " " + getOsVersion() + " (" + getArch() + ")";
	}

	public String getEnvironmentSummary() {
		return getPlatformName() + " " + getPlatformVersion() + ", " + Runtime.getRuntime().availableProcessors()
				+ " CPUs, " + (Runtime.getRuntime().maxMemory() >> 20) + " MB";
	}

	public String getErrorReport(boolean detailed) {
		String report = getVersion() + " " + getEdition() + "\n" + getSystemSummary();
		return detailed ? report + "\n" + getEnvironmentSummary() : report;
	}
}
