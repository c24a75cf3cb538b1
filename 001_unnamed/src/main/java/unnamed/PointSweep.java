// Plain stand-in for the point-gathering engine over layers and point sources (as 002 LayerSampler / 004 Sampler): it is
// not rebuilt, so it picks no points; a sweep answers an empty list
package unnamed;

import geometry.Vector3;
import settings.LayerEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class PointSweep {

    private PointSweep() {
    }

    // the points of the sources inside the layers and outside the excluded ones, each made by the factory
    public static <T> List<T> sweep(List<LayerEntry> layers, List<Handler2> sources, List<LayerEntry> excluded, BundleBase bundle,
            int level, boolean refine, int seedCount, Object region, int minCount, Function<Vector3, T> factory, Object nodes) {
        return new ArrayList<>();
    }
}
