package unnamed;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public interface InteractiveLayer {
	/**
	 * By default, hovering only moves the cursor and a press only adds a point. Implementations
	 * override these to react otherwise.
	 */
	default void moveTo(Point2D point2D) {
		setCursor(point2D);
	}

	default void onPress(Point2D point2D) {
		addPoint(point2D);
	}

	void addPoint(Point2D point);

	void setCursor(Point2D cursor);

	void captureStyle();

	void restoreStyle();

	void draw(Graphics g, AffineTransform transform, boolean handles);

	boolean paintHandles(Graphics2D g, AffineTransform transform, boolean check);

	boolean hasEndPoint();

	boolean hitTest();
}
