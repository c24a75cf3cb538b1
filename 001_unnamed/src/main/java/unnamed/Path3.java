package unnamed;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;

import java.nio.file.Path;
import java.util.Map;

// Plain stand-in for the path builder at a mesh point (BatchPreviewTask; Mesher is the stand-in of the mesher before it):
// a closed ring with the sample's weight as radius around the point, named as given, in the palette's bundle. GUESS: the
// ring lies in the shape's x-y plane (CircleShape.setGeometry) whatever the normal; the interaction, the levels, the
// output folder and the parameters are not used, nothing is written, and debugPoints changes nothing.
final class Path3 {
	private Path3() {
	}

	static CircleShape buildPath(DoublePoint3 location, DoubleVector3 normal, double radius,
			InteractionHandler interaction, int levels, Path outputDir, String name, Map<?, ?> params,
			boolean debugPoints, AudioContent palette) {
		// !(radius > 0) also rejects NaN, which radius <= 0 would let through.
		if (location == null || !(radius > 0)) {
			return null;
		}
		// Without a palette the ring gets no bundle.
		CircleShape ring = new CircleShape(null, palette != null ? palette.getBundle() : null);
		ring.setGeometry(location, radius);
		ring.setName(name, false);
		return ring;
	}
}
