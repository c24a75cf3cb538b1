package unnamed;

import org.jogamp.java3d.Texture;

// the holder of no texture (TextureHolder2.EMPTY): every canvas gets null
class EmptyTextureHolder extends TextureHolder2 {

    EmptyTextureHolder(Texture texture) {
        // The texture goes to the base holder unchanged.
        super(texture);
    }
}
