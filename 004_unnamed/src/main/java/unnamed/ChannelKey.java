package unnamed;

import app.core.LoadMode;
import app.image.ImageSize;

import java.util.Objects;

// Names one image buffer of a source: its channel (the page, its thumbnail, a mask, a grid), the patch it is cut from,
// its colour scheme, whether it is inverted, its quality level, its size and the tile it stands for.
public final class ChannelKey {

	/**
	 * The kind decides isSolid, isHollow and isFlat. HIDDEN is the only kind isVisible rejects.
	 */
	enum Kind {
		SOLID, HOLLOW, FLAT, HIDDEN
	}

	public static final ChannelKey SOURCE = new ChannelKey("source", Kind.SOLID, ColorScheme.COLOR);
	public static final ChannelKey PAGE = new ChannelKey("page", Kind.SOLID, ColorScheme.COLOR);
	public static final ChannelKey THUMB = new ChannelKey("thumb", Kind.SOLID, ColorScheme.COLOR);
	public static final ChannelKey ALL = new ChannelKey("all", Kind.HIDDEN, ColorScheme.COLOR);
	public static final ChannelKey EXTENSION_GRID = new ChannelKey("extension_grid", Kind.HIDDEN, ColorScheme.DEPTH);
	public static final ChannelKey EXTENSION_COLOR = new ChannelKey("extension_color", Kind.SOLID, ColorScheme.COLOR);
	public static final ChannelKey EXTENSION_MASK = new ChannelKey("extension_mask", Kind.HOLLOW, ColorScheme.GRAY);
	public static final ChannelKey BASE_GRID = new ChannelKey("base_grid", Kind.HIDDEN, ColorScheme.DEPTH);
	public static final ChannelKey BASE_COLOR = new ChannelKey("base_color", Kind.SOLID, ColorScheme.COLOR);
	public static final ChannelKey BASE_MASK = new ChannelKey("base_mask", Kind.HOLLOW, ColorScheme.GRAY);
	public static final ChannelKey FIRST_MASK = new ChannelKey("mask1", Kind.HOLLOW, ColorScheme.GRAY);
	public static final ChannelKey SECOND_MASK = new ChannelKey("mask2", Kind.HOLLOW, ColorScheme.GRAY);
	public static final ChannelKey THIRD_MASK = new ChannelKey("mask3", Kind.HOLLOW, ColorScheme.GRAY);
	public static final ChannelKey FOURTH_MASK = new ChannelKey("mask4", Kind.HOLLOW, ColorScheme.GRAY);
	public static final ChannelKey PRIMARY = new ChannelKey("primary", Kind.HOLLOW, ColorScheme.GRAY);
	public static final ChannelKey SECONDARY = new ChannelKey("secondary", Kind.HOLLOW, ColorScheme.GRAY);
	public static final ChannelKey FLAT = new ChannelKey("flat", Kind.FLAT, ColorScheme.COLOR);
	public static final ChannelKey FLAG_ONE = new ChannelKey("flag1", Kind.HIDDEN, ColorScheme.GRAY);
	public static final ChannelKey FLAG_TWO = new ChannelKey("flag2", Kind.HIDDEN, ColorScheme.GRAY);
	public static final ChannelKey IMAGE_BASE = new ChannelKey("base", Kind.SOLID, ColorScheme.COLOR);
	public static final ChannelKey TILE_FORMAT = new ChannelKey("tile", Kind.SOLID, ColorScheme.COLOR);
	public static final ChannelKey FILE_NAME = new ChannelKey("file_name", Kind.HIDDEN, ColorScheme.COLOR);

	private final String name;
	private final Kind kind;
	private final ColorScheme scheme;
	private final PatchSource source;
	private final boolean inverted;
	private final int level;
	private final int width;
	private final int height;
	private final int row;
	private final int index;

	private ChannelKey(String name, Kind kind, ColorScheme scheme) {
		// Base keys use the original patch, no inversion, level 0 and no size. Row and index -1
		// mean no tile, and toString then prints no tile part.
		this(name, kind, scheme, PatchSource.ORIG, false, 0, 0, 0, -1, -1);
	}

	private ChannelKey(String name, Kind kind, ColorScheme scheme, PatchSource source, boolean inverted, int level,
			int width, int height, int row, int index) {
		this.name = name;
		this.kind = kind;
		this.scheme = scheme;
		this.source = source;
		this.inverted = inverted;
		this.level = level;
		this.width = width;
		this.height = height;
		this.row = row;
		this.index = index;
	}

	public boolean isSolid() {
		return kind == Kind.SOLID;
	}

	public boolean isHollow() {
		return kind == Kind.HOLLOW;
	}

	public boolean isFlat() {
		return kind == Kind.FLAT;
	}

	public boolean isVisible() {
		return kind != Kind.HIDDEN;
	}

	public String getLabel() {
		return name;
	}

	// a flat channel loads flat; a reduced one (a quality level or a size of its own) loads within its size limit
	public LoadMode getLoadMode() {
		if (kind == Kind.FLAT)
			return LoadMode.FLAT;
		// For example, PAGE loads ANY, while PAGE.withLevel(2) and PAGE.resized(256, 0) load
		// SIZE_LIMIT. FLAT stays FLAT even when resized.
		return level > 0 || width > 0 || height > 0 ? LoadMode.SIZE_LIMIT : LoadMode.ANY;
	}

	public PatchSource getPatchSource() {
		return source;
	}

	// the size an image of this channel is written at: the original one for a channel cut from the original (as 001
	// OutputFormat.getResultState reads it)
	public ImageSize getImageSize() {
		return source == PatchSource.ORIG ? ImageSize.ORIG : ImageSize.defaultDim;
	}

	public ColorScheme getColorScheme() {
		return scheme;
	}

	public ChannelKey withSource(PatchSource source) {
		// A null source is refused here, because toString and getImageSize read it.
		return new ChannelKey(name, kind, scheme, Objects.requireNonNull(source), inverted, level, width, height, row, index);
	}

	public ChannelKey withScheme(ColorScheme scheme) {
		return new ChannelKey(name, kind, Objects.requireNonNull(scheme), source, inverted, level, width, height, row, index);
	}

	public ChannelKey withFlag(boolean inverted) {
		return new ChannelKey(name, kind, scheme, source, inverted, level, width, height, row, index);
	}

	public ChannelKey withLevel(int level) {
		// The level is not checked. Only a level above 0 makes the key load within a size limit,
		// though toString prints any nonzero level.
		return new ChannelKey(name, kind, scheme, source, inverted, level, width, height, row, index);
	}

	public ChannelKey inverse() {
		return withFlag(!inverted);
	}

	public ChannelKey resized(int width, int height) {
		// The level is kept. A size of 0 by 0 means no size of its own and drops the size part
		// from toString.
		return new ChannelKey(name, kind, scheme, source, inverted, level, width, height, row, index);
	}

	// the same channel, cut down to one tile of its grid
	public ChannelKey getLayer(int row, int index) {
		// A row below 0 means no tile again, however the index is set.
		return new ChannelKey(name, kind, scheme, source, inverted, level, width, height, row, index);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof ChannelKey))
			return false;
		ChannelKey that = (ChannelKey) o;
		// All ten fields take part, and hashCode hashes the same ten; a field added to one must be
		// added to the other.
		return name.equals(that.name) && kind == that.kind && scheme == that.scheme && source == that.source
				&& inverted == that.inverted && level == that.level && width == that.width && height == that.height
				&& row == that.row && index == that.index;
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, kind, scheme, source, inverted, level, width, height, row, index);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name);
		if (source != PatchSource.ORIG)
			sb.append('_').append(source.name().toLowerCase());
		// The scheme is printed only when it differs from the kind's usual one: gray for hollow
		// keys, colour for the rest. For example, BASE_GRID prints "base_grid_depth", while
		// EXTENSION_MASK prints "extension_mask".
		if (scheme != null && (kind == Kind.HOLLOW ? scheme != ColorScheme.GRAY : scheme != ColorScheme.COLOR))
			sb.append('_').append(scheme.name().toLowerCase());
		if (inverted)
			sb.append("_inv");
		if (level != 0)
			sb.append("_l").append(level);
		// Parts follow in a fixed order: source, scheme, "_inv", level, size, tile. For example,
		// PAGE.withLevel(2).resized(256, 128).getLayer(2, 5) prints "page_l2_256x128_2_5".
		if (width > 0 || height > 0)
			sb.append('_').append(width).append('x').append(height);
		if (row >= 0)
			sb.append('_').append(row).append('_').append(index);
		return sb.toString();
	}
}
