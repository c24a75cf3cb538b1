package unnamed;

// the drawing limits of a viewer: whether node bounding boxes are drawn and how many points at most
public class TimeValue {
	/**
	 * Volatile, so a change made on one thread is seen by the drawing thread without a lock.
	 */
	private volatile boolean showBoundingBoxes;
	/**
	 * Fixed at construction; there is no setter.
	 */
	private final long maxPoints;

	public TimeValue(long maxPoints) {
		this.maxPoints = maxPoints;
	}

	public boolean isShowBoundingBoxes() {
		return showBoundingBoxes;
	}

	public void setShowBoundingBoxes(boolean showBoundingBoxes) {
		this.showBoundingBoxes = showBoundingBoxes;
	}

	public long getMaxPoints() {
		return maxPoints;
	}
}
