package unnamed;

import java.nio.file.Path;

public class CacheImportTask {
	public ImportedPointCache importedPointCache;
	public ProgressPanel progressPanel;
	public ClashContext clashContext;
	public Path path;
	public ExportFormat exportFormat;
	public PageControl pageControl;
	public CacheImportTask(ImportedPointCache importedPointCache, ProgressPanel progressPanel, ClashContext clashContext, Path path, ExportFormat exportFormat, PageControl pageControl) {
		this.importedPointCache = importedPointCache;
		this.progressPanel = progressPanel;
		this.clashContext = clashContext;
		this.path = path;
		this.exportFormat = exportFormat;
		this.pageControl = pageControl;
	}
}
