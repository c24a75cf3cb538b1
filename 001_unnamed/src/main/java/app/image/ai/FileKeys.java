package app.image.ai;

import javax.imageio.ImageIO;

// readies the image file readers for a program started on its own (the octree encoder's main); GUESS of what is set up:
// the image reader plugins on the class path are registered once
public final class FileKeys {
	private static boolean initialized;

	private FileKeys() {
	}

	/**
	 * The flag is read and set under the class lock, so the plugin scan runs once even with
	 * concurrent callers.
	 */
	public static synchronized void init() {
		if (!initialized) {
			ImageIO.scanForPlugins();
			initialized = true;
		}
	}
}
