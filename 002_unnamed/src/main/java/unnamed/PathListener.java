package unnamed;

import java.nio.file.Path;
import java.util.EventListener;

public interface PathListener extends EventListener {

	/**
	 * Both methods default to doing nothing, so a listener overrides only what it needs.
	 */
	default void pathChanged(PathEvent event) {
	}

	default Path adjustPath(Path path) {
		return path;
	}
}
