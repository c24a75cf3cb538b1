package unnamed;

import geom.Point33;

import org.jogamp.vecmath.Tuple3f;

// point helpers of the vertex tables
final class Points {
    private Points() {
    }

    // the vertex as a point of its own, so the table row does not share the item's vertex
    static Point33 toPoint(Tuple3f vertex) {
        // A null vertex gives null; any other gives a new point, not the vertex itself.
        return vertex == null ? null : new Point33(vertex);
    }
}
