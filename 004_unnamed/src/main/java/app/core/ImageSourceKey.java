package app.core;

public class ImageSourceKey {
	public static ImageSourceKey HANDLER;

	public static Object create() {
		return null;
	}
}
