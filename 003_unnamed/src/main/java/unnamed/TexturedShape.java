package unnamed;

import annotations.NotNull;

import app.fetch.BuildFlags;
import app.fetch.Condition;
import app.fetch.LoadedTexture;

import java.util.Objects;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.TransparencyAttributes;

/**
 * A shape with a threaded texture on it that is only shown whenever this texture is finished loading.
 */
class TexturedShape extends Shape3D implements Condition<Texture> {
    /**
     * The source of the texture.
     */
    private final LoadedTexture textureSource;

    /**
     * The appearance associated with this shape.
     */
    private final Appearance appearance = Objects.requireNonNull(getAppearance());

    private static final String LOG_PREFIX;

    static {
        // Decodes the log message prefix.
        final char[] chars = "".toCharArray();
        int index = 0;
        do {
            final int key;
            switch (index % 7) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 3;
                    break;
                case 4:
                    key = 89;
                    break;
                case 5:
                    key = 30;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (5 ^ key));
            index++;
        } while (index < chars.length);
        LOG_PREFIX = new String(chars).intern();
    }

    /**
     * Creates a new wrapper around a shape.
     * @param source The geometry of the shape.
     * @param textureSource The source of the texture.
     * @param gl the canvas the appearance is created for.
     */
    public TexturedShape(@NotNull GeometryArray source, @NotNull LoadedTexture textureSource, @NotNull Canvas3D gl) {
        super(source, AppearanceFactory.textures.createAppearance(gl));
        
        appearance.setCapability(Appearance.ALLOW_TEXTURE_WRITE);
        appearance.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);
        // Fully transparent until the texture has been applied.
        appearance.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.FASTEST, 1f));
        
        this.textureSource = Objects.requireNonNull(textureSource);
        
        AppearanceFactory.textures.setTexture(appearance, 0, TextureHolder.EMPTY);
        textureSource.bind(this).toFuture().thenAccept(this::applyTexture);
    }
    
    private void applyTexture(@NotNull Texture result) {
        try {
            if (!result.isLive()) {
                result.setBoundaryModeS(Texture.CLAMP_TO_EDGE);
                result.setBoundaryModeT(Texture.CLAMP_TO_EDGE);
                result.setMagFilter(Texture.LINEAR_SHARPEN_RGB);
                result.setMinFilter(Texture.BASE_LEVEL_LINEAR);
            }
            
            appearance.setTransparencyAttributes(null);
            AppearanceFactory.textures.setTexture(appearance, 0, new TextureHolder(result));
        } catch (Exception ex) {
            Log.logger.debug(LOG_PREFIX + Log.format(ex));
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean matches(BuildFlags<? extends Texture> flags) {
        return getAppearance().isLive();
    }
}
