package unnamed;

import geometry2.DoublePoint3;

/**
 * A point paired with a length.
 */

record Offset(
    DoublePoint3 origin,
    double length
) {
}
