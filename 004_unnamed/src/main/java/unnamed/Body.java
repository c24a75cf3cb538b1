package unnamed;

import geometry.DoubleMatrix4;
import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.FloatPoint3;
import geometry.Matrix2;
import geometry2.Coordinate;
import java.util.List;

public interface Body {
	default double H() {
		return 0;
	}

	default void add(FloatPoint3 floatPoint3) {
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

	static Body combine(SetOperation setOperation, Body[] bodys) {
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

	default void extend(Coordinate coordinate) {
	}

	static boolean f(Body body) {
		return false;
	}

	static Body fromFrame(Object value, Object value2, double d, double d2) {
		return null;
	}

	static Body fromProjection(Object value, Object value2, double d, double d2) {
		return null;
	}

	default Object getAngles() {
		return null;
	}

	default DoublePoint3 getCenter() {
		return null;
	}

	default List<FloatPoint3> getCorners() {
		return null;
	}

	default Object getCorners(DoublePoint3 doublePoint3) {
		return null;
	}

	default double getDiagonal() {
		return 0;
	}

	default double getDiameter() {
		return 0;
	}

	default double getExtent() {
		return 0;
	}

	default double getHeight() {
		return 0;
	}

	default float[] getMax() {
		return null;
	}

	default float[] getMin() {
		return null;
	}

	default Object getMinSide() {
		return null;
	}

	default Object getOffset() {
		return null;
	}

	default ExportTask getOrigin() {
		return null;
	}

	default double getPadding() {
		return 0;
	}

	default double getPrimarySize() {
		return 0;
	}

	default double getRadius() {
		return 0;
	}

	default double getSecondarySize() {
		return 0;
	}

	default double getSize() {
		return 0;
	}

	default double getSizeX() {
		return 0;
	}

	default double getSizeY() {
		return 0;
	}

	default double getSizeZ() {
		return 0;
	}

	default double getSpanX() {
		return 0;
	}

	default double getSpanY() {
		return 0;
	}

	default FloatPoint3[] getVertices() {
		return null;
	}

	default double getWidth() {
		return 0;
	}

	default boolean hasPoints() {
		return false;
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

	default void set(Object value) {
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
