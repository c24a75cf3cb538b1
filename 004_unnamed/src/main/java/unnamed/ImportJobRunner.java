package unnamed;

// runs an import job in the background (TreeSynchronizer: the input parsed, merged with a backup beside it) and keeps
// the tree it built; the callback set on the task runs when it is done (ValidationActions' import of a subscribed file)
public class ImportJobRunner extends BackgroundTask2 {
	private final ImportJob job;
	/**
	 * Volatile because it is written on the worker thread and read through getResult from others.
	 */
	private volatile AnchorLink result;

	public ImportJobRunner(ImportJob job) {
		this.job = job;
	}

	@Override
	public Integer doInBackground() {
		setProgress(0);
		// A null job gives a null result without calling TreeSynchronizer.
		result = job != null ? TreeSynchronizer.execute(job) : null;
		setProgress(100);
		// 100 when a tree was built, 0 otherwise; progress reaches 100 either way.
		return result != null ? 100 : 0;
	}

	// the imported tree; null until done or where the import failed
	public AnchorLink getResult() {
		return result;
	}
}
