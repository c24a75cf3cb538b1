package unnamed;

public enum CameraPreset {
	BIRDS_EYE
}
