package unnamed;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

// opens files and folders with the desktop's own application for them
public class FileOpener {

	public static boolean open(File file) {
		if (file == null || !file.exists()) {
			Log.logger.warn("Cannot open " + file + ": it does not exist");
			return false;
		}
		// This is checked first so that a headless or limited desktop gets a warning instead of an
		// exception.
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
			Log.logger.warn("Cannot open " + file + ": the desktop cannot open files");
			return false;
		}
		try {
			Desktop.getDesktop().open(file);
			return true;
		} catch (IOException | IllegalArgumentException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	public static boolean open(Path path) {
		// A null path gives false without logging anything.
		return path != null && open(path.toFile());
	}
}
