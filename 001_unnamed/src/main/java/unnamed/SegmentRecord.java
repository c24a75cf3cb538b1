/*
 * Mutable holder of a segment's start and end points, the PolygonShape itself and its flags.
 */
package unnamed;

import geometry2.DoublePoint3;

public class SegmentRecord {
	public DoublePoint3 start;
	public DoublePoint3 end;
	public PolygonShape segment;
	public Guard3 flags;
}
