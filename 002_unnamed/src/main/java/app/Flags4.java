package app;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jogamp.vecmath.Matrix4d;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.KeyPoint;
import org.opencv.core.Mat;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.imgcodecs.Imgcodecs;

import app.image.Grid;

public class Flags4 {
    private static String[] flags;

    public static String[] currentFlags() {
        return flags;
    }

    public static String[] loadNames() {
        return currentFlags();
    }

    // reads dir/name+suffix+extension as is, then brings it to the given bit depth (8, 16 or 32) and channel count
    public static Mat loadMatrix(Path dir, String name, int bits, String suffix, int channels, String extension) {
        Mat m = Imgcodecs.imread(dir.resolve(name + suffix + extension).toString(), Imgcodecs.IMREAD_UNCHANGED);
        // imread gives an empty Mat for a missing or unreadable file; it comes back unconverted.
        if (m.empty()) {
            return m;
        }
        // Any bit count other than 8 or 16 gives 32-bit float.
        int depth = bits == 8 ? CvType.CV_8U : bits == 16 ? CvType.CV_16U : CvType.CV_32F;
        if (m.depth() != depth) {
            Mat converted = new Mat();
            // convertTo does not rescale: values saturate, so 16-bit 1000 becomes 8-bit 255.
            m.convertTo(converted, depth);
            m = converted;
        }
        // A channel count of 0 or less keeps all channels.
        if (channels > 0 && m.channels() > channels) {
            m = extractChannel(m, 0);
        }
        return m;
    }

    // a cell of the original with a value matches when the result's first channel is within the error matrix's
    // tolerance of it; the score is the share of matching cells
    public static QualityResult evaluate(Mat result, Mat errors, Grid original) {
        int compared = 0;
        int matched = 0;
        // Only the overlap of the two sizes is compared.
        int width = Math.min(original.getWidth(), result.width());
        int height = Math.min(original.getHeight(), result.height());
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                double expected = original.valueAt(x, y);
                // Zero in the original means no value: the cell is neither compared nor matched.
                if (expected == 0.0) {
                    continue;
                }
                compared++;
                // A missing or smaller error matrix gives tolerance 0, so only an exact value
                // matches.
                double tolerance = !errors.empty() && y < errors.rows() && x < errors.cols() ? errors.get(y, x)[0] : 0.0;
                // Mat.get takes the row first, hence y before x.
                if (Math.abs(result.get(y, x)[0] - expected) <= tolerance) {
                    matched++;
                }
            }
        }
        // Identity pose: this is a score only, with no alignment.
        Matrix4d identity = new Matrix4d();
        identity.setIdentity();
        QualityResult quality = new QualityResult(identity);
        quality.setMatchCount(matched);
        // 3 matches of 4 compared gives 0.75; nothing compared gives 0.
        quality.setScore(compared == 0 ? 0.0 : (double) matched / compared);
        return quality;
    }

    public static Mat extractChannel(Mat image, int channel) {
        // A negative channel or a single-channel image returns the same Mat, not a copy.
        if (channel < 0 || image.channels() <= 1) {
            return image;
        }
        Mat out = new Mat();
        // A channel past the last one is clamped to the last.
        Core.extractChannel(image, out, Math.min(channel, image.channels() - 1));
        return out;
    }

    public static MatOfKeyPoint readKeyPoints(String file) {
        List<KeyPoint> points = new ArrayList<>();
        try (BufferedReader reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] v = line.trim().split("\\s+");
                // Lines of fewer than seven fields, blank ones included, are skipped; fields past
                // seven are ignored.
                if (v.length < 7) {
                    continue;
                }
                // Field order x, y, size, angle, response, octave, class id, as writeKeyPoints
                // writes them; a field that does not parse throws NumberFormatException.
                points.add(new KeyPoint(Float.parseFloat(v[0]), Float.parseFloat(v[1]), Float.parseFloat(v[2]),
                        Float.parseFloat(v[3]), Float.parseFloat(v[4]), Integer.parseInt(v[5]), Integer.parseInt(v[6])));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        MatOfKeyPoint result = new MatOfKeyPoint();
        result.fromList(points);
        return result;
    }

    public static void writeKeyPoints(String file, MatOfKeyPoint keyPoints) {
        try (BufferedWriter writer = Files.newBufferedWriter(Paths.get(file), StandardCharsets.UTF_8)) {
            for (KeyPoint p : keyPoints.toArray()) {
                // Locale.ROOT keeps '.' as the decimal point, so the parse calls in readKeyPoints
                // read it back.
                writer.write(String.format(Locale.ROOT, "%s %s %s %s %s %d %d", p.pt.x, p.pt.y, p.size, p.angle,
                        p.response, p.octave, p.class_id));
                writer.newLine();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
