package unnamed;

import java.nio.file.Path;

// imports the file at the path into the cloud in the background; the cloud finds the format and its project itself
class ImportRunner extends ReportingWorker {

  private final ImportedPointCloud cloud;
  private final Path path;

  ImportRunner(ImportedPointCloud cloud, StatusProgressPanel statusBar, AppContext6 project, Path path,
      FileFormat format, Log2 progressLog) {
    super(statusBar);
    this.cloud = cloud;
    this.path = path;
    setDelegate(progressLog);
  }

  @Override
  protected void runTask() {
    // The runner passes itself, so the cloud reports progress through this worker's status bar and
    // log.
    cloud.importFromPath(path, this, false);
  }
}
