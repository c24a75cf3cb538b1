package unnamed;

// the scale names AppSettings reads from the configuration, and the one offered first;
// the canvas zoom and brush scale the toolbar spinners set
public class ScaleSettings {
    /**
     * Null until assigned elsewhere.
     */
    public static String[] names;
    public static String defaultName;

    private long target;

    /**
     * Static, so one zoom and one brush size are shared by every instance; both start at 1.
     */
    private static double zoom = 1.0;
    private static double brushSize = 1.0;

    // as an event: the id of the tree node it is meant for (TreeNode.dispatchEvent hands it there)
    public ScaleSettings(long target) {
        this.target = target;
    }

    public long getTarget() {
        return target;
    }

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
