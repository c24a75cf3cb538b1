/*
 * Groups scan points by catalog and by locator index, then measures how far they lie from a given
 * plane and refits planes from them. The constructor calls build, which fills bucketedPoints from
 * ModelExporter.buildLayers and then calls rebuildIndex to derive the point total, the per-locator
 * counts and the ranked locator list. fitModel must run before regroup, because regroup reads the
 * histogram model and the per-cell profiles that fitModel stores. collect and forEachPoint are the
 * shared walks over the buckets, and buildSurface uses collect to gather points inside a window of
 * the current plane before refitting it. The static helpers fit, countLabels, countPoints and
 * rankByCount work on their arguments alone.
 */
package unnamed;

import annotations.NotNull;

import geom.Coefficient;
import geom.Matrix2;
import geom.Point32;
import geom.Point5;
import geom.Vector5;
import geom.VectorMath;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

import org.jogamp.vecmath.Tuple3d;

public class PlaneFitter
{
    /**
     * Point mapping handed unchanged to ModelExporter.buildLayers during build.
     */
    private Function<? super ScanPoint, ScanPoint> transform;
    /**
     * Locators ordered by descending point count, each with its count and its share of the total;
     * rebuilt by rebuildIndex through rankByCount.
     */
    private List<RankedEntry<Locator, Integer, Double>> sortedEntries;
    /**
     * Main state: catalog, then locator index, then the points in the order buildLayers produced
     * them; fitModel and sliceByOffset both depend on that list order.
     */
    private Map<Catalog, Map<Integer, List<ScanPoint>>> bucketedPoints;
    /**
     * Total points per Locator across every catalog, as produced by countPoints; the input to the
     * ranking.
     */
    private HashMap<Locator, Integer> labelCounts;
    /**
     * Histogram of every signed distance from the last fitModel call; null until fitModel has run
     * with at least one point.
     */
    private Histogram model;
    /**
     * Result of findPeaks on model, replaced on each fitModel call.
     */
    private Histogram reducedModel;
    /**
     * Per catalog and locator index, the Settings2 written by fitModel; emptied by build and
     * regroup.
     */
    private Map<Catalog, Map<Integer, Settings2>> cellProfiles;
    /**
     * Plane used by the last fitModel call; reset to null whenever the buckets are rebuilt.
     */
    private Plane surface;
    /**
     * Signed distances of all points in bucket iteration order, sized from valueCount.
     */
    private double[] values;
    /**
     * Total number of bucketed points, kept by rebuildIndex; zero makes fitModel return without
     * doing anything.
     */
    private int valueCount;

    public List<RankedEntry<Locator, Integer, Double>> getSortedEntries()
    {
        return sortedEntries;
    }

    public Histogram getModel()
    {
        return model;
    }

    public Histogram getReducedModel()
    {
        return reducedModel;
    }

    public Plane getSurface()
    {
        return surface;
    }

    public int getValueCount()
    {
        return valueCount;
    }

    /**
     * Builds the buckets at once, so a new fitter is ready for fitModel; transform is stored first
     * because build passes it on.
     */
    public PlaneFitter(List<Catalog> catalogs,
                       List<SceneItem> items,
                       Function<? super ScanPoint, ScanPoint> transform)
    {
        this.transform = transform;
        build(catalogs,
              items);
    }

    private void build(List<Catalog> catalogs,
                       List<SceneItem> items)
    {
        Checks[] check = AbstractModel.getSharedFlags();

        // State is reset to empty collections before the input checks, so null or empty input
        // leaves an empty fitter rather than null maps; valueCount stays at zero because
        // rebuildIndex is skipped.
        sortedEntries = new ArrayList<>();
        bucketedPoints = new HashMap<>();
        labelCounts = new HashMap<>();
        cellProfiles = new HashMap<>();
        surface = null;

        if (CollectionUtil.isEmpty(items) || CollectionUtil.isEmpty(catalogs))
        {
            return;
        }

        // Points per catalog come from ModelExporter.buildLayers, with this fitter's transform
        // passed through as the mapping argument.
        Map<Catalog, List<ScanPoint>> layers = ModelExporter.buildLayers(items,
                                                                       catalogs,
                                                                       null,
                                                                       2,
                                                                       false,
                                                                       0,
                                                                       null,
                                                                       0,
                                                                       transform,
                                                                       null);

        bucketedPoints = new HashMap<>();

        for (Map.Entry<Catalog, List<ScanPoint>> layerEntry : layers.entrySet())
        {
            Catalog catalog = layerEntry.getKey();
            Map<Integer, List<ScanPoint>> locatorBuckets = bucketedPoints.get(catalog);

            if (locatorBuckets == null)
            {
                locatorBuckets = new HashMap<>();
                bucketedPoints.put(catalog,
                                   locatorBuckets);
            }

            // Each point is filed under its locator index and appended, so a bucket keeps the
            // point order of its layer list; later per-cell arrays are indexed in this same order.
            for (ScanPoint feature : layerEntry.getValue())
            {
                int locatorIndex = feature.getLocatorIndex();
                List<ScanPoint> featureList = locatorBuckets.get(Integer.valueOf ( locatorIndex));

                if (featureList == null)
                {
                    featureList = new ArrayList<>();
                    locatorBuckets.put(Integer.valueOf ( locatorIndex),
                                        featureList);
                }

                featureList.add(feature);
            }
        }

        // Derived counts and ranking are recomputed only once every point has been bucketed.
        rebuildIndex();
    }

    /**
     * Recomputes valueCount, labelCounts and sortedEntries from the current buckets; called after
     * build, regroup and a syncing checkBounds.
     */
    private void rebuildIndex()
    {
        IndexCounter counter = new IndexCounter(0);

        // Only the group filter is given: it adds each group's size and returns true, so the walk
        // sums all buckets; for example buckets of 3 and 4 points give valueCount 7.
        forEachPoint(null, null,
                     (bucket, config2) ->
                     {
                         if (bucket.getValue() != null)
                         {
                             counter.add(bucket.getValue().size());
                         }

                         return true;
                     }, null);

        valueCount = counter.count();
        labelCounts = countPoints(bucketedPoints);

        sortedEntries = rankByCount(labelCounts);
    }

    /**
     * Projects every bucketed point onto the given plane, stores per-cell distance profiles in
     * cellProfiles and builds the overall distance histogram model plus its reduced form; nothing
     * changes when there are no points.
     */
    public void fitModel(Plane model,
                         double sampleSpacing,
                         int sampleDepth,
                         int peakCount,
                         double horizontalSpan,
                         double verticalSpan)
    {
        Checks[] check = AbstractModel.getSharedFlags();

        if (valueCount == 0)
        {
            return;
        }

        this.surface = model;

        // The bin count is always odd, so one bin is centred on zero; with sampleSpacing 0.01 and
        // sampleDepth 2 there are 5 bins and minBound is -0.025, covering -0.025 to 0.025.
        int vertexCount = 2 * sampleDepth + 1;

        double minBound = -(sampleSpacing * vertexCount) / 2.0;
        // index advances through every point of every bucket, so valueCount must match the current
        // bucket contents, which rebuildIndex keeps true.
        values = new double[valueCount];

        int index = 0;

        cellProfiles = new HashMap<>();

        for (Map.Entry<Catalog, Map<Integer, List<ScanPoint>>> entry : bucketedPoints.entrySet())
        {
            Catalog siblingCatalog = entry.getKey();
            Map<Integer, List<ScanPoint>> facetEntries = entry.getValue();

            if (facetEntries == null && check != null)
            {
                continue;
            }

            for (Map.Entry<Integer, List<ScanPoint>> facetEntry : facetEntries.entrySet())
            {
                int subLabel = facetEntry.getKey().intValue();
                List<ScanPoint> facetPoints = facetEntry.getValue();

                if (CollectionUtil.isEmpty(facetPoints)
                && check != null)
                {
                    continue;
                }

                double[] cellValues = new double[facetPoints.size()];

                int cellIndex = 0;

                int cellCounter = 0;
                int confidence = 0;

                // Every point adds its signed distance, but only points inside the horizontalSpan
                // by verticalSpan window around the plane origin add to the confidence sum.
                for (ScanPoint point : facetPoints)
                {
                    double x = point.getPosX();
                    double y = point.getPosY();
                    double z = point.getPosZ();

                    double t0 = surface.projectU(x,
                                                  y,
                                                  z);
                    double t1 = surface.projectV(x,
                                                  y,
                                                  z);
                    double t2 = surface.signedDistance(x,
                                                        y,
                                                        z);

                    if (Math.abs(t0) < horizontalSpan &&
                        (Math.abs(t1) < verticalSpan))
                    {
                        // confidence is an int, so each normalized weight is accumulated into an
                        // integer total.
                        confidence += Gfx.normalizeWeight(point.getWeight());
                        cellCounter++;
                    }

                    cellValues[cellIndex++] = t2;
                    values[index++] = t2;
                }

                // Integer division gives a truncated mean over in-window points, for example
                // weights 3 and 4 give 7 / 2 = 3; a cell with no in-window points keeps confidence
                // 0.
                if (cellCounter > 0)
                {
                    confidence /= cellCounter;
                }

                // Each cell histogram uses the same bin count, spacing and lower bound as the
                // overall model, so bin indices mean the same distance range in both.
                Histogram histogram = new Histogram(cellValues,
                                                    null,
                                                    vertexCount,
                                                    sampleSpacing,
                                                    minBound);

                Settings2 settings2 = new Settings2();

                // The cell histogram, its raw distance array and its confidence are stored under
                // separate lookup keys in one Settings2 per cell.
                settings2.put(lookupKeys[4],
                               histogram);
                settings2.put(lookupKeys[1],
                               cellValues);
                settings2.put(lookupKeys[3],
                               Integer.valueOf ( confidence));

                Map<Integer, Settings2> classMap = cellProfiles.get(siblingCatalog);

                if (classMap == null)
                {
                    classMap = new HashMap<>();

                    cellProfiles.put(siblingCatalog,
                                      classMap);
                }

                classMap.put(Integer.valueOf ( subLabel),
                             settings2);
            }
        }

        // The overall histogram is built from the same bins over all distances, after every cell
        // has written its share of values.
        this.model = new Histogram(values,
                                    null,
                                    vertexCount,
                                    sampleSpacing,
                                    minBound);

        int[] histData = this.model.getCounts();

        String str = "";

        for (index = 0; (index < histData.length); index++)
        {
            str = str + "\n" + histData[index];
        }

        int halfPeakCount = peakCount / 2;

        // The reduced model is derived from the full histogram by findPeaks with the requested
        // peak count.
        reducedModel = this.model.findPeaks(peakCount,
                                            false,
                                            0.2);

        histData = reducedModel.getCounts();

        str = "";

        for (index = 0; (index < histData.length); index++)
        {
            str = str + "\n" + histData[index];
        }
    }

    /**
     * Returns, per catalog, the integer each cell profile holds under lookupKeys[6]; a profile
     * without that value reads as -1 and, while shared flags exist, is left out.
     */
    public Map<Catalog, Map<Integer, Integer>> getCellIndices()
    {
        Checks[] check = AbstractModel.getSharedFlags();

        if (cellProfiles == null)
        {
            return null;
        }

        Map<Catalog, Map<Integer, Integer>> mutations = new HashMap<>();

        for (Map.Entry<Catalog, Map<Integer, Settings2>> entry : cellProfiles.entrySet())
        {
            Catalog siblingCatalog = entry.getKey();
            Map<Integer, Settings2> mutationMap = entry.getValue();

            if (mutationMap == null && check != null)
            {
                continue;
            }

            // A catalog entry is added even when none of its cells yields an index, so callers may
            // see empty inner maps.
            Map<Integer, Integer> indexMap = new HashMap<>();

            mutations.put(siblingCatalog,
                           indexMap);

            for (Map.Entry<Integer, Settings2> mutationEntry : mutationMap.entrySet())
            {
                int subLabel = mutationEntry.getKey().intValue();
                Settings2 md = mutationEntry.getValue();

                if (md == null && check != null)
                {
                    continue;
                }

                int cellIndex = md.getInt(lookupKeys[6],
                                                   -1);

                if (cellIndex == -1 && check != null)
                {
                    continue;
                }

                indexMap.put(Integer.valueOf ( subLabel),
                              Integer.valueOf ( cellIndex));
            }
        }

        return mutations;
    }

    /**
     * Keeps only the points whose per-cell value lies within limit of the centre of histogram bin
     * centralCellIndex, then recounts; requires a prior fitModel because model and cellProfiles
     * are read before being reset.
     */
    public void regroup(int centralCellIndex,
                        double limit)
    {
        // The slice must be taken before cellProfiles is cleared, since sliceByOffset reads it;
        // model and reducedModel are kept.
        bucketedPoints = sliceByOffset(centralCellIndex,
                                       limit);
        sortedEntries = new ArrayList<>();
        labelCounts = new HashMap<>();
        cellProfiles = new HashMap<>();
        surface = null;

        rebuildIndex();
    }

    private Map<Catalog, Map<Integer, List<ScanPoint>>> sliceByOffset(int centralCellIndex,
                                                                     double limit)
    {
        Map<Catalog, Map<Integer, List<ScanPoint>>> buckets = new HashMap<>();

        double minValue = model.getMinValue();
        Checks[] check = AbstractModel.getSharedFlags();

        // Centre of the chosen bin: with minimum -0.025, bin width 0.01 and index 2 the midpoint
        // is -0.025 + 2.5 * 0.01 = 0.
        double midpoint = minValue + (centralCellIndex + 0.5) * model.getBinWidth();

        for (Map.Entry<Catalog, Map<Integer, Settings2>> catalogEntry : cellProfiles.entrySet())
        {
            Catalog siblingCatalog = catalogEntry.getKey();
            Map<Integer, Settings2> cellMap = catalogEntry.getValue();

            if (cellMap == null && check != null)
            {
                continue;
            }

            for (Map.Entry<Integer, Settings2> labelEntry : cellMap.entrySet())
            {
                int label = labelEntry.getKey().intValue();
                Settings2 settings2 = labelEntry.getValue();

                if (settings2 == null && check != null)
                {
                    continue;
                }

                // Points are looked up in the current buckets, which regroup replaces only after
                // this method returns.
                Map<Integer, List<ScanPoint>> bucketPerLabel = bucketedPoints.get(siblingCatalog);
                Map<Integer, List<ScanPoint>> outputBucket = buckets.get(siblingCatalog);

                // An output map is created for every catalog that has a profile, even if none of
                // its points pass.
                if (outputBucket == null)
                {
                    outputBucket = new HashMap<>();
                    buckets.put(siblingCatalog,
                                 outputBucket);
                }

                // Element i of this array is taken to belong to point i of the matching bucket
                // list, relying on the order kept since build.
                double[] values = (double[]) settings2.get(lookupKeys[0]);

                for (int index = 0; (index < values.length); index++)
                {
                    if ((Math.abs(values[index] - midpoint) > limit) && check != null)
                    {
                        continue;
                    }

                    List<ScanPoint> outputList = outputBucket.get(Integer.valueOf ( label));

                    if (outputList == null)
                    {
                        outputList = new ArrayList<>();
                        outputBucket.put(Integer.valueOf ( label),
                                          outputList);
                    }

                    // Label lists are created only when a first point passes, so locators with no
                    // surviving point vanish from the result.
                    outputList.add(bucketPerLabel.get(Integer.valueOf ( label)).get(index));
                }
            }
        }

        return buckets;
    }

    /**
     * Gathers points from every bucket into one list expressed for config2, optionally filtered;
     * returns null only when there are no buckets.
     */
    public List<ScanPoint> collect(BiFunction<ScanPoint, Matrix2, Boolean> filter,
                                 Config2 config2)
    {
        Checks[] check = AbstractModel.getSharedFlags();

        if (bucketedPoints == null)
        {
            return null;
        }

        List<ScanPoint> context5s = new ArrayList<>();

        for (Map.Entry<Catalog, Map<Integer, List<ScanPoint>>> entry : bucketedPoints.entrySet())
        {
            Catalog siblingCatalog = entry.getKey();
            Map<Integer, List<ScanPoint>> facetEntries = entry.getValue();

            if (facetEntries == null && check != null)
            {
                continue;
            }

            for (Map.Entry<Integer, List<ScanPoint>> facetEntry : facetEntries.entrySet())
            {
                List<ScanPoint> rawFacetPoints = facetEntry.getValue();

                if (CollectionUtil.isEmpty(rawFacetPoints) && check != null)
                {
                    continue;
                }

                // The catalog's builder and the relative matrix to config2 are made once per
                // group, not per point; the filter receives that same matrix.
                AppContext4 sourceCamera = siblingCatalog.createBuilder();
                Matrix2 t0 = AppContext5.relativeMatrix(sourceCamera,
                                                        config2);

                for (ScanPoint rawFacetPoint : rawFacetPoints)
                {
                    // A null filter accepts every point; otherwise only points for which it
                    // returns true are kept.
                    if (filter != null && !(filter.apply(rawFacetPoint,
                                          t0).booleanValue()))
                    {
                        continue;
                    }

                    // Points already in the requested camera are taken as they are
                    if (config2 == sourceCamera)
                    {
                        context5s.add(rawFacetPoint);

                        if (check != null)
                        {
                            continue;
                        }
                    }

                    // Other points are copied into a Context5 and moved by the relative matrix,
                    // leaving the stored ScanPoint itself unchanged.
                    Context5 facetPoint = Context5.fromFeature(rawFacetPoint);

                    facetPoint.transform(t0);
                    context5s.add(facetPoint);
                }
            }
        }

        return context5s;
    }

    /**
     * Walks every non-empty group: groupFilter decides whether the group is visited, then
     * pointAction runs on each point with config2, then groupAction runs on the group; the return
     * values of the two actions are ignored.
     */
    public void forEachPoint(BiFunction<ScanPoint, Config2, Boolean> pointAction,
                              Config2 config2,
                              BiFunction<Map.Entry<Integer, List<ScanPoint>>, Config2, Boolean> groupFilter,
                              BiFunction<Map.Entry<Integer, List<ScanPoint>>, Config2, Boolean> groupAction)
    {
        Checks[] check = AbstractModel.getSharedFlags();

        if (bucketedPoints == null)
        {
            return;
        }

        for (Map.Entry<Catalog, Map<Integer, List<ScanPoint>>> entry : bucketedPoints.entrySet())
        {
            Catalog siblingCatalog = entry.getKey();
            Map<Integer, List<ScanPoint>> facetEntries = entry.getValue();

            if (facetEntries == null && check != null)
            {
                continue;
            }

            for (Map.Entry<Integer, List<ScanPoint>> facetEntry : facetEntries.entrySet())
            {
                List<ScanPoint> facetPoints = facetEntry.getValue();

                if (CollectionUtil.isEmpty(facetPoints) && check != null)
                {
                    continue;
                }

                // The group filter and group action get the catalog's builder, while point actions
                // get the config2 passed in.
                AppContext4 sourceCamera = siblingCatalog.createBuilder();

                if (groupFilter != null &&
                    !(groupFilter.apply(facetEntry,
                                         sourceCamera).booleanValue()))
                {
                    continue;
                }

                for (ScanPoint facetPoint : facetPoints)
                {
                    if (pointAction != null)
                    {
                        pointAction.apply(facetPoint,
                                           config2);
                    }
                }

                if (groupAction != null)
                {
                    groupAction.apply(facetEntry,
                                       sourceCamera);
                }
            }
        }
    }

    /**
     * Runs edgeScanner.scanEdges over the bucketed points and returns false as soon as a scan
     * fails or the overlay is cancelled; true means every scan passed.
     */
    public boolean checkBounds(@NotNull ImageEdgeScanner edgeScanner,
                               double tolerance,
                               boolean sync,
                               boolean useWorldSpace,
                               ProgressPanel overlay)
    {
        Checks[] check = AbstractModel.getSharedFlags();

        boolean hasRanking = !CollectionUtil.isEmpty(sortedEntries);

        if (hasRanking)
        {
            // With a ranking, locators are scanned from most to fewest points, and locators
            // dropped by rankByCount's thresholds are not scanned on this path.
            for (RankedEntry<Locator, Integer, Double> entry : sortedEntries)
            {
                // Cancellation is checked once per ranked locator, not between the catalogs
                // scanned for it.
                if (ProgressPanel.isCancelled(overlay))
                {
                    return false;
                }

                Locator locator = entry.getLocator();

                if (locator == null && check != null)
                {
                    continue;
                }

                for (Map.Entry<Catalog, Map<Integer, List<ScanPoint>>> bucketEntry : bucketedPoints
                                                                                                       .entrySet())
                {
                    Catalog siblingCatalog = bucketEntry.getKey();
                    Map<Integer, List<ScanPoint>> locatorBucket = bucketEntry.getValue();

                    if (locatorBucket == null && check != null)
                    {
                        continue;
                    }

                    // A locator may have points in several catalogs, so each catalog's bucket for
                    // its index is scanned with that catalog's builder.
                    List<ScanPoint> globalSeeds = locatorBucket.get(locator.getIndex());

                    if (!CollectionUtil.isEmpty(globalSeeds) ||
                        check == null)
                    {
                        if (!(edgeScanner.scanEdges(globalSeeds,
                                                     siblingCatalog.createBuilder(),
                                                     tolerance,
                                                     false,
                                                     useWorldSpace,
                                                     overlay)))
                        {
                            return false;
                        }
                    }
                }
            }
        }

        // When there is no ranking, every bucket of every catalog is scanned instead.
        if (!hasRanking || check == null)
        {
            for (Map.Entry<Catalog, Map<Integer, List<ScanPoint>>> bucketEntry : bucketedPoints
                                                                                                   .entrySet())
            {
                Catalog siblingCatalog = bucketEntry.getKey();
                Map<Integer, List<ScanPoint>> subLocatorBucket = bucketEntry.getValue();

                if (subLocatorBucket == null && check != null)
                {
                    continue;
                }

                for (Map.Entry<Integer, List<ScanPoint>> subLocatorEntry : subLocatorBucket
                                                                                           .entrySet())
                {
                    int facetIndex = subLocatorEntry.getKey().intValue();
                    List<ScanPoint> subLocatorSeeds = subLocatorEntry.getValue();

                    if (subLocatorSeeds == null && check != null)
                    {
                        continue;
                    }

                    if (!(edgeScanner.scanEdges(subLocatorSeeds,
                                                 siblingCatalog.createBuilder(),
                                                 tolerance,
                                                 false,
                                                 useWorldSpace,
                                                 overlay)))
                    {
                        return false;
                    }
                }
            }
        }

        // With sync the counts and ranking are rebuilt from the buckets as they are after
        // scanning.
        if (sync)
        {
            rebuildIndex();
        }

        return true;
    }

    // the frame of the points' main direction: its origin is their centroid, its z axis the
    // direction along which they spread most; null for fewer than two distinct points
    public static Projection fit(List<?> points)
    {
        if (points == null || points.size() < 2)
        {
            return null;
        }

        // Coordinates are read once into arrays so the centroid and covariance passes use the same
        // values.
        List<double[]> coords = new ArrayList<>(points.size());
        double[] centroid = new double[3];
        for (Object point : points)
        {
            double[] c = VectorMath.xyz(point);
            coords.add(c);
            for (int i = 0; i < 3; i++)
            {
                centroid[i] += c[i];
            }
        }
        for (int i = 0; i < 3; i++)
        {
            centroid[i] /= coords.size();
        }

        // The covariance sums are not divided by the point count; the scale does not change its
        // eigenvectors, only their eigenvalues.
        double[][] covariance = new double[3][3];
        for (double[] c : coords)
        {
            for (int i = 0; i < 3; i++)
            {
                for (int j = 0; j < 3; j++)
                {
                    covariance[i][j] += (c[i] - centroid[i]) * (c[j] - centroid[j]);
                }
            }
        }

        // power iteration for the eigenvector of the largest spread, from the axis that spreads most
        int start = 0;
        for (int i = 1; i < 3; i++)
        {
            if (covariance[i][i] > covariance[start][start])
            {
                start = i;
            }
        }
        // The covariance diagonal is never negative, so a largest diagonal of zero means every
        // point has the same coordinates and no direction exists.
        if (covariance[start][start] <= 0.0)
        {
            return null;
        }
        double[] direction = new double[3];
        direction[start] = 1.0;
        // At most 100 multiplications; starting on the axis with the largest variance keeps the
        // start from being orthogonal to the main direction in the usual cases.
        for (int iteration = 0; iteration < 100; iteration++)
        {
            double[] next = new double[3];
            for (int i = 0; i < 3; i++)
            {
                next[i] = covariance[i][0] * direction[0] + covariance[i][1] * direction[1] + covariance[i][2] * direction[2];
            }
            double length = Math.sqrt(next[0] * next[0] + next[1] * next[1] + next[2] * next[2]);
            // A zero product means the direction lies in the null space; the loop stops and keeps
            // the previous direction.
            if (length == 0.0)
            {
                break;
            }
            double change = 0.0;
            for (int i = 0; i < 3; i++)
            {
                next[i] /= length;
                // Convergence is measured as the summed absolute change of the normalized vector;
                // for points (0,0,0) and (2,0,0) the first step already gives (1,0,0) again with
                // change 0.
                change += Math.abs(next[i] - direction[i]);
            }
            direction = next;
            if (change < 1e-12)
            {
                break;
            }
        }

        Projection frame = new Projection();
        frame.setOrigin(centroid);
        frame.setDirection(direction, true);
        return frame;
    }

    /**
     * Sums, per Locator, the y field of every Point5 in every bucket of every source; locators are
     * resolved through each catalog's legacy builder and its locator table, so equal locators from
     * different catalogs share one total.
     */
    public static HashMap<Locator, Integer> countLabels(Collection<BucketSource> additionalBuckets)
    {
        Checks[] check = AbstractModel.getSharedFlags();

        HashMap<Locator, Integer> labelCountMap = new HashMap<>();

        for (BucketSource source : additionalBuckets)
        {
            HashMap<Catalog, Map<Integer, Point5>> buckets = source.getBuckets();

            if (buckets == null || (buckets.isEmpty() && check != null))
            {
                continue;
            }

            for (Map.Entry<Catalog, Map<Integer, Point5>> bucketEntry : buckets.entrySet())
            {
                Catalog siblingCatalog = bucketEntry.getKey();
                Map<Integer, Point5> bucketMap = bucketEntry.getValue();

                if (bucketMap == null || (bucketMap.isEmpty() && check != null))
                {
                    continue;
                }

                AppContext4 camera = siblingCatalog.createBuilderLegacy();

                if (camera == null || (camera.getLocatorTable() == null && check != null))
                {
                    continue;
                }

                for (Map.Entry<Integer, Point5> facetEntry : bucketMap.entrySet())
                {
                    int index = facetEntry.getKey().intValue();
                    Locator locator = camera.getLocatorTable().locatorAt(index);

                    if (locator == null && check != null)
                    {
                        continue;
                    }

                    Point5 sample = facetEntry.getValue();
                    Integer counter = labelCountMap.get(locator);

                    // A zero placeholder is stored first; the put below then replaces it with the
                    // running total, for example 3 and 3 from two catalogs give 6.
                    if (counter == null)
                    {
                        counter = Integer.valueOf ( 0);
                        labelCountMap.put(locator,
                                           counter);
                    }

                    labelCountMap.put(locator,
                                       Integer.valueOf ( (counter.intValue()) + (sample.y)));
                }
            }
        }

        return labelCountMap;
    }

    /**
     * Same resolution as countLabels, but each locator's total is the number of points in its
     * lists; rebuildIndex uses it for labelCounts.
     */
    public static HashMap<Locator, Integer> countPoints(Map<Catalog, Map<Integer, List<ScanPoint>>> buckets)
    {
        Checks[] check = AbstractModel.getSharedFlags();
        HashMap<Locator, Integer> labelCountMap = new HashMap<>();

        for (Map.Entry<Catalog, Map<Integer, List<ScanPoint>>> bucketEntry : buckets.entrySet())
        {
            Map<Integer, List<ScanPoint>> bucketMap = bucketEntry.getValue();

            if (bucketMap == null || (bucketMap.isEmpty() && check != null))
            {
                continue;
            }

            // Catalogs whose legacy builder is null are skipped, so their points are not counted
            // for any locator.
            AppContext4 camera = bucketEntry.getKey().createBuilderLegacy();

            if (camera == null || (camera.getLocatorTable() == null && check != null))
            {
                continue;
            }

            for (Map.Entry<Integer, List<ScanPoint>> listEntry : bucketMap.entrySet())
            {
                int index = listEntry.getKey().intValue();
                Locator locator = camera.getLocatorTable().locatorAt(index);

                if (locator == null && check != null)
                {
                    continue;
                }

                List<ScanPoint> subList = listEntry.getValue();

                if (CollectionUtil.isEmpty(subList) && check != null)
                {
                    continue;
                }

                Integer counter = labelCountMap.get(locator);

                if (counter == null)
                {
                    counter = Integer.valueOf ( 0);
                    labelCountMap.put(locator,
                                       counter);
                }

                labelCountMap.put(locator,
                                   Integer.valueOf ( (counter.intValue()) + (subList.size())));
            }
        }

        return labelCountMap;
    }

    /**
     * Builds the descending ranking; the share uses the total of all input counts, including
     * entries that are then dropped, so kept shares can sum to less than 1.
     */
    public static List<RankedEntry<Locator, Integer, Double>> rankByCount(Map<Locator, Integer> input)
    {
        Checks[] check = AbstractModel.getSharedFlags();

        int totalCount = 0;

        for (Map.Entry<Locator, Integer> countEntry : input.entrySet())
        {
            totalCount += countEntry.getValue().intValue();
        }

        List<RankedEntry<Locator, Integer, Double>> sorted = new ArrayList<>();

        for (Map.Entry<Locator, Integer> countEntry : input.entrySet())
        {
            int count = countEntry.getValue().intValue();

            // An entry is dropped only when it is below both the absolute minimum count and the
            // minimum share of the total; meeting either keeps it.
            if ((count < PlaneFitOptions.MIN_COUNT && count < PlaneFitOptions.MIN_SHARE * totalCount) &&
                check != null)
            {
                continue;
            }

            // Insert before the first entry with a smaller count, keeping the list in descending order
            int insertAt = -1;

            // The scan stops at the first strictly smaller count, so ties go after existing equal
            // entries: inserting 3 into counts 5 and 3 appends to give 5, 3, 3, and inserting 4
            // then gives 5, 4, 3, 3.
            for (int index = 0; index < sorted.size(); index++)
            {
                if (sorted.get(index).getCount().intValue() >= count)
                {
                    continue;
                }

                insertAt = index;

                if (check != null)
                {
                    break;
                }
            }

            RankedEntry<Locator, Integer, Double> entry = new RankedEntry<Locator, Integer, Double>(countEntry.getKey(),
                                                                                                      Integer.valueOf ( count),
                                                                                                      Double.valueOf ( (double) count / totalCount));

            if (insertAt == -1)
            {
                sorted.add(entry);

                if (check != null)
                {
                    continue;
                }
            }

            sorted.add(insertAt,
                        entry);
        }

        return sorted;
    }

    /**
     * Refits a plane around currentPlane from the points inside a halfWidth by halfHeight window;
     * useOld selects the direct refit, and expandBounds and force become the sync and
     * randomizeEnabled arguments of the chosen builder.
     */
    public Plane buildSurface(Plane currentPlane,
                              double halfWidth,
                              double halfHeight,
                              AppContext4 planeCamera,
                              Point32 planeRoot,
                              int inputSize,
                              double planeOffset,
                              boolean expandBounds,
                              boolean force,
                              boolean useOld)
    {
        return ((useOld) ?
                buildPlaneDirect(planeCamera,
                                 planeRoot,
                                 currentPlane,
                                 halfWidth,
                                 halfHeight,
                                 expandBounds,
                                 force,
                                 inputSize,
                                 planeOffset) :
                buildPlane(planeCamera,
                           planeRoot,
                           currentPlane,
                           halfWidth,
                           halfHeight,
                           expandBounds,
                           force,
                           inputSize,
                           planeOffset));
    }

    private
    Plane buildPlane(AppContext4 camera,
                     Point32 centroid,
                     Plane model,
                     double hw,
                     double hh,
                     boolean sync,
                     boolean randomizeEnabled,
                     int inputSize,
                     double planeOffset)
    {
        // Half of each given extent becomes the acceptance limit on the u and v plane coordinates,
        // so the window spans hw by hh in total.
        double x1 = 0.5 * hw;
        double x2 = 0.5 * hh;

        Checks[] check = AbstractModel.getSharedFlags();

        IndexCounter counter = new IndexCounter(0);

        // The filter counts every point it sees, accepted or not, moves local coordinates by the
        // relative matrix when one is given, and accepts points whose projection falls inside the
        // window.
        List<ScanPoint> pointData = collect((p, t1) ->
                                           {
                                               counter.increment();

                                               double v0 = p.getLocalX();
                                               double v1 = p.getLocalY();
                                               double v2 = p.getLocalZ();

                                               if (t1 != null)
                                               {
                                                   v0 = PointTransform.transformX(v0, v1, v2, 1.0, t1);
                                                   v1 = PointTransform.transformY(v0, v1, v2, 1.0, t1);
                                                   v2 = PointTransform.transformZ(v0, v1, v2, 1.0, t1);
                                               }

                                               double t2 = model.projectU(v0, v1, v2);
                                               double t3 = model.projectV(v0, v1, v2);

                                               if (Math.abs(t2) < x1 &&
                                                   Math.abs(t3) < x2)
                                               {
                                                   return true;
                                               }
                                               else
                                               {
                                                   return false;
                                               }
                                           }, camera);

        // counter counts points examined, so null is returned only when there were no points at
        // all; an empty accepted list carries on and keeps the old normal below.
        if (counter.count() == 0)
        {
            return null;
        }

        // Cells are a fifth of the smaller half extent: hw 0.4 and hh 0.2 give half extents 0.2
        // and 0.1, cell size 0.02, a 21 by 11 grid and minX -0.2, minY -0.1.
        double gridSize = Math.min(x1, x2) / 5.0;

        int halfGridWidth = Math.max((int) (x1 / gridSize), 1);
        int halfGridHeight = Math.max((int) (x2 / gridSize), 1);
        int gridWidth = 2 * halfGridWidth + 1;
        int gridHeight = 2 * halfGridHeight + 1;
        double minX = -halfGridWidth * gridSize;
        double minY = -halfGridHeight * gridSize;

        // Every cell starts at negative infinity so the first point projected into it always
        // replaces the initial value.
        double[][] maxDepth = new double[gridWidth][gridHeight];

        for (int i = 0; i < gridWidth; i++)
        {
            for (int jj = 0; jj < gridHeight; jj++)
            {
                maxDepth[i][jj] = Double.NEGATIVE_INFINITY;
            }
        }

        ScanPoint[][] gr = new ScanPoint[gridWidth][gridHeight];

        for (int i = 0; i < gridWidth; i++)
        {
            for (int jj = 0; jj < gridHeight; jj++)
            {
                gr[i][jj] = null;
            }
        }

        List<Point32> pts = new ArrayList<>();
        double maxCenterDepth = Double.NEGATIVE_INFINITY;
        double centerLimit = 0.02;

        // Keep the highest point of every grid cell
        for (ScanPoint point : pointData)
        {
            double x = point.getLocalX();
            double y = point.getLocalY();
            double z = point.getLocalZ();

            double i_u = model.projectU(x,
                                       y,
                                       z);
            double i_v = model.projectV(x,
                                         y,
                                         z);
            double t4 = model.signedDistance(x,
                                              y,
                                              z);

            pts.add(new Point32(i_u,
                                     i_v,
                                     t4));

            // The cast truncates toward zero, so a point less than one cell below minX or minY
            // still lands in the first row or column.
            int k = (int) ((i_u - minX) / gridSize);
            int jj = (int) ((i_v - minY) / gridSize);

            if ((k >= 0 && k < gridWidth) &&
                (jj >= 0 && jj < gridHeight))
            {
                // Each cell keeps the point with the largest signed distance, giving one
                // representative point per occupied cell.
                if (t4 > maxDepth[k][jj])
                {
                    maxDepth[k][jj] = t4;
                    gr[k][jj] = point;
                }
            }

            if (Math.abs(i_u) < centerLimit &&
                (Math.abs(i_v) < centerLimit))
            {
                if (t4 > maxCenterDepth)
                {
                    maxCenterDepth = t4;
                }
            }
        }

        Coefficient newNormal = null;

        List<ScanPoint> scPts = new ArrayList<>();

        for (int k = 0; k < gridWidth; k++)
        {
            for (int jj = 0; jj < gridHeight; jj++)
            {
                if (gr[k][jj] != null)
                {
                    scPts.add(gr[k][jj]);
                }
            }
        }

        // The old normal is kept when randomizeEnabled is set, fewer points than inputSize were
        // accepted, or fewer than three cells are occupied; otherwise Intercept.fromSamples fits
        // the per-cell points.
        if ((randomizeEnabled || pointData.size() < inputSize) ||
            (scPts.size() < 3))
        {
            newNormal = new Coefficient(model.normal());
        }
        else
        {
            Intercept eFit = Intercept.fromSamples(scPts,
                                                          3,
                                                          true);

            if (eFit.direction != null)
            {
                newNormal = new Coefficient(eFit.direction);
            }
        }

        // A fit that yields no direction makes the whole rebuild return null.
        if (newNormal == null)
        {
            return null;
        }

        double dot = VectorMath.dot(newNormal,
                                     model.normal());

        // The new normal is flipped into the same half-space as the old one so the plane keeps its
        // orientation.
        if (dot < 0.0)
        {
            newNormal.negate();
        }

        // The origin starts at planeOffset along the old plane's normal and is then passed through
        // VectorMath.transformPoint with the new normal and the centroid.
        Point32 newOrigin = model.pointAt(0.0,
                                         0.0,
                                         planeOffset);

        newOrigin = VectorMath.transformPoint(newOrigin,
                                               newNormal,
                                               centroid,
                                               newNormal);

        Plane surface = new Plane();

        surface.setOrigin((Tuple3d) newOrigin);
        surface.setNormal(newNormal,
                                       true);

        // The old u axis is made orthogonal to the new normal and v is the cross product normal by
        // u, giving a normalized frame that stays close to the old one.
        Coefficient uNorm = VectorMath.orthogonal(model.uAxis(),
                                                   newNormal,
                                                   false);

        uNorm.normalize();

        Coefficient vNorm = new Coefficient(VectorMath.cross(newNormal,
                                              uNorm));

        vNorm.normalize();
        surface.setAxes(uNorm,
                                     vNorm,
                                     false,
                                     false);

        // With sync, the origin is moved by the mean distance of the points lying within 0.005 of
        // the new plane.
        if (sync)
        {
            double n = 0.0;
            int count = 0;
            double poly = 0.005;

            double[] residuals = new double[pointData.size()];

            int index = 0;

            // Average the distances of the points lying close to the new plane
            for (ScanPoint point : pointData)
            {
                double x = point.getLocalX();
                double y = point.getLocalY();
                double z = point.getLocalZ();

                double r = surface.projectU(x,
                                                       y,
                                                       z);
                double s = surface.projectV(x,
                                             y,
                                             z);
                double t5 = surface.signedDistance(x,
                                                    y,
                                                    z);

                residuals[index] = t5;

                if (Math.abs(t5) < poly)
                {
                    n += t5;
                    count++;
                }

                index++;
            }

            // When no point lies that close, the origin found above is kept and only a debug
            // message is logged.
            if (count != 0)
            {
                n /= count;

                Point32 derivedOrigin = surface.pointAt(0.0,
                                                        0.0,
                                                        n);

                derivedOrigin = VectorMath.transformPoint(derivedOrigin,
                                                           newNormal,
                                                           centroid,
                                                           newNormal);

                // While shared flags exist, a NaN coordinate logs an error and returns the plane
                // without moving its origin.
                if (Double.isNaN(derivedOrigin.x) || Double.isNaN(derivedOrigin.y) ||
                    Double.isNaN(derivedOrigin.z))
                {
                    Log.logger.error(lookupKeys[2]);

                    if (check != null)
                    {
                        return surface;
                    }
                }

                surface.setOrigin((Tuple3d) derivedOrigin);

                return surface;
            }

            Log.logger.debug(lookupKeys[5]);

            return surface;
        }

        return surface;
    }

    /**
     * Refits without a grid: accepts points inside the window as buildPlane does, optionally
     * shifts the origin by the mean signed distance and takes the normal from EllipsoidFitter
     * coefficients.
     */
    private
    Plane buildPlaneDirect(AppContext4 camera,
                           Point32 centroid,
                           Plane model,
                           double hw,
                           double hh,
                           boolean sync,
                           boolean randomizeEnabled,
                           int inputSize,
                           double planeOffset)
    {
        Checks[] check = AbstractModel.getSharedFlags();

        IndexCounter counter = new IndexCounter(0);

        List<ScanPoint> pointData = collect((p,
                                            t1) ->
                                           {
                                               counter.increment();

                                               double x = p.getLocalX();
                                               double y = p.getLocalY();
                                               double z = p.getLocalZ();

                                               if (t1 != null)
                                               {
                                                   x = PointTransform.transformX(x, y, z, 1.0, t1);
                                                   y = PointTransform.transformY(x, y, z, 1.0, t1);
                                                   z = PointTransform.transformZ(x, y, z, 1.0, t1);
                                               }

                                               double su = model.projectU(x,
                                                                          y,
                                                                          z);
                                               double sv = model.projectV(x,
                                                                          y,
                                                                          z);

                                               if (Math.abs(su) < 0.5 * hw && Math.abs(sv) < 0.5 * hh)
                                               {
                                                   return true;
                                               }
                                               else
                                               {
                                                   return false;
                                               }
                                           }, camera);

        if (counter.count() == 0)
        {
            return null;
        }

        double bias = planeOffset;

        if (sync)
        {
            // When more than inputSize points were accepted they are used for the mean; otherwise
            // all points, unfiltered, from collect are used.
            List<ScanPoint> temp = (pointData.size() > inputSize) ? pointData : collect(null, camera);

            double mean = 0.0;

            // The mean uses getPos coordinates against the old plane, not the local coordinates
            // that the filter tested.
            for (ScanPoint point : temp)
            {
                mean +=
                        model.signedDistance(point.getPosX(), point.getPosY(), point.getPosZ());
            }

            bias = mean / temp.size();
        }

        Point32 newOrigin = model.pointAt(0.0,
                                         0.0,
                                         bias);

        Coefficient newNormal;

        int pointCount = pointData.size();

        // As in buildPlane, randomizeEnabled or too few accepted points keep the old normal.
        if ((randomizeEnabled || (pointCount < inputSize)))
        {
            newNormal = new Coefficient(model.normal());
        }
        else
        {
            // At most twice inputSize points, taken from the front of the collected list, feed the
            // fit; for inputSize 50 and 180 points the first 100 are used.
            int numFitPoints = Math.min(2 * inputSize,
                                        pointCount);

            List<ScanPoint> fitPoints = new ArrayList<>();

            for (int i = 0; i < numFitPoints; ++i)
            {
                fitPoints.add(pointData.get(i));
            }

            double[] coeffs = new double[3];

            EllipsoidFitter.computeError(fitPoints,
                                          null,
                                          new double[fitPoints.size()],
                                          coeffs,
                                          new double[4]);

            // The first three coefficients filled by computeError are taken as the normal and
            // normalized.
            newNormal = new Coefficient(coeffs[0],
                                               coeffs[1],
                                               coeffs[2]);

            newNormal.normalize();
        }

        if (VectorMath.dot(newNormal,
                                model.normal()) < 0.0)
        {
            newNormal.negate();
        }

        // The result is model.reoriented with the transformed origin and the new normal, rather
        // than a newly built plane with recomputed axes.
        return model.reoriented(VectorMath.transformPoint(newOrigin,
                                                       newNormal,
                                                       centroid,
                                                       newNormal),
                                 newNormal);
    }

    /**
     * Seven strings filled by the static initializer; fitModel, getCellIndices and sliceByOffset
     * use entries as Settings2 keys, and buildPlane uses entries as log messages.
     */
    private static final String[] lookupKeys;

    // Decodes the lookup key table
    static
    {
        String[] decoded = new String[7];
        int decodedCount = 0;
        String pool = "";
        int poolLength = ""
                .length();
        char chunkLength = '\u0010';
        int position = -1;

        decoding:
        while (true)
        {
            int key = 79;

            position++;

            String chunk = pool.substring(position,
                                          position + chunkLength);
            int stage = -1;

            while (true)
            {
                int currentStage = stage;
                char[] buffer = chunk.toCharArray();
                int charCount = buffer.length;
                int charIndex = 0;
                int keyCopy = key;
                boolean checkLimit = charCount > 1;

                while (true)
                {
                    if (checkLimit)
                    {
                        if (charCount <= charIndex)
                        {
                            String value = new String(buffer).intern();

                            switch (currentStage)
                            {
                                case 0:
                                    decoded[decodedCount++] = value;
                                    if ((position += chunkLength) < poolLength)
                                    {
                                        chunkLength = pool.charAt(position);
                                        break;
                                    }
                                    lookupKeys = decoded;
                                    break decoding;
                                default:
                                    decoded[decodedCount++] = value;
                                    if ((position += chunkLength) < poolLength)
                                    {
                                        chunkLength = pool.charAt(position);
                                        continue decoding;
                                    }
                                    pool = "";
                                    poolLength = ""
                                            .length();
                                    chunkLength = '*';
                                    position = -1;
                                    break;
                            }

                            key = 112;
                            position++;
                            chunk = pool.substring(position,
                                                   position + chunkLength);
                            stage = 0;
                            break;
                        }

                        checkLimit = false;
                        continue;
                    }

                    int index = charIndex;

                    while (true)
                    {
                        char original = buffer[index];
                        int mask;

                        switch (charIndex % 7)
                        {
                            case 0:
                                mask = 102;
                                break;
                            case 1:
                                mask = 41;
                                break;
                            case 2:
                                mask = 53;
                                break;
                            case 3:
                                mask = 109;
                                break;
                            case 4:
                                mask = 8;
                                break;
                            case 5:
                                mask = 3;
                                break;
                            default:
                                mask = 55;
                                break;
                        }

                        buffer[index] = (char) (original ^ (keyCopy ^ mask));
                        charIndex++;

                        if (keyCopy != 0)
                        {
                            checkLimit = true;
                            break;
                        }

                        index = keyCopy;
                    }
                }
            }
        }
    }
}
