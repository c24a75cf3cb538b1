// Plain stand-in for the mask/distance projection engine: samples are rasterized into a mask and a packed-float distance image over the frame's plane; the static helpers map pixels and plane points one to one.
package unnamed;

import geometry.Geometry2;
import geometry.Interval;
import geometry.Point32;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Projector {
    /**
     * The bits of positive infinity, which sampleAt reads back as no distance, so every pixel
     * starts farther than any finite sample.
     */
    private static final int NO_DISTANCE = Float.floatToIntBits(Float.POSITIVE_INFINITY);

    private final Frame2 region;
    private final AppContext6 context;
    private final double imageWidth;
    private final double imageHeight;
    private final double scale;
    private final int kernelSize;
    private final Map<String, Map<?, ?>> labels = new LinkedHashMap<>();
    private final List<Point32> localPoints = new ArrayList<>();
    private boolean invert;
    private BufferedImage maskImage;
    private BufferedImage distanceImage;

    public Projector(Frame2 region, AppContext6 context, double imageWidth, double imageHeight, double scale,
            int divisions, boolean first, boolean second, boolean third, int kernelSize) {
        this.region = region;
        this.context = context;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        // With divisions above zero the pixel size is at least the longer side over divisions: 800
        // by 600 with 4 divisions and scale 50 gives max(200, 50) = 200, so finish makes a 4 by 3
        // image.
        this.scale = divisions > 0 ? Math.max(Math.max(imageWidth, imageHeight) / divisions, scale) : scale;
        this.kernelSize = kernelSize;
    }

    public void setInvert(boolean invert) {
        this.invert = invert;
    }

    /**
     * An existing label is kept unless replace is set; the map keeps labels in the order they were
     * first added.
     */
    public void addLabel(Map<?, ?> counts, String label, boolean replace) {
        if (replace || !labels.containsKey(label)) {
            labels.put(label, counts);
        }
    }

    public double computeScale() {
        return scale;
    }

    /**
     * Only the samples' local coordinates are kept here; nothing is drawn until finish, and the
     * result is always true.
     */
    public boolean project(List<? extends Vertex> samples, AppContext6 store, double tolerance, boolean sorted,
            boolean optimize, StatusProgressPanel progress) {
        for (Vertex sample : samples) {
            localPoints.add(region.toLocal(sample.getX(), sample.getY(), sample.getZ()));
        }
        return true;
    }

    // the ranked entries carry no points of their own: nothing is rasterized for them
    public boolean project(List<?> ranking, double range, double tolerance, boolean sorted, boolean optimize,
            StatusProgressPanel progress) {
        return ranking != null;
    }

    public void finish() {
        // Partial pixels count as whole ones and the image is at least 1 by 1: a width of 1000 at
        // size 300 gives 4 columns.
        int w = Math.max(1, (int) Math.ceil(imageWidth / scale));
        int h = Math.max(1, (int) Math.ceil(imageHeight / scale));
        maskImage = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
        distanceImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        // Invert swaps the two colours, giving a white background with black marks.
        int empty = invert ? 0xFFFFFFFF : 0xFF000000;
        int marked = invert ? 0xFF000000 : 0xFFFFFFFF;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                maskImage.setRGB(x, y, empty);
                distanceImage.setRGB(x, y, NO_DISTANCE);
            }
        }
        // Each sample marks a square reaching radius pixels on each side: kernel size 3 or 4 gives
        // 3 by 3, while 0, 1 or a negative size gives a single pixel.
        int radius = Math.max(0, kernelSize / 2);
        for (Point32 p : localPoints) {
            Interval pixel = planeToPixel(p.x, p.y, imageWidth, imageHeight, scale);
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dx = -radius; dx <= radius; dx++) {
                    int x = (int) pixel.x + dx;
                    int y = (int) pixel.y + dy;
                    // Squares that reach past the image edge are clipped.
                    if (x < 0 || y < 0 || x >= w || y >= h) {
                        continue;
                    }
                    maskImage.setRGB(x, y, marked);
                    // Where squares overlap, the pixel keeps the z nearest the plane, with its
                    // sign; the starting infinity always loses to a finite z.
                    if (Math.abs(p.z) < Math.abs(sampleAt(distanceImage, x, y))) {
                        distanceImage.setRGB(x, y, Float.floatToIntBits((float) p.z));
                    }
                }
            }
        }
    }

    public BufferedImage getMaskImage() {
        return maskImage;
    }

    public BufferedImage getDistanceImage() {
        return distanceImage;
    }

    // distance images keep one float per pixel in the packed 32 bits; outside the image there is none
    public static double sampleAt(BufferedImage image, int x, int y) {
        if (image == null || x < 0 || y < 0 || x >= image.getWidth() || y >= image.getHeight()) {
            return Double.POSITIVE_INFINITY;
        }
        float value = Float.intBitsToFloat(image.getRGB(x, y));
        // A NaN read from the pixel also counts as no distance.
        return Float.isFinite(value) ? value : Double.POSITIVE_INFINITY;
    }

    // pixel (x, y) of a distance image with the given pixel size, centred on the frame (local when the frame is null)
    public static Point32 unproject(BufferedImage image, Frame2 frame, double size, int x, int y) {
        double depth = sampleAt(image, x, y);
        if (depth == Double.POSITIVE_INFINITY) {
            return null;
        }
        // The plate size is rebuilt from the image, so pixel 0 lands on the left edge: 4 pixels of
        // size 2 make a plate 8 wide, and x = 0 maps to -4. Row 0 is the top edge, at plus half
        // the height.
        Interval plane = pixelToPlane(x, y, image.getWidth() * size, image.getHeight() * size, size);
        return frame != null ? frame.toWorld(plane.x, plane.y, depth) : new Point32(plane.x, plane.y, depth);
    }

    public static Geometry2 projectPoint(BufferedImage image, Frame2 frame, double pixelSpacing, int x, int y) {
        Point32 point = unproject(image, frame, pixelSpacing, x, y);
        return point != null ? new Geometry2(point) : null;
    }

    public static Interval pixelToPlane(int x, int y, double plateWidth, double plateHeight, double size) {
        return new Interval(x * size - 0.5 * plateWidth, 0.5 * plateHeight - y * size);
    }

    /**
     * Inverse of pixelToPlane, so a plane point maps back to the pixel it came from, up to
     * rounding.
     */
    public static Interval planeToPixel(double x, double y, double plateWidth, double plateHeight, double size) {
        return new Interval((x + 0.5 * plateWidth) / size, (0.5 * plateHeight - y) / size);
    }

    // the image's points within the failure distance, in pixel units on the reference frame, at most maxSamples of them
    public static List<Point32> collectPoints(BufferedImage image, double failureDistance, Frame2 reference,
            double maxSamples, Frame2 target, Interval outerRange, Interval innerRange) {
        List<Point32> points = collectMatchingPoints(image, failureDistance, reference, p -> true);
        if (maxSamples <= 0 || points.size() <= maxSamples) {
            return points;
        }
        List<Point32> sampled = new ArrayList<>();
        // The step may be fractional: 10 points with maxSamples 4 give step 2.5 and pick indexes
        // 0, 2, 5 and 7.
        double step = points.size() / maxSamples;
        for (double i = 0; i < points.size() && sampled.size() < maxSamples; i += step) {
            sampled.add(points.get((int) i));
        }
        return sampled;
    }

    public static List<Point32> collectMatchingPoints(BufferedImage image, double failureDistance, Frame2 reference,
            Predicate<Point32> filter) {
        List<Point32> points = new ArrayList<>();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                Point32 point = unproject(image, reference, 1.0, x, y);
                // The failure distance bounds the magnitude of the stored z, so its sign is
                // ignored; the filter sees the point after it is unprojected.
                if (point != null && Math.abs(sampleAt(image, x, y)) <= failureDistance && filter.test(point)) {
                    points.add(point);
                }
            }
        }
        return points;
    }
}
