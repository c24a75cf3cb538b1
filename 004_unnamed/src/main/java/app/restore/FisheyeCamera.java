package app.restore;

import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;

public class FisheyeCamera {
	public Mat mat;
	public MatOfFloat matOfFloat;
	public CameraType cameraType;
	/**
	 * The given Mat objects are held themselves; nothing is copied.
	 */
	public FisheyeCamera(Mat mat, MatOfFloat matOfFloat, CameraType cameraType) {
		this.mat = mat;
		this.matOfFloat = matOfFloat;
		this.cameraType = cameraType;
	}
}
