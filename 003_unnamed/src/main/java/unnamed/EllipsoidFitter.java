package unnamed;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

import annotations.NotNull;
import annotations.Nullable;

import geom.Matrix2;
import geom.Matrix3f;
import geom.Point3;
import geom.Point32;
import geom.Point4;
import geom.Transform;
import geom.Vector3;
import geom.Vector5;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BiPredicate;

import org.jogamp.vecmath.Tuple3d;

public class EllipsoidFitter {

	/**
	 * Solve the given system of linear equations using Gaussian elimination and back substitution. The method
	 * consists of two stages, the forwards procedure and the backwards procedure. During the forwards stage every
	 * row is manipulated so that the first variable is eliminated. The next row then ignores the first variable
	 * and attempts to eliminate the second, and so on. During the second stage the last row will only have one
	 * remaining variable which can be substituted back into the equation above; through this process all of the
	 * variables are solved.
	 *
	 * @param A the linear matrix
	 * @param b the constants
	 * @param x the result of the system (the solution)
	 * @return true if the system was solved or false when the system cannot be solved.
	 */
	public static boolean solveSystem(double[][] A, double[] b, double[] x) {
		int n = b.length;

		for (int p = 0; p < n; p++) {

			// find pivot row and swap
			int max = p;
			for (int i = p + 1; i < n; i++) {
				if (Math.abs(A[i][p]) > Math.abs(A[max][p])) {
					max = i;
				}
			}
			double[] temp = A[p];
			A[p] = A[max];
			A[max] = temp;
			double t = b[p];
			b[p] = b[max];
			b[max] = t;

			// singular or nearly singular
			if (Math.abs(A[p][p]) <= PlaneFitOptions.epsilon) {
				return false;
			}

			// pivot within A and b
			for (int i = p + 1; i < n; i++) {
				double alpha = A[i][p] / A[p][p];
				b[i] -= alpha * b[p];
				for (int j = p; j < n; j++) {
					A[i][j] -= alpha * A[p][j];
				}
			}
		}

		// back substitution
		for (int i = n - 1; i >= 0; i--) {
			double sum = 0.0;
			for (int j = i + 1; j < n; j++) {
				sum += A[i][j] * x[j];
			}
			x[i] = (b[i] - sum) / A[i][i];
		}

		return true;
	}

	private static String sharedKey;

	/**
	 * Strings decoded at class initialization.
	 */
	private static final String[] messages;

	static {
		String[] decoded = new String[9];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = 12;
		int offset = -1;
		setSharedKey("");
		int key = 87;
		boolean secondBlock = false;
		while (true) {
			offset++;
			String chunk = data.substring(offset, offset + chunkLength);
			char[] chars = chunk.toCharArray();
			int pos = 0;
			// the first character is decoded before the length is checked
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 78;
						break;
					case 1:
						mask = 119;
						break;
					case 2:
						mask = 126;
						break;
					case 3:
						mask = 105;
						break;
					case 4:
						mask = 94;
						break;
					case 5:
						mask = 106;
						break;
					default:
						mask = 55;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < dataLength) {
				chunkLength = data.charAt(offset);
				continue;
			}
			if (secondBlock) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = 8;
			offset = -1;
			key = 101;
			secondBlock = true;
		}
		messages = decoded;
	}

	public static SolverContext computeFrame(List<?> objects, short[] validity) {
		SolverContext ctx = new SolverContext();

		// find the average (center)
		double[] avg = new double[3];
		VectorStatistics.averageInto(objects, validity, avg);

		ctx.source = new Point32(avg[0], avg[1], avg[2]);

		// compute the covariance matrix
		Matrix A = computeCovariance(objects, validity, avg);

		// solve the eigenvalues of the covariance matrix
		EigenvalueDecomposition e = A.eig();
		Matrix S = e.getD();
		ctx.coefficients = new double[3];
		for (int i = 0; i < 3; ++i) {
			ctx.coefficients[i] = S.get(i, i);
		}

		// record the indices of the smallest and the largest eigenvalue
		double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < 3; ++i) {
			if (ctx.coefficients[i] < min) {
				min = ctx.coefficients[i];
				ctx.count = i;
			}
			if (ctx.coefficients[i] > max) {
				max = ctx.coefficients[i];
				ctx.index= i;
			}
		}

		// collect the normalized eigenvectors
		Matrix V = e.getV();
		ctx.items = new Vector3[3];
		for (int i = 0; i < 3; ++i) {
			ctx.items[i] = new Vector3(V.get(0, i), V.get(1, i), V.get(2, i));
			ctx.items[i].normalize();
		}

		// build a plane from the center and the first two eigenvectors
		Plane plane = new Plane();
		plane.setOrigin((Tuple3d) ctx.source);
		plane.setAxes(ctx.items[0], ctx.items[1], false, false);

		ctx.listener = new unnamed.Transform();
		ctx.listener.fit(objects, validity);

		return ctx;
	}

	/**
	 * Computes the normal from the given list of objects and returns the error. The normal and the centroid are
	 * recorded as well.
	 *
	 * @return the mean squared distance of the points to the fitted plane
	 */
	public static double computeError(List<?> objects, short[] flags, double[] sqrDist, double[] normal,
	                                  double[] centroid) {
		// find the average (center)
		VectorStatistics.averageInto(objects, flags, centroid);

		// compute the covariance matrix
		Matrix A = computeCovariance(objects, flags, centroid);

		// solve the eigenvalues of the covariance matrix
		EigenvalueDecomposition e = A.eig();
		Matrix S = e.getD();
		double[] eigenvalues = new double[3];
		for (int i = 0; i < 3; ++i) {
			eigenvalues[i] = S.get(i, i);
		}

		// find the smallest eigenvalue (since it is detecting the lowest variance direction
		// for the normal)
		int coord = 0;
		double min = eigenvalues[0];
		if (eigenvalues[1] < min) {
			min = eigenvalues[1];
			coord = 1;
		}
		if (eigenvalues[2] < min) {
			min = eigenvalues[2];
			coord = 2;
		}

		// find the corresponding eigenvector
		Matrix V = e.getV();
		for (int i = 0; i < 3; ++i) normal[i] = V.get(i, coord);
		Vector3 E = new Vector3(normal[0], normal[1], normal[2]);
		E.normalize();

		BiPredicate predicate = CollectionUtil.predicateFor(objects);
		if (predicate == null) {
			return Double.POSITIVE_INFINITY;
		}

		double[] position = new double[3];
		IndexCounter index = new IndexCounter(0);
		IndexCounter count = new IndexCounter(0);
		DoubleAccumulator collector = new DoubleAccumulator(0.0);

		// accumulate the distance from the plane
		objects.forEach(object -> {
			if (predicate.test(object, position)) {
				if (flags == null || flags[index.get()] == 1) {
					double distance = VectorMath.pointPlaneDistance(position[0], position[1], position[2],
							centroid[0], centroid[1], centroid[2], E.x, E.y, E.z);
					double norm2 = distance * distance;
					if (sqrDist != null) {
						sqrDist[index.get()] = norm2;
					}
					collector.set(collector.get() + norm2);
					count.increment();
				}
			}
			index.increment();
		});

		// mean squared distance from the plane
		if (count.get() == 0) {
			return Double.POSITIVE_INFINITY;
		}
		double distX2 = collector.get();
		double varx2 = distX2 / count.get();

		return varx2;
	}

	/**
	 * Returns the covariance matrix for the given list of points. The matrix returned is a symmetric (3x3)
	 * matrix representing the average variance matrix of every point in the list.
	 *
	 * @param objects the points
	 * @param  validity null for no filters
	 * @return the covariance matrix
	 */
	private static Matrix computeCovariance(List<?> objects, short[] validity, double[] avg) {
		BiPredicate predicate = CollectionUtil.predicateFor(objects);
		if (predicate == null) {
			return null;
		}

		double cx = avg[0], cy = avg[1], cz = avg[2];

		// clear the matrix
		final double[][] varianceMatrix = new double[3][3];
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				varianceMatrix[i][j] = 0;
			}
		}

		double[] position = new double[3];
		IndexCounter index = new IndexCounter(0);
		IndexCounter count = new IndexCounter(0);

		// sum the products of the deviations from the center
		objects.forEach(object -> {
			if (predicate.test(object, position)) {
				if (validity == null || validity[index.get()] == 1) {
					double x = position[0];
					double y = position[1];
					double z = position[2];
					varianceMatrix[0][0] += (x - cx) * (x - cx);
					varianceMatrix[0][1] += (x - cx) * (y - cy);
					varianceMatrix[0][2] += (x - cx) * (z - cz);
					varianceMatrix[1][1] += (y - cy) * (y - cy);
					varianceMatrix[1][2] += (y - cy) * (z - cz);
					varianceMatrix[2][2] += (z - cz) * (z - cz);
					count.increment();
				}
			}
			index.increment();
		});

		// copy the symmetric values from the upper half of the matrix (not calculated)
		varianceMatrix[1][0] = varianceMatrix[0][1];
		varianceMatrix[2][0] = varianceMatrix[0][2];
		varianceMatrix[2][1] = varianceMatrix[1][2];

		// compute the average
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				varianceMatrix[i][j] /= count.get();
			}
		}

		return new Matrix(varianceMatrix);
	}

	/**
	 * Converts the given matrix into a JAMA matrix.
	 *
	 * @param m the matrix to convert
	 * @return the jama.Matrix object containing the same values
	 */
	public static Matrix toMatrix(@NotNull Matrix2 m) {
		double[][] A = new double[3][3];
		A[0][0] = m.m00;
		A[0][1] = m.m01;
		A[0][2] = m.m02;
		A[1][0] = m.m10;
		A[1][1] = m.m11;
		A[1][2] = m.m12;
		A[2][0] = m.m20;
		A[2][1] = m.m21;
		A[2][2] = m.m22;
		return new Matrix(A);
	}

	/**
	 * Converts the given matrix into a JAMA matrix.
	 *
	 * @param m the matrix to convert
	 * @return the jama.Matrix object containing the same values
	 */
	public static Matrix toMatrix(@NotNull Matrix3f m) {
		double[][] A = new double[3][3];
		A[0][0] = m.m00;
		A[0][1] = m.m01;
		A[0][2] = m.m02;
		A[1][0] = m.m10;
		A[1][1] = m.m11;
		A[1][2] = m.m12;
		A[2][0] = m.m20;
		A[2][1] = m.m21;
		A[2][2] = m.m22;
		return new Matrix(A);
	}

	private static void runSyntheticTest(int protons, int electrons, double scale) {
		Log.logger.debug(EllipsoidFitter.messages[3]);
		Log.logger.debug(EllipsoidFitter.messages[2]);
		Log.logger.debug(EllipsoidFitter.messages[6]);

		List<Point32> e = new ArrayList<>();
		for (int i = 0; i < protons; i++) {
			for (int j = 0; j < electrons; j++) {
				e.add(new Point32(i, j, (float) (Math.random() - 0.5) * (float) scale));
			}
		}

		short[] validity = new short[e.size()];
		for (int i = 0; i < validity.length; i++) {
			validity[i] = 1;
		}

		// compute the error
		double[] sqrDist = new double[e.size()], normal = new double[3];
		double error = computeError(e, validity, sqrDist, normal, new double[3]);

		// log the result
		Vector3 n = new Vector3(normal[0], normal[1], normal[2]);
		Log.logger.debug(EllipsoidFitter.messages[1] + n);
		Log.logger.debug(EllipsoidFitter.messages[7] + (error));
	}

	private static void runSelfTest() {
		double THRESHOLD = 1.0E-3;
		long seed = 0;
		int iterations = 1000000;

		// generate some pseudorandom numbers
		Random r = new Random(seed);
		// template points, only their x and y are used
		List<Point4> points = SamplePoints.points;

		Log.logger.debug(EllipsoidFitter.messages[8] + (iterations) + "");

		for (int iter = 0; iter < iterations; iter++) {
			List<Point32> e = new ArrayList<>();

			Vector3 normal = new Vector3(-1 + 2 * r.nextDouble(), -1 + 2 * r.nextDouble(), -1 + 2 * r.nextDouble());
			normal.normalize();

			Plane plane = new Plane();
			plane.setFromVector((Vector5) normal, false);
			Transform t = plane.toTransform();

			double sum = r.nextDouble(), diff = r.nextDouble(), sum2 = r.nextDouble();

			// place two scaled copies of the points on either side of the plane
			for (Point4 v : points) {
				Point32 pt = new Point32(sum * v.getX(), sum * v.getY(), sum2 / 2);
				t.transform(pt);
				e.add(pt);
			}

			for (Point4 v : points) {
				Point32 pt = new Point32(diff * v.getX(), diff * v.getY(), -sum2 / 2);
				t.transform(pt);
				e.add(pt);
			}

			// fit a frame to the generated points
			SolverContext result = computeFrame(e, null);

			// one of the fitted axes should be parallel to the normal
			boolean failure = true;
			for (int k = 0; k < 3; k++) {
				if (Math.abs(VectorMath.dot((Vector5) result.items[k], (Vector5) normal)) > 1.0 - THRESHOLD) {
					failure = false;
					break;
				}
			}

			if (failure) {
				Log.logger.error(messages[0] + (iter + 1) + messages[5]);
			}
		}

		Log.logger.debug(EllipsoidFitter.messages[4]);
	}

	/**
	 * Fits the given list of objects to a plane. The plane is then returned.
	 *
	 * @param objects the objects to fit to a frame
	 * @return the plane that was fitted to this frame.
	 */
	public static Plane fitFrame(List<?> objects) {
		return fitFrame(objects, null);
	}

	/**
	 * Fits the given objects to a plane. Without a vector the frame is taken from the principal axes of the
	 * points; otherwise the points are projected onto the plane of the vector and fitted to an ellipse.
	 *
	 * @param objects the objects to fit the origin to
	 * @param vector the vector defining the plane, or null
	 * @return the fitted plane, or null when the objects are not supported
	 */
	public static Plane fitFrame(List<?> objects, @Nullable Vector5 vector) {
		Plane projected = new Plane();

		if (vector == null) {
			SolverContext ctx = computeFrame(objects, null);
			projected.setOrigin((Tuple3d) ctx.source);
			projected.setAxes(ctx.items[0], ctx.items[1], true, true);
			return projected;
		}

		BiPredicate predicate = CollectionUtil.predicateFor(objects);
		if (predicate == null) {
			return null;
		}

		// get the plane in accord with this vector
		Plane plane = new Plane();
		plane.setFromVector(vector, true);

		List<Point3> flat = new ArrayList<>();

		double[] e = new double[3];

		// project the points onto the plane and compute the depth values
		double minDepth = Double.POSITIVE_INFINITY, maxDepth = Double.NEGATIVE_INFINITY;
		{
			for (int i = 0; i < objects.size(); ++i) {
				if (predicate.test(objects.get(i), e)) {
					flat.add(new Point3(plane.projectX(e), plane.projectY(e)));

					// track the depth range along the plane
					double depth = plane.depth(e);
					if (depth < minDepth) {
						minDepth = depth;
					}
					if (depth > maxDepth) {
						maxDepth = depth;
					}
				}
			}
		}

		// solve the ellipse of the projected points
		BoundsInfo ellipse = null;
		if (minDepth != Double.POSITIVE_INFINITY && maxDepth != Double.NEGATIVE_INFINITY) {
			ellipse = ProjectionSolver.solve(flat, false, 0.0, 0.0, 0.0, true);
		}

		// fall back to the automatic frame when the ellipse is unusable
		if (ellipse == null || CollectionUtil.isNull(ellipse.major) || ellipse.major.length() == 0
				|| CollectionUtil.isNull(ellipse.minor) || ellipse.minor.length() == 0) {
			return fitFrame(objects, null);
		}

		// origin at the ellipse center at mid depth, axes along the ellipse axes
		projected.setOrigin((Tuple3d) plane.toOrigin(ellipse.center.x, ellipse.center.y, (0.5 * (minDepth + maxDepth))));
		projected.setAxes(
				plane.toAxis(ellipse.major.x, ellipse.major.y, 0.0),
				plane.toAxis(ellipse.minor.x, ellipse.minor.y, 0.0),
				true, true);

		return projected;
	}

	public static void setSharedKey(String string) {
		EllipsoidFitter.sharedKey = string;
	}

	public static String getSharedKey() {
		return EllipsoidFitter.sharedKey;
	}

}
