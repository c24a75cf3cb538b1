package unnamed;

import java.util.ArrayList;
import java.util.List;

import modifier.KeyChord;

public final class MouseConfig {
	private static final String CATEGORY = "Mouse";
	/**
	 * The list is handed out as it is and changed directly by callers, outside the class lock.
	 */
	private static final List<KeyChord> keyChords = new ArrayList<>();
	private static RotationMode rotationMode = RotationMode.SMOOTH;
	private static float rotationSpeed = 5;
	private static int zoomSpeed = 5;
	private static boolean zoomInverted;

	private MouseConfig() {
	}

	public static List<KeyChord> getKeyChords() {
		return keyChords;
	}

	public static String getCategory() {
		return CATEGORY;
	}

	/**
	 * Each setting is read and written under the class lock, so other threads see the last value
	 * set. The defaults are smooth rotation, both speeds 5, and no zoom inversion. Setters check
	 * no range.
	 */
	public static synchronized RotationMode getRotationMode() {
		return rotationMode;
	}

	public static synchronized void setRotationMode(RotationMode mode) {
		rotationMode = mode;
	}

	public static synchronized float getRotationSpeed() {
		return rotationSpeed;
	}

	public static synchronized void setRotationSpeed(float speed) {
		rotationSpeed = speed;
	}

	public static synchronized int getZoomSpeed() {
		return zoomSpeed;
	}

	public static synchronized void setZoomSpeed(int speed) {
		zoomSpeed = speed;
	}

	public static synchronized boolean isZoomInverted() {
		return zoomInverted;
	}

	public static synchronized void setZoomInverted(boolean inverted) {
		zoomInverted = inverted;
	}
}
