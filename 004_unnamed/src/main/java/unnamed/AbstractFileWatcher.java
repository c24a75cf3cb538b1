package unnamed;

import app.core.Kind;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;

/**
 * Every hook is a no-op here: the handlers ignore their events, and getDescription and processFile
 * answer null.
 */
public class AbstractFileWatcher {
	public ClashContext context;
	public AppContext4 appContext4;

	public AbstractFileWatcher(AppContext4 appContext4) {
		this.appContext4 = appContext4;
	}

	public AbstractFileWatcher() {
	}

	public void handleEvent(Object value, Path path) {
	}

	protected String getDescription() {
		return null;
	}

	protected void handleEvents(WatchKey watchkey, Path oldpath) {
	}

	protected FileOutcome processFile(File f, WatchEvent.Kind<Path> kind) {
		return null;
	}
}
