package unnamed;

import java.nio.file.Path;

// imports the chosen point cloud file into the point cache in the background (ImportedPointCache.importFile)
public class CacheImportTask extends BackgroundTask2 {
	public ImportedPointCache importedPointCache;
	public ProgressPanel progressPanel;
	public ClashContext clashContext;
	public Path path;
	public ExportFormat exportFormat;
	public PageControl pageControl;
	public CacheImportTask(ImportedPointCache importedPointCache, ProgressPanel progressPanel, ClashContext clashContext, Path path, ExportFormat exportFormat, PageControl pageControl) {
		super(progressPanel);
		this.importedPointCache = importedPointCache;
		this.progressPanel = progressPanel;
		this.clashContext = clashContext;
		this.path = path;
		this.exportFormat = exportFormat;
		this.pageControl = pageControl;
	}

	// GUESS: the import is applied at once (importAndCache's applyImmediate)
	@Override
	public Integer doInBackground() {
		// A null cache counts as a failed import. The task answers 100 on success and 0 otherwise,
		// never a partial value.
		boolean valid = importedPointCache != null && importedPointCache.importAndCache(path, this, true);
		return valid ? 100 : 0;
	}
}
