package unnamed;

// which image of a layer set is meant: its resolution variants (FULL … MINIMAL), the images made from it (grid, layers,
// crops and axes with their thumbnails, tiles, views), and the sets a file scan counts (primary, secondary, media).
// Each is a colour image (JPEG) but the grid and the layers, which are written as PNG (GUESS: those carry depth).
public enum ImageVariant {
	FULL,
	STANDARD,
	EXTENDED,
	COMPACT,
	BASIC,
	MINIMAL,
	DEFAULT,
	IMAGE,
	PRIMARY,
	SECONDARY,
	MEDIA,
	GRID(ColorScheme.DEPTH),
	LAYER(ColorScheme.DEPTH),
	LAYER_BACKGROUND(ColorScheme.DEPTH),
	CROP,
	CROP_THUMBNAIL,
	AXIS,
	AXIS_THUMBNAIL,
	TILE,
	VIEW;

	private final ColorScheme channel;

	/**
	 * A variant declared without a scheme is a colour one, so getExtension gives ".jpg" for it.
	 */
	ImageVariant() {
		this(ColorScheme.COLOR);
	}

	ImageVariant(ColorScheme channel) {
		this.channel = channel;
	}

	public ColorScheme getChannel() {
		return channel;
	}

	// images per row of a tiled sheet (TextPatchNode's resources); GUESS: 16, as a 16 x 16 character sheet
	public static int columns = 16;

	// the place of the tile at row and column in a sheet filled row by row
	public int indexOf(int row, int column) {
		// Example: with 16 columns, row 2 and column 3 is tile 35.
		return row * columns + column;
	}

	// the file extension of this image, with its dot
	public String getExtension() {
		return channel == ColorScheme.DEPTH ? ".png" : ".jpg";
	}
}
