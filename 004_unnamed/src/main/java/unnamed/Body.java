package unnamed;

import geometry.DoubleMatrix4;
import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.FloatPoint3;
import geometry.Matrix2;
import geometry.Point2;
import java.util.List;

public interface Body {
	float[] min = null;
	float[] max = null;
	DoublePoint3 center = null;
	double padding = 0;
	FloatPoint3[] vertices = null;
	double size = 0;
	List<FloatPoint3> corners = null;
	double radius = 0;
	double diagonal = 0;
	Object minSide = null;
	Object offset = null;
	Object angles = null;
	double primarySize = 0;
	double secondarySize = 0;
	boolean points = false;
	double spanX = 0;
	double spanY = 0;
	double diameter = 0;
	ExportTask origin = null;
	Object extent = null;

	default double H() {
		return 0;
	}

	default void addVertex(double[] doubles) {
	}

	default Object af() {
		return null;
	}

	default double ao() {
		return 0;
	}

	default BoxRelation classify(ImplicitField implicitField, List<Integer> list, Object value) {
		return null;
	}

	static Object complement(Body body) {
		return null;
	}

	default void compute(Object value, short[] shorts) {
	}

	default Object contains(DoublePoint3 doublePoint3, DoubleMatrix4 doubleMatrix4) {
		return null;
	}

	default boolean contains(FloatPoint3 floatPoint3) {
		return false;
	}

	default void copyFrom(Body body) {
	}

	default double distanceTo(FloatPoint3 floatPoint3) {
		return 0;
	}

	default double distanceTo(Point2 point2) {
		return 0;
	}

	default double distanceTo(double d, double d2, double d3) {
		return 0;
	}

	default void expand(float f) {
	}

	static boolean f(Body body) {
		return false;
	}

	default Object getAngles() {
		return angles;
	}

	default DoublePoint3 getCenter() {
		return center;
	}

	default List<FloatPoint3> getCorners() {
		return corners;
	}

	default Object getCorners(DoublePoint3 doublePoint3) {
		return null;
	}

	default double getDiagonal() {
		return diagonal;
	}

	default double getDiameter() {
		return diameter;
	}

	default Object getExtent() {
		return extent;
	}

	default float[] getMax() {
		return max;
	}

	default float[] getMin() {
		return min;
	}

	default Object getMinSide() {
		return minSide;
	}

	default Object getOffset() {
		return offset;
	}

	default ExportTask getOrigin() {
		return origin;
	}

	default double getPadding() {
		return padding;
	}

	default double getPrimarySize() {
		return primarySize;
	}

	default double getRadius() {
		return radius;
	}

	default double getSecondarySize() {
		return secondarySize;
	}

	default double getSize() {
		return size;
	}

	default double getSpanX() {
		return spanX;
	}

	default double getSpanY() {
		return spanY;
	}

	default FloatPoint3[] getVertices() {
		return vertices;
	}

	default boolean hasPoints() {
		return points;
	}

	default void include(DoublePoint3 doublePoint3) {
	}

	default void include(Vector3 vector3) {
	}

	default Element3 intersect(DoublePoint3 doublePoint3, DoubleVector3 doubleVector3) {
		return null;
	}

	static boolean isValid(Body body) {
		return false;
	}

	default void load(List<Element3> list) {
	}

	default void prepare() {
	}

	default Coverage relationTo(CornerFrame cornerFrame, List<Integer> list, Object value) {
		return null;
	}

	default void setExtent(double d) {
	}

	default void setOrigin(DoublePoint3 doublePoint3) {
	}

	default Object setVector(float f, float f2, float f3) {
		return null;
	}

	default Body transformed(DoubleMatrix4 doubleMatrix4) {
		return null;
	}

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

	void setChild(int index, Element5 child);

	boolean containsAll(BoundingBox box);
}
