package unnamed;

// a grid of width x height pixels laid over a square of the given extent (full side, in world units) of a projection's image plane
public class GridMapper {
	private final int width;
	private final int height;
	private final double extent;

	/**
	 * The projection is not kept.
	 */
	public GridMapper(Projection projection, int width, int height, double extent) {
		this.width = width;
		this.height = height;
		this.extent = extent;
	}

	public double extent() {
		return extent;
	}

	public double pixelsPerUnit() {
		// The larger side sets the scale: 200 x 100 pixels over an extent of 50 gives 4 pixels per
		// unit.
		return Math.max(width, height) / extent;
	}

	public double unitsPerPixel() {
		return extent / Math.max(width, height);
	}

	// whole pixels needed to cover a length, at least one
	public int toPixel(double d) {
		// A length of zero or less still gives 1 pixel. At 4 pixels per unit, 0.3 gives ceil(1.2)
		// = 2.
		return Math.max(1, (int) Math.ceil(d * pixelsPerUnit()));
	}

	// the length of the whole pixels that cover it
	public double toUnits(double d) {
		// At 4 pixels per unit, 0.3 becomes 2 pixels, which is 0.5 units.
		return toPixel(d) * unitsPerPixel();
	}
}
