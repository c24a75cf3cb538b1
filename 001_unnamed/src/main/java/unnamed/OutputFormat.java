package unnamed;

import app.image.ImageSize;

// Names one image buffer of a source as the tile and media code asks for it; it stands on the image channel key
// of the page loaders (ChannelKey), whose channels, sizes and inversion it hands on.
public final class OutputFormat {

	public static final OutputFormat IMAGE = new OutputFormat(ChannelKey.SOURCE);
	public static final OutputFormat THUMBNAIL = new OutputFormat(ChannelKey.THUMB);
	public static final OutputFormat PAGE = new OutputFormat(ChannelKey.PAGE);
	public static final OutputFormat PREVIEW = new OutputFormat(ChannelKey.IMAGE_BASE);
	public static final OutputFormat TILE = new OutputFormat(ChannelKey.TILE_FORMAT);
	public static final OutputFormat REQUIRED_ONE = new OutputFormat(ChannelKey.FLAG_ONE);
	public static final OutputFormat REQUIRED_TWO = new OutputFormat(ChannelKey.FLAG_TWO);

	private final ChannelKey channel;

	private OutputFormat(ChannelKey channel) {
		this.channel = channel;
	}

	/**
	 * Each query forwards to a differently named ChannelKey check: valid is solid, ready is
	 * hollow, visible is flat, enabled is visible.
	 */
	public boolean isValid() {
		return channel.isSolid();
	}

	public boolean isReady() {
		return channel.isHollow();
	}

	public boolean isVisible() {
		return channel.isFlat();
	}

	public boolean isEnabled() {
		return channel.isVisible();
	}

	public String getLabel() {
		return channel.getLabel();
	}

	public ColorScheme getColorMode() {
		return channel.getColorScheme();
	}

	// the size an image of this channel is written at: the original one for a channel cut from the original
	public ImageSize getResultState() {
		// Any other patch source, including null, gives the default dimension.
		return channel.getPatchSource() == PatchSource.ORIG ? ImageSize.ORIG : ImageSize.defaultDim;
	}

	// the same channel at its own width and height
	public OutputFormat resolve(int width, int height) {
		// This returns a new instance, not one of the constants; it equals a constant only if the
		// changed channel key equals that constant's key.
		return new OutputFormat(channel.resized(width, height));
	}

	// the same channel with its inversion turned over
	public OutputFormat detach() {
		return new OutputFormat(channel.inverse());
	}

	// the artifact a locator's loader files this channel's image under: the one of the same name, the primary one for the
	// others (as Handle2.adapt falls back). GUESS: only IMAGE, THUMBNAIL and PREVIEW have an artifact of their name
	public ArtifactType getArtifactType() {
		// The comparison is by channel key through equals, not identity, so a derived instance
		// maps like the constant whose key it equals.
		if (equals(IMAGE))
			return ArtifactType.IMAGE;
		if (equals(THUMBNAIL))
			return ArtifactType.THUMBNAIL;
		return equals(PREVIEW) ? ArtifactType.PREVIEW : ArtifactType.PRIMARY;
	}

	@Override
	public boolean equals(Object o) {
		// Equality and hash both rest on the channel key alone, so they stay consistent.
		return o instanceof OutputFormat && channel.equals(((OutputFormat) o).channel);
	}

	@Override
	public int hashCode() {
		return channel.hashCode();
	}

	@Override
	public String toString() {
		return channel.toString();
	}
}
