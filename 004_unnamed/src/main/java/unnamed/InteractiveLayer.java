package unnamed;

import java.awt.geom.Point2D;

public interface InteractiveLayer {
	default void moveTo(Point2D point2D) {
	}

	default void onPress(Point2D point2D) {
		addPoint(point2D);
	}

	void addPoint(Point2D point);
}
