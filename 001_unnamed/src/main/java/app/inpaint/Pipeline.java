package app.inpaint;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Vector3d;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import app.image.DoubleImage;
import geometry2.Matrix4Buffer;

// helpers of the inpainting runs: the reference images and the comparison of a result with its reference
public class Pipeline {

    private static String[] messages;

    private Pipeline() {
    }

    // the texts of the reports, set up once
    public static synchronized void loadStrings() {
        if (messages != null) {
            return;
        }
        messages = new String[] {
                "compared pixels: ",
                ", mean difference: ",
                ", within ",
                ": ",
                "no pixels to compare"
        };
    }

    // reads prefix + name + extension from the folder, brought to the given bits per channel and number of channels;
    // an empty matrix when the file is missing or unreadable
    public static Mat loadReference(Path folder, String name, int bits, String prefix, int channels, String extension) {
        loadStrings();
        Mat read = Imgcodecs.imread(folder.resolve(prefix + name + extension).toString(), Imgcodecs.IMREAD_UNCHANGED);
        if (read.empty()) {
            return read;
        }
        Mat result = toChannels(read, channels);
        int depth = bits <= 8 ? CvType.CV_8U : CvType.CV_16U;
        if (result.depth() != depth) {
            Mat converted = new Mat();
            double scale = Math.pow(2, bits <= 8 ? 8 : 16) / Math.pow(2, result.depth() == CvType.CV_8U ? 8 : 16);
            result.convertTo(converted, CvType.makeType(depth, result.channels()), scale);
            result = converted;
        }
        return result;
    }

    private static Mat toChannels(Mat m, int channels) {
        if (m.channels() == channels) {
            return m;
        }
        Mat out = new Mat();
        switch (channels) {
            case 1:
                Imgproc.cvtColor(m, out, m.channels() == 4 ? Imgproc.COLOR_BGRA2GRAY : Imgproc.COLOR_BGR2GRAY);
                break;
            case 3:
                Imgproc.cvtColor(m, out, m.channels() == 1 ? Imgproc.COLOR_GRAY2BGR : Imgproc.COLOR_BGRA2BGR);
                break;
            default:
                Imgproc.cvtColor(m, out, m.channels() == 1 ? Imgproc.COLOR_GRAY2BGRA : Imgproc.COLOR_BGR2BGRA);
                break;
        }
        return out;
    }

    private static Mat toGray8(Mat m) {
        Mat gray = toChannels(m, 1);
        if (gray.depth() != CvType.CV_8U) {
            Mat converted = new Mat();
            gray.convertTo(converted, CvType.CV_8U, gray.depth() == CvType.CV_16U ? 1.0 / 256.0 : 1.0);
            gray = converted;
        }
        return gray;
    }

    // compares the result with the reference at the pixels the depth image leaves empty (the pixels to be filled)
    public static Score evaluate(Mat result, Mat reference, DoubleImage depth) {
        loadStrings();
        Mat a = toGray8(result);
        Mat b = toGray8(reference);
        if (b.width() != a.width() || b.height() != a.height()) {
            Mat resized = new Mat();
            Imgproc.resize(b, resized, a.size(), 0, 0, Imgproc.INTER_AREA);
            b = resized;
        }
        Mat diff = new Mat();
        Core.absdiff(a, b, diff);
        long[] histogram = new long[256];
        int width = Math.min(diff.width(), depth.width());
        int height = Math.min(diff.height(), depth.height());
        byte[] row = new byte[diff.width()];
        for (int y = 0; y < height; y++) {
            diff.get(y, 0, row);
            for (int x = 0; x < width; x++) {
                if (depth.at(x, y) == 0) {
                    histogram[row[x] & 0xff]++;
                }
            }
        }
        return new Score(histogram);
    }

    // the distance between the positions of two poses: along one axis (0..2), or in space for a negative axis
    public static double distance(QualityResult a, QualityResult b, int axis) {
        Vector3d ta = new Vector3d();
        Vector3d tb = new Vector3d();
        a.toMatrix().get(ta);
        b.toMatrix().get(tb);
        ta.sub(tb);
        switch (axis) {
            case 0:
                return Math.abs(ta.x);
            case 1:
                return Math.abs(ta.y);
            case 2:
                return Math.abs(ta.z);
            default:
                return ta.length();
        }
    }

    // the angle (radians) of the rotation that turns the first pose's orientation into the second's
    public static double rotationDifference(Matrix4Buffer m1, Matrix4Buffer m2) {
        Matrix3d r1 = new Matrix3d();
        Matrix3d r2 = new Matrix3d();
        m1.getRotationScale(r1);
        m2.getRotationScale(r2);
        r1.normalize();
        r2.normalize();
        r1.transpose();
        r1.mul(r2);
        double c = (r1.m00 + r1.m11 + r1.m22 - 1.0) / 2.0;
        return Math.acos(Math.max(-1.0, Math.min(1.0, c)));
    }

    // the distance between the translations of two poses
    public static double translationDifference(Matrix4Buffer m1, Matrix4Buffer m2) {
        Vector3d t1 = new Vector3d();
        Vector3d t2 = new Vector3d();
        m1.get(t1);
        m2.get(t2);
        t1.sub(t2);
        return t1.length();
    }

    // the indices of the two results with the highest scores (the first one the better)
    // the size results whose translations lie closest together: each result with its nearest ones; the group
    // whose members lie nearest (mean distance) to its centre result wins
    public static Consensus findConsensus(List<QualityResult> results, int size) {
        int n = Math.min(size, results.size());
        double best = Double.POSITIVE_INFINITY;
        Set<Integer> members = new HashSet<>();
        for (QualityResult centre : results) {
            List<QualityResult> nearest = new ArrayList<>(results);
            nearest.sort(Comparator.comparingDouble(r -> distance(centre, r, -1)));
            double sum = 0;
            for (int i = 0; i < n; i++) {
                sum += distance(centre, nearest.get(i), -1);
            }
            double deviation = n > 1 ? sum / (n - 1) : 0;
            if (deviation < best) {
                best = deviation;
                members = new HashSet<>();
                for (int i = 0; i < n; i++) {
                    members.add(nearest.get(i).getIndex());
                }
            }
        }
        return new Consensus(best, members);
    }

    public static int[] selectBestPair(List<QualityResult> results) {
        int first = -1;
        int second = -1;
        for (int i = 0; i < results.size(); i++) {
            int score = results.get(i).getScore();
            if (first < 0 || score > results.get(first).getScore()) {
                second = first;
                first = i;
            } else if (second < 0 || score > results.get(second).getScore()) {
                second = i;
            }
        }
        return new int[] {first, second};
    }

    public static class Score {
        private final long[] histogram;
        private final long count;

        Score(long[] histogram) {
            this.histogram = histogram;
            long n = 0;
            for (long c : histogram) {
                n += c;
            }
            this.count = n;
        }

        // the share of compared pixels that differ by at most the given steps
        public double within(int steps) {
            if (count == 0) {
                return 1.0;
            }
            long n = 0;
            for (int i = 0; i <= Math.min(steps, histogram.length - 1); i++) {
                n += histogram[i];
            }
            return (double) n / count;
        }

        public double mean() {
            if (count == 0) {
                return 0.0;
            }
            double sum = 0;
            for (int i = 0; i < histogram.length; i++) {
                sum += (double) i * histogram[i];
            }
            return sum / count;
        }

        // passes when at least the given share of the pixels differs by at most the given steps
        public boolean passes(int steps, double share) {
            return within(steps) >= share;
        }

        public String report() {
            loadStrings();
            if (count == 0) {
                return messages[4];
            }
            StringBuilder sb = new StringBuilder();
            sb.append(messages[0]).append(count);
            sb.append(messages[1]).append(String.format(Locale.ROOT, "%.2f", mean()));
            for (int steps : new int[] {1, 5, 10, 20}) {
                sb.append(messages[2]).append(steps).append(messages[3])
                        .append(String.format(Locale.ROOT, "%.1f%%", 100.0 * within(steps)));
            }
            return sb.toString();
        }
    }

    // the pose of one camera image against the exported projections: there is no matching engine here (as in app.Flags0.alignImage),
    // so every image comes back unaligned: the identity pose with no score
    public static QualityResult estimatePose(Path destination, String matrixFileFormat, int[] cameraIds,
            org.opencv.features2d.Feature2D detector, org.opencv.features2d.DescriptorMatcher matcher, Path image,
            app.restore.FisheyeCamera camera, float[] scales) {
        org.jogamp.vecmath.Matrix4d identity = new org.jogamp.vecmath.Matrix4d();
        identity.setIdentity();
        QualityResult result = new QualityResult(identity);
        result.setScore(0);
        return result;
    }
}
