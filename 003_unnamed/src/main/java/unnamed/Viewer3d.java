package unnamed;

import java.util.DoubleSummaryStatistics;
import java.util.concurrent.atomic.AtomicBoolean;

// a point cloud viewer, as the view settings see it; the settings shared by all viewers are static
public abstract class Viewer3d {

	/**
	 * This is shared by every viewer. An AtomicBoolean lets any thread flip it and see the flip at
	 * once.
	 */
	public static final AtomicBoolean freezeUpdate = new AtomicBoolean(false);

	/**
	 * These are volatile so a setting changed on one thread is read by any other.
	 */
	private static volatile boolean showFrustum;
	private static volatile boolean colorizeNodes;

	public static boolean isShowFrustum() {
		return showFrustum;
	}

	public static void setShowFrustum(boolean value) {
		showFrustum = value;
	}

	public static boolean isColorizeNodes() {
		return colorizeNodes;
	}

	public static void setColorizeNodes(boolean value) {
		colorizeNodes = value;
	}

	public abstract BoundingMode getBoundingMode();

	public abstract void setBoundingMode(BoundingMode mode, boolean update);

	public abstract boolean isOldSort();

	public abstract void setOldSort(boolean oldSort);

	public abstract Strategy getStrategy();

	public abstract void setStrategy(Strategy strategy);

	public abstract int getRangeStart();

	public abstract void setRangeStart(int start);

	public abstract int getRangeEnd();

	public abstract void setRangeEnd(int end);

	// the level-of-detail plan of the viewer's last frame (the settings panel draws it as the histogram icon)
	public abstract LodHistogram getHistogram();

	public abstract StatsObservable getStats();

	// the viewer's drawing limits (whether node bounding boxes are drawn), as 002 SceneView.getTimeValue()
	public abstract TimeValue getDisplayOptions();

	public abstract DoubleSummaryStatistics getFrameStats();

	public abstract DoubleSummaryStatistics getDrawStats();

	public abstract void invalidate();

	public abstract void repaint();
}
