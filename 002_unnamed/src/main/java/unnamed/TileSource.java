// Plain stand-in for the tile sample source: it holds the sample points of its tiles, put into the frame's local coordinates.
package unnamed;

import geometry.Point32;
import java.util.ArrayList;
import java.util.List;

public class TileSource {
    private final List<Point32> points = new ArrayList<>();

    public TileSource(List<Point32> points) {
        // The given points are added to a list of its own, so later changes to the caller's list
        // do not show here.
        this.points.addAll(points);
    }

    // the points of all the sources in the frame's local coordinates; the weight is kept by nothing in the stand-in
    public static TileSource create(List<TileSource> sources, Frame2 frame, float weight) {
        // No sources, or sources without points, give a source with no points.
        List<Point32> local = new ArrayList<>();
        for (TileSource source : sources) {
            for (Point32 p : source.getPoints()) {
                // Without a frame the points are taken unchanged.
                local.add(frame != null ? frame.toLocal(p) : p);
            }
        }
        return new TileSource(local);
    }

    public List<Point32> getPoints() {
        return points;
    }
}
