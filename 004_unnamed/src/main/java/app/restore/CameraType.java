package app.restore;

public class CameraType {
}
