package unnamed;

import geometry.Point32;

import java.util.List;

// the frame of the points a placement walked through: PointCloudFitter's frame at their centroid on their principal axes
public final class FrameMerger {

    private FrameMerger() {
    }

    public static Frame2 merge(List<Point32> history) {
        // A null or empty history has no centroid, so no frame is returned.
        return history == null || history.isEmpty() ? null : PointCloudFitter.computeFrame(history);
    }
}
