package unnamed;

import java.nio.file.Path;

// the octree an encoder fills: its root spans the encoder's volume, its records take the configured format
public class Point3 extends Filter2 {

    public Point3(BoundingBox volume, Config settings) {
        super(new Header(null), volume, settings.index);
    }

    public Header root() {
        return getRoot();
    }

    // Stand-in for the point-cloud import engine, which is absent here: it reads no file and fills no cache, so the import fails
    public static boolean importPoints(Path file, ExportFormat format, Path directory, Path cacheFile,
            geometry.Matrix4 transform, BackgroundTask task, int resolution, ProgressListener2 progress) {
        Log.logger.warn("no point-cloud import engine for " + file);
        return false;
    }
}
