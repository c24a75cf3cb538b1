package unnamed;

import java.nio.file.Path;

/**
 * A job's title, platform, operating system, system info and working path, held as plain public
 * fields.
 */
public class ClashJob {
	public String title;
	public String platform;
	public String operatingSystem;
	public String systemInfo;
	public Path workingPath;

	public String getOperatingSystem() {
		return operatingSystem;
	}

	public String getPlatform() {
		return platform;
	}

	public String getSystemInfo() {
		return systemInfo;
	}

	public String getTitle() {
		return title;
	}

	public Path getWorkingPath() {
		return workingPath;
	}
}
