package unnamed;

// the scale names AppSettings reads from the configuration, and the one offered first;
// the canvas zoom and brush scale the toolbar spinners set
public class ScaleSettings {
    public static String[] names;
    public static String defaultName;

    private static double zoom = 1.0;
    private static double brushSize = 1.0;

    public static double getZoom() {
        return zoom;
    }

    public static void setZoom(double value) {
        zoom = value;
    }

    public static double getBrushSize() {
        return brushSize;
    }

    public static void setBrushSize(double value) {
        brushSize = value;
    }
}
