package app.restore;

import geometry.DoubleMatrix4;
import org.jogamp.vecmath.Matrix4d;

/**
 * A 4x4 transform together with the match count, error and inlier ratio it was found with.
 */
public class Registration {
	private final DoubleMatrix4 matrix;
	private int id;
	private int count;
	private double error;
	private double inlierRatio;

	public Registration(Matrix4d matrix) {
		this.matrix = new DoubleMatrix4();
		this.matrix.set(matrix);
	}

	public Registration(Matrix4d matrix, int count, double error, double inlierRatio) {
		this(matrix);
		this.count = count;
		this.error = error;
		this.inlierRatio = inlierRatio;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * A negative maxError turns the error check off, so isValid(10, -1) only asks for count >= 10.
	 */
	public boolean isValid(int minCount, double maxError) {
		return count >= minCount && (maxError < 0 || error <= maxError);
	}

	/**
	 * Both bounds are inclusive.
	 */
	public boolean isAcceptable(int minCount, double minInlierRatio) {
		return count >= minCount && inlierRatio >= minInlierRatio;
	}

	/**
	 * Returns a new DoubleMatrix4 on each call.
	 */
	public DoubleMatrix4 toMatrix() {
		DoubleMatrix4 copy = new DoubleMatrix4();
		copy.set(matrix);
		return copy;
	}

	/**
	 * Four rows, each ending in '\n', with the four elements separated by single spaces.
	 */
	public String toText() {
		StringBuilder text = new StringBuilder();
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 4; col++) {
				if (col > 0) text.append(' ');
				text.append(matrix.getElement(row, col));
			}
			text.append('\n');
		}
		return text.toString();
	}

	// the match count, the error and the inlier ratio, then the matrix row by row
	public String summary() {
		return "n=" + count + " error=" + error + " inliers=" + inlierRatio + "\n" + toText();
	}

	/**
	 * The inverse of from, multiplied by to. The order matters because matrix products do not
	 * commute.
	 */
	public static DoubleMatrix4 combine(Matrix4d from, Matrix4d to) {
		DoubleMatrix4 result = new DoubleMatrix4();
		result.invert(from);
		result.mul(to);
		return result;
	}
}
