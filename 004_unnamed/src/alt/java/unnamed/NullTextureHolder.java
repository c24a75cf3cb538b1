/*
 * A texture holder that never clones: cloneTexture returns null, so only an empty map's first
 * canvas gets a texture.
 */
package unnamed;

import org.jogamp.java3d.Texture;

class NullTextureHolder extends TextureHolder {
    NullTextureHolder(Texture texture) {
        super(texture);
    }

    @Override
    protected synchronized Texture cloneTexture() {
        return null;
    }
}
