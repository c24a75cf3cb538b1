package unnamed;

public interface InteractiveLayer {
	default Object moveTo(Point2D point2D) {
		return null;
	}

	default Object onPress(Point2D point2D) {
		return null;
	}

	void addPoint(Point2D point);
}
