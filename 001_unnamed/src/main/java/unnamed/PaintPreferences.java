package unnamed;

// the sizes the overlays paint their handles with, in pixels
public class PaintPreferences
{
    /**
     * A single shared instance, created when the class loads. The class has no setter, so the
     * marker size is always 6.
     */
    private static final PaintPreferences instance = new PaintPreferences();

    private double markerSize = 6.0;

    public static PaintPreferences getInstance()
    {
        return instance;
    }

    public double getMarkerSize()
    {
        return markerSize;
    }
}
