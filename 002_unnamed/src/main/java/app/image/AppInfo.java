package app.image;

import java.nio.file.Path;
import java.nio.file.Paths;

import image.ImageKey;

/**
 * The origins of the application's own files: those kept with the application, and those named by a full path.
 */
public enum AppInfo implements ImageKey<Path> {
	APP_PACKAGE {
		@Override
		public Path resolve(Path key) {
			// Resolved against the working directory at each call; an absolute key comes back
			// unchanged.
			return Paths.get(System.getProperty("user.dir")).resolve(key);
		}
	},
	GENERIC {
		@Override
		public Path resolve(Path key) {
			return key;
		}
	}
}
