package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Texture;

/** Utility class for textures on Canvas3D
 *
 */
public class TextureHolder {
    /**
     * Texture mapping from {@link Canvas3D}s to {@link Texture}s
     */
    private final Map<Canvas3D, @Nullable Texture> texturesByCanvas = Collections.synchronizedMap(new HashMap<>());

    /**
     * primordial texture
     */
    @Nullable
    private final Texture texture;

    /**
     * Instantiates a new Texture Holder instance from a Texture
     *
     * @param texture the texture
     */
    public TextureHolder(final Texture texture) {
        this.texture = texture;
    }

    /**
     * Instantiates a new Texture Holder instance from a buffered image
     *
     * @param image the buffered image
     */
    public TextureHolder(final BufferedImage image) {
        this(ImageWriter.toTexture(image));
    }

    /*
     * GETS TEXTURE FOR CANVAS
     */
    public synchronized Texture getTextureFor(@NotNull final CanvasBinding binding) {
        if (texturesByCanvas.isEmpty()) {
            return texturesByCanvas.compute(binding.canvas, (k, c) -> texture);
        }
        return texturesByCanvas
                .computeIfAbsent(binding.canvas, (k) -> cloneTexture());
    }

    /*
     * GETS TEXTURE
     */
    public Texture getTexture() {
        return texture;
    }

    /**
     * Clones the root texture
     *
     * @return A new Texture instance equal to the root texture but belonging
     * to the queried canvas
     */
    protected synchronized Texture cloneTexture() {
        if (texture == null) {
            Log.logger.debug(debugMessage);
            return null;
        }
        @NotNull
        final Texture tex = (Texture) texture.cloneNodeComponent(false);
        tex.setBoundaryModeS(texture.getBoundaryModeS());
        tex.setBoundaryModeT(texture.getBoundaryModeT());
        tex.setMagFilter(texture.getMagFilter());
        tex.setMinFilter(texture.getMinFilter());
        return tex;
    }

    /**
     * TextureHolder that never generates textures.
     */
    public static final TextureHolder EMPTY;

    // Decodes the packed debug message
    static {
        char[] chars = "".toCharArray();
        int j = 0;
        do {
            int mask;
            switch (j % 7) {
                case 0:
                    mask = 66;
                    break;
                case 1:
                    mask = 105;
                    break;
                case 2:
                    mask = 55;
                    break;
                case 3:
                    mask = 104;
                    break;
                case 4:
                    mask = 19;
                    break;
                case 5:
                    mask = 75;
                    break;
                default:
                    mask = 117;
                    break;
            }
            chars[j] = (char) (chars[j] ^ (61 ^ mask));
        } while (++j < chars.length);
        debugMessage = new String(chars).intern();
        EMPTY = new NullTextureHolder(null);
    }

    /**
     * Logged when there is no texture to clone
     */
    private static final String debugMessage;
}
