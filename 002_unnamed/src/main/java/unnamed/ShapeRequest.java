package unnamed;

import geometry.Point32;
import geometry.Vector3;

// what a shape detection job is asked for: trimming, hollowing, size and range limits, and what to do with the result
public class ShapeRequest {
    /**
     * Plain public fields with no checks: objects stay null and flags false until the caller sets
     * them.
     */
    public boolean trim;
    public boolean hollow;
    public Vector3 minSize;
    public AppContext6 mode;
    public Point32 rangeMin;
    public Point32 rangeMax;
    public AppContext6 widthLimits;
    public AppContext6 heightLimits;
    public boolean returnStatus;
    public boolean attach;
    public boolean primaryOption;
    public boolean secondaryOption;
    public boolean tertiaryOption;
    public boolean selectResult;
}
