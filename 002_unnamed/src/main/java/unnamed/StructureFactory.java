package unnamed;

import geometry.Point32;
import geometry.Vector3;

import java.nio.file.Path;
import java.util.List;

// Plain stand-in for the structure-detection engine (ModelFactory's twin): finds no structure and says so
public final class StructureFactory {

	private StructureFactory() {
	}

	// the message for the user; null would mean a structure was built
	public static String buildStructure(DetectionContext context, Object mode, Point32 position, Vector3 direction, BoundingBox bounds,
			int minimumHits, double toleranceX, double toleranceY, Path outputPath, String options, DirNode dirNode, int pass) {
		// Every argument but the position is ignored; the position appears as its toString.
		return "No structure detected at " + position;
	}

	// builds nothing: no structure is replaced and no group is made
	public static StructureResult build(PlacementContext context, int minimumHits, List<PatchEntry> outputs, boolean closed, int level,
			boolean includeWalls, boolean preview, DirNode target, String name) {
		// Both fields are null, so nothing is removed and no group is added.
		return new StructureResult(null, null);
	}
}
