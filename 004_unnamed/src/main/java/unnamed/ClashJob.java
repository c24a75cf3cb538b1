package unnamed;

import java.nio.file.Path;

public class ClashJob {
	public Object title;
	public Object platform;
	public Object operatingSystem;
	public Object systemInfo;
	public Path workingPath;

	public Object getOperatingSystem() {
		return operatingSystem;
	}

	public Object getPlatform() {
		return platform;
	}

	public Object getSystemInfo() {
		return systemInfo;
	}

	public Object getTitle() {
		return title;
	}

	public Path getWorkingPath() {
		return workingPath;
	}
}
