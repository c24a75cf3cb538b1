/*
 * Loads the image, page and thumbnail caches of a copy job under a semaphore permit, then cuts the
 * job's ranges into tiles and frees everything again. Callers run retryOnOutOfMemory first, which
 * takes a permit, registers the stop condition on the task and caches and loops until every
 * enabled cache loads; createTiles then builds the tiles and ends with release, which clears
 * running, drops the stop conditions, flushes the caches and returns a permit. The semaphore, the
 * retry counter and the byte counter are passed in and may be shared among loaders. Log and sink
 * texts come from a table built once in a static block.
 */
package unnamed;

import app.image.BaseImage2;
import app.image.ResourceFilter;

import java.awt.image.BufferedImage;
import java.text.MessageFormat;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

class TileLoader {

    private BaseImage2 imageCache, thumbCache, pageCache;
    private ResourceFilter<BufferedImage> stopCondition;
    /**
     * Read by stopCondition; true from construction until release sets it false.
     */
    private boolean running;
    CopyJob task;
    private final Config limits;
    private final QualityFilter source;
    private final Semaphore semaphore;
    private final Consumer sink;
    /**
     * Shared count of out-of-memory retries left; each failed load decrements it once.
     */
    private final AtomicInteger remaining;
    /**
     * Shared total, increased by the size of every tile built here.
     */
    private final AtomicLong byteCount;
    /**
     * Used only for its size in the timing message.
     */
    private final List entries;

    public TileLoader(CopyJob task, Config limits, QualityFilter source, Semaphore semaphore, Consumer sink, AtomicInteger remaining, AtomicLong byteCount, List entries) {
        this.limits = limits;
        this.source = source;


        this.semaphore = semaphore;
        this.sink = sink;
        this.remaining = remaining;
        this.byteCount = byteCount;
        this.entries = entries;
        running = true;
        Handle2 peer = task.getContext();

        // Without a context the constructor stops here, and the other methods rely on the fields
        // set after this point.
        if (peer == null) {
            Log.logger.error(messages[1] + task.getName());
            return;
        }
        this.imageCache = peer.getCache(OutputFormat.IMAGE);
        this.thumbCache = peer.getCache(OutputFormat.THUMBNAIL);
        this.pageCache = peer.getCache(OutputFormat.PAGE);


        stopCondition = o -> running;
        this.task = task;
    }

    public void retryOnOutOfMemory() throws InterruptedException {
        // Blocks until a permit is free; the permit goes back in release at the end of
        // createTiles.
        semaphore.acquire();
        Log.logger.debug(messages[6] + task.toString());
        sink.accept(messages[0] + task.toString());

        // Read once; the retry branch below checks whether it is null.
        String retry = OctreeEncoder.getSessionKey();
        task.addStopCondition(stopCondition);
        imageCache.addStopCondition(stopCondition);
        pageCache.addStopCondition(stopCondition);
        thumbCache.addStopCondition(stopCondition);


        boolean ready = false;
        // keeps loading the caches until none of them runs out of memory
        while (!ready) {
            try {
                // A null load counts as running out of memory, so it takes the same catch branch
                // as a thrown error.
                if (imageCache.isEnabled() && imageCache.load() == null)
                    throw new ExecutionException(new OutOfMemoryError(messages[9]));

                if (pageCache.isEnabled() && pageCache.load() == null)
                    throw new ExecutionException(new OutOfMemoryError(messages[21]));

                if (thumbCache.isEnabled() && thumbCache.load() == null)
                    throw new ExecutionException(new OutOfMemoryError(messages[12]));

                ready = true;
                Log.logger.debug(messages[8] + task.toString());
            } catch (ExecutionException | CompletionException e) {
                // Any other ExecutionException or CompletionException cause is ignored and the
                // loop tries again at once.
                if (e.getCause() instanceof OutOfMemoryError) {
                    // Usage is summed before and after flushing so the log shows the bytes freed:
                    // 900 before and 300 after logs 600.
                    long delta = pageCache.getMemoryUsage() + thumbCache.getMemoryUsage() + imageCache.getMemoryUsage();
                    // The stop condition is removed from the caches here and not added back, so
                    // later attempts load without it.
                    pageCache.removeStopCondition(stopCondition);
                    thumbCache.removeStopCondition(stopCondition);
                    imageCache.removeStopCondition(stopCondition);
                    pageCache.flush();
                    thumbCache.flush();
                    imageCache.flush();
                    long after = pageCache.getMemoryUsage() + thumbCache.getMemoryUsage() + imageCache.getMemoryUsage();
                    int left = remaining.decrementAndGet();
                    Log.logger.debug(messages[2] + CollectionUtils.formatSize(delta - after));
                    if (left > 0) {
                        Log.logger.debug(messages[23] + left + messages[13]);
                        sink.accept(messages[19] + left + messages[3]);
                        // Each retry waits for another permit before loading again.
                        semaphore.acquire();
                        // without a session key the retry starts at once
                        if (retry == null)
                            continue;
                    }
                    // Reached when no attempts are left or a session key exists: collect garbage
                    // and pause one second before the next pass.
                    Log.logger.debug(messages[15]);
                    System.gc();
                    Thread.sleep(1000);
                }
            }
        }
        Log.logger.debug(messages[14] + task.toString());
    }

    public List<Tile2> createTiles(List<DoubleRange> rangeToCut) {
        String secret = OctreeEncoder.getSessionKey();
        // Copies the caller's ranges; the copy's size also divides the memory budget below.
        List<DoubleRange> internalRangeList = new CopyOnWriteArrayList<>(rangeToCut);


        Log.logger.debug(messages[17] + task.toString());
        sink.accept(messages[20] + task.toString());
        long t0 = System.currentTimeMillis();
        Stream<Tile2> stream = internalRangeList.stream()
                .map((Function<DoubleRange, Tile2>) range -> {
                    // The cutoff is looked up per range from the task target, and a non-positive
                    // result falls back to 132. With a cutoff of 100, range 40..150 gives a tile
                    // 40..100 and range 120..200 is dropped.
                    int min = limits.lookupByPrefix(task.getTarget());
                    if (min <= 0) {
                        min = 132;
                    }
                    if (min <= range.getMin()) {
                        return null;
                    }


                    return new Tile2(task, source, task.getInput(), range.getMin(), Math.min(range.getMax(), min), Tile2.DEFAULT);
                });
        // Dropped ranges come out as null and are filtered here.
        stream = stream.filter(Objects::nonNull)
                .parallel();

        // the per-tile memory limit applies unless both caches are enabled and no session key is set
        boolean limitMemory = true;
        if (imageCache.isEnabled() && pageCache.isEnabled()) {
            // With both caches on, every tile is allocated; if a session key is set, it also gets
            // the limited allocation below.
            stream = stream.peek(Tile2::allocate);
            if (secret == null) {
                limitMemory = false;
            } else {
                Settings4.setValue("");
            }
        }
        if (limitMemory) {
            Log.logger.error(messages[18] + task.getName() + messages[10]);
            sink.accept(messages[11] + task.getName() + messages[16]);
            // A quarter of the task's tile memory, split evenly over all ranges, dropped ones
            // included: 8000 bytes over 10 ranges gives 8000 / 4 / 10 = 200 per tile.
            long planned = (long) ((double) (task.getMemorySize(new OutputFormat[]{OutputFormat.TILE}) / 4L) / internalRangeList.size());
            this.sink.accept(messages[7] + planned);
            stream = stream.peek(tile -> {
                tile.allocateLimited(planned);
            });
        }
        List<Tile2> tiles;

        // A stream runs in the mode of its last parallel or sequential call, so this whole
        // pipeline, mapping and allocation included, runs sequentially, and the list keeps the
        // order of the input ranges.
        tiles = stream.peek(tile -> byteCount.addAndGet(tile.getSize()))
                .sequential()
                .collect(Collectors.toList());
        long t1 = System.currentTimeMillis();

        String msg = messages[22];
        // Formatted with the entry count, task name and elapsed milliseconds as its three
        // arguments.
        Log.logger.debug(MessageFormat.format(msg, entries.size(), task.getName(), t1 - t0));
        sink.accept(MessageFormat.format(msg, entries.size(), task.getName(), t1 - t0));

        // Runs only after collection, because the stream is lazy and tiles are allocated while it
        // is collected.
        release();
        return tiles;
    }


    private void release() {
        // Cleared first so the stop condition already reads false when it is removed and the
        // caches are flushed.
        running = false;
        task.removeStopCondition(stopCondition);
        pageCache.removeStopCondition(stopCondition);
        thumbCache.removeStopCondition(stopCondition);
        imageCache.removeStopCondition(stopCondition);

        pageCache.flush();
        thumbCache.flush();
        imageCache.flush();
        Log.logger.debug(messages[5] + task.toString());
        sink.accept(messages[4] + task.toString());
        System.gc();
        // The permit is returned last, so a loader waiting on the semaphore starts only after this
        // one's caches are flushed.
        semaphore.release();
    }

    /**
     * Filled once by the static block below; the log and sink calls index into it.
     */
    private static final String[] messages;

    // decodes the message table from two length-prefixed blocks
    static {
        String[] decoded = new String[24];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // Length of the first part; each later part's length is read from the character that
        // follows the previous part.
        char partLength = 16;
        int pos = -1;
        int key = 76;
        boolean secondBlock = false;

        while (true) {
            pos += 1;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 98;
                        break;
                    case 1:
                        mask = 56;
                        break;
                    case 2:
                        mask = 46;
                        break;
                    case 3:
                        mask = 111;
                        break;
                    case 4:
                        mask = 55;
                        break;
                    case 5:
                        mask = 19;
                        break;
                    default:
                        mask = 72;
                        break;
                }
                // Each char is XORed with the block key combined with one of seven masks, chosen
                // by the index modulo 7.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            // pos now points at the char after the part; inside the block that char gives the next
            // part's length, and the increment at the top of the loop skips it.
            if ((pos += partLength) < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // Switches to the second block with its own key and a first part length of '8', that
            // is 56 chars.
            data = "";
            dataLength = "".length();
            partLength = '8';
            pos = -1;
            key = 112;
            secondBlock = true;
        }
        messages = decoded;
    }
}
