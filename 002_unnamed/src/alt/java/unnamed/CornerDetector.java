/*
 * Finds corners in a grayscale copy of an image and writes a marker image next to the input file.
 * main reads the image, shrinks it if needed, flattens it to a row-major gray array and passes it
 * to a CornerDetector. detect builds a smoothed gradient structure tensor, turns it into a
 * log-scaled response map, keeps strict local maxima and thins them by distance, and renderMarkers
 * draws the points that remain. accumulateTensor must run before any response is read, because
 * ixx, iyy and ixy are only allocated there. Status text printed along the way comes from the
 * messages table built in the static initializer.
 */
package unnamed;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class CornerDetector {

    private static String tag;

    /**
     * Filled by detect. The list is never cleared, so a second detect call adds new points to
     * those kept by the first call.
     */
    List<Keypoint> points = new ArrayList<>();
    int width, height;

    /**
     * Gray values in row-major order at index x + y * width. The constructor stores the caller's
     * array itself, not a copy, and both sobelGradient and renderMarkers read it.
     */
    private int[] pixels;
    /**
     * Per-pixel Gaussian-weighted sums of gx*gx, gy*gy and gx*gy, using the same indexing as
     * pixels. They stay null until accumulateTensor runs.
     */
    private float[] ixx, iyy, ixy;

    private static final String[] messages;

    // Decodes the message table: each segment is XOR-ed with the pass key and a repeating mask.
    static {
        final String[] decoded = new String[8];
        int count = 0;
        final String[] packed = { "", "" };
        final char[] first_lengths = { '\u0017', '\u0019' };
        final int[] keys = { 109, 58 };
        final int[] mask = { 30, 110, 114, 93, 41, 2, 66 };
        setTag("");

        for (int pass = 0; pass < 2; pass++) {
            final String source = packed[pass];
            final int length = source.length();
            char segment = first_lengths[pass];
            int pos = -1;
            while (true) {
                pos++;
                // The first segment's length comes from first_lengths. Each later length is the
                // char just before its segment, and the pos++ at the top of the loop steps past
                // that length char.
                final char[] chars = source.substring(pos, pos + segment).toCharArray();
                int j = 0;
                do {
                    // The mask index restarts at zero for every segment, because j is reset before
                    // each segment.
                    chars[j] = (char) (chars[j] ^ (keys[pass] ^ mask[j % 7]));
                    j++;
                } while (j < chars.length);
                decoded[count++] = new String(chars).intern();
                pos += segment;
                if (pos >= length)
                    break;
                segment = source.charAt(pos);
            }
        }
        messages = decoded;
    }

    public static void main(String[] args) {
        Path image_path = Paths.get(args[0]);
        System.out.println(messages[5]);
        BufferedImage original = ImageUtil.read(image_path);

        if (original == null)
            return;
        int width = original.getWidth();
        int height = original.getHeight();

        // Scale the image down so that neither side exceeds 8192 pixels.
        final float MAX_DIMENSION = 8192;
        // For example, a 16384x4096 image gives min(0.5, 2) = 0.5 and becomes 8192x2048. Images
        // already within the limit give a factor of at least 1 and are left unchanged.
        float scaling_factor = Math.min(MAX_DIMENSION / width, MAX_DIMENSION / height);

        if (scaling_factor < 1) {
            System.out.println(messages[7]);
            // The casts truncate, so scaled sizes round down.
            BufferedImage scaled = ImageUtil.resize(original, (int) (width * scaling_factor), (int) (height * scaling_factor));

            original = scaled;
            width = original.getWidth();
            height = original.getHeight();
        }

        System.out.println(messages[0]);

        // Stored row-major, so x + y * width addresses pixel (x, y). The detector relies on this
        // layout.
        int[] pixels = new int[width * height];
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                final Color c = new Color(original.getRGB(x, y));
                pixels[x + y * width] = ImageUtil.toGray(c.getRed(), c.getGreen(), c.getBlue());
            }
        }
        System.out.println(messages[2]);

        // With sigma 1.2 the Gaussian window radius is (int) 2.4 = 2. The threshold value is
        // passed to detect as the Harris constant k, not as a cutoff.
        final double sigma = 1.2;
        final double threshold = 0.06;
        final int erase_radius = 8;

        CornerDetector detector = new CornerDetector(pixels, width, height);
        detector.detect(sigma, threshold, erase_radius);

        System.out.println(messages[3]);

        int[] marker_pixels = detector.renderMarkers();
        BufferedImage markers = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                markers.setRGB(x, y, marker_pixels[x + y * width]);
            }
        }

        ImageUtil.write(markers, image_path.toAbsolutePath().getParent().resolve(messages[4]).toFile());
    };

    public CornerDetector(int[] image_pixels, int width, int height) {
        this.pixels = image_pixels;
        this.width = width;
        this.height = height;
    };

    /**
     * Returns the 2D normal density at (x, y). The kernel built from it is not rescaled to sum to
     * 1.
     */
    private double gaussian(final double x, final double y, final double sigma) {
        final double glob = 1.0 / (2.0 * Math.PI * (sigma * sigma));
        final double rest = Math.exp(-((x * x + y * y) / (2.0 * sigma * sigma)));
        return glob * rest;
    };

    private float[] sobelGradient(final int x, final int y) {
        int left = x - 1,
            right = x + 1,
            top = y - 1,
            bottom = y + 1;

        // Clamping repeats the edge pixel, so at x = 0 the left column is the pixel's own column.
        if (left < 0)
            left = 0;
        if (top < 0)
            top = 0;
        if (right >= this.width)
            right = this.width - 1;
        if (bottom >= height)
            bottom = height - 1;

        final int top_left = pixels[left + top * width];
        final int top_center = pixels[x + top * width];
        final int top_right = pixels[right + top * width];
        final int middle_left = pixels[left + y * width];
        final int middle_right = pixels[right + y * width];
        final int bottom_left = pixels[left + bottom * width];
        final int bottom_center = pixels[x + bottom * width];
        final int bottom_right = pixels[right + bottom * width];

        float gx = top_right + 2 * middle_right + bottom_right - (top_left + 2 * middle_left + bottom_left);
        float gy = bottom_left + 2 * bottom_center + bottom_right - (top_left + 2 * top_center + top_right);
        // Dividing by 1020 keeps each component within -1..1 as long as gray values lie in 0..255.
        gx /= 4 * 255;
        gy /= 4 * 255;
        float[] grad = new float[2];
        grad[0] = gx;
        grad[1] = gy;
        return grad;
    }

    private void accumulateTensor(final double sigma) {
        this.ixx = new float[width * height];
        this.iyy = new float[width * height];
        this.ixy = new float[width * height];

        // Each pixel's gradient is computed once here, rather than once for every kernel tap that
        // uses it.
        float[][][] gradients = new float[width][height][];
        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                gradients[x][y] = sobelGradient(x, y);
            }
        }

        final int kernel_radius = (int) (sigma * 2);
        final float[][] kernel = new float[1 + 2 * kernel_radius][1 + 2 * kernel_radius];

        for (int dy = -kernel_radius; dy <= kernel_radius; dy++) {
            for (int dx = -kernel_radius; dx <= kernel_radius; dx++) {
                kernel[dx + kernel_radius][dy + kernel_radius] = (float) gaussian(dx, dy, sigma);
            }
        }

        for (int cy = 0; cy < this.height; cy++) {
            for (int cx = 0; cx < this.width; cx++) {
                final int index = cx + cy * width;

                for (int dy = -kernel_radius; dy <= kernel_radius; dy++) {
                    for (int dx = -kernel_radius; dx <= kernel_radius; dx++) {
                        final int x = cx + dx;
                        final int y = cy + dy;

                        // Taps that fall outside the image are skipped, so tensor sums near the
                        // border use less weight and come out smaller.
                        if (x >= 0 && x < this.width && y >= 0 && y < this.height) {
                            double z0 = kernel[dx + kernel_radius][dy + kernel_radius];

                            this.ixx[index] += z0 * gradients[x][y][0] * gradients[x][y][0];
                            this.iyy[index] += z0 * gradients[x][y][1] * gradients[x][y][1];
                            this.ixy[index] += z0 * gradients[x][y][0] * gradients[x][y][1];
                        }
                    }
                }
            }
        }
    }

    /**
     * Harris response det(M) - k*trace(M)^2. For example, a=2, d=1, b=c=0.5 and k=0.06 give 1.75 -
     * 0.06*9 = 1.21.
     */
    private float cornerResponse(int x, int y, float k) {
        final int index = x + y * width;
        float a = this.ixx[index];
        float b = this.ixy[index];
        float c = this.ixy[index];
        float d = this.iyy[index];
        return (a * d - b * c) - k * (a + d) * (a + d);
    }

    /**
     * Requires 1 <= x < width-1 and 1 <= y < height-1, because neighbours are read without bounds
     * checks. The center must be strictly greater than all 8 neighbours, so equal values on a
     * plateau yield no point.
     */
    private boolean isLocalMax(float[] response, int x, int y) {
        final int[] beta_gamma = { -1, 0, 1, 1, 1, 0, -1, -1 };
        final int[] zeta_eta = { -1, -1, -1, 0, 1, 1, 1, 0 };

        final double center = response[x + y * width];

        for (int i = 0; i < beta_gamma.length; i++) {
            final double neighbor = response[(x + beta_gamma[i]) + (y + zeta_eta[i]) * width];

            if (neighbor >= center)
                return false;
        }
        return true;
    }

    private float[] buildResponseMap(double k) {
        float[] response = new float[this.width * this.height];

        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                final double r = cornerResponse(x, y, (float) k);
                if (r <= 0)
                    continue;

                // Compresses positive responses so that r = 255 maps to 255. For example, r = 1.21
                // gives 255*ln(2.21)/ln(256), about 36.5. Non-positive responses stay 0.
                double phi = 255 * Math.log(1 + r) / Math.log(256);
                response[x + y * width] = (float) phi;
            };
        };
        return response;
    }

    public void detect(double sigma, double k, int erase_radius) {
        accumulateTensor(sigma);
        String string = getTag();
        final float[] corner_response = buildResponseMap(k);

        if (string == null)
            Settings4.setValue("");

        // The one-pixel border is skipped to meet isLocalMax's bounds precondition.
        for (int y = 1; y < this.height - 1; y++) {
            for (int x = 1; x < this.width - 1; x++) {
                final float r = corner_response[x + y * width];
                // Zero entries from non-positive responses are dropped here, along with very weak
                // ones.
                if (r <= 0.001)
                    continue;

                if (isLocalMax(corner_response, x, y))
                    points.add(new Keypoint(this, x, y, r));
            }
        }

        System.out.println(this.points.size() + messages[6]);

        // Non-maxima suppression: a point is dropped when a point at least as strong lies within erase_radius.
        final boolean[] suppressed = new boolean[points.size()];
        int current = 0;
        for (Keypoint p1 : points) {
            for (int i = 0; i < points.size(); i++) {
                if (suppressed[i])
                    continue;

                Keypoint p2 = points.get(i);
                if (p2 == p1)
                    continue;

                // The distance is truncated to an int, so a distance of 8.9 counts as 8 and is
                // within an erase_radius of 8.
                int dx = (int) Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y));
                // suppressed[current] marks p1, which is dropped when an unsuppressed neighbour is
                // at least as strong. With two equal points close together, the first one checked
                // is dropped. The second then skips it as suppressed and survives.
                if (dx <= erase_radius && !(p2.strength < p1.strength)) {
                    suppressed[current] = true;
                    if (string != null)
                        break;
                }
            }
            current++;
        }

        // kept preserves the original scan order.
        final List<Keypoint> kept = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            if (!suppressed[i])
                kept.add(points.get(i));
        }

        points = kept;

        System.out.println(this.points.size() + messages[1]);
    }

    public int[] renderMarkers() {
        final int[] image = new int[width * height];

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                final int index = x + y * width;
                final int pixel = pixels[index];

                // The background is dimmed to 75% so that the 255-valued markers stand out.
                image[index] = (int) (0.75 * pixel);
            }
        }

        for (Keypoint point : points) {
            // Draws a 7-pixel cross centred on the point. Only the arm offsets are clipped,
            // because the point itself always lies inside the border.
            for (int offset = -3; offset <= 3; offset++) {
                if (point.x + offset >= 0 && point.x + offset < width)
                    image[point.x + offset + point.y * width] = 255;

                if (point.y + offset >= 0 && point.y + offset < height)
                    image[point.x + (point.y + offset) * width] = 255;
            }
        }

        if (Settings4.getValue() != null)
            setTag("");

        return image;
    }

    public static void setTag(String value) {
        tag = value;
    }

    public static String getTag() {
        return tag;
    }
}
