/*
 * Grows a breadth-first search from a start cell over a Graph in steps, and can also gather the
 * path vertices of the cells it reaches. The visited list is both the result and the queue: cursor
 * points at the next cell to expand. Graph.expandNode, which is handed nodesByKey, supplies each
 * cell's neighbours, and these are added to the list. frontier holds only the cells added by the
 * latest expand call. collectCost keeps calling expand until enough weight is gathered, and each
 * step fires an ON_GOING event to the listeners with the progress ratio.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

public class ComponentSearch implements ListenerSource {
    private GridCell start;
    private final Map<String, GridCell> nodesByKey = new HashMap<>();
    /**
     * Cells in the order they were reached. Indexes below cursor have already been expanded.
     */
    private final List<GridCell> visited;
    private final List<GridCell> frontier = new ArrayList<>();
    /**
     * Set once the cursor runs past the visited list. reset leaves it as it is, so later expand
     * calls then return null.
     */
    private boolean exhausted;
    private int cursor;
    private final Graph graph;
    private final List<Listener2> listeners = new CopyOnWriteArrayList<>();

    public List<GridCell> getVisited() {
        return visited;
    }

    public boolean isExhausted() {
        return exhausted;
    }

    @NonNull
    @Override
    public List<Listener2> getListeners() {
        return listeners;
    }

    public ComponentSearch(@NonNull Graph graph, GridCell startCell) {
        this.graph = graph;
        start = startCell;
        visited = new ArrayList<>();
        reset();
    }

    public void reset() {
        nodesByKey.clear();
        visited.clear();
        frontier.clear();
        cursor = 0;
    }

    public List<GridCell> expandBy(int minSize) {
        // The target is a remaining weight. For example, with minSize 50 and 30 visited cells,
        // expand is asked for 20, and nothing runs when the target is already met.
        int size = minSize - visited.size();
        if (size <= 0) {
            return null;
        }
        return expand(size, null, new AtomicBoolean(false));
    }

    public List<GridCell> expand(int maxSize, @Nullable Predicate<GridCell> filter,
                              @NonNull AtomicBoolean cancel) {
        int flag$ = Segment2.primaryFlag();
        // The frontier is cleared first, so after any call it holds only the cells this call
        // added.
        frontier.clear();
        if (exhausted) {
            return null;
        }
        if (start == null) {
            return null;
        }
        if (filter != null) {
            if (!filter.test(start)) {
                return null;
            }
        }
        int nodeCount = graph.getNodeCount();
        int volume = 0;
        // A cursor of 0 means a fresh search, so the state is cleared and the start cell is seeded
        // and counted in the volume.
        if (cursor == 0) {
            reset();
            visited.add(start);
            nodesByKey.put(start.key(), start);
            frontier.add(start);
            volume += start.weight();
        }
        boolean  done = false;
        while (!false) {
            if (done) {
                break;
            }
            if (cancel.get()) {
                return null;
            }
            // Reading past the end of the list means every reachable cell has been expanded.
            GridCell currentCell =
                    cursor < visited.size() ? visited.get(cursor) : null;
            expandCell: {
                if (currentCell == null) {
                    done = true;
                    exhausted = true;
                    if (flag$ != 0) {
                        break expandCell;
                    }
                }
                List<GridCell> neighbors = graph.expandNode(currentCell,
                        filter, nodesByKey);
                if (!CollectionUtils.isEmpty(neighbors)) {
                    visited.addAll(neighbors);
                    frontier.addAll(neighbors);
                    for (GridCell neighbor: neighbors) {
                        volume += neighbor.weight();
                    }
                }
            }
            cursor++;
            // A maxSize of -1 means no limit. Otherwise the loop stops once the weight added in
            // this call exceeds maxSize.
            if (maxSize != -1) {
                if (volume > maxSize) {
                    done = true;
                }
            }
            // Progress is the frontier size over the graph's node count. For example, 5 new cells
            // in a 20-node graph gives 0.25. Math.max keeps an empty graph from dividing by zero.
            fireEvent(new Event3(EventType3.ON_GOING)
                    .withResult((double) frontier.size() /
                            Math.max(nodeCount, 1)));
        }
        return frontier;
    }

    // with found paths or null if no path is found
    public List<Vertex> findPaths(int maxSize, int minCost) {
        // Runs without a filter and with a flag that is never set, then gathers paths from every
        // visited cell, not just the last frontier.
        List<GridCell> found = collectCost(maxSize, minCost, null, new AtomicBoolean(false));
        return CollectionUtils.isEmpty(found) ? null : collectPathsVisited();
    }

    public List<Vertex> findPathsFrom(int minCost) {
        return findPaths(Params.expansionSize, minCost);
    }

    // until imposed cost is reached
    public List<GridCell> collectCost(int maxSize, int minCost,
                                   @Nullable Predicate<GridCell> filter,
                                   @NonNull AtomicBoolean cancel) {
        // reset sets the cursor to 0, so the first expand reseeds from the start cell.
        reset();
        int flag$ = Segment2.primaryFlag();
        int accumulated = 0;
        boolean  stop = false;
        while (!false) {
            if (stop) {
                break;
            }
            if (cancel.get()) {
                stop = true;
                if (flag$ != 0) {
                    break;
                }
            }
            expand(maxSize, filter, cancel);
            if (exhausted) {
                stop = true;
                if (flag$ != 0) {
                    break;
                }
            }
            // The weight is summed over the frontiers of successive calls, so the total reaches
            // minCost across several expand steps.
            if (frontier != null) {
                for (GridCell cell: frontier) {
                    accumulated += cell.weight();
                }
            }
            if (accumulated >= minCost) {
                stop = true;
            }
        }
        return visited;
    }

    public List<Vertex> collectPathsVisited() {
        int flag$ = Segment2.primaryFlag();
        // Returns null when nothing has been visited. The result can still be empty if no cell has
        // paths, and cells whose getPaths is null are skipped.
        if (CollectionUtils.isEmpty(visited)) {
            return null;
        }
        List<Vertex> pathVertices = new ArrayList<>();
        for (GridCell cell: visited) {
            List<Vertex> pathsOnCell = cell.getPaths();
            if (pathsOnCell != null) {
                pathVertices.addAll(pathsOnCell);
            }
        }
        return pathVertices;
    }

    public List<Vertex> collectPathsFrontier() {
        int flag$ = Segment2.primaryFlag();
        // Does the same over only the cells added by the latest expand call.
        if (CollectionUtils.isEmpty(frontier)) {
            return null;
        }
        List<Vertex> pathVertices = new ArrayList<>();
        for (GridCell cell: frontier) {
            List<Vertex> pathsOnCell = cell.getPaths();
            if (pathsOnCell != null) {
                pathVertices.addAll(pathsOnCell);
            }
        }
        return pathVertices;
    }
}
