package unnamed;

import java.awt.image.BufferedImage;

// a texture preset of the texture ring: TRANSP is one fully transparent texel, the texture a part gets when it has none of
// its own (001's Style2 is a node's style map, another role)
public final class TextureStyle {
	/**
	 * A new ARGB image starts all zero, so its single pixel has alpha 0 and is fully transparent.
	 */
	public static final TextureStyle TRANSP = new TextureStyle(new TextureHolder(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB)));

	public final TextureHolder texture;

	/**
	 * Private, so TRANSP is the only instance.
	 */
	private TextureStyle(TextureHolder texture) {
		this.texture = texture;
	}
}
