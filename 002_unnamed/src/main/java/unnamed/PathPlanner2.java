package unnamed;

import annotations.NotNull;

import geometry.FloatVector3;
import geometry.Point32;
import geometry.Transform;

import app.patch.SelectionGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class PathPlanner2
{
    final PeriodicUpdater updater;

    private double stepSize;
    private Point32 origin;
    private double distanceLimit;
    private double ratio;

    private ComboItem options;

    private final boolean[] flags;
    private Map<Anchor, Anchor> cache;

    private AppContext6 context;
    public World world;

    private final AtomicBoolean cancelled;

    public PathPlanner2(@NotNull PeriodicUpdater updater, double stepSize, @NotNull Point32 origin, AppContext6 context, double distanceLimit, double ratio, @NotNull ComboItem options, @NotNull boolean[] flags, Map<Anchor, Anchor> visited) {

        this.updater = updater;

        this.origin = origin;
        this.context = context;
        this.distanceLimit = distanceLimit;
        this.options = options;
        this.flags = flags;
        this.cache = visited;
        this.stepSize = stepSize;
        this.ratio = ratio < 0.001 ? 0 : Math.min(ratio, 1);
        cancelled = new AtomicBoolean(false);
    }

    final Geometry3 findPath() {

        Console2.INSTANCE.print(messages[9] + cancelled);

        final double PROGRESS_SEARCH = 0.3, PROGRESS_FIT = 1 - PROGRESS_SEARCH;

        if (PeriodicUpdater.debug) {
            Console2.INSTANCE.print(messages[3]);
        }

        Archive archive = context != null ? context.getArchive() : null;
        LayerModel model = archive != null ? archive.getLayerModel() : null;
        if (model == null) {
            return null;
        }

        Sphere2 searchSphere = new Sphere2(null, context);
        searchSphere.setCenter(origin, false);
        searchSphere.setRadius(distanceLimit, false);
        searchSphere.rebuild();

        BoundingBox bounds = searchSphere.getBounds();
        if (!BoundingBox.isValid(bounds)) {
            return null;
        }

        Predicate<Vertex> vertexFilter = p -> searchSphere.contains(p.getPosition());

        List<PatchEntry> items = model.getItems();
        Predicate<Vertex> layerFilter = model.getFilter();
        int level = model.getScale().toLevel(stepSize);

        Predicate<CacheNode> predicate = n -> {
            if (n.getBounds(true).intersects(searchSphere.getBounds())) {
                return true;
            }
            return false;
        };

        Set<CacheNode> results = new HashSet<>();

        if (cancelled.get()) {
            Log.logger.error(messages[7]);
            return null;
        } else {
            archive.collect(predicate, results);
        }

        List<CacheNode> collectedAreas = new ArrayList<>();
        for (CacheNode cache : results) {
            if (cache.getLevel() == level) {
                collectedAreas.add(cache);
            }
        }

        if (PeriodicUpdater.debug) {
            Console2.INSTANCE.print(messages[11] + collectedAreas.size());
        }

        Graph graph = new Graph(100, stepSize, context);

        graph.setListener(new SearchProgressListener(this, PROGRESS_SEARCH, PROGRESS_FIT));

        GridCell cell = graph.locate(new Point32(origin));
        AtomicInteger count = new AtomicInteger(0);

        Consumer<Vertex> consumer = p -> {
            graph.insert(p);
            count.getAndIncrement();
        };

        double progress = 0;
        double delta = (collectedAreas.size() != 0) ? PROGRESS_SEARCH / collectedAreas.size() : 0.0;
        updater.fireEvent(new Event3(EventType3.ON_GOING).withResult(progress));

        int cnt = 0;
        for (CacheNode anchor : collectedAreas) {
            if (cancelled.get()) {
                graph.finish();
                return null;
            }

            cnt++;
            if (PeriodicUpdater.debug) {
                Console2.INSTANCE.print(messages[8] + anchor.getCost() + messages[10] + cnt + "" + collectedAreas.size());
            }
            try {
                Predicate<Vertex> currentFilter = SelectionGroup.combineItemsInContext(items, model.getSelection(), layerFilter, anchor.getBounds(true), context);
                if (currentFilter != SelectionGroup.matchNone) {
                    Predicate<Vertex> vertexPredicate = (currentFilter != null) ? vertexFilter.and(currentFilter) : vertexFilter;
                    ((Anchor) anchor).traverse(consumer, vertexPredicate, false, false, null, cache, true);
                }

                progress += delta;
                updater.fireEvent(new Event3(EventType3.ON_GOING).withResult(progress));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        List<GridCell> collected = null;

        try {
            if (PeriodicUpdater.debug) {
                Console2.INSTANCE.print(messages[4]);
            }
            if (ratio > 0) {
                final int depth = 1;
                final int dim = 2 * depth + 1;
                final int volume = dim * dim * dim;
                final double minArea = ratio;

                graph.setDepth(depth);
                cell.setExtent(new Extent(volume, volume, volume));

                collected = graph.collect(cell, c -> {
                    Object payload = c.getPayload();
                    if (payload instanceof Extent) {
                        Extent extent = (Extent) payload;
                        final double extentArea = extent.volume();
                        if (extentArea > minArea * volume) {
                            return true;
                        }
                    }
                    return false;
                }, cancelled);
            } else {
                collected = graph.collect(cell, null, cancelled);
            }
            graph.finish();

            if (PeriodicUpdater.debug) {
                Console2.INSTANCE.print(messages[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        updater.fireEvent(new Event3(EventType3.ON_GOING).withResult(1.0));

        if (CollectionUtils.isEmpty(collected) || cancelled.get()) {
            return null;
        }
        if (PeriodicUpdater.debug) {
            Console2.INSTANCE.print(messages[1] + collected.size() + messages[5] + count.get());
        }

        Transform transform = Document5.createTransform(context, options, false);

        int cnt2 = 0;
        for (boolean flag : flags) {
            cnt2 += flag ? 1 : 0;
        }

        // with two axes selected no oriented frame is fitted
        boolean fitFrame = true;
        FloatVector3 direction = null;

        if (cnt2 == 2) {
            fitFrame = false;
        }

        if (cnt2 == 1) {
            if (flags[0]) {
                direction = new FloatVector3(VectorMath.unitX());
            } else if (flags[1]) {
                direction = new FloatVector3(VectorMath.unitY());
            } else {
                direction = new FloatVector3(VectorMath.unitZ());
            }
        }

        if (direction != null) {
            Frame2 frame = new Frame2();
            frame.setAxis(direction, true);
            transform = new Transform(AngleConverter.compose(frame.getMatrix(), transform));
        }

        Transform inverse = new Transform(transform);
        inverse.invert();
        Frame2 systemFrame = new Frame2(inverse);

        // prepare fit
        BoundingBox modelBounds = new BoundingBox();
        List<Point32> points = new ArrayList<>();
        for (GridCell c : collected) {
            if (CollectionUtils.isEmpty(c.points)) {
                continue;
            }
            for (Point32 position : c.points) {
                Point32 local = systemFrame.toLocal(position);
                modelBounds.include(local);
                points.add(position);
            }
        }
        if (!BoundingBox.isValid(modelBounds)) {
            return null;
        }

        if (PeriodicUpdater.debug) {
            Console2.INSTANCE.print(messages[6]);
        }

        Frame2 stickFrame = null;
        BoundingBox stickBounds = null;
        if (fitFrame) {
            FloatVector3 axis = null;
            if (cnt2 > 0) {
                axis = new FloatVector3(VectorMath.unitY());
            }
            stickFrame = PointCloudFitter.computeFrameAround(points, axis);

            if (stickFrame != null) {
                stickBounds = new BoundingBox();

                for (Point32 point : points) {
                    Point32 local = stickFrame.toLocal(point);
                    stickBounds.include(local);
                }
            }
        }

        if (!BoundingBox.isValid(stickBounds) || stickFrame == null) {
            stickBounds = modelBounds;
            stickFrame = systemFrame;
        }

        Geometry3 geometry = null;
        if (BoundingBox.isValid(stickBounds)) {
            stickBounds.expand(0.5 * stepSize, 0.5 * stepSize, 0.5 * stepSize);
            Point32 min = stickBounds.getMin();
            Point32 max = stickBounds.getMax();
            geometry = Geometry3.create(stickFrame, context, min.x, min.y, min.z, max.x, max.y, max.z, "", 0f, false, false, false, false, false);
        }

        return geometry;
    }

    final void cancel() {
        cancelled.set(true);
        Console2.INSTANCE.print(messages[2] + cancelled);
    }


    private final static String[] messages;

    static {
        String[] decoded = new String[12];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0016';
        int pos = -1;
        int key = 108;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 78;
                        break;
                    case 1:
                        mask = 86;
                        break;
                    case 2:
                        mask = 111;
                        break;
                    case 3:
                        mask = 64;
                        break;
                    case 4:
                        mask = 67;
                        break;
                    case 5:
                        mask = 1;
                        break;
                    default:
                        mask = 46;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            // continue with the second encoded block
            data = "";
            dataLength = data.length();
            chunkLength = '\u0002';
            pos = -1;
            key = 122;
            secondPart = true;
        }
        messages = decoded;
    }
}
