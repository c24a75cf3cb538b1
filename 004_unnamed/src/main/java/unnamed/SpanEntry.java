/*
 * Holds lower and upper DoublePoint3 values, an int count and a Tag, unchecked.
 */
package unnamed;

import geometry.DoublePoint3;

record SpanEntry(DoublePoint3 lower, DoublePoint3 upper, int count, Tag tag) {
}
