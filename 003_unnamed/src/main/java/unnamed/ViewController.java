package unnamed;

import geom.Point32;

// the controller of a view: the target it is pointed at and the point it centres on
public class ViewController {

	// the folder models are opened from when none is given: none unless set (guess; nothing sets it yet)
	public static String defaultDirectory;

	/**
	 * The locator and the node are null until set.
	 */
	private Locator locator;
	private Point32 node;

	/**
	 * Returns the public field, which is null unless assigned.
	 */
	public static String defaultDirectory() {
		return defaultDirectory;
	}

	public Locator getLocator() {
		return locator;
	}

	public void setLocator(Locator locator) {
		this.locator = locator;
	}

	public Point32 getNode() {
		return node;
	}

	public void setNode(Point32 node) {
		this.node = node;
	}
}
