package unnamed;

import java.util.Objects;

// names one image of a page: which image (the whole page, its cover, preview or thumbnail, the colour or the alpha
// channel), the quality level it is made at and the layer it is taken from
public final class ImageKey {
	public static final ImageKey DEFAULT = new ImageKey("default");
	public static final ImageKey FULL = new ImageKey("full");
	public static final ImageKey COVER = new ImageKey("cover");
	public static final ImageKey PREVIEW = new ImageKey("preview");
	public static final ImageKey THUMBNAIL = new ImageKey("thumbnail");
	public static final ImageKey b = new ImageKey("color");
	public static final ImageKey g = new ImageKey("alpha");

	private final String name;
	private final int quality;
	private final LayerType layer;

	/**
	 * Named keys start at quality 0 on the ORIG layer.
	 */
	private ImageKey(String name) {
		this(name, 0, LayerType.ORIG);
	}

	private ImageKey(String name, int quality, LayerType layer) {
		this.name = name;
		this.quality = quality;
		this.layer = layer;
	}

	/**
	 * Keys never change: each with-method returns a new key and leaves the shared constants as
	 * they are.
	 */
	public ImageKey withQuality(int quality) {
		return new ImageKey(name, quality, layer);
	}

	public ImageKey withLayer(LayerType layer) {
		return new ImageKey(name, quality, layer);
	}

	// the key of the tile at that row and column of this image (name_row_column, as ItemContext.tilePath names tiles)
	public ImageKey locate(int row, int column) {
		// For example, PREVIEW.locate(2, 3) is named preview_2_3 and keeps the same quality and
		// layer.
		return new ImageKey(name + "_" + row + "_" + column, quality, layer);
	}

	@Override
	public boolean equals(Object o) {
		// Equality covers name, quality and layer, the same fields hashCode uses, so keys work as
		// map keys.
		if (!(o instanceof ImageKey))
			return false;
		ImageKey other = (ImageKey) o;
		return name.equals(other.name) && quality == other.quality && layer == other.layer;
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, quality, layer);
	}

	@Override
	public String toString() {
		return name + "_" + quality + "_" + layer;
	}
}
