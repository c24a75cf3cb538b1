package unnamed;

import geometry.Point32;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

// Plain stand-in for the spatial clustering graph: points go into cubic cells of one size, a cell's neighbours are
// the occupied cells within the depth around it, and the clusters are the groups of cells that touch.
public class Graph {
    private final int capacity;
    private final double cellSize;
    private final Object context;
    /**
     * Cells are keyed "i,j,k". cellAt, expandNode and GridCell.key must build exactly the same
     * string.
     */
    private final Map<String, GridCell> cells = new HashMap<>();
    private int depth = 1;
    private Object listener;

    public Graph(int capacity, double cellSize, Object context) {
        this.capacity = capacity;
        this.cellSize = cellSize;
        this.context = context;
    }

    public Graph(int capacity, double cellSize, List<Point32> points, Object context) {
        this(capacity, cellSize, context);
        for (Point32 p : points) {
            insert(p);
        }
    }

    // told of the search's progress (a SearchProgressListener)
    public void setListener(Object listener) {
        this.listener = listener;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public int getNodeCount() {
        return cells.size();
    }

    private int index(double v) {
        // floor rather than a cast keeps negative coordinates in their own cells. With cellSize
        // 0.5, -0.2 gives -1 and 0.2 gives 0.
        return (int) Math.floor(v / cellSize);
    }

    private GridCell cell(int i, int j, int k) {
        // A lookup creates the cell if it is absent, so locate can leave empty cells behind. The
        // weight checks skip them, and finish removes them.
        return cells.computeIfAbsent(i + "," + j + "," + k, key -> new GridCell(i, j, k));
    }

    public GridCell locate(Point32 p) {
        return cell(index(p.x), index(p.y), index(p.z));
    }

    public void insert(Point32 p) {
        locate(p).points.add(new Point32(p));
    }

    public void insert(Vertex v) {
        insert(v.getPosition());
    }

    // the occupied cell at that place, or null
    public GridCell cellAt(double x, double y, double z) {
        GridCell found = cells.get(index(x) + "," + index(y) + "," + index(z));
        // A cell created by a lookup that holds no points counts as absent.
        return found != null && found.weight() > 0 ? found : null;
    }

    // the occupied cells within the depth around the cell that pass the filter and are not known yet (added to known)
    public List<GridCell> expandNode(GridCell cell, Predicate<GridCell> filter, Map<String, GridCell> known) {
        List<GridCell> result = new ArrayList<>();
        // The scan covers (2·depth+1)³ cells, the cell itself included: 27 for depth 1. The cell
        // itself is skipped once it is known.
        for (int di = -depth; di <= depth; di++) {
            for (int dj = -depth; dj <= depth; dj++) {
                for (int dk = -depth; dk <= depth; dk++) {
                    GridCell next = cells.get((cell.i + di) + "," + (cell.j + dj) + "," + (cell.k + dk));
                    // Only accepted cells go into known, so a cell the filter rejects is tested
                    // again when it is reached from another neighbour.
                    if (next == null || next.weight() == 0 || known.containsKey(next.key())) {
                        continue;
                    }
                    if (filter == null || filter.test(next)) {
                        known.put(next.key(), next);
                        result.add(next);
                    }
                }
            }
        }
        return result;
    }

    // the cells reached from the start through neighbours that pass the filter; null when cancelled
    public List<GridCell> collect(GridCell start, Predicate<GridCell> filter, AtomicBoolean cancel) {
        Map<String, GridCell> known = new HashMap<>();
        List<GridCell> reached = new ArrayList<>();
        known.put(start.key(), start);
        reached.add(start);
        // Breadth first. The index loop follows the list as it grows, where an iterator would fail
        // on addAll. Cancel is checked once per expanded cell.
        for (int n = 0; n < reached.size(); n++) {
            if (cancel.get()) {
                return null;
            }
            reached.addAll(expandNode(reached.get(n), filter, known));
        }
        return reached;
    }

    // numbers the groups of touching occupied cells: each cell's content() is its group
    public void compute() {
        int cluster = 0;
        for (GridCell cell : cells.values()) {
            // Cells already numbered by an earlier group are skipped. Numbers start at 0 and run
            // without gaps, and empty cells stay at -1.
            if (cell.weight() == 0 || cell.cluster >= 0) {
                continue;
            }
            // The cancel flag is fresh and never set, so collect cannot answer null here.
            List<GridCell> group = collect(cell, null, new AtomicBoolean());
            for (GridCell member : group) {
                member.cluster = cluster;
            }
            cluster++;
        }
    }

    // the cluster numbered n by compute(): the points of its cells, null when no cell has that number
    public ClusterNode node(int n) {
        List<Point32> members = new ArrayList<>();
        boolean found = false;
        for (GridCell cell : cells.values()) {
            if (cell.cluster == n) {
                found = true;
                members.addAll(cell.points);
            }
        }
        return found ? new ClusterNode(members) : null;
    }

    public void finish() {
        // Drops the empty cells that lookups created.
        cells.values().removeIf(cell -> cell.weight() == 0);
    }

    // the directions from the centre into the cloud around it, one candidate per angular bin about the z axis that
    // holds points within reach sample widths: its point is the bin's mean unit direction, its distance the mean
    // distance, its index the bin. GUESS: bins about z, reach in sample widths.
    public static List<Candidate> buildGraph(Point32 center, AppContext6 context, int reach, double sampleWidth, List<Vertex> cloud, int bins) {
        // The answer is null for a missing centre or cloud or for no bins, and an empty list when
        // no point lies in reach.
        if (center == null || cloud == null || bins <= 0) {
            return null;
        }
        // For example, reach 3 with sampleWidth 0.5 gives 1.5.
        double limit = reach * sampleWidth;
        double[][] sums = new double[bins][5];
        for (Vertex v : cloud) {
            double dx = v.getX() - center.x, dy = v.getY() - center.y, dz = v.getZ() - center.z;
            double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
            // A point on the centre has no direction, so it is skipped.
            if (length == 0 || length > limit) {
                continue;
            }
            // atan2 lies in (-π, π]; divided by 2π this becomes a fraction of a turn. Negative
            // fractions are shifted by 1 into [0, 1).
            double turn = Math.atan2(dy, dx) / (2 * Math.PI);
            // The modulo folds a shifted value that rounds up to 1.0 back into bin 0. For example,
            // with 8 bins, dx 0 and dy 1 give a quarter turn, which is bin 2.
            int bin = (int) Math.floor((turn < 0 ? turn + 1 : turn) * bins) % bins;
            // Unit vectors are summed, so near and far points weigh the same in the direction.
            sums[bin][0] += dx / length;
            sums[bin][1] += dy / length;
            sums[bin][2] += dz / length;
            sums[bin][3] += length;
            sums[bin][4]++;
        }
        List<Candidate> candidates = new ArrayList<>();
        for (int bin = 0; bin < bins; bin++) {
            double x = sums[bin][0], y = sums[bin][1], z = sums[bin][2];
            double norm = Math.sqrt(x * x + y * y + z * z);
            // A bin with no points has norm 0, as does one whose directions cancel exactly.
            // Neither yields a candidate.
            if (norm == 0) {
                continue;
            }
            Candidate candidate = new Candidate();
            candidate.point = new geometry.FloatPoint3((float) (x / norm), (float) (y / norm), (float) (z / norm));
            // A nonzero norm means at least one point, so the count is never 0 here.
            candidate.distance = sums[bin][3] / sums[bin][4];
            // The index is the bin, so skipped bins leave gaps in the indices.
            candidate.index = bin;
            candidates.add(candidate);
        }
        return candidates;
    }
}
