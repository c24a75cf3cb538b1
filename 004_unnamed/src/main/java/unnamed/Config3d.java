package unnamed;

public class Config3d {
	public static Object keyChords;
	public static Config3d category;
	public static Object linearSpeed;
	public static Object humanHeight;
	public static int rotationSpeed;
	public static Object zoomSpeed;
	public static boolean zoomInverted;
	public static float groundOffset;

	public static Config3d getCategory() {
		return category;
	}

	public static float getGroundOffset() {
		return groundOffset;
	}

	public static Object getHumanHeight() {
		return humanHeight;
	}

	public static Object getKeyChords() {
		return keyChords;
	}

	public static Object getLinearSpeed() {
		return linearSpeed;
	}

	public static int getRotationSpeed() {
		return rotationSpeed;
	}

	public static Object getZoomSpeed() {
		return zoomSpeed;
	}

	public static boolean isZoomInverted() {
		return zoomInverted;
	}

	public static void setHumanHeight(float f) {
	}

	public static void setLinearSpeed(Double d) {
	}

	public static void setRotationSpeed(int n) {
		rotationSpeed = n;
	}

	public static void setZoomInverted(boolean flag) {
		zoomInverted = flag;
	}

	public static void setZoomSpeed(Integer integer) {
	}
}
