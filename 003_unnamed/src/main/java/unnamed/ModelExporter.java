/*
 * Gathers scan points from catalogs or from a scene index, can move them into a target coordinate
 * configuration, and exports point lists through a temporary file passed to FileLoader. The
 * buildLayers overloads split a progress span across catalogs and call buildLayer once per
 * catalog; collectLayers then merges the per-catalog results through transformLayers. addLayers
 * walks catalogs the same way but streams points into a consumer through FileBackend instead of
 * building lists. buildFromPoint and buildFromSketch first narrow the input with a sphere filter
 * or an oriented box filter, then collect. exportLayers writes points with writePoints, loads that
 * file into the deploy directory and deletes the temporary tree; exportModel loads an existing
 * file the same way, and all log messages and temporary names come from STRS, which is filled once
 * when the class initializes.
 */
package unnamed;

import app.IsolatedFilter;
import app.IsolationMode;

import annotations.NotNull;

import geom.Point32;
import geom.Point3D;
import geom.Transform;
import geom.Vector3;
import geom.Vector5;
import geom.VectorMath;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

import org.apache.commons.io.FileUtils;

public class ModelExporter
{
	/**
	 * Passed to FileBackend.populate as the largest number of points one layer may gather; it also
	 * sets the size of buffer.
	 */
	public static final int MAX_COUNT = 10000000;
	public static final int MAX_BATCH = 1000000;

	/**
	 * One static array shared by all callers, with MAX_COUNT slots allocated when the class
	 * initializes, so ten million references are reserved before any method runs.
	 */
	public static final Point3D[] buffer = new Point3D[MAX_COUNT];

	/**
	 * Static, so every caller shares one table; the setter replaces the reference and does not
	 * copy the array.
	 */
	private static String[] stringTable;
	public static String[] getStringTable() { return stringTable; }
	public static void setStringTable(String[] table) { stringTable = table; }

    /**
     * Filled once during class initialization; the indices read below, 0 to 6, must lie within its
     * seven slots.
     */
    private static final String[] STRS = decodeStrings();

    private static String[] decodeStrings()
    {
        // Fixed at seven slots; packed blocks that produce more chunks than this would throw
        // ArrayIndexOutOfBoundsException during class initialization.
        final String[] strings = new String[7];

        // The returned count is the next free slot, so the second block is appended right after
        // the first and each block is decoded with its own key.
        final int count = unpack(strings, 0, "", 61);

        unpack(strings, count, "", 77);

        return strings;
    }

    // A packed block starts with a 4 character chunk; every later chunk is preceded by a character holding its length.
    private static int unpack(final String[] strings, int count, final String packed, final int key)
    {
        final int length = packed.length();
        int chunkLength = 4;
        int pos = 0;

        while (true)
        {
            // Each chunk is decoded on its own, so the positional mask restarts at the first
            // character of every chunk.
            strings[count++] = decode(packed.substring(pos, pos + chunkLength), key);
            pos += chunkLength;

            if (pos >= length)
            {
                return count;
            }

            // The character's numeric value is used directly as the next chunk length; a length
            // that runs past the end of the block makes substring throw.
            chunkLength = packed.charAt(pos);
            pos++;
        }
    }

    /**
     * XORs each character with the key combined with a mask that repeats every seven positions, so
     * the same chunk gives different text under the two keys used.
     */
    private static String decode(final String chunk, final int key)
    {
        final char[] chars = chunk.toCharArray();
        int index = 0;

        do
        {
            final int mask;

            switch (index % 7)
            {
                case 0:
                    mask = 62;
                    break;
                case 1:
                    mask = 74;
                    break;
                case 2:
                    mask = 1;
                    break;
                case 3:
                    mask = 2;
                    break;
                case 4:
                    mask = 10;
                    break;
                case 5:
                    mask = 91;
                    break;
                default:
                    mask = 40;
                    break;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            index++;
        }
        while (index < chars.length);

        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

	/**
	 * Copies the task's current progress into a new state, and returns null when the task is
	 * cancelled, which callers must treat as a signal to stop. Without a task the state starts at
	 * progress 0 with 100 remaining.
	 */
	public static ProgressState newProgressState(final BackgroundTask task)
    {
        final ProgressState state = new ProgressState();

        state.progress = 0;

        if (task != null)
        {
            state.progress = task.getProgressValue();
        }

        // Remaining is measured against 100: progress 30 gives remaining 70 and lastProgress 30.
        state.remaining = 100 - state.progress;
        state.lastProgress = state.progress;

        // The task is marked active on both paths, including the cancelled one that returns null.
        if (task != null && task.isCancelled())
        {
            task.setActive(true);

            return null;
        }

        if (task != null)
        {
            task.setActive(true);
        }

        return state;
    }

    /**
     * Returns a new Point32 holding the chosen point's coordinates, not an element of points. It
     * returns null for a null or empty list.
     */
    public static Point32 nearestPoint(final List<Point32> points, final Config2 config, final Point32 w1,
        final Point32 w2, final Config2 toConfig)
    {
        if (CollectionUtil.isEmpty(points))
        {
            return null;
        }
        else
        {
            Point32 nearest = null;
            double min = Double.MAX_VALUE;
            // Copies are taken so that the transform never moves the caller's w1 and w2.
            final Point32 p1 = new Point32(w1);
            final Point32 p2 = new Point32(w2);

            // When both configs are null no transform is looked up, and a null transform also
            // leaves the copies unchanged.
            if (toConfig != null || config != null)
            {
                final Transform t = Services.getInstance().getTransform(toConfig, config);

                if (t != null)
                {
                    t.transform(p1);
                    t.transform(p2);
                }
            }

            final Vector3 ray = new Vector3(VectorMath.difference(p1, p2));

            if (ray == null)
            {
                return null;
            }
            else
            {
                // keeps the point whose offset from p1, projected onto the p1-p2 direction, is shortest
                for (Point32 b : points)
                {
                    final Vector3 r = new Vector3(VectorMath.difference(p1, b));

                    if (r != null)
                    {
                        final Vector5 u = (Vector5) VectorMath.project(r, ray, false);

                        final double w = VectorMath.length(u);

                        // The strict comparison keeps the first of several equally near points.
                        if (w < min)
                        {
                            min = w;

                            if (nearest == null)
                            {
                                // A single result object is created once and then overwritten on
                                // each improvement.
                                nearest = new Point32();
                            }

                            nearest.set(b.x, b.y, b.z);
                        }
                    }
                }
            }

            return nearest;
        }
    }

    /**
     * Private overload for the picking-preview variant. It maps each catalog to its list, leaves
     * out catalogs whose layer is null or empty, and returns null when catalogs is null or empty.
     */
    private static Map<Catalog, List<ScanPoint>> buildLayers(final List<SceneItem> items, final List<Catalog> catalogs,
        final List<SceneItem> supp, final boolean relative, final int distributionHint, final BackgroundTask task,
            final int displaySpace, final Function<? super ScanPoint, ScanPoint> correct,
                final Map<CachedSceneNode, CachedSceneNode> culling,
                    final double offsetForPickingPreview, final int decimateIso)
    {
        if (CollectionUtil.isEmpty(catalogs))
        {
            return null;
        }

        final Map<Catalog, List<ScanPoint>> layers = new HashMap<Catalog, List<ScanPoint>>();

        // Integer division: with displaySpace 100 and 3 catalogs the step is 33, giving targets
        // 33, 66 and then 100, because the last catalog is pinned to displaySpace so the remainder
        // isn't lost.
        final int progressBatchStep = displaySpace / catalogs.size();
        int total = 0;
        int index = 0;

        for (Catalog catalog : catalogs)
        {
            if (index == (catalogs.size() - 1))
            {
                total = displaySpace;
            }
            else
            {
                total += progressBatchStep;
            }

            // total is a cumulative progress target, not a share; buildLayer sets the task to it
            // when the catalog finishes.
            final List<ScanPoint> layer = buildLayer(items, catalog, supp, relative, distributionHint, task,
                total, correct, culling, offsetForPickingPreview, decimateIso);

            // Because this is a HashMap keyed by catalog, a catalog that appears twice keeps only
            // its later layer, and later iteration order does not follow the list order.
            if (!(CollectionUtil.isEmpty(layer)))
            {
                layers.put(catalog, layer);
            }

            index++;
        }

        return layers;
    }

    /**
     * Uses the same progress split as the private overload, but passes n on to
     * FileBackend.populate instead of the preview offset and iso decimation.
     */
    public static Map<Catalog, List<ScanPoint>> buildLayers(final List<SceneItem> items, final List<Catalog> catalogs,
        final List<SceneItem> supp, final int n, final boolean relative, final int distributionHint,
            final BackgroundTask task, final int displaySpace, final Function<? super ScanPoint, ScanPoint> correct,
                final Map<CachedSceneNode, CachedSceneNode> culling)
    {
        if (CollectionUtil.isEmpty(catalogs))
        {
            return null;
        }

        final Map<Catalog, List<ScanPoint>> layers = new HashMap<Catalog, List<ScanPoint>>();

        final int progressBatchStep = displaySpace / catalogs.size();
        int total = 0;
        int index = 0;

        for (Catalog catalog : catalogs)
        {
            if (index == (catalogs.size() - 1))
            {
                total = displaySpace;
            }
            else
            {
                total += progressBatchStep;
            }

            final List<ScanPoint> layer = buildLayer(items, catalog, supp, n, relative, distributionHint, task, total,
                correct, culling);

            if (!(CollectionUtil.isEmpty(layer)))
            {
                layers.put(catalog, layer);
            }

            index++;
        }

        return layers;
    }

    public static List<ScanPoint> buildLayers(final List<SceneItem> items, final List<Catalog> catalogs,
        final List<SceneItem> supp, final Config2 to, final int n, final boolean relative,
            final int distributionHint, final BackgroundTask task, final int displaySpace,
                final Function<? super ScanPoint, ScanPoint> correct,
                final Map<CachedSceneNode, CachedSceneNode> culling)
    {
        // Flattens the per-catalog lists into one list expressed in the target configuration; the
        // result is null when no catalog produced points.
        final Map<Catalog, List<ScanPoint>> layers = buildLayers(items, catalogs, supp, n, relative, distributionHint,
            task, displaySpace, correct, culling);

        return collectLayers(layers, to);
    }

    public static List<ScanPoint> buildLayers(final List<SceneItem> items, final List<Catalog> catalogs,
        final List<SceneItem> supp, final Config2 to, final boolean relative,
            final int distributionHint, final BackgroundTask task, final int displaySpace,
                final Function<? super ScanPoint, ScanPoint> correct,
                final Map<CachedSceneNode, CachedSceneNode> culling,
                    final double offsetForPickingPreview, final int decimateIso)
    {
        // Preview counterpart of the overload above; it follows the same null and ordering rules
        // as collectLayers.
        final Map<Catalog, List<ScanPoint>> layers = buildLayers(items, catalogs, supp, relative, distributionHint, task,
            displaySpace, correct, culling, offsetForPickingPreview, decimateIso);

        return collectLayers(layers, to);
    }

    /**
     * Moves each layer from its own catalog's configuration into to, so points from catalogs in
     * different configurations end up in one frame. The result follows HashMap iteration order and
     * is null for a null or empty map.
     */
    public static List<ScanPoint> collectLayers(final Map<Catalog, List<ScanPoint>> layers, final Config2 to)
    {
        if ((layers != null) && !(layers.isEmpty()))
        {
            final List<ScanPoint> points = new ArrayList<ScanPoint>();

            for (Map.Entry<Catalog, List<ScanPoint>> layer : layers.entrySet())
            {
                final Catalog catalog = layer.getKey();
                final List<ScanPoint> layerPoints = transformLayers(layer.getValue(),
                    catalog.getCatalogConfig(), to);

                if (!(CollectionUtil.isEmpty(layerPoints)))
                {
                    points.addAll(layerPoints);
                }
            }

            return points;
        }

        return null;
    }

    /**
     * Returns null for null or empty input. With a transform, each point is rebuilt as a
     * PointFeature from its transformed Point32; without one, the original objects are copied into
     * a new list.
     */
    private static List<ScanPoint> transformLayers(final List<ScanPoint> layer, final Config2 from, final Config2 to)
    {
        if ((layer != null) && !(layer.isEmpty()))
        {
            final List<ScanPoint> layerPoints = new ArrayList<ScanPoint>();
            final Transform transform = Services.transformBetween(from, to);

            if (transform != null)
            {
                for (ScanPoint f : layer)
                {
                    final Point32 w = f.getPoint();

                    // Transforms the Point32 returned by getPoint in place before it is wrapped.
                    transform.transform(w);

                    layerPoints.add(new PointFeature(w));
                }
            }
            else
            {
                // A null result from Services.transformBetween is treated as meaning no change is
                // needed.
                layerPoints.addAll(layer);
            }

            return layerPoints;
        }

        return null;
    }

    /**
     * Streaming counterpart of buildLayers: nothing is collected or transformed here, and each
     * catalog pushes its points into sink under the same cumulative progress targets.
     */
    public static void addLayers(final Consumer<ScanPoint> sink, final List<SceneItem> items, final List<Catalog> catalogs,
        final List<SceneItem> supp, final boolean relative, final int distributionHint, final BackgroundTask task,
            final int displaySpace, final Map<CachedSceneNode, CachedSceneNode> culling,
                final double offsetForPickingPreview, final int decimateIso, final boolean skipNans)
    {
        if (CollectionUtil.isEmpty(catalogs))
        {
            return;
        }

        final int progressBatchStep = displaySpace / catalogs.size();
        int total = 0;
        int index = 0;

        for (Catalog catalog : catalogs)
        {
            if (index == (catalogs.size() - 1))
            {
                total = displaySpace;
            }
            else
            {
                total += progressBatchStep;
            }

            addLayer(sink, items, catalog, supp, relative, distributionHint, task, total, culling,
                offsetForPickingPreview, decimateIso, skipNans);

            index++;
        }
    }

    /**
     * Streaming variant that passes n instead of the preview offset and iso decimation, with the
     * same progress split.
     */
    public static void addLayers(final Consumer<ScanPoint> sink, final List<SceneItem> items, final List<Catalog> catalogs,
        final List<SceneItem> supp, final int n, final boolean relative, final int distributionHint,
            final BackgroundTask task, final int displaySpace,
                final Map<CachedSceneNode, CachedSceneNode> culling, final boolean skipNans)
    {
        if (CollectionUtil.isEmpty(catalogs))
        {
            return;
        }

        final int progressBatchStep = displaySpace / catalogs.size();
        int total = 0;
        int index = 0;

        for (Catalog catalog : catalogs)
        {
            if (index == (catalogs.size() - 1))
            {
                total = displaySpace;
            }
            else
            {
                total += progressBatchStep;
            }

            addLayer(sink, items, catalog, supp, n, relative, distributionHint, task, total, culling, skipNans);

            index++;
        }
    }

    /**
     * Only FileBackend catalogs can stream. Any other catalog is logged and adds nothing, yet
     * progress still moves to displaySpace. A null catalog or empty items returns before progress
     * is touched.
     */
    private static void addLayer(final Consumer<ScanPoint> sink, final List<SceneItem> items, final Catalog catalog,
        final List<SceneItem> supp, final boolean relative, final int distributionHint, final BackgroundTask task,
            final int displaySpace, final Map<CachedSceneNode, CachedSceneNode> culling,
                final double offsetForPickingPreview, final int decimateIso, final boolean skipNans)
    {
        if (catalog == null)
        {
            return;
        }

        if (CollectionUtil.isEmpty(items))
        {
            return;
        }

        if (catalog instanceof FileBackend)
        {
            final FileBackend layer = (FileBackend)catalog;

            layer.addLayers(sink, items, supp, relative, distributionHint, task, displaySpace, culling,
                offsetForPickingPreview, decimateIso, skipNans);
        }
        else
        {
            Log.logger.error(STRS[6]);
        }

        if (task != null)
        {
            task.setProgress(displaySpace);
        }
    }

    /**
     * Same rules as the preview variant above, with n forwarded to FileBackend.addLayers.
     */
    private static void addLayer(final Consumer<ScanPoint> sink, final List<SceneItem> items, final Catalog catalog,
        final List<SceneItem> supp, final int n, final boolean relative, final int distributionHint,
            final BackgroundTask task, final int displaySpace,
                final Map<CachedSceneNode, CachedSceneNode> culling, final boolean skipNans)
    {
        if (catalog == null)
        {
            return;
        }

        if (CollectionUtil.isEmpty(items))
        {
            return;
        }

        if (catalog instanceof FileBackend)
        {
            final FileBackend layer = (FileBackend)catalog;

            layer.addLayers(sink, items, supp, n, relative, distributionHint, task, displaySpace, culling, skipNans);
        }
        else
        {
            Log.logger.error(STRS[3]);
        }

        if (task != null)
        {
            task.setProgress(displaySpace);
        }
    }

    /**
     * FileBackend catalogs receive the task, the progress target and the MAX_COUNT limit. Other
     * catalogs are filled through Catalog.populate with a fixed last argument of 1 and report no
     * progress themselves. Returns a list that may be empty, or null for a null catalog or empty
     * items.
     */
    private static List<ScanPoint> buildLayer(final List<SceneItem> items, final Catalog catalog,
        final List<SceneItem> supp, final boolean relative, final int distributionHint, final BackgroundTask task,
            final int displaySpace, final Function<? super ScanPoint, ScanPoint> correct,
                final Map<CachedSceneNode, CachedSceneNode> culling,
                    final double offsetForPickingPreview, final int decimateIso)
    {
        if (catalog == null)
        {
            return null;
        }

        if (CollectionUtil.isEmpty(items))
        {
            return null;
        }

        List<ScanPoint> layerPoints = null;

        if (catalog instanceof FileBackend)
        {
            final FileBackend layer = (FileBackend)catalog;

            final List<ScanPoint> active = new ArrayList<ScanPoint>();

            layer.populate(items, supp, active, MAX_COUNT, relative, distributionHint, task, displaySpace, correct,
                culling, offsetForPickingPreview, decimateIso);

            layerPoints = active;
        }
        else
        {
            final List<ScanPoint> active = new ArrayList<ScanPoint>();

            catalog.populate(items, supp, active, relative, distributionHint, correct, 1);

            layerPoints = active;
        }

        // Progress is set to the cumulative target even when the layer comes back empty, so it
        // still advances once per catalog.
        if (task != null)
        {
            task.setProgress(displaySpace);
        }

        return layerPoints;
    }

    /**
     * Same branching as the preview variant above, with n forwarded to FileBackend.populate.
     */
    private static List<ScanPoint> buildLayer(final List<SceneItem> items, final Catalog catalog,
        final List<SceneItem> supp, final int n, final boolean relative, final int distributionHint,
            final BackgroundTask task, final int displaySpace,
                final Function<? super ScanPoint, ScanPoint> correct,
                final Map<CachedSceneNode, CachedSceneNode> culling)
    {
        if (catalog == null)
        {
            return null;
        }

        if (CollectionUtil.isEmpty(items))
        {
            return null;
        }

        List<ScanPoint> layerPoints = null;

        if (catalog instanceof FileBackend)
        {
            final FileBackend layer = (FileBackend)catalog;

            final List<ScanPoint> active = new ArrayList<ScanPoint>();

            layer.populate(items, supp, active, n, MAX_COUNT, relative, distributionHint, task, displaySpace, correct,
                culling);

            layerPoints = active;
        }
        else
        {
            final List<ScanPoint> active = new ArrayList<ScanPoint>();

            catalog.populate(items, supp, active, relative, distributionHint, correct, 1);

            layerPoints = active;
        }

        if (task != null)
        {
            task.setProgress(displaySpace);
        }

        return layerPoints;
    }

    /**
     * Asks the dialog's indexer for nodes under the root that match distributionHint, gathers each
     * node's items, and transforms the combined list from the dialog's configuration into to.
     * Returns null when the dialog or its indexer is missing or when no nodes are found.
     */
    public static List<ScanPoint> collectFromScene(final LayerModel dialog, final Config2 to, final int distributionHint,
        final BackgroundTask task, final int displaySpace, final Function<? super ScanPoint, ScanPoint> correct,
            final Map<CachedSceneNode, CachedSceneNode> culling)
    {
        if ((dialog != null) && (dialog.getIndexer() != null))
        {
            final List<ScanPoint> active = new ArrayList<ScanPoint>();
            final Set<CachedSceneNode> layers = dialog.getIndexer().find(dialog.getRoot(), distributionHint);

            if (CollectionUtil.isEmpty(layers))
            {
                // An empty search still completes the progress span before returning.
                if (task != null)
                {
                    task.setProgress(displaySpace);
                }

                return null;
            }

            // Progress continues from where the task already stands: at 40 with displaySpace 100
            // and 3 nodes the step is 20, and progress goes to 60, 80 and 100.
            float progressSpace = (task != null) ? task.getProgress() : 0;
            int index = 0;
            final float step = (displaySpace - progressSpace) / layers.size();

            for (CachedSceneNode node : layers)
            {
                final List<ScanPoint> results = node.collectItems(dialog, 1, correct, false, false, null, culling);

                if (!(CollectionUtil.isEmpty(results)))
                {
                    active.addAll(results);
                }

                index++;

                if (task != null)
                {
                    // The int cast truncates, so with a fractional step the reported progress is
                    // rounded down.
                    task.setProgress((int)(progressSpace + (index * step)));
                }
            }

            return transformLayers(active, dialog.getConfig(), to);
        }

        return null;
    }

    /**
     * Adds a sphere of radius range around point as an isolating filter on a copy of filters, so
     * the caller's list is left unchanged, then gathers all catalogs into context. No task is
     * passed and the span is 0, so no progress is reported.
     */
    public static List<ScanPoint> buildFromPoint(@NotNull Point32 point, final AppContext4 context, final double range,
        final List<SceneItem> filters, final List<Catalog> catalogs, final List<SceneItem> supp,
            final boolean relative, final int distributionHint, final Function<? super ScanPoint, ScanPoint> correct,
                final int displaySpace, final Map<CachedSceneNode, CachedSceneNode> culling)
    {
        final Sphere3 filter = new Sphere3(null, context);

        filter.setCenter(point, false);
        filter.setRadius(range, false);
        filter.updateBounds();

        final List<SceneItem> updatedFilters = new ArrayList<SceneItem>();

        if (filters != null)
        {
            updatedFilters.addAll(filters);
        }

        updatedFilters.add(new IsolatedFilter(filter));

        return buildLayers(updatedFilters, catalogs, supp, context, displaySpace, relative, distributionHint, null, 0,
            correct, culling);
    }

    /**
     * Preview variant: same sphere filter and copying, forwarding the picking offset and iso
     * decimation instead.
     */
    public static List<ScanPoint> buildFromPoint(@NotNull Point32 point, final AppContext4 context, final double range,
        final List<SceneItem> filters, final List<Catalog> catalogs, final List<SceneItem> supp,
            final boolean relative, final int distributionHint, final Function<? super ScanPoint, ScanPoint> correct,
                final Map<CachedSceneNode, CachedSceneNode> culling,
                final double offsetForPickingPreview, final int decimateIso)
    {
        final Sphere3 filter = new Sphere3(null, context);

        filter.setCenter(point, false);
        filter.setRadius(range, false);
        filter.updateBounds();

        final List<SceneItem> updatedFilters = new ArrayList<SceneItem>();

        if (filters != null)
        {
            updatedFilters.addAll(filters);
        }

        updatedFilters.add(new IsolatedFilter(filter));

        return buildLayers(updatedFilters, catalogs, supp, context, relative, distributionHint, null, 0, correct,
            culling, offsetForPickingPreview, decimateIso);
    }

    /**
     * Builds an oriented box on polygon that is sizeX by sizeY and centred on the polygon's
     * origin, so sizeX 4 gives x from -2 to 2; in z it runs from endZ1 to endZ2.
     */
    public static List<ScanPoint> buildFromSketch(final Plane polygon, final AppContext4 context, final double sizeX,
        final double sizeY, final double endZ1, final double endZ2, final LayerModel dialog,
            final Map<CachedSceneNode, CachedSceneNode> culling)
    {
        if (dialog == null)
        {
            return null;
        }

        final double startX = -0.5 * sizeX;
        final double startY = -0.5 * sizeY;
        final double endX = 0.5 * sizeX;
        final double endY = 0.5 * sizeY;

        final OrientedBoxShape sketch = OrientedBoxShape.create(polygon, context, startX, startY, endZ1, endX, endY, endZ2, "", 0,
            false, false, false, false, false);

        // The box isolates the scene only while points are collected and is removed straight
        // after, so a normal return leaves the dialog's filters as they were.
        dialog.addFilter(sketch, context, IsolationMode.ISOLATE);

        // Uses hint 2, no task, and PointFeature::new as the correction; the result is in
        // context's configuration.
        final List<ScanPoint> points = collectFromScene(dialog, context, 2, null, 0, PointFeature::new, culling);

        dialog.remove(sketch);

        return points;
    }

    /**
     * Samples points from item with the caller's Random, so a seeded Random repeats the same
     * export. A null item yields no points, and the export then returns false.
     */
    public static boolean exportRandom(final Path tempDir, final Random random, double radius, double limit,
        final Item3 item, final Path deployPop)
    {
        final List<ScanPoint> points = (item == null)
            ? null
            : item.samplePoints(radius, limit, random);

        return exportLayers(tempDir, points, deployPop);
    }

    /**
     * Writes the points as an XYZ text file under a temporary root, loads that file into unpack
     * and deployPop through FileLoader with the points also set on a Transform, then deletes the
     * temporary root. Returns false when there are no points or the file can't be written.
     */
    public static boolean exportLayers(final Path tempDir, final List<ScanPoint> points, final Path deployPop)
    {
        if (CollectionUtil.isEmpty(points))
        {
            return false;
        }

        final unnamed.Transform transform = new unnamed.Transform();
        transform.setItems(points);

        final ExportFormat format = ExportFormat.XYZ;
        FileUtils2.createDirs(tempDir);

        final Path tempRoot = tempDir.resolve(STRS[5]);
        final Path buildSources = tempRoot.resolve(STRS[4] + format.getDefaultExtension().getSuffix());
        final Settings2 settings = writePoints(points, buildSources, null, format);

        if (settings == null)
        {
            return false;
        }

        final Path unpack = tempRoot.resolve(STRS[0]);
        FileUtils2.createDirs(unpack);
        FileUtils2.createDirs(deployPop);
        // Both directories are emptied, so anything left in deployPop from an earlier export is
        // removed before loading.
        FileUtils2.cleanDir(unpack);
        FileUtils2.cleanDir(deployPop);

        final boolean success = FileLoader.loadFile(buildSources, format, unpack, deployPop, transform, null,
            100, null);

        // A failed cleanup is only logged; the returned value is still the load result.
        try
        {
            FileUtils.deleteDirectory(tempRoot.toFile());
        }
        catch (IOException ex)
        {
            Log.logger.error(STRS[1]);
            Log.logger.error(Log.stackTrace(ex));
        }

        return success;
    }

    // writes the points as LineScanner reads them (x y z a line; PTS with the count first, OBJ as vertex lines); the
    // settings handed back are those given (new ones where none), null where the file can't be written
    private static Settings2 writePoints(final List<ScanPoint> points, final Path target, final Settings2 settings,
        final ExportFormat format)
    {
        try (PrintWriter writer = new PrintWriter(Files.newBufferedWriter(target)))
        {
            if (format == ExportFormat.PTS)
            {
                writer.println(points.size());
            }

            final String prefix = (format == ExportFormat.OBJ) ? "v " : "";

            for (ScanPoint point : points)
            {
                // Locale.ROOT keeps a dot as the decimal separator: (1, 2.5, -3) prints as
                // "1.000000 2.500000 -3.000000", with "v " in front for OBJ.
                writer.println(prefix + String.format(Locale.ROOT, "%f %f %f", point.getX(), point.getY(), point.getZ()));
            }
        }
        catch (IOException ex)
        {
            return null;
        }

        // The only caller shown passes null, so a successful write returns a new Settings2.
        return (settings != null) ? settings : new Settings2();
    }

    /**
     * Loads an existing file whose factory resolves, under SelectionMode.CLOUD, to an
     * ExportFormat; no Transform is given, and task with phases drives progress. Returns false
     * when the format doesn't resolve.
     */
    public static boolean exportModel(final Path tempDir, final Path importFile, final Path deployPop,
        final BackgroundTask task, final int phases)
    {
        final FilterFactory factory = FileUtils2.getFactory(importFile);

        if (SelectionMode.CLOUD.resolve(factory) instanceof ExportFormat format)
        {
            FileUtils2.createDirs(tempDir);

            final Path tempRoot = tempDir.resolve(STRS[0]);
            // unpack sits one level inside tempRoot under the same name, so deleting tempRoot
            // removes it as well.
            final Path unpack = tempRoot.resolve(STRS[0]);
            FileUtils2.createDirs(unpack);
            FileUtils2.createDirs(deployPop);
            FileUtils2.cleanDir(unpack);
            FileUtils2.cleanDir(deployPop);

            final boolean success = FileLoader.loadFile(importFile, format, unpack, deployPop, null, task, phases,
                null);

            try
            {
                FileUtils.deleteDirectory(tempRoot.toFile());
            }
            catch (IOException ex)
            {
                Log.logger.error(STRS[2]);
                Log.logger.error(Log.stackTrace(ex));
            }

            return success;
        }

        return false;
    }
}
