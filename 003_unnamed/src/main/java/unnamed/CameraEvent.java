package unnamed;

public enum CameraEvent {
    CHANGE_CAMERA_POSITION
}
