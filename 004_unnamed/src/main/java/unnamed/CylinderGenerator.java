package unnamed;

public class CylinderGenerator {
	public int uCount;
	public int vCount;
	public Vector3[] vertices;
	public Object cap;
	public float f;
	public float f2;
	public int n;
	public boolean flag;

	public CylinderGenerator(float f, float f2, int n, boolean flag) {
		this.f = f;
		this.f2 = f2;
		this.n = n;
		this.flag = flag;
	}

	public Object getCap() {
		return cap;
	}

	public int getUCount() {
		return uCount;
	}

	public int getVCount() {
		return vCount;
	}

	public Vector3[] getVertices() {
		return vertices;
	}

	public MeshData toMeshData() {
		return null;
	}
}
