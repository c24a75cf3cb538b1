/*
 * Bundles a name, a Direction3f, two Point32 values and a double weight.
 */
package unnamed;

import geom.Direction3f;
import geom.Point32;

public record NamedEntry(
	String name,
	Direction3f handle,
	Point32 first,
	Point32 second,
	double weight
) {
}
