package app.fisheye;

import app.QualityResult;
import geom.Transform;

import org.jogamp.vecmath.Matrix4d;

// the pose of a scene's image found by calibration: the scene, its transform and how many matches carry it
public class Pose extends QualityResult {

	public Pose(Matrix4d transform) {
		super(transform);
	}

	public int getScene() {
		// The scene is kept in QualityResult's build0 index, and the weight in its match count.
		return getBuild0Index();
	}

	public void setScene(int scene) {
		setBuild0Index(scene);
	}

	public int getWeight() {
		return getMatchCount();
	}

	public void setWeight(int weight) {
		setMatchCount(weight);
	}

	public boolean isValid(int minWeight, double minScore) {
		return isAligned(minWeight, minScore);
	}

	public Transform toTransform() {
		return new Transform(getTransform());
	}

	// the transform that takes b's frame to a's: a^-1 * b
	public static Transform difference(Transform a, Transform b) {
		Transform result = new Transform(a);
		// Inverting before multiplying gives a^-1 * b. With a at the identity, the result equals
		// b.
		result.invert();
		result.mul(b);
		return result;
	}
}
