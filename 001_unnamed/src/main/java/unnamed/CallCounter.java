package unnamed;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;

import java.util.List;
import java.util.function.BiPredicate;

/**
 * Fits of a point set by the eigen decomposition of its covariance about the mean.
 */
public class CallCounter {

	/**
	 * Returns null when no point can be read. status is the index of the smallest eigenvalue and
	 * count that of the largest. On ties the first index wins.
	 */
	public static SolverState intersect(List<?> points, short mask[]) {
		SolverState state = new SolverState();
		double centroid[] = new double[3];

		// The mean comes first; scatter needs it. Only points whose mask entry is 1 take part; a
		// null mask takes all.
		MeanVector.computeMean(points, mask, centroid);
		state.model = new DoublePoint3(centroid[0], centroid[1], centroid[2]);
		Matrix scatter = scatter(points, mask, centroid);
		if (scatter == null) {
			return null;
		}
		EigenvalueDecomposition ed = scatter.eig();
		Matrix d = ed.getD();
		Matrix v = ed.getV();

		state.terms = new double[3];
		state.coefficients = new DoubleVector3[3];
		double min = Double.POSITIVE_INFINITY;
		double max = Double.NEGATIVE_INFINITY;

		for (int i = 0; i < 3; i++) {
			state.terms[i] = d.get(i, i);
			if (state.terms[i] < min) {
				min = state.terms[i];
				state.status = i;
			}
			if (state.terms[i] > max) {
				max = state.terms[i];
				state.count = i;
			}
			state.coefficients[i] = new DoubleVector3(v.get(0, i), v.get(1, i), v.get(2, i));
			state.coefficients[i].normalize();
		}
		return state;
	}

	/**
	 * Mean squared distance from the points to the line through their mean along the main axis.
	 * Fills centroid and axis, and distances at the indices of the points used.
	 */
	public static double minimize(List<?> points, short mask[], double distances[], double axis[], double centroid[]) {
		MeanVector.computeMean(points, mask, centroid);
		Matrix scatter = scatter(points, mask, centroid);
		if (scatter == null) {
			return Double.POSITIVE_INFINITY;
		}
		EigenvalueDecomposition ed = scatter.eig();
		Matrix d = ed.getD();
		int maxIndex = 0;

		for (int i = 1; i < 3; i++) {
			if (d.get(i, i) > d.get(maxIndex, maxIndex)) {
				maxIndex = i;
			}
		}
		Matrix v = ed.getV();
		double length = 0.0;

		for (int i = 0; i < 3; i++) {
			axis[i] = v.get(i, maxIndex);
			length += axis[i] * axis[i];
		}
		length = Math.sqrt(length);
		if (length > 0.0) {
			for (int i = 0; i < 3; i++) {
				axis[i] /= length;
			}
		}
		BiPredicate<Object, double[]> reader = CollectionUtils.getCoordinateExtractor(points);
		if (reader == null) {
			return Double.POSITIVE_INFINITY;
		}
		double coord[] = new double[3];
		double sum = 0.0;
		int count = 0;

		for (int i = 0; i < points.size(); i++) {
			if (!reader.test(points.get(i), coord) || (mask != null && mask[i] != 1)) {
				continue;
			}
			// squared distance to the line through the centroid along the axis
			double dx = coord[0] - centroid[0];
			double dy = coord[1] - centroid[1];
			double dz = coord[2] - centroid[2];
			double along = dx * axis[0] + dy * axis[1] + dz * axis[2];
			// Clamped at 0 because rounding can make the difference slightly negative. Point
			// (3,4,0) on axis (1,0,0): 25 - 9 = 16.
			double err = Math.max(0.0, dx * dx + dy * dy + dz * dz - along * along);

			if (distances != null) {
				distances[i] = err;
			}
			sum += err;
			count++;
		}
		return count != 0 ? sum / count : Double.POSITIVE_INFINITY;
	}

	private static Matrix scatter(List<?> points, short mask[], double centroid[]) {
		BiPredicate<Object, double[]> reader = CollectionUtils.getCoordinateExtractor(points);
		if (reader == null) {
			return null;
		}
		double m[][] = new double[3][3];
		double coord[] = new double[3];
		int count = 0;

		for (int i = 0; i < points.size(); i++) {
			if (!reader.test(points.get(i), coord) || (mask != null && mask[i] != 1)) {
				continue;
			}
			for (int r = 0; r < 3; r++) {
				for (int c = 0; c < 3; c++) {
					m[r][c] += (coord[r] - centroid[r]) * (coord[c] - centroid[c]);
				}
			}
			count++;
		}
		if (count == 0) {
			return null;
		}
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				// Divided by the count n, not n - 1.
				m[r][c] /= count;
			}
		}
		return new Matrix(m);
	}
}
