package unnamed;

import geometry.Geometry2;

import java.util.ArrayList;
import java.util.List;

// the world extent a layer's image covers: its physical width, which the contour, region and solid code read
// under the names width, physicalWidth and pixelSize (each divides it by the image's width in pixels)
public class LayerInfo {
    public final double width;
    public final double physicalWidth;
    public final double pixelSize;
    // its physical height, and the corners of the image in the world, in order around it (an outline closes over
    // three or more)
    public final double height;
    public final List<Geometry2> points;
    public final boolean outline;

    public LayerInfo(double physicalWidth) {
        this(physicalWidth, 0.0, new ArrayList<>());
    }

    public LayerInfo(double physicalWidth, double physicalHeight, List<Geometry2> corners) {
        this.width = physicalWidth;
        this.physicalWidth = physicalWidth;
        this.pixelSize = physicalWidth;
        this.height = physicalHeight;
        this.points = corners;
        this.outline = corners.size() > 2;
    }
}
