package unnamed;

import org.jogamp.java3d.Canvas3D;

// the canvas a texture is made for; each canvas needs its own copy
public class TextureKey {

    /**
     * There is no equals or hashCode, so two keys match only when they are the same object.
     */
    final Canvas3D canvas;

    public TextureKey(Canvas3D canvas) {
        this.canvas = canvas;
    }
}
