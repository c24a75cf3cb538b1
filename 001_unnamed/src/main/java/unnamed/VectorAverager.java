package unnamed;

import geometry2.DoubleVector3;

import java.util.List;

// the mean direction of a set of unit vectors, taken as axes: each vector is turned to the side of the first
// before it is added, so that opposite normals of one surface do not cancel
class VectorAverager {

    static DoubleVector3 average(List<DoubleVector3> directions) {
        DoubleVector3 sum = new DoubleVector3();
        // A null or empty list gives the zero vector.
        if (directions == null || directions.isEmpty()) {
            return sum;
        }
        DoubleVector3 first = directions.get(0);
        for (DoubleVector3 d : directions) {
            // A negative dot means d points away from the first vector, so it is subtracted. For
            // example (0,0,1) and (0,0,-1) sum to (0,0,2).
            if (d.dot(first) < 0.0) {
                sum.sub(d);
            } else {
                sum.add(d);
            }
        }
        // A sum that cancels to zero falls back to a copy of the first vector; normalizing it
        // would fail.
        if (sum.length() == 0.0) {
            return new DoubleVector3(first);
        }
        sum.normalize();
        return sum;
    }
}
