package unnamed;

import java.util.List;

// zooms the view in on the clicked point: the camera turns around it and comes halfway closer
public class ZoomTool extends ViewTool {

    // how much closer each zoom brings the camera (guess)
    private static final double ZOOM_FACTOR = 2.0;

    public ZoomTool(int iconSize, List<ButtonFactory> buttonFactories) {
        super(iconSize, buttonFactories);
    }

    @Override
    public Messages newKey() {
        // A new key is made on every call.
        return new Messages("zoom");
    }

    @Override
    protected void apply(ViewCanvas canvas) {
        // The centre is set before the distance so the camera closes in on the clicked point.
        canvas.setCenter(getPoint(0));
        // A distance of 10 becomes 5.
        canvas.setViewDistance(canvas.getViewDistance() / ZOOM_FACTOR);
    }
}
