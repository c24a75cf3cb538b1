package unnamed;

import java.util.List;

// a pick made in a 3D view: the mouse position (x, y) in the view and the view it was made in
public class Picker {
    public final int x;
    public final int y;
    public final ComponentHost view;

    public Picker(int x, int y, ComponentHost view) {
        this.x = x;
        this.y = y;
        this.view = view;
    }

    // the index of the point nearest to the mouse within the tolerance, -1 when none is (DistanceCalc's search)
    public static int nearest(int x, int y, List<?> points, Object skip, AppearanceProvider view, double tolerance) {
        return DistanceCalc.nearestIndex(x, y, points, skip, view, tolerance);
    }
}
