package unnamed;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

import java.io.File;
import java.nio.file.Path;

public class Browser {
	// the address of a page (GUESS: the flag asks for spaces to be escaped)
	public static URI buildUrl(String text, boolean flag) {
		// Only spaces are escaped, so the rest of the text must already be a valid URI: URI.create
		// throws IllegalArgumentException otherwise.
		return URI.create(flag ? text.replace(" ", "%20") : text);
	}

	// the page in the system's browser; false where the desktop cannot show it
	public static boolean open(URI uri) {
		try {
			// These are checked before browse, which throws UnsupportedOperationException where
			// the action is missing; a null address answers false.
			if (uri == null || !Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
				return false;
			Desktop.getDesktop().browse(uri);
			return true;
		} catch (IOException e) {
			// A failed launch is logged and answered false, the same as an unsupported desktop.
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	public Object c() {
		return null;
	}

	public Object d() {
		return null;
	}

	// the file or folder opened by the system (its file browser for a folder); false where the desktop cannot
	public static boolean open(File file) {
		try {
			if (file == null || !Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN))
				return false;
			Desktop.getDesktop().open(file);
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	public static boolean open(Path path) {
		// A null path answers false without touching the desktop.
		return path != null && open(path.toFile());
	}
}
