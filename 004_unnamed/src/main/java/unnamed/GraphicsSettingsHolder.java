package unnamed;

public class GraphicsSettingsHolder {
	public static Object cursor;
}
