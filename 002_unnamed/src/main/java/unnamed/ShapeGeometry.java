package unnamed;

import annotations.NonNull;
import geometry.Matrix4;
import geometry.Point3f;
import geometry.Transform;

// a node whose content is a shape transform, grown point by point, with numbered inputs and outputs
public interface ShapeGeometry {
	String attrsToString();

	Matrix4 getShape();

	void setShape(Matrix4 shape);

	boolean addPoint(float x, float y, float z, boolean debug);

	/**
	 * Narrows each coordinate to float before the float overload sees it, so precision beyond
	 * about seven significant digits is lost.
	 */
	default boolean addPoint(double x, double y, double z, boolean debug) {
		return addPoint((float) x, (float) y, (float) z, debug);
	}

	Point3f getBounds();

	/**
	 * Both createShape forms take the transform and settings; implementations may refuse them, as
	 * ShapeNode2 does.
	 */
	Matrix4 createShape(Transform s, SettingsStore tx, boolean cimpi, boolean absolute, boolean spatial);

	Matrix4 createShape(Transform s, SettingsStore tx, boolean flip, boolean absolute);

	ParamValue getInput(int index);

	ParamValue getOutput(int index);

	int getInCount();

	int getOutCount();

	boolean isClosed();

	boolean isValid(int flag);

	int getFlags();

	void setOutput(int index, @NonNull ParamValue value);
}
