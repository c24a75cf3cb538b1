/*
 * Builds an undirected graph over cells of a width-by-height grid and turns it into straight point
 * runs and a rendered image. Cells join through connectCell, which links each new cell to any
 * already-present cell among its eight neighbours. getComponents walks the graph from degree-one
 * cells into point lists. splitByAngle then cuts each list wherever the path turns more than a
 * tolerance, and getSegments wraps the pieces as PointSeries. render and saveImage draw the cells
 * and the given segments onto an image and write it to a file.
 */
package unnamed;

import annotations.NotNull;
import geom.Coord;
import geom.GridPoint;
import geom.Vec2;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GridGraph {
    /**
     * Runs shorter than this are never emitted alone; they are merged into the previous run or
     * dropped.
     */
    private static final int MIN_SEGMENT_LENGTH = 3;
    private int width;
    private int height;
    /**
     * Holds only cells passed to connectCell, keyed by their column-major index; a key being
     * present marks the cell as part of the graph.
     */
    private final Map<Integer, List<Integer>> adjacency; // index -> neighbors
    private static final String JPG_SUFFIX = "".intern();

    public GridGraph(int width, int height) {
        this.width = width;
        this.height = height;
        this.adjacency = new HashMap<>();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The index is column-major, so with height 5 the index 13 gives x = 13 / 5 = 2 and y = 13 -
     * 10 = 3.
     */
    private GridPoint indexToPoint(int index) {
        int x = index / height;
        int y = index - x * height;
        return new GridPoint(x, y);
    }

    /**
     * Inverse of indexToPoint: (2, 3) with height 5 gives 2 * 5 + 3 = 13.
     */
    private int toIndex(int x, int y) {
        return x * height + y;
    }

    private int indexToX(int index) {
        return index / height;
    }

    private int indexToY(int index) {
        return index - this.indexToX(index) * height;
    }

    public boolean isInBounds(int x, int y) {
        return x >= 0 && x < width && y >= 0 && y < height;
    }

    /**
     * Out-of-bounds cells are ignored. Edges form only to neighbours already present, so each cell
     * links to those added before it and later cells link back. Calling it again for the same cell
     * appends its neighbours once more to both lists, which raises the degrees that getComponents
     * checks.
     */
    public void connectCell(int x, int y) {
        if (!isInBounds(x, y)) return;
        GridPoint point = new GridPoint(x, y);
        int index = toIndex(point.x, point.y);
        adjacency.putIfAbsent(index, new ArrayList<>());

        // Connect 8-connected neighbors
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                if (dx == 0 && dy == 0) {
                    continue;
                }
                GridPoint point2 = new GridPoint(x + dx, y + dy);
                if (!isInBounds(point2.x, point2.y)) continue;
                int index2 = toIndex(point2.x, point2.y);
                if (adjacency.containsKey(index2)) {
                    adjacency.get(index).add(index2);
                    adjacency.get(index2).add(index);
                }
            }
        }
    }

    /**
     * Each connected run from getComponents is split independently, so a segment never spans two
     * components.
     */
    public List<PointSeries> getSegments(double tolerance) {
        List<PointSeries> segments = new ArrayList<>();
        for (List<Coord> component : this.getComponents()) {
            for (List<Coord> coords : splitByAngle(component, tolerance)) {
                segments.add(new PointSeries(coords));
            }
        }
        return segments;
    }

    public List<List<Coord>> getComponents() {
        Set<Integer> visited = new HashSet<>();
        List<List<Integer>> components = new ArrayList<>();

        // Start component collection from vertices that are likely endpoints
        // (vertices with degree 1)
        for (Integer vertex : adjacency.keySet()) {
            // Only degree-one vertices start a walk. Closed loops with no endpoint and isolated
            // cells of degree zero yield no component.
            if (!visited.contains(vertex) && adjacency.get(vertex).size() == 1) {
                List<Integer> component = new ArrayList<>();
                collectComponent(vertex, component, visited);
                components.add(component);
            }
        }

        // Convert component indices back to points
        List<List<Coord>> result = new ArrayList<>();
        for (List<Integer> component : components) {
            // Guards against empty lists; a walk always adds its start vertex, so collected
            // components are non-empty.
            if (CollectionUtil.isEmpty(component)) {
                continue;
            }
            List<Coord> pointSeries = new ArrayList<>();
            for (Integer index : component) {
                pointSeries.add(indexToPoint(index));
            }
            result.add(pointSeries);
        }
        return result;
    }

    /**
     * Recursive depth-first walk that appends vertices in visiting order. At a branch, one arm is
     * listed in full before the walk backtracks into the next, so the list is not always a single
     * continuous path.
     */
    private void collectComponent(int vertex, @NotNull List<Integer> component, @NotNull Set<Integer> visited) {
        visited.add(vertex);
        component.add(vertex);
        List<Integer> neighbors = adjacency.get(vertex);
        for (Integer neighbor : neighbors) {
            if (!visited.contains(neighbor)) {
                collectComponent(neighbor, component, visited);
            }
        }
    }

    ////// STRAIGHT SEGMENT DETECTION ///////////////////////////////////////////

    public static List<List<Coord>> splitByAngle(@NotNull List<Coord> points, double maxAngleDeg) {
        List<List<Coord>> out = new ArrayList<>();
        // Lists of one or two points have no turn to measure and come back as a single run.
        if (points.size() < 3) {
            if (!points.isEmpty()) {
                out.add(new ArrayList<>(points));
            }
            return out;
        }

        List<Coord> cur = new ArrayList<>();
        cur.add(points.get(0));

        for (int i = 1; i < points.size(); ++i) {
            Coord prev2 = points.get(i - 1);
            Coord cur2 = points.get(i);

            // Only adjacent grid pixels are mergeable into a run
            boolean adjacent = isAdjacent(prev2, cur2);

            if (!adjacent) {
                // Non-adjacent: start a new run regardless of angle
                addRun(out, cur);
                cur.clear();
            } else if (cur.size() > 1) {
                // Adjacent but may still form a sharp corner — apply angle split
                double angle = angleAt(cur.get(cur.size() - 2), prev2, cur2);
                if (angle > maxAngleDeg) {
                    if (cur.size() >= MIN_SEGMENT_LENGTH) {
                        addRun(out, cur);
                    } else if (!out.isEmpty()) {
                        out.get(out.size() - 1).addAll(cur);
                    }
                    cur.clear();
                    // The corner point starts the new run as well, so it appears in both runs.
                    cur.add(prev2);
                }
            }

            cur.add(cur2);
        }

        addRun(out, cur);
        return out;
    }

    /**
     * If cur is shorter than MIN_SEGMENT_LENGTH and out is still empty, its points are lost.
     */
    private static void addRun(List<List<Coord>> out, List<Coord> cur) {
        if (cur.size() >= MIN_SEGMENT_LENGTH) {
            out.add(new ArrayList<>(cur));
        } else if (!out.isEmpty()) {
            // Too short for a run of its own: append to the previous run
            out.get(out.size() - 1).addAll(cur);
        }
    }

    private static boolean isAdjacent(Coord a, Coord b) {
        // The absolute differences are truncated to int, so any gap below 2 on each axis counts as
        // adjacent, including equal points.
        return (int) Math.abs(a.getX() - b.getX()) <= 1 && (int) Math.abs(a.getY() - b.getY()) <= 1;
    }

    /**
     * Returns the turn between direction a->b and direction b->c: 0 for straight on, 90 for a
     * right angle, 180 for a reversal. The cosine is clamped to [-1, 1] so rounding never pushes
     * acos outside its domain. A zero-length step returns 0, which never triggers a split.
     */
    private static double angleAt(Coord a, Coord b, Coord c) {
        double ux = b.getX() - a.getX(), uy = b.getY() - a.getY();
        double vx = c.getX() - b.getX(), vy = c.getY() - b.getY();
        double dot = ux * vx + uy * vy;
        double lu = Math.sqrt(ux * ux + uy * uy);
        double lv = Math.sqrt(vx * vx + vy * vy);
        if (lu == 0 || lv == 0) {
            return 0;
        }
        return Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, dot / (lu * lv)))));
    }

    /**
     * Fits y = a*x + b by least squares and returns the mean absolute vertical distance of the
     * points from that line.
     */
    private static double residualError(@NotNull List<Coord> points) {
        if (points.size() < 2) {
            return 0;
        }
        int n = points.size();
        double sumX = 0, sumY = 0, sumXY = 0, sumX2 = 0;
        for (Coord p : points) {
            sumX += p.getX();
            sumY += p.getY();
            sumXY += p.getX() * p.getY();
            sumX2 += p.getX() * p.getX();
        }
        double a = (n * sumXY - sumX * sumY) / (n * sumX2 - sumX * sumX);
        double b = (sumY - a * sumX) / n;
        double error = 0;
        for (Coord p : points) {
            double yFit = a * p.getX() + b;
            error += Math.abs(yFit - p.getY());
        }
        return error / n;
    }

    ////// IMAGE I/O ////////////////////////////////////////////////////////////

    private BufferedImage render(List<PointSeries> segments, boolean flipY) {
        // Every pixel is filled white first so only vertices and segment lines stand out.
        BufferedImage output = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < getHeight(); y++) {
            for (int x = 0; x < getWidth(); x++) {
                output.setRGB(x, y, 0xFFFFFF); // White background
            }
        }

        // Draw graph vertices
        for (Integer s : adjacency.keySet()) {
            int rgb = 0; // black foreground
            // flipY selects between the row taken from the index directly and its mirror height -
            // 1 - row.
            int fY = flipY ? indexToX(s) : height - 1 - indexToX(s);
            if (fY < 0 || fY >= height) {
                Diagnostics.initialize();
                continue;
            }
            output.setRGB(indexToY(s), flipY ? indexToX(s) : height - 1 - indexToX(s), rgb);
        }

        // Draw detected segments
        if (CollectionUtil.isEmpty(segments)) {
            // Draws onto a copy of the same size and type, so the black vertex image stays beneath
            // the red lines.
            BufferedImage colored = new BufferedImage(getWidth(), getHeight(), output.getType());
            Graphics2D g = colored.createGraphics();
            g.drawImage(output, 0, 0, null);
            g.setPaint(Color.RED); // Red color

            for (PointSeries s : segments) {
                Vec2 start = s.getStart();
                Vec2 end = s.getEnd();

                // Endpoints are truncated to int before passing through the index conversion, so
                // fractional coordinates snap to a cell.
                int startIdx = toIndex((int) start.x, (int) start.y);
                int endIdx = toIndex((int) end.x, (int) end.y);

                int startX = indexToY(startIdx);
                int endX = indexToY(endIdx);

                g.drawLine(startX, flipY ? indexToX(startIdx) : getHeight() - 1 - indexToX(startIdx),
                        endX, flipY ? indexToX(endIdx) : getHeight() - 1 - indexToX(endIdx));
            }
            g.dispose();
            return colored;
        }
        return output;
    }

    public void saveImage(String filePath, List<PointSeries> segments, boolean flipY) {
        // The image is rendered before the path is inspected. Gfx.write receives the path,
        // possibly with an extension appended, and the format chosen by the branch below.
        ImageFormat ft = ImageFormat.PNG;
        BufferedImage img = this.render(segments, flipY);
        if (filePath.endsWith(JPG_SUFFIX)) {
            ft = ImageFormat.JPG;
        } else if (!filePath.endsWith(ImageFormat.PNG.getExtension())) {
            filePath += ImageFormat.PNG.getExtension();
        }
        Gfx.write(img, new File(filePath), ft);
    }
}
