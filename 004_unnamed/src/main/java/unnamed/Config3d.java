package unnamed;

public class Config3d {
	public Object instance;
	public static Object keyChords;
	public static Config3d category;
	public static Double linearSpeed;
	public static float humanHeight;
	public static int rotationSpeed;
	public static Integer zoomSpeed;
	public static boolean zoomInverted;
	public static float groundOffset;

	public Config3d() {
		instance = this;
	}

	public static Config3d getCategory() {
		return category;
	}

	public static float getGroundOffset() {
		return groundOffset;
	}

	public static float getHumanHeight() {
		return humanHeight;
	}

	public static Object getKeyChords() {
		return keyChords;
	}

	public static Double getLinearSpeed() {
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

	public static void setLinearSpeed(Double d) {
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
