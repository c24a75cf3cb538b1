package unnamed;

import geom.Point5;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple2f;

// a raster of square cells laid over a plane, from the corner (lowest x and y) on; the points added to it
// are binned into the cells, and the occupied cells are keyed by their index row * width + column
public class PixelGrid {
    private final double cornerX;
    private final double cornerY;
    private final int width;
    private final int height;
    private final double cellSize;
    // cell coordinates outside the grid wrap round to the other side instead of being dropped
    private final boolean wrap;
    /**
     * addFeatures fills these cells and process moves them into cells; getCells sees nothing until
     * then.
     */
    private final Map<Integer, PixelCell> pending = new HashMap<>();
    /**
     * Sorted by cell index; one key holds one PixelCell for each process call that filled it.
     */
    private Map<Integer, List<PixelCell>> cells = new TreeMap<>();

    public PixelGrid(Tuple2f corner, int width, int height, double cellSize, boolean wrap) {
        this.cornerX = corner.x;
        this.cornerY = corner.y;
        this.width = width;
        this.height = height;
        this.cellSize = cellSize;
        this.wrap = wrap;
    }

    public int getWidth() {
        return width;
    }

    public int width() {
        return getWidth();
    }

    public int getHeight() {
        return height;
    }

    public int height() {
        return getHeight();
    }

    // bins every step-th point the filter accepts (a null filter accepts all); points outside the grid go to the
    // border cell when clamp is set, else they are left out; the cells keep the points' indices when keepIndices is set
    public void addFeatures(List<?> points, int step, Predicate<Object> filter, boolean clamp, boolean keepIndices) {
        if (points == null)
            return;
        // A step below 1 is taken as 1. Step 3 bins points 0, 3, 6 and so on.
        for (int i = 0; i < points.size(); i += Math.max(1, step)) {
            Object point = points.get(i);
            if (point == null || (filter != null && !filter.test(point)))
                continue;
            // A point type that coordinatesOf does not know throws IllegalArgumentException.
            double[] xy = coordinatesOf(point);
            int cx = column(xy[0]);
            int cy = row(xy[1]);
            // With wrap on, column and row are already inside the grid, so clamp changes nothing.
            if (clamp) {
                cx = Math.max(0, Math.min(width - 1, cx));
                cy = Math.max(0, Math.min(height - 1, cy));
            }
            if (cx < 0 || cy < 0 || cx >= width || cy >= height)
                continue;
            // The key is row * width + column (width 100, column 7, row 3 gives 307); the index
            // kept is i in the given list.
            pending.computeIfAbsent(cy * width + cx, k -> new PixelCell()).add(i, keepIndices);
        }
    }

    public void addPoints(List<?> points, int step, Predicate<Object> filter, boolean clamp, boolean keepIndices) {
        addFeatures(points, step, filter, clamp, keepIndices);
    }

    // moves the points binned so far into the cells that getCells returns
    public void process() {
        // Each call appends a new PixelCell per key, so a cell's total is the sum over its list.
        for (Map.Entry<Integer, PixelCell> entry : pending.entrySet())
            cells.computeIfAbsent(entry.getKey(), k -> new ArrayList<>()).add(entry.getValue());
        pending.clear();
    }

    public void finish() {
        process();
    }

    public Map<Integer, List<PixelCell>> getCells() {
        return cells;
    }

    public Map<Integer, List<PixelCell>> cells() {
        return getCells();
    }

    // the column and row of the cell the point x, y of the plane lies in
    public Point5 toPixel(double x, double y) {
        return new Point5(column(x), row(y));
    }

    public Point5 toGrid(double x, double y) {
        return toPixel(x, y);
    }

    // the indices of the occupied cells within rx columns and ry rows of the cell x, y
    public List<Integer> getNeighbors(int x, int y, int rx, int ry) {
        List<Integer> result = new ArrayList<>();
        for (int j = y - ry; j <= y + ry; j++) {
            for (int i = x - rx; i <= x + rx; i++) {
                // With wrap, a neighbourhood crossing an edge continues on the far side; a wide
                // radius can reach one cell twice, hence the contains check.
                int cx = wrap ? Math.floorMod(i, width) : i;
                int cy = wrap ? Math.floorMod(j, height) : j;
                if (cx < 0 || cy < 0 || cx >= width || cy >= height)
                    continue;
                int index = cy * width + cx;
                // Only cells already moved by process count; pending ones are not seen.
                if (cells.containsKey(index) && !result.contains(index))
                    result.add(index);
            }
        }
        return result;
    }

    public List<Integer> cellsAround(int x, int y, int rx, int ry) {
        return getNeighbors(x, y, rx, ry);
    }

    public List<Integer> collectCell(int x, int y, int rx, int ry) {
        return getNeighbors(x, y, rx, ry);
    }

    // a grey image of the cells, one pixel a cell with the first row at the top; a cell is the brighter by
    // levelStep for each point in it
    public BufferedImage render(Map<Integer, List<PixelCell>> cells, int w, int h, int levelStep) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        if (cells == null)
            return image;
        for (Map.Entry<Integer, List<PixelCell>> entry : cells.entrySet()) {
            // The key is decoded with the grid width; w and h only crop the image.
            int cx = entry.getKey() % width;
            int cy = entry.getKey() / width;
            int px = cx;
            // Row 0 lands on the bottom image line (h - 1), and higher rows sit above it.
            int py = h - 1 - cy;
            if (px < 0 || py < 0 || px >= w || py >= h || entry.getValue() == null)
                continue;
            int count = 0;
            for (PixelCell cell : entry.getValue())
                count += cell.getCount();
            // Capped at 255, so 3 points with levelStep 40 give 120; the same level goes into red,
            // green and blue.
            int level = Math.min(255, count * levelStep);
            image.setRGB(px, py, (level << 16) | (level << 8) | level);
        }
        return image;
    }

    private int column(double x) {
        // floor rather than a plain cast, so a point just below the corner falls in column -1, not
        // 0.
        int c = (int) Math.floor((x - cornerX) / cellSize);
        return wrap ? Math.floorMod(c, width) : c;
    }

    private int row(double y) {
        int r = (int) Math.floor((y - cornerY) / cellSize);
        return wrap ? Math.floorMod(r, height) : r;
    }

    private static double[] coordinatesOf(Object point) {
        if (point instanceof ScanPoint p)
            return new double[] { p.getX(), p.getY() };
        if (point instanceof Tuple2d t)
            return new double[] { t.x, t.y };
        if (point instanceof Tuple2f t)
            return new double[] { t.x, t.y };
        throw new IllegalArgumentException(point.getClass().getName());
    }
}
