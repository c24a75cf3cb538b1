package unnamed;

import java.util.List;
import java.util.Map;

// Plain stand-in for the route splitter of ExportSupport.buildItem (the engine that cuts a measured route at its joints is
// not rebuilt): the route stays one piece; a cancelled job answers -1, which makes the caller drop the route.
final class RouteSplitter {
    private RouteSplitter() {
    }

    static int split(DetectionJob job, LinearMeasurement route, List<SceneItem> outputGroup, boolean mbt, int tile,
            Map<CachedSceneNode, CachedSceneNode> partMeta4, boolean first, boolean second, boolean third, String param) {
        // nothing is added to outputGroup; the answer 1 is the one piece
        return job.isCancelled() ? -1 : 1;
    }
}
