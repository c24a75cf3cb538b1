package unnamed;

import geometry.Direction;
import geometry.DoubleMatrix4;
import geometry.DoubleVector3;
import geometry.Point22;

public class HandleBase {
	/**
	 * These public fields are null or 0 until assigned, and the getters return them as they are.
	 */
	public double pickTolerance;
	public DoubleMatrix4 transform;
	public Projection projection;

	public void applyAxisValue(Item2 callback, Direction direction, double d, DimensionStyles dimensionStyles) {
	}

	/**
	 * These static hooks do nothing here, whatever the arguments.
	 */
	public static void applyLinkTransform(AnchorLink anchorLink, DoubleMatrix4 doubleMatrix4, boolean flag) {
	}

	public static void applyTransform(Item2 callback, DoubleMatrix4 doubleMatrix4, boolean flag) {
	}

	public static void finish(Item2 callback, DoubleMatrix4 doubleMatrix4, boolean flag) {
	}

	/**
	 * Gives 0 for any options; handleSize does the same.
	 */
	public double getHandleScale(AppearanceProvider appearanceOptions) {
		return 0;
	}

	// the item the handle acts on, the mode it acts in and the keys it was started with (kept for the moves that follow)
	public Item2 target;
	public PopupCallback mode;
	public KeyContext keys;

	/**
	 * All three are replaced together, so passing null clears that one.
	 */
	public void setMode(Item2 target, PopupCallback mode, KeyContext keys) {
		this.target = target;
		this.mode = mode;
		this.keys = keys;
	}

	public Projection getProjection() {
		return projection;
	}

	public DoubleMatrix4 getTransform() {
		return transform;
	}

	public double handleSize(AppearanceProvider appearanceOptions) {
		return 0;
	}

	// the handle's size in the view with those settings
	public float sizeFor(AppearanceProvider viewSettings) {
		// The double is narrowed to float. Since handleSize is 0 here, so is this, unless
		// handleSize is overridden.
		return (float) handleSize(viewSettings);
	}

	/**
	 * Gives null for any input, meaning nothing is picked; pickHandle does the same.
	 */
	public LabeledRange pick(Projection view, ClashContext tag, float tol, AppearanceProvider options, Point22 pt0, Point22 pt1, boolean x, boolean y, boolean z) {
		return null;
	}

	/**
	 * Gives no transform for any drag; updateTransform does the same.
	 */
	public DoubleMatrix4 dragTransform(DimensionStyles lockedElement, AppearanceProvider ce, Point22 pt0, Point22 pt1, boolean x, boolean y, boolean z) {
		return null;
	}

	public void moveBy(Item2 callback, DoubleVector3 vector, double someValue, DimensionStyles lockedElement) {
	}

	public DoubleMatrix4 updateTransform(DimensionStyles dimensionStyles, AppearanceProvider window, Point22 cursor, Point22 origin, boolean testBlue, boolean testGreen, boolean testRed) {
		return null;
	}

	public LabeledRange pickHandle(Projection baseProjection, ClashContext coordinateSystem, float size, AppearanceProvider window, Point22 o1, Point22 o2, boolean testBlue, boolean testGreen, boolean testRed) {
		return null;
	}

	public void initialize(Item2 callback, DoubleVector3 Object, double angle, DimensionStyles work) {
	}
}
