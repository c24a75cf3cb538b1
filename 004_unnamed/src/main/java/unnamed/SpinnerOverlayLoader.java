/*
 * Loads scene entries for one host view on a single background thread and draws a progress spinner
 * over the host canvas while a load is running. scheduleRefresh bumps a job token and submits
 * either a plain host refresh or a load job; the job runs runFirstPass, or runSecondPass when the
 * eviction mode is REMOVE_ADAPTIVE. Both passes rebuild one PageCache per context, find the
 * selected entries an item lacks and add them through the item, and the adaptive pass also removes
 * tiles the filter rejects and evicts unwanted tiles to stay under SceneBuilder2.maxNodes. The
 * shared fields progress, running and overLimit are written by the worker thread and read by
 * render, and the token lets a newer schedule call stop an older job.
 */
package unnamed;

import annotations.NotNull;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

public class SpinnerOverlayLoader implements Matcher2, RenderHook {
    /**
     * Strings built once by the static initializer; the code uses them as thread-name parts,
     * profiler and log labels, and the header in describeJobs.
     */
    private static final String[] lookupStrings;
    // Shared flag; when set it changes how the loops below iterate and skip missing parts.
    private static int gate;
    /**
     * Canvas this loader works for; render and isActive compare it by reference with the canvas of
     * the render context's host.
     */
    @NotNull
    final AppearanceProvider host;
    /**
     * Entry filter built from this loader; it decides which file-set entries count toward the
     * pending size and which loaded tiles the adaptive pass drops.
     */
    private final Predicate<CacheItem> filter;
    /**
     * Static, so one mode covers every instance; the default REMOVE_FIRST falls into the default
     * branch of runJob and runs only the first pass.
     */
    private static EvictionMode evictionMode =
            EvictionMode.REMOVE_FIRST;
    /**
     * Counts constructed instances so that each worker thread gets a distinct number in its name.
     */
    private static final AtomicInteger instanceCounter =
            new AtomicInteger(0);
    /**
     * Declared before executor, so the thread factory reads an assigned number.
     */
    private int instanceId = instanceCounter.incrementAndGet();
    /**
     * A pool of one thread, so submitted jobs run one at a time in submission order and never
     * overlap on jobsByItem or the counters.
     */
    final ExecutorService executor = Executors.newFixedThreadPool(1, runnable -> {
        int id = this.instanceId;
        return new Thread(runnable, lookupStrings[1] + id + lookupStrings[7]);
    });
    private final ProgressListener3 progressListener;
    /**
     * Last submitted task; scheduleRefresh swaps it under its own lock and cancels the one it
     * replaces.
     */
    Future<?> pendingTask = null;
    /**
     * Incremented for each schedule call; a job holds the value it was started with and counts as
     * cancelled once this no longer matches.
     */
    AtomicLong jobToken = new AtomicLong(0L);
    /**
     * True from beginRun to endRun; matches and render use it to show the spinner only during a
     * load.
     */
    private boolean running = false;
    /**
     * Fraction of the current load done, from 0.0 to 1.0, written on the worker thread and turned
     * into the spinner angle by render.
     */
    private double progress;
    /**
     * Set at the start of each pass when the filtered pending size exceeds SceneBuilder2.maxNodes;
     * it is passed into each new PageCache and picks the spinner colour.
     */
    private boolean overLimit;
    /**
     * One PageCache per context, refilled by rebuildJobs at the start of every pass and read by
     * the scan, load and describeJobs loops.
     */
    private final Map<ClashContext, PageCache> jobsByItem = new HashMap<>();

    /**
     * Takes effect for the next job runJob starts, on every instance.
     */
    public static void setEvictionMode(EvictionMode mode) {
        evictionMode = mode;
    }

    /**
     * Registers this loader both as a render listener on the host and as a listener on the
     * application context, so the host can call matches and render on it.
     */
    public SpinnerOverlayLoader(@NotNull AppearanceProvider host, @NotNull ProgressListener3 progressListener) {
        int gateValue = getGate();
        this.host = host;
        this.progressListener = progressListener;
        this.host.addRenderListener(this);
        AppContext4.instance().addListener(this);
        this.filter = new SelectionFilter(this);
        // The gate is static, so an instance built while Guard2 reports a current value changes
        // the loop behaviour of every instance.
        if (Guard2.current() != null) {
            gateValue++;
            setGate(gateValue);
        }

    }

    /**
     * Synchronized so the token bump and the pendingTask swap happen together when several threads
     * schedule at once.
     */
    public synchronized void scheduleRefresh() {
        boolean active = this.host.isActive();
        int gateValue = getGate();
        long token = this.jobToken.incrementAndGet();
        Future<?> previous = this.pendingTask;
        Runnable task;
        // With an inactive host and gate at zero no entries are loaded; the host is only
        // refreshed.
        if (!active && gateValue == 0) {
            task = () -> this.refreshHost(token);
        } else {
            task = () -> this.runJob(token);
        }

        // The new task is queued before the old one is cancelled; cancel(false) does not interrupt
        // a running job, which instead sees the changed token at its next jobStatus check and
        // stops.
        this.pendingTask = this.executor.submit(task);
        if (previous != null) {
            previous.cancel(false);
        }

    }

    /**
     * Ignores the token and always returns 0; it only asks the host to redraw.
     */
    private int refreshHost(long token) {
        this.host.refresh();
        return 0;
    }

    /**
     * Builds one JobContext for the job and picks the pass by evictionMode; exceptions other than
     * cancellation and interruption are logged so the worker thread is not lost.
     */
    private void runJob(long token) {
        int gated = gatedValue();
        long startNanos = System.nanoTime();

        try {
            JobContext jobContext = JobContext.create(null, this.host, null, 1.0, LodMode.DEFAULT);
            switch (evictionMode) {
                case REMOVE_ADAPTIVE:
                    this.runSecondPass(token, startNanos, jobContext);
                    // With gate at zero gatedValue is nonzero, so REMOVE_ADAPTIVE runs only the
                    // second pass; otherwise it falls through and also runs the first.
                    if (gated != 0) {
                        return;
                    }
                    break;
                default:
                    break;
            }
            this.runFirstPass(token, startNanos, jobContext);
        } catch (CancellationException | InterruptedException e) {
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        } catch (Exception e) {
            Log.logger.error(Log.stackTrace(e));
        }

    }

    /**
     * Turns a job status into an exception so a pass can unwind from between contexts, where a
     * checked exception can be thrown, unlike inside the forEachEntry lambdas.
     */
    public void checkJobState(Long token) throws InterruptedException {
        JobStatus status = this.jobStatus(token);
        if (status == JobStatus.JOB_INTERRUPTED) {
            throw new InterruptedException();
        } else if (status == JobStatus.JOB_CANCELLED) {
            throw new CancellationException();
        }
    }

    /**
     * Interruption wins over a token mismatch; Thread.interrupted also clears the thread's
     * interrupt flag.
     */
    public JobStatus jobStatus(Long token) {
        if (Thread.interrupted()) {
            return JobStatus.JOB_INTERRUPTED;
        } else {
            // The Long argument is unboxed, so values are compared, not references; a null token
            // throws NullPointerException here.
            return this.jobToken.get() != token ? JobStatus.JOB_CANCELLED : JobStatus.JOB_ALIVE;
        }
    }

    /**
     * Starts the spinner at zero; render draws it once running is true.
     */
    private void beginRun() {
        this.running = true;
        this.progress = 0.0;
    }

    private boolean isRunning() {
        return this.running;
    }

    private void endRun() {
        this.running = false;
        this.progress = 0.0;
    }

    /**
     * Rebuilds the caches, finds the selected entries each item lacks and adds them, while
     * counting entries and sizes for the progress listener. Progress moves by fixed shares: 0.1
     * after rebuild, 0.2 after the scan, and 0.7 spread over the loaded entries, reaching 1.0 when
     * all load. Cancellation skips to endRun without logging; other throwables are logged and
     * endRun still runs.
     */
    private void runFirstPass(long token, long startNanos, JobContext jobContext) throws InterruptedException {
        int gateValue = getGate();
        try (TimingProfiler profiler = new TimingProfiler(lookupStrings[10], 5)) {
            this.beginRun();
            this.progress = 0.0;
            double rebuildShare = 0.1;
            double scanShare = 0.2;
            double loadShare = 0.7;
            Counter entryCount = new Counter(0);
            Counter entrySize = new Counter(0);
            AppState state = AppState.getInstance();
            SetOwner setOwner = this.host.getSetOwner();
            setOwner.prepare();
            // The pending size must be known before rebuildJobs, because each new PageCache reads
            // this.overLimit. For example, filtered entry sizes 600 and 500 give 1100; with
            // maxNodes 1000 that sets overLimit.
            int pendingSize = this.sumPendingSize();
            profiler.recordLabel(this.host.getView().getName() + lookupStrings[6]);
            this.overLimit = pendingSize > SceneBuilder2.maxNodes;
            boolean povOverLimit = false;
            // Only a POV view that is also over the limit sets the extra flag passed to each
            // PageCache.
            if (this.overLimit && this.host.getView() != null && this.host.getView().getViewMode() == ViewMode2.POV) {
                povOverLimit = true;
            }

            this.rebuildJobs(povOverLimit, this.collectCandidates());
            this.progress += rebuildShare;
            profiler.recordLabel(this.host.getView().getName() + lookupStrings[5]);
            Map<ClashContext, Set<CacheEntry>> missingByContext = new HashMap<>();
            Iterator iterator = state.getContexts(false).iterator();
            // With gate at zero the loop checks hasNext before each step, and a context lacking an
            // item, file set, builder or cache is skipped.
            boolean skipCheck = gateValue != 0;

            // Collect, per context, the wanted entries that are not loaded yet.
            while (skipCheck || iterator.hasNext()) {
                skipCheck = false;
                ClashContext context = (ClashContext) iterator.next();
                SceneItem2 item = setOwner.getItem(context);
                if (item == null && gateValue == 0) {
                    continue;
                }

                ClashFileSet fileSet = context.getFileSet();
                if (fileSet == null && gateValue == 0) {
                    continue;
                }

                SceneBuilder2 builder = fileSet.getBuilder();
                if (builder == null && gateValue == 0) {
                    continue;
                }

                PageCache cache = this.jobsByItem.get(context);
                if (cache == null && gateValue == 0) {
                    continue;
                }

                Set<CacheEntry> kept = new HashSet<>();
                Set<CacheEntry> missing = new HashSet<>();
                missingByContext.put(context, missing);
                // The predicate records each entry the cache selects as kept, adds its size and
                // count, and reports progress; it answers true for entries the cache does not
                // select.
                item.filterEntries(entry -> {
                    boolean accepted = cache.isSelected(entry);
                    if (accepted) {
                        kept.add(entry);
                        entrySize.add(entry.getSize());
                        entryCount.increment();
                        this.progressListener.onProgress(entryCount.value(), entrySize.value());
                    }
                    return !accepted;
                }, false);
                this.progressListener.onProgress(entryCount.value(), entrySize.value());
                // Missing means selected by the cache but not already kept by the item; only these
                // are loaded below.
                cache.forEachEntry(candidate -> {
                    if (!cache.isSelected(candidate)) {
                        return;
                    }
                    if (kept.contains(candidate)) {
                        return;
                    }
                    missing.add(candidate);
                });
            }

            this.progress += scanShare;
            profiler.recordLabel(this.host.getView().getName() + lookupStrings[15]);
            int missingTotal = 0;
            // Totals the missing entries over all contexts so each load advances progress by the
            // same step, e.g. 35 missing entries give 0.7 / 35 = 0.02 each.
            Iterator<Set<CacheEntry>> missingSets = missingByContext.values().iterator();
            skipCheck = gateValue != 0;
            while (skipCheck || missingSets.hasNext()) {
                skipCheck = false;
                missingTotal += missingSets.next().size();
            }

            final int total = missingTotal;
            iterator = state.getContexts(false).iterator();
            skipCheck = gateValue != 0;

            while (skipCheck || iterator.hasNext()) {
                skipCheck = false;
                ClashContext context = (ClashContext) iterator.next();
                SceneItem2 item = setOwner.getItem(context);
                if (item == null && gateValue == 0) {
                    continue;
                }

                ClashFileSet fileSet = context.getFileSet();
                if (fileSet == null && gateValue == 0) {
                    continue;
                }

                SceneBuilder2 builder = fileSet.getBuilder();
                if (builder == null && gateValue == 0) {
                    continue;
                }

                PageCache cache = this.jobsByItem.get(context);
                if (cache == null && gateValue == 0) {
                    continue;
                }

                String label = this.host.getView().getName() + lookupStrings[3] + context.getLabel();
                CancelFlag cancelled = new CancelFlag(false);
                Set<CacheEntry> toLoad = missingByContext.get(context);
                // Once cancellation is seen the flag makes every remaining entry of this context a
                // no-op, since the lambda cannot throw InterruptedException.
                cache.forEachEntry(entry -> {
                    if (cancelled.isSet()) {
                        return;
                    }
                    if (!toLoad.contains(entry)) {
                        return;
                    }

                    // The token is checked before every entry, so a newer schedule call stops the
                    // load within one entry.
                    JobStatus status = this.jobStatus(Long.valueOf(token));
                    if (status == JobStatus.JOB_INTERRUPTED || status == JobStatus.JOB_CANCELLED) {
                        this.progressListener.onProgress(entryCount.value(), entrySize.value());
                        cancelled.set(true);
                    }

                    if (!cancelled.isSet()) {
                        // The size added is the value addEntry returns, not entry.getSize.
                        entrySize.add(item.addEntry(entry, false));
                        entryCount.increment();
                        this.progressListener.onProgress(entryCount.value(), entrySize.value());
                        this.progress += 1.0 / total * loadShare;
                    }
                });
                // Throws after the context's entries have been skipped, leaving the remaining
                // contexts unvisited.
                this.checkJobState(Long.valueOf(token));
            }

            profiler.recordLabel(this.host.getView().getName() + lookupStrings[13]);
            // Flushes every item once all contexts are loaded.
            this.releaseAll();
        } catch (CancellationException e) {
        } catch (Throwable e) {
            Log.logError(e, lookupStrings[16]);
        }

        // Outside the try, so running is cleared and the spinner hidden on completion, on
        // cancellation and after a logged error.
        this.endRun();
    }

    /**
     * Like the first pass, but it also removes loaded tiles the filter rejects and evicts unwanted
     * tiles whenever a new entry would push the loaded size over SceneBuilder2.maxNodes. Progress
     * shares are 0.1 rebuild, 0.1 scan, 0.1 prune and 0.7 load. Here the gate tests are inverted
     * against gatedValue, which is nonzero when the gate is zero, so with gate at zero the loops
     * behave as in the first pass.
     */
    private void runSecondPass(long token, long startNanos, JobContext jobContext) throws InterruptedException {
        int gated = gatedValue();
        try (TimingProfiler profiler = new TimingProfiler(lookupStrings[11], 5)) {
            this.beginRun();
            this.progress = 0.0;
            // The four shares add up to 1.0, so a finished load leaves the spinner a full turn.
            double rebuildShare = 0.1;
            double scanShare = 0.1;
            double pruneShare = 0.1;
            double loadShare = 0.7;
            Counter entryCount = new Counter(0);
            Counter entrySize = new Counter(0);
            AppState state = AppState.getInstance();
            SetOwner setOwner = this.host.getSetOwner();
            setOwner.prepare();
            int pendingSize = this.sumPendingSize();
            profiler.recordLabel(this.host.getView().getName() + lookupStrings[14]);
            this.overLimit = pendingSize > SceneBuilder2.maxNodes;
            boolean povOverLimit = false;
            if (this.overLimit && this.host.getView() != null && this.host.getView().getViewMode() == ViewMode2.POV) {
                povOverLimit = true;
            }

            this.rebuildJobs(povOverLimit, this.collectCandidates());
            this.progress += rebuildShare;
            profiler.recordLabel(this.host.getView().getName() + lookupStrings[8]);
            Map<ClashContext, Set<CacheEntry>> missingByContext = new HashMap<>();
            Map<ClashContext, Map<CacheEntry, TileEntry>> evictableByContext = new HashMap<>();
            Map<ClashContext, Map<CacheEntry, TileEntry>> rejectedByContext = new HashMap<>();
            Iterator iterator = state.getContexts(false).iterator();
            // gatedValue is nonzero when the gate is zero, so hasNext is checked and incomplete
            // contexts are skipped in that case.
            boolean skipCheck = gated == 0;

            // Sort the loaded tiles into kept, evictable and rejected, and collect what is missing.
            while (skipCheck || iterator.hasNext()) {
                skipCheck = false;
                ClashContext context = (ClashContext) iterator.next();
                SceneItem2 item = setOwner.getItem(context);
                if (item == null && gated != 0) {
                    continue;
                }

                ClashFileSet fileSet = context.getFileSet();
                if (fileSet == null && gated != 0) {
                    continue;
                }

                SceneBuilder2 builder = fileSet.getBuilder();
                if (builder == null && gated != 0) {
                    continue;
                }

                PageCache cache = this.jobsByItem.get(context);
                if (cache == null && gated != 0) {
                    continue;
                }

                Set<CacheEntry> kept = new HashSet<>();
                Map<CacheEntry, TileEntry> evictable = new HashMap<>();
                evictableByContext.put(context, evictable);
                Map<CacheEntry, TileEntry> rejected = new HashMap<>();
                rejectedByContext.put(context, rejected);
                // Every tile with an entry is counted into the running size, whatever bucket it
                // ends up in, so entrySize starts as the size already loaded.
                item.forEachTile(tile -> {
                    int tileGate = getGate();
                    CacheEntry entry = tile.getEntry();
                    if (entry == null) {
                        return;
                    }

                    boolean placed = false;
                    // With gate at zero a rejected tile goes only to rejected and is not
                    // considered for kept or evictable.
                    if (!this.filter.test(entry)) {
                        rejected.put(entry, tile);
                        placed = tileGate == 0;
                    }

                    // A tile the filter accepts is kept if the cache selects it and is evictable
                    // otherwise.
                    if (!placed) {
                        if (cache.isSelected(entry)) {
                            kept.add(entry);
                            placed = tileGate == 0;
                        }

                        if (!placed) {
                            evictable.put(entry, tile);
                        }
                    }

                    entrySize.add(entry.getSize());
                    entryCount.increment();
                }, false);
                Set<CacheEntry> missing = new HashSet<>();
                missingByContext.put(context, missing);
                this.progressListener.onProgress(entryCount.value(), entrySize.value());
                cache.forEachEntry(candidate -> {
                    if (!cache.isSelected(candidate)) {
                        return;
                    }
                    if (kept.contains(candidate)) {
                        return;
                    }
                    missing.add(candidate);
                });
            }

            this.progress += scanShare;
            profiler.recordLabel(this.host.getView().getName() + lookupStrings[9]);
            iterator = state.getContexts(false).iterator();
            skipCheck = gated == 0;

            // Drop the tiles that the filter no longer accepts.
            while (skipCheck || iterator.hasNext()) {
                skipCheck = false;
                ClashContext context = (ClashContext) iterator.next();
                SceneItem2 item = setOwner.getItem(context);
                if (item == null && gated != 0) {
                    continue;
                }

                Map<CacheEntry, TileEntry> rejected = rejectedByContext.get(context);
                if (CollectionUtils.isEmpty(rejected) && gated != 0) {
                    continue;
                }

                // With gate at zero hasNext is checked first, so an empty rejected map removes
                // nothing.
                Iterator<TileEntry> tiles = rejected.values().iterator();
                boolean skipTileCheck = gated == 0;
                while (skipTileCheck || tiles.hasNext()) {
                    skipTileCheck = false;
                    TileEntry tile = tiles.next();
                    item.removeTile(tile, false);
                    // Subtracts each removed tile from the running counters so the eviction test
                    // below compares against the size still loaded.
                    entrySize.add(-tile.getEntry().getSize());
                    entryCount.add(-1);
                    this.progressListener.onProgress(entryCount.value(), entrySize.value());
                }

                // Cleared so the rejected tiles are dropped from the map once they are removed
                // from the item.
                rejected.clear();
            }

            this.progress += pruneShare;
            profiler.recordLabel(this.host.getView().getName() + lookupStrings[2]);
            int missingTotal = 0;
            Iterator<Set<CacheEntry>> missingSets = missingByContext.values().iterator();
            skipCheck = gated == 0;
            while (skipCheck || missingSets.hasNext()) {
                skipCheck = false;
                missingTotal += missingSets.next().size();
            }

            final int total = missingTotal;
            iterator = state.getContexts(false).iterator();
            skipCheck = gated == 0;

            while (skipCheck || iterator.hasNext()) {
                skipCheck = false;
                ClashContext context = (ClashContext) iterator.next();
                SceneItem2 item = setOwner.getItem(context);
                if (item == null && gated != 0) {
                    continue;
                }

                ClashFileSet fileSet = context.getFileSet();
                if (fileSet == null && gated != 0) {
                    continue;
                }

                SceneBuilder2 builder = fileSet.getBuilder();
                if (builder == null && gated != 0) {
                    continue;
                }

                PageCache cache = this.jobsByItem.get(context);
                if (cache == null && gated != 0) {
                    continue;
                }

                String label = this.host.getView().getName() + lookupStrings[4] + context.getLabel();
                CancelFlag cancelled = new CancelFlag(false);
                Set<CacheEntry> toLoad = missingByContext.get(context);
                // The evictable map is per context, so eviction only frees tiles of the context
                // whose entry is being added.
                Map<CacheEntry, TileEntry> evictable = evictableByContext.get(context);
                cache.forEachEntry(entry -> {
                    int entryGate = gatedValue();
                    if (cancelled.isSet()) {
                        return;
                    }
                    if (!toLoad.contains(entry)) {
                        return;
                    }

                    JobStatus status = this.jobStatus(Long.valueOf(token));
                    if (status == JobStatus.JOB_INTERRUPTED || status == JobStatus.JOB_CANCELLED) {
                        this.progressListener.onProgress(entryCount.value(), entrySize.value());
                        cancelled.set(true);
                    }

                    if (!cancelled.isSet()) {
                        // The entry size is cut to int for the limit test and the excess
                        // calculation.
                        int needed = (int) entry.getSize();
                        // Evict unwanted tiles until the new entry fits under the limit.
                        if (entrySize.value() + needed > SceneBuilder2.maxNodes) {
                            // Example: maxNodes 1000, loaded 950, needed 100 gives excess 50, so
                            // tiles are evicted until more than 50 has been freed.
                            int excess = entrySize.value() + needed - SceneBuilder2.maxNodes;
                            int freed = 0;
                            List<CacheEntry> removed = new ArrayList<>();
                            // If the evictable tiles run out before enough is freed, the loop ends
                            // and the entry is still added below.
                            Iterator<Map.Entry<CacheEntry, TileEntry>> entries = evictable.entrySet().iterator();
                            boolean skipEntries = entryGate == 0;
                            while (skipEntries || entries.hasNext()) {
                                skipEntries = false;
                                Map.Entry<CacheEntry, TileEntry> evicted = entries.next();
                                CacheEntry key = evicted.getKey();
                                item.removeTile(evicted.getValue(), false);
                                removed.add(key);
                                entrySize.add(-key.getSize());
                                entryCount.add(-1);
                                this.progressListener.onProgress(entryCount.value(), entrySize.value());
                                freed += key.getSize();
                                // The test is strictly greater, so freeing exactly the excess
                                // evicts one more tile.
                                if (freed > excess && entryGate != 0) {
                                    break;
                                }
                            }

                            // Keys are removed after the loop rather than through the map during
                            // iteration, which would break the entry-set iterator.
                            Iterator<CacheEntry> removedEntries = removed.iterator();
                            boolean skipRemoved = entryGate == 0;
                            while (skipRemoved || removedEntries.hasNext()) {
                                skipRemoved = false;
                                evictable.remove(removedEntries.next());
                            }
                        }

                        // The entry is added whether or not eviction freed enough room.
                        entrySize.add(item.addEntry(entry, false));
                        entryCount.increment();
                        this.progressListener.onProgress(entryCount.value(), entrySize.value());
                        // Guards the step so an empty missing set never divides by zero.
                        if (total != 0) {
                            this.progress += 1.0 / total * loadShare;
                        }
                    }
                });
                this.checkJobState(Long.valueOf(token));
                // Each item is flushed right after its own entries are loaded, and again by
                // releaseAll at the end.
                item.flush();
            }

            profiler.recordLabel(this.host.getView().getName() + lookupStrings[0]);
            this.releaseAll();
            // Inside the try, after releaseAll, so it runs only when the load finishes normally.
            this.endRun();
        } catch (CancellationException e) {
        } catch (Throwable e) {
            Log.logError(e, lookupStrings[12]);
        }

    }

    /**
     * Sums the sizes of file-set entries that pass the filter, over contexts that have an item;
     * the passes compare this total with SceneBuilder2.maxNodes to set overLimit.
     */
    private int sumPendingSize() {
        int gateValue = getGate();
        AppState state = AppState.getInstance();
        SetOwner setOwner = this.host.getSetOwner();
        Counter total = new Counter();
        Iterator iterator = state.getContexts(false).iterator();
        boolean skipCheck = gateValue != 0;

        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            ClashContext context = (ClashContext) iterator.next();
            if (setOwner.getItem(context) == null && gateValue == 0) {
                continue;
            }

            ClashFileSet fileSet = context.getFileSet();
            if (fileSet == null && gateValue == 0) {
                continue;
            }

            fileSet.forEachEntry(entry -> {
                if (this.filter.test(entry)) {
                    total.add(entry.getSize());
                }
            });
        }

        return total.value();
    }

    /**
     * Candidates come from the active entry only: an empty list when there is none, otherwise its
     * visible children when its owner is an AnchorLink, then the active entry itself when visible.
     */
    @Deprecated
    private List<CacheEntry> collectCandidates() {
        List<CacheEntry> candidates = new ArrayList<>();
        int gated = gatedValue();
        CacheEntry active = AppContext3.getActiveEntry();
        if (active != null) {
            if (active.getOwner() instanceof AnchorLink anchor) {
                anchor.forEachEntry(child -> {
                    if (child.isVisibleIn(this.host.getView())) {
                        candidates.add(child);
                    }
                });
                // With gate at zero an AnchorLink owner returns only its visible children, without
                // the active entry.
                if (gated != 0) {
                    return candidates;
                }
            }

            if (!active.isVisibleIn(this.host.getView())) {
                return candidates;
            }

            candidates.add(active);
            return candidates;
        }

        return candidates;
    }

    /**
     * Discards the previous caches and builds a fresh PageCache for each complete context from the
     * same candidate list and limits, so stale selections never carry over between jobs.
     */
    private void rebuildJobs(boolean povOverLimit, List<CacheEntry> candidates) {
        int gateValue = getGate();
        AppState state = AppState.getInstance();
        SetOwner setOwner = this.host.getSetOwner();
        this.jobsByItem.clear();
        Iterator iterator = state.getContexts(false).iterator();
        boolean skipCheck = gateValue != 0;

        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            ClashContext context = (ClashContext) iterator.next();
            if (setOwner.getItem(context) == null && gateValue == 0) {
                continue;
            }

            ClashFileSet fileSet = context.getFileSet();
            if (fileSet == null && gateValue == 0) {
                continue;
            }

            SceneBuilder2 builder = fileSet.getBuilder();
            if (builder == null && gateValue == 0) {
                continue;
            }

            // this.overLimit must already be set for the current pass, since it is read here.
            PageCache cache = new PageCache(builder, this.host.getView(), candidates, this.filter, this.overLimit, SceneBuilder2.maxNodes, povOverLimit);
            this.jobsByItem.put(context, cache);
        }
    }

    /**
     * Flushes the item of every context once the loading pass is done.
     */
    private void releaseAll() {
        int gated = gatedValue();
        AppState state = AppState.getInstance();
        SetOwner setOwner = this.host.getSetOwner();
        Iterator iterator = state.getContexts(false).iterator();
        boolean skipCheck = gated == 0;

        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            SceneItem2 item = setOwner.getItem((ClashContext) iterator.next());
            if (item == null && gated != 0) {
                continue;
            }

            item.flush();
        }
    }

    /**
     * A null target describes every context; otherwise only the matching context, compared by
     * reference, is described, each as a header, its label, then its cache description.
     */
    public String describeJobs(ClashContext target) {
        int gateValue = getGate();
        String result = "";
        AppState state = AppState.getInstance();
        SetOwner setOwner = this.host.getSetOwner();
        Iterator iterator = state.getContexts(false).iterator();
        boolean skipCheck = gateValue != 0;

        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            ClashContext context = (ClashContext) iterator.next();
            if (target != null && context != target && gateValue == 0) {
                continue;
            }

            SceneItem2 item = setOwner.getItem(context);
            if (item == null && gateValue == 0) {
                continue;
            }

            ClashFileSet fileSet = context.getFileSet();
            if (fileSet == null && gateValue == 0) {
                continue;
            }

            SceneBuilder2 builder = fileSet.getBuilder();
            if (builder == null && gateValue == 0) {
                continue;
            }

            PageCache cache = this.jobsByItem.get(context);
            if (cache == null && gateValue == 0) {
                continue;
            }

            String description = cache.describe();
            String label = context.getLabel();
            // String concatenation in the loop builds a new string for each described context.
            result = result + lookupStrings[17] + label + "\n" + description + "\n";
        }

        return result;
    }

    /**
     * Asks to take part in every phase except PRE_RENDER, and only while a load is running.
     */
    @Override
    public boolean matches(RenderPhase phase) {
        return phase != RenderPhase.PRE_RENDER ? this.isRunning() : false;
    }

    /**
     * Draws only for this loader's own active canvas and only during a load; returns true when it
     * drew the spinner.
     */
    @Override
    public boolean render(Graphics2D graphics, Options2 mode, RenderContext context) {
        if (!this.isActive(context)) {
            return false;
        } else if (!this.isRunning()) {
            return false;
        } else {
            // One full turn equals a complete load, e.g. progress 0.3 gives about 1.885 radians.
            double angle = this.progress * 6.283185307179586;
            Point2D center = new Point2D.Double(50.0, 50.0);
            Color color;
            // Cyan marks a load over the node limit, green a load within it.
            if (this.overLimit) {
                color = Color.CYAN;
            } else {
                color = Color.GREEN;
            }

            double radius = 20.0;
            IconLoader2.draw(center, radius, angle, color, context.getHost().getCanvas(), graphics);
            // The marker appears only after the arc passes 20 degrees, about 0.349 radians, and
            // sits 20 degrees behind the arc's end at 0.7 of the radius, 14 pixels from the
            // centre.
            double offset = VectorMath.toRadians(20.0F);
            if (angle > offset) {
                double cos = Math.cos(angle - offset);
                double sin = Math.sin(angle - offset);
                ShapePainter.drawMarker(center.getX() + 0.7 * radius * cos, center.getY() + 0.7 * radius * sin, 2, graphics, Color.BLACK, Color.WHITE, true, 1.0F, true, null);
            }

            return true;
        }
    }

    /**
     * True only when the render context's host canvas is this loader's own host, by reference, and
     * that host reports itself active.
     */
    @Override
    public boolean isActive(RenderContext context) {
        if (context != null && context.getHost() != null && this.host == context.getHost().getCanvas()) {
            return !this.host.isActive() ? false : true;
        } else {
            return false;
        }
    }

    /**
     * Static and unsynchronized; every instance and every loop reads this one value.
     */
    public static void setGate(int value) {
        gate = value;
    }

    public static int getGate() {
        return gate;
    }

    /**
     * Returns a nonzero value when the gate is zero and 0 otherwise; the second pass,
     * collectCandidates and releaseAll test this inverted value.
     */
    public static int gatedValue() {
        return getGate() == 0 ? 53 : 0;
    }

    static {
        // Fills the string table one chunk at a time from two blocks in turn, each with its own
        // key and first chunk length.
        String[] decoded = new String[18];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = '\u0017';
        // Resets the shared gate before any instance exists.
        setGate(0);
        int key = 116;
        boolean secondBlock = false;
        int pos = -1;

        // Each block holds length-prefixed chunks; every chunk is XOR-decoded into one string.
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 4;
                        break;
                    case 1:
                        mask = 26;
                        break;
                    case 2:
                        mask = 109;
                        break;
                    case 3:
                        mask = 46;
                        break;
                    case 4:
                        mask = 33;
                        break;
                    case 5:
                        mask = 3;
                        break;
                    default:
                        mask = 99;
                        break;
                }
                // Each character is XORed with the block key combined with a mask picked by its
                // position mod 7, so the same character decodes differently at different
                // positions.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                // After the first chunk, each chunk's length is read from the character that
                // precedes it.
                chunkLength = data.charAt(pos);
                continue;
            }

            if (secondBlock) {
                break;
            }

            // After the first block, switches to the second block's data, key and first chunk
            // length, then stops after that block.
            secondBlock = true;
            data = "";
            dataLength = data.length();
            chunkLength = '\n';
            key = 82;
            pos = -1;
        }

        lookupStrings = decoded;
    }
}
