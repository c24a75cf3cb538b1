package unnamed;

public enum CameraAction {
	CHANGE_CAMERA_FIELD_OF_VIEW,
	CHANGE_CAMERA_POSITION
}
