package unnamed;

import geom.Point32;
import geom.Vector3;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

// Plain stand-in for the surface builder of ExportSupport's debug sweep (the fitting engine behind it is not rebuilt):
// it finds no surface at any offset, so the sweep goes on to the next offset and ends with none.
final class SurfaceBuilder {
    private SurfaceBuilder() {
    }

    static Portfolio build(Point32 start, Vector3 direction, double coneAngle, double zNormal, List<OpaqueModel> models,
            List<SceneItem> outputGroup, AppContext4 appContext, DocumentBinding binding, boolean mbt, int tile,
            Path traceDir, String extraName, Settings settings, MultiValueStore log, String param) {
        // None of the arguments is read or changed; every caller gets null and has to treat it as
        // no surface.
        return null;
    }
}
