/*
 * Singleton appearance factory that builds plain or flat-shaded appearances for a canvas and puts
 * a single texture on them. It warns, but still applies the texture, when asked for a unit other
 * than 0 or given a shader appearance. Its warning texts come from a table decoded in the static
 * block before the instance is created.
 */
package unnamed;

import app.core.TextureResource;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.ShaderAppearance;

final class TexturedAppearance extends AppearanceFactory {
    /**
     * Set only in the static block, after MESSAGES, so the instance never sees an empty message
     * table.
     */
    public static final AppearanceFactory INSTANCE;
    private static final String[] MESSAGES;

    private TexturedAppearance() {
        super("");
    }

    @Override
    protected boolean isNotShaderAppearance(Appearance appearance) {
        // True for any appearance that is not a ShaderAppearance; the applyTexture methods negate
        // it to detect shader appearances.
        return !(appearance instanceof ShaderAppearance);
    }

    @Override
    public Appearance createAppearance(final Canvas3D canvas) {
        // The flat-shading appearance is reused unless it is missing or already live. Java 3D
        // rejects capability changes on live objects, so a fresh Appearance gets the texture write
        // capabilities instead.
        Appearance app = ShadingMode.FLAT.getAppearance();
        if (app == null || app.isLive()) {
            app = new Appearance();
            app.setCapability(Appearance.ALLOW_TEXTURE_WRITE);
            app.setCapability(Appearance.ALLOW_TEXTURE_ATTRIBUTES_WRITE);
            app.setCapability(Appearance.ALLOW_TEXTURE_UNIT_STATE_WRITE);
        }
        // Records this factory and the target canvas on the appearance as user data.
        app.setUserData(new CanvasBinding(this, canvas));
        // Keeps the appearance in the factory's tracked collection before initialize runs on it.
        appearances.add(app);
        initialize(app);
        return app;
    }

    @Override
    protected AppearanceFactory applyTexture(Appearance app, int unitIndex,
                                             final TextureResource resource) {
        // Only texture unit 0 is meaningful for a plain Appearance, so another index just logs a
        // warning and the texture still goes on the single slot.
        if (unitIndex != 0) {
            Log.logger.warn(MESSAGES[2]);
        }
        // Double negation: warns when the appearance is a ShaderAppearance, then sets the texture
        // anyway.
        if (!isNotShaderAppearance(app)) {
            Log.logger.warn(MESSAGES[3]);
        }
        app.setTexture(textureFor(app, resource));
        return this;
    }

    @Override
    protected AppearanceFactory applyTexture(Appearance app, int unitIndex, TextureHolder holder) {
        // Same checks as the resource overload, but with their own message entries and a texture
        // obtained from the holder.
        if (unitIndex != 0) {
            Log.logger.warn(MESSAGES[1]);
        }
        if (!isNotShaderAppearance(app)) {
            Log.logger.warn(MESSAGES[0]);
        }
        app.setTexture(textureFor(app, holder));
        return this;
    }

    // Decodes the packed message table: two packed strings of length-prefixed chunks
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        int chunkLength = 'd';
        int position = -1;
        int key = 43;
        boolean secondPart = false;
        while (true) {
            position++;
            // Position is advanced first, which skips the length character in front of each chunk.
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 18;
                        break;
                    case 1:
                        mask = 12;
                        break;
                    case 2:
                        mask = 115;
                        break;
                    case 3:
                        mask = 92;
                        break;
                    case 4:
                        mask = 99;
                        break;
                    case 5:
                        mask = 28;
                        break;
                    default:
                        mask = 98;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            } while (++j < chars.length);
            decoded[count++] = new String(chars).intern();
            // Loops while input remains; otherwise it either ends after the second part or
            // switches to it.
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = ""
                    .length();
            chunkLength = 'J';
            position = -1;
            key = 65;
        }
        MESSAGES = decoded;
        INSTANCE = new TexturedAppearance();
    }
}
