package app.restore;

public class CameraType {
	/**
	 * FISHEYE has no initializer, so it stays null until assigned.
	 */
	public static CameraType FISHEYE;
}
