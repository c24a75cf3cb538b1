package unnamed;

public class DisplayUtil {
	public static boolean keepsDialogVisible() {
		return !DisplayCapabilities.isTranslucent();
	}
}
