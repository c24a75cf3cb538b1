package unnamed;

import java.awt.image.BufferedImage;
import java.lang.ref.SoftReference;
import java.nio.file.Path;

public abstract class MediaItem {

    private static String current;

    private final Path path;
    /**
     * A soft reference lets the garbage collector drop the image under memory pressure; the next
     * getImage loads it again.
     */
    private SoftReference<BufferedImage> cached = new SoftReference<>(null);

    protected MediaItem(Path path) {
        this.path = path;
    }

    public static String getCurrent() {
        return current;
    }

    public static String getCurrentPath() {
        return current;
    }

    public Path getPath() {
        return path;
    }

    public String getName() {
        // getFileName is null for a root path, so the whole path is used as the name instead.
        Path name = path.getFileName();
        return name == null ? path.toString() : name.toString();
    }

    public String getLabel() {
        return getName();
    }

    public abstract BufferedImage loadImage();

    public BufferedImage getBufferedImage() {
        return getImage();
    }

    /**
     * Synchronized so that concurrent callers on an empty cache do not load the image twice. If
     * loadImage returns null, every call loads again.
     */
    public synchronized BufferedImage getImage() {
        BufferedImage image = cached.get();
        if (image == null) {
            image = loadImage();
            cached = new SoftReference<>(image);
        }
        return image;
    }

    @Override
    public String toString() {
        return getLabel();
    }
}
