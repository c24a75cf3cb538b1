package unnamed;

import java.awt.Color;
import java.awt.image.BufferedImage;

// the plain textures a page falls back to, each a single pixel: clear, white, and a loud colour that shows a texture failed to load
public enum TextureMode {
    TRANSP(new Color(0, 0, 0, 0)),
    WHITE(Color.WHITE),
    ERROR(Color.MAGENTA);

    public final BufferedImage image;
    // the pixel as a texture the 3D segments can take
    public final TextureHolder texture;

    TextureMode(Color color) {
        // ARGB keeps the alpha, so the transparent mode stays fully clear.
        image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, color.getRGB());
        // Each constant is built once, so every user shares the same image and texture.
        texture = new TextureHolder(image);
    }
}
