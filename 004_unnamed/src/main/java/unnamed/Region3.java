package unnamed;

import annotations.NotNull;

import geometry.DoubleMatrix4;
import geometry.FloatPoint3;
import geometry.Matrix2;

// a region of space that filters and selections test points and boxes against
public interface Region3
{
	boolean containsPoint(double x, double y, double z);

	double clampedDistance(double x, double y, double z);

	double approximateDistance(double x, double y, double z);

	double planeDistance(double x, double y, double z);

	double minDistance(BoundingBox other);

	Coverage classify(BoundingBox other);

	Matrix2 getSurface();

	void setSurface(Matrix2 s);

	Matrix2 intersect(DoubleMatrix4 m, PropertyBag bag, boolean t, boolean g, boolean d);

	Matrix2 intersectSimple(DoubleMatrix4 m, PropertyBag bag, boolean g, boolean d);

	boolean setPoint(float x, float y, float z, boolean t);

	FloatPoint3 getPoint();

	Element5 getChild(int index);

	Element5 getParent(int index);

	int getChildCount();

	int getDepth();

	boolean isLeaf();

	boolean hasChild(int index);

	int getLevel();

	void setChild(int index, @NotNull Element5 child);

	boolean containsAll(BoundingBox box);
}
