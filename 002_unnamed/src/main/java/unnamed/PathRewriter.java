package unnamed;

import java.nio.file.Path;
import java.util.EventListener;

// rewrites the path a path chooser panel hands on; the panel applies each registered one in turn
public interface PathRewriter extends EventListener {
	/**
	 * Returns the path to hand on; returning the argument leaves it unchanged.
	 */
	Path resolve(Path path);
}
