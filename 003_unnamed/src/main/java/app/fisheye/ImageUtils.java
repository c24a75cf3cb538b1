package app.fisheye;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.opencv.core.KeyPoint;
import org.opencv.core.Mat;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import unnamed.Log;

final class ImageUtils {

    // while this stays null, the callers take their plain path
    private static int[] flags;

    private ImageUtils() {
    }

    static int[] getFlags() {
        return flags;
    }

    /**
     * Scales the image down so that its longer side is at most largestSize; a smaller image is returned as it is.
     */
    static Mat scale(Mat image, int largestSize) {
        int longest = Math.max(image.cols(), image.rows());
        // A largestSize of 0 or below turns scaling off.
        if (largestSize <= 0 || longest <= largestSize) {
            return image;
        }
        // One factor for both axes keeps the aspect ratio. 4000 x 3000 at largestSize 1000 gives
        // 0.25, that is 1000 x 750.
        double factor = largestSize / (double) longest;
        Mat scaled = new Mat();
        // An empty Size lets the factors set the output size. INTER_AREA averages source pixels
        // when shrinking.
        Imgproc.resize(image, scaled, new Size(), factor, factor, Imgproc.INTER_AREA);
        return scaled;
    }

    /**
     * Writes the key points one a line: x, y, size, angle, response, octave and class id.
     */
    static void saveKeyPoints(String path, MatOfKeyPoint keyPoints) {
        try (BufferedWriter writer = Files.newBufferedWriter(Paths.get(path), StandardCharsets.UTF_8)) {
            for (KeyPoint p : keyPoints.toArray()) {
                // The seven fields are space-separated, matching the whitespace split and the
                // seven-field check in loadKeyPoints.
                writer.write(String.format(Locale.ROOT, "%s %s %s %s %s %d %d", p.pt.x, p.pt.y, p.size, p.angle,
                        p.response, p.octave, p.class_id));
                writer.newLine();
            }
        } catch (IOException e) {
            // An I/O error is logged, not thrown, and the file may be left partly written.
            Log.logger.error(e);
        }
    }

    /**
     * Reads the key points that saveKeyPoints wrote.
     */
    static MatOfKeyPoint loadKeyPoints(String path) {
        List<KeyPoint> points = new ArrayList<>();
        try (BufferedReader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] f = line.trim().split("\\s+");
                // Lines with fewer than seven fields, blank ones included, are skipped. Extra
                // fields are ignored.
                if (f.length < 7) {
                    continue;
                }
                points.add(new KeyPoint(Float.parseFloat(f[0]), Float.parseFloat(f[1]), Float.parseFloat(f[2]),
                        Float.parseFloat(f[3]), Float.parseFloat(f[4]), Integer.parseInt(f[5]), Integer.parseInt(f[6])));
            }
        } catch (IOException | NumberFormatException e) {
            // A bad number or a read error ends the reading, but the points read before it are
            // still returned.
            Log.logger.error(e);
        }
        MatOfKeyPoint result = new MatOfKeyPoint();
        // An empty list gives an empty MatOfKeyPoint, never null.
        result.fromList(points);
        return result;
    }
}
