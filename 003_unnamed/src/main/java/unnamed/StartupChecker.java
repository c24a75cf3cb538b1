package unnamed;

import nu.pattern.OpenCV;

public class StartupChecker {

	public StartupChecker() {
		// Loads the OpenCV native library as soon as a checker is made. OpenCV calls fail before
		// that.
		OpenCV.loadLocally();
	}
}
