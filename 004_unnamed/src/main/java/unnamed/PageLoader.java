/*
 * Loads the source, thumbnail and page caches of one task, then turns a list of intervals into
 * pages and releases the caches again. The constructor fetches the three buffers from the task's
 * owner and builds a callback that reports the shared active flag. retryOnOom takes a permit from
 * the shared semaphore, registers that callback with the task and caches, and keeps loading until
 * every active cache returns a value, clearing all three between tries. createPages builds the
 * pages, records their byte counts and ends with releaseAll, which turns the callback off, clears
 * the caches and releases a permit.
 */
package unnamed;

import app.core.Buffer2;
import app.core.RefCondition;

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

/**Loads the cached images of a task and creates its pages from intervals*/
class PageLoader {

	/**
	 * The semaphore, retry counter, byte counter and progress consumer are passed in, so every
	 * holder of them sees the same permits and counts.
	 */
	public PageLoader(Context task, Context2 sizer, PageContext context, Semaphore permits, Consumer progress,
	                  AtomicInteger retries, AtomicLong bytesLoaded, List items) {
		this.sizer = sizer;
		this.context = context;
		this.permits = permits;
		this.progress = progress;
		this.retries = retries;
		this.bytesLoaded = bytesLoaded;
		this.items = items;
		this.active = true;
		Owner2 owner = task.getOwner();
		// Without an owner the caches, callback and task field stay null, because task is assigned
		// only after this check.
		if(owner == null) {
			Log.logger.error(strings[9] + task.getName());
			return;
		}
		sourceCache = owner.getBuffer(ChannelKey.SOURCE);
		pageCache = owner.getBuffer(ChannelKey.PAGE);
		thumbCache = owner.getBuffer(ChannelKey.THUMB);
		// Each cache and the task get this same condition, so one change to active affects all of
		// them at once.
		callback = o -> active;
		this.task = task;
	}

	Context task;
	private final Context2 sizer;
	private final PageContext context;
	private final Semaphore permits;
	private final Consumer progress;
	private final AtomicInteger retries;
	private final AtomicLong bytesLoaded;
	private final List items;
	private Buffer2 sourceCache;
	private Buffer2 pageCache;
	private Buffer2 thumbCache;
	private RefCondition<BufferedImage> callback;
	/**
	 * True from construction until releaseAll sets it false, which is what the callback reports.
	 */
	private boolean active;

	/**Loads the cached images, clearing the caches and retrying when memory runs out*/
	public void retryOnOom() throws InterruptedException {
		// Blocks until a permit is free; releaseAll gives one back at the end of createPages.
		permits.acquire();
		String id = TreeBuildJob.getRunId();
		Log.logger.debug(strings[8] + task.toString());
		progress.accept(strings[11] + task.toString());
		task.addCondition(callback);
		sourceCache.addCondition(callback);
		thumbCache.addCondition(callback);
		pageCache.addCondition(callback);
		boolean ready = false;
		while (!ready) {
			try {
				// An active cache whose getOrLoad yields null is treated like an out-of-memory
				// failure, so it takes the same clear-and-retry path.
				if(sourceCache.isActive() && (sourceCache.getOrLoad()) == null) {
					throw new ExecutionException(new OutOfMemoryError(strings[12]));
				}
				if(thumbCache.isActive() && (thumbCache.getOrLoad()) == null) {
					throw new ExecutionException(new OutOfMemoryError(strings[13]));
				}
				if(pageCache.isActive() && (pageCache.getOrLoad()) == null) {
					throw new ExecutionException(new OutOfMemoryError(strings[19]));
				}
				ready = true;
				Log.logger.debug(strings[6] + task.toString());
			} catch (CompletionException | ExecutionException e) {
				// Exceptions whose cause is not OutOfMemoryError leave ready false, so the loop
				// just tries again.
				if(e.getCause() instanceof OutOfMemoryError) {
					// The freed amount is usage before minus usage after clearing, for example 300
					// before and 20 after logs 280.
					long used = pageCache.getMemoryUsage();
					used += thumbCache.getMemoryUsage();
					used += sourceCache.getMemoryUsage();
					thumbCache.removeCondition(callback);
					pageCache.removeCondition(callback);
					sourceCache.removeCondition(callback);
					thumbCache.clear();
					pageCache.clear();
					sourceCache.clear();
					long use2 = pageCache.getMemoryUsage();
					use2 += thumbCache.getMemoryUsage();
					use2 += sourceCache.getMemoryUsage();
					int r = retries.decrementAndGet();
					Log.logger.debug(strings[4] + CollectionUtils.formatSize(used - use2));
					// While retries remain, another permit is taken; with no run id the loop
					// restarts at once, otherwise it falls through to the pause below.
					if(r > 0) {
						Log.logger.debug(strings[0] + r + strings[3]);
						progress.accept(strings[14] + r + strings[10]);
						permits.acquire();
						if(id == null) {
							continue;
						}
					}
					// Reached when retries are used up or a run id exists: it requests garbage
					// collection and waits one second before the next try.
					Log.logger.debug(strings[23]);
					System.gc();
					Thread.sleep(1000);
				}
			}
		}
		Log.logger.debug(strings[17] + task.toString());
	}

    /**Creates the pages for the given intervals*/
	public List<LoadedPage> createPages(List<PageRange> intervals) {
		String id = TreeBuildJob.getRunId();
        // The stream runs over this copy, so changes to the caller's list during the run do not
        // affect it.
        List<PageRange> immutable = new CopyOnWriteArrayList<>(intervals);
		Log.logger.debug(strings[18] + task.toString());
		progress.accept(strings[7] + task.toString());
        long time = System.currentTimeMillis();

        Stream<LoadedPage> result = immutable.stream().map(i -> {

            // A non-positive maximum falls back to 132, for example an interval at offset 100 with
            // length 50 ends at min(150, 132) = 132, and one at offset 140 is dropped as null.
            int size = sizer.getMaxSize(task.getType());
            if(size <= 0) size = 132;

            if(size <= i.offset()) {
                return null;
            }

            double end = Math.min((double) i.offset() + i.length(), size);

            return (new LoadedPage(task, context, task.getSource(), i.offset(),
                    end, Flags7.DEFAULT));

        }).filter(Objects::nonNull);

        // The last parallel or sequential call sets the mode for the whole stream, so the
        // sequential call before collect makes every stage run sequentially.
        result = result.parallel();

		// Memory stays limited unless both source and thumb caches are active and there is no run
		// id.
		boolean limitMemory = true;
		if(sourceCache.isActive() && thumbCache.isActive()) {
			result = result.peek(LoadedPage::prepare);
			if(id == null) {
				limitMemory = false;
			} else {
				Guard2.check(new Guard2[2]);
			}
		}

		if(limitMemory) {
            Log.logger.error(strings[22] + task.getName() + strings[15]);
            progress.accept(strings[1] + task.getName() + strings[16]);
            // A quarter of the task's total memory is split evenly over the intervals, for example
            // 4000 / 4 / 10 = 100 per page.
            long size = (long) (task.getMemorySize(new ChannelKey[]{ChannelKey.ALL}) / 4L / (double) immutable.size());
            progress.accept(strings[2] + size);
            result = result.peek(p -> p.setMemoryLimit(size));
		}

		result = result.peek(i -> {
            bytesLoaded.addAndGet(i.getByteCount());
        });

		result = result.sequential();

		// None of the peek stages run until collect starts the stream.
		List<LoadedPage> pages = result.collect(Collectors.toList());

        long diff = System.currentTimeMillis() - time;

        // The message arguments are the item count, the task name and the elapsed milliseconds.
        Log.logger.debug(MessageFormat.format(strings[20],
                items.size(), task.getName(), diff));

        progress.accept(MessageFormat.format(strings[20],
                items.size(), task.getName(), diff));

        // Runs after collect, so every page is prepared before the caches are cleared.
        releaseAll();

		return pages;
	}

    /**Releases all cached images of the task*/
	private void releaseAll() {
		// Turning active off first makes the shared callback report false before the conditions
		// are removed and the caches emptied.
		active = false;
		task.removeCondition(callback);
		thumbCache.removeCondition(callback);
		pageCache.removeCondition(callback);
		sourceCache.removeCondition(callback);
		thumbCache.clear();
		pageCache.clear();
		sourceCache.clear();
		Log.logger.debug(strings[21] + task.toString());
		progress.accept(strings[5] + task.toString());
		System.gc();
		// release the permit
		permits.release();
	}
    /**
     * Filled once by the static block below and indexed throughout for log and progress messages.
     */
    private static final String[] strings;
    static {
        // decodes two blocks of length-prefixed segments into the string table
        String[] decoded = new String[24];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = 25;
        int key = 21;
        boolean secondBlock = false;
        int pos = -1;
        while(true) {
          pos++;
          char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
          for(int j = 0; j < chars.length; j++) {
            int mask;
            switch(j % 7) {
            case 0:
              mask = 94;
              break;
            case 1:
              mask = 25;
              break;
            case 2:
              mask = 12;
              break;
            case 3:
              mask = 72;
              break;
            case 4:
              mask = 109;
              break;
            case 5:
              mask = 80;
              break;
            default:
              mask = 81;
              break;
            }
            chars[j] = (char) (chars[j] ^ (key ^ mask));
          }
          decoded[count++] = new String(chars).intern();
          pos += segmentLength;
          if(pos < dataLength) {
            segmentLength = data.charAt(pos);
            continue;
          }
          // When the first block's data runs out, the loop switches to the second block's data,
          // key and first segment length, and it stops after the second block.
          if(secondBlock) {
            break;
          }
          data = "";
          dataLength = data.length();
          segmentLength = 8;
          key = 102;
          pos = -1;
          secondBlock = true;
        }
        strings = decoded;
        
    }
}
