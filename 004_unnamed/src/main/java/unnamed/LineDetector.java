package unnamed;

import annotations.NotNull;

import geometry.Point3;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javafx.util.Pair;

/**
 * "Image of lines -> points of each line" converter
 */
public class LineDetector {

    private static final int MIN_POINTS = 5;  // Min. number of points per line
    private static final double MAX_LINK_DISTANCE = 3.0;  // Max. distance to link points
    private static final double MAX_ANGLE_DIFF = 10.0;  // Max. diff in angles for merge, deg
    private static final int MAX_ITERATIONS = 100;  // Max. number of RANSAC iterations
    private static final double INLIER_DISTANCE = 2.0;  // Max. distance of an inlier from the line (RANSAC)
    private static final String[] STRINGS;

    static {
        // Decode the encrypted string table
        String[] decoded = new String[9];
        int count = 0;
        String source = "";
        int sourceLength = source.length();
        char chunkLength = '\u001f';
        int pos = -1;
        int key = 66;
        boolean secondSource = false;
        while (true) {
            pos++;
            char[] chars = source.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 23;
                        break;
                    case 1:
                        mask = 76;
                        break;
                    case 2:
                        mask = 15;
                        break;
                    case 3:
                        mask = 107;
                        break;
                    case 4:
                        mask = 8;
                        break;
                    case 5:
                        mask = 3;
                        break;
                    default:
                        mask = 69;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();

            pos += chunkLength;
            if (pos < sourceLength) {
                chunkLength = source.charAt(pos);
                continue;
            }
            if (secondSource)
                break;

            source = "";
            sourceLength = source.length();
            chunkLength = '\u001e';
            pos = -1;
            key = 87;
            secondSource = true;
        }
        STRINGS = decoded;
    }

    /**
     * Main pipeline
     * @param img - image (only black and white are supported)
     * @return list of line points
     */
    public static List<List<Integer>> detectLines(BufferedImage img) {
        List<Integer> points = collectDarkPixels(img);
        return points != null
                ? groupIntoLines(points, img.getWidth())
                : null;
    }

    /**
     * Group collected points into lines
     * @param points - collected black points
     * @param width - of the original image
     * @return list of line points
     */
    public static List<List<Integer>> groupIntoLines(@NotNull List<Integer> points, int width) {
        List<Integer> remaining = new ArrayList<>(points);
        List<List<Integer>> lines = new ArrayList<>();

        while (!remaining.isEmpty()) {
            List<Integer> line = fitBestLine(remaining, width);

            if (line.size() < MIN_POINTS) { break; }

            Log.logger.debug(STRINGS[6] + line.size());
            lines.add(new ArrayList<>(line));

            Log.logger.debug(STRINGS[0] + lines.size());

            if (lines.size() == 19) {
                DebugFlags.breakpoint();
            }

            // Remove used points
            List<Integer> updated = new ArrayList<>();
            Set<Integer> lineSet = new HashSet<>(line);
            for (int p : remaining) {
                if (!lineSet.contains(p)) {
                    updated.add(p);
                }
            }
            Log.logger.debug(STRINGS[4]);
            remaining = updated;

            try {
                if (CollectionUtils.isEmpty(line) || remaining.size() < MIN_POINTS) { break; }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Log.logger.debug(STRINGS[7]);

        return mergeLines(lines, width);
    }

    /**
     * Collect all points in a bufferedImage, whose color is black
     * @param img buffered image
     * @return collected black points
     */
    private static List<Integer> collectDarkPixels(BufferedImage img) {
        List<Integer> points = new ArrayList<>();
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++) {
                if ((img.getRGB(x, y) & 0xFFFFFF) == 0x000000)
                    points.add(PixelCoords.toIndex(x, y, img.getWidth()));
            }
        return points;
    }

    /**
     * RANSAC main procedure, find the most suitable line in out data,
     * use this to build a full list of lines
     * @param points - collected black points
     * @param width - of the original image
     * @return max line
     */
    private static List<Integer> fitBestLine(List<Integer> points, int width) {
        Random rnd = new Random(0);
        List<Integer> bestLine = new ArrayList<>();

        for (int iter = 0; iter < MAX_ITERATIONS; iter++) {
            // Choose 2 random points
            int p1 = points.get(rnd.nextInt(points.size()));
            int p2 = points.get(rnd.nextInt(points.size()));
            if (p1 == p2) continue;

            double x1 = PixelCoords.toX(p1, width), y1 = PixelCoords.toY(p1, width);
            double x2 = PixelCoords.toX(p2, width), y2 = PixelCoords.toY(p2, width);

            // Line math
            double a = (y2 - y1) / (x2 - x1 + 1e-6);
            double b = y1 - a * x1;

            // Find all points
            List<Integer> inliers = new ArrayList<>();
            for (int p : points) {
                double x = PixelCoords.toX(p, width);
                double y = PixelCoords.toY(p, width);
                if (Math.abs(a * x + b - y) < INLIER_DISTANCE) {
                    inliers.add(p);
                }
            }

            if (inliers.size() > bestLine.size())
                bestLine = inliers;
        }

        return bestLine;
    }

    /**
     * Line angle in degrees, from the first to the last point
     * @param line - line points
     * @param width - of the original image
     * @return degree of the line
     */
    private static double lineAngle(List<Integer> line, int width) {
        int start = line.get(0), end = line.get(line.size()-1);
        double dx = PixelCoords.toX(end, width) - PixelCoords.toX(start, width);
        double dy = PixelCoords.toY(end, width) - PixelCoords.toY(start, width);
        return Math.toDegrees(Math.atan2(dy, dx));
    }

    /**
     * Merge lines if they are nearly similar
     * @param lines - to be merged
     * @return merged lines
     */
    private static List<List<Integer>> mergeLines(List<List<Integer>> lines, int width) {
        List<List<Integer>> merged = new ArrayList<>();
        boolean[] used = new boolean[lines.size()];

        for (int i = 0; i < lines.size(); i++) {
            if (used[i]) continue;
            List<Integer> base = new ArrayList<>(lines.get(i));
            double angle1 = lineAngle(lines.get(i), width);

            for (int j = i + 1; j < lines.size(); j++) {
                if (used[j]) continue;
                double angle2 = lineAngle(lines.get(j), width);
                if (Math.abs(angle1 - angle2) < MAX_ANGLE_DIFF) {
                    if (hasNearPoint(base, lines.get(j), width)) {
                        base.addAll(lines.get(j));
                        used[j] = true;
                    }
                }
            }
            merged.add(base);
            used[i] = true;
        }
        return merged;
    }

    /**
     * Check if any point of one line lies closer than MAX_LINK_DISTANCE to a point of the other
     * @param line1 - first line points
     * @param line2 - second line points
     * @param width - of the original image
     * @return true if the lines touch
     */
    private static boolean hasNearPoint(List<Integer> line1, List<Integer> line2, int width) {
        for (int p1 : line1)
            for (int p2 : line2)
                if (PixelCoords.distance(p1, p2, width) < MAX_LINK_DISTANCE)
                    return true;
        return false;
    }

    /**
     * Debug
     */
    public static void main(String[] args) {
        // Let's create test picture with 6 lines
        int width = 1000, height = 1000;
        List<Pair<Point3, Point3>> lines = new ArrayList<>();

        // Rendering for test (in real case there will be a BufferedImage)
        lines.add(new Pair<>(new Point3(100, 500), new Point3(900, 500)));
        lines.add(new Pair<>(new Point3(100, 100), new Point3(900, 900)));
        lines.add(new Pair<>(new Point3(300, 100), new Point3(700, 900)));
        lines.add(new Pair<>(new Point3(400, 100), new Point3(600, 900)));
        lines.add(new Pair<>(new Point3(100, 300), new Point3(900, 700)));
        lines.add(new Pair<>(new Point3(100, 400), new Point3(900, 600)));

        List<List<Integer>> result = detectLines(renderLines(width, height, lines));
        Log.logger.debug(STRINGS[3]);

        for (int i = 0; i < result.size(); i++) {

            var resultPort = new ArrayList<Point3>();
            for (var c: result.get(i))
                resultPort.add(new Point3(PixelCoords.toX(c, width), PixelCoords.toY(c, width)));

            LineReport report = new LineReport(resultPort);
            Log.logger.debug(
                    STRINGS[8] + (i + 1) + STRINGS[2] + result.get(i).size() + STRINGS[5] +
                            CollectionUtils.join(report.getStart(), " ") +
                            STRINGS[1] +
                            CollectionUtils.join(report.getEnd(), " ")
            );
        }
    }

    /**
     * Debug, create debug image
     * @param width - of the image
     * @param height - of the image
     * @param lines - start and end points of the lines to draw
     * @return white image with the lines drawn in black
     */
    private static BufferedImage renderLines(int width, int height, @NotNull List<Pair<Point3, Point3>> lines) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                img.setRGB(x, y, 0xFFFFFF);
            }
        }

        Graphics2D g = img.createGraphics();
        g.drawImage(img, 0, 0, null);
        g.setPaint(Color.BLACK);
        for (Pair<Point3, Point3> l : lines) {
            Point3 start = l.getKey();
            Point3 end = l.getValue();
            g.drawLine((int) start.x, (int) start.y, (int) end.x, (int) end.y);
        }
        g.dispose();
        return img;
    }
}
