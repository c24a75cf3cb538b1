/*
 * A progress-reporting background task that releases one ImageCache entry and then asks for
 * garbage collection if free heap is low. It publishes 0 before any work and 100 when finished. It
 * reads the args that PreloadWorker keeps as shared static state.
 */
package unnamed;

public class MemoryCheckWorker extends BackgroundTask2 {
	private String cacheKey = null;
	private ImageCache cache = null;
	public MemoryCheckWorker(String cacheKey, ImageCache cache,
			ProgressPanel p) {
		super(p);
		this.cacheKey = cacheKey;
		this.cache = cache;
	}
	@Override
	public Integer doInBackground() {
		String[] args = PreloadWorker.getArgs();
		super.doInBackground();
		int progress = 0;
		publish(new Integer[] { Math.min(progress, 100) });
		// The entry is released before free memory is measured, so the memory it held can be
		// reclaimed by the collection below.
		cache.release(cacheKey);
		
		Runtime runtime = Runtime.getRuntime();
		// With a 1000 MB maximum heap the ceiling is 200 MB, so 150 MB free triggers runtime.gc()
		// and 250 MB free does not.
		double imageMemoryCeiling = runtime.maxMemory() * 0.20;
        @SuppressWarnings("unused")
		long totalMemory = runtime.totalMemory();
        long freeMemory = 0;
        
        freeMemory = runtime.freeMemory();
        if (freeMemory < imageMemoryCeiling) {
			// free memory is below 20% of the maximum heap: request a collection
			runtime.gc();
			Log.log.debug(memoryLogPrefix + runtime.freeMemory());
		}
        
		publish(new Integer[] { Math.min(100,100)  });
		
		if (args != null) {
			Guard2.setGuards(new Guard2[1]);
		}
		
		return null;
	}
	
	private static final String memoryLogPrefix;
		
	// decodes the packed log message
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 7) {
			case 0:
				key = 107;
				break;
			case 1:
				key = 27;
				break;
			case 2:
				key = 5;
				break;
			case 3:
				key = 5;
				break;
			case 4:
				key = 46;
				break;
			case 5:
				key = 13;
				break;
			default:
				key = 12;
				break;
			}
			chars[index] = (char) (chars[index] ^ (2 ^ key));
		} while (++index < chars.length);
		memoryLogPrefix = new String(chars).intern();
    }
}
