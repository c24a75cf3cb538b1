/*
 * Finds groups of 1-cells in a 0/1 matrix, then splits each group into roughly straight runs of
 * points. findClusters floods each unvisited 1 with 8-way connectivity. splitClusters then
 * repeatedly calls extractLargestLine, which fits a line through the two points farthest apart and
 * takes out every point near it. Only runs of at least MIN_POINTS points become clusters, so
 * isolated points and small remainders are dropped. Points use x for the column and y for the row.
 */
package unnamed;

import java.awt.Point;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Random;

public class PointClusters {
    private static final Random RANDOM = new Random();
    private static final int MIN_POINTS = 3; // Minimum points in a cluster
    private static final double LINE_TOLERANCE = 1.5; // Distance threshold for fitting a line
    private static final int MAX_ITERATIONS = 50;
    /**
     * Label printed before the cluster count in main, decoded by the static block with a 7-step
     * repeating XOR key combined with 79.
     */
    private static final String COUNT_PREFIX;

    static {
        // Decodes the XOR-encoded label text
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 119;
                    break;
                case 4:
                    key = 116;
                    break;
                case 5:
                    key = 43;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (79 ^ key));
            index++;
        } while (index < chars.length);
        COUNT_PREFIX = new String(chars).intern();
    }

    // Find all clusters in the matrix
    public static List<List<Point>> findClusters(int[][] weights) {
        String[] keys$ = StringKeys.getStringKeys();
        // width counts rows and height counts columns. The matrix must have at least one row, and
        // it is read as rectangular from the first row's length.
        int width = weights.length;
        int height = weights[0].length;

        boolean[][] visited = new boolean[width][height];
        List<List<Point>> clusters = new ArrayList<>();

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // If a 1 is found and hasn't been visited, start flood fill
                if (weights[x][y] == 1 && !visited[x][y]) {
                    List<Point> cluster = new ArrayList<>();
                    // The column goes in as startX and the row as startY, matching the
                    // [row][column] indexing of visited.
                    floodFill(weights, visited, y, x, cluster);

                    List<List<Point>> splitClusters = splitClusters(cluster);
                    clusters.addAll(splitClusters);
                }
            }
        }
        return clusters;
    }

    // Flood fill algorithm to find connected points
    private static void floodFill(int[][] matrix, boolean[][] visited,
                                  int startX, int startY, List<Point> cluster) {
        int rows = matrix.length;
        String[] keys$ = StringKeys.getStringKeys();
        int cols = matrix[0].length;

        Queue<Point> queue = new LinkedList<>();
        queue.add(new Point(startX, startY));
        // Cells are marked when queued rather than when polled, so each cell enters the queue at
        // most once.
        visited[startY][startX] = true;
        while (!false) {
            if (queue.isEmpty()) {
                break;
            }
            Point p = queue.poll();
            cluster.add(p);
            // All eight neighbours are checked, diagonals included. In main's matrix, the diagonal
            // from (4,0) down to (0,4) therefore forms one group.
            for (int dy = -1; dy <= 1; dy++) {
                for (int dx = -1; dx <= 1; dx++) {
                    if (dx == 0 && dy == 0) continue;
                    int nx = p.x + dx;
                    int ny = p.y + dy;
                    if (nx >= 0 && ny >= 0 && nx < cols && ny < rows
                            && matrix[ny][nx] == 1 && !visited[ny][nx]) {
                        visited[ny][nx] = true;
                        queue.add(new Point(nx, ny));
                    }
                }
            }
        }
    }

    // Splits clusters into separate lines using the extractLargestLine logic
    private static List<List<Point>> splitClusters(List<Point> clusterPoints) {
        String[] keys$ = StringKeys.getStringKeys();
        List<List<Point>> clusters = new ArrayList<>();
        // The loop relies on extractLargestLine removing its points from clusterPoints. It stops
        // once the list is empty or a run has fewer than MIN_POINTS points.
        while (!false) {
            if (clusterPoints.isEmpty()) {
                break;
            }
            List<Point> line = extractLargestLine(clusterPoints);
            if (line.size() >= MIN_POINTS) {
                clusters.add(line);
            } else {
                break; // Stop if no new valid clusters are found
            }
        }
        return clusters;
    }

    // Extracts the largest line from the given points
    private static List<Point> extractLargestLine(List<Point> points) {
        String[] keys$ = StringKeys.getStringKeys();
        // Fewer than MIN_POINTS points gives an empty run, which ends splitting. A single isolated
        // 1-cell ends up here.
        if (points.size() < MIN_POINTS) return new ArrayList<>();

        List<Point> bestCluster = new ArrayList<>();
        int bestSize = 0;
        int stalled = 0;
        int iterations = 0;

        while (!false) {
            if (iterations >= MAX_ITERATIONS) {
                break;
            }
            // Points is not changed inside this loop, so every round fits through the same
            // farthest pair.
            Point[] points2 = farthestPair(points);
            Point p1 = points2[0];
            Point p2 = points2[1];

            // Compute line equation y = mx + c
            double a = p2.x - p1.x;
            double b = p2.y - p1.y;
            // When both points share an x the slope is undefined, so the round is skipped. If
            // every round is skipped, an empty run is returned.
            if (a == 0) {
                iterations++;
                continue; // Skip vertical lines
            }
            double m = b / a;
            double c = p1.y - m * p1.x;

            // Find points close to this line
            List<Point> inliers = new ArrayList<>();
            for (Point p : points) {
                // Distance is the vertical gap to the line, not the perpendicular one. For main's
                // diagonal, m is -1 and c is 4, so all five points have distance 0.
                double distance = Math.abs(m * p.x + c - p.y);
                if (distance < LINE_TOLERANCE) {
                    inliers.add(p);
                }
            }

            // Update the best cluster if this one is larger
            if (inliers.size() > bestSize) {
                bestSize = inliers.size();
                bestCluster = inliers;
                stalled = 0;
                if (keys$ == null) {
                    stalled++;
                }
            } else {
                stalled++;
            }
            // Stop early after five rounds without improvement
            if (stalled >= 5) {
                points.removeAll(bestCluster);
                return bestCluster;
            }
            iterations++;
        }

        // Remove the best line from the point set
        points.removeAll(bestCluster);
        return bestCluster;
    }

    private static Point[] farthestPair(List<Point> points) {
        String[] keys$ = StringKeys.getStringKeys();
        Point a = points.get(0);
        Point b = points.get(0);
        // Starting from the first point paired with itself means a list of identical points
        // returns that point twice. Ties keep the first pair found.
        double max = 0;
        for (Point i : points) {
            for (Point j : points) {
                double d = i.distance(j);
                if (d > max) {
                    max = d;
                    a = i;
                    b = j;
                }
            }
        }
        return new Point[] { a, b };
    }

    public static void main(String[] args) {
        int[][] matrix = {
                {0, 0, 0, 0, 1, 0, 0, 0},
                {0, 0, 0, 1, 0, 0, 0, 0},
                {0, 0, 1, 0, 0, 0, 0, 0},
                {0, 1, 0, 0, 0, 0, 0, 0},
                {1, 0, 0, 0, 0, 0, 1, 0}
        };
        // Here the diagonal gives one five-point cluster and the lone 1 at row 4, column 6 is
        // dropped, so the printed count is 1.
        List<List<Point>> clusters = findClusters(matrix);
        String[] keys$ = StringKeys.getStringKeys();
        System.out.println(COUNT_PREFIX + clusters.size());
        for (List<Point> cluster : clusters) {
            System.out.println(cluster);
        }
        if (Settings4.current() != null) {
            StringKeys.setStringKeys(new String[4]);
        }
    }
}
