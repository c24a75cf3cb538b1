/*
 * Groups vertex samples collected from raster pages into buckets keyed by spatial index and page
 * number, counts them per folder and ranks folders by their share of all samples. fillValues
 * measures each sample's local Z in a frame, keeps per-page histograms and records, and builds a
 * global histogram (gridA) plus its extracted peaks (gridB). rebuild then keeps only samples near
 * one gridA bin and recounts. It reads gridA and the per-page records, so fillValues must run
 * before it. collectMatches and forEachBucket walk the buckets, and computeFrame fits a new frame
 * to the samples lying near an initial frame's Z axis.
 */
package unnamed;

import annotations.NonNull;
import geometry.Point3;
import geometry.Point32;
import geometry.Transform;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

import org.jogamp.vecmath.Tuple3d;

public class SampleGrid {

    /**
     * Returns the live list, not a copy. Folders are in descending sample count, each with its
     * count and its fraction of the total.
     */
    public List<ItemRef<FileEntry, Integer, Double>> getRanking() {
        return rankedSamples;
    }

    /**
     * Replaced by each computeRanking call. It stays empty when the constructor had no pages or no
     * spatial indices.
     */
    private List<ItemRef<FileEntry, Integer, Double>> rankedSamples;

    // spatial index key -> raster page number -> samples
    private Map<SpatialIndexBase, Map<Integer, List<Vertex>>> buckets;

    /**
     * Null until fillValues has run with at least one sample.
     */
    public Histogram getGridA() {
        return gridA;
    }

    /**
     * Peak histogram extracted from gridA. Null until fillValues has run with at least one sample.
     */
    public Histogram getGridB() {
        return gridB;
    }

    private Histogram gridA;
    private Histogram gridB;

    /**
     * One local Z value per sample, in bucket iteration order. Its length is count.
     */
    private double[] values;

    // spatial index key -> raster page number -> statistics of the page's samples
    private Map<SpatialIndexBase, Map<Integer, SettingsStore>> sampleCounts;

    public Frame2 getFrame() {
        return frame;
    }

    /**
     * Set by fillValues and reset to null by buildBuckets and rebuild. While it is null, search
     * skips the radius test.
     */
    private Frame2 frame;

    public int getCount() {
        return count;
    }

    /**
     * Total size of all non-empty page lists, recomputed by computeRanking.
     */
    private int count;

    /**
     * Folder to sample count, as produced by countBuckets from the current buckets.
     */
    private HashMap<FileEntry, Integer> keyCounts;

    public SampleGrid(List<SpatialIndexBase> spatialIndices, List<PatchEntry> rasterPages, Function<? super Vertex, Vertex> rankingWeightFn) {
        // Must be assigned before buildBuckets, which passes it on to LayerSampler.collectSamples.
        this.rankingWeightFn = rankingWeightFn;
        buildBuckets(spatialIndices, rasterPages);
    }

    /**
     * Used only as an argument to LayerSampler.collectSamples during construction.
     */
    private Function<? super Vertex, Vertex> rankingWeightFn;

    // groups the samples by spatial index and page, then ranks the folders by sample count
    private void buildBuckets(List<SpatialIndexBase> spatialIndices, List<PatchEntry> rasterPages) {
        // Every field starts in a defined empty state. With no pages or no indices the grid stays
        // empty and count stays 0.
        rankedSamples = new ArrayList<>();
        buckets = new HashMap<>();
        keyCounts = new HashMap<>();
        sampleCounts = new HashMap<>();
        frame = null;

        if (!ArrayUtils.isEmpty(rasterPages) && !ArrayUtils.isEmpty(spatialIndices)) {
            // Returns samples per spatial index. The remaining arguments are passed through
            // unchanged.
            Map<SpatialIndexBase, List<Vertex>> spatialSamples = LayerSampler.collectSamples(rasterPages, spatialIndices, null, 2, false, 0, null, 0, rankingWeightFn, null);

            buckets = new HashMap<>();

            for (Map.Entry<SpatialIndexBase, List<Vertex>> entry : spatialSamples.entrySet()) {
                SpatialIndexBase store = entry.getKey();
                Map<Integer, List<Vertex>> page2Samples = buckets.get(store);
                if (page2Samples == null) {
                    page2Samples = new HashMap<>();
                    buckets.put(store, page2Samples);
                }

                for (Vertex sample : entry.getValue()) {
                    // Every collected sample must be a ScanSample; its page number picks the inner
                    // list it joins.
                    int page = ((ScanSample) sample).getPage();
                    List<Vertex> items = page2Samples.get(page);
                    if (items == null) {
                        items = new ArrayList<>();
                        page2Samples.put(page, items);
                    }

                    items.add(sample);
                }
            }

            // Runs only when samples were collected, so count, keyCounts and the ranking reflect
            // the new buckets.
            computeRanking();
        }
    }

    /**
     * Derives count, the per-folder counts and the ranking from the current buckets. Both
     * construction and rebuild use it, and checkBounds may call it too.
     */
    private void computeRanking() {
        ScanProgress scan = new ScanProgress();
        // Only the page walker is given. forEachBucket skips null and empty page lists, so pages
        // of 3 and 5 samples give count 8.
        forEachBucket(null, null, (sampleInfo, store) -> {
            if (sampleInfo.getValue() != null) {
                scan.add(sampleInfo.getValue().size());
            }
            return true;
        }, null);
        count = scan.getValue();

        // A page number is also looked up as a folder index, so pages of the same folder in
        // different stores add together.
        keyCounts = countBuckets(buckets);
        rankedSamples = rankCounts(keyCounts);
    }

    // histograms of the sample distances from the frame, per page and over all samples
    public void fillValues(Frame2 frame, double gridInterval, int gridSize, int maxPeaks, double frameSpacing, double frameTol) {
        // With no samples, frame, the grids and the per-page records keep their old values.
        if (count == 0) {
            return;
        }

        this.frame = frame;

        // For example, gridSize 10 and gridInterval 0.1 give 21 bins and a translation of -1.05.
        // Every per-page histogram and gridA use these same settings, so their bins line up.
        int precision = 2 * gridSize + 1;
        double translation = -(gridInterval * precision) / 2.0;

        // count was computed from the same buckets, by computeRanking, so each sample visited
        // below has a slot.
        values = new double[count];
        int idx = 0;
        sampleCounts = new HashMap<>();
        for (Map.Entry<SpatialIndexBase, Map<Integer, List<Vertex>>> sampleInfo : buckets.entrySet()) {
            SpatialIndexBase store = sampleInfo.getKey();
            Map<Integer, List<Vertex>> value = sampleInfo.getValue();
            if (value == null) {
                continue;
            }

            for (Map.Entry<Integer, List<Vertex>> rasterPage : value.entrySet()) {
                int page = rasterPage.getKey();

                List<Vertex> samples = rasterPage.getValue();
                if (ArrayUtils.isEmpty(samples)) {
                    continue;
                }

                double[] dists = new double[samples.size()];
                int distsIdx = 0;
                // The luminance sum is an int, so the average taken after the loop is truncated.
                // For example, 10 and 11 average to 10.
                int frameCenterAccum = 0;
                int frameCenterSamples = 0;
                for (Vertex sample : samples) {
                    double px = sample.getX();
                    double py = sample.getY();
                    double pz = sample.getZ();

                    double dx = this.frame.localX(px, py, pz);
                    double dy = this.frame.localY(px, py, pz);
                    double dz = this.frame.localZ(px, py, pz);

                    // samples close to the frame axis
                    if (Math.abs(dx) < frameSpacing && Math.abs(dy) < frameTol) {
                        frameCenterAccum += ImageUtil.luminance(((ScanSample) sample).getImage());
                        frameCenterSamples++;
                    }

                    // dists keeps the order of the page's sample list. Filtering later pairs index
                    // i of a stored array with sample i of that list.
                    dists[distsIdx] = dz;
                    distsIdx++;
                    values[idx] = dz;
                    idx++;
                }

                if (frameCenterSamples > 0) {
                    // Pages with no sample near the axis record 0.
                    frameCenterAccum /= frameCenterSamples;
                }

                Histogram histogram = new Histogram(dists, null, precision, gridInterval, translation);
                SettingsStore data = new SettingsStore();
                // The entries are stored under keys from the static strings table. getSampleCounts
                // and filterBuckets read entries back by their own indexes into that table.
                data.put(strings[4], histogram);
                data.put(strings[2], dists);
                data.put(strings[1], Integer.valueOf(frameCenterAccum));

                Map<Integer, SettingsStore> item = sampleCounts.get(store);
                if (item == null) {
                    item = new HashMap<>();
                    sampleCounts.put(store, item);
                }
                item.put(page, data);
            }

        }

        // extract peak curve Z values
        gridA = new Histogram(values, null, precision, gridInterval, translation);

        int[] bins = gridA.getBins();
        String s= "";
        for (int p=0; p<bins.length;p++) {
        	s+="\n"+bins[p];
        }
        int dh = maxPeaks / 2;
        // rebuild turns a peak index into a distance using gridA's minimum and bin width, not
        // gridB's.
        gridB = gridA.extractPeaks( maxPeaks, false, 0.2);

        int[] peakBins = gridB.getBins();
        s="";
        for (int p=0; p<peakBins.length;p++) {
        	s+="\n"+peakBins[p];
        }

    }

    /**
     * Stores whose page map is null are left out. Pages without an int under their key (default
     * -1) are skipped, so a store can map to an empty inner map.
     */
    public Map<SpatialIndexBase, Map<Integer, Integer>> getSampleCounts() {
        if (sampleCounts == null) {
            return null;
        }

        Map<SpatialIndexBase, Map<Integer, Integer>> counts = new HashMap<>();
        for (Map.Entry<SpatialIndexBase, Map<Integer, SettingsStore>> sampleCountEntry : sampleCounts.entrySet()) {
            SpatialIndexBase store = sampleCountEntry.getKey();
            Map<Integer, SettingsStore> value = sampleCountEntry.getValue();
            if (value == null) {
                continue;
            }

            Map<Integer, Integer> storeCounts = new HashMap<>();
            counts.put(store, storeCounts);

            for (Map.Entry<Integer, SettingsStore> pageEntry : value.entrySet()) {
                int pageIdx = pageEntry.getKey();
                SettingsStore settingsStore = pageEntry.getValue();
                if (settingsStore == null) {
                    continue;
                }

                int meterCount = settingsStore.getInt(strings[6], -1);
                if (meterCount == -1) {
                    continue;
                }

                storeCounts.put(pageIdx, meterCount);
            }

        }

        return counts;
    }

    // keeps only the samples whose distance lies within p of the center of the given peak bin
    public void rebuild(int peakIdx, double p) {
        // filterBuckets reads the old buckets and the per-page records, so it has to run before
        // the fields are reset. Because sampleCounts is cleared here, a second rebuild without
        // fillValues in between finds no records and empties the grid.
        buckets = filterBuckets(peakIdx, p);
        rankedSamples = new ArrayList<>();
        keyCounts = new HashMap<>();
        sampleCounts = new HashMap<>();
        frame = null;
        computeRanking();
    }

    private Map<SpatialIndexBase, Map<Integer, List<Vertex>>> filterBuckets(int peakIdx, double p) {
        Map<SpatialIndexBase, Map<Integer, List<Vertex>>> newIndex = new HashMap<>();

        // The peak is the center of gridA bin peakIdx. For example, with minimum -1.05, width 0.1
        // and peakIdx 3 it is -0.7, and p 0.05 keeps distances from -0.75 to -0.65.
        double peak = gridA.getMin() + (peakIdx + 0.5) * gridA.getBinWidth();
        for (Map.Entry<SpatialIndexBase, Map<Integer, SettingsStore>> sampleCountEntry : sampleCounts.entrySet()) {
            SpatialIndexBase store = sampleCountEntry.getKey();
            Map<Integer, SettingsStore> countMap = sampleCountEntry.getValue();
            if (countMap == null) {
                continue;
            }


            for (Map.Entry<Integer, SettingsStore> pageEntry : countMap.entrySet()) {
                int page = pageEntry.getKey();
                SettingsStore settingsStore = pageEntry.getValue();
                if (settingsStore == null) {
                    continue;
                }

                Map<Integer, List<Vertex>> pageMap = buckets.get(store);
                // A store gets an entry, possibly with no pages, as soon as it has one page
                // record, even when every sample of that page is dropped.
                Map<Integer, List<Vertex>> pageMapNew = newIndex.get(store);
                if (pageMapNew == null) {
                    pageMapNew = new HashMap<>();
                    newIndex.put(store, pageMapNew);
                }

                // Each page record must hold a double array here, with one value per sample of the
                // page list in the current buckets.
                double[] dists = (double[]) settingsStore.get((Object) strings[0]);
                for (int i = 0; i < dists.length; i++) {
                    double dist = dists[i];

                    if (Math.abs(dist - peak) > p) {
                        // drop outliers
                        continue;
                    }

                    List<Vertex> sampleList = pageMapNew.get(page);
                    if (sampleList == null) {
                        sampleList = new ArrayList<>();
                        pageMapNew.put(page, sampleList);
                    }
                    // Picks the sample at the same index as its distance. The store and page must
                    // still be present in buckets.
                    sampleList.add(pageMap.get(page).get(i));
                }
            }
        }
        return newIndex;
    }

    // the samples the test accepts, in world coordinates, within radius of the grid frame's origin (every accepted sample while
    // no frame is set). GUESS: collectMatches' test has no slot for the radius, so the radius bounds the distance to the origin
    public List<Vertex> search(BiFunction<Vertex, Transform, Boolean> test, double radius) {
        // With a null position store, collectMatches compares each bucket's store to null. Samples
        // from non-null stores are therefore returned as transformed copies.
        List<Vertex> found = collectMatches(test, null);
        // found is null only when buckets is null.
        if (found == null || frame == null) {
            return found;
        }
        // Squared distances are compared, so no square root is taken. A sample exactly on the
        // radius is kept.
        Vector3 origin = frame.getOrigin();
        List<Vertex> near = new ArrayList<>();
        for (Vertex sample : found) {
            double dx = sample.getX() - origin.x;
            double dy = sample.getY() - origin.y;
            double dz = sample.getZ() - origin.z;
            if (dx * dx + dy * dy + dz * dz <= radius * radius) {
                near.add(sample);
            }
        }
        return near;
    }

    /**
     * Returns null when buckets is null and an empty list when nothing passes. A null isInliner
     * accepts every sample.
     */
    public List<Vertex> collectMatches(BiFunction<Vertex, Transform, Boolean> isInliner, AppContext6 positionStore) {
        if (buckets == null) {
            return null;
        }

        List<Vertex> match = new ArrayList<>();

        for (Map.Entry<SpatialIndexBase, Map<Integer, List<Vertex>>> sampleCountEntry : buckets.entrySet()) {
            SpatialIndexBase store = sampleCountEntry.getKey();
            Map<Integer, List<Vertex>> value = sampleCountEntry.getValue();
            if (value == null) {
                continue;
            }

            for (Map.Entry<Integer, List<Vertex>> pageEntry : value.entrySet()) {
                List<Vertex> sampleList = pageEntry.getValue();
                if (ArrayUtils.isEmpty(sampleList)) {
                    continue;
                }

                AppContext6 targetStore = store.getStore();
                // One transform per page, from the bucket's store to positionStore. The test
                // receives the raw sample together with this transform.
                Transform m = AppContext5.getTransform(targetStore, positionStore);

                for (Vertex sample : sampleList) {

                    if (isInliner != null && !isInliner.apply(sample, m)) {
                        continue;
                    }

                    // Stores are compared by identity. On a match the bucket's own sample objects
                    // are returned, so changes to them show in the grid. Otherwise a transformed
                    // copy is added and the bucket stays unchanged.
                    if (positionStore == targetStore) {
                        match.add(sample);
                    } else {
                        // copy transformed into the coordinates of positionStore
                        Pixel pixel = Pixel.copyOf(sample);
                        pixel.transform(m);
                        match.add(pixel);
                    }
                }
            }
        }

        return match;
    }

    /**
     * Null callbacks are skipped. Null or empty page lists are never visited. sampleWalker gets
     * positionStore, while the two page walkers get the bucket's own store.
     */
    public void forEachBucket(BiFunction<Vertex, AppContext6, Boolean> sampleWalker, AppContext6 positionStore, BiFunction<Map.Entry<Integer, List<Vertex>>, AppContext6, Boolean> sampleInfoWalker, BiFunction<Map.Entry<Integer, List<Vertex>>, AppContext6, Boolean> folderWalker) {
        if (buckets == null) {
            return;
        }

        for (Map.Entry<SpatialIndexBase, Map<Integer, List<Vertex>>> sampleCountEntry : buckets.entrySet()) {
            SpatialIndexBase store = sampleCountEntry.getKey();
            Map<Integer, List<Vertex>> value = sampleCountEntry.getValue();
            if (value == null) {
                continue;
            }

            for (Map.Entry<Integer, List<Vertex>> pageEntry : value.entrySet()) {
                List<Vertex> sampleList = pageEntry.getValue();
                if (ArrayUtils.isEmpty(sampleList)) {
                	continue;
                }

                AppContext6 targetStore = store.getStore();

                // Returning false from sampleInfoWalker skips both the sample walk and
                // folderWalker for that page.
                if (sampleInfoWalker != null && !sampleInfoWalker.apply(pageEntry, targetStore)) {
                    continue;
                }

                // The sampleWalker result is ignored, so it cannot stop the walk.
                for (Vertex sample : sampleList) {
                    if (sampleWalker != null) {
                        sampleWalker.apply(sample, positionStore);
                    }
                }

                // The folderWalker result is also ignored. It runs after all of the page's
                // samples.
                if (folderWalker != null) {
                    folderWalker.apply(pageEntry, targetStore);
                }
            }
        }
    }

    /**
     * Projects the sample lists with the projector and returns false as soon as one projection
     * fails or the progress check stops it. With a ranking, only pages of ranked folders are
     * projected, in rank order, across every store. Without one, every page is.
     */
    public boolean checkBounds(@NonNull Projector projector, double maxStdDevScanRays, boolean sortModelsByRanking, boolean optimizePos, StatusProgressPanel sp) {
        if (!ArrayUtils.isEmpty(rankedSamples)) {
            for (ItemRef<FileEntry, Integer, Double> counts : rankedSamples) {
                // When isInProgress reports true for sp, the loop stops and returns false.
                if (StatusProgressPanel.isInProgress(sp)) {
                    return false;
                }

                FileEntry folder = counts.getFirst();
                if (folder == null) {
                    continue;
                }

                for (Map.Entry<SpatialIndexBase, Map<Integer, List<Vertex>>> sampleCountEntry : buckets.entrySet()) {
                    SpatialIndexBase store = sampleCountEntry.getKey();
                    Map<Integer, List<Vertex>> countMap = sampleCountEntry.getValue();
                    if (countMap == null) {
                        continue;
                    }

                    // The folder's index is used as the page number. Pages of folders that
                    // rankCounts dropped are never projected in this branch.
                    List<Vertex> sampleInfo = countMap.get(folder.getIndex());
                    if (!ArrayUtils.isEmpty(sampleInfo) && !projector.project(sampleInfo, store.getStore(), maxStdDevScanRays, false, optimizePos, sp)) {
                        return false;
                    }
                }
            }

        } else {
            // Without a ranking, each non-null page list is projected, in map order.
            for (Map.Entry<SpatialIndexBase, Map<Integer, List<Vertex>>> sampleCountEntry : buckets.entrySet()) {
                SpatialIndexBase store = sampleCountEntry.getKey();
                Map<Integer, List<Vertex>> countMap = sampleCountEntry.getValue();
                if (countMap == null) {
                    continue;
                }

                for (Map.Entry<Integer, List<Vertex>> sampleInfoEntry : countMap.entrySet()) {
                    int page = sampleInfoEntry.getKey();
                    List<Vertex> sampleInfo = sampleInfoEntry.getValue();
                    if (sampleInfo == null) {
                        continue;
                    }


                    if (!projector.project(sampleInfo, store.getStore(), maxStdDevScanRays, false, optimizePos, sp)) {
                        return false;
                    }
                }
            }
        }

        // Runs only when every projection succeeded. It recomputes count, the folder counts and
        // the ranking from the current buckets.
        if (sortModelsByRanking) {
            computeRanking();
        }

        return true;
    }

    /**
     * Sums, per folder, the y component of every count point across all sources and stores.
     * Indices that the store's folder table does not resolve are skipped.
     */
    public static HashMap<FileEntry, Integer> countByKey(Collection<FolderCountSource> cloudList) {
        HashMap<FileEntry, Integer> keyCounts = new HashMap<>();

        for (FolderCountSource dest : cloudList) {
            HashMap<SpatialIndexBase, Map<Integer, Point3>> destCounts = dest.getCounts();
            if (destCounts == null || destCounts.isEmpty()) {
                continue;
            }

	        for (Map.Entry<SpatialIndexBase, Map<Integer, Point3>> destCountEntry : destCounts.entrySet()) {
		        SpatialIndexBase store = destCountEntry.getKey();
            Map<Integer, Point3> destFolderCount = destCountEntry.getValue();
            if (destFolderCount == null || destFolderCount.isEmpty()) {
                continue;
            }

            // Stores without a compat store or a folder table contribute nothing.
            AppContext6 sourceMeterSet = store.getStoreCompat();
            if (sourceMeterSet == null || sourceMeterSet.getFolderTable() == null) {
                continue;
            }
            for (Map.Entry<Integer, Point3> destMeterEntry : destFolderCount.entrySet()) {
                int folderIdx = destMeterEntry.getKey();

                FileEntry folder = sourceMeterSet.getFolderTable().getFolder(folderIdx);
                if (folder == null) {
                    continue;
                }

                Point3 count = destMeterEntry.getValue();

                Integer keyCount = keyCounts.get(folder);
                if (keyCount == null) {
                    keyCount = new Integer(0);
                    keyCounts.put(folder, keyCount);
                }
                // count.y is cast to int before adding. For example, 4.7 from one source and 3
                // from another give 4 + 3 = 7.
                keyCounts.put(folder, keyCount + (int) count.y);
            }

	        }
        }

        return keyCounts;
    }

    /**
     * Same folder resolution as countByKey, but it counts the samples in each page list. Null or
     * empty maps and lists are skipped.
     */
    public static HashMap<FileEntry, Integer> countBuckets(Map<SpatialIndexBase, Map<Integer, List<Vertex>>> buckets) {
        HashMap<FileEntry, Integer> keyCounts = new HashMap<>();

        for (Map.Entry<SpatialIndexBase, Map<Integer, List<Vertex>>> destSampleCounts : buckets.entrySet()) {
            Map<Integer, List<Vertex>> destFolderCount = destSampleCounts.getValue();
            if (destFolderCount == null || destFolderCount.isEmpty()) {
                continue;
            }

            SpatialIndexBase store = destSampleCounts.getKey();
            AppContext6 sourceMeterSet = store.getStoreCompat();
            if (sourceMeterSet == null || sourceMeterSet.getFolderTable() == null) {
                continue;
            }

            for (Map.Entry<Integer, List<Vertex>> e : destFolderCount.entrySet()) {
                int folderIdx = e.getKey();
                // The page number serves as the index into the store's folder table.
                FileEntry folder = sourceMeterSet.getFolderTable().getFolder(folderIdx);
                if (folder == null) {
                    continue;
                }

                List<Vertex> sampleInfo = e.getValue();
                if (ArrayUtils.isEmpty(sampleInfo)) {
                    continue;
                }

                Integer keyCount = keyCounts.get(folder);
                if (keyCount == null) {
                    keyCount = new Integer(0);
                    keyCounts.put(folder, keyCount);
                }
                // For example, pages of one folder holding 3 and 5 samples in two stores give 8.
                keyCounts.put(folder, keyCount + sampleInfo.size());
            }
        }

        return keyCounts;
    }

    /**
     * Turns folder counts into a descending list of folder, count and count divided by the total.
     * An empty map gives an empty list.
     */
    public static List<ItemRef<FileEntry, Integer, Double>> rankCounts(Map<FileEntry, Integer> keyCounts) {
        int totalCount = 0;
        for (Map.Entry<FileEntry, Integer> e : keyCounts.entrySet()) {
            totalCount += e.getValue();
        }

        List<ItemRef<FileEntry, Integer, Double>> mostUsed = new ArrayList<>();
        for (Map.Entry<FileEntry, Integer> e : keyCounts.entrySet()) {
            int meterCount = e.getValue();
            // A folder is dropped only when it is under both the absolute minimum and the product
            // of the relative setting and totalCount.
            if (meterCount < Params.MIN_REFERENCE_SAMPLES_ABS && meterCount < Params.MIN_REFERENCE_SAMPLES_REL_PERCENT * totalCount) {
                // ignore folders with only few samples
                continue;
            }

            // sorted by descending count
            int insIdx = -1;
            // The entry is inserted before the first entry with a strictly lower count. Equal
            // counts keep the map's iteration order, and -1 means append.
            for (int i = 0; i < mostUsed.size(); i++) {
                if (mostUsed.get(i).getSecond() < meterCount) {
                    insIdx = i;
                    break;
                }
            }

            // For example, counts of 50, 30 and 20 give fractions 0.5, 0.3 and 0.2.
            ItemRef<FileEntry, Integer, Double> useCount = new ItemRef<>(e.getKey(), meterCount, meterCount / (double) totalCount);
            if (insIdx == -1) {
                mostUsed.add(useCount);
            } else {
                mostUsed.add(insIdx, useCount);
            }
        }

        return mostUsed;
    }

    /**
     * meterFrameMode chooses the centroid fit, otherwise the grid fit. The helpers take their
     * arguments in a different order from this method.
     */
    public Frame2 computeFrame(Frame2 frame, double collinearitySampleSearchRaySpacing, double coplanaritySampleSearchRaySpacing, AppContext6 positionStore, Point32 sceneAxisLocation, int minRefSamples, double maxCollinearitySampleDist, boolean alignToSceneAxes, boolean avgAllDistances, boolean meterFrameMode) {
        return meterFrameMode ? computeFrameCentroid(positionStore, sceneAxisLocation, frame, collinearitySampleSearchRaySpacing, coplanaritySampleSearchRaySpacing, alignToSceneAxes, avgAllDistances, minRefSamples, maxCollinearitySampleDist) : computeFrameGrid(positionStore, sceneAxisLocation, frame, collinearitySampleSearchRaySpacing, coplanaritySampleSearchRaySpacing, alignToSceneAxes, avgAllDistances, minRefSamples, maxCollinearitySampleDist);
    }

    /**
     * Gathers samples within half the two spacings of the initial frame's Z axis. It fits a plane
     * through the highest sample of each small grid cell and builds a frame on that plane. It
     * returns null when there are no samples at all or the fit yields no normal.
     */
    private Frame2 computeFrameGrid(AppContext6 positionStore, Point32 sceneAxisLocation, Frame2 initialFrame, double collinearitySampleSearchRaySpacing, double coplanaritySampleSearchRaySpacing, boolean alignToSceneAxes, boolean avgAllDistances, int minRefSamples, double maxCollinearitySampleDist) {
        // These half spacings are the acceptance half-widths along the local X and Y axes.
        double sampleDistMinCollinearity = 0.5 * collinearitySampleSearchRaySpacing;
        double sampleDistMinCoplanarity = 0.5 * coplanaritySampleSearchRaySpacing;

        // scan counts every test call, so 0 means no non-empty page exists at all, not merely that
        // nothing matched.
        ScanProgress scan = new ScanProgress(0);

        List<Vertex> raysCloseToCollinearAxis = collectMatches((sample, m) -> {
	        scan.increment();

	        double px = sample.getX();
	        double py = sample.getY();
	        double pz = sample.getZ();

	        if (m != null) {
		        px = AngleConverter.transformX(px, py, pz, 1.0, m);
		        py = AngleConverter.transformY(px, py, pz, 1.0, m);
		        pz = AngleConverter.transformZ(px, py, pz, 1.0, m);
	        }

	        double dx = initialFrame.localX(px, py, pz);
	        double dy = initialFrame.localY(px, py, pz);

	        if (Math.abs(dx) < sampleDistMinCollinearity && Math.abs(dy) < sampleDistMinCoplanarity) {
	        	return true;
	        }
	        return false;
        }, positionStore);

        // A zero count means there were no samples to test.
        if (scan.getValue() == 0) {
            return null;
        }

        // The cell is a fifth of the smaller half-width. For example, spacings 0.2 and 0.4 give
        // half-widths 0.1 and 0.2, cell 0.02, cX 5 and cY 10. The grid is then 11 by 21 cells,
        // starting at -0.1 and -0.2.
        double cellSize = Math.min(sampleDistMinCollinearity, sampleDistMinCoplanarity) / 5.0;
        int cX = Math.max((int) (sampleDistMinCollinearity / cellSize), 1);
        int cY = Math.max((int) (sampleDistMinCoplanarity / cellSize), 1);
        int ptsx = 2 * cX + 1;
        int ptsy = 2 * cY + 1;
        double xStart = -cX * cellSize;
        double yStart = -cY * cellSize;
        // Starting at negative infinity lets the first sample in a cell always win.
        double[][] lattice = new double[ptsx][ptsy];
        for (int x = 0; x < ptsx; x++) {
            for (int y = 0; y < ptsy; y++) {
                lattice[x][y] = Double.NEGATIVE_INFINITY;
            }
        }

        // highest sample per grid cell
        Vertex[][] maxZPoints = new Vertex[ptsx][ptsy];
        for (int x = 0; x < ptsx; x++) {
            for (int y = 0; y < ptsy; y++) {
                maxZPoints[x][y] = null;
            }
        }

        List<LocalPoint> scene = new ArrayList<>();

        final double sceneAxisCoPointTolerance = 0.02;

	    double closestH = Double.NEGATIVE_INFINITY;
        for (Vertex sample : raysCloseToCollinearAxis) {
            double px = sample.getX();
            double py = sample.getY();
            double pz = sample.getZ();

	        double h = initialFrame.localX(px, py, pz);
	        double i = initialFrame.localY(px, py, pz);
	        double v = initialFrame.localZ(px, py, pz);

            scene.add(new LocalPoint(h, i, v));

            // For example, h 0.05 with start -0.1 and cell 0.02 gives (0.15 / 0.02) truncated to
            // 7.
            int xIdx = (int) ((h - xStart) / cellSize);
            int yIdx = (int) ((i - yStart) / cellSize);
            if (xIdx >= 0 && xIdx < ptsx && yIdx >= 0 && yIdx < ptsy) {
                // Only the sample with the highest local Z in each cell is kept.
                if (v > lattice[xIdx][yIdx]) {
                    lattice[xIdx][yIdx] = v;
                    maxZPoints[xIdx][yIdx] = sample;
                }
            }

            if (Math.abs(h) < sceneAxisCoPointTolerance && Math.abs(i) < sceneAxisCoPointTolerance && v > closestH) {
                closestH = v;
            }
        }

	    // Holds at most one sample per occupied cell.
	    List<Vertex> interiorPointsSample = new ArrayList<>();
        for (int x = 0; x < ptsx; x++) {
            for (int y = 0; y < ptsy; y++) {
                if (maxZPoints[x][y] != null) {
	                interiorPointsSample.add(maxZPoints[x][y]);
                }
            }
        }

	    Vector3 bestUp = null;

        // The plane is fitted only when distances are not averaged, at least minRefSamples samples
        // matched and at least three cells are occupied. Otherwise the initial frame's Z axis is
        // kept.
        if (!avgAllDistances && raysCloseToCollinearAxis.size() >= minRefSamples && interiorPointsSample.size() >= 3) {
	        // fit a plane through the highest samples of the grid cells
	        Candidate coplaneHypo = Candidate.fit(interiorPointsSample, 3, true);

	        if (coplaneHypo.normal != null) {
		        bestUp = coplaneHypo.normal;
            }
        } else {
            bestUp = new Vector3(initialFrame.getZAxis());
        }

	    // A fit that produced no normal gives no frame.
	    if (bestUp == null) {
            return null;
        }

        // keep the normal on the side of the initial frame's axis
        if (VectorMath.dot(bestUp, initialFrame.getZAxis()) < 0.0) {
		    bestUp.negate();
	    }

	    Frame2 snappedFrame = new Frame2();

        // The origin comes from intersectPlane with sceneAxisLocation and bestUp, and with the
        // point maxCollinearitySampleDist along the initial Z axis, both sides using normal
        // bestUp.
        Point32 planePos = VectorMath.intersectPlane(sceneAxisLocation, bestUp, initialFrame.toGlobal(0.0, 0.0, maxCollinearitySampleDist), bestUp);

	    snappedFrame.setOrigin((Tuple3d) planePos);
	    snappedFrame.setDirection(bestUp, true);

        // The initial X axis is projected onto the plane. Then up × X gives Y, which makes an
        // orthonormal basis around bestUp.
        Vector3 newDir2 = VectorMath.projectOntoPlane(initialFrame.getXAxis(), bestUp, false);
	    newDir2.normalize();

        Vector3 newDir1 = VectorMath.cross(bestUp, newDir2);
	    newDir1.normalize();

	    snappedFrame.setAxes(newDir2, newDir1, false, false);

        // Re-anchors the origin at the mean local Z of samples lying within 0.005 of the new
        // plane.
        if (alignToSceneAxes) {
            // average the heights of the samples close to the new plane
            double avgZ0 = 0.0;
            int avgZ0Samples = 0;
            double sceneAxisCoLinearTolerance = 0.005;

	        double[] centerZ = new double[raysCloseToCollinearAxis.size()];
            int centerZIdx = 0;
	        for (Vertex sample : raysCloseToCollinearAxis) {
                double px = sample.getX();
                double py = sample.getY();
                double pz = sample.getZ();

                snappedFrame.localX(px, py, pz);
                snappedFrame.localY(px, py, pz);
                double v = snappedFrame.localZ(px, py, pz);

                centerZ[centerZIdx] = v;
                if (Math.abs(v) < sceneAxisCoLinearTolerance) {
                    avgZ0 += v;
                    avgZ0Samples++;
                }
                centerZIdx++;
            }

            // With no samples near the plane, the debug log is written and the frame keeps the
            // origin set above.
            if (avgZ0Samples != 0) {
                planePos = VectorMath.intersectPlane(sceneAxisLocation, bestUp, snappedFrame.toGlobal(0.0, 0.0, avgZ0 / avgZ0Samples), bestUp);

                // If the intersection has NaN coordinates, the error is logged and the frame keeps
                // its earlier origin.
                if (Double.isNaN(planePos.x) || Double.isNaN(planePos.y) || Double.isNaN(planePos.z)) {
	                Log.main.error(strings[5]);
	                return snappedFrame;
                }

	            snappedFrame.setOrigin((Tuple3d) planePos);
	            return snappedFrame;
            }

            Log.main.debug(strings[3]);
            return snappedFrame;
        }

        return snappedFrame;
    }

    /**
     * Gathers the same axis samples as the grid fit. It sets a height offset, optionally as a
     * mean, and a normal, either the initial Z axis or a plane fit, and derives a new frame from
     * the initial one.
     */
    private Frame2 computeFrameCentroid(AppContext6 positionStore, Point32 sceneAxisLocation, Frame2 initialFrame, double collinearitySampleSearchRaySpacing, double coplanaritySampleSearchRaySpacing, boolean alignToSceneAxes, boolean avgAllDistances, int minRefSamples, double maxCollinearitySampleDist) {
        double sampleDistMinCollinearity = 0.5 * collinearitySampleSearchRaySpacing;
        double sampleDistMinCoplanarity = 0.5 * coplanaritySampleSearchRaySpacing;

	    ScanProgress scan = new ScanProgress(0);

        List<Vertex> collinearSamples = collectMatches((sample, m) -> {
            scan.increment();

            double x = sample.getX();
            double y = sample.getY();
            double z = sample.getZ();
            if (m != null) {
                x = AngleConverter.transformX(x, y, z, 1.0, m);
                y = AngleConverter.transformY(x, y, z, 1.0, m);
                z = AngleConverter.transformZ(x, y, z, 1.0, m);
            }

            double h = initialFrame.localX(x, y, z);
            double i = initialFrame.localY(x, y, z);
            if (Math.abs(h) < sampleDistMinCollinearity && Math.abs(i) < sampleDistMinCoplanarity) {
	            return true;
            }
            return false;
        }, positionStore);

        // A zero count means there were no samples to test at all.
        if (scan.getValue() == 0) {
            return null;
        }

	    // Without alignToSceneAxes, the plane sits maxCollinearitySampleDist along the initial Z
	    // axis.
	    double avgOffset0 = maxCollinearitySampleDist;
	    // The height step needs strictly more than minRefSamples matches, while the plane fit
	    // below needs at least minRefSamples. With exactly minRefSamples matches, the height
	    // therefore uses every sample but the plane uses the matches.
	    if (alignToSceneAxes) {
            // average height of the samples, all samples if too few matched
            List<Vertex> refPoints = collinearSamples.size() > minRefSamples ? collinearSamples : collectMatches(null, positionStore);
            double avgZ0 = 0.0;
            // The fallback list holds every sample, which the scan check has shown to be at least
            // one, so the division below has a nonzero count.
            int avgZ0Samples = refPoints.size();
            for (Vertex sample : refPoints) {
                double x = sample.getX();
                double y = sample.getY();
                double z = sample.getZ();
                avgZ0 += initialFrame.localZ(x, y, z);
            }

	        avgOffset0 = avgZ0 / avgZ0Samples;
        }

        Point32 planePos = initialFrame.toGlobal(0.0, 0.0, avgOffset0);

	    Vector3 bestUp;
	    int coPlaneSamples = collinearSamples.size();

        // Too few matches, or averaging all distances, keeps the initial Z axis as the normal.
        if (avgAllDistances || coPlaneSamples < minRefSamples) {
            bestUp = new Vector3(initialFrame.getZAxis());
        } else {
            // fit a plane through the first matched samples
            int coPlanSamplesRequired = Math.min(2 * minRefSamples, coPlaneSamples);
            // Takes the first matches in bucket order. For example, minRefSamples 10 and 25
            // matches use 20 of them.
            List<Vertex> coPlaneSamplesPart = new ArrayList<>();
            for (int i=0; i<coPlanSamplesRequired;i++) {
                coPlaneSamplesPart.add(collinearSamples.get(i));
            }

            double[] centeroid = new double[3];
            // The three values that fitPlane writes into centeroid become the up vector, which is
            // normalized below.
            PlaneFit.fitPlane(coPlaneSamplesPart, null, new double[coPlaneSamplesPart.size()], centeroid, new double[4]);
            bestUp = new Vector3(centeroid[0], centeroid[1], centeroid[2]);

            bestUp.normalize();
        }

	    if (VectorMath.dot(bestUp, initialFrame.getZAxis()) < 0.0) {
            // keep the normal on the side of the initial frame's axis
		    bestUp.negate();
	    }

	    // derive receives the intersectPlane result and the chosen normal.
	    return initialFrame.derive(VectorMath.intersectPlane(sceneAxisLocation, bestUp, planePos, bestUp), bestUp);
    }

    private static final String[] strings;

    static {
        // Builds the seven-entry table of key and message strings when the class loads. Two packed
        // sources are unpacked into it, in order.
        String[] ss = new String[7];
        int i = 0;

        String s = "";
        int l = s.length();
        // The first record of each source has a fixed length. Every later record is preceded by
        // one char holding its length.
        char c = 16;
        int pos = -1;
        int salt = 42;
        boolean secondPart = false;
        while (true) {
            pos++;
            // pos was advanced past the length char, so the record starts right after it.
            String part = s.substring(pos, pos + c);

            char[] partArray = part.toCharArray();
            int partLength = partArray.length;
            int i1 = 0;
            // every char is xored with the salt and a key repeating every 7 chars
            do {
                int key;
                switch (i1 % 7) {
                    case 0:
                        key = 113;
                        break;
                    case 1:
                        key = 22;
                        break;
                    case 2:
                        key = 117;
                        break;
                    case 3:
                        key = 116;
                        break;
                    case 4:
                        key = 57;
                        break;
                    case 5:
                        key = 39;
                        break;
                    default:
                        key = 118;
                        break;
                }
                partArray[i1] = (char) (partArray[i1] ^ (salt ^ key));
                i1++;
            } while (i1 < partLength);

            // Each unpacked record is interned and stored at the next table index.
            ss[i++] = new String(partArray).intern();
            pos += c;
            if (pos < l) {
                // Reads the next record's length. The loop's pos++ then skips this char.
                c = s.charAt(pos);
                continue;
            }
            // The table is finished after the second source runs out.
            if (secondPart) {
                break;
            }
            // Switches to the second source, with its own first-record length and salt.
            s = "";
            l = s.length();
            c = 40;
            pos = -1;
            salt = 117;
            secondPart = true;
        }

        // The order of records gives the indexes that fillValues, getSampleCounts, filterBuckets
        // and the frame logs read.
        strings = ss;
    }
}
