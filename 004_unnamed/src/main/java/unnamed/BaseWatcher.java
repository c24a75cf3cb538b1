package unnamed;

import java.io.File;
import java.nio.file.Path;

public class BaseWatcher {
	public Object target;

	public Object export(File file) {
		// The base watcher exports nothing and returns null; moveFrom does nothing here.
		return null;
	}

	public Object getTarget() {
		return target;
	}

	public void moveFrom(Path path) {
	}
}
