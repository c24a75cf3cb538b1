package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;


import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Texture;

/**
 * Gives each Canvas3D its own texture. The first canvas asked gets the base texture itself, and
 * each later canvas gets one clone that is kept for reuse.
 */
public class TextureHolder2 {

    private final Map<Canvas3D, @Nullable Texture> textures = Collections.synchronizedMap(new HashMap<>());
    @Nullable
    private final Texture texture;

    public TextureHolder2(Texture texture) {
        this.texture = texture;
    }

    public TextureHolder2(BufferedImage bufferedImage) {
        this(Gfx.createTexture(bufferedImage));
    }

    /**
     * Synchronized so the empty check and the insert that follows happen as one step.
     */
    public synchronized Texture getTexture(@NonNull TextureKey textureKey) {
        final var canvas3D = textureKey.canvas;
        if (textures.isEmpty()) {
            // compute binds the first canvas to the base texture. When the base is null, nothing
            // is stored, so the map stays empty and every call returns null.
            return textures.compute(canvas3D, (unused, __) -> texture);
        }
        return textures.computeIfAbsent(canvas3D, unused -> cloneTexture());
    }

    public Texture getBaseTexture() {
        return texture;
    }

    protected synchronized Texture cloneTexture() {
        if (texture == null) {
            Log.logger.debug(logTag);
            return null;
        }
        var texture1 = (Texture) texture.cloneNodeComponent(false);
        texture1.setBoundaryModeS(texture.getBoundaryModeS());
        texture1.setBoundaryModeT(texture.getBoundaryModeT());
        texture1.setMagFilter(texture.getMagFilter());
        texture1.setMinFilter(texture.getMinFilter());
        return texture1;
    }

    private static final String logTag = decrypt("");
    public static final TextureHolder2 EMPTY = new EmptyTextureHolder(null);

    // Reverses the character-wise XOR applied to stored string constants.
    private static String decrypt(String text) {
        char[] chars = text.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (62 ^ mask(i)));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 89;
            case 1:
                return 93;
            case 2:
                return 112;
            case 3:
                return 15;
            case 4:
                return 4;
            case 5:
                return 40;
            default:
                return 64;
        }
    }
}
