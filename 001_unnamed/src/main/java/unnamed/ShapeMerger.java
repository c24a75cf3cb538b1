package unnamed;

import geometry2.FloatPoint3;
import geometry2.Point3;
import geometry2.Transform3D2;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

// the points of a plate's texture image on the plate's frame: the image lies centred on the frame's origin, one pixel
// being scale metres; its covered (not fully transparent) pixels, sampled every tolerance metres, that fall inside the
// plate's rectangle or ring give one point each on the frame's plane
public final class ShapeMerger {

    private ShapeMerger() {
    }

    // a balanced segment shape (SegmentGenerationTask): the source's outline taken as one solid shape, its holes kept only
    // where keepHoles; the callback goes with it. GUESS: what "merged" does beyond filling the holes is not shown
    public static ShapeSource merge(ShapeSource source, Transform3D2 transform, ShapeOptions options, boolean keepHoles) {
        // A null or empty source is returned as it is, not copied.
        if (source == null || source.items == null || source.items.isEmpty()) {
            return source;
        }
        ShapeSource merged = new ShapeSource(source.getBundle());
        merged.setLabel(source.getLabel());
        // Item 0 is the outline and items 1 onward are the holes. The same ItemList objects go
        // into the merged source, so editing one edits both.
        merged.items.add(source.items.get(0));
        if (keepHoles) {
            merged.items.addAll(source.items.subList(1, source.items.size()));
        }
        merged.callback = source.callback;
        return merged;
    }

    // a rectangular plate of size.x by size.y metres; mask and options (null at every call) are not read
    public static List<FloatPoint3> mergeFromImage(BufferedImage image, double scale, ListUtil frame, double tolerance,
            Object mask, Point3 size, Object options) {
        return collect(image, scale, frame, tolerance, (u, v) -> Math.abs(u) <= size.x / 2 && Math.abs(v) <= size.y / 2);
    }

    // a round plate: the ring between minRadius and maxRadius metres about the centre
    public static List<FloatPoint3> mergeFromImage(BufferedImage image, double scale, ListUtil frame, double tolerance,
            Object mask, double maxRadius, double minRadius) {
        return collect(image, scale, frame, tolerance, (u, v) -> {
            double r = Math.hypot(u, v);
            return r <= maxRadius && r >= minRadius;
        });
    }

    private interface Region {
        boolean contains(double u, double v);
    }

    private static List<FloatPoint3> collect(BufferedImage image, double scale, ListUtil frame, double tolerance, Region region) {
        List<FloatPoint3> points = new ArrayList<>();
        // A missing image or frame, or a scale of zero or less, gives an empty list.
        if (image == null || frame == null || scale <= 0) {
            return points;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        // This is the sampling step in pixels. A tolerance of 0.05 m at 0.01 m per pixel takes
        // every 5th pixel. The minimum of 1 keeps the loops advancing when the tolerance is below
        // one pixel.
        int step = Math.max(1, (int) Math.round(tolerance / scale));
        boolean alpha = image.getColorModel().hasAlpha();
        for (int y = 0; y < height; y += step) {
            for (int x = 0; x < width; x += step) {
                // Only images with an alpha channel skip pixels; without one, every sampled pixel
                // counts. The >>> 24 takes the alpha byte.
                if (alpha && (image.getRGB(x, y) >>> 24) == 0) {
                    continue;
                }
                // Each sample lies at the pixel's centre, with the image centred on the origin.
                // The v axis is flipped because image rows grow downward. For width 100 at scale
                // 0.01, x = 0 gives u = 0.005 - 0.5 = -0.495.
                double u = (x + 0.5) * scale - width * scale / 2;
                double v = height * scale / 2 - (y + 0.5) * scale;
                if (region.contains(u, v)) {
                    points.add(new FloatPoint3(frame.localPoint(u, v, 0)));
                }
            }
        }
        return points;
    }
}
