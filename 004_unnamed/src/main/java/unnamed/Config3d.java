package unnamed;

import java.util.ArrayList;
import java.util.List;

import modifier.KeyChord;

/**
 * Navigation settings for the 3D view. They are static, so every instance shares the same values.
 */
public class Config3d {
	public Object instance;
	public static List<KeyChord> keyChords = new ArrayList<>();
	public static String category = "3D";
	public static double linearSpeed = 1.0;
	public static float humanHeight = 1.7f;
	public static int rotationSpeed = 5;
	/**
	 * zoomSpeed is boxed and can be set to null through setZoomSpeed, unlike rotationSpeed.
	 */
	public static Integer zoomSpeed = 5;
	public static boolean zoomInverted;
	/**
	 * Defaults to 0 and has no setter in this class.
	 */
	public static float groundOffset;

	public Config3d() {
		instance = this;
	}

	public static String getCategory() {
		return category;
	}

	public static float getGroundOffset() {
		return groundOffset;
	}

	public static float getHumanHeight() {
		return humanHeight;
	}

	public static List<KeyChord> getKeyChords() {
		return keyChords;
	}

	public static double getLinearSpeed() {
		return linearSpeed;
	}

	public static int getRotationSpeed() {
		return rotationSpeed;
	}

	public static Integer getZoomSpeed() {
		return zoomSpeed;
	}

	public static boolean isZoomInverted() {
		return zoomInverted;
	}

	public static void setHumanHeight(float f) {
		humanHeight = f;
	}

	public static void setLinearSpeed(double d) {
		linearSpeed = d;
	}

	public static void setRotationSpeed(int n) {
		rotationSpeed = n;
	}

	public static void setZoomInverted(boolean flag) {
		zoomInverted = flag;
	}

	public static void setZoomSpeed(Integer integer) {
		zoomSpeed = integer;
	}
}
