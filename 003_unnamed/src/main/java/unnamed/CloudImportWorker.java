package unnamed;

import java.nio.file.Path;

// imports a point cloud file into its import item in the background (PointCloudImport2.importFile), reporting to the
// log dialog it was started with; importFile finds the format again from the file's extension
public class CloudImportWorker extends BackgroundTask {
	private final PointCloudImport2 item;
	private final Path file;

	public CloudImportWorker(PointCloudImport2 item, ProgressPanel progress, Config2 context, Path file, ExportFormat format,
			Reporter logger) {
		super(progress);
		this.item = item;
		this.file = file;
		// The context and format arguments are not kept.
		setReporter(logger);
	}

	@Override
	public Integer doInBackground() {
		super.doInBackground();
		// The base work runs first. The result is 1 when importFile succeeds and 0 otherwise.
		return item.importFile(file, this, true) ? 1 : 0;
	}
}
