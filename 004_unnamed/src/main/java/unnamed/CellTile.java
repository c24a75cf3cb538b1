/*
 * Base for a tile drawn in a Java 3D scene: each tile owns a TransformGroup and a shader
 * appearance built by the factory for its urn, plus a float shader attribute used as its alpha.
 * Tiles sort by a distance value set from outside, so callers can order them nearest first.
 * startFade registers the tile with its owning Limits and restarts alpha at zero, and updateFade
 * is then called with the current time until it reports the fade finished. Subclasses supply
 * geometry, visibility state and refresh.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Tuple2i;

public abstract class CellTile implements Comparable<CellTile> {

	public final TransformGroup transform;
	/**
	 * Fade length in milliseconds, the same unit as System.currentTimeMillis used for fadeStart.
	 */
	protected static final float FADE_DURATION = 800.0f;

	protected final ShaderAppearance appearance;
	protected AppearanceFactory factory;
	protected final ShaderAttributeHolder alphaAttribute;
	protected boolean fading = false;
	/**
	 * Time the fade began: -1 before any fade, and 0 when alpha was set to full at once.
	 */
	protected long fadeStart = -1;
	/**
	 * updateFade does nothing while this is false, even if fading is set.
	 */
	protected boolean animated = false;

	protected boolean selected;
	/**
	 * Sort key for compareTo. Selectors set it to a squared distance, or to Double.MAX_VALUE to
	 * push a tile last.
	 */
	protected double distance;
	protected final Limits owner;

	public final void setDistance(double distance) {
		this.distance = distance;
	}

	@Override
	public final int compareTo(CellTile that) {
		// Smaller distance sorts first; Double.compare orders NaN after every number.
		return Double.compare(distance, that.distance);
	}

	@Override
	public boolean equals(Object obj) {
		// Equality is identity, which matches the inherited hashCode.
		if (this == obj)
			return true;
		return false;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	/**
	 * Creates the tile's appearance and transform; the alpha attribute starts at zero.
	 *
	 * @param urn       the appearance factory key
	 * @param container the owning layer
	 */
	protected CellTile(String urn, Limits container) {
		this.owner = container;
		// Order matters: the attribute is created on this appearance, so the factory and the
		// appearance must exist first.
		this.factory = AppearanceFactory.get(urn);
		this.appearance = factory.createAppearance(container.appearanceSource);
		this.transform = new TransformGroup();
		this.alphaAttribute = factory.createAttribute(appearance, STRINGS[0], Float.class);
		alphaAttribute.setValue(0f);
	}

	/**
	 * Empty by default; subclasses that need per-frame values override it.
	 */
	public void update(Float x, Float y, Float scaleX, Float scaleY, Tuple2i grid, Float lifetime, Float delta) {}
	public abstract void setState(@NotNull Visibility state);

	/**
	 * With fades enabled, alpha restarts at 0, the owner starts tracking the tile, and the method
	 * returns there unless the skip setting is on. When fades are disabled or skipped, fadeStart
	 * becomes 0 and alpha jumps to 1.
	 */
	protected void startFade() {
		boolean skipFade = Settings5.skipFades();
		if (Limits.fadeEnabled) {
			this.fadeStart = System.currentTimeMillis();
			this.fading = true;
			this.alphaAttribute.setValue(0f);
			this.owner.addFadingTile(this);
			if (!skipFade)
				return;
		}
		this.fadeStart = 0;
		this.alphaAttribute.setValue(1f);
	}

	/**
	 * Returns true when no more updates are needed. Progress is elapsed time over FADE_DURATION,
	 * clamped to 0..1. For example, 400 ms after fadeStart gives alpha 0.5 and returns false; at
	 * 800 ms or later alpha is 1, fading clears and it returns true.
	 */
	boolean updateFade(long now) {
		if (!fading || !animated)			// Not fading or not animated
			return true;					// Nothing left to update
		float elapsed = (now - fadeStart) / FADE_DURATION;
		alphaAttribute.setValue(CollectionUtils.clamp(elapsed, 0f, 1f));
		if (elapsed >= 1f) {
			fading = false;
			return true;
		}
		return false;
	}


	public abstract void refresh();

	@NotNull
	protected Visibility state = Visibility.HIDDEN;
	private static final String[] STRINGS;

	static {
		// Fills STRINGS from length-prefixed chunks of the encoded text. The first length is the
		// initial chunkLength, and each later one is the character just after the previous chunk;
		// the loop stops once the offset reaches the end of the text.
		String[] decoded = new String[2];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\r';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			// Each character is XOR-ed with a key that repeats every seven positions
			do {
				int key;
				switch (pos % 7) {
				case 0:
					key = 20;
					break;
				case 1:
					key = 72;
					break;
				case 2:
					key = 5;
					break;
				case 3:
					key = 26;
					break;
				case 4:
					key = 60;
					break;
				case 5:
					key = 117;
					break;
				default:
					key = 86;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (21 ^ key));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) >= encodedLength)
				break;
			chunkLength = encoded.charAt(offset);
		}
		STRINGS = decoded;
	}

	public abstract void setGeometry(float width, float height, float scaleX, float scaleY, float tesselation);

	/**
	 * A null texture is only logged. Live textures are left untouched, since Java 3D rejects
	 * attribute changes on live objects without capability bits. Other textures get edge clamping
	 * on both axes and linear filtering.
	 */
	protected void configureTexture(@Nullable Texture texture) {
		if (texture == null) {
			Log.logger.debug(STRINGS[1]);
			return;
		}
		if (texture.isLive()) {
			return;
		}
		texture.setBoundaryModeS(Texture.CLAMP_TO_EDGE);
		texture.setBoundaryModeT(Texture.CLAMP_TO_EDGE);
		texture.setMagFilter(Texture.LINEAR_SHARPEN_RGB);
		texture.setMinFilter(Texture.BASE_LEVEL_LINEAR);
	}
}
