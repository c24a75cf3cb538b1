package unnamed;

import java.awt.geom.Point2D;

// what a view canvas has selected (ViewCanvas.getSelected, ZoomControlPanel): the selected node's place on the canvas,
// none where nothing is selected
public class StringPool {
	/**
	 * Fixed at construction; a new selection needs a new instance.
	 */
	private final Point2D node;

	public StringPool(Point2D node) {
		this.node = node;
	}

	public Point2D getNode() {
		return node;
	}
}
