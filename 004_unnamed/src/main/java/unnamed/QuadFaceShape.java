package unnamed;

import geometry.DoublePoint3;

import java.util.List;

// a four-sided mesh face that is not a parallelogram
public class QuadFaceShape extends PolygonFaceShape {

    public QuadFaceShape(DoublePoint3 a, DoublePoint3 b, DoublePoint3 c, DoublePoint3 d) {
        // The corners keep the order a, b, c, d; List.of throws on a null corner.
        super(List.of(a, b, c, d), false);
    }
}
