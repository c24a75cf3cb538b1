/*
 * Pairs a Point32 with a double score as one immutable value.
 */
package unnamed;

import geom.Point32;

record ScoredItem(
	Point32 item,
	double score
) {
}
