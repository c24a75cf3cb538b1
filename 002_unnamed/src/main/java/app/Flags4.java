package app;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.opencv.core.Core;
import org.opencv.core.KeyPoint;
import org.opencv.core.Mat;
import org.opencv.core.MatOfKeyPoint;

public class Flags4 {
    private static String[] flags;

    public static String[] currentFlags() {
        return flags;
    }

    public static Mat extractChannel(Mat image, int channel) {
        if (channel < 0 || image.channels() <= 1) {
            return image;
        }
        Mat out = new Mat();
        Core.extractChannel(image, out, Math.min(channel, image.channels() - 1));
        return out;
    }

    public static MatOfKeyPoint readKeyPoints(String file) {
        List<KeyPoint> points = new ArrayList<>();
        try (BufferedReader reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] v = line.trim().split("\\s+");
                if (v.length < 7) {
                    continue;
                }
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
                writer.write(String.format(Locale.ROOT, "%s %s %s %s %s %d %d", p.pt.x, p.pt.y, p.size, p.angle,
                        p.response, p.octave, p.class_id));
                writer.newLine();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
