package unnamed;

import geom.Point3;

/**
 * A pair of points.
 *
 * @param left The first point.
 * @param right The second point.
 */
public record TypePair(
	Point3 left,
	Point3 right
) {

}
