// Plain stand-in for the pixel index of the tile edges: cells of a regular grid collect the sample points that fall in them; neighbouring occupied cells form one tile list.
package unnamed;

import geometry.Point32;
import geometry.PointPair;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class PixelIndex {
    private final PointPair origin;
    private final int width;
    private final int height;
    private final float cellSize;
    private final Segment2[] cells;
    private final List<List<Segment2>> tileLists = new ArrayList<>();

    /**
     * The cells are stored row by row at index y * width + x; in a 4-wide grid, cell (2, 1) is 6.
     */
    public PixelIndex(PointPair origin, int width, int height, float cellSize, boolean flipped) {
        this.origin = origin;
        this.width = width;
        this.height = height;
        this.cellSize = cellSize;
        this.cells = new Segment2[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                cells[y * width + x] = new Segment2(x, y);
            }
        }
    }

    public void load(TileSource source, int level, Frame2 frame, boolean first, boolean second) {
        List<Point32> points = source.getPoints();
        for (int i = 0; i < points.size(); i++) {
            // Points outside the grid are dropped; a cell keeps the point's position in the source
            // list, not the point itself.
            Segment2 cell = tileAt(points.get(i).x, points.get(i).y);
            if (cell != null) {
                cell.getPoints().add(i);
            }
        }
    }

    // groups the occupied cells into tile lists of 4-connected neighbours
    public void prepare() {
        tileLists.clear();
        for (Segment2 start : cells) {
            // Grouping relies on every new cell starting at index -1, meaning it is not yet in a
            // list.
            if (start.getPoints().isEmpty() || start.getIndex() != -1) {
                continue;
            }
            List<Segment2> list = new ArrayList<>();
            Deque<Segment2> open = new ArrayDeque<>();
            // The index is set when a cell is queued, not when it is polled, so no cell is queued
            // twice.
            start.setIndex(tileLists.size());
            open.add(start);
            while (!open.isEmpty()) {
                // Breadth-first: poll takes from the head and add appends to the tail.
                Segment2 cell = open.poll();
                list.add(cell);
                // Only 4-connected neighbours join a list, so diagonal-only neighbours start a
                // separate one.
                int[][] steps = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
                for (int[] step : steps) {
                    int nx = cell.getX() + step[0];
                    int ny = cell.getY() + step[1];
                    if (nx < 0 || ny < 0 || nx >= width || ny >= height) {
                        continue;
                    }
                    Segment2 next = cells[ny * width + nx];
                    if (!next.getPoints().isEmpty() && next.getIndex() == -1) {
                        next.setIndex(tileLists.size());
                        open.add(next);
                    }
                }
            }
            tileLists.add(list);
        }
    }

    /**
     * The cast holds because prepare only ever adds ArrayLists; trimming only saves memory.
     */
    public void finish() {
        for (List<Segment2> list : tileLists) {
            ((ArrayList<Segment2>) list).trimToSize();
        }
    }

    // every indexed cell stands in the tile list its index names
    public boolean validate() {
        for (Segment2 cell : cells) {
            // contains is a linear scan, so validate costs the number of cells times the list
            // length.
            if (cell.getIndex() != -1 && !tileLists.get(cell.getIndex()).contains(cell)) {
                return false;
            }
        }
        return true;
    }

    public Segment2 tileAt(double x, double y) {
        // Uses floor rather than a bare cast, so points just below the origin fall outside; with
        // cellSize 2, an x 0.5 below origin.x gives -1.
        int cx = (int) Math.floor((x - origin.x) / cellSize);
        int cy = (int) Math.floor((y - origin.y) / cellSize);
        if (cx < 0 || cy < 0 || cx >= width || cy >= height) {
            return null;
        }
        return cells[cy * width + cx];
    }

    // the occupied cell nearest to the point, else the cell under it
    public Segment2 nearestTile(double x, double y) {
        Segment2 best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Segment2 cell : cells) {
            // Only cells already grouped into a tile list count, so before prepare none do.
            if (cell.getIndex() == -1) {
                continue;
            }
            // Squared distance to the cell centre, since only the ordering matters; with cellSize
            // 2, cell (0, 0) centres at origin + (1, 1).
            double dx = origin.x + (cell.getX() + 0.5) * cellSize - x;
            double dy = origin.y + (cell.getY() + 0.5) * cellSize - y;
            double distance = dx * dx + dy * dy;
            // Strict <, so on a tie the first cell in row order wins.
            if (distance < bestDistance) {
                bestDistance = distance;
                best = cell;
            }
        }
        // With no grouped cell, falls back to the cell under the point, which is null outside the
        // grid.
        return best != null ? best : tileAt(x, y);
    }

    public List<List<Segment2>> getTileLists() {
        return tileLists;
    }
}
