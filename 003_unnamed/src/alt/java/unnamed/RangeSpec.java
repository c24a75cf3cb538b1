/*
 * Holds two Point32 values, a count and a RangeOption as one immutable value.
 */
package unnamed;

import geom.Point32;

record RangeSpec(
	Point32 first,
	Point32 second,
	int count,
	RangeOption option
) {
}
