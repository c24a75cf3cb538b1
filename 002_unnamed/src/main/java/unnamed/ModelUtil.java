package unnamed;

import geometry.FloatVector3;

// what a view asks of the items drawn in it: whether it is live, how it picks (0 none, 1 flat, 2 in depth),
// and the frame an item is drawn in
public class ModelUtil {
	private static int[] cache;

	public final int mode;
	private final AppearanceProvider view;

	public ModelUtil(AppearanceProvider view) {
		this.view = view;
		// Only an orthographic projection gives mode 1. Any other projection gives 2.
		if (view == null)
			this.mode = 0;
		else
			this.mode = view.getProjection() == Projection.ORTHOGRAPHIC ? 1 : 2;
	}

	// the debug counters, kept only while a debug target is set
	public static int[] cache() {
		return cache;
	}

	/**
	 * The array is kept as given, not copied.
	 */
	public static void setCache(int[] counters) {
		cache = counters;
	}

	public static Frame2 findFrame(TreeItem item, String mode, boolean autoRefresh) {
		// mode and autoRefresh are not used, and the frame is never reversed.
		return frameFor(item, mode, false);
	}

	// the frame the item is drawn in (the fitted one where it has none), its normal turned over when reversed
	public static Frame2 frameFor(TreeItem item, String mode, boolean reversed) {
		if (item == null)
			return null;
		// The item's own frame is preferred over its local frame.
		Frame2 frame = item.frame != null ? item.frame : item.localFrame;
		if (frame == null || !reversed)
			return frame;
		// The change is made on a new Frame2 built from the frame, not on the item's own frame.
		Frame2 turned = new Frame2(frame);
		FloatVector3 y = turned.getYAxis();
		// Only the Y axis is negated and X stays as it is, so the frame's handedness flips.
		y.negate();
		turned.setAxes(turned.getXAxis(), y, false, false);
		return turned;
	}

	public boolean isAvailable() {
		// isActive, isEnabled and isCustom all give this same answer.
		return view != null && view.isActive();
	}

	public boolean isActive() {
		return isAvailable();
	}

	public boolean isEnabled() {
		return isAvailable();
	}

	public boolean isCustom() {
		return isAvailable();
	}

	public Frame2 frameFor(TreeItem item) {
		return frameFor(item, null, false);
	}

	public Frame2 frameOf(TreeItem item) {
		return frameFor(item);
	}

	public Frame2 resolveFor(TreeItem item) {
		return frameFor(item);
	}
}
