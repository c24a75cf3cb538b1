package unnamed;

import org.jogamp.vecmath.Vector3f;

// a model's placement as its settings file keeps it (ModelProject): an offset and rotation angles, each x, y, z
public class ModelPlacement {
	private final Vector3f offset = new Vector3f();
	private final Vector3f angles = new Vector3f();

	/**
	 * The vectors handed out are the live ones, so changing them changes the placement.
	 */
	public Vector3f getOffset() {
		return offset;
	}

	public void setOffset(float x, float y, float z) {
		offset.set(x, y, z);
	}

	public Vector3f getAngles() {
		return angles;
	}

	public void setAngles(float x, float y, float z) {
		angles.set(x, y, z);
	}
}
