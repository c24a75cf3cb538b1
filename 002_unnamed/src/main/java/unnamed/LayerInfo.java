package unnamed;

// the world extent a layer's image covers: its physical width, which the contour, region and solid code read
// under the names width, physicalWidth and pixelSize (each divides it by the image's width in pixels)
public class LayerInfo {
    public final double width;
    public final double physicalWidth;
    public final double pixelSize;

    public LayerInfo(double physicalWidth) {
        this.width = physicalWidth;
        this.physicalWidth = physicalWidth;
        this.pixelSize = physicalWidth;
    }
}
