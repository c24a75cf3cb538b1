package app.restore;

import org.jogamp.vecmath.Matrix4d;

public class CalibrationEntry {
	private final int videoId;
	private final int depthId;
	private final double[] rotation;
	private final double[] translation;

	public CalibrationEntry(int videoId, int depthId, double[] rotation, double[] translation) {
		this.videoId = videoId;
		this.depthId = depthId;
		// The arrays are kept as given, so later changes to them change the matrix.
		this.rotation = rotation;
		this.translation = translation;
	}

	public Matrix4d getMatrix() {
		// The rotation is nine values row by row, with the translation in the last column.
		return new Matrix4d(
				rotation[0], rotation[1], rotation[2], translation[0],
				rotation[3], rotation[4], rotation[5], translation[1],
				rotation[6], rotation[7], rotation[8], translation[2],
				0, 0, 0, 1);
	}
}
