package unnamed;

import geometry.Coordinate;

/**
 * A coordinate with its weight.
 *
 * @param value  the coordinate
 * @param weight the entry weight.
 */
record ValueAt(Coordinate value, double weight) {
}
