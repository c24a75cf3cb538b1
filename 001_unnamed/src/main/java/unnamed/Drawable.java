package unnamed;

import geometry2.FloatPoint3;
import geometry2.Matrix;
import geometry2.Transform3D2;

// a part of the scene that can be placed, traced and hit; solids among them also answer where space is inside them
public interface Drawable {

	Transform3D2 getShape();

	void setShape(Transform3D2 shape);

	FloatPoint3 getOrigin();

	void setSource(int index, ElementData source);

	boolean hitTest(float x, float y, float z, boolean whileDragging);

	/**
	 * Double coordinates are narrowed to float, keeping about seven significant digits.
	 */
	default boolean hitTest(double x, double y, double z, boolean flag) {
		return hitTest((float) x, (float) y, (float) z, flag);
	}

	Transform3D2 trace(Matrix matrix, PropertyMap resource, boolean appendValue, boolean includeRootTransform, boolean includeShape);

	Transform3D2 traceDefault(Matrix matrix, PropertyMap resource, boolean appendValue, boolean includeRootTransform);

	default ElementData getSource(int index) {
		return null;
	}

	default ElementData getTarget(int index) {
		return null;
	}

	default int getCount() {
		return 0;
	}

	default int getDepth() {
		return 0;
	}

	default boolean isEmpty() {
		// Empty exactly when getCount is zero, so overriding getCount changes both.
		return getCount() == 0;
	}

	default boolean isValid(int index) {
		// Valid indexes run from 0 to getCount() - 1; with the default count of 0 every index is
		// invalid.
		return index >= 0 && index < getCount();
	}

	default int getIndex() {
		return 0;
	}

	// a part that is no solid holds no point of space
	default boolean contains(double x, double y, double z) {
		return false;
	}

	default InclusionState classify(BoundingBox box) {
		return InclusionState.EXCLUDED;
	}

	default double signedDistance(double x, double y, double z) {
		// Parts that are not solids report infinite distances, so no point is ever near or inside
		// them.
		return Double.POSITIVE_INFINITY;
	}

	default double boundDistance(double x, double y, double z) {
		return Double.POSITIVE_INFINITY;
	}

	default boolean validate(BoundingBox box) {
		return check(box);
	}

	// whether any part of the box lies inside
	default boolean check(BoundingBox box) {
		return classify(box) != InclusionState.EXCLUDED;
	}

	default RuntimeException asRuntime(Exception e) {
		// Runtime exceptions pass through unchanged; checked ones are wrapped, with the original
		// as cause.
		return e instanceof RuntimeException r ? r : new IllegalStateException(e);
	}
}
