package unnamed;

import geometry.DoublePoint3;

import java.util.List;

// a triangular mesh face
public class TriangleShape extends PolygonFaceShape {

    public TriangleShape(DoublePoint3 a, DoublePoint3 b, DoublePoint3 c) {
        // The vertices are kept in the order a, b, c, as given.
        super(List.of(a, b, c), false);
    }
}
