package unnamed;

import app.fetch.AbstractPage;
import app.fetch.Condition;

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
import java.util.stream.Collectors;
import java.util.stream.Stream;

class PageBatchLoader
{
    private final ReconstructionSettings budget;
    private final QualityFilter source;
    private final Semaphore permits;
    private final Consumer log;
    private final AtomicInteger retries;
    private final AtomicLong bytesLoaded;
    private final List items;

    private AbstractPage cover;
    private AbstractPage preview;
    private AbstractPage thumbnail;
    private Condition<BufferedImage> activeFilter;
    private boolean active;
    Locator item;

    public PageBatchLoader(Locator item, ReconstructionSettings budget, QualityFilter source, Semaphore permits, Consumer log, AtomicInteger retries, AtomicLong bytesLoaded, List items)
    {
        this.budget = budget;
        this.source = source;
        this.permits = permits;
        this.log = log;
        this.retries = retries;
        this.bytesLoaded = bytesLoaded;
        this.items = items;
        this.active = true;

        NodeOwner owner = item.getOwner();

        if (owner == null)
        {
            Log.LOGGER.error(PageBatchLoader.strings[18] + item.getName());
            return;
        }

        this.cover = owner.getPage(ImageKey.COVER);
        this.preview = owner.getPage(ImageKey.PREVIEW);
        this.thumbnail = owner.getPage(ImageKey.THUMBNAIL);
        // Pages stay held while this batch is active.
        this.activeFilter = (node) ->
        {
            return this.active;
        };
        this.item = item;
    }

    public void awaitLoad() throws InterruptedException
    {
        int[] trace = ChunkPipeline.getTrace();
        this.permits.acquire();
        Log.LOGGER.debug(PageBatchLoader.strings[7] + this.item.toString());
        this.log.accept(PageBatchLoader.strings[16] + this.item.toString());
        this.item.addCondition(this.activeFilter);
        this.cover.addListener(this.activeFilter);
        this.thumbnail.addListener(this.activeFilter);
        this.preview.addListener(this.activeFilter);

        boolean loaded = false;

        do
        {
            try
            {
                if (this.cover.isRequested())
                {
                    if (this.cover.load() == null)
                    {
                        throw new ExecutionException(new OutOfMemoryError(PageBatchLoader.strings[3]));
                    }
                }

                if (this.thumbnail.isRequested())
                {
                    if (this.thumbnail.load() == null)
                    {
                        throw new ExecutionException(new OutOfMemoryError(PageBatchLoader.strings[4]));
                    }
                }

                if (this.preview.isRequested())
                {
                    if (this.preview.load() == null)
                    {
                        throw new ExecutionException(new OutOfMemoryError(PageBatchLoader.strings[2]));
                    }
                }

                loaded = true;
                Log.LOGGER.debug(PageBatchLoader.strings[19] + this.item.toString());
            }
            catch (ExecutionException | CompletionException e)
            {
                // Out of memory: let go of the pages, then either retry with a new permit or collect garbage and try again.
                if (e.getCause() instanceof OutOfMemoryError)
                {
                    long usedBefore = this.thumbnail.getMemoryUsage() + this.preview.getMemoryUsage() + this.cover.getMemoryUsage();
                    this.thumbnail.removeListener(this.activeFilter);
                    this.preview.removeListener(this.activeFilter);
                    this.cover.removeListener(this.activeFilter);
                    this.thumbnail.releaseUnused();
                    this.preview.releaseUnused();
                    this.cover.releaseUnused();
                    long usedAfter = this.thumbnail.getMemoryUsage() + this.preview.getMemoryUsage() + this.cover.getMemoryUsage();

                    int remaining = this.retries.decrementAndGet();

                    Log.LOGGER.debug(PageBatchLoader.strings[12] + ByteFormat.format(usedBefore - usedAfter));

                    if (remaining > 0)
                    {
                        Log.LOGGER.debug(PageBatchLoader.strings[21] + remaining + PageBatchLoader.strings[23]);
                        this.log.accept(PageBatchLoader.strings[20] + remaining + PageBatchLoader.strings[9]);
                        this.permits.acquire();

                        if (trace == null)
                        {
                            continue;
                        }
                    }

                    Log.LOGGER.debug(PageBatchLoader.strings[22]);
                    System.gc();
                    Thread.sleep(1000L);
                }
            }
        }
        while (!loaded);

        Log.LOGGER.debug(PageBatchLoader.strings[0] + this.item.toString());
    }

    public List<PageLoad> process(List<DoubleRange> ranges)
    {
        CopyOnWriteArrayList<DoubleRange> pending = new CopyOnWriteArrayList<>(ranges);
        Log.LOGGER.debug(PageBatchLoader.strings[14] + this.item.toString());
        int[] trace = ChunkPipeline.getTrace();
        this.log.accept(PageBatchLoader.strings[11] + this.item.toString());
        long startTime = System.currentTimeMillis();

        ReconstructionSettings budget = this.budget;
        QualityFilter source = this.source;
        Stream<PageLoad> loads = pending.stream().map((range) ->
        {
            int level = budget.keywordLevelFor(this.item.getKeyword());

            // Fallback level when none is configured.
            if (level <= 0)
            {
                level = 132;
            }

            if (level <= range.getMin())
            {
                return null;
            }

            double max = Math.min(range.getMax(), level);
            return new PageLoad(this.item, source, this.item.getDescriptor(), range.getMin(), max, PageLoad.DEFAULT_MODE);
        }).filter(Objects::nonNull).parallel();

        withLimit:
        {
            needsLimit:
            {
                if (!this.cover.isRequested() || !this.thumbnail.isRequested())
                {
                    break needsLimit;
                }

                loads = loads.peek(PageLoad::loadPages);

                if (trace == null)
                {
                    break withLimit;
                }

                Checks.setEnabled(!Checks.isEnabled());
            }

            // Pages are missing: split a quarter of the estimated size evenly across the loads.
            Log.LOGGER.error(PageBatchLoader.strings[1] + this.item.getName() + PageBatchLoader.strings[10]);
            this.log.accept(PageBatchLoader.strings[17] + this.item.getName() + PageBatchLoader.strings[8]);
            long memoryPerLoad = (long) ((double) (this.item.estimateSize(new ImageKey[] {ImageKey.FULL}) / 4L) / pending.size());
            this.log.accept(PageBatchLoader.strings[6] + memoryPerLoad);
            loads = loads.peek((pageLoad) -> pageLoad.setMemoryBudget(memoryPerLoad));
        }

        AtomicLong bytesLoaded = this.bytesLoaded;
        List<PageLoad> result = loads.peek((pageLoad) -> bytesLoaded.addAndGet(pageLoad.getLoadedBytes())).sequential().collect(Collectors.toList());
        long endTime = System.currentTimeMillis();
        String pattern = PageBatchLoader.strings[5];
        Log.LOGGER.debug(MessageFormat.format(pattern, Integer.valueOf(this.items.size()), this.item.getName(), Long.valueOf(endTime - startTime)));
        this.log.accept(MessageFormat.format(pattern, Integer.valueOf(this.items.size()), this.item.getName(), Long.valueOf(endTime - startTime)));
        this.release();
        return result;
    }

    private void release()
    {
        this.active = false;
        this.item.removeCondition(this.activeFilter);
        this.thumbnail.removeListener(this.activeFilter);
        this.preview.removeListener(this.activeFilter);
        this.cover.removeListener(this.activeFilter);
        this.thumbnail.releaseUnused();
        this.preview.releaseUnused();
        this.cover.releaseUnused();
        Log.LOGGER.debug(PageBatchLoader.strings[15] + this.item.toString());
        this.log.accept(PageBatchLoader.strings[13] + this.item.toString());
        System.gc();
        this.permits.release();
    }

    private static final String[] strings;

    // Decodes the string table: length-prefixed chunks, each char XOR-ed with a per-part key and a 7-entry mask.
    static
    {
        String[] decoded = new String[24];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u000b';
        int index = -1;
        int key = 21;
        boolean secondPart = false;

        while (true)
        {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int pos = 0;

            do
            {
                int mask;

                switch (pos % 7)
                {
                    case 0:
                        mask = 87;
                        break;
                    case 1:
                        mask = 59;
                        break;
                    case 2:
                        mask = 96;
                        break;
                    case 3:
                        mask = 5;
                        break;
                    case 4:
                        mask = 111;
                        break;
                    case 5:
                        mask = 125;
                        break;
                    default:
                        mask = 12;
                        break;
                }

                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            }
            while (pos < chars.length);

            decoded[count++] = new String(chars).intern();
            index += chunkLength;

            if (index < dataLength)
            {
                chunkLength = data.charAt(index);
                continue;
            }

            if (secondPart)
            {
                break;
            }

            data = "";
            dataLength = "".length();
            chunkLength = '9';
            index = -1;
            key = 72;
            secondPart = true;
        }

        strings = decoded;
    }
}
