package unnamed;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

import annotations.NotNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.function.BiPredicate;

import org.jogamp.vecmath.Tuple3d;

import geometry.Coordinate;
import geometry.Direction;
import geometry.Point22;
import geometry.Mode;
import geometry.DoubleMatrix4;
import org.jogamp.vecmath.Matrix3f;
import org.jogamp.vecmath.Matrix3d;
public class ShapeFitter {
	public static boolean solveLinearSystem(double eq[][], double rhs[], double sol[]) {
		int n = rhs.length;

		// forward elimination with partial pivoting
		for (int k = 0; k < n; k++) {
			int p = k;

			for (int i = k + 1; i < n; i++) {
				if (Math.abs(eq[i][k]) > Math.abs(eq[p][k])) {
					p = i;
				}
			}
			double tmp[] = eq[k];

			eq[k] = eq[p];
			eq[p] = tmp;
			double tmpval = rhs[k];

			rhs[k] = rhs[p];
			rhs[p] = tmpval;
			if (Math.abs(eq[k][k]) <= Constants.EPSILON) {
				return false;
			}
			for (int i = k + 1; i < n; i++) {
				double v = eq[i][k] / eq[k][k];

				rhs[i] -= v * rhs[k];
				for (int j = k; j < n; j++) {
					eq[i][j] -= v * eq[k][j];
				}
			}
		}
		// back substitution
		for (int i = n - 1; i >= 0; i--) {
			double sum = 0.0;

			for (int j = i + 1; j < n; j++) {
				sum += eq[i][j] * sol[j];
			}
			sol[i] = (rhs[i] - sum) / eq[i][i];
		}
		return true;
	}

	public static SolveContext fitFrame(List<?> coordinates, short coordinateSet[]) {
		Guard2[] guard = getGuard();
		SolveContext ctx = new SolveContext();

		double averages[] = new double[3];

		Centroids.computeCentroid(coordinates, coordinateSet, averages);
		ctx.model = new Coordinate(averages[0], averages[1], averages[2]);
		Matrix scatterMatrix = computeScatterMatrix(coordinates, coordinateSet, averages);
		EigenvalueDecomposition ed = scatterMatrix.eig();
		Matrix d = ed.getD();

		ctx.values = new double[3];
		if (guard != null) {
			Guard2.setGuard(new Guard2[2]);
		}
		for (int i = 0; i < 3; i++) {
			ctx.values[i] = d.get(i, i);
		}
		double min = Double.POSITIVE_INFINITY;
		double max = Double.NEGATIVE_INFINITY;

		for (int i = 0; i < 3; i++) {
			if (ctx.values[i] < min) {
				min = ctx.values[i];
				ctx.count = i;
			}

			if (ctx.values[i] > max) {
				max = ctx.values[i];
				ctx.index = i;
			}
		}

		Matrix eigenVectors = ed.getV();

		ctx.elements = new Mode[3];
		for (int c = 0; c < 3; c++) {
			ctx.elements[c] = new Mode(eigenVectors.get(0, c), eigenVectors.get(1, c), eigenVectors.get(2, c));
			ctx.elements[c].normalize();
		}
		Projection projection = new Projection();

		projection.setOrigin((Tuple3d) ctx.model);
		projection.setAxes(ctx.elements[0], ctx.elements[1], false, false);
		ctx.tag = new Body();
		ctx.tag.compute(coordinates, coordinateSet);
		return ctx;
	}

	public static double computeFitError(List<?> coordinates, short coordinateSet[], double errors[], double norm[], double centroid[]) {
		Centroids.computeCentroid(coordinates, coordinateSet, centroid);

		Matrix scatterMatrix = computeScatterMatrix(coordinates, coordinateSet, centroid);
		EigenvalueDecomposition ed = scatterMatrix.eig();
		Matrix d = ed.getD();
		double eigenValues[] = new double[3];

		for (int c = 0; c < 3; c++) {
			eigenValues[c] = d.get(c, c);
		}
		int minIndex = 0;
		double minEV = eigenValues[0];

		if (eigenValues[1] < minEV) {
			minEV = eigenValues[1];
			minIndex = 1;
		}

		if (eigenValues[2] < minEV) {
			minEV = eigenValues[2];
			minIndex = 2;
		}

		Matrix eigenVectors = ed.getV();

		// the plane normal is the eigenvector of the smallest eigenvalue
		for (int c = 0; c < 3; c++) {
			norm[c] = eigenVectors.get(c, minIndex);
		}
		Mode n = new Mode(norm[0], norm[1], norm[2]);

		n.normalize();
		BiPredicate coordfn = CollectionUtils.getCoordinateExtractor(coordinates);

		if (coordfn == null) {
			return Double.POSITIVE_INFINITY;
		}
		double coord[] = new double[3];
		Counter index = new Counter(0);
		Counter pointCount = new Counter(0);
		Accumulator accum = new Accumulator(0.0);

		coordinates.forEach( (Object obj) -> {
			if (coordfn.test(obj, coord)) {
				if (coordinateSet == null || coordinateSet[index.get()] == 1) {
					double d1 = VectorMath.distanceToPlane(coord[0], coord[1], coord[2], centroid[0], centroid[1], centroid[2], n.x, n.y, n.z);
					double err = d1 * d1;

					if (errors != null) {
						errors[index.get()] = err;
					}
					accum.set(accum.get() + err);
					pointCount.increment();
				}
			}

			index.increment();
		}
		);
		return pointCount.get() != 0 ? (accum.get() / pointCount.get()) : Double.POSITIVE_INFINITY;
	}

	private static Matrix computeScatterMatrix(List<?> coordinates, short coordinateSet[], double centroid[]) {
		BiPredicate coordfn = CollectionUtils.getCoordinateExtractor(coordinates);

		if (coordfn == null) {
			return null;
		}
		double aX = centroid[0];
		double aY = centroid[1];
		double aZ = centroid[2];
		double scatterm[][] = new double[3][3];

		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				scatterm[r][c] = 0.0;
			}
		}
		double coord[] = new double[3];
		Counter index = new Counter(0);
		Counter pointCount = new Counter(0);

		coordinates.forEach( (Object obj) -> {
			if (coordfn.test(obj, coord)) {
				if (coordinateSet == null || coordinateSet[index.get()] == 1) {
					double v = coord[0];
					double w = coord[1];
					double z = coord[2];

					scatterm[0][0] += (v - aX) * (v - aX);
					scatterm[0][1] += (v - aX) * (w - aY);
					scatterm[0][2] += (v - aX) * (z - aZ);
					scatterm[1][1] += (w - aY) * (w - aY);
					scatterm[1][2] += (w - aY) * (z - aZ);
					scatterm[2][2] += (z - aZ) * (z - aZ);
					pointCount.increment();
				}
			}

			index.increment();
		}
		);
		scatterm[1][0] = scatterm[0][1];
		scatterm[2][0] = scatterm[0][2];
		scatterm[2][1] = scatterm[1][2];

		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				scatterm[r][c] /= (double) pointCount.get();
			}
		}
		return new Matrix(scatterm);
	}

	public static Matrix toMatrix(@NotNull Matrix3f m3) {
		double m[][] = new double[3][3];

		m[0][0] = m3.m00;
		m[0][1] = m3.m01;
		m[0][2] = m3.m02;
		m[1][0] = m3.m10;
		m[1][1] = m3.m11;
		m[1][2] = m3.m12;
		m[2][0] = m3.m20;
		m[2][1] = m3.m21;
		m[2][2] = m3.m22;
		return new Matrix(m);
	}

	public static Matrix toMatrix(@NotNull Matrix3d m3d) {
		double m[][] = new double[3][3];

		m[0][0] = m3d.m00;
		m[0][1] = m3d.m01;
		m[0][2] = m3d.m02;
		m[1][0] = m3d.m10;
		m[1][1] = m3d.m11;
		m[1][2] = m3d.m12;
		m[2][0] = m3d.m20;
		m[2][1] = m3d.m21;
		m[2][2] = m3d.m22;
		return new Matrix(m);
	}

	private static void runSyntheticTest(int x, int y, double z) {
		Log.logger.debug(ShapeFitter.strings[4]);
		Log.logger.debug(ShapeFitter.strings[1]);
		Log.logger.debug(ShapeFitter.strings[8]);
		List ax = new ArrayList();

		for (int i = 0; i < x; i++) {
			for (int j = 0; j < y; j++) {
				ax.add(new Coordinate(i, j, (float) (Math.random() - 0.5) * (float) z));
			}
		}
		short cs[] = new short[ax.size()];

		for (int i = 0; i < cs.length; i++) {
			cs[i] = 1;
		}
		double errors[] = new double[ax.size()];
		double norm[] = new double[3];
		double error = computeFitError(ax, cs, errors, norm, new double[3]);
		Mode n = new Mode(norm[0], norm[1], norm[2]);

		Log.logger.debug(ShapeFitter.strings[7] + n);
		Log.logger.debug(ShapeFitter.strings[3] + error);
	}

	private static void runRandomizedFitTest() {
		Guard2[] guard = getGuard();
		double maxAngler = 0.001;
		Random rnd = new Random(0L);
		List shapes = ListFactory.points;
		int maxIters = 1000000;

		Log.logger.debug(ShapeFitter.strings[0] + maxIters + "");
		for (int i = 0; i < maxIters; i++) {
			List mycoords = new ArrayList();
			double ax = -1.0 + 2.0 * rnd.nextDouble();
			double ay = -1.0 + 2.0 * rnd.nextDouble();
			double az = -1.0 + 2.0 * rnd.nextDouble();
			Mode axis = new Mode(ax, ay, az);

			axis.normalize();
			Projection projection = new Projection();

			projection.setDirection((Direction) axis, false);
			DoubleMatrix4 m4 = projection.getTransform();
			double df = rnd.nextDouble();
			double scaleY = rnd.nextDouble();
			double scaleZ = rnd.nextDouble();

			{
				Iterator j = shapes.iterator();

				while (j.hasNext()) {
					Point22 p2 = (Point22) j.next();
					Coordinate taxCoord = new Coordinate(df * p2.getX(), df * p2.getY(), scaleZ / 2.0);

					m4.transform(taxCoord);
					mycoords.add(taxCoord);
				}
			}
			{
				Iterator j = shapes.iterator();

				while (j.hasNext()) {
					Point22 p2 = (Point22) j.next();
					Coordinate taxCoord = new Coordinate(scaleY * p2.getX(), scaleY * p2.getY(), -scaleZ / 2.0);

					m4.transform(taxCoord);
					mycoords.add(taxCoord);
				}
			}
			SolveContext solveCtx = fitFrame(mycoords, (short[]) null);
			boolean found = false;

			for (int j = 0; j < 3; j++) {
				if (Math.abs(VectorMath.dot((Direction) solveCtx.elements[j], (Direction) axis)) > 1.0 - maxAngler) {
					found = true;
					if (guard == null) {
						break;
					}
				}
			}

			if (!found) {
				Log.logger.error(ShapeFitter.strings[6] + (i + 1) + ShapeFitter.strings[2]);
			}
		}
		Log.logger.debug(ShapeFitter.strings[5]);
	}

	public static Projection fitShape(List<?> coordinates) {
		return fitShape(coordinates, (Direction) null);
	}

	public static Projection fitShape(List<?> coordinates, @Nullable Direction direction) {
		Guard2[] guard = getGuard();
		Projection retval = new Projection();

		if (direction == null) {
			SolveContext ctx = fitFrame(coordinates, (short[]) null);

			retval.setOrigin((Tuple3d) ctx.model);
			retval.setAxes(ctx.elements[0], ctx.elements[1], true, true);
			if (guard == null) {
				return retval;
			}
		}
		BiPredicate coordfn = CollectionUtils.getCoordinateExtractor(coordinates);

		if (coordfn == null) {
			return null;
		}
		Projection mainProj = new Projection();

		mainProj.setDirection(direction, true);
		List mappedPoints = new ArrayList();
		double coord[] = new double[3];
		double minX = Double.POSITIVE_INFINITY;
		double maxX = Double.NEGATIVE_INFINITY;

		for (int i = 0; i < coordinates.size(); i++) {
			if (coordfn.test(coordinates.get(i), coord) || guard != null) {
				geometry.DoublePoint2 p2 = new geometry.DoublePoint2(mainProj.projectX(coord), mainProj.projectY(coord));

				mappedPoints.add(p2);
				double curZ = mainProj.projectZ(coord);

				if (curZ < minX) {
					minX = curZ;
				}

				if (curZ > maxX) {
					maxX = curZ;
				}
			}
		}
		PlaneFit pf2d = null;

		if (minX != Double.POSITIVE_INFINITY && maxX != Double.NEGATIVE_INFINITY) {
			pf2d = Fitter2d.fit(mappedPoints, false, 0.0, 0.0, 0.0, true);
		}

		// fall back to the eigenvector frame when the 2D fit gives no usable axes
		if (pf2d == null || CollectionUtils.isInvalid(pf2d.axisU) || pf2d.axisU.length() == 0.0 || CollectionUtils.isInvalid(pf2d.axisV) || pf2d.axisV.length() == 0.0) {
			retval = fitShape(coordinates, (Direction) null);
			if (guard == null) {
				return retval;
			}
		}

		retval.setOrigin((Tuple3d) mainProj.toWorldPoint(pf2d.center.x, pf2d.center.y, 0.5 * (minX + maxX)));
		retval.setAxes(mainProj.toWorldVector(pf2d.axisU.x, pf2d.axisU.y, 0.0), mainProj.toWorldVector(pf2d.axisV.x, pf2d.axisV.y, 0.0), true, true);
		return retval;
	}

	private static final String strings[];
	private static Guard2 guard[];

	public static void setGuard(Guard2 guard[]) {
		ShapeFitter.guard = guard;
	}

	public static Guard2[] getGuard() {
		return guard;
	}

	static {
		String decoded[] = new String[9];
		int count = 0;

		setGuard(null);
		String blob = "";
		int blobLength = blob.length();
		char chunkLength = '\u0013';
		int offset = -1;
		int key = 38;
		boolean secondBlob = false;

		// each chunk is XOR-decoded with the blob key and a repeating 7-step mask
		while (true) {
			offset++;
			char chars[] = blob.substring(offset, offset + chunkLength).toCharArray();
			int j = 0;

			do {
				int mask;

				switch (j % 7) {
					case 0:
						mask = 60;
						break;
					case 1:
						mask = 108;
						break;
					case 2:
						mask = 56;
						break;
					case 3:
						mask = 116;
						break;
					case 4:
						mask = 112;
						break;
					case 5:
						mask = 103;
						break;
					default:
						mask = 12;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < blobLength) {
				chunkLength = blob.charAt(offset);
				continue;
			}
			if (secondBlob) {
				break;
			}
			blob = "";
			blobLength = blob.length();
			chunkLength = '\u0004';
			offset = -1;
			key = 33;
			secondBlob = true;
		}
		strings = decoded;
	}
}
