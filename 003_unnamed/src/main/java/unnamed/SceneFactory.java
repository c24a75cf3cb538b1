package unnamed;

import geom.Point32;

// Plain stand-in for the lookup of the scene that covers a position (no file keeps where a scene lies): it finds none, so
// ImportDialog2.assignScene keeps the session's scene or the one picked in its list.
final class SceneFactory {
	private SceneFactory() {
	}

	/**
	 * Every position yields null here, so callers must handle it.
	 */
	static Exportable find(Point32 position) {
		return null;
	}
}
