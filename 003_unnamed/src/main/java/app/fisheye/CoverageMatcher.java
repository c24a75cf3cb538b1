package app.fisheye;

import app.core.FloatImage;

import java.nio.file.Path;

import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

// compares an image with the coverage image of its template, pixel by pixel, weighted by a reference map
public class CoverageMatcher {

    // the largest mean channel difference at which two pixels still agree
    private static final double TOLERANCE = 10.0;

    // the coverage image of the template: the file of the template's name, suffix and extension in the folder, read as it
    // is stored (GUESS: the bit depth and channel count asked for are not checked)
    public static Mat loadCoverage(Path folder, String name, int depth, String suffix, int channels, String extension) {
        // imread gives an empty Mat rather than throwing when the file cannot be read, so compare
        // then sees 0 rows and columns. IMREAD_UNCHANGED keeps alpha and bit depth.
        return Imgcodecs.imread(folder.resolve(name + suffix + extension).toString(), Imgcodecs.IMREAD_UNCHANGED);
    }

    // the weighted root mean square of the pixels' mean channel difference and the weighted share of the pixels that agree
    // (the reference map's value, scaled onto the images, is a pixel's weight; pixels of no weight do not count)
    public static MatchResult compare(Mat image, Mat coverage, FloatImage weights) {
        // Only the overlap is compared. A 100 x 80 image against a 90 x 100 coverage compares 90
        // columns and 80 rows.
        int rows = Math.min(image.rows(), coverage.rows());
        int cols = Math.min(image.cols(), coverage.cols());
        double total = 0.0;
        double squares = 0.0;
        double agreeing = 0.0;
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < cols; x++) {
                double w = weights == null ? 1.0
                        : weights.getValue(x * weights.getWidth() / cols, y * weights.getHeight() / rows);
                if (w <= 0.0) {
                    continue;
                }
                double[] a = image.get(y, x);
                double[] b = coverage.get(y, x);
                // Only the channels both pixels have are compared, so a fourth channel against
                // three is ignored.
                int n = Math.min(a.length, b.length);
                double diff = 0.0;
                for (int c = 0; c < n; c++) {
                    diff += Math.abs(a[c] - b[c]);
                }
                // A pixel with no channels counts as equal.
                diff = n > 0 ? diff / n : 0.0;
                total += w;
                squares += w * diff * diff;
                if (diff <= TOLERANCE) {
                    agreeing += w;
                }
            }
        }
        if (total <= 0.0) {
            // With no weighted pixel the score is infinite and the share zero, so passes() fails
            // for any finite maximum.
            return new MatchResult(Double.POSITIVE_INFINITY, 0.0, null);
        }
        return new MatchResult(Math.sqrt(squares / total), agreeing / total, null);
    }
}
