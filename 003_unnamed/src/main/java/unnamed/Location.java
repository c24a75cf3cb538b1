package unnamed;

import java.awt.geom.Point2D;

/**
 * Equality and hashing come from Point2D and compare the two coordinates.
 */
public class Location extends Point2D.Double {
    public Location(double x, double y) {
        super(x, y);
    }
}
