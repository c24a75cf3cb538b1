package unnamed;

import geometry.DoubleMatrix4;
import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.FloatPoint3;
import geometry.Matrix2;
import geometry2.Coordinate;
import org.jogamp.vecmath.AxisAngle4d;

public class CoordinateFactory {
	public static Matrix2 transform;

	public static FloatPoint3 convert(FloatPoint3 floatPoint3) {
		return null;
	}

	public static DoubleMatrix4 correct(DoubleMatrix4 doubleMatrix4) {
		return null;
	}

	public static Coordinate create(double d, double d2, double d3) {
		return null;
	}

	public static Matrix2 createIdentity() {
		return null;
	}

	public static Object fromExportMatrix(Matrix2 matrix2) {
		return null;
	}

	public static Object fromExportPoint(FloatPoint3 floatPoint3) {
		return null;
	}

	public static DoubleMatrix4 fromMatrix(DoubleMatrix4 doubleMatrix4) {
		return null;
	}

	public static DoublePoint3 fromPlane(DoublePoint3 doublePoint3) {
		return null;
	}

	public static Matrix2 getTransform() {
		return transform;
	}

	public static Matrix2 identity() {
		return null;
	}

	public static Object pointOf(double d, double d2, double d3) {
		return null;
	}

	public static DoubleVector3 positionOf(double d, double d2, double d3) {
		return null;
	}

	public static void snapToAxis(DoubleVector3 doubleVector3) {
	}

	public static AxisAngle4d toExportMatrix(Matrix2 matrix2) {
		return null;
	}

	public static AxisAngle4d toExportPoint(FloatPoint3 floatPoint3) {
		return null;
	}

	public static DoublePoint3 toPlane(DoublePoint3 doublePoint3) {
		return null;
	}

	public static DoubleVector3 toVector(float f, float f2, float f3) {
		return null;
	}
}
