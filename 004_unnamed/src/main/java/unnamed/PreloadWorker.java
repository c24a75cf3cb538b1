/*
 * A background task that loads one key into an ImageCache and publishes progress 0, then 100. The
 * static args array is shared with MemoryCheckWorker, which reads it through getArgs.
 */
package unnamed;

public class PreloadWorker extends BackgroundTask2  {
	private String key = null;
	private ImageCache store = null;
	private static String[] args;

	static {
		if (getArgs() != null) {
			setArgs(new String[2]);
		}
	}

	public PreloadWorker(String key, ImageCache store,
			ProgressPanel p) {
		super(p);
		this.key = key;
		this.store = store;
	}
	@Override
	public Integer doInBackground()  {
		super.doInBackground();
		publish(new Integer[] { Math.min(0,100) });
		String p = key;
		getArgs();
		store.acquire(key, p);
		int progress = 100;
		publish(new Integer[] { Math.min(progress,100) });
		
		if (Guard2.getGuards() != null) {
			setArgs(new String[4]);
		}
		
		return null;
	}
	
	public static void setArgs(String[] args) {
		PreloadWorker.args= args;
	}

	public static String[] getArgs() {
		return args;
	}
}
