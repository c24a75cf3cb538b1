package unnamed;

// the view options the tool buttons switch, and the tool options panel's view of them
public class ViewOptions {
    /**
     * Static: every ViewOptions reads and writes the same flags, whatever frame it was built with.
     */
    public static boolean snapping;
    public static boolean fitting;
    public static boolean zooming;
    public static boolean grid;
    public static boolean zoomLocked;

    private final FrameModel frame;

    public ViewOptions(FrameModel frame) {
        this.frame = frame;
    }

    // the options are shown once the frame is there
    public boolean isInitialized() {
        // False before a frame model is given or before it holds a frame.
        return frame != null && frame.getFrame() != null;
    }

    // GUESS: the editing tools are locked while the project is read-only
    public boolean isLocked() {
        return AppContext3.getProject() != null && AppContext3.getProject().isReadOnly();
    }

    public boolean isFitEnabled() {
        return fitting;
    }

    public boolean isZoomOn() {
        return zooming;
    }

    public void setZoomEnabled(boolean enabled) {
        zooming = enabled;
    }

    public boolean isZoomLocked() {
        return zoomLocked;
    }

    public boolean isGridOn() {
        return grid;
    }

    public boolean isSnapOn() {
        return snapping;
    }
}
