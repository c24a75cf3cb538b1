package unnamed;

public class Mesh {

	public static int level;

	private final MeshData meshData;

	public Mesh(MeshData meshData) {
		this.meshData = meshData;
	}

	public MeshData getMeshData() {
		return meshData;
	}
}
