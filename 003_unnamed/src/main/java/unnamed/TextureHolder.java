/*
 * Gives each Java 3D canvas its own texture through a synchronized map. While the map is empty,
 * the requested canvas gets the holder's own texture. Every later new canvas gets a copy made by
 * cloneTexture, and that copy is cached so each canvas keeps it. When the texture is null, or a
 * clone comes back null, nothing is stored, so such calls return null. A static initializer fills
 * the debug text logged when there is nothing to clone.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Texture;

// the first commit's texture holder; 002 keeps the same class as TextureHolder2 (the shaders bind those)
public class TextureHolder extends TextureHolder2 {
    /**
     * The map is keyed by canvas. It is filled only through textureFor, which also holds the
     * holder's lock.
     */
    private final Map<Canvas3D, Texture> texturesByCanvas = Collections.synchronizedMap(new HashMap<>());

    @Nullable
    private final Texture texture;

    /**
     * Built with a null texture, so its map never gains an entry and textureFor always returns
     * null.
     */
    public static final TextureHolder EMPTY = new NullTextureHolder(null);

    public TextureHolder(Texture texture) {
        super(texture);
        this.texture = texture;
    }

    /**
     * The image is first converted with Gfx.toTexture.
     */
    public TextureHolder(BufferedImage texture) {
        this(Gfx.toTexture(texture));
    }

    /**
     * For example, canvas A asked first gets the original texture. Canvas B then gets a new clone,
     * which is stored. Asking again for A or B returns the stored texture without making another
     * clone.
     */
    public synchronized Texture textureFor(@NotNull TextureKey key) {
        return (texturesByCanvas.isEmpty())
                ? texturesByCanvas.compute(key.canvas, (k, v) -> texture)
                : texturesByCanvas.computeIfAbsent(key.canvas, (k) -> cloneTexture());
    }

    /** @return the texture this holder was created with, or null */
    public Texture getTexture() {
        return texture;
    }

    /**
     * The copy takes its boundary modes and filters from the original explicitly.
     */
    protected synchronized Texture cloneTexture() {
        if (texture == null) {
            // Logs at verbose debug level and returns null, so computeIfAbsent stores no entry for
            // the canvas.
            Log.verbose.debug(debugMessage);
            return null;
        }
        var clone = (Texture) texture.cloneNodeComponent(false);
        clone.setBoundaryModeS(texture.getBoundaryModeS());
        clone.setBoundaryModeT(texture.getBoundaryModeT());
        clone.setMagFilter(texture.getMagFilter());
        clone.setMinFilter(texture.getMinFilter());
        return clone;
    }

    /**
     * The debug text, filled by the static initializer below.
     */
    private static final String debugMessage;

    // Decodes the embedded message text.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int key = 111;
        int state;
        if (length <= 1) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state == 0) {
                int currentKey = key;
                char[] source = chars;
                int position = index;
                while (true) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 78;
                            break;
                        case 1:
                            mask = 104;
                            break;
                        case 2:
                            mask = 2;
                            break;
                        case 3:
                            mask = 40;
                            break;
                        case 4:
                            mask = 89;
                            break;
                        case 5:
                            mask = 26;
                            break;
                        default:
                            mask = 3;
                            break;
                    }
                    // Each character is XORed with the key combined with a mask chosen by its
                    // index modulo 7.
                    source[position] = (char) (source[position] ^ (currentKey ^ mask));
                    index++;
                    // key is fixed and nonzero, so each pass handles one character.
                    if (key != 0) {
                        break;
                    }
                    currentKey = key;
                    source = chars;
                    position = key;
                }
                state = 1;
                continue;
            }
            if (length <= index) {
                debugMessage = new String(chars).intern();
                break;
            }
            state = 0;
        }
    }
}
