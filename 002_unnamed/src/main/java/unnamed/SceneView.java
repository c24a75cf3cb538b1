package unnamed;

import java.util.DoubleSummaryStatistics;
import java.util.concurrent.atomic.AtomicBoolean;

// a 3D viewer as the options panel sees it; the settings shared by all viewers are those of Viewer3d
public abstract class SceneView {

	/**
	 * The very AtomicBoolean of Viewer3d, so setting it here freezes updates in every viewer.
	 */
	public static final AtomicBoolean freezeUpdate = Viewer3d.freezeUpdate;

	/**
	 * These static accessors forward to Viewer3d, so a change made through one viewer applies to
	 * all of them.
	 */
	public static boolean isShowFrustum() {
		return Viewer3d.isShowFrustum();
	}

	public static void setShowFrustum(boolean value) {
		Viewer3d.setShowFrustum(value);
	}

	public static boolean isColorizeNodes() {
		return Viewer3d.isColorizeNodes();
	}

	public static void setColorizeNodes(boolean value) {
		Viewer3d.setColorizeNodes(value);
	}

	public abstract CullStrategy getCullStrategy();

	public abstract void setCullStrategy(CullStrategy strategy, boolean update);

	public abstract boolean isOldSort();

	public abstract void setOldSort(boolean oldSort);

	public abstract TimeValue getTimeValue();

	public abstract LodHistogram getHistogram();

	public abstract TraversalOrder getTraversalOrder();

	public abstract void setTraversalOrder(TraversalOrder order);

	public abstract int getRangeStart();

	public abstract void setRangeStart(int start);

	public abstract int getRangeEnd();

	public abstract void setRangeEnd(int end);

	public abstract DoubleSummaryStatistics getCallStatistics();

	public abstract DoubleSummaryStatistics getPassStatistics();

	public abstract void invalidate();

	public abstract void repaint();
}
