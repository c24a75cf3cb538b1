package unnamed;

import annotations.NotNull;

import app.core.RefCondition;
import app.core.Resource;
import app.core.TextureResource;

import java.util.Objects;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.TransparencyAttributes;

/**
 * 
 * Lightweight Shape3D wrapper that applies a {@link TextureResource} to the
 * shape geometry once the texture becomes available
 *
 */
class TexturedPointShape extends Shape3D
		implements RefCondition<Texture> {

	/** Appearance used by the shape. */
	private final Appearance appearance = Objects.requireNonNull(getAppearance());

	/** Source of the texture applied to the shape. */
	private final TextureResource textureSource;

	/**
	 * Create a new textured point shape.
	 * 
	 * @param geometry      The geometry to use.
	 * @param textureSource The texture source to use.
	 * @param context       The context to use.
	 */
	public TexturedPointShape(final @NotNull GeometryArray geometry, final @NotNull TextureResource textureSource,
			final @NotNull Canvas3D context) {
		super(geometry, AppearanceFactory.textures.newAppearance(context));

		// texture and transparency are replaced once the texture is loaded
		appearance.setCapability(Appearance.ALLOW_TEXTURE_WRITE);
		appearance.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);
		appearance.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.FASTEST, 1F));

		this.textureSource = Objects.requireNonNull(textureSource);

		AppearanceFactory.textures.setTexture(appearance, 0, TextureHolder.EMPTY);
		this.textureSource.addListener(this).toFuture().thenAccept(this::applyTexture);
	}

	/**
	 * Apply the texture to the point shape.
	 * 
	 * @param texture The texture to apply.
	 */
	private void applyTexture(final @NotNull Texture texture) {
		try {
			try {
				// sampling can only be changed before the texture goes live
				if (!texture.isLive()) {
					texture.setBoundaryModeS(Texture.CLAMP_TO_EDGE);
					texture.setBoundaryModeT(Texture.CLAMP_TO_EDGE);
					texture.setMagFilter(Texture.LINEAR_SHARPEN_RGB);
					texture.setMinFilter(Texture.BASE_LEVEL_LINEAR);
				}
			} catch (final Exception ex) {
				throw passThrough(ex);
			}

			appearance.setTransparencyAttributes(null);
			AppearanceFactory.textures.setTexture(this.appearance, 0, new TextureHolder(texture));
		} catch (final Exception ex) {
			Log.logger.debug(TexturedPointShape.logPrefix + Log.stackTrace(ex));
		}
	}

	/**
	 * Test if the shape's appearance is live.
	 * 
	 * @param texture The texture resource being checked.
	 */
	@Override
	public boolean test(Resource<? extends Texture> texture) {
		return getAppearance().isLive();
	}

	private static Exception passThrough(final Exception e) {
		return e;
	}

	private static final String logPrefix;
	static {
		final char[] characters = "".toCharArray();
		int index = 0;

		// XOR-decoded log prefix
		do {
			final int mask;

			switch (index % 7) {
			case 0:
				mask = 92;
				break;

			case 1:
				mask = 37;
				break;

			case 2:
				mask = 80;
				break;

			case 3:
				mask = 103;
				break;

			case 4:
				mask = 6;
				break;

			case 5:
				mask = 7;
				break;

			default:
				mask = 29;
				break;
			}

			characters[index] = (char) (characters[index] ^ (68 ^ mask));
			index++;
		} while (index < characters.length);

		logPrefix = new String(characters).intern();
	}
}
