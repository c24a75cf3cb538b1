package unnamed;

import java.awt.Color;

import geometry.FloatVector3;

// a point sampled from a scan: beside its position, the file it was read from, the layers it belongs to, the raster
// page and pixel it was sampled at, its classification group, its surface colour and its normal (the rich sample the
// 002 cloud code reads where 003 Vertex keeps a grid sample only)
public class ScanSample extends Vertex {
	private final int fileId;
	private final Object fileKey;
	private final int layers;
	private final int page;
	private final int image;
	private final int group;
	private final Color material;
	private final FloatVector3 normal;

	/**
	 * Nothing is checked here; fileKey, material and normal are stored as given and may be null.
	 */
	public ScanSample(double x, double y, double z, int fileId, Object fileKey, int layers, int page, int image, int group,
			Color material, FloatVector3 normal) {
		super(x, y, z);
		this.fileId = fileId;
		this.fileKey = fileKey;
		this.layers = layers;
		this.page = page;
		this.image = image;
		this.group = group;
		this.material = material;
		this.normal = normal;
	}

	public int getFileId() {
		return fileId;
	}

	// the key the project's services find the sample's file by
	public Object getFileKey() {
		return fileKey;
	}

	// the layers are kept as bits, layer n as bit n
	public boolean isInLayer(int layer) {
		// Layers outside 0 to 31 answer false rather than shifting, since Java masks an int shift
		// to five bits and layer 32 would test bit 0 again.
		return layer >= 0 && layer < 32 && (layers & (1 << layer)) != 0;
	}

	public int getPage() {
		return page;
	}

	// the pixel the sample was taken from in its page's image (GUESS: an ARGB value)
	public int getImage() {
		return image;
	}

	public int group() {
		return group;
	}

	public Color getMaterial() {
		return material;
	}

	public FloatVector3 getNormal() {
		return normal;
	}
}
