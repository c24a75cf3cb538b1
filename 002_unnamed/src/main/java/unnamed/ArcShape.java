package unnamed;

import java.awt.geom.Arc2D;

// the round marker a segment of order 0 draws at its start, width x height from the origin
public class ArcShape extends Arc2D.Double {
	public ArcShape(Segment segment, float width, float height) {
		// A full 360-degree pie is a filled ellipse whose bounding box starts at the origin.
		super(0.0, 0.0, width, height, 0.0, 360.0, Arc2D.PIE);
	}
}
