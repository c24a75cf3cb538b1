package unnamed;

import java.util.ArrayList;
import java.util.List;

public class Mesh {

	public static int level;

	private final MeshData meshData;

	public Mesh(MeshData meshData) {
		this.meshData = meshData;
	}

	public MeshData getMeshData() {
		return meshData;
	}

	// the mesh's counts, one line each, for the item's info panel
	public List<String> getInfoLines() {
		List<String> lines = new ArrayList<>();
		if (meshData == null)
			return lines;
		// Missing vertices count as zero; faces is final and never null.
		lines.add("Vertices: " + (meshData.vertices != null ? meshData.vertices.length : 0));
		lines.add("Faces: " + meshData.faces.size());
		lines.add("Triangles: " + meshData.getTriangleCount());
		return lines;
	}
}
