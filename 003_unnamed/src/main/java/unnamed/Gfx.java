package unnamed;

import app.fetch.CacheStrategy;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;


import org.jogamp.java3d.Texture;
import org.jogamp.java3d.utils.image.TextureLoader;

/**
 * Static helpers for reading, writing, converting and scaling images; the private constructor
 * keeps it from being instantiated.
 */
public final class Gfx {

    private Gfx() {
    }

    public static void init() {
        // Registers ImageIO plugins found on the class path, so readers and writers for extra
        // formats are found by the lookups below.
        ImageIO.scanForPlugins();
        // Makes ImageIO streams buffer in memory instead of in temporary files on disk.
        ImageIO.setUseCache(false);
    }

    public static BufferedImage read(String path) {
        return readImage(Paths.get(path));
    }

    public static BufferedImage load(String path) {
        return readImage(Paths.get(path));
    }

    public static BufferedImage loadImage(Path path) {
        return readImage(path);
    }

    public static BufferedImage loadImage(URL url) {
        try {
            // Unlike readImage(Path), a read failure here throws UncheckedIOException instead of
            // returning null.
            return ImageIO.read(url);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Returns null when reading fails, after logging the path and message. ImageIO.read also
     * returns null when no reader recognises the file, so callers must check for null.
     */
    public static BufferedImage readImage(Path path) {
        try {
            return ImageIO.read(path.toFile());
        } catch (IOException e) {
            Log.logger.error(path + ": " + e.getMessage());
            return null;
        }
    }

    // reads the image of the given format from the stream and keeps it as the strategy says; null when the stream
    // holds no image; the location names the source when it can't be read
    public static BufferedImage readImage(InputStream stream, ImageFormat format, CacheStrategy strategy, Object location) {
        try (ImageInputStream in = ImageIO.createImageInputStream(stream)) {
            // The reader registered for the format name is tried first. Only when none exists is a
            // reader chosen from the stream's own content.
            Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName(format.getFormatName());
            if (!readers.hasNext())
                readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext())
                return null;
            ImageReader reader = readers.next();
            BufferedImage image;
            try {
                reader.setInput(in);
                // Only the first image, index 0, of a multi-image source is read.
                image = reader.read(0);
            } finally {
                // Disposing in finally releases the reader even when read throws. The stream
                // itself is closed by the try-with-resources.
                reader.dispose();
            }
            // With a null strategy the image is returned as it was decoded.
            return strategy != null ? strategy.apply(image) : image;
        } catch (IOException e) {
            throw new UncheckedIOException("Can't read the image of " + location, e);
        }
    }

    public static Dimension readDimensions(File file) {
        try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
            return readDimensions(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static Dimension readDimensions(InputStream stream, ImageFormat format) {
        try (ImageInputStream in = ImageIO.createImageInputStream(stream)) {
            return readDimensions(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Throws IOException when no reader recognises the stream. Only the width and height of image
     * 0 are asked for.
     */
    private static Dimension readDimensions(ImageInputStream in) throws IOException {
        Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
        if (!readers.hasNext()) {
            throw new IOException("No image reader for the stream");
        }
        ImageReader reader = readers.next();
        try {
            reader.setInput(in);
            return new Dimension(reader.getWidth(0), reader.getHeight(0));
        } finally {
            reader.dispose();
        }
    }

    public static Point readSize(File file) {
        Dimension d = readDimensions(file);
        return new Point(d.width, d.height);
    }

    public static void write(BufferedImage image, File file, ImageFormat format) {
        try {
            // ImageIO.write returns false instead of throwing when no writer exists for the
            // format, so that case becomes an exception here.
            if (!ImageIO.write(image, format.getFormatName(), file)) {
                throw new IOException("No writer for " + format);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void write(BufferedImage image, String path, ImageFormat format) {
        write(image, new File(path), format);
    }

    public static void write(BufferedImage image, Path path, ImageFormat format) {
        write(image, path.toFile(), format);
    }

    public static void writeImage(BufferedImage image, Path path, ImageFormat format) {
        write(image, path.toFile(), format);
    }

    public static void writeImage(BufferedImage image, File file) {
        write(image, file, formatOf(file.getName()));
    }

    public static void save(BufferedImage image, Path path, ImageFormat format) {
        write(image, path.toFile(), format);
    }

    public static void save(BufferedImage image, String path) {
        writeImage(image, new File(path));
    }

    /**
     * Only .jpg and .jpeg, in any case, give JPG. Every other name, with or without an extension,
     * gives PNG: "a.JPEG" is JPG and "a.gif" is PNG.
     */
    private static ImageFormat formatOf(String name) {
        String lower = name.toLowerCase();
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? ImageFormat.JPG : ImageFormat.PNG;
    }

    public static String convertFileName(String name) {
        // Each of \ / : * ? " < > | becomes an underscore, so "a/b:c" turns into "a_b_c".
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    public static BufferedImage copy(BufferedImage image) {
        // The BufferedImage constructor rejects TYPE_CUSTOM, so such images are copied as
        // TYPE_INT_ARGB.
        return convert(image, false, image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : image.getType());
    }

    public static BufferedImage convert(BufferedImage image, boolean smooth, int type) {
        // Always draws into a new image and leaves the source unchanged.
        BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), type);
        Graphics2D g = out.createGraphics();
        if (smooth) {
            g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        }
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return out;
    }

    public static BufferedImage toIntArgb(BufferedImage image) {
        // Returns the same instance when it is already INT_ARGB, so writing to the result can
        // change the caller's image.
        return image.getType() == BufferedImage.TYPE_INT_ARGB ? image : convert(image, false, BufferedImage.TYPE_INT_ARGB);
    }

    public static BufferedImage resize(BufferedImage image, int width, int height) {
        return resize(image, width, height, Image.SCALE_SMOOTH);
    }

    public static BufferedImage resize(BufferedImage image, int width, int height, int hints) {
        // TYPE_CUSTOM is replaced here for the same reason as in copy.
        int type = image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : image.getType();
        BufferedImage out = new BufferedImage(width, height, type);
        Graphics2D g = out.createGraphics();
        g.drawImage(image.getScaledInstance(width, height, hints), 0, 0, null);
        g.dispose();
        return out;
    }

    public static BufferedImage scale(BufferedImage image, int maxSize) {
        // Returns the same instance when the longest side already fits within maxSize.
        int largest = Math.max(image.getWidth(), image.getHeight());
        if (largest <= maxSize) {
            return image;
        }
        // The longest side becomes maxSize and the aspect ratio is kept. For example, 4000x1000
        // with maxSize 1000 gives f 0.25 and 1000x250; no side drops below 1.
        double f = (double) maxSize / largest;
        return resize(image, Math.max(1, (int) Math.round(image.getWidth() * f)), Math.max(1, (int) Math.round(image.getHeight() * f)));
    }

    public static BufferedImage resample(BufferedImage image, int factor, boolean smooth) {
        // Factor 3 turns 100x50 into 300x150. The factor must be positive, because a zero or
        // negative size makes the BufferedImage constructor throw.
        return factor == 1 ? copy(image)
            : resize(image, image.getWidth() * factor, image.getHeight() * factor, smooth ? Image.SCALE_SMOOTH : Image.SCALE_FAST);
    }

    public static BufferedImage subimage(BufferedImage image, int x, int y, int width, int height) {
        // getSubimage shares the source raster; the copy detaches it, so later edits don't reach
        // the source.
        return copy(image.getSubimage(x, y, width, height));
    }

    // stretches the colour channels so that the window [range[0], range[1]] fills 0..255; alpha is kept
    public static void applyMask(BufferedImage image, int[] range) {
        int low = range[0];
        // The span is at least 1, which keeps the division in stretch defined when range[1] is not
        // above range[0].
        int span = Math.max(1, range[1] - range[0]);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int argb = image.getRGB(x, y);
                int r = stretch((argb >> 16) & 0xFF, low, span);
                int g = stretch((argb >> 8) & 0xFF, low, span);
                int b = stretch(argb & 0xFF, low, span);
                // The pixel's alpha byte is kept unchanged, and the image is modified in place.
                image.setRGB(x, y, (argb & 0xFF000000) | (r << 16) | (g << 8) | b);
            }
        }
    }

    private static int stretch(int value, int low, int span) {
        // With low 50 and span 100: value 100 gives 12750/100 = 127, value 30 goes negative and
        // clamps to 0, and value 200 gives 382 and clamps to 255.
        return Math.max(0, Math.min(255, (value - low) * 255 / span));
    }

    // a point's weight as a share between 0 and 1
    public static float normalizeWeight(float weight) {
        // NaN gives 0, and other values are clamped: 1.5 gives 1 and -0.2 gives 0.
        return Float.isNaN(weight) ? 0f : Math.max(0f, Math.min(1f, weight));
    }

    public static int toGray(int r, int g, int b) {
        // These are the ITU-R BT.601 luma weights. Pure red (255,0,0) gives 76.245, which rounds
        // to 76.
        return (int) Math.round(0.299 * r + 0.587 * g + 0.114 * b);
    }

    public static Color heatColor(float value) {
        float v = Math.max(0f, Math.min(1f, value));
        // The hue runs from 2/3 (blue) at 0 through 1/3 (green) at 0.5 to 0 (red) at 1. Inputs
        // outside 0..1 are clamped first.
        return Color.getHSBColor((1f - v) * 2f / 3f, 1f, 1f);
    }

    public static Texture createTexture(BufferedImage image) {
        return new TextureLoader(image).getTexture();
    }

    public static Texture toTexture(BufferedImage image) {
        return createTexture(image);
    }

    // the image in the form the Swing image panels draw (int ARGB)
    public static BufferedImage toDisplayImage(BufferedImage image) {
        return toIntArgb(image);
    }
}
