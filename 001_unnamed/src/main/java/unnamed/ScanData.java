package unnamed;

import geometry2.Matrix4Buffer;

// the image an import session makes (003 ImportDialog2 calls the same role ClImageProcessor): where it lies in the world,
// and the format its file is written in (PNG: GUESS)
public class ScanData {
	public static final ImageFormat FORMAT = ImageFormat.PNG;

	/**
	 * Final: the buffer is never replaced, only its values change.
	 */
	private final Matrix4Buffer transform = new Matrix4Buffer();

	public ScanData() {
		// A new image starts at the identity transform.
		transform.setIdentity();
	}

	public ScanData(Matrix4Buffer transform) {
		this.transform.set(transform);
	}

	public Matrix4Buffer getTransform() {
		// Returns the buffer itself, so a caller's changes move the image.
		return transform;
	}
}
