package unnamed;

import geometry.Point32;

import java.util.List;

// the frame of a cluster's points: PointCloudFitter's frame at their centroid on their principal axes
public final class FrameFitter {

    private FrameFitter() {
    }

    public static Frame2 fitFrame(List<Point32> points) {
        // Null or empty input gives no frame, since there is no centroid to fit.
        return points == null || points.isEmpty() ? null : PointCloudFitter.computeFrame(points);
    }
}
