package unnamed;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

// a material made of named texture images, each kept in memory or as a file
public class Appearance2 {
    private boolean textured;
    private int textureUnit;
    private int coordinateCount;
    private String textureName;
    private final Map<String, Path> texturePaths = new LinkedHashMap<>();
    private final Map<String, BufferedImage> textureImages = new LinkedHashMap<>();

    /**
     * Builds a file-backed texture: texture unit 0, 2 coordinates, no in-memory image. The name is
     * both the selected texture and the map key.
     */
    public static Appearance2 create(String name, boolean textured, String texturePath) {
        Appearance2 appearance = new Appearance2();
        appearance.init(textured, 0, 2);
        appearance.setTextureName(name);
        appearance.addTexture(name, null, Paths.get(texturePath));
        return appearance;
    }

    public void init(boolean textured, int textureUnit, int coordinateCount) {
        this.textured = textured;
        this.textureUnit = textureUnit;
        this.coordinateCount = coordinateCount;
    }

    public void setTextureName(String textureName) {
        this.textureName = textureName;
    }

    /**
     * A null image or null file leaves that map untouched. Reusing a name replaces its earlier
     * entry.
     */
    public void addTexture(String name, BufferedImage image, Path file) {
        if (file != null) {
            texturePaths.put(name, file);
        }
        if (image != null) {
            textureImages.put(name, image);
        }
    }

    // the file of the named texture, or of the first one added
    public Path getPath() {
        // Both maps keep insertion order, so the fallback is always the first file added. Returns
        // null only when no file was ever added.
        Path path = textureName != null ? texturePaths.get(textureName) : null;
        if (path == null && !texturePaths.isEmpty()) {
            path = texturePaths.values().iterator().next();
        }
        return path;
    }

    @Override
    public String toString() {
        // For example, a textured "wood" added through create prints "wood [0, 2] [wood]".
        return textureName + (textured ? " [" + textureUnit + ", " + coordinateCount + "] " : " ") + texturePaths.keySet();
    }
}
