package app.fisheye;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;

// a node of a calibration file: its id, the image it holds, its rotation (nine values, row by row) and its offset
public class SceneNode {

	private final int id;
	private final int imageId;
	private final double[] rotation;
	private final double[] offset;

	public SceneNode(int id, int imageId, double[] rotation, double[] offset) {
		this.id = id;
		this.imageId = imageId;
		this.rotation = rotation.clone();
		this.offset = offset.clone();
	}

	public Matrix4d getTransform() {
		return new Matrix4d(new Matrix3d(rotation), new Vector3d(offset), 1.0);
	}
}
